/*
 * Wraps the app's account, profile, device and GPS calls as asynchronous OkGo POST requests, each
 * of which reports back through HttpHelperCallBack's onSuccess or onError. Every request takes its
 * Nonce, Signature and TimeStamp headers, in that order, from the three-element array returned by
 * HttpVolume.getHttpParameter. Four methods switch to getHttpParameterpure and an alternate
 * endpoint when DemoApplication's ispuredevice flag is set. Most methods also send a Bearer header
 * built from HttpVolume.Access_Token, and most of those first call HttpVolume.isTimeOutByToken;
 * when it reports expiry they call HttpVolume.getNewToken and then re-invoke themselves with the
 * same arguments. loginUser writes the session tokens and user identity into static fields of
 * HttpVolume and HilinkHttpVolume, which later calls read back, and getUserInfo replaces the
 * shared HttpVolume.nowUserInfo. Most responses are judged first by HTTP status 200 and then by a
 * body Code of 1.
 */
package alterio.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.aliyun.iot.demo.R;
import com.aliyun.iot.ilop.demo.DemoApplication;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.smart.mqqtcloutlibrary.data.http.data.HLKDeviceInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

import alterio.BaseActivity;
import alterio.data.ChackappversionBean;
import alterio.data.CheckappBean;
import alterio.data.CurrentPosition;
import alterio.data.GPSMotionTrajectory;
import alterio.data.HistorylistofflineBean;
import alterio.data.ResultBindProjectInfo;
import alterio.data.ResultFirmwareInfo;
import alterio.data.ResultProjectInfoByFamily;
import alterio.data.UserInfo;
import alterio.util.BaseVolume;
import com.smart.hlkhttp.HilinkHttpVolume;

/**
 * Obtain this class through getInstance so the shared Gson exists. Every request is tagged with
 * this single instance, so cancelling OkGo requests by that tag affects every call made from here
 * at once.
 */
public class HttpHelperByUser {
    /**
     * Sent unchanged as the appKey form parameter by initwithAppkey; no other method here reads
     * it.
     */
    public static final String APPKEY = "YOUR_APP_KEY";
    /**
     * Log tag for every Log.e line here; each message also begins with the endpoint string held in
     * strMethodTag or repeated as a literal.
     */
    private String TAG = "HttpHelperByUser";
    /**
     * Lazily created singleton, null until the first getInstance call.
     */
    private static HttpHelperByUser helper;
    /**
     * Gson shared by every method that maps a body to a bean. It is assigned only inside
     * getInstance, so the parsing methods expect the instance to have been obtained there.
     */
    private static Gson gsonInfo;

    /**
     * Creates the helper and the Gson together on the first call and returns the same helper on
     * every later call.
     */
    public static HttpHelperByUser getInstance() {
        if (helper == null) {
            helper = new HttpHelperByUser();
            gsonInfo = new Gson();
        }
        return helper;
    }

    // 注册
    public void registerNewUser(final String lng, final BaseActivity baseActivity, final String oPhoneStr, final String oUserPwd, String oPhoneVerifyStr, final HttpHelperCallBack httpHelperCallBack) {
        // Sends a sign-up request without a token, so no expiry check comes first. The dialog
        // shown here is dismissed at the start of both callbacks, so a delivered response and a
        // failed request both close it before the caller hears the result.
        baseActivity.loadingDialog.showAndMsg(baseActivity.getString(R.string.qing_shaohou));
        // Final so the anonymous callback can capture it as the prefix of its log lines.
        final String strMethodTag = "https://www.battery-portal.example/api/v2/Http2/register";
        // Index 0 goes to Nonce, 1 to Signature and 2 to TimeStamp, the same mapping every request
        // in this class uses; the array must hold at least three elements.
        String[] headers1 = HttpVolume.getHttpParameter();
        // OkGo posts the params as a form body and runs the callback later. CacheMode.DEFAULT
        // leaves caching to the usual HTTP rules, and the tag groups the request with every other
        // one made here.
        OkGo.<String>post(strMethodTag)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .headers("Nonce", headers1[0])
                .headers("Signature", headers1[1])
                .headers("TimeStamp", headers1[2])
                .headers("Lng", lng)
                .params("Mobile", oPhoneStr)
                .params("Password", oUserPwd)
                .params("SmsCode", oPhoneVerifyStr)
                .execute(new StringCallback() {
                    // Runs for a delivered response. A non-200 status is still routed to the
                    // caller's onError, with the HTTP code and reason phrase.
                    @Override
                    public void onSuccess(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        if (response.code() == 200) {
                            try {
                                // A body that is not JSON throws JSONException, which the catch
                                // below reports as onError with the HTTP status, 200, and the
                                // parser's message.
                                JSONObject jsonObject = new JSONObject(response.body());
                                Log.e(TAG, strMethodTag + ",onSuccess，Info:" + jsonObject);
                                // optInt yields 0 when Code is missing or not numeric, so such a
                                // body fails the check below and reaches onError with code 0.
                                int iCode = jsonObject.optInt("Code");
                                String strMessage = jsonObject.optString("Message");
                                String strData = jsonObject.optString("Data");
                                // Only a Code of exactly 1 counts as success, and the caller then
                                // receives the server's Message string as the object, not the Data
                                // payload. For example, Code 1 with Message "ok" becomes
                                // onSuccess(1, "ok"), while Code 3 becomes onError(3, Message).
                                if (iCode == 1) {
                                    httpHelperCallBack.onSuccess(iCode, strMessage);
                                } else {
                                    httpHelperCallBack.onError(iCode, strMessage);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                httpHelperCallBack.onError(response.code(), e.getMessage());
                            }
                        } else {
                            // HTTP-level rejection: the caller gets the status, for example 500,
                            // instead of a server Code.
                            Log.e(TAG, strMethodTag + ",response,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    }

                    // Called by OkGo when the request fails or its response cannot be turned into
                    // a string. The caller gets the code and message exactly as OkGo reports them.
                    @Override
                    public void onError(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        Log.e(TAG, strMethodTag + ",onError,code:" + response.code() + "，Info:" + response.message());
                        httpHelperCallBack.onError(response.code(), response.message());
                    }
                });
    }

    // 找回密码
    public void findUserPwd(final String lng,final BaseActivity baseActivity, final String oPhoneStr, final String oUserPwd, String oPhoneVerifyStr, final String strCPwd, final HttpHelperCallBack httpHelperCallBack) {
        // Password recovery follows the same unauthenticated flow as registerNewUser: show the
        // dialog, send a signed form post, then route on Code. It also sends a confirmation
        // password, and it spells the SMS field as smsCode rather than SmsCode, so the two request
        // builders are not interchangeable.
        baseActivity.loadingDialog.showAndMsg(baseActivity.getString(R.string.qing_shaohou));
        final String strMethodTag = "https://www.battery-portal.example/api/v2/Http2/retrievepassword";
        String[] headers1 = HttpVolume.getHttpParameter();
        // strCPwd travels as ComfimPassword, the same key changePwd uses for its confirmation
        // field. Nothing here compares it with oUserPwd before sending.
        OkGo.<String>post(strMethodTag)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .headers("Nonce", headers1[0])
                .headers("Signature", headers1[1])
                .headers("TimeStamp", headers1[2])
                .headers("Lng", lng)
                .params("Mobile", oPhoneStr)
                .params("Password", oUserPwd)
                .params("ComfimPassword", strCPwd)
                .params("smsCode", oPhoneVerifyStr)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        // Success and failure are decided exactly as in registerNewUser; only the
                        // endpoint and the parameters differ.
                        if (response.code() == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                Log.e(TAG, strMethodTag + ",onSuccess，Info:" + jsonObject);
                                int iCode = jsonObject.optInt("Code");
                                String strMessage = jsonObject.optString("Message");
                                String strData = jsonObject.optString("Data");
                                if (iCode == 1) {
                                    httpHelperCallBack.onSuccess(iCode, strMessage);
                                } else {
                                    httpHelperCallBack.onError(iCode, strMessage);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // The code passed here is the HTTP status, whereas the Code branch
                                // above passes the server's own value, so one parameter carries
                                // both kinds of code.
                                httpHelperCallBack.onError(response.code(), e.getMessage());
                            }
                        } else {
                            Log.e(TAG, strMethodTag + ",response,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The dialog is closed before the caller is notified, so the caller's
                        // handler runs with it already gone.
                        baseActivity.loadingDialog.dismiss();
                        Log.e(TAG, strMethodTag + ",onError,code:" + response.code() + "，Info:" + response.message());
                        httpHelperCallBack.onError(response.code(), response.message());
                    }
                });
    }

    // 修改密碼
    public void changePwd(final String lng,final BaseActivity baseActivity, final String strOldPwd, final String strNewPwd, final String strConfirmPwd, final HttpHelperCallBack httpHelperCallBack) {
        // The dialog is shown before the token check so it covers both the refresh and the
        // request. On the refresh path each callback dismisses it, and a successful refresh
        // re-enters changePwd, which shows it again before posting.
        baseActivity.loadingDialog.showAndMsg(baseActivity.getString(R.string.qing_shaohou));
        // Chooses between refreshing first and posting straight away. The Authorization header
        // below reads HttpVolume.Access_Token when the request is built, so the token must already
        // be current at that point.
        if (HttpVolume.isTimeOutByToken()) {
            // Refresh, then retry: the callback re-invokes this method with the captured
            // arguments, so the retry runs the expiry check again against whatever token state
            // getNewToken leaves behind.
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int code, Object object) {
                    baseActivity.loadingDialog.dismiss();
                    // A refresh code of 1 lets the retry go ahead. Any other code goes to the
                    // caller as a failure, and the object is cast to String, so the refresh
                    // callback must supply a String in that case.
                    if (code == 1) {
                        changePwd(lng,baseActivity, strOldPwd, strNewPwd, strConfirmPwd, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(code, (String) object);
                    }
                }

                @Override
                public void onError(int code, String info) {
                    baseActivity.loadingDialog.dismiss();
                    httpHelperCallBack.onError(code, info);
                }
            });
        } else {
            // Posted only while the stored token is still valid. The old, new and confirmation
            // passwords go as form fields, and the account is identified by the Bearer token.
            final String strMethodTag = "https://www.battery-portal.example/api/v2/Http2/changepassword";
            String[] headers1 = HttpVolume.getHttpParameter();
            OkGo.<String>post(strMethodTag)
                    .tag(this)
                    .cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", headers1[0])
                    .headers("Signature", headers1[1])
                    .headers("TimeStamp", headers1[2])
                    .headers("Lng", lng)
                    .params("OldPassword", strOldPwd)
                    .params("NewPassword", strNewPwd)
                    .params("ComfimPassword", strConfirmPwd)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            // Same Code-based routing as registerNewUser, reporting the server
                            // Message on both paths.
                            if (response.code() == 200) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    Log.e(TAG, strMethodTag + ",onSuccess，Info:" + jsonObject);
                                    int iCode = jsonObject.optInt("Code");
                                    String strMessage = jsonObject.optString("Message");
                                    String strData = jsonObject.optString("Data");
                                    if (iCode == 1) {
                                        httpHelperCallBack.onSuccess(iCode, strMessage);
                                    } else {
                                        httpHelperCallBack.onError(iCode, strMessage);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    httpHelperCallBack.onError(response.code(), e.getMessage());
                                }
                            } else {
                                Log.e(TAG, strMethodTag + ",response,code:" + response.code() + "，Info:" + response.message());
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // Transport failure: dismiss the dialog, then pass OkGo's code and
                            // message on unchanged.
                            baseActivity.loadingDialog.dismiss();
                            Log.e(TAG, strMethodTag + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    // 发送短信
    public void getSmsCode(final String lng,final BaseActivity baseActivity, final String strPhone, final Boolean isRegister, final HttpHelperCallBack httpHelperCallBack) {
        // Requests an SMS code without a token. One endpoint serves both sign-up and password
        // recovery, and the SmsType value chooses between them.
        baseActivity.loadingDialog.showAndMsg(baseActivity.getString(R.string.qing_shaohou));
        final String strMethodTag = "https://www.battery-portal.example/api/v2/Http2/sendsms";
        // true sends "register" and false sends "findpwd". Because isRegister is a boxed Boolean,
        // a null argument throws NullPointerException here, before any request is made.
        String smsType = isRegister ? "register" : "findpwd";
        String[] headers1 = HttpVolume.getHttpParameter();
        OkGo.<String>post(strMethodTag)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .headers("Nonce", headers1[0])
                .headers("Signature", headers1[1])
                .headers("TimeStamp", headers1[2])
                .headers("Lng", lng)
                .params("Mobile", strPhone)
                .params("SmsType", smsType)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        // A Code of 1 means the server accepted the send request, and the Message
                        // string is the only payload returned.
                        if (response.code() == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                Log.e(TAG, strMethodTag + ",onSuccess，Info:" + jsonObject);
                                int iCode = jsonObject.optInt("Code");
                                String strMessage = jsonObject.optString("Message");
                                String strData = jsonObject.optString("Data");
                                if (iCode == 1) {
                                    httpHelperCallBack.onSuccess(iCode, strMessage);
                                } else {
                                    httpHelperCallBack.onError(iCode, strMessage);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                httpHelperCallBack.onError(response.code(), e.getMessage());
                            }
                        } else {
                            Log.e(TAG, strMethodTag + ",response,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Dialog first, then the failure, matching every other dialog-owning
                        // callback in this class.
                        baseActivity.loadingDialog.dismiss();
                        Log.e(TAG, strMethodTag + ",onError,code:" + response.code() + "，Info:" + response.message());
                        httpHelperCallBack.onError(response.code(), response.message());
                    }
                });
    }

    // 检查验证码
    public void checkSmsCode(final String lng, final BaseActivity baseActivity, final String strPhone, final String strCode, final HttpHelperCallBack httpHelperCallBack) {
        // Asks the server to verify a phone number and code pair. Like the other unauthenticated
        // calls, it sends only the signing headers and Lng.
        baseActivity.loadingDialog.showAndMsg(baseActivity.getString(R.string.qing_shaohou));
        final String strMethodTag = "https://www.battery-portal.example/api/v2/Http2/getsmscode";
        String[] headers1 = HttpVolume.getHttpParameter();
        OkGo.<String>post(strMethodTag)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .headers("Nonce", headers1[0])
                .headers("Signature", headers1[1])
                .headers("TimeStamp", headers1[2])
                .headers("Lng", lng)
                .params("Mobile", strPhone)
                .params("smsCode", strCode)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        // Verification succeeds only on Code 1; a rejected code arrives as onError
                        // carrying the server's Code and Message.
                        if (response.code() == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                Log.e(TAG, strMethodTag + ",onSuccess，Info:" + jsonObject);
                                int iCode = jsonObject.optInt("Code");
                                String strMessage = jsonObject.optString("Message");
                                String strData = jsonObject.optString("Data");
                                if (iCode == 1) {
                                    httpHelperCallBack.onSuccess(iCode, strMessage);
                                } else {
                                    httpHelperCallBack.onError(iCode, strMessage);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                httpHelperCallBack.onError(response.code(), e.getMessage());
                            }
                        } else {
                            Log.e(TAG, strMethodTag + ",response,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        // Passes OkGo's code and message when the check could not be delivered at
                        // all.
                        Log.e(TAG, strMethodTag + ",onError,code:" + response.code() + "，Info:" + response.message());
                        httpHelperCallBack.onError(response.code(), response.message());
                    }
                });
    }

    // 登錄
    public void loginUser(final String lng, Boolean isShowLoading, final BaseActivity baseActivity, final String strPhone, String strUserPwd, final HttpHelperCallBack httpHelperCallBack) {
        // The dialog is optional here, but both callbacks dismiss it either way. A null
        // isShowLoading throws on unboxing.
        if (isShowLoading) {
            baseActivity.loadingDialog.showAndMsg(baseActivity.getString(R.string.qing_shaohou));
        }
        final String strMethodTag = "https://www.battery-portal.example/api/v2/Http2/login";
        // Logs the account together with the OS release and device model, the same values sent
        // below as OsVersion and OsType.
        Log.e(TAG, strMethodTag + ",账号：" + strPhone + "，开始登录，传入注册ID：" + Build.VERSION.RELEASE + "///" + Build.MODEL);
        // nextInt(9999) gives a value from 0 to 9998, which becomes a decimal string without
        // padding; for example, 42 is sent as the Id header "42".
        int random = new Random().nextInt(9999);
        String id = random + "";
        String[] headers1 = HttpVolume.getHttpParameter();
        // Besides the credentials, the form carries the package name as BoundId, the app version
        // from BaseVolume, the OS release, the device model, and the appid value saved in shared
        // preferences as aId.
        OkGo.<String>post(strMethodTag)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .headers("Id", id)
                .headers("Nonce", headers1[0])
                .headers("Signature", headers1[1])
                .headers("TimeStamp", headers1[2])
                .headers("Lng", lng)
                .params("Mobile", strPhone)
                .params("Password", strUserPwd)
                .params("BoundId", DemoApplication.getInstance().getPackageName())
                .params("AppVersion", BaseVolume.INSTANCE.getVersion(DemoApplication.getInstance()))
                .params("OsVersion", Build.VERSION.RELEASE)
                .params("OsType", Build.MODEL)
                .params("aId", DemoApplication.getInstance().getValueBySharedPreferences("appid"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        if (response.code() == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                // 返回数据含令牌，不输出内容
                                Log.e(TAG, strMethodTag + ",onSuccess");
                                // Login success again requires Code 1. If Data holds a nested
                                // object, optString turns it into its JSON text, which is parsed
                                // again below.
                                int iCode = jsonObject.optInt("Code");
                                String strMessage = jsonObject.optString("Message");
                                String strData = jsonObject.optString("Data");
                                if (iCode == 1) {
                                    // If Data is absent, optString gives an empty string and this
                                    // constructor throws JSONException, so the catch reports
                                    // onError with HTTP code 200 and no session state is written.
                                    JSONObject dataJsonObject = new JSONObject(strData);
                                    // AuthCode is stored first and is also the object handed to
                                    // onSuccess at the end.
                                    HttpVolume.aliAutoCode = dataJsonObject.optString("AuthCode");

                                    // Token holds this backend's access and refresh pair. The
                                    // reads below expect the object to be present, because
                                    // optJSONObject returns null when it is not.
                                    JSONObject tokenJsonObject = dataJsonObject.optJSONObject("Token");
                                    String strAccess_Token = tokenJsonObject.optString("AccessToken");
                                    // optLong returns 0 for a missing expiry, and the value is
                                    // boxed into a Long before being assigned into HttpVolume.
                                    Long longTokenTime = tokenJsonObject.optLong("AccessTokenUtcExpires");
                                    String strRefresh_Toek = tokenJsonObject.optString("RefreshToken");
                                    Long longRefreshTime = tokenJsonObject.optLong("RefreshUtcExpires");

                                    // AppToken holds a second token pair, which is stored in
                                    // HilinkHttpVolume instead of HttpVolume.
                                    JSONObject appTokenJsonObject = dataJsonObject.optJSONObject("AppToken");
                                    String strAccess_Token_iGeer = appTokenJsonObject.optString("AccessToken");
                                    Long longAccessTokenUtcExpires = appTokenJsonObject.optLong("AccessTokenUtcExpires");
                                    String strRefreshToek_iGeer = appTokenJsonObject.optString("RefreshToken");
                                    // AppIdentityId is read from Data itself, not from AppToken,
                                    // and it is the value persisted under the identityId key,
                                    // which initwithAppkey also reads.
                                    String strAppIdentityId = dataJsonObject.optString("AppIdentityId");
                                    Long longRefreshUtcExpires = appTokenJsonObject.optLong("RefreshUtcExpires");

                                    // UType, AppSkin, DownUrl, IdentityId and UId are top-level
                                    // fields of Data; missing integers default to 0 and missing
                                    // strings to empty.
                                    int iNowLoginType = dataJsonObject.optInt("UType");
                                    int appSkin = dataJsonObject.optInt("AppSkin");
                                    String downUrl = dataJsonObject.optString("DownUrl");
                                    String identityId = dataJsonObject.optString("IdentityId");
                                    int iUID = dataJsonObject.optInt("UId");
                                    // Saved to shared preferences so they outlive this process:
                                    // the upgrade address, the app identity, and the user id as
                                    // text. For example, UId 57 is saved as "57".
                                    DemoApplication.getInstance().saveValueBySharedPreferences("Push_APP_Upgradle_Url", downUrl);
                                    DemoApplication.getInstance().saveValueBySharedPreferences("identityId", strAppIdentityId);
                                    DemoApplication.getInstance().saveValueBySharedPreferences("UId", iUID + "");

                                    // The session is written into static fields before the
                                    // callback fires, so a caller's onSuccess can make
                                    // authenticated calls at once; every Bearer header in this
                                    // class reads Access_Token from here.
                                    HttpVolume.NowLogin_Phone = strPhone;
                                    HttpVolume.Access_Token = strAccess_Token;
                                    HttpVolume.Access_Token_Time = longTokenTime;
                                    HttpVolume.Refresh_Toek = strRefresh_Toek;
                                    HttpVolume.Refresh_Toek_Time = longRefreshTime;
                                    HttpVolume.iNowLoginType = iNowLoginType;
                                    HttpVolume.iUID = iUID;

                                    // The second token pair is kept separately in
                                    // HilinkHttpVolume; nothing in this class reads it back.
                                    HilinkHttpVolume.Access_Token = strAccess_Token_iGeer;
                                    HilinkHttpVolume.Access_Token_Time = longAccessTokenUtcExpires;
                                    HilinkHttpVolume.Refresh_Toek = strRefreshToek_iGeer;
                                    HilinkHttpVolume.Refresh_Toek_Time = longRefreshUtcExpires;
                                    // The log prints only the expiry times, the login type and the
                                    // user id, not the token strings.
                                    Log.e(TAG, "onSuccess: 登录返回数据，UserTokenInfo:" +
                                            "\nAccess_Token_Time:" + HttpVolume.Access_Token_Time + "\nRefresh_Toek_Time:" + HttpVolume.Refresh_Toek_Time
                                            + "\niNowLoginType:" + HttpVolume.iNowLoginType + "\nUId:" + HttpVolume.iUID);
                                    // The caller receives Code 1 and the AuthCode string, not the
                                    // server message.
                                    httpHelperCallBack.onSuccess(iCode, HttpVolume.aliAutoCode);
                                } else {
                                    httpHelperCallBack.onError(iCode, strMessage);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                httpHelperCallBack.onError(response.code(), e.getMessage());
                            }
                        } else {
                            Log.e(TAG, strMethodTag + ",response,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        // A failed login leaves the HttpVolume and HilinkHttpVolume fields exactly
                        // as they were before the call.
                        Log.e(TAG, strMethodTag + ",onError,code:" + response.code() + "，Info:" + response.message());
                        httpHelperCallBack.onError(response.code(), response.message());
                    }
                });
    }

    // 登出
    public void logoutUser(final String lng, final BaseActivity baseActivity, final HttpHelperCallBack httpHelperCallBack) {
        // Logout posts without an expiry check. The current access token is sent both as the
        // Bearer header and as a form field, together with the refresh token and the logged-in
        // phone, all read from HttpVolume.
        baseActivity.loadingDialog.showAndMsg(baseActivity.getString(R.string.qing_shaohou));
        final String strMethodTag = "https://www.battery-portal.example/api/v2/Http2/logout";
        String[] headers1 = HttpVolume.getHttpParameter();
        OkGo.<String>post(strMethodTag)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                .headers("Nonce", headers1[0])
                .headers("Signature", headers1[1])
                .headers("TimeStamp", headers1[2])
                .headers("Lng", lng)
                .params("accessToken", HttpVolume.Access_Token)
                .params("refreshToken", HttpVolume.Refresh_Toek)
                .params("mobile", HttpVolume.NowLogin_Phone)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        // The HttpVolume session fields are not cleared here on success; they keep
                        // their values after the callback.
                        if (response.code() == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                Log.e(TAG, strMethodTag + ",onSuccess，Info:" + jsonObject);
                                int iCode = jsonObject.optInt("Code");
                                String strMessage = jsonObject.optString("Message");
                                String strData = jsonObject.optString("Data");
                                if (iCode == 1) {
                                    httpHelperCallBack.onSuccess(iCode, strMessage);
                                } else {
                                    httpHelperCallBack.onError(iCode, strMessage);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                httpHelperCallBack.onError(response.code(), e.getMessage());
                            }
                        } else {
                            Log.e(TAG, strMethodTag + ",response,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        Log.e(TAG, strMethodTag + ",onError,code:" + response.code() + "，Info:" + response.message());
                        httpHelperCallBack.onError(response.code(), response.message());
                    }
                });
    }

    // 注销
    public void DeleteUser(final String lng, final BaseActivity baseActivity, final HttpHelperCallBack httpHelperCallBack) {
        // Account deletion sends no form fields, so the server identifies the account from the
        // headers alone, and no expiry check or refresh happens first.
        baseActivity.loadingDialog.showAndMsg(baseActivity.getString(R.string.qing_shaohou));
        final String strMethodTag = "https://www.battery-portal.example/api/v2/Http2/DeleteUser";
        String[] headers1 = HttpVolume.getHttpParameter();
        OkGo.<String>post(strMethodTag)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                .headers("Nonce", headers1[0])
                .headers("Signature", headers1[1])
                .headers("TimeStamp", headers1[2])
                .headers("Lng", lng)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        if (response.code() == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                Log.e(TAG, strMethodTag + ",onSuccess，Info:" + jsonObject);
                                int iCode = jsonObject.optInt("Code");
                                String strMessage = jsonObject.optString("Message");
                                String strData = jsonObject.optString("Data");
                                // Code 1 reports the deletion as accepted; the server Message is
                                // passed on in both branches.
                                if (iCode == 1) {
                                    httpHelperCallBack.onSuccess(iCode, strMessage);
                                } else {
                                    httpHelperCallBack.onError(iCode, strMessage);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                httpHelperCallBack.onError(response.code(), e.getMessage());
                            }
                        } else {
                            Log.e(TAG, strMethodTag + ",response,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        Log.e(TAG, strMethodTag + ",onError,code:" + response.code() + "，Info:" + response.message());
                        httpHelperCallBack.onError(response.code(), response.message());
                    }
                });
    }

    // 取消绑定
    public void notifyServerUnbindUser(Boolean isShowLoading, final BaseActivity baseActivity, final String strDeviceName, final HttpHelperCallBack httpHelperCallBack) {
        // Unbinds one device by name using the current token, without an expiry check. Unlike most
        // calls here, it sends no Lng header.
        if (isShowLoading) {
            baseActivity.loadingDialog.showAndMsg(baseActivity.getString(R.string.qing_shaohou));
        }
        final String strMethodTag = "https://www.battery-portal.example/api/v2/Http2/UnBound";
        String[] headers1 = HttpVolume.getHttpParameter();
        OkGo.<String>post(strMethodTag)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                .headers("Nonce", headers1[0])
                .headers("Signature", headers1[1])
                .headers("TimeStamp", headers1[2])
                .params("DeviceName", strDeviceName)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Dismissed whether or not isShowLoading showed the dialog.
                        baseActivity.loadingDialog.dismiss();
                        if (response.code() == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                Log.e(TAG, strMethodTag + ",onSuccess，Info:" + jsonObject);
                                int iCode = jsonObject.optInt("Code");
                                String strMessage = jsonObject.optString("Message");
                                String strData = jsonObject.optString("Data");
                                if (iCode == 1) {
                                    httpHelperCallBack.onSuccess(iCode, strMessage);
                                } else {
                                    httpHelperCallBack.onError(iCode, strMessage);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                httpHelperCallBack.onError(response.code(), e.getMessage());
                            }
                        } else {
                            Log.e(TAG, strMethodTag + ",response,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        Log.e(TAG, strMethodTag + ",onError,code:" + response.code() + "，Info:" + response.message());
                        httpHelperCallBack.onError(response.code(), response.message());
                    }
                });
    }

    // 通过设备寻找已绑定的家庭
    public void getProjectByDN(final BaseActivity baseActivity, String strDeviceName, final HttpHelperCallBack httpHelperCallBack) {
        // This method shows no dialog, yet its response callbacks dismiss baseActivity's dialog,
        // so a dialog the caller opened closes when the answer arrives. The refresh path leaves
        // the dialog alone.
        if (HttpVolume.isTimeOutByToken()) {
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int code, Object object) {

                    if (code == 1) {
                        // Retries with the same device name after a successful refresh.
                        getProjectByDN(baseActivity, strDeviceName, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(code, (String) object);
                    }
                }

                @Override
                public void onError(int code, String info) {
                    httpHelperCallBack.onError(code, info);
                }
            });
        } else {
            // Looks up the binding record for one device name. On success the caller receives the
            // parsed bean rather than a message.
            final String strMethodTag = "https://www.battery-portal.example/api/v2/Http2/GetProject";
            String[] headers1 = HttpVolume.getHttpParameter();
            OkGo.<String>post(strMethodTag)
                    .tag(this)
                    .cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", headers1[0])
                    .headers("Signature", headers1[1])
                    .headers("TimeStamp", headers1[2])
                    .params("deviceName", strDeviceName)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            // The raw body is logged before the status check, so failed responses
                            // are logged as well.
                            Log.e(TAG, strMethodTag + ",response:" + response.body());
                            if (response.code() == 200) {
                                // A 200 body is parsed with Gson. A malformed body is reported
                                // through onError.
                                ResultBindProjectInfo data = null;
                                try {
                                    data = gsonInfo.fromJson(response.body(), ResultBindProjectInfo.class);
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                }
                                if (data == null) {
                                    httpHelperCallBack.onError(response.code(), response.message());
                                    return;
                                }
                                // Code 1 passes the whole ResultBindProjectInfo to the caller, who
                                // casts the Object back to that type.
                                if (data.getCode() == 1) {
                                    httpHelperCallBack.onSuccess(data.getCode(), data);
                                } else {
                                    String strMessage = "";
                                    // toString turns whatever getMessage holds into text, and a
                                    // null message stays empty; for example, a missing Message
                                    // with Code 0 gives onError(0, "").
                                    if (data.getMessage() != null) {
                                        strMessage = data.getMessage().toString();
                                    }
                                    httpHelperCallBack.onError(data.getCode(), strMessage);
                                }
                            } else {
                                Log.e(TAG, strMethodTag + ",response,code:" + response.code() + "，Info:" + response.message());
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            Log.e(TAG, strMethodTag + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    // 获取用户信息
    public void getUserInfo(final BaseActivity baseActivity, final HttpHelperCallBack httpHelperCallBack) {
        // Fetches the profile behind the same refresh-then-retry guard. It does not show the
        // dialog itself, but the response handlers still dismiss baseActivity's dialog.
        if (HttpVolume.isTimeOutByToken()) {
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int code, Object object) {
                    if (code == 1) {
                        getUserInfo(baseActivity, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(code, (String) object);
                    }
                }

                @Override
                public void onError(int code, String info) {
                    httpHelperCallBack.onError(code, info);
                }
            });
        } else {
            final String strMethodTag = "https://www.battery-portal.example/api/v2/Http2/usercenter";
            String[] headers1 = HttpVolume.getHttpParameter();
            OkGo.<String>post(strMethodTag)
                    .tag(this)
                    .cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", headers1[0])
                    .headers("Signature", headers1[1])
                    .headers("TimeStamp", headers1[2])
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            if (response.code() == 200) {
                                // The cached profile is cleared as soon as a 200 arrives, before
                                // the body is examined, so a failed Code or a parse error leaves
                                // HttpVolume.nowUserInfo empty rather than stale.
                                HttpVolume.nowUserInfo.clearData();
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    Log.e(TAG, strMethodTag + ",onSuccess，Info:" + jsonObject);
                                    int iCode = jsonObject.optInt("Code");
                                    String strMessage = jsonObject.optString("Message");
                                    String strData = jsonObject.optString("Data");
                                    if (iCode == 1) {
                                        // Data is mapped to a new UserInfo that replaces the
                                        // shared object, and loadBitmap attaches the avatar bitmap
                                        // to this new object.
                                        HttpVolume.nowUserInfo = gsonInfo.fromJson(strData, UserInfo.class);
                                        // Success is deferred: onSuccess is called from
                                        // loadBitmap's worker thread only after the avatar has
                                        // been fetched or replaced by the default image, so the
                                        // caller's callback runs off the main thread.
                                        loadBitmap(HttpVolume.nowUserInfo.getAvatar(), httpHelperCallBack, iCode, strMessage);
                                    } else {
                                        httpHelperCallBack.onError(iCode, strMessage);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    httpHelperCallBack.onError(response.code(), e.getMessage());
                                }
                            } else {
                                Log.e(TAG, strMethodTag + ",response,code:" + response.code() + "，Info:" + response.message());
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            Log.e(TAG, strMethodTag + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    /**
     * Downloads the avatar on a new thread, stores the bitmap on HttpVolume.nowUserInfo, then
     * reports success with the code and message captured from getUserInfo. A failed fetch or
     * decode falls back to the bundled user_logo drawable instead of failing the call.
     */
    private void loadBitmap(final String avatar, final HttpHelperCallBack httpHelperCallBack, final int iCode, final String strMessage) {
        // A plain Thread keeps the blocking HttpURLConnection off the caller's thread, and each
        // profile load starts a new one.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();

                Bitmap bitmap = null;
                try {
                    // An empty or protocol-less avatar string throws MalformedURLException here
                    // and takes the default-image path.
                    URL url = new URL(avatar);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.connect();

                    // An HTTP error status makes getInputStream throw IOException, which also
                    // leads to the default image.
                    InputStream inputStream = httpURLConnection.getInputStream();
                    // decodeStream returns null for bytes that are not an image; the null check
                    // below covers that case.
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    bitmap = BitmapFactory.decodeResource(DemoApplication.getInstance().getResources(), R.drawable.user_logo);
                } catch (IOException e) {
                    e.printStackTrace();
                    bitmap = BitmapFactory.decodeResource(DemoApplication.getInstance().getResources(), R.drawable.user_logo);

                }
                // Covers a decode that produced nothing without throwing.
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(DemoApplication.getInstance().getResources(), R.drawable.user_logo);
                }
                // Set before notifying, so the caller finds a profile that already carries its
                // bitmap when onSuccess runs.
                HttpVolume.nowUserInfo.setBitmap(bitmap);
                httpHelperCallBack.onSuccess(iCode, strMessage);
            }
        };
        thread.start();
    }

    // 修改用户信息
    public void edUserInfo(final BaseActivity baseActivity, final File fileIcon, final String DisplayName, final String remark, final HttpHelperCallBack httpHelperCallBack) {
        // The profile edit shares changePwd's dialog handling and refresh-then-retry pattern; the
        // retry passes the same File, display name and remark.
        baseActivity.loadingDialog.showAndMsg(baseActivity.getString(R.string.qing_shaohou));
        if (HttpVolume.isTimeOutByToken()) {
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int code, Object object) {
                    baseActivity.loadingDialog.dismiss();
                    if (code == 1) {
                        edUserInfo(baseActivity, fileIcon, DisplayName, remark, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(code, (String) object);
                    }
                }

                @Override
                public void onError(int code, String info) {
                    baseActivity.loadingDialog.dismiss();
                    httpHelperCallBack.onError(code, info);
                }
            });
        } else {
            final String strMethodTag = "https://www.battery-portal.example/api/v2/Http2/useredition";
            String[] headers1 = HttpVolume.getHttpParameter();
            // The icon File is added as the file parameter next to the text fields DisplayName and
            // Remark. On Code 1 only the Message comes back, and the cached nowUserInfo is not
            // updated here.
            OkGo.<String>post(strMethodTag)
                    .tag(this)
                    .cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", headers1[0])
                    .headers("Signature", headers1[1])
                    .headers("TimeStamp", headers1[2])
                    .params("file", fileIcon)
                    .params("DisplayName", DisplayName)
                    .params("Remark", remark)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            if (response.code() == 200) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    Log.e(TAG, strMethodTag + ",onSuccess，Info:" + jsonObject);
                                    int iCode = jsonObject.optInt("Code");
                                    String strMessage = jsonObject.optString("Message");
                                    if (iCode == 1) {
                                        httpHelperCallBack.onSuccess(iCode, strMessage);
                                    } else {
                                        httpHelperCallBack.onError(iCode, strMessage);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    httpHelperCallBack.onError(response.code(), e.getMessage());
                                }
                            } else {
                                Log.e(TAG, strMethodTag + ",response,code:" + response.code() + "，Info:" + response.message());
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            Log.e(TAG, strMethodTag + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    // 获取已绑定的所有家庭
    public void getAllProjectListByFamily(final BaseActivity baseActivity, final HttpHelperBySchool.HttpHelperCallBack httpHelperCallBack) {
        // Same refresh-then-retry guard, but the callback type is
        // HttpHelperBySchool.HttpHelperCallBack, so callers pass that interface rather than this
        // class's own.
        baseActivity.loadingDialog.showAndMsg(baseActivity.getString(R.string.qing_shaohou));
        if (HttpVolume.isTimeOutByToken()) {
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int code, Object object) {
                    baseActivity.loadingDialog.dismiss();
                    if (code == 1) {
                        getAllProjectListByFamily(baseActivity, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(code, (String) object);
                    }
                }

                @Override
                public void onError(int code, String info) {
                    baseActivity.loadingDialog.dismiss();
                    httpHelperCallBack.onError(code, info);
                }
            });
        } else {
            final String strMethodTag = "https://www.battery-portal.example/api/v2/Http2/GetFamilyItems";
            String[] headers1 = HttpVolume.getHttpParameter();
            // No form fields: the list is scoped by the Bearer token alone.
            OkGo.<String>post(strMethodTag)
                    .tag(this)
                    .cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", headers1[0])
                    .headers("Signature", headers1[1])
                    .headers("TimeStamp", headers1[2])
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            if (response.code() == 200) {
                                Log.e(TAG, strMethodTag + ",onSuccess，Info:" + response.body());
                                ResultProjectInfoByFamily data = null;
                                try {
                                    data = gsonInfo.fromJson(response.body(), ResultProjectInfoByFamily.class);
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                }
                                if (data == null) {
                                    httpHelperCallBack.onError(response.code(), response.message());
                                    return;
                                }
                                // Code 1 returns the whole ResultProjectInfoByFamily; other codes
                                // return its message as text.
                                if (data.getCode() == 1) {
                                    httpHelperCallBack.onSuccess(data.getCode(), data);
                                } else {
                                    String strMessage = "";
                                    if (data.getMessage() != null) {
                                        strMessage = data.getMessage().toString();
                                    }
                                    httpHelperCallBack.onError(data.getCode(), strMessage);
                                }
                            } else {
                                Log.e(TAG, strMethodTag + ",response,code:" + response.code() + "，Info:" + response.message());
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            Log.e(TAG, strMethodTag + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    // 推送开关
    public void changePushEnable(final BaseActivity baseActivity, final boolean isEnable, final HttpHelperCallBack httpHelperCallBack) {
        // Toggles push delivery for the signed-in account behind the usual dialog and
        // refresh-then-retry guard.
        baseActivity.loadingDialog.showAndMsg(baseActivity.getString(R.string.qing_shaohou));
        if (HttpVolume.isTimeOutByToken()) {
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int code, Object object) {
                    baseActivity.loadingDialog.dismiss();
                    if (code == 1) {
                        changePushEnable(baseActivity, isEnable, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(code, (String) object);
                    }
                }

                @Override
                public void onError(int code, String info) {
                    baseActivity.loadingDialog.dismiss();
                    httpHelperCallBack.onError(code, info);
                }
            });
        } else {
            // Assigned in both branches below, so it is definitely set before use.
            String strMethodTag;
            String[] headers1 = HttpVolume.getHttpParameter();
            // With ispuredevice set, the signing values and the endpoint change together, coming
            // from getHttpParameterpure and the alternate address; otherwise the default trio and
            // the main address are used.
            if (DemoApplication.getInstance().ispuredevice) {
                headers1 = HttpVolume.getHttpParameterpure();
                strMethodTag = "https://portal-two.example/api/v1/Http2/ChangePush";
            } else {
                strMethodTag = "https://www.battery-portal.example/api/v2/Http2/ChangePush";
            }
            // AllowPush carries the boolean as given; the server's reply Code alone decides
            // success.
            OkGo.<String>post(strMethodTag)
                    .tag(this)
                    .cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", headers1[0])
                    .headers("Signature", headers1[1])
                    .headers("TimeStamp", headers1[2])
                    .params("AllowPush", isEnable)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            if (response.code() == 200) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    Log.e(TAG, strMethodTag + ",onSuccess，Info:" + jsonObject);
                                    int iCode = jsonObject.optInt("Code");
                                    String strMessage = jsonObject.optString("Message");
                                    if (iCode == 1) {
                                        httpHelperCallBack.onSuccess(iCode, strMessage);
                                    } else {
                                        httpHelperCallBack.onError(iCode, strMessage);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    httpHelperCallBack.onError(response.code(), e.getMessage());
                                }
                            } else {
                                Log.e(TAG, strMethodTag + ",response,code:" + response.code() + "，Info:" + response.message());
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            Log.e(TAG, strMethodTag + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    // 获取APP 最新版本号
    public void getAPPVersionByService(final BaseActivity baseActivity, final HttpHelperCallBack httpHelperCallBack) {
        // The refresh callbacks dismiss the dialog even though this method never shows one, so
        // whether a dialog is open depends on the caller.
        if (HttpVolume.isTimeOutByToken()) {
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int code, Object object) {
                    baseActivity.loadingDialog.dismiss();
                    if (code == 1) {
                        getAPPVersionByService(baseActivity, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(code, (String) object);
                    }
                }

                @Override
                public void onError(int code, String info) {
                    baseActivity.loadingDialog.dismiss();
                    httpHelperCallBack.onError(code, info);
                }
            });
        } else {
            final String strMethodTag = "https://www.battery-portal.example/api/v2/Http2/GetAppVersions";
            String[] headers1 = HttpVolume.getHttpParameter();
            OkGo.<String>post(strMethodTag)
                    .tag(this)
                    .cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", headers1[0])
                    .headers("Signature", headers1[1])
                    .headers("TimeStamp", headers1[2])
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            if (response.code() == 200) {
                                Log.e(TAG, strMethodTag + ",onSuccess，Info:" + response.body());
                                // NewAppInfoCache is mapped straight from the body, and on success
                                // that object is handed to the caller.
                                NewAppInfoCache data = null;
                                try {
                                    data = gsonInfo.fromJson(response.body(), NewAppInfoCache.class);
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                }
                                if (data == null) {
                                    httpHelperCallBack.onError(response.code(), response.message());
                                    return;
                                }
                                if (data.getCode() == 1) {
                                    httpHelperCallBack.onSuccess(data.getCode(), data);
                                } else {
                                    String strMessage = "";
                                    if (data.getMessage() != null) {
                                        strMessage = data.getMessage().toString();
                                    }
                                    httpHelperCallBack.onError(data.getCode(), strMessage);
                                }
                            } else {
                                Log.e(TAG, strMethodTag + ",response,code:" + response.code() + "，Info:" + response.message());
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            Log.e(TAG, strMethodTag + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    // 查询需要升级的固件版本
    public void getFirmwareInfoByValue(final String lng, final Context context, final String strCode, final String strProductType, final String strMCUVer, final HttpHelperCallBack httpHelperCallBack) {
        // Takes a Context rather than an activity and touches no dialog; the refresh path retries
        // with all six arguments unchanged.
        if (HttpVolume.isTimeOutByToken()) {
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int code, Object object) {
                    if (code == 1) {
                        getFirmwareInfoByValue(lng, context, strCode, strProductType, strMCUVer, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(code, (String) object);
                    }
                }

                @Override
                public void onError(int code, String info) {
                    httpHelperCallBack.onError(code, info);
                }
            });
        } else {
            // Firmware lookups switch the endpoint and signing values on ispuredevice, exactly as
            // changePushEnable does.
            String strMethodTag;
            String[] headers1 = HttpVolume.getHttpParameter();
            if (DemoApplication.getInstance().ispuredevice) {
                headers1 = HttpVolume.getHttpParameterpure();
                strMethodTag = "https://portal-two.example/api/v1/OTAServer/GetFirmwareInfo";
            } else {
                strMethodTag = "https://www.battery-portal.example/api/v2/OTAServer/GetFirmwareInfo";
            }
            // The three firmware fields are sent as given, with no validation here, along with Lng
            // as a header.
            OkGo.<String>post(strMethodTag)
                    .tag(this)
                    .cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", headers1[0])
                    .headers("Signature", headers1[1])
                    .headers("TimeStamp", headers1[2])
                    .headers("Lng", lng)
                    .params("Code", strCode)
                    .params("ProductType", strProductType)
                    .params("McuVer", strMCUVer)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.e(TAG, strMethodTag + ",response:" + response.body());
                            if (response.code() == 200) {
                                ResultFirmwareInfo data = null;
                                try {
                                    data = gsonInfo.fromJson(response.body(), ResultFirmwareInfo.class);
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                }
                                if (data == null) {
                                    httpHelperCallBack.onError(response.code(), response.message());
                                    return;
                                }
                                // Code 1 passes the parsed ResultFirmwareInfo; any other code
                                // passes its message text.
                                if (data.getCode() == 1) {
                                    httpHelperCallBack.onSuccess(data.getCode(), data);
                                } else {
                                    String strMessage = "";
                                    if (data.getMessage() != null) {
                                        strMessage = data.getMessage().toString();
                                    }
                                    httpHelperCallBack.onError(data.getCode(), strMessage);
                                }
                            } else {
                                Log.e(TAG, strMethodTag + ",response,code:" + response.code() + "，Info:" + response.message());
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // No dialog to dismiss here; OkGo's code and message go straight to
                            // the caller.
                            Log.e(TAG, strMethodTag + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    // GPS 日历
    public void GPSCalendar(final String lng, String iotID, String date, final HttpHelperCallBack listener) {
        // Calendar query for one device and one date, behind the refresh-then-retry check; no
        // dialog is involved.
        if (HttpVolume.isTimeOutByToken()) {
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int code, Object object) {
                    if (code == 1) {
                        GPSCalendar(lng, iotID, date, listener);
                    } else {
                        listener.onError(code, (String) object);
                    }
                }

                @Override
                public void onError(int code, String info) {
                    listener.onError(code, info);
                }
            });
        } else {
            String[] headers1 = HttpVolume.getHttpParameter();
            // Always uses the main address and the default signing values, unlike GPSTrack and
            // GPSThinglocation, which follow ispuredevice.
            String strMethodTag = "https://www.battery-portal.example/api/v2/Http2/Calendar";
            Log.e(TAG, strMethodTag + ", httpRequest...");
            OkGo.<String>post(strMethodTag)
                    .tag(this)
                    .cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", headers1[0])
                    .headers("Signature", headers1[1])
                    .headers("TimeStamp", headers1[2])
                    .headers("Lng", lng)
                    .params("IotId", iotID)
                    .params("Date", date)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.e(TAG, strMethodTag + ",onSuccess，Info:" + response.body());
                            JSONObject json = null;
                            try {
                                json = new JSONObject(response.body());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Only the HTTP status decides the outcome: any 200 yields onSuccess
                            // with code 200 and a fixed message, the body is not handed over, and
                            // callers see the HTTP code rather than a server Code of 1.
                            if (response.code() == 200) {
                                Log.e(TAG, strMethodTag + ",onSuccess，Info:" + response.body());
                                listener.onSuccess(response.code(), "调用成功");
                            } else {
                                listener.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // Transport failures pass OkGo's code and message unchanged.
                            listener.onError(response.code(), response.message());
                        }
                    });
        }
    }

    // 網關-獲取運動軌跡
    public void GPSTrack(final String lng,String iotID, final String startDate, String endDate, final HttpHelperCallBack listener) {
        // Track query for a start and end time. Lng is sent as a form field here, not a header,
        // and the device identifier is sent as Sn.
        if (HttpVolume.isTimeOutByToken()) {
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int code, Object object) {
                    if (code == 1) {
                        GPSTrack(lng, iotID, startDate, endDate, listener);
                    } else {
                        listener.onError(code, (String) object);
                    }
                }

                @Override
                public void onError(int code, String info) {
                    listener.onError(code, info);
                }
            });
        } else {
            String strMethodTag;
            String[] headers1 = HttpVolume.getHttpParameter();
            // ispuredevice picks the alternate signing values and endpoint, as in
            // changePushEnable.
            if (DemoApplication.getInstance().ispuredevice) {
                headers1 = HttpVolume.getHttpParameterpure();
                strMethodTag = "https://portal-two.example/api/v1/Http2/Track";
            } else {
                strMethodTag = "https://www.battery-portal.example/api/v2/Http2/Track";
            }
            Log.e(TAG, strMethodTag + ", httpRequest...");
            OkGo.<String>post(strMethodTag)
                    .tag(this)
                    .cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", headers1[0])
                    .headers("Signature", headers1[1])
                    .headers("TimeStamp", headers1[2])
                    .params("Lng", lng)
                    .params("Stime", startDate)
                    .params("Etime", endDate)
                    .params("Sn", iotID)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.e(TAG, strMethodTag + ",onSuccess，Info:" + response.body());
                            // Any HTTP 200 body is parsed into GPSMotionTrajectory and passed on
                            // without checking Code. A body that is not JSON is reported through
                            // onError.
                            if (response.code() == 200) {
                                GPSMotionTrajectory gpsMotionTrajectory = null;
                                try {
                                    gpsMotionTrajectory = gsonInfo.fromJson(response.body(), GPSMotionTrajectory.class);
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                }
                                if (gpsMotionTrajectory == null) {
                                    listener.onError(response.code(), response.message());
                                    return;
                                }
                                Log.e(TAG, strMethodTag + ",onSuccess，Info:" + response.body());
                                // The code passed is the HTTP status 200, and the object is the
                                // GPSMotionTrajectory bean.
                                listener.onSuccess(response.code(), gpsMotionTrajectory);
                            } else {
                                listener.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            listener.onError(response.code(), response.message());
                        }
                    });
        }
    }

    // 网关-获取当前GPS坐标
    public void GPSThinglocation(final String lng, String iotID, final HttpHelperCallBack listener) {
        // Current-position lookup by Sn, behind the refresh-then-retry guard and without a dialog.
        if (HttpVolume.isTimeOutByToken()) {
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int code, Object object) {
                    if (code == 1) {
                        GPSThinglocation(lng, iotID, listener);
                    } else {
                        listener.onError(code, (String) object);
                    }
                }

                @Override
                public void onError(int code, String info) {
                    listener.onError(code, info);
                }
            });
        } else {
            String strMethodTag;
            String[] headers1 = HttpVolume.getHttpParameter();

            if (DemoApplication.getInstance().ispuredevice) {
                headers1 = HttpVolume.getHttpParameterpure();
                strMethodTag = "https://portal-two.example/api/v1/Http2/Thinglocation";
            } else {
                strMethodTag = "https://www.battery-portal.example/api/v2/Http2/Thinglocation";
            }
            Log.e(TAG, strMethodTag + ", httpRequest...");
            OkGo.<String>post(strMethodTag)
                    .tag(this)
                    .cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", headers1[0])
                    .headers("Signature", headers1[1])
                    .headers("TimeStamp", headers1[2])
                    .headers("Lng", lng)
                    .params("Sn", iotID)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.e(TAG, strMethodTag + ",onSuccess，Info:" + response.body());
                            // As in GPSTrack, any 200 body that Gson can map becomes a
                            // CurrentPosition handed over with code 200, without checking a server
                            // Code.
                            if (response.code() == 200) {
                                CurrentPosition currentPosition = null;
                                try {
                                    currentPosition = gsonInfo.fromJson(response.body(), CurrentPosition.class);
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                }
                                if (currentPosition == null) {
                                    listener.onError(response.code(), response.message());
                                    return;
                                }
                                Log.e(TAG, strMethodTag + ",onSuccess，Info:" + response.body());
                                listener.onSuccess(response.code(), currentPosition);
                            } else {
                                listener.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            listener.onError(response.code(), response.message());
                        }
                    });
        }
    }

    // 检查 APP 版本
    public void CheckAppVersions(final BaseActivity baseActivity, final String lng,final HttpHelperCallBack httpHelperCallBack) {
        // Sends the installed version and the fixed OS name with the current token, without an
        // expiry check; the endpoint string is repeated literally in the log lines below.
        String[] headers1 = HttpVolume.getHttpParameter();
        OkGo.<String>post("https://www.battery-portal.example/api/v2/Http2/CheckAppVersions")
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                .headers("Nonce", headers1[0])
                .headers("Signature", headers1[1])
                .headers("TimeStamp", headers1[2])
                .headers("Lng", lng)
                .params("Versions", BaseVolume.INSTANCE.getVersion(DemoApplication.getInstance()))
                .params("Os", "android")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        if (response.code() == 200) {
                            Log.e(TAG, "https://www.battery-portal.example/api/v2/Http2/CheckAppVersions" + ",onSuccess，Info:" + response.body());
                            ChackappversionBean chackappversionBean = null;
                            try {
                                chackappversionBean = gsonInfo.fromJson(response.body(), ChackappversionBean.class);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            if (chackappversionBean == null) {
                                httpHelperCallBack.onError(response.code(), response.message());
                                return;
                            }
                            // Code 1 hands the ChackappversionBean to the caller; anything else
                            // becomes onError with the bean's message text.
                            if (chackappversionBean.getCode() == 1) {
                                httpHelperCallBack.onSuccess(chackappversionBean.getCode(), chackappversionBean);
                            } else {
                                String strMessage = "";
                                if (chackappversionBean.getMessage() != null) {
                                    strMessage = chackappversionBean.getMessage().toString();
                                }
                                httpHelperCallBack.onError(chackappversionBean.getCode(), strMessage);
                            }
                        } else {
                            Log.e(TAG, "https://www.battery-portal.example/api/v2/Http2/CheckAppVersions" + ",response,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        Log.e(TAG, "https://www.battery-portal.example/api/v2/Http2/CheckAppVersions" + ",onError,code:" + response.code() + "，Info:" + response.message());
                    }
                });
    }

    // 历史数据
    public void gethistorylist(final String lng, String sn, String DN, final int page, final int limit, String startDate, String endDate,final HttpHelperCallBack httpHelperCallBack) {
        // There is no expiry check or refresh here. A transport failure is logged and passed to
        // the callback's onError.
        int random = new Random().nextInt(9999);
        // The random id works as in loginUser, a value from 0 to 9998 as text, sent here under the
        // lowercase header name id.
        String id = random + "";
        String[] headers1 = HttpVolume.getHttpParameter();
        // Sends page and limit as their decimal text, the start and end times as given, and the
        // aId from shared preferences, alongside both device identifiers sn and deviceName.
        OkGo.<String>post("https://www.battery-portal.example/api/v2/Http2/GetHistoryList")
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                .headers("id", id)
                .headers("Nonce", headers1[0])
                .headers("Signature", headers1[1])
                .headers("TimeStamp", headers1[2])
                .headers("Lng", lng)
                .params("sn", sn)
                .params("deviceName", DN)
                .params("page", page)
                .params("limit", limit)
                .params("startTime", startDate)
                .params("endTime", endDate)
                .params("aId", DemoApplication.getInstance().getValueBySharedPreferences("appid"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e(TAG, "https://www.battery-portal.example/api/v2/Http2/GetHistoryList" + ",onSuccess，Info:" + response.body());
                        if (response.code() == 200) {
                            Log.e(TAG, "https://www.battery-portal.example/api/v2/Http2/GetHistoryList" + ",onSuccess，Info:" + response.body());
                            HistorylistofflineBean historylistofflineBean = null;
                            try {
                                historylistofflineBean = gsonInfo.fromJson(response.body(), HistorylistofflineBean.class);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            if (historylistofflineBean == null) {
                                httpHelperCallBack.onError(response.code(), response.message());
                                return;
                            }
                            // Code 1 passes the whole HistorylistofflineBean; other codes pass its
                            // message text.
                            if (historylistofflineBean.getCode() == 1) {
                                httpHelperCallBack.onSuccess(historylistofflineBean.getCode(), historylistofflineBean);
                            } else {
                                String strMessage = "";
                                if (historylistofflineBean.getMessage() != null) {
                                    strMessage = historylistofflineBean.getMessage().toString();
                                }
                                httpHelperCallBack.onError(historylistofflineBean.getCode(), strMessage);
                            }
                        } else {
                            Log.e(TAG, "https://www.battery-portal.example/api/v2/Http2/GetHistoryList" + ",response,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Log.e(TAG, "https://www.battery-portal.example/api/v2/Http2/GetHistoryList" + ",onError,code:" + response.code() + "，Info:" + response.message());
                        httpHelperCallBack.onError(response.code(), response.message());
                    }
                });
    }

    // 校验 App
    public void initwithAppkey( final BaseActivity baseActivity, final String lng, final HttpHelperCallBack httpHelperCallBack) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String[] headers1 = HttpVolume.getHttpParameter();
        int random = new Random().nextInt(9999);
        String id = random + "";
        String identityId = DemoApplication.getInstance().getValueBySharedPreferences("identityId");
        // Runs without a token. The request carries the signing headers, a random id, Lng, app
        // type 1, APPKEY and a fixed package name, and posts to a different host from every other
        // method here.
        OkGo.<String>post("https://cloud.hlktech.com/Api/App/V1/App/CheckApp")
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .headers("id", id)
                .headers("Nonce", headers1[0])
                .headers("Signature", headers1[1])
                .headers("TimeStamp", headers1[2])
                .headers("Lng", lng)
                .params("appType", 1)
                .params("appKey", APPKEY)
                .params("packName", "com.inuker.zenithlithium")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        // A 200 is mapped to CheckappBean and passed on with the bean's own Code,
                        // so the caller must check that code, because any mapped body reaches
                        // onSuccess.
                        if (response.code() == 200) {
                            Log.e(TAG, "https://cloud.hlktech.com/Api/App/V1/App/CheckApp" + ",onSuccess，Info:" + response.body());
                            CheckappBean checkappBean = gsonInfo.fromJson(response.body(), CheckappBean.class);
                            httpHelperCallBack.onSuccess(checkappBean.getCode(), checkappBean);
                        } else {
                            Log.e(TAG, "https://cloud.hlktech.com/Api/App/V1/App/CheckApp" + ",response,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                    }
                });
    }


    // 获取用户绑定的设备列表
    public void bindDeviceWithProductKey(final BaseActivity baseActivity, final String lng,String aliURegion, final HttpHelperCallBack httpHelperCallBack) {
        // Fetches the user's bound device list behind the refresh-then-retry guard; the retry
        // passes the same region.
        if (HttpVolume.isTimeOutByToken()) {
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int code, Object object) {
                    baseActivity.loadingDialog.dismiss();
                    if (code == 1) {
                        bindDeviceWithProductKey(baseActivity, lng, aliURegion, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(code, (String) object);
                    }
                }

                @Override
                public void onError(int code, String info) {
                    httpHelperCallBack.onError(code, info);
                }
            });
        } else {
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            String[] headers1 = HttpVolume.getHttpParameter();
            int random = new Random().nextInt(9999);
            String id = random + "";
            // Both values come from shared preferences; the form carries whatever
            // getValueBySharedPreferences returns, including for a key that was never saved.
            String aliIdentity = DemoApplication.getInstance().getValueBySharedPreferences("aliidentityId");
            String App_keyID = DemoApplication.getInstance().getValueBySharedPreferences("appid");
            OkGo.<String>post("https://www.battery-portal.example/api/v2/Http2/GetUserBindList")
                    .tag(this)
                    .cacheMode(CacheMode.DEFAULT)
                    .headers("id", id)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", headers1[0])
                    .headers("Signature", headers1[1])
                    .headers("TimeStamp", headers1[2])
                    .headers("Lng", lng)
                    .params("aliURegion",aliURegion)
                    .params("aliIdentityId", aliIdentity)
                    .params("aId", App_keyID)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            if (response.code() == 200) {
                                Log.e(TAG, "https://www.battery-portal.example/api/v2/Http2/GetUserBindList" + ",onSuccess，Info:" + response.body());
                                HLKDeviceInfo hlkDeviceInfo = null;
                                try {
                                    hlkDeviceInfo = gsonInfo.fromJson(response.body(), HLKDeviceInfo.class);
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                }
                                if (hlkDeviceInfo == null) {
                                    httpHelperCallBack.onError(response.code(), response.message());
                                    return;
                                }
                                // The device list is passed with the server's Code unchecked, so
                                // onSuccess can carry a failure code; callers compare it to 1
                                // themselves.
                                httpHelperCallBack.onSuccess(hlkDeviceInfo.getCode(), hlkDeviceInfo);
                            } else {
                                Log.e(TAG, "https://www.battery-portal.example/api/v2/Http2/GetUserBindList" + ",response,code:" + response.code() + "，Info:" + response.message());
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        // A transport failure dismisses the dialog and is passed to the
                        // callback's onError.
                        @Override
                        public void onError(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    /**
     * code is the server Code on most paths, but the HTTP status for transport failures, non-200
     * replies, parse failures and the GPS calls' successes. object is a message String, the login
     * AuthCode, or a parsed bean, depending on the method.
     */
    public interface HttpHelperCallBack {
        /**
         * Callers cast object to the type the called method passes, such as ResultFirmwareInfo for
         * getFirmwareInfoByValue or String for the account calls.
         */
        void onSuccess(final int code, final Object object);

        /**
         * info is the server Message, OkGo's response message, or an exception message, and it can
         * be an empty string.
         */
        void onError(final int code, final String info);
    }
}
