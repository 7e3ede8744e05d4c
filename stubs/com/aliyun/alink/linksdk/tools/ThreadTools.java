/*
 * Stand-in for the Aliyun IoT SDK, written from this app's calls (not served here): runs
 * work on the main thread.
 */
package com.aliyun.alink.linksdk.tools;

import android.os.Handler;
import android.os.Looper;

public class ThreadTools {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
