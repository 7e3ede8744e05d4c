/*
 * Stand-in for the Aliyun IoT SDK, written from this app's calls (not served here): the
 * signed-in user's IoT credential.
 */
package com.aliyun.iot.aep.sdk.credential.data;

public class IoTCredentialData {
    /** The user's identity on the IoT platform. */
    public String identity;
    /** Sent with each "iotAuth" API request. */
    public String iotToken;
    /** Gives a new iotToken when the credential is refreshed. */
    public String refreshIotToken;

    public IoTCredentialData(String identity, String iotToken, String refreshIotToken) {
        this.identity = identity;
        this.iotToken = iotToken;
        this.refreshIotToken = refreshIotToken;
    }
}
