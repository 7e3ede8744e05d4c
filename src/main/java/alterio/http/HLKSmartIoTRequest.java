/*
 * Wraps the app's account, profile, device-binding and app-setup calls to a cloud HTTP service as
 * asynchronous OkGo requests, each reporting back through a caller-supplied callback. Most
 * requests carry the Nonce, Signature and TimeStamp values from HilinkHttpVolume.getHttpParameter
 * or HttpVolume.getHttpParameter, plus fixed AppType and AccessId headers. Token-protected calls
 * add a Bearer header, and when the stored token is reported expired they first fetch a new one
 * and then re-run themselves with the same arguments. Most handlers treat HTTP 200 with a body
 * Code of 1 as success and send everything else to onError. State is shared through static fields:
 * userLogin stores tokens and login data that later Bearer calls read, getUserInfo replaces
 * HttpVolume.nowUserInfo, and gethttpurl rewrites host fields.
 */
package alterio.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.aliyun.iot.demo.R;
import com.aliyun.iot.ilop.demo.DemoApplication;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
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
import alterio.data.BaseUrlBean;
import alterio.data.CheckappBean;
import alterio.data.UserInfo;
import com.smart.hlkhttp.HilinkHttpVolume;

public class HLKSmartIoTRequest {
    /**
     * Log tag for every log line written here. It is an instance field, so the anonymous callbacks
     * read it through the enclosing singleton.
     */
    private String TAG = "HttpHelperByUser";
    /**
     * The single instance that getInstance hands out. It stays null until getInstance is first
     * called.
     */
    private static HLKSmartIoTRequest helper=null;
    /**
     * Gson used by the Gson-based parsers in getUserInfo, getAPPVersionByService,
     * listBindingByAccount, gethttpurl and initwithAppkey. It is assigned only inside getInstance,
     * so those parsers rely on getInstance having run at least once before their responses arrive.
     */
    private static Gson gsonInfo;
    /**
     * Creates the instance and the shared Gson in the same branch on the first call and returns
     * that same instance afterwards. After the first call both statics are therefore non-null
     * together.
     */
    public static HLKSmartIoTRequest getInstance(){
        if(helper==null){
            helper=new HLKSmartIoTRequest();
            gsonInfo = new Gson();
        }
        return helper;
    }

    //用户注册
    public void userRegister(final BaseActivity baseActivity, String account, String password, String smsCode,String countryCode, String appId, final HttpHelperCallBack httpHelperCallBack){
        // Registers an account with no Authorization header, so it does not depend on any stored
        // token. The dialog opened here is closed in both response handlers. The outcome reaches
        // the caller only through httpHelperCallBack, never through a return value.
        baseActivity.loadingDialog.showAndMsg("...");
        final String strMethodTag = HilinkHttpVolume.Register_User;
        // Signing values are generated fresh for each request. Indexes 0, 1 and 2 are read below,
        // so the returned array must hold at least three elements.
        String[] httpHeaderInfoData = HilinkHttpVolume.getHttpParameter();
        // Request Id: nextInt(9999) gives 0 to 9998 as an unpadded decimal string. For example, 42
        // becomes "42" and 1234 stays "1234".
        String strRandomId = "" + new Random().nextInt(9999);
        String strIdentityId = DemoApplication.getInstance().getValueBySharedPreferences("identityId");
        // tag(this) labels the request with the singleton. Cancelling by that tag through OkGo
        // therefore reaches every pending request issued from this class, not just this one.
        OkGo.<String>post(strMethodTag)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .headers("Id",strRandomId)//随机数
                .headers("Nonce",httpHeaderInfoData[0])//系统随机码
                .headers("Signature",httpHeaderInfoData[1])//签名值
                .headers("TimeStamp",httpHeaderInfoData[2])//客户端时间(服务器UTC时间)10位长度的字符串
                .headers("AppType","1")
                .headers("AccessId","YOUR_ACCESS_ID")
                .params("account",account)
                .params("password",password)
                .params("smsCode",smsCode)
                .params("countryCode",countryCode)
                .params("aId",appId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        // Only status 200 goes on to body parsing. Any other status that reaches
                        // onSuccess is passed to onError as that status plus the HTTP reason
                        // phrase.
                        if (response.code()==200){
                            try {
                                // If the body is not a JSON object, for example an HTML error
                                // page, this constructor throws JSONException. That exception is
                                // reported below as onError(200, parser message).
                                JSONObject jsonObject = new JSONObject(response.body());
                                Log.e(TAG, strMethodTag+",onSuccess，Info:"+ jsonObject);
                                // optInt yields 0 when Code is missing or not numeric, so such a
                                // body fails the code==1 test. For example, {"Message":"bad"} ends
                                // as onError(0, "bad").
                                int code =jsonObject.optInt("Code");
                                String message =jsonObject.optString("Message");
                                jsonObject.optString("Data");
                                // The service's own Code, not the HTTP status, decides success. On
                                // 1 the caller receives code 1 and the Message text as the payload
                                // object.
                                if (code==1){
                                    httpHelperCallBack.onSuccess(code,message);
                                }else {
                                    httpHelperCallBack.onError(code,message);
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                httpHelperCallBack.onError(response.code(),e.getMessage());
                            }
                        }else {
                            Log.e(TAG, strMethodTag+",response,code:" + response.code()+"，Info:"+ response.message());
                            httpHelperCallBack.onError(response.code(),response.message());
                            return;
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        // -1 is the code OkGo reports when no HTTP response arrived, such as when
                        // there is no network. On that path the caller only sees a network-error
                        // toast built from the wangluo_yichang string resource; httpHelperCallBack
                        // is not invoked.
                        if (response.code()==-1){
                            Toast.makeText(baseActivity, baseActivity.getResources().getString(R.string.wangluo_yichang), Toast.LENGTH_SHORT).show();
                            Log.e(TAG, strMethodTag+",onError,code:" + response.code());
                        }else {
                            Log.e(TAG, strMethodTag+",onError,code:" + response.code()+"，Info:"+ response.message());
                            httpHelperCallBack.onError(response.code(),response.message());
                            return;
                        }
                    }
                });
    }

    //重置密码（找回密码修改密码）
    public void passwordReset(final BaseActivity baseActivity, String account, String password, String smsCode, String comfimPassword, String appId, final HttpHelperCallBack httpHelperCallBack){
        // Resets a forgotten password without a token, using the same request shape and response
        // handling as userRegister. The new password and its confirmation go in as separate
        // fields, password and comfimPassword, and the SMS code is sent as smsCode.
        baseActivity.loadingDialog.showAndMsg("...");
        final String strMethodTag = HilinkHttpVolume.Find_Pwd;
        String[] httpHeaderInfoData = HilinkHttpVolume.getHttpParameter();
        String strRandomId = "" + new Random().nextInt(9999);
        String strIdentityId = DemoApplication.getInstance().getValueBySharedPreferences("identityId");
        // Posted to HilinkHttpVolume.Find_Pwd. The headers match userRegister: random Id, nonce,
        // signature, timestamp, AppType and AccessId.
        OkGo.<String>post(strMethodTag)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .headers("Id",strRandomId)//随机数
                .headers("Nonce",httpHeaderInfoData[0])//系统随机码
                .headers("Signature",httpHeaderInfoData[1])//签名值
                .headers("TimeStamp",httpHeaderInfoData[2])//客户端时间(服务器UTC时间)10位长度的字符串
                .headers("AppType","1")
                .headers("AccessId","YOUR_ACCESS_ID")
                .params("account",account)
                .params("password",password)
                .params("comfimPassword",comfimPassword)
                .params("smsCode",smsCode)
                .params("aId",appId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        if (response.code()==200){
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                Log.e(TAG, strMethodTag+",onSuccess，Info:"+ jsonObject);
                                int code =jsonObject.optInt("Code");
                                String message =jsonObject.optString("Message");
                                jsonObject.optString("Data");
                                // Code 1 means the reset was accepted, and Message becomes the
                                // payload. Any other Code goes to onError with the server's
                                // Message, including the 0 that optInt returns for a missing
                                // field.
                                if (code==1){
                                    httpHelperCallBack.onSuccess(code,message);
                                }else {
                                    httpHelperCallBack.onError(code,message);
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                httpHelperCallBack.onError(response.code(),e.getMessage());
                            }
                        }else {
                            Log.e(TAG, strMethodTag+",response,code:" + response.code()+"，Info:"+ response.message());
                            httpHelperCallBack.onError(response.code(),response.message());
                            return;
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        // As in userRegister, -1 only toasts and logs. Every other failure code
                        // reaches the callback.
                        if (response.code()==-1){
                            Toast.makeText(baseActivity, baseActivity.getResources().getString(R.string.wangluo_yichang), Toast.LENGTH_SHORT).show();
                            Log.e(TAG, strMethodTag+",onError,code:" + response.code());
                        }else {
                            Log.e(TAG, strMethodTag+",onError,code:" + response.code()+"，Info:"+ response.message());
                            httpHelperCallBack.onError(response.code(),response.message());
                            return;
                        }
                    }
                });
    }

    //修改密码
    public void changePwd(final BaseActivity baseActivity, final String strOldPwd, final String strNewPwd, final String strConfirmPwd, final String appid, final HttpHelperCallBack httpHelperCallBack){
        // The dialog is shown before the token check. On the refresh path it is dismissed in the
        // token callback and shown again by the recursive call, so each showing is paired with a
        // dismiss.
        baseActivity.loadingDialog.showAndMsg("...");
        // When HilinkHttpVolume reports the access token as expired, a new token is requested
        // first. A refresh result of 1 re-runs changePwd with the same arguments, which takes the
        // else branch once the token is no longer reported expired.
        if (HilinkHttpVolume.isTimeOutByToken()){
            HilinkHttpVolume.getNewToken(new HilinkHttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int code, Object o) {
                    // The dialog is closed before retrying because the recursive changePwd call
                    // opens it again at its first line.
                    baseActivity.loadingDialog.dismiss();
                    if (code == 1){//成功
                        changePwd(baseActivity,strOldPwd,strNewPwd,strConfirmPwd,appid,httpHelperCallBack);
                    }else {
                        // A refresh result other than 1 is passed on with its payload cast to
                        // String. The cast assumes the refresh callback supplies a String in that
                        // case.
                        httpHelperCallBack.onError(code, (String) o);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    //token 过期了 new
                    baseActivity.loadingDialog.dismiss();
                    // A failed refresh ends the operation, and the password request is never sent.
                    httpHelperCallBack.onError(code, msg);
                }
            });
        }else {
            // This endpoint is a fixed URL rather than a HilinkHttpVolume constant. The request is
            // signed with HttpVolume.getHttpParameter, while the expiry check and the Bearer value
            // come from HilinkHttpVolume.
            final String strMethodTag = "https://www.bms-cloud.example/api/v2/Http2/changepassword";
            String[] httpHeaderInfoData = HttpVolume.getHttpParameter();
            String strRandomId = "" + new Random().nextInt(9999);
            String strIdentityId = DemoApplication.getInstance().getValueBySharedPreferences("identityId");
            // Unlike the pre-login calls, this request is authorised by Bearer token and also
            // carries the random Id header.
            OkGo.<String>post(strMethodTag)
                    .tag(this)
                    .cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization","Bearer "+HilinkHttpVolume.Access_Token)//token
                    .headers("Id",strRandomId)//随机数
                    .headers("Nonce",httpHeaderInfoData[0])//系统随机码
                    .headers("Signature",httpHeaderInfoData[1])//签名值
                    .headers("TimeStamp",httpHeaderInfoData[2])//客户端时间(服务器UTC时间)10位长度的字符串
                    .headers("AppType","1")
                    .headers("AccessId","YOUR_ACCESS_ID")
                    .params("OldPassword",strOldPwd)//原密码
                    .params("NewPassword",strNewPwd)//新密码
                    .params("ComfimPassword",strConfirmPwd)//新密码确认
                    .params("aId",appid)//appId
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            if (response.code()==200){
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    Log.e(TAG, strMethodTag+",onSuccess，Info:"+ jsonObject);
                                    int code =jsonObject.optInt("Code");
                                    String message =jsonObject.optString("Message");
                                    jsonObject.optString("Data");
                                    // Code 1 confirms the change, and Message goes to the caller
                                    // as the payload.
                                    if (code==1){
                                        httpHelperCallBack.onSuccess(code,message);
                                    }else {
                                        httpHelperCallBack.onError(code,message);
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    httpHelperCallBack.onError(response.code(),e.getMessage());
                                }
                            }else {
                                Log.e(TAG, strMethodTag+",response,code:" + response.code()+"，Info:"+ response.message());
                                httpHelperCallBack.onError(response.code(),response.message());
                                return;
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            if (response.code()==-1){
                                Toast.makeText(baseActivity, baseActivity.getResources().getString(R.string.wangluo_yichang), Toast.LENGTH_SHORT).show();
                                Log.e(TAG, strMethodTag+",onError,code:" + response.code());
                            }else {
                                Log.e(TAG, strMethodTag+",onError,code:" + response.code()+"，Info:"+ response.message());
                                httpHelperCallBack.onError(response.code(),response.message());
                                return;
                            }
                        }
                    });
        }

    }

    //用户短信验证码获取
    public void sendVerifyCode(final BaseActivity baseActivity,String account,Boolean isRegister,String appId,final HttpHelperCallBack httpHelperCallBack){
        // Requests an SMS code for the account. isRegister selects the purpose sent as smsType,
        // and it must be non-null because the if statement unboxes it.
        baseActivity.loadingDialog.showAndMsg("...");
        final String strMethodTag = HilinkHttpVolume.Get_Code_SMS;
        // The initial empty value is always replaced by one of the two branches: true gives
        // "register" and false gives "findpwd".
        String smsType="";
        if (isRegister){
            smsType="register";
        }else {
            smsType="findpwd";
        }
        // Signed with HilinkHttpVolume like the other pre-login calls, with no Authorization
        // header, so the call works before any token is stored.
        String[] httpHeaderInfoData = HilinkHttpVolume.getHttpParameter();
        String strRandomId = "" + new Random().nextInt(9999);
        String strIdentityId = DemoApplication.getInstance().getValueBySharedPreferences("identityId");
        // aId goes as the last form field, after account and smsType.
        OkGo.<String>post(strMethodTag)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .headers("Id",strRandomId)//随机数
                .headers("Nonce",httpHeaderInfoData[0])//系统随机码
                .headers("Signature",httpHeaderInfoData[1])//签名值
                .headers("TimeStamp",httpHeaderInfoData[2])//客户端时间(服务器UTC时间)10位长度的字符串
                .headers("AppType","1")
                .headers("AccessId","YOUR_ACCESS_ID")
                .params("account",account)
                .params("smsType",smsType)
                .params("aId",appId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        if (response.code()==200){
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                Log.e(TAG, strMethodTag+",onSuccess，Info:"+ jsonObject);
                                int code =jsonObject.optInt("Code");
                                String message =jsonObject.optString("Message");
                                jsonObject.optString("Data");
                                // Code 1 means the server accepted the send request. Only Message
                                // is passed on as the payload.
                                if (code==1){
                                    httpHelperCallBack.onSuccess(code,message);
                                }else {
                                    httpHelperCallBack.onError(code,message);
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                httpHelperCallBack.onError(response.code(),e.getMessage());
                            }
                        }else {
                            Log.e(TAG, strMethodTag+",response,code:" + response.code()+"，Info:"+ response.message());
                            httpHelperCallBack.onError(response.code(),response.message());
                            return;
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        // With no response at all (-1), only the toast appears and the callback
                        // stays silent.
                        if (response.code()==-1){
                            Toast.makeText(baseActivity, baseActivity.getResources().getString(R.string.wangluo_yichang), Toast.LENGTH_SHORT).show();
                            Log.e(TAG, strMethodTag+",onError,code:" + response.code());
                        }else {
                            Log.e(TAG, strMethodTag+",onError,code:" + response.code()+"，Info:"+ response.message());
                            httpHelperCallBack.onError(response.code(),response.message());
                            return;
                        }
                    }
                });
    }

    //用户短信验证码验证
    public void verifySmsCode(final BaseActivity baseActivity,String account,String smsCode,final HttpHelperCallBack httpHelperCallBack){
        // Checks an SMS code for an account. Unlike the other account calls it sends no aId, and
        // the dialog shows an empty message.
        baseActivity.loadingDialog.showAndMsg("");
        final String strMethodTag = HilinkHttpVolume.Check_Code_SMS;
        String[] httpHeaderInfoData = HilinkHttpVolume.getHttpParameter();
        String strRandomId = "" + new Random().nextInt(9999);
        String strIdentityId = DemoApplication.getInstance().getValueBySharedPreferences("identityId");
        // Only account and smsCode are sent as form fields, under the same unauthenticated header
        // set as sendVerifyCode.
        OkGo.<String>post(strMethodTag)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .headers("Id",strRandomId)//随机数
                .headers("Nonce",httpHeaderInfoData[0])//系统随机码
                .headers("Signature",httpHeaderInfoData[1])//签名值
                .headers("TimeStamp",httpHeaderInfoData[2])//客户端时间(服务器UTC时间)10位长度的字符串
                .headers("AppType","1")
                .headers("AccessId","YOUR_ACCESS_ID")
                .params("account",account)
                .params("smsCode",smsCode)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        if (response.code()==200){
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                Log.e(TAG, strMethodTag+",onSuccess，Info:"+ jsonObject);
                                int code =jsonObject.optInt("Code");
                                String message =jsonObject.optString("Message");
                                jsonObject.optString("Data");
                                // The verdict comes from Code alone. Code 1 reports onSuccess(1,
                                // Message), and any other Code, such as the one returned for a
                                // wrong SMS code, reports onError with that Code and Message.
                                if (code==1){
                                    httpHelperCallBack.onSuccess(code,message);
                                }else {
                                    httpHelperCallBack.onError(code,message);
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                httpHelperCallBack.onError(response.code(),e.getMessage());
                            }
                        }else {
                            Log.e(TAG, strMethodTag+",response,code:" + response.code()+"，Info:"+ response.message());
                            httpHelperCallBack.onError(response.code(),response.message());
                            return;
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        if (response.code()==-1){
                            Toast.makeText(baseActivity, baseActivity.getResources().getString(R.string.wangluo_yichang), Toast.LENGTH_SHORT).show();
                            Log.e(TAG, strMethodTag+",onError,code:" + response.code());
                        }else {
                            Log.e(TAG, strMethodTag+",onError,code:" + response.code()+"，Info:"+ response.message());
                            httpHelperCallBack.onError(response.code(),response.message());
                            return;
                        }
                    }
                });
    }

    //用户登录
    public void userLogin(Boolean isLoading, final BaseActivity baseActivity,String strPhone,String password,String appId, final HttpHelperCallBack httpHelperCallBack){
        // isLoading decides whether a dialog is shown and must be non-null because of unboxing.
        // Both handlers call dismiss whether or not a dialog was shown here.
        if (isLoading){
            baseActivity.loadingDialog.showAndMsg("");
        }
        final String strMethodTag = HilinkHttpVolume.Login_User;
        String[] httpHeaderInfoData = HilinkHttpVolume.getHttpParameter();
        String strRandomId = "" + new Random().nextInt(9999);
        String strIdentityId = DemoApplication.getInstance().getValueBySharedPreferences("identityId");
        // Sends credentials with no token. A successful answer supplies the tokens that every
        // Bearer request in this class later sends.
        OkGo.<String>post(strMethodTag)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .headers("Id",strRandomId)//随机数
                .headers("Nonce",httpHeaderInfoData[0])//系统随机码
                .headers("Signature",httpHeaderInfoData[1])//签名值
                .headers("TimeStamp",httpHeaderInfoData[2])//客户端时间(服务器UTC时间)10位长度的字符串
                .headers("AppType","1")
                .headers("AccessId","YOUR_ACCESS_ID")
                .params("account",strPhone)
                .params("password",password)
                .params("aId",appId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        if (response.code()==200){
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                // Only Code is logged here. The full body, which carries the
                                // tokens, is not written to the log.
                                Log.e(TAG, strMethodTag+",onSuccess，Code:"+ jsonObject.optInt("Code"));
                                int code =jsonObject.optInt("Code");
                                String message =jsonObject.optString("Message");
                                // Data is read as text and parsed again below. org.json's
                                // optString returns a nested object's JSON text, or an empty
                                // string when Data is absent.
                                String data = jsonObject.optString("Data");
                                if (code==1){
                                    //data
                                    JSONObject dataobject = new JSONObject(data);
                                    String AuthCode = dataobject.optString("AuthCode");
                                    //token对象
                                    JSONObject token = dataobject.optJSONObject("Token");
                                    // Token is a nested object inside Data that holds the access
                                    // and refresh tokens and their expiry times.
                                    String AccessToken = token.optString("AccessToken");
                                    // optLong turns a missing or non-numeric expiry into 0, so
                                    // both expiry values are 0 when the server omits them.
                                    Long AccessTokenUtcExpires = token.optLong("AccessTokenUtcExpires");
                                    String RefreshToken = token.optString("RefreshToken");
                                    Long RefreshUtcExpires = token.optLong("RefreshUtcExpires");
                                    //token对象
                                    int usertype =dataobject.optInt("UType");
                                    int AppSkin =dataobject.optInt("AppSkin");
                                    String downurl = dataobject.optString("DownUrl");
                                    String identityId = dataobject.optString("IdentityId");
                                    int UId = dataobject.optInt("UId");
                                    // Persists three values in SharedPreferences: the download
                                    // URL, identityId and UId as a string (for example, 1057 is
                                    // stored as "1057"). The identityId lookups elsewhere in this
                                    // class read back the value saved here.
                                    DemoApplication.getInstance().saveValueBySharedPreferences("Push_APP_Upgradle_Url",downurl);
                                    DemoApplication.getInstance().saveValueBySharedPreferences("identityId",identityId);
                                    DemoApplication.getInstance().saveValueBySharedPreferences("UId","" + UId);

                                    // From here the login result is written to static fields. The
                                    // account goes to HttpVolume.NowLogin_Phone, the four token
                                    // values go to HilinkHttpVolume, and UType and UId go to
                                    // HttpVolume.
                                    HttpVolume.NowLogin_Phone = strPhone;
                                    //token
                                    HilinkHttpVolume.Access_Token = AccessToken;
                                    HilinkHttpVolume.Access_Token_Time = AccessTokenUtcExpires;
                                    HilinkHttpVolume.Refresh_Toek = RefreshToken;
                                    HilinkHttpVolume.Refresh_Toek_Time = RefreshUtcExpires;
                                    //logintype
                                    HttpVolume.iNowLoginType = usertype;
                                    HttpVolume.iUID = UId;

                                    Log.e(TAG, "onSuccess: 登录返回数据，UserTokenInfo:\n" +
                                            "Access_Token_Time:"+HttpVolume.Access_Token_Time+"\n" +
                                            "Refresh_Toek_Time:"+HttpVolume.Refresh_Toek_Time+"\n" +
                                            "iNowLoginType:"+HttpVolume.iNowLoginType+"\n" +
                                            "UId:"+HttpVolume.iUID
                                    );

                                    // Unlike the other calls, the success payload is the AuthCode
                                    // string from Data rather than Message. All state above is
                                    // stored before the caller is told.
                                    httpHelperCallBack.onSuccess(code,AuthCode);



                                }else {
                                    // A Code other than 1 leaves every stored value and preference
                                    // untouched.
                                    httpHelperCallBack.onError(code,message);
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                httpHelperCallBack.onError(response.code(),e.getMessage());
                            }
                        }else {
                            Log.e(TAG, strMethodTag+",response,code:" + response.code()+"，Info:"+ response.message());
                            httpHelperCallBack.onError(response.code(),response.message());
                            return;
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        if (response.code()==-1){
                            Toast.makeText(baseActivity, baseActivity.getResources().getString(R.string.wangluo_yichang), Toast.LENGTH_SHORT).show();
                            Log.e(TAG, strMethodTag+",onError,code:" + response.code());
                        }else {
                            Log.e(TAG, strMethodTag+",onError,code:" + response.code()+"，Info:"+ response.message());
                            httpHelperCallBack.onError(response.code(),response.message());
                            return;
                        }
                    }
                });
    }

    //用户登出
    public void userlogout(final BaseActivity baseActivity, final HttpHelperCallBack httpHelperCallBack){
        // Ends the session on the server without a prior token refresh. The current access and
        // refresh tokens are sent both as the Bearer header and as form fields, and the token
        // fields and preferences stay as they are afterwards.
        baseActivity.loadingDialog.showAndMsg("");
        final String strMethodTag = HilinkHttpVolume.Logout_User;
        String[] httpHeaderInfoData = HilinkHttpVolume.getHttpParameter();
        String strRandomId = "" + new Random().nextInt(9999);
        String strIdentityId = DemoApplication.getInstance().getValueBySharedPreferences("identityId");
        // Both form values are read from HilinkHttpVolume when the request is built, so they are
        // empty or null if no login has stored them.
        OkGo.<String>post(strMethodTag)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .headers("Authorization","Bearer "+HilinkHttpVolume.Access_Token)//token
                .headers("Id",strRandomId)//随机数
                .headers("Nonce",httpHeaderInfoData[0])//系统随机码
                .headers("Signature",httpHeaderInfoData[1])//签名值
                .headers("TimeStamp",httpHeaderInfoData[2])//客户端时间(服务器UTC时间)10位长度的字符串
                .headers("AppType","1")
                .headers("AccessId","YOUR_ACCESS_ID")
                .params("accessToken",HilinkHttpVolume.Access_Token)
                .params("refreshToken",HilinkHttpVolume.Refresh_Toek)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        if (response.code()==200){
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                Log.e(TAG, strMethodTag+",onSuccess，Info:"+ jsonObject);
                                int code =jsonObject.optInt("Code");
                                String message =jsonObject.optString("Message");
                                jsonObject.optString("Data");
                                // Code 1 confirms the logout, and Message is the payload.
                                if (code==1){
                                    httpHelperCallBack.onSuccess(code,message);
                                }else {
                                    httpHelperCallBack.onError(code,message);
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                httpHelperCallBack.onError(response.code(),e.getMessage());
                            }
                        }else {
                            Log.e(TAG, strMethodTag+",response,code:" + response.code()+"，Info:"+ response.message());
                            httpHelperCallBack.onError(response.code(),response.message());
                            return;
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        if (response.code()==-1){
                            Toast.makeText(baseActivity, baseActivity.getResources().getString(R.string.wangluo_yichang), Toast.LENGTH_SHORT).show();
                            Log.e(TAG, strMethodTag+",onError,code:" + response.code());
                        }else {
                            Log.e(TAG, strMethodTag+",onError,code:" + response.code()+"，Info:"+ response.message());
                            httpHelperCallBack.onError(response.code(),response.message());
                            return;
                        }
                    }
                });
    }

    //用户注销
    public void unregister(final BaseActivity baseActivity, final HttpHelperCallBack httpHelperCallBack){
        // Deletes the account identified only by the Bearer token. The request has headers and no
        // form fields.
        baseActivity.loadingDialog.showAndMsg("");
        final String strMethodTag = HilinkHttpVolume.Delete_User;
        String[] httpHeaderInfoData = HilinkHttpVolume.getHttpParameter();
        String strRandomId = "" + new Random().nextInt(9999);
        String strIdentityId = DemoApplication.getInstance().getValueBySharedPreferences("identityId");
        // Same signed header set as userlogout. Nothing local is changed by this method, whatever
        // the server answers.
        OkGo.<String>post(strMethodTag)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .headers("Authorization","Bearer "+HilinkHttpVolume.Access_Token)//token
                .headers("Id",strRandomId)//随机数
                .headers("Nonce",httpHeaderInfoData[0])//系统随机码
                .headers("Signature",httpHeaderInfoData[1])//签名值
                .headers("TimeStamp",httpHeaderInfoData[2])//客户端时间(服务器UTC时间)10位长度的字符串
                .headers("AppType","1")
                .headers("AccessId","YOUR_ACCESS_ID")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        if (response.code()==200){
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                Log.e(TAG, strMethodTag+",onSuccess，Info:"+ jsonObject);
                                int code =jsonObject.optInt("Code");
                                String message =jsonObject.optString("Message");
                                jsonObject.optString("Data");
                                // On Code 1 the caller receives Message. Clearing local data after
                                // deletion is left to the callback.
                                if (code==1){
                                    httpHelperCallBack.onSuccess(code,message);
                                }else {
                                    httpHelperCallBack.onError(code,message);
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                httpHelperCallBack.onError(response.code(),e.getMessage());
                            }
                        }else {
                            Log.e(TAG, strMethodTag+",response,code:" + response.code()+"，Info:"+ response.message());
                            httpHelperCallBack.onError(response.code(),response.message());
                            return;
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        if (response.code()==-1){
                            Toast.makeText(baseActivity, baseActivity.getResources().getString(R.string.wangluo_yichang), Toast.LENGTH_SHORT).show();
                            Log.e(TAG, strMethodTag+",onError,code:" + response.code());
                        }else {
                            Log.e(TAG, strMethodTag+",onError,code:" + response.code()+"，Info:"+ response.message());
                            httpHelperCallBack.onError(response.code(),response.message());
                            return;
                        }
                    }
                });
    }

    //通知服务器用户解绑设备
    public void notifyServerUnbindUser(String lng,String productKey,String deviceName, final HttpHelperCallBack httpHelperCallBack){
        // Tells the server that a device binding was removed. It has no activity parameter, so it
        // shows no dialog and no toast.
        final String strMethodTag = HilinkHttpVolume.UserUnbindDevice;
        String[] httpHeaderInfoData = HilinkHttpVolume.getHttpParameter();
        String strRandomId = "" + new Random().nextInt(9999);
        // The identityId that userLogin saved is sent as a form field together with productKey and
        // deviceName.
        String strIdentityId = DemoApplication.getInstance().getValueBySharedPreferences("identityId");
        // The lng argument is passed through unchanged as the Lng header.
        OkGo.<String>post(strMethodTag)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .headers("Authorization","Bearer "+HilinkHttpVolume.Access_Token)//token
                .headers("Id",strRandomId)//随机数
                .headers("Nonce",httpHeaderInfoData[0])//系统随机码
                .headers("Signature",httpHeaderInfoData[1])//签名值
                .headers("TimeStamp",httpHeaderInfoData[2])//客户端时间(服务器UTC时间)10位长度的字符串
                .headers("Lng",lng)
                .headers("AppType","1")
                .headers("AccessId","YOUR_ACCESS_ID")
                .params("productKey", productKey)
                .params("identityId", strIdentityId)
                .params("deviceName", deviceName)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response.code()==200){
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                Log.e(TAG, strMethodTag+",onSuccess，Info:"+ jsonObject);
                                int code =jsonObject.optInt("Code");
                                String message =jsonObject.optString("Message");
                                jsonObject.optString("Data");
                                if (code==1){
                                    httpHelperCallBack.onSuccess(code,message);
                                }else {
                                    httpHelperCallBack.onError(code,message);
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                httpHelperCallBack.onError(response.code(),e.getMessage());
                            }
                        }else {
                            Log.e(TAG, strMethodTag+",response,code:" + response.code()+"，Info:"+ response.message());
                            httpHelperCallBack.onError(response.code(),response.message());
                            return;
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // With no response (-1) this path only logs. The callback is called only
                        // for the other failure codes.
                        if (response.code()==-1){
                            Log.e(TAG, strMethodTag+",onError,code:" + response.code());
                        }else {
                            Log.e(TAG, strMethodTag+",onError,code:" + response.code()+"，Info:"+ response.message());
                            httpHelperCallBack.onError(response.code(),response.message());
                            return;
                        }
                    }
                });
    }

    //token 个人中心信息获取
    public void getUserInfo(final BaseActivity baseActivity, final HttpHelperCallBack httpHelperCallBack){
        // Here token expiry is checked through HttpVolume, not HilinkHttpVolume as in changePwd.
        // On a refresh result of 1 the method calls itself again with the same activity and
        // callback.
        if (HttpVolume.isTimeOutByToken()){
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int i, Object o) {
                    if (i == 1){//成功
                        // The retry shows no dialog of its own, because getUserInfo never opens
                        // one.
                        getUserInfo(baseActivity,httpHelperCallBack);
                    }else {
                        httpHelperCallBack.onError(i,(String)o);
                    }
                }

                @Override
                public void onError(int i, String s) {
                    httpHelperCallBack.onError(i,s);
                }
            });
        }else {
            // Fixed user-center URL, signed with HttpVolume.getHttpParameter and authorised with
            // HttpVolume.Access_Token. Unlike the HilinkHttpVolume calls, it sends no Id header.
            final String strMethodTag = "https://www.bms-cloud.example/api/v2/Http2/usercenter";
            String[] httpHeaderInfoData = HttpVolume.getHttpParameter();
            OkGo.<String>post(strMethodTag)
                    .tag(this)
                    .cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization","Bearer "+HttpVolume.Access_Token)//token
                    .headers("Nonce",httpHeaderInfoData[0])//系统随机码
                    .headers("Signature",httpHeaderInfoData[1])//签名值
                    .headers("TimeStamp",httpHeaderInfoData[2])//客户端时间(服务器UTC时间)10位长度的字符串
                    .headers("AppType","1")
                    .headers("AccessId","YOUR_ACCESS_ID")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // getUserInfo opens no dialog itself, so these dismiss calls close one
                            // the caller may have opened.
                            baseActivity.loadingDialog.dismiss();
                            if (response.code()==200){
                                // The previous profile is cleared as soon as a 200 arrives, before
                                // parsing. A failed parse or a Code other than 1 therefore leaves
                                // HttpVolume.nowUserInfo cleared rather than holding old data.
                                HttpVolume.nowUserInfo.clearData();
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    Log.e(TAG, strMethodTag+",onSuccess，Info:"+ jsonObject);
                                    int code =jsonObject.optInt("Code");
                                    String message =jsonObject.optString("Message");
                                    // Data is taken as JSON text, since optString turns a nested
                                    // object into its text, so that Gson can map it onto UserInfo.
                                    String strData = jsonObject.optString("Data");
                                    // On Code 1 the parsed profile replaces the cleared one. The
                                    // callback is deferred to loadBitmap, which fires it only
                                    // after the avatar image is attached.
                                    if (code==1){
                                        //存储个人中心数据 --
                                        HttpVolume.nowUserInfo = gsonInfo.fromJson(strData,UserInfo.class);
                                        //回调
                                        loadBitmap(HttpVolume.nowUserInfo.getAvatar(),httpHelperCallBack,code,message);
                                    }else {
                                        httpHelperCallBack.onError(code,message);
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    httpHelperCallBack.onError(response.code(),e.getMessage());
                                }
                            }else {
                                Log.e(TAG, strMethodTag+",response,code:" + response.code()+"，Info:"+ response.message());
                                httpHelperCallBack.onError(response.code(),response.message());
                                return;
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            if (response.code()==-1){
                                Toast.makeText(baseActivity, baseActivity.getResources().getString(R.string.wangluo_yichang), Toast.LENGTH_SHORT).show();
                                Log.e(TAG, strMethodTag+",onError,code:" + response.code());
                            }else {
                                Log.e(TAG, strMethodTag+",onError,code:" + response.code()+"，Info:"+ response.message());
                                httpHelperCallBack.onError(response.code(),response.message());
                                return;
                            }
                        }
                    });
        }
    }

    /**
     * Fetches the avatar at urlPath on a new plain thread, stores the bitmap into
     * HttpVolume.nowUserInfo, then calls onSuccess(code, message). The callback therefore runs on
     * that worker thread, not the one that delivered the HTTP response. Any view work inside it
     * has to be moved to the main thread.
     */
    private void loadBitmap(final String urlPath, final HttpHelperCallBack httpHelperCallBack, final int code, final String message) {
        //读取网络图片
        new Thread(){
            @Override
            public void run() {
                super.run();
                // The bitmap stays null if decoding fails, because decodeStream returns null for
                // bytes it cannot decode; the check further down then supplies the default image.
                Bitmap bitmap = null;
                try {
                    URL url = new URL(urlPath);
                    // The avatar is fetched through a direct HttpURLConnection rather than OkGo,
                    // so none of the signing or token headers are sent with it.
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                }catch (MalformedURLException e) {
                    e.printStackTrace();
                    // Both exception branches load the bundled user_logo drawable, so the profile
                    // always ends up with a bitmap.
                    bitmap = BitmapFactory.decodeResource(DemoApplication.getInstance().getResources(), R.drawable.user_logo);
                }catch (IOException e) {
                    e.printStackTrace();
                    bitmap = BitmapFactory.decodeResource(DemoApplication.getInstance().getResources(), R.drawable.user_logo);
                }
                // Covers a connection that succeeded but returned content that does not decode,
                // for example an HTML page instead of an image.
                if (bitmap == null){
                    bitmap = BitmapFactory.decodeResource(DemoApplication.getInstance().getResources(), R.drawable.user_logo);
                }
                // The bitmap is set before the callback, so the caller can read it from
                // HttpVolume.nowUserInfo as soon as onSuccess fires.
                HttpVolume.nowUserInfo.setBitmap(bitmap);
                httpHelperCallBack.onSuccess(code,message);
            }
        }.start();
    }

    //个人中心信息提交
    public void edUserInfo(final BaseActivity baseActivity,File fileIcon, final String displayName, final String remark, final HttpHelperCallBack httpHelperCallBack){
        // Uploads profile edits. The token check and retry go through HttpVolume as in
        // getUserInfo, with changePwd's order of dismissing the dialog before the recursive call
        // shows it again.
        baseActivity.loadingDialog.showAndMsg("请稍后...");
        if (HttpVolume.isTimeOutByToken()){
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int i, Object o) {
                    baseActivity.loadingDialog.dismiss();
                    if (i == 1){//成功
                        // fileIcon is not declared final but is never reassigned. Being
                        // effectively final is what lets the anonymous callback capture it.
                        edUserInfo(baseActivity,fileIcon,displayName,remark,httpHelperCallBack);
                    }else {
                        httpHelperCallBack.onError(i,(String)o);
                    }
                }

                @Override
                public void onError(int i, String s) {
                    //token 过期了 new
                    baseActivity.loadingDialog.dismiss();
                    httpHelperCallBack.onError(i,s);
                }
            });
        }else {
            // A fixed URL, authorised with HttpVolume.Access_Token and sent without an Id header,
            // the same as the user-center call.
            final String strMethodTag = "https://www.bms-cloud.example/api/v2/Http2/useredition";
            String[] httpHeaderInfoData = HttpVolume.getHttpParameter();
            OkGo.<String>post(strMethodTag)
                    .tag(this)
                    .cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization","Bearer "+HttpVolume.Access_Token)//token
                    .headers("Nonce",httpHeaderInfoData[0])//系统随机码
                    .headers("Signature",httpHeaderInfoData[1])//签名值
                    .headers("TimeStamp",httpHeaderInfoData[2])//客户端时间(服务器UTC时间)10位长度的字符串
                    .headers("AppType","1")
                    .headers("AccessId","YOUR_ACCESS_ID")
                    .params("file",fileIcon)
                    .params("DisplayName",displayName)
                    .params("Remark",remark)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            if (response.code()==200){
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    Log.e(TAG, strMethodTag+",onSuccess，Info:"+ jsonObject);
                                    int code =jsonObject.optInt("Code");
                                    String message =jsonObject.optString("Message");
                                    // This handler reads no Data field. Code 1 reports Message as
                                    // the payload.
                                    if (code==1){
                                        httpHelperCallBack.onSuccess(code,message);
                                    }else {
                                        httpHelperCallBack.onError(code,message);
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    httpHelperCallBack.onError(response.code(),e.getMessage());
                                }
                            }else {
                                Log.e(TAG, strMethodTag+",response,code:" + response.code()+"，Info:"+ response.message());
                                httpHelperCallBack.onError(response.code(),response.message());
                                return;
                            }
                        }

                        // Unlike most handlers, this onError has no -1 special case. Every
                        // failure, including no response, is forwarded to the callback, and no
                        // toast is shown.
                        @Override
                        public void onError(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            Log.e(TAG, strMethodTag+",onError,code:" + response.code()+"，Info:"+ response.message());
                            httpHelperCallBack.onError(response.code(),response.message());
                        }
                    });
        }

    }

    /**
     * The callback contract used by most methods here. onSuccess receives the service Code or an
     * HTTP status plus a payload whose type depends on the method: a Message string, the AuthCode,
     * a parsed bean or the raw body.
     */
    public interface HttpHelperCallBack {
        /**
         * Callers must cast o to the type the calling method supplies. For example,
         * listBindingByAccount passes an HLKDeviceInfo and changedevicename passes the body
         * String.
         */
        void onSuccess(int code, Object o);

        /**
         * code is either the service's Code or an HTTP status. -1 can arrive from handlers that
         * forward OkGo failures without checking for it, such as edUserInfo and
         * bindDeviceWithProductKey.
         */
        void onError(int code, String msg);

    }

    /**
     * 服务接口回调
     */
    public interface HttpHelperResponseCallBack {
        /**
         * A variant whose success hands over the raw OkGo Response, so the implementer reads
         * status and body itself.
         */
        void onSuccess(int code, Response<String> response);

        void onError(int code, String msg);

    }



    /**
     * 服务接口回调
     */
    public interface HttpHelperUrlCallBack {
        /**
         * A variant whose success payload is a URL string.
         */
        void onSuccess(int code, String url);

        void onError(int code, String msg);
    }

    /**
     * 服务接口回调
     */
    public interface HttpHelperFileCallBack {
        /**
         * Used by downloadfile. onSuccess receives the saved File with the constant code 200.
         */
        void onSuccess(int code, File file);

        /**
         * Receives the HTTP status and the exception message of a failed download.
         */
        void onError(int code, String msg);
    }

    //获取APP版本
    public void getAPPVersionByService(final BaseActivity baseActivity, final HttpHelperCallBack httpHelperCallBack){
        // Fetches app version information under the HttpVolume token, with the same
        // refresh-then-retry step as getUserInfo.
        if (HttpVolume.isTimeOutByToken()){
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int i, Object o) {
                    // This method never opens a dialog itself, so the dismiss calls act on
                    // whatever dialog the activity is showing.
                    baseActivity.loadingDialog.dismiss();
                    if (i == 1){//成功
                        getAPPVersionByService(baseActivity,httpHelperCallBack);
                    }else {
                        httpHelperCallBack.onError(i,(String)o);
                    }
                }

                @Override
                public void onError(int i, String s) {
                    //token 过期了 new
                    baseActivity.loadingDialog.dismiss();
                    httpHelperCallBack.onError(i,s);
                }
            });
        }else {
            // Fixed version URL, signed with HttpVolume.getHttpParameter and sent with
            // HttpVolume.Access_Token and no Id header.
            final String strMethodTag = "https://www.bms-cloud.example/api/v2/Http2/GetAppVersions";
            String[] httpHeaderInfoData = HttpVolume.getHttpParameter();
            OkGo.<String>post(strMethodTag)
                    .tag(this)
                    .cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization","Bearer "+HttpVolume.Access_Token)//token
                    .headers("Nonce",httpHeaderInfoData[0])//系统随机码
                    .headers("Signature",httpHeaderInfoData[1])//签名值
                    .headers("TimeStamp",httpHeaderInfoData[2])//客户端时间(服务器UTC时间)10位长度的字符串
                    .headers("AppType","1")
                    .headers("AccessId","YOUR_ACCESS_ID")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            if (response.code()==200){

                                Log.e(TAG, strMethodTag+",onSuccess，Info:"+ response.body());
                                // The body is parsed with Gson instead of org.json. A malformed
                                // body is caught as JsonParseException and leaves newAppInfoCache
                                // null, and an empty body also yields null.
                                NewAppInfoCache newAppInfoCache = null;
                                try {
                                    newAppInfoCache = gsonInfo.fromJson(response.body(), NewAppInfoCache.class);
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                }
                                // A null result, from a parse failure or an empty body, is
                                // reported as onError with the HTTP status and reason phrase, for
                                // example 200 and the server's phrase.
                                if (newAppInfoCache == null) {
                                    httpHelperCallBack.onError(response.code(), response.message());
                                    return;
                                }
                                if (newAppInfoCache.getCode() == 1){
                                    // On Code 1 the whole parsed object is the payload, so callers
                                    // cast o to NewAppInfoCache to read the version data.
                                    httpHelperCallBack.onSuccess(newAppInfoCache.getCode(),newAppInfoCache);
                                }else {
                                    // getMessage is converted to text with toString, or replaced
                                    // by an empty string when null. This branch therefore never
                                    // hands onError a null message.
                                    String strMes = "";
                                    if (newAppInfoCache.getMessage() != null)
                                        strMes = newAppInfoCache.getMessage().toString();
                                    httpHelperCallBack.onError(newAppInfoCache.getCode(),strMes);
                                    return;
                                }

                            }else {
                                Log.e(TAG, strMethodTag+",response,code:" + response.code()+"，Info:"+ response.message());
                                httpHelperCallBack.onError(response.code(),response.message());
                                return;
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            if (response.code()==-1){
                                Toast.makeText(baseActivity, baseActivity.getResources().getString(R.string.wangluo_yichang), Toast.LENGTH_SHORT).show();
                                Log.e(TAG, strMethodTag+",onError,code:" + response.code());
                            }else {
                                Log.e(TAG, strMethodTag+",onError,code:" + response.code()+"，Info:"+ response.message());
                                httpHelperCallBack.onError(response.code(),response.message());
                                return;
                            }
                        }
                    });
        }

    }

    //固件下载
    public void downloadfile(final BaseActivity baseActivity,String url,String filename, String filepath, final HttpHelperFileCallBack httpHelperCallBack){

        // Downloads url with a plain GET and no signing or token headers. The target directory and
        // file name are the two constants passed to FileCallback.
        OkGo.<File>get(url)
                .execute(new FileCallback("/storage/emulated/0/Android/data/com.example.bms/files","examplebms.bin") {  //文件下载时，可以指定下载的文件目录和文件名
                    @Override
                    public void onSuccess(Response<File> response) {
                        // response.body() is the saved File. Its name, followed by 下载成功, is shown
                        // in a toast on the passed activity.
                        File file = response.body();
                        Toast.makeText(baseActivity,file.getName()+"下载成功",Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "onSuccess: 固件数据");
                        // The success code is the constant 200, not a status read from the
                        // response.
                        httpHelperCallBack.onSuccess(200,file);
                    }

                    @Override
                    public void onError(Response<File> response) {
                        // super.onError runs first. The message then comes from the exception
                        // attached to the failed response and is passed on with the response's
                        // code.
                        super.onError(response);
                        String msg = response.getException().getMessage();
                        Log.e(TAG, "onSuccess: 固件数据----");
                        httpHelperCallBack.onError(response.code(),msg);
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // fraction runs from 0 to 1 as bytes arrive. For example, it is 0.25 after
                        // a quarter of a file whose length is known.
                        float progres = progress.fraction;
                        Log.e(TAG, "onSuccess: 固件数据++++");
                    }
                });
    }

    //绑定设备 productkey
    public void bindDeviceWithProductKey(final BaseActivity baseActivity, String lngheader, String productkey, String devicename, final HttpHelperCallBack httpHelperCallBack){
        // Binds a product key and device name to the logged-in account, refreshing the
        // HilinkHttpVolume token first when it is reported expired and retrying on a result of 1.
        if (HilinkHttpVolume.isTimeOutByToken()){
            HilinkHttpVolume.getNewToken(new HilinkHttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int i, Object o) {
                    // bindDeviceWithProductKey never opens a dialog, so this dismiss closes one
                    // the caller opened before retrying.
                    baseActivity.loadingDialog.dismiss();
                    if (i == 1){//成功
                        bindDeviceWithProductKey(baseActivity,lngheader,productkey,devicename,httpHelperCallBack);
                    }else {
                        httpHelperCallBack.onError(i,(String)o);
                    }
                }

                @Override
                public void onError(int i, String s) {
                    //token 过期了 new
                    httpHelperCallBack.onError(i,s);
                }
            });
        }else {
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            final String strMethodTag = HilinkHttpVolume.UserBindDevice;
            String[] httpHeaderInfoData = HilinkHttpVolume.getHttpParameter();
            String strRandomId = "" + new Random().nextInt(9999);
            String strIdentityId = DemoApplication.getInstance().getValueBySharedPreferences("identityId");
            // Posted to HilinkHttpVolume.UserBindDevice with the caller's Lng header. compulsion
            // is always sent as true.
            OkGo.<String>post(strMethodTag)
                    .tag(this)
                    .cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization","Bearer "+HilinkHttpVolume.Access_Token)//token
                    .headers("Id",strRandomId)//随机数
                    .headers("Nonce",httpHeaderInfoData[0])//系统随机码
                    .headers("Signature",httpHeaderInfoData[1])//签名值
                    .headers("TimeStamp",httpHeaderInfoData[2])//客户端时间(服务器UTC时间)10位长度的字符串
                    .headers("Lng",lngheader)
                    .headers("AppType","1")
                    .headers("AccessId","YOUR_ACCESS_ID")
                    .params("productKey",productkey)
                    .params("deviceName",devicename)
                    .params("compulsion",true)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            if (response.code()==200){
                                Log.e(TAG, strMethodTag+",onSuccess，Info:"+ response.body());
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    int code =jsonObject.optInt("Code");
                                    String message =jsonObject.optString("Message");
                                    // Success reports the HTTP status and reason phrase, for
                                    // example onSuccess(200, "OK"), rather than the body's Code
                                    // and Message. Only a Code other than 1 uses the body values,
                                    // in onError.
                                    if (code==1){
                                        httpHelperCallBack.onSuccess(response.code(),response.message());
                                    }else {
                                        httpHelperCallBack.onError(code,message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    httpHelperCallBack.onError(response.code(),e.getMessage());
                                }

                            }else {
                                Log.e(TAG, strMethodTag+",response,code:" + response.code()+"，Info:"+ response.message());
                                httpHelperCallBack.onError(response.code(),response.message());
                                return;
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            // Every transport failure, including -1, goes straight to the callback
                            // without a toast.
                            httpHelperCallBack.onError(response.code(),response.message());
                        }
                    });
        }
    }

    //修改设备名称
    public void changedevicename(final String lngheader, String productkey, String devicename, String nickname, final HttpHelperCallBack httpHelperCallBack){
        // Renames a device with no activity involved, so there is no dialog. The token refresh
        // follows the same retry-on-1 pattern with the same arguments.
        if (HilinkHttpVolume.isTimeOutByToken()){
            HilinkHttpVolume.getNewToken(new HilinkHttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int i, Object o) {
                    if (i == 1){//成功
                        changedevicename(lngheader,productkey,devicename,nickname,httpHelperCallBack);
                    }else {
                        httpHelperCallBack.onError(i,(String)o);
                    }
                }

                @Override
                public void onError(int i, String s) {
                    //token 过期了 new
                    httpHelperCallBack.onError(i,s);
                }
            });
        }else {
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            final String strMethodTag = HilinkHttpVolume.SetDeviceNickNameWithIotId;
            String[] httpHeaderInfoData = HilinkHttpVolume.getHttpParameter();
            String strRandomId = "" + new Random().nextInt(9999);
            String strIdentityId = DemoApplication.getInstance().getValueBySharedPreferences("identityId");
            // The stored identityId is sent with productKey, deviceName and nickName to
            // HilinkHttpVolume.SetDeviceNickNameWithIotId.
            OkGo.<String>post(strMethodTag)
                    .tag(this)
                    .cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization","Bearer "+HilinkHttpVolume.Access_Token)//token
                    .headers("Id",strRandomId)//随机数
                    .headers("Nonce",httpHeaderInfoData[0])//系统随机码
                    .headers("Signature",httpHeaderInfoData[1])//签名值
                    .headers("TimeStamp",httpHeaderInfoData[2])//客户端时间(服务器UTC时间)10位长度的字符串
                    .headers("Lng",lngheader)
                    .headers("AppType","1")
                    .headers("AccessId","YOUR_ACCESS_ID")
                    .params("productKey",productkey)
                    .params("identityId",strIdentityId)
                    .params("deviceName",devicename)
                    .params("nickName",nickname)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // The body is not parsed. Any 200 response, whatever its Code, goes to
                            // onSuccess as the raw body string, so the caller has to read Code
                            // itself.
                            if (response.code()==200){
                                Log.e(TAG, strMethodTag+",onSuccess，Info:"+ response.body());
                                httpHelperCallBack.onSuccess(response.code(),response.body());
                            }else {
                                Log.e(TAG, strMethodTag+",response,code:" + response.code()+"，Info:"+ response.message());
                                httpHelperCallBack.onError(response.code(),response.message());
                                return;
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            httpHelperCallBack.onError(response.code(),response.message());
                        }
                    });
        }
    }

    //读取设备列表
    public void listBindingByAccount(final BaseActivity baseActivity, String lngheader, final HttpHelperCallBack httpHelperCallBack){
        // Lists the devices bound under the stored identityId, after the usual HilinkHttpVolume
        // expiry check and retry.
        if (HilinkHttpVolume.isTimeOutByToken()){
            HilinkHttpVolume.getNewToken(new HilinkHttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int i, Object o) {
                    // As in bindDeviceWithProductKey, this closes a dialog the caller may have
                    // opened before the retry.
                    baseActivity.loadingDialog.dismiss();
                    if (i == 1){//成功
                        listBindingByAccount(baseActivity,lngheader,httpHelperCallBack);
                    }else {
                        httpHelperCallBack.onError(i,(String)o);
                    }
                }

                @Override
                public void onError(int i, String s) {
                    //token 过期了 new
                    httpHelperCallBack.onError(i,s);
                }
            });
        }else {
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            final String strMethodTag = HilinkHttpVolume.UserDeviceList;
            String[] httpHeaderInfoData = HilinkHttpVolume.getHttpParameter();
            String strRandomId = "" + new Random().nextInt(9999);
            String strIdentityId = DemoApplication.getInstance().getValueBySharedPreferences("identityId");
            OkGo.<String>post(strMethodTag)
                    .tag(this)
                    .cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization","Bearer "+HilinkHttpVolume.Access_Token)//token
                    .headers("Id",strRandomId)//随机数
                    .headers("Nonce",httpHeaderInfoData[0])//系统随机码
                    .headers("Signature",httpHeaderInfoData[1])//签名值
                    .headers("TimeStamp",httpHeaderInfoData[2])//客户端时间(服务器UTC时间)10位长度的字符串
                    .headers("Lng",lngheader)
                    .headers("AppType","1")
                    .headers("AccessId","YOUR_ACCESS_ID")
                    .params("identityId",strIdentityId)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            if (response.code()==200){
                                Log.e(TAG, strMethodTag+",onSuccess，Info:"+ response.body());
                                // Gson maps the whole body onto HLKDeviceInfo. A
                                // JsonParseException or an empty body leaves it null, which the
                                // next check reports as onError with the HTTP status.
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
                                // Any parsed body is reported through onSuccess with its own Code.
                                // A Code of 0, for example, arrives as onSuccess(0, info), so
                                // callers have to check the code before using the list.
                                httpHelperCallBack.onSuccess(hlkDeviceInfo.getCode(),hlkDeviceInfo);
                            }else {
                                Log.e(TAG, strMethodTag+",response,code:" + response.code()+"，Info:"+ response.message());
                                httpHelperCallBack.onError(response.code(),response.message());
                                return;
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            baseActivity.loadingDialog.dismiss();
                            httpHelperCallBack.onError(response.code(),response.message());
                        }
                    });
        }
    }

    //地址分流
    public void gethttpurl(String lngheader, final HttpHelperCallBack httpHelperCallBack){

        // Resolves service hosts from a separate route endpoint. It is signed by
        // getHttpParameterhttpurl with its own AccessId, and sends no token and no AppType header.
        String[] httpHeaderInfoData = HilinkHttpVolume.getHttpParameterhttpurl();
        String strRandomId = "" + new Random().nextInt(9999);
        String strIdentityId = DemoApplication.getInstance().getValueBySharedPreferences("identityId");
        // The route URL is fixed and repeated in the log lines below. Sn is sent empty, and RType
        // and PType are both 2.
        OkGo.<String>post("https://route.bms-cloud.example/api/v1/Urls/GetHost")
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .headers("id",strRandomId)//随机数
                .headers("Nonce",httpHeaderInfoData[0])//系统随机码
                .headers("Signature",httpHeaderInfoData[1])//签名值
                .headers("TimeStamp",httpHeaderInfoData[2])//客户端时间(服务器UTC时间)10位长度的字符串
                .headers("AccessId","YOUR_ROUTE_ACCESS_ID")
                .params("Sn","")
                .params("RType",2)
                .params("PType",2)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response.code()==200){
                            Log.e(TAG, "https://route.bms-cloud.example/api/v1/Urls/GetHost"+",onSuccess，Info:"+ response.body());
                            BaseUrlBean baseUrlBean = null;
                            try {
                                baseUrlBean = gsonInfo.fromJson(response.body(), BaseUrlBean.class);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            if (baseUrlBean == null) {
                                httpHelperCallBack.onError(response.code(), response.message());
                                return;
                            }
                            // Host fields change only when Code is 1 and Data is present. Whenever
                            // a bean was parsed, the callback fires with its Code, success or not.
                            if (baseUrlBean.getCode() == 1){
                                if (baseUrlBean.getData() != null){

                                    // Entries are picked by position, not searched. Index 1
                                    // becomes HttpVolume.host_TAG only if its UType is 2, and
                                    // index 2 becomes HilinkHttpVolume.BASE_URL_TAG only if its
                                    // UType is 3; index 0 is not read, so Data needs at least
                                    // three entries. For example,
                                    // [{UType:1},{UType:2,Url:A},{UType:3,Url:B}] sets A and B.
                                    if (baseUrlBean.getData().get(1).getUType() == 2){
                                        HttpVolume.host_TAG =  baseUrlBean.getData().get(1).getUrl();

                                    }
                                    if (baseUrlBean.getData().get(2).getUType() == 3){
                                        HilinkHttpVolume.BASE_URL_TAG = baseUrlBean.getData().get(2).getUrl();

                                    }
                                }
                            }
                            httpHelperCallBack.onSuccess(baseUrlBean.getCode(),baseUrlBean);
                        }else {
                            Log.e(TAG, "https://route.bms-cloud.example/api/v1/Urls/GetHost"+",response,code:" + response.code()+"，Info:"+ response.message());
                            httpHelperCallBack.onError(response.code(),response.message());
                            return;
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        httpHelperCallBack.onError(response.code(),response.message());

                    }
                });
    }

    //APP 云端信息获取（初始化）
    public void initwithAppkey(final BaseActivity baseActivity,String lngheader, final HttpHelperCallBack httpHelperCallBack){
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // Asks the CheckApp endpoint for this app's cloud settings, identifying the app by its
        // Android package name. No token is needed.
        final String strMethodTag = HilinkHttpVolume.CheckApp;
        String[] httpHeaderInfoData = HilinkHttpVolume.getHttpParameter();
        String strRandomId = "" + new Random().nextInt(9999);
        String strIdentityId = DemoApplication.getInstance().getValueBySharedPreferences("identityId");
        OkGo.<String>post(strMethodTag)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .headers("Id",strRandomId)//随机数
                .headers("Nonce",httpHeaderInfoData[0])//系统随机码
                .headers("Signature",httpHeaderInfoData[1])//签名值
                .headers("TimeStamp",httpHeaderInfoData[2])//客户端时间(服务器UTC时间)10位长度的字符串
                .headers("Lng",lngheader)
                .headers("AppType","1")
                .headers("AccessId","YOUR_ACCESS_ID")
                .params("packName", DemoApplication.getInstance().getPackageName())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                        if (response.code()==200){
                            Log.e(TAG, strMethodTag+",onSuccess，Info:"+ response.body());
                            // The parsed CheckappBean goes to onSuccess with its own Code, so
                            // callers judge success by that code rather than by which method
                            // fired.
                            CheckappBean checkappBean = gsonInfo.fromJson(response.body(),CheckappBean.class);

                            httpHelperCallBack.onSuccess(checkappBean.getCode(),checkappBean);
                        }else {
                            Log.e(TAG, strMethodTag+",response,code:" + response.code()+"，Info:"+ response.message());
                            httpHelperCallBack.onError(response.code(),response.message());
                            return;
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On failure only the dialog is dismissed, and the callback receives
                        // nothing on this path.
                        baseActivity.loadingDialog.dismiss();
                    }
                });
    }

    //获取物模型Tsl信息 --productkey
    public void GetTslByProducyKey(final BaseActivity baseActivity,String lngheader, String pkey, String ID, final HttpHelperCallBack back){
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // Requests the thing-model data for product key pkey. Two headers are set: a lowercase id
        // with the random number, and an Id with the caller's ID.
        final String strMethodTag = HilinkHttpVolume.GetTslByProducyKey;
        String[] httpHeaderInfoData = HilinkHttpVolume.getHttpParameter();
        String strRandomId = "" + new Random().nextInt(9999);
        String strIdentityId = DemoApplication.getInstance().getValueBySharedPreferences("identityId");
        OkGo.<String>post(strMethodTag)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .headers("id",strRandomId)//随机数
                .headers("Nonce",httpHeaderInfoData[0])//系统随机码
                .headers("Signature",httpHeaderInfoData[1])//签名值
                .headers("TimeStamp",httpHeaderInfoData[2])//客户端时间(服务器UTC时间)10位长度的字符串
                .headers("Lng",lngheader)
                .headers("Id",ID)
                .headers("AppType","1")
                .headers("AccessId","YOUR_ACCESS_ID")
                .params("ProductKey", pkey)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Both handlers only close the dialog. The response body is not read here.
                        baseActivity.loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                    }
                });
    }

    //获取属性 GetProperties
    public void GetProperties(final BaseActivity baseActivity,String lngheader,String pkey, String ID, String dname, final HttpHelperCallBack back){
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // Reads the properties of device dname under product pkey. It uses the same headers as
        // GetTslByProducyKey, with DeviceName added as a form field.
        final String strMethodTag = HilinkHttpVolume.GetProperties;
        String[] httpHeaderInfoData = HilinkHttpVolume.getHttpParameter();
        String strRandomId = "" + new Random().nextInt(9999);
        String strIdentityId = DemoApplication.getInstance().getValueBySharedPreferences("identityId");
        OkGo.<String>post(strMethodTag)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .headers("id",strRandomId)//随机数
                .headers("Nonce",httpHeaderInfoData[0])//系统随机码
                .headers("Signature",httpHeaderInfoData[1])//签名值
                .headers("TimeStamp",httpHeaderInfoData[2])//客户端时间(服务器UTC时间)10位长度的字符串
                .headers("Lng",lngheader)
                .headers("Id",ID)
                .headers("AppType","1")
                .headers("AccessId","YOUR_ACCESS_ID")
                .params("ProductKey",pkey)
                .params("DeviceName",dname)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // As in GetTslByProducyKey, the handlers only close the dialog.
                        baseActivity.loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                    }
                });
    }

    //设置属性 SetProperties
    public void SetProperties(final BaseActivity baseActivity,String lngheader,String pkey, String ID, String dname, String items, final HttpHelperCallBack back){
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // Writes properties to device dname. items travels as a single form field named Items, and
        // this request carries neither the AppType nor the AccessId header that the other calls
        // send.
        final String strMethodTag = HilinkHttpVolume.SetProperties;
        String[] httpHeaderInfoData = HilinkHttpVolume.getHttpParameter();
        String strRandomId = "" + new Random().nextInt(9999);
        String strIdentityId = DemoApplication.getInstance().getValueBySharedPreferences("identityId");
        OkGo.<String>post(strMethodTag)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .headers("id",strRandomId)//随机数
                .headers("Nonce",httpHeaderInfoData[0])//系统随机码
                .headers("Signature",httpHeaderInfoData[1])//签名值
                .headers("TimeStamp",httpHeaderInfoData[2])//客户端时间(服务器UTC时间)10位长度的字符串
                .headers("Id",ID)
                .headers("Lng",lngheader)
                .params("ProductKey",pkey)
                .params("DeviceName",dname)
                .params("Items",items)
                .execute(new StringCallback() {
                    // Both handlers only dismiss the activity's dialog, whatever the server
                    // returns.
                    @Override
                    public void onSuccess(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                    }
                });
    }

    //收集日志接口 SaveDebugInfo
    public void SaveDebugInfo(final BaseActivity baseActivity,String lngheader, String ID, String extra, String dtype, String content, final HttpHelperCallBack back){
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // Uploads a log entry with From fixed to Android and dtype and content sent as DType and
        // Content. It is signed with HilinkHttpVolume and carries the caller's ID and Lng headers.
        final String strMethodTag = HilinkHttpVolume.SaveDebugInfo;
        String[] httpHeaderInfoData = HilinkHttpVolume.getHttpParameter();
        String strRandomId = "" + new Random().nextInt(9999);
        String strIdentityId = DemoApplication.getInstance().getValueBySharedPreferences("identityId");
        OkGo.<String>post(strMethodTag)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .headers("id",strRandomId)//随机数
                .headers("Nonce",httpHeaderInfoData[0])//系统随机码
                .headers("Signature",httpHeaderInfoData[1])//签名值
                .headers("TimeStamp",httpHeaderInfoData[2])//客户端时间(服务器UTC时间)10位长度的字符串
                .headers("Lng",lngheader)
                .headers("Id",ID)
                .headers("AppType","1")
                .headers("AccessId","YOUR_ACCESS_ID")
                .params("From","Android")
                .params("DType",dtype)
                .params("Content",content)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // In either handler, only the dialog is closed.
                        baseActivity.loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        baseActivity.loadingDialog.dismiss();
                    }
                });
    }


    //查询固件信息用户
    public void getFirmwareInfo(final BaseActivity baseActivity, String BSSN, final HttpHelperCallBack back){

    }

    //更新BMSPACK用户关联信息
    public void updateBMSPACKInfoByDeviceName(final BaseActivity baseActivity, String BSSN, String UserCode, String UserName, String SubmitNo1, String SubmitDate1, String InStorageDate1, String note, final HttpHelperCallBack back){

    }

    //查询BMSPACK用户信息
    public void getBMSPACKInfoByDeviceName(final BaseActivity activity, String DeviceName, final HttpHelperCallBack back){

    }

}
