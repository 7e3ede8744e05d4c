/*
 * Stand-in for the Aliyun IoT SDK, written from this app's calls (not served here): the
 * credential manager.
 */
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;

public interface IoTCredentialManage {
    /** The credential of the signed-in user; null when signed out. */
    IoTCredentialData getIoTCredential();

    void asyncRefreshIoTCredential(IoTCredentialListener listener);
}
