/*
 * Start screen that lets the user pick Bluetooth or Wi-Fi control. The Bluetooth path first checks
 * that location services are on and that location and Bluetooth permissions are granted. The Wi-Fi
 * path shows a password dialog and then tries auto-login with stored credentials. onCreate wires
 * the views, registers a default-network callback, builds the permission list for the running
 * Android version and starts an app version check; a version mismatch offers a store or web
 * download. An incoming "filepath" extra opens an update dialog and is forwarded to
 * ConnectTypeActivity. The network callback is unregistered in onDestroy.
 */
package com.aliyun.iot.ilop.demo.page.ilopmain;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import bluetooth.NEWBLE.BlueWindowHint;
import bluetooth.NEWBLE.ConnectTypeActivity;
import bluetooth.NEWBLE.ServicePolicyInfoActivity;
import bluetooth.view.AreaAddWindowHint;
import bluetooth.view.CheckappDailog;
import bluetooth.view.OtaFormweixinDailog;
import bluetooth.view.SetingpasswordDailog;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialListener;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManage;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageError;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.demo.R;
import com.aliyun.iot.ilop.demo.DemoApplication;
import com.aliyun.iot.ilop.demo.page.bean.AliDevicedataBean;
import com.aliyun.iot.ilop.demo.utils.NetlinkUtils;

import java.util.List;

import alterio.BaseActivity;
import alterio.MainActivity;
import alterio.accountInfo.MyLoginActivity;
import alterio.data.ChackappversionBean;
import alterio.http.HttpHelperByUser;
import alterio.util.BaseVolume;

import util.GetPermissions;

public class SelectControlModeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout rlBLE;
    private LinearLayout rlWIFI;
    private BlueWindowHint permissionsDialog;
    private TextView tvPrivacyPolicy;
    private TextView tvVersion;

    private String TAG = "SelectControlModeActivity";
    /**
     * Request code handed to PermissionsActivity when asking for PERMISSIONS.
     */
    private static final int REQUEST_CODE = 0;
    /**
     * Filled in onCreate according to the SDK level; getPermissions and startPermissionsActivity
     * rely on it being set before they are used.
     */
    String[] PERMISSIONS;
    AreaAddWindowHint areaAddWindowHint;
    private GetPermissions getPermissions;
    public boolean ispuredevice=false;
    public String filePath;
    /**
     * Set in onCreate to the most recently created instance; getInstance returns null until the
     * first onCreate has run.
     */
    private static SelectControlModeActivity selectControlModeActivity;
    public static SelectControlModeActivity getInstance(){
        return selectControlModeActivity;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_control_mode);
       // Null when the launching intent has no "filepath" extra; a non-null value opens the update
       // dialog below and is passed on along the Bluetooth path.
       filePath = getIntent().getStringExtra("filepath");

        selectControlModeActivity=this;
        calendarView = (CalendarView) findViewById(R.id.calendarView);
        calendarView.setDate(System.currentTimeMillis());
        // CalendarView reports the month zero-based, hence the +1: month index 2 with day 5
        // becomes "-3-5" after the year.
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                String date = year +"-"+ (month + 1)+"-"+dayOfMonth;
            }
        });

        // Registered for the activity's whole lifetime and removed again in onDestroy; the two
        // calls must stay paired.
        connectivityManager = (ConnectivityManager) this.getSystemService(ConnectivityManager.class);
        connectivityManager.registerDefaultNetworkCallback(NetworkCallbacks);
        init();

        // Android 12 (API 31) added the BLUETOOTH_SCAN, BLUETOOTH_ADVERTISE and BLUETOOTH_CONNECT
        // runtime permissions, so they are requested only from that level; below it only location
        // access is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) { // Android 12以下
            PERMISSIONS = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        } else { // Android 12版本
            PERMISSIONS = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_CONNECT
            };
        }
        Log.e(TAG, "onCreate: 系统版本"+ Build.VERSION.SDK_INT );
        // Built with the same PERMISSIONS array, so the check in selectBLE covers exactly the set
        // that startPermissionsActivity later requests.
        getPermissions=new GetPermissions(getApplication(), PERMISSIONS);
        // Shown by isOpenGPSServer when a location provider is off; its confirm button opens the
        // system location settings.
        areaAddWindowHint = new AreaAddWindowHint(mContext, R.style.dialog_style, mContext.getString(R.string.xitong_tishi), new AreaAddWindowHint.PeriodListener() {
            @Override
            public void refreshListener(String data) {

                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 0);
            }
        }, getString(R.string.kaiqi_gps), false);

        if(filePath!=null){
            OtaFormweixinDailog otaFormweixinDailog = new OtaFormweixinDailog(SelectControlModeActivity.this, new OtaFormweixinDailog.PeriodListener() {
                @Override
                public void refreshListener(String data) {
                    // Only the "2" reply continues into the Bluetooth flow; any other reply leaves
                    // the user on this screen.
                    if(data.equals("2")){
                        selectBLE();
                    }
                }
            });
            otaFormweixinDailog.show();

        }
        // Runs on every creation of this screen, independently of the dialogs above.
        chackapptohttp();

    }

    private void chackapptohttp() {

        HttpHelperByUser.getInstance().CheckAppVersions(SelectControlModeActivity.this, DemoApplication.getInstance().getLanguage(), new HttpHelperByUser.HttpHelperCallBack() {
            @Override
            public void onSuccess(int code, Object data) {
                ChackappversionBean checkAppversionsBean = (ChackappversionBean) data;
                // A response without a data body shows nothing.
                if (checkAppversionsBean.getData() == null) return;

                String version = BaseVolume.INSTANCE.getVersion(DemoApplication.getInstance());
                String checkapp = checkAppversionsBean.getData().getVersion();
                Log.e(TAG, "onSuccess: "+version+"//////"+checkapp );
                // Plain string inequality, so any difference prompts. Local "1.2.0" against server
                // "1.3.0" prompts, and so does "1.3.0" against "1.2.0"; identical strings show
                // nothing.
                if (!version.equals(checkapp)){
                    showcheckappversion();
                }
            }

            @Override
            public void onError(int code, String data) {

            }
        });
    }

    /**
     * Created with the activity on the main thread, so the ping result becomes a startActivity
     * call on that thread, whichever thread delivers the ping callback.
     */
    Handler mHandler2= new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // 100 means the ping reached the internet and opens the app's listing through the
            // store app package; any other code opens a web download page in the browser instead.
            if(msg.what==100){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.inuker.zenithlithium"));
                intent.setPackage("com.android.vending");
                startActivity(intent);
            }else{
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.pgyer.com/y8xP"));
                startActivity(intent);
            }

        }
    };

    private void showcheckappversion() {

        // Confirm shows the loading dialog and starts a reachability ping whose result picks the
        // download route through mHandler2; cancel leaves the user here.
        CheckappDailog checkappDailog = new CheckappDailog(mContext, 0, "", new CheckappDailog.PeriodListener() {

            @Override
            public void refreshListener(String data) {
                loadingDialog.showAndMsg("");
                NetlinkUtils.pingWan(new NetlinkUtils.CheckNetWanListener() {
                    @Override
                    public void onCheckNetWan(boolean netStatus, String data) {
                        if (netStatus) {
                            mHandler2.sendEmptyMessage(100);
                        } else {
                            mHandler2.sendEmptyMessage(200);
                        }
                    }
                });

            }

            @Override
            public void cancelListener(String data) {

            }
        },
                "");
        checkappDailog.show();


    }
    private CalendarView calendarView;
    private void init() {
        rlBLE = findViewById(R.id.rlBLE);
        rlBLE.setOnClickListener(this);
        rlWIFI = findViewById(R.id.rlWIFI);
        rlWIFI.setOnClickListener(this);
        tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);
        tvPrivacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacyPolicy.setOnClickListener(this);
        tvVersion = findViewById(com.inuker.zenithlithium.R.id.tvVersion);
        String versionname = BaseVolume.INSTANCE.getVersion(mContext);

        // A version name of "1.0.3", for example, is shown as "V1.0.3".
        tvVersion.setText("V" + versionname);
    }


    @Override
    public void onClick(View v) {
        // Both mode entries reset the application-wide ispuredevice flag to false before
        // continuing; this activity's own field of that name is not touched.
        switch (v.getId()) {
            case R.id.rlWIFI:
                DemoApplication.getInstance().ispuredevice = false;
                showsettingpassword();
                break;
            case R.id.rlBLE:
                DemoApplication.getInstance().ispuredevice = false;
                selectBLE();
                break;
            case R.id.tvPrivacyPolicy:
                startActivity(new Intent(SelectControlModeActivity.this, ServicePolicyInfoActivity.class));
                break;
        }
    }

    private void showsettingpassword() {
        // Password dialog preloaded through setOldPwd; only its confirm callback leads on to
        // login, and cancel does nothing.
        SetingpasswordDailog changentnameDailog = new SetingpasswordDailog(mContext, R.style.dialog_style);

        changentnameDailog.setOldPwd("373312");
        changentnameDailog.setOnClickListener(new SetingpasswordDailog.onClickListener() {
            @Override
            public void onClick(String confirmStr) {
                gotoLoginActivity();
            }
            @Override
            public void onCancel() {
            }
        });
        changentnameDailog.show();

    }

    /**
     * Bluetooth gate: location services must be on and then the permissions granted. Only when
     * both hold does ConnectTypeActivity open with the filepath extra.
     */
    private void selectBLE() {

        boolean openGPSServer = isOpenGPSServer();
        // isOpenGPSServer has already shown the location dialog here, so returning is enough; the
        // user taps the Bluetooth entry again after enabling location.
        if (!openGPSServer) {
            return;
        } else {
            // Location is on now, so a location prompt left open from an earlier attempt is
            // closed.
            if (areaAddWindowHint.isShowing()) {
                areaAddWindowHint.dismiss();
            }
        }

        boolean havecheckPermissions = getPermissions.checkPermissions();
        if (!havecheckPermissions) { //未授权定位

            // The record reads "1" once the explanation dialog has been confirmed or a request
            // already made. Until then the explanation comes first; afterwards the permission
            // request starts directly.
            boolean isfrist = DemoApplication.getInstance().getValueBySharedPreferences("BLE_APPLICATION_RECORD").equals("1");
            if(!isfrist){
                // Confirming stores "1" and requests the permissions. Cancelling stores nothing,
                // so this dialog appears again on the next attempt.
                permissionsDialog = new BlueWindowHint(mContext, R.style.dialog_style,getString(R.string.xitong_tishi) , new BlueWindowHint.PeriodListener() {
                    @Override
                    public void confirmListener() {
                        DemoApplication.getInstance().saveValueBySharedPreferences("BLE_APPLICATION_RECORD","1" );
                        startPermissionsActivity();
                    }

                    @Override
                    public void cancelListener() {

                    }
                }, getString(R.string.lanya_dingwei_quanxian), false);

                if(!permissionsDialog.isShowing()){
                    permissionsDialog.show();
                }

            }else{
                DemoApplication.getInstance().saveValueBySharedPreferences("BLE_APPLICATION_RECORD","1" );
                startPermissionsActivity();
            }
        }else{
            startActivity(new Intent(SelectControlModeActivity.this, ConnectTypeActivity.class).putExtra("filepath", filePath));
        }

    }

    /**
     * Prompt whose confirm opens this app's system details page, where permissions can be granted
     * by hand.
     */
    private void gotoseting() {
        permissionsDialog = new BlueWindowHint(mContext, R.style.dialog_style, getString(R.string.xitong_tishi), new BlueWindowHint.PeriodListener() {
            @Override
            public void confirmListener() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivity(intent);
            }

            @Override
            public void cancelListener() {

            }
        }, getString(R.string.queshao_quanxian_tishi2), false);
        if (!permissionsDialog.isShowing()) {
            permissionsDialog.show();
        }
    }

    private void startPermissionsActivity(){
        // The result comes back to this activity under REQUEST_CODE.
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }



    /**
     * Both the GPS and the network location providers must be enabled. If either is off, the
     * non-cancelable location dialog is shown unless it is already showing, and false is returned.
     */
    private boolean isOpenGPSServer() {
        LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // GPS on with the network provider off, for example, gives false and shows the dialog.
        if (gps && network) {
            return true;
        } else {
            areaAddWindowHint.setCanceledOnTouchOutside(false);
            areaAddWindowHint.setCancelable(false);
            areaAddWindowHint.setConfirmName(getString(R.string.liji_dakai));
            if (!areaAddWindowHint.isShowing()) {
                areaAddWindowHint.show();
            }
        }
        return false;
    }

    private void gotoLoginActivity() {
        // Auto-login needs the stored flag set and both phone and password non-empty; otherwise
        // the manual login screen opens.
        boolean autoLogin = DemoApplication.getInstance().getBooleanBySharedPreferences("SHARED_AUTO_LOGIN");
        String phone = DemoApplication.getInstance().getValueBySharedPreferences("SHARED_USER_PHONE");
        String pwd = DemoApplication.getInstance().getValueBySharedPreferences("SHARED_USER_PWD");
        if (autoLogin && !phone.isEmpty() && !pwd.isEmpty()) {
            // The server login's result, in string form, is used as an auth code for the IoT
            // login. A failure at either step shows a toast and opens the manual login screen.
            HttpHelperByUser.getInstance().loginUser(DemoApplication.getInstance().getLanguage(),true,SelectControlModeActivity.this, phone, pwd, new HttpHelperByUser.HttpHelperCallBack() {

                @Override
                public void onSuccess(int code, Object data) {
                    loadingDialog.showAndMsg(getString(R.string.zhengzai_yanzheng));
                    LoginBusiness.authCodeLogin(data.toString(), new ILoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            // On success the IoT identity is resolved and stored before
                            // MainActivity opens.
                            getaliIdenlityid();
                        }

                        @Override
                        public void onLoginFailed(int i, String s) {

                            loadingDialog.dismiss();
                            Log.e("MyLoginActivity", "authCodeLogin,code: " + i + ", str: " + s);
                            showToasta("authCodeLogin,code: " + i + ", str: " + s);
                            startActivity(new Intent(mContext, MyLoginActivity.class));
                        }
                    });


                }

                @Override
                public void onError(int code, String data) {
                    String msgCode = getString(R.string.wangluo_yichang);
                    // A null message is replaced by the network error text, so a code of 500 shows
                    // "500:" followed by that text rather than "500:null".
                    if (data == null) {
                        data = msgCode;
                    }
                    showToasta(code + ":" + data);
                    startActivity(new Intent(mContext, MyLoginActivity.class));
                }
            });
        } else {
            startActivity(new Intent(SelectControlModeActivity.this, MyLoginActivity.class));
        }
    }

    /**
     * Resolves the IoT identity id and saves it under "aliidentityId" before opening MainActivity.
     * A cached credential with a non-empty identity is used directly; otherwise the credential is
     * refreshed asynchronously.
     */
    private void getaliIdenlityid() {
        IoTCredentialManage manage = IoTCredentialManageImpl.getInstance(DemoApplication.getInstance());
        // Without a credential manager nothing is stored and no screen opens.
        if (manage == null) {
            return;
        }
        if (manage.getIoTCredential() != null) {//已获取到新的凭证
            String newIdentityId = manage.getIoTCredential().identity;
            if (newIdentityId.equals("")) {
                //重新获取IdnentityId
                manage.asyncRefreshIoTCredential(new IoTCredentialListener() {
                    @Override
                    public void onRefreshIoTCredentialSuccess(IoTCredentialData ioTCredentialData) {
                        String newIdentityId = ioTCredentialData.identity;
                        DemoApplication.getInstance().saveValueBySharedPreferences("aliidentityId", newIdentityId);
                        startActivity(new Intent(mContext, MainActivity.class));
                    }

                    @Override
                    public void onRefreshIoTCredentialFailed(IoTCredentialManageError ioTCredentialManageError) {
                    }
                });
            } else {
                DemoApplication.getInstance().saveValueBySharedPreferences("aliidentityId", newIdentityId);
                startActivity(new Intent(mContext, MainActivity.class));
            }
        } else {
            manage.asyncRefreshIoTCredential(new IoTCredentialListener() {
                @Override
                public void onRefreshIoTCredentialSuccess(IoTCredentialData ioTCredentialData) {
                    String newIdentityId = ioTCredentialData.identity;
                    DemoApplication.getInstance().saveValueBySharedPreferences("aliidentityId", newIdentityId);
                    loadingDialog.dismiss();
                    startActivity(new Intent(mContext, MainActivity.class));
                }

                @Override
                public void onRefreshIoTCredentialFailed(IoTCredentialManageError ioTCredentialManageError) {
                    // A failed refresh only closes the loading dialog, leaving the user on this
                    // screen.
                    loadingDialog.dismiss();
                }
            });

        }
    }

    /**
     * Set when the activity is constructed, so a back press within one second of creation exits
     * straight away.
     */
    private long time = System.currentTimeMillis();

    @Override
    public void onBackPressed() {

        long currentTimeMillis = System.currentTimeMillis();
        long timeDifference = currentTimeMillis - time;//两个时间差
        // With time at 1000 ms, a press at 5000 gives 4000 > 1000, so the toast shows and time
        // becomes 5000. A second press at 5600 gives 600, so the default back handling runs.
        if (timeDifference > 1000) {
            time = System.currentTimeMillis();
            Toast.makeText(SelectControlModeActivity.this, getString(R.string.zaici_tuichu), Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // loadingDialog comes from BaseActivity; closing it here keeps it from staying up over
        // this screen while another activity is in front.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Copies only each discovered device's name into a new bean and appends it to the
     * application-wide list; every report appends again.
     */
    IDeviceDiscoveryListener iDeviceDiscoveryListener = new IDeviceDiscoveryListener() {
        @Override
        public void onDeviceFound(DiscoveryType discoveryType, List<DeviceInfo> list) {

            Log.e(TAG, "run: 搜索到阿里设备 " + list.toString());
            for (int i = 0; i < list.size(); i++) {
                AliDevicedataBean aliDevicedataBean = new AliDevicedataBean();
                aliDevicedataBean.DeviceName = list.get(i).deviceName;
                DemoApplication.getInstance().aliDevicedataBeanList.add(aliDevicedataBean);
            }
        }
    };

    ConnectivityManager connectivityManager;
    ConnectivityManager.NetworkCallback NetworkCallbacks = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            Log.d(TAG, "onAvailable>>>>>start");
        }

        @Override
        public void onBlockedStatusChanged(@NonNull Network network, boolean blocked) {
            super.onBlockedStatusChanged(network, blocked);
            Log.d(TAG, "onBlockedStatusChanged>>>>>start");
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            Log.d(TAG, "onCapabilitiesChanged>>>>>start");

            // Acts only once the network is validated. It clears the shared list of found devices
            // and sets isweiawang to false on every entry of seletDevicetypeBeans.
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                DemoApplication.getInstance().aliDevicedataBeanList.clear();
                for (int i = 0; i < DemoApplication.getInstance().seletDevicetypeBeans.size(); i++) {
                    DemoApplication.getInstance().seletDevicetypeBeans.get(i).isweiawang = false;
                }
                // On Wi-Fi discovery is left running; cellular and any other transport stop local
                // device discovery.
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    // 连接到 Wi-Fi 网络
                    Log.e("nyz", "wifi 网络");
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    // 连接到移动网络
                    Log.e("nyz", "蜂窝网络");

                    LocalDeviceMgr.getInstance().stopDiscovery();
                } else {
                    // 连接到其他网络
                    Log.e("nyz", "其他网络");
                    LocalDeviceMgr.getInstance().stopDiscovery();
                }
            }

        }

        @Override
        public void onLinkPropertiesChanged(@NonNull Network network, @androidx.annotation.NonNull LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
            Log.d(TAG, "onLinkPropertiesChanged>>>>>start");
        }

        @Override
        public void onLosing(@NonNull Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
            Log.d(TAG, "onLosing>>>>>start");
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            Log.d(TAG, "onReceive>>>>>网络中断");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Pairs with the registration in onCreate; the callback holds a reference to this
        // activity, so it is removed when the activity is destroyed.
        connectivityManager.unregisterNetworkCallback(NetworkCallbacks);
    }

}
