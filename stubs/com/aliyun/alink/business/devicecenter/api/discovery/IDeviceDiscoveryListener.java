/*
 * Stand-in for the Aliyun IoT SDK, written from this app's calls (not served here): hears
 * devices found on the local network.
 */
package com.aliyun.alink.business.devicecenter.api.discovery;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;

import java.util.List;

public interface IDeviceDiscoveryListener {
    void onDeviceFound(DiscoveryType type, List<DeviceInfo> devices);
}
