/*
 * Stand-in for the Aliyun IoT SDK, written from this app's calls (not served here): the
 * credential manager. LoginBusiness sets the credential at sign-in and clears it at sign-out; a
 * refresh trades its refresh token with the cloud for a new one (/account/checkOrRefreshSession).
 */
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IoTCredentialManageImpl implements IoTCredentialManage {
    private static final IoTCredentialManageImpl INSTANCE = new IoTCredentialManageImpl();
    private volatile IoTCredentialData credential;

    private IoTCredentialManageImpl() {
    }

    /** One manager for the process; the application is not needed here. */
    public static IoTCredentialManageImpl getInstance(Application application) {
        return INSTANCE;
    }

    /** Stand-in only: LoginBusiness keeps the credential here (null signs out). */
    public void setIoTCredential(IoTCredentialData credential) {
        this.credential = credential;
    }

    @Override
    public IoTCredentialData getIoTCredential() {
        return credential;
    }

    @Override
    public void asyncRefreshIoTCredential(final IoTCredentialListener listener) {
        final IoTCredentialData old = credential;
        if (old == null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onRefreshIoTCredentialFailed(new IoTCredentialManageError("未登录")));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("identityId", old.identity);
        params.put("refreshToken", old.refreshIotToken);
        IoTRequest request = new IoTRequestBuilder().setPath("/account/checkOrRefreshSession").setParams(params).build();
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                listener.onRefreshIoTCredentialFailed(new IoTCredentialManageError(e.getMessage()));
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                if (response.getCode() != 200 || !(response.getData() instanceof JSONObject)) {
                    listener.onRefreshIoTCredentialFailed(new IoTCredentialManageError(response.getLocalizedMsg()));
                    return;
                }
                JSONObject data = (JSONObject) response.getData();
                credential = new IoTCredentialData(data.optString("identityId"), data.optString("iotToken"), data.optString("refreshToken"));
                listener.onRefreshIoTCredentialSuccess(credential);
            }
        });
    }
}
