/*
 * Stand-in for the Aliyun IoT SDK, written from this app's calls (not served here): the
 * cloud's answer to an IoT API request.
 */
package com.aliyun.iot.aep.sdk.apiclient.callback;

public class IoTResponse {
    private final int code;
    private final String message;
    private final String localizedMsg;
    private final Object data;

    public IoTResponse(int code, String message, String localizedMsg, Object data) {
        this.code = code;
        this.message = message;
        this.localizedMsg = localizedMsg;
        this.data = data;
    }

    /** 200 is success. */
    public int getCode() {
        return code;
    }

    /** The answer's "data": an org.json JSONObject or JSONArray, a plain value, or null. */
    public Object getData() {
        return data;
    }

    public String getLocalizedMsg() {
        return localizedMsg;
    }

    @Override
    public String toString() {
        return "IoTResponse{code=" + code + ", message=" + message + ", localizedMsg=" + localizedMsg + ", data=" + data + "}";
    }
}
