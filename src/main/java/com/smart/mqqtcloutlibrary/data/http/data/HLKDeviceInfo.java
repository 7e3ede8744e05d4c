/*
 * Gson reads the cloud's GetUserBindList answer into this envelope. Packs arrive in two lists,
 * data.devices and extdata, both of CKDeviceInfoBean. code and message stay private, and only
 * getCode exposes one of them.
 */
package com.smart.mqqtcloutlibrary.data.http.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用户绑定的设备列表 (GetUserBindList): the cloud's packs in data.devices, others in extdata.
 */
public class HLKDeviceInfo {
    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private Object message;
    @SerializedName("Data")
    public DataBean data;
    @SerializedName("ExtData")
    public List<CKDeviceInfoBean> extdata;

    public int getCode() {
        return code;
    }

    public static class DataBean {
        @SerializedName("Devices")
        public List<CKDeviceInfoBean> devices;
    }
}
