/*
 * Stand-in for the Aliyun IoT SDK, written from this app's calls (not served here): why a
 * credential refresh failed.
 */
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

public class IoTCredentialManageError {
    private final String message;

    public IoTCredentialManageError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
