/*
 * Stand-in for the Aliyun IoT SDK, written from this app's calls (not served here): hears
 * the end of a sign-out, on the main thread.
 */
package com.aliyun.iot.aep.sdk.login;

public interface ILogoutCallback {
    void onLogoutSuccess();

    void onLogoutFailed(int code, String message);
}
