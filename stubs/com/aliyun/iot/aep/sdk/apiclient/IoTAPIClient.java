/*
 * Stand-in for the Aliyun IoT SDK, written from this app's calls (not served here): the IoT API
 * client. It posts each request as JSON ({"id", "version", "request": {"apiVer", "iotToken"},
 * "params"}) through OkHttp to scheme://host/path, with the same okgo.redirect setting as the OkGo
 * stand-in (so the cloud stand-in answers, by API path), and calls back on the main thread.
 */
package com.aliyun.iot.aep.sdk.apiclient;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;
import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class IoTAPIClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final Handler main = new Handler(Looper.getMainLooper());

    IoTAPIClient() {
    }

    public void send(final IoTRequest request, final IoTCallback callback) {
        IoTCredentialData credential = IoTCredentialManageImpl.getInstance(null).getIoTCredential();
        boolean iotAuth = "iotAuth".equals(request.getAuthType());
        Request http;
        try {
            if (iotAuth && credential == null) {
                throw new IOException("request auth error.");
            }
            JSONObject head = new JSONObject();
            head.put("apiVer", request.getApiVersion());
            if (iotAuth) {
                head.put("iotToken", credential.iotToken);
            }
            JSONObject body = new JSONObject();
            body.put("id", UUID.randomUUID().toString());
            body.put("version", "1.0");
            body.put("request", head);
            body.put("params", request.getParams() == null ? new JSONObject() : new JSONObject(request.getParams()));
            String url = request.getScheme().name().toLowerCase(Locale.ROOT) + "://" + request.getHost() + request.getPath();
            http = new Request.Builder().url(OkGo.resolve(url)).post(RequestBody.create(JSON, body.toString())).build();
        } catch (IOException | JSONException | RuntimeException e) {
            main.post(() -> callback.onFailure(request, e));
            return;
        }
        OkGo.getClient().newCall(http).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onFailure(request, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    JSONObject answer = new JSONObject(response.body().string());
                    Object data = answer.opt("data");
                    IoTResponse result = new IoTResponse(answer.optInt("code"), answer.optString("message"),
                            answer.optString("localizedMsg"), data == JSONObject.NULL ? null : data);
                    main.post(() -> callback.onResponse(request, result));
                } catch (IOException | JSONException e) {
                    main.post(() -> callback.onFailure(request, e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
