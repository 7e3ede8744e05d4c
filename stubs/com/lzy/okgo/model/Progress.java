/*
 * Stand-in for the OkGo library (com.lzy.okgo), written from this app's calls; it hands every
 * request on to OkHttp 3.12.
 */
package com.lzy.okgo.model;

/** Download progress handed to FileCallback.downloadProgress. */
public class Progress {

    /** Share of the body received so far, from 0 to 1. */
    public float fraction;

    public Progress(float fraction) {
        this.fraction = fraction;
    }
}
