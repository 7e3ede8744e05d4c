/*
 * Launch screen that registers the app with the IoT backend before handing off to the next screen.
 * On resume, checkappurl requests a base URL and then calls checkapp with "zh" whatever the
 * outcome. checkapp stores the returned app id in shared preferences and opens WelcomeActivity,
 * passing along the filePath field that receiveActionSend may have filled from a shared or viewed
 * file; on failure the activity just finishes. gotoLoginActivity holds a separate auto-login
 * route, and onActivityResult routes the user after the permission screen.
 */
package com.aliyun.iot.ilop.demo.page.ilopmain;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import bluetooth.NEWBLE.WelcomeActivity;

import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.ilop.demo.DemoApplication;
import com.inuker.bluetooth.library.Constants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import alterio.BaseActivity;
import alterio.MainActivity;
import alterio.accountInfo.MyLoginActivity;
import alterio.data.BaseUrlBean;
import alterio.data.CheckappBean;
import alterio.http.HLKSmartIoTRequest;
import alterio.http.HttpHelperByUser;

import util.UriUtils;

public class FirstActivity extends BaseActivity {

    /**
     * Parsed with the pattern "yyyy-MM-dd HH:mm:ss" in checkVaild, so it must keep exactly that
     * layout or parsing throws and the check returns false.
     */
    private String StartTime = "2021-02-05 00:00:00"; //起始时间
    /**
     * Inclusive limit: checkVaild returns true while the whole days elapsed are at most this
     * value.
     */
    private int iUseDays = 50;  //从首次使用到失效的时间
    /**
     * Filled by receiveActionSend and forwarded to WelcomeActivity under the "filepath" extra;
     * stays null if no file was received.
     */
    private String filePath;
    private static final int REQUEST_CODE = 0; // 请求码

    private PermissionsChecker mPermissionsChecker; // 权限检测器

    // 所需的全部权限
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_MEDIA_LOCATION
    };
    /**
     * Guards gotoLoginActivity so the login request and navigation run at most once per instance.
     */
    private boolean isCheckLogin = false;   //是否已经检查登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The boolean result is not used here, so this call does not block startup.
        checkVaild();
        // Stored in a static field of the Bluetooth library so other code can read this app's
        // package name.
        Constants.PACKAGE_NAME = getPackageName();
        Log.e("TAG", "onNewIntent: 0000000" );

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("TAG", "onNewIntent: 111111111" );
    }

    public void receiveActionSend(Intent intent) {
        // action 为 ACTION_VIEW 或 ACTION_SEND
        String action = intent.getAction();
        // type 为文件的数据类型
        String type = intent.getType();
        Log.e("TAG", "onNewIntent: 2222222" );
        // A type is required, so an intent with a matching action but no MIME type falls to the
        // else branch.
        if(type!=null && ("android.intent.action.VIEW".equals(action) || "android.intent.action.SEND".equals(action)))
        {
            Uri returnUri = intent.getData();
            Log.e("TAG", "onNewIntent: 4444444" );

            // VIEW intents usually carry the URI in getData, while SEND intents carry it in the
            // EXTRA_STREAM extra, so the extra is the fallback.
            if(returnUri==null){
                Parcelable uriStr = intent.getParcelableExtra("android.intent.extra.STREAM");
                returnUri = (Uri) uriStr;
            }

            filePath = UriUtils.getFileFromUri(this,returnUri);
            Log.e("TAG", "onNewIntent: 555555" );

            if(!TextUtils.isEmpty(filePath)) {
            }
        }
        else
        {
            Log.e("TAG", "onNewIntent: 3333333" );

        }
    }

    // 是否仍在有效期内
    private boolean checkVaild() {
        // The format has no time zone set, so the start time is read in the device's default zone.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date oldDate;
        try {
            oldDate = df.parse(StartTime);
            Date nowDate = new Date(System.currentTimeMillis());
            long iDays = getDatePoor(oldDate, nowDate);
            // For example, 50 elapsed days passes and 51 fails; a current time before the start
            // gives zero or negative days, which also pass.
            if(iDays<=iUseDays)
                return true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Returns only the count of whole days from the first date to the second. Integer division
     * truncates toward zero, so 3 days 5 hours gives 3 and minus half a day gives 0.
     */
    private long getDatePoor(Date endDate, Date nowDate) {
        long diff = nowDate.getTime() - endDate.getTime();
        long day = diff / (24 * 60 * 60 * 1000);
        long hour = diff / (60 * 60 * 1000) - day * 24;
        long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
        return day;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so returning to this screen repeats the backend
        // check.
        checkappurl("zh");
    }

    // 启动权限配置页面
    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }

    // 处理权限回调结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 for this request ends the app here; any other result, including a
        // cancel, opens SelectControlModeActivity.
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            finish();
        } else {
            startActivity(new Intent(FirstActivity.this, SelectControlModeActivity.class));
            finish();
        }
    }

    private void gotoLoginActivity() {
        if (isCheckLogin) {
            return;
        }
        // Set before any network call, so a second call made while the first is still pending
        // returns early.
        isCheckLogin = true;
        Boolean bIsAutoLogin = DemoApplication.getInstance().getBooleanBySharedPreferences("SHARED_AUTO_LOGIN");
        String userName = DemoApplication.getInstance().getValueBySharedPreferences("SHARED_USER_PHONE");
        String userPwd = DemoApplication.getInstance().getValueBySharedPreferences("SHARED_USER_PWD");
        // Auto-login needs the preference flag plus a stored phone and password; otherwise the
        // user goes straight to the manual login screen.
        if (bIsAutoLogin && !userName.isEmpty() && !userPwd.isEmpty()) {
            HttpHelperByUser.getInstance().loginUser(DemoApplication.getInstance().getLanguage(), false, this, userName, userPwd, new HttpHelperByUser.HttpHelperCallBack() {
                @Override
                public void onSuccess(final int what, final Object response) {
                    // The server's login response is passed as an auth code to the SDK, so a
                    // successful server login can still fail at this second step.
                    LoginBusiness.authCodeLogin(response.toString(), new ILoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            final Intent intent = new Intent(FirstActivity.this.mContext, MainActivity.class);
                            FirstActivity.this.startActivity(intent);
                            FirstActivity.this.finish();
                        }

                        @Override
                        public void onLoginFailed(int i, String s) {
                            Log.e("MyLoginActivity", "authCodeLogin,code: " + i + ", str: " + s);
                            FirstActivity.this.showToast("authCodeLogin,code: " + i + ", str: " + s);
                            final Intent intent = new Intent(FirstActivity.this.mContext, MyLoginActivity.class);
                            FirstActivity.this.startActivity(intent);
                            FirstActivity.this.finish();
                        }
                    });
                }

                @Override
                public void onError(final int what, final String e) {
                    // A null message is replaced by a generic network-error text so the toast
                    // always shows something after the code.
                    String errorMsg = e;
                    if (errorMsg == null) {
                        errorMsg = "网络异常！";
                    }
                    FirstActivity.this.showToast(what + ":" + errorMsg);
                    final Intent intent = new Intent(FirstActivity.this.mContext, MyLoginActivity.class);
                    FirstActivity.this.startActivity(intent);
                    FirstActivity.this.finish();
                }
            });
        } else {
            final Intent intent = new Intent(FirstActivity.this, MyLoginActivity.class);
            FirstActivity.this.startActivity(intent);
            FirstActivity.this.finish();
        }


    }

    private void checkappurl(String language) {
        HLKSmartIoTRequest.getInstance().gethttpurl(language, new HLKSmartIoTRequest.HttpHelperCallBack() {
            @Override
            public void onSuccess(final int what, final Object response) {
                // Both branches and onError call checkapp with "zh", so the URL lookup never stops
                // startup, and the language argument only reaches gethttpurl.
                if (what == 1) {
                    BaseUrlBean baseUrlBean = (BaseUrlBean) response;
                    FirstActivity.this.checkapp("zh");
                } else {
                    FirstActivity.this.checkapp("zh");
                }
            }

            @Override
            public void onError(int what, String e) {
                FirstActivity.this.checkapp("zh");
            }
        });
    }

    private void checkapp(String language) {
        HLKSmartIoTRequest.getInstance().initwithAppkey(this, language, new HLKSmartIoTRequest.HttpHelperCallBack() {
            @Override
            public void onSuccess(final int what, final Object response) {
                // A what value of 1 is treated as success and the response is cast to
                // CheckappBean; any other value shows the response text and closes the app.
                if (what == 1) {
                    CheckappBean checkappBean = (CheckappBean) response;
                    Log.e("TAG", "onSuccess: " + checkappBean.getData().getId());
                    // The app id from the response is saved under "appid" before leaving, so later
                    // screens can read it from shared preferences.
                    DemoApplication.getInstance().saveValueBySharedPreferences("appid", checkappBean.getData().getId());

                    final Intent intent = new Intent(FirstActivity.this.mContext, WelcomeActivity.class);
                    // Passes the path even when it is null, so WelcomeActivity must handle a
                    // missing file.
                    intent.putExtra("filepath", filePath);
                    FirstActivity.this.startActivity(intent);
                    FirstActivity.this.finish();
                } else {
                    Toast.makeText(FirstActivity.this, response.toString(), Toast.LENGTH_SHORT).show();
                    FirstActivity.this.finish();
                }
            }

            @Override
            public void onError(int what, String e) {
                // A request error closes the activity without any message to the user.
                FirstActivity.this.finish();
            }
        });
    }

}
