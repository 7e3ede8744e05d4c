package com.smart.datalibrary.data.http;

import com.google.gson.annotations.SerializedName;

/**
 * A battery pack (a "thing") as the cloud keeps it after saveThing: its name, SN, versions and how
 * it is reached. HttpHelper.SaveThing hands the saved one to HttpCallBack.onReceiveOneThings.
 */
public class ThingsBean {
    @SerializedName("Name")
    public String name;
    @SerializedName("SN")
    public String sn;
    /** The BLE MAC; empty for a Wi-Fi/4G pack. */
    @SerializedName("Mac")
    public String mac;
    @SerializedName("AppVersion")
    public String appVersion;
    @SerializedName("McuVersion")
    public String mcuVersion;
    @SerializedName("MachineVersion")
    public String machineVersion;
    @SerializedName("ProductionTime")
    public String productionTime;
    /** The product id the pack gives for AT+PRODUCTINFO=?. */
    @SerializedName("Pid")
    public String pid;
    /** 0 Bluetooth, 1 Wi-Fi, 2 4G. */
    @SerializedName("ConnectType")
    public int connectType;
    /** The radio module's version a.b.c. */
    @SerializedName("Version")
    public String version;
    /** The radio module: "b20" or "b40". */
    @SerializedName("Model")
    public String model;
    /** When the cloud saved it, "yyyy-MM-dd HH:mm:ss". */
    @SerializedName("UpdateTime")
    public String updateTime;

    /**
     * Prints every field, the SN and MAC included, as the cloud gave them; missing strings show as
     * null.
     */
    @Override
    public String toString() {
        return "ThingsBean{name=" + name + ", sn=" + sn + ", mac=" + mac + ", appVersion=" + appVersion
                + ", mcuVersion=" + mcuVersion + ", machineVersion=" + machineVersion
                + ", productionTime=" + productionTime + ", pid=" + pid + ", connectType=" + connectType
                + ", version=" + version + ", model=" + model + ", updateTime=" + updateTime + "}";
    }
}
