/*
 * Stand-in for the Aliyun IoT SDK, written from this app's calls (not served here): a
 * device found on the local network.
 */
package com.aliyun.alink.business.devicecenter.api.add;

public class DeviceInfo {
    public String deviceName;
    public String mac;
}
