/*
 * Holds one pack row of the device list. Gson fills the seven annotated fields from the cloud's
 * capitalized keys. The three plain fields hold the list's own data, and the getters and setters
 * read and change it.
 */
package com.smart.mqqtcloutlibrary.data.http.data;

import com.google.gson.annotations.SerializedName;

/**
 * One Wi-Fi/4G pack of the user's device list, as the cloud gives it, with the list's own state
 * (its place in the list and whether it is picked for a group).
 */
public class CKDeviceInfoBean {
    @SerializedName("IotId")
    private String iotId;
    @SerializedName("ProductKey")
    private String productKey;
    @SerializedName("DeviceName")
    private String deviceName;
    @SerializedName("NickName")
    private String nickName;
    @SerializedName("DeviceType")
    private String deviceType;
    @SerializedName("Owned")
    private int owned;
    @SerializedName("Status")
    private int status;
    /** 1 for a pack of the HLK cloud, 0 for one of the Aliyun cloud. */
    private int isaliyundevide;
    private int iNowPosition;
    /**
     * This field is also unannotated. Its default, false, means the pack is not picked for a
     * group.
     */
    private boolean setGrouping;

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getOwned() {
        return owned;
    }

    public void setOwned(int owned) {
        this.owned = owned;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsaliyundevide() {
        return isaliyundevide;
    }

    public void setIsaliyundevide(int isaliyundevide) {
        this.isaliyundevide = isaliyundevide;
    }

    public int getiNowPosition() {
        return iNowPosition;
    }

    public void setiNowPosition(int iNowPosition) {
        this.iNowPosition = iNowPosition;
    }

    public boolean isSetGrouping() {
        return setGrouping;
    }

    /**
     * The name doubles "set" because the bean prefix is put in front of the field name
     * setGrouping.
     */
    public void setSetGrouping(boolean setGrouping) {
        this.setGrouping = setGrouping;
    }
}
