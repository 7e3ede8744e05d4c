/*
 * Stand-in for the Aliyun IoT SDK, written from this app's calls (not served here): hands
 * out the IoT API client.
 */
package com.aliyun.iot.aep.sdk.apiclient;

public class IoTAPIClientFactory {
    private static final IoTAPIClient CLIENT = new IoTAPIClient();

    public IoTAPIClient getClient() {
        return CLIENT;
    }
}
