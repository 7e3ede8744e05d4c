/*
 * Stand-in for the Aliyun IoT SDK, written from this app's calls (not served here): how a
 * device was found.
 */
package com.aliyun.alink.business.devicecenter.api.discovery;

public enum DiscoveryType {
    COMBO_SUBTYPE_0X03_DEVICE,
    COMBO_SUBTYPE_0X04_DEVICE,
    LOCAL_ONLINE_DEVICE
}
