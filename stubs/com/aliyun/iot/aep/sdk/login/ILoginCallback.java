/*
 * Stand-in for the Aliyun IoT SDK, written from this app's calls (not served here): hears
 * the end of a sign-in, on the main thread.
 */
package com.aliyun.iot.aep.sdk.login;

public interface ILoginCallback {
    void onLoginSuccess();

    void onLoginFailed(int code, String message);
}
