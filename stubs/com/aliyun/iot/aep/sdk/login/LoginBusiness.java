/*
 * Stand-in for the Aliyun IoT SDK, written from this app's calls (not served here): sign-in to
 * the IoT platform. authCodeLogin trades the auth code that the app's cloud gave at login
 * (HttpHelperByUser.loginUser) with the cloud (/account/authCodeLogin) for the user's identity and
 * IoT session; logout ends that session (/account/logout). Callbacks run on the main thread.
 */
package com.aliyun.iot.aep.sdk.login;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginBusiness {
    private static volatile UserInfo userInfo;

    private LoginBusiness() {
    }

    public static void authCodeLogin(String authCode, final ILoginCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("authCode", authCode);
        IoTRequest request = new IoTRequestBuilder().setPath("/account/authCodeLogin").setApiVersion("1.0.0").setParams(params).build();
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                callback.onLoginFailed(-1, e.getMessage());
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                if (response.getCode() != 200 || !(response.getData() instanceof JSONObject)) {
                    callback.onLoginFailed(response.getCode(), response.getLocalizedMsg());
                    return;
                }
                JSONObject data = (JSONObject) response.getData();
                userInfo = new UserInfo(data.optString("userNick"), data.optString("userPhone"),
                        data.optString("userEmail"), data.optString("openId"));
                IoTCredentialManageImpl.getInstance(null).setIoTCredential(new IoTCredentialData(
                        data.optString("identityId"), data.optString("iotToken"), data.optString("refreshToken")));
                callback.onLoginSuccess();
            }
        });
    }

    /** The real SDK shows its own login page here; the stand-in has none, so it needs a session from authCodeLogin. */
    public static void login(final ILoginCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isLogin()) {
                callback.onLoginSuccess();
            } else {
                callback.onLoginFailed(401, "请使用账号密码登录");
            }
        });
    }

    public static void logout(final ILogoutCallback callback) {
        if (!isLogin()) {
            new Handler(Looper.getMainLooper()).post(callback::onLogoutSuccess);
            return;
        }
        IoTRequest request = new IoTRequestBuilder().setPath("/account/logout").setApiVersion("1.0.0").setAuthType("iotAuth").build();
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                callback.onLogoutFailed(-1, e.getMessage());
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                if (response.getCode() != 200) {
                    callback.onLogoutFailed(response.getCode(), response.getLocalizedMsg());
                    return;
                }
                userInfo = null;
                IoTCredentialManageImpl.getInstance(null).setIoTCredential(null);
                callback.onLogoutSuccess();
            }
        });
    }

    public static boolean isLogin() {
        return IoTCredentialManageImpl.getInstance(null).getIoTCredential() != null;
    }

    /** The signed-in user; null when signed out. */
    public static UserInfo getUserInfo() {
        return userInfo;
    }
}
