/*
 * Stand-in for the Aliyun IoT SDK, written from this app's calls (not served here): the
 * SDK's URL router. Only the SDK's own pages open URLs through it, so registering does nothing.
 */
package com.aliyun.iot.aep.routerexternal;

import com.aliyun.iot.aep.component.router.BaseUrlHandler;

import java.util.List;

public class RouterExternal {
    private static final RouterExternal INSTANCE = new RouterExternal();

    public static RouterExternal getInstance() {
        return INSTANCE;
    }

    public void registerNativeCodeUrl(String code, String url) {
    }

    public void registerNativePages(List<String> urls, BaseUrlHandler handler) {
    }
}
