/*
 * Stand-in for the OkGo library (com.lzy.okgo), written from this app's calls; it hands every
 * request on to OkHttp 3.12.
 */
package com.lzy.okgo.cache;

/** The app only asks for DEFAULT: a plain request, with no cache kept by OkGo. */
public enum CacheMode {
    DEFAULT
}
