/*
 * Holds a device's name and IotId; the public fields and the getter/setter pairs read and write
 * the same values.
 */
package com.aliyun.iot.ilop.demo.page.bean;

public class AliDevicedataBean {
    public String DeviceName;
    public String IotId;

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getIotId() {
        return IotId;
    }

    public void setIotId(String iotId) {
        IotId = iotId;
    }
}
