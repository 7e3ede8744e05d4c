/*
 * Stand-in for the Aliyun IoT SDK, written from this app's calls (not served here): the
 * answer to an IoT API request, heard on the main thread.
 */
package com.aliyun.iot.aep.sdk.apiclient.callback;

import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

public interface IoTCallback {
    /** The request did not reach the cloud or its answer was not an API answer. */
    void onFailure(IoTRequest request, Exception e);

    void onResponse(IoTRequest request, IoTResponse response);
}
