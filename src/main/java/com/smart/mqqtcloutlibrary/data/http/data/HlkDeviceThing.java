/*
 * Plain data holder for one device record. Gson fills each field from the capitalized JSON key
 * named in its @SerializedName, so parsing needs no setters; the getters and setters let other
 * code read the record or build one by hand. Owned and Status are boxed Integer, so a key missing
 * from the JSON leaves them null rather than 0, and callers must check for null before unboxing.
 */
package com.smart.mqqtcloutlibrary.data.http.data;

import com.google.gson.annotations.SerializedName;

public class HlkDeviceThing {
    @SerializedName("ConnectStatus")
    private String ConnectStatus;
    @SerializedName("ConnectType")
    private String ConnectType;
    @SerializedName("DeviceName")
    private String DeviceName;
    @SerializedName("NetType")
    private String NetType;
    @SerializedName("NickName")
    private String NickName;
    @SerializedName("Owned")
    private Integer Owned;
    @SerializedName("ProductKey")
    private String ProductKey;
    @SerializedName("Status")
    private Integer Status;

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public void setProductKey(String productKey) {
        ProductKey = productKey;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    public void setOwned(Integer owned) {
        Owned = owned;
    }

    public void setNetType(String netType) {
        NetType = netType;
    }

    public void setConnectType(String connectType) {
        ConnectType = connectType;
    }

    public void setConnectStatus(String connectStatus) {
        ConnectStatus = connectStatus;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public String getProductKey() {
        return ProductKey;
    }

    public String getNickName() {
        return NickName;
    }

    public Integer getStatus() {
        return Status;
    }

    public Integer getOwned() {
        return Owned;
    }

    public String getNetType() {
        return NetType;
    }

    public String getConnectType() {
        return ConnectType;
    }

    public String getConnectStatus() {
        return ConnectStatus;
    }
}
