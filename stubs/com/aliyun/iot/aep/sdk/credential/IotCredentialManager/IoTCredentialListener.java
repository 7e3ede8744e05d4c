/*
 * Stand-in for the Aliyun IoT SDK, written from this app's calls (not served here): hears
 * the end of a credential refresh, on the main thread.
 */
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;

public interface IoTCredentialListener {
    void onRefreshIoTCredentialSuccess(IoTCredentialData data);

    void onRefreshIoTCredentialFailed(IoTCredentialManageError error);
}
