/*
 * Stand-in for the Aliyun IoT SDK, written from this app's calls (not served here): a
 * device's panel on the local network. Reaching a device is left to the devices step; this only
 * names it.
 */
package com.aliyun.alink.linksdk.tmp.device.panel;

public class PanelDevice {
    private final String iotId;

    public PanelDevice(String iotId) {
        this.iotId = iotId;
    }
}
