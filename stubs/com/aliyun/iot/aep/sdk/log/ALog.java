/*
 * Stand-in for the Aliyun IoT SDK, written from this app's calls (not served here): the
 * SDK's log, handed to android.util.Log.
 */
package com.aliyun.iot.aep.sdk.log;

import android.util.Log;

public class ALog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
