/*
 * Wraps OkGo to send GET requests and JSON POST requests. Each request is tagged with
 * InitSDK.context and completes through the caller's StringCallback, so results arrive
 * asynchronously and every request shares that one tag.
 */
package com.smart.datalibrary.data.http;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.http.params.HttpParams;

public class HttpUtil {


    /**
     * Tagging each request with the shared context lets OkGo cancel them together by that tag.
     */
    public static void get(String url,StringCallback stringCallback){
        ((GetRequest) OkGo.get(url)
                .tag(InitSDK.context))
                .execute(stringCallback);
    }

    public static void get(String url, HttpParams params, StringCallback stringCallback){
        ((GetRequest) ((GetRequest) OkGo.get(url)
                .tag(InitSDK.context))
                .params((com.lzy.okgo.model.HttpParams) params))
                .execute(stringCallback);
    }

    // params is not sent; the body is posted as JSON
    public static void post(String url, HttpParams params, String body,StringCallback stringCallback){
        // The charset is fixed to UTF-8, so the body is always encoded as UTF-8.
        MediaType paymentType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(paymentType, body);

        ((PostRequest) ((PostRequest) OkGo.post(url)
                .tag(InitSDK.context))
                .upRequestBody(requestBody))
                .execute(stringCallback);
    }

}
