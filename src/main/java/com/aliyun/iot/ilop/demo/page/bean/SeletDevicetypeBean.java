/*
 * Public-field holder for a device's name, IotId, version and a boolean flag.
 */
package com.aliyun.iot.ilop.demo.page.bean;

public class SeletDevicetypeBean {
    public String DeviceName;
    public boolean isweiawang;
    public String version;
    public String IotId;
}
