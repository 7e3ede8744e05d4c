/*
 * Stand-in for the OkGo library (com.lzy.okgo), written from this app's calls; it hands every
 * request on to OkHttp 3.12.
 */
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

/** Hands the response body on as a String (the charset of its Content-Type, else UTF-8). */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
