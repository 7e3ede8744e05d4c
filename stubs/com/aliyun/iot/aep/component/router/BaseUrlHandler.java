/*
 * Stand-in for the Aliyun IoT SDK, written from this app's calls (not served here): opens
 * the native page registered for a URL.
 */
package com.aliyun.iot.aep.component.router;

import android.content.Context;
import android.os.Bundle;

public abstract class BaseUrlHandler {
    public abstract void onUrlHandle(Context context, String originUrl, Bundle bundle, boolean forResult, int requestCode);
}
