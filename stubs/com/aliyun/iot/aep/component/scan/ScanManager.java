/*
 * Stand-in for the Aliyun IoT SDK, written from this app's calls (not served here): the
 * scanner's plugin registry. Only the SDK's scan page calls plugins, so registering does nothing.
 */
package com.aliyun.iot.aep.component.scan;

public class ScanManager {
    private static final ScanManager INSTANCE = new ScanManager();

    public static ScanManager getInstance() {
        return INSTANCE;
    }

    public void registerPlugin(String name, Object plugin) {
    }

    public void unRegisterPlugin(String name) {
    }
}
