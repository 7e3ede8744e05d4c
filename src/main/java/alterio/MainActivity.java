/*
 * Hosts the two-tab main screen with a side drawer, and wires account, permission and connectivity
 * handling around it. onCreate applies the saved theme, builds the tabs from three index-aligned
 * arrays, registers a scan plugin, EventBus and a push-message receiver, asks the server for the
 * latest app version, binds the drawer views, and starts the application's connection. onResume
 * adds a connectivity receiver, and onDestroy undoes all of these registrations. The drawer's two
 * confirm dialogs lead to logoutHttp or deleteHttp; on success both store false under
 * SHARED_AUTO_LOGIN and open MyLoginActivity. A static reference to the most recently created
 * instance is exposed through getInstance.
 */
package alterio;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import bluetooth.NEWBLE.BlueWindowHint;
import bluetooth.NEWBLE.ServicePolicyInfoActivity;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.component.scan.ScanManager;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.demo.R;
import com.aliyun.iot.ilop.demo.DemoApplication;
import com.aliyun.iot.ilop.demo.page.bean.DeviceInfoBean;
import com.aliyun.iot.ilop.demo.page.device.bind.BindAndUseActivity;
import com.aliyun.iot.ilop.demo.page.device.scan.AddDeviceScanPlugin;
import com.aliyun.iot.ilop.demo.page.ilopmain.DefaultFragmentTabAdapter;
import com.aliyun.iot.ilop.demo.page.ilopmain.MyFragmentTabLayout;
import com.aliyun.iot.ilop.demo.page.ilopmain.SelectControlModeActivity;
import com.aliyun.iot.ilop.demo.utils.PermissionPageUtils;
import com.smart.mqqtcloutlibrary.mqttutil.MyServiceConnection;
import com.zalleLia.data.MessageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import alterio.accountInfo.MyLoginActivity;
import alterio.data.RefushEvent;
import alterio.data.ResultBuildFloorInfo;
import alterio.data.ResultProjectInfo;
import alterio.data.ResultUnitInfo;
import alterio.http.HttpHelperByUser;
import alterio.http.NewAppInfoCache;
import alterio.myView.AreaAddWindowAddDevice;
import alterio.myView.AreaAddWindowHint;
import alterio.util.BaseVolume;

/**
 * The activity is its own click listener for the drawer and header views; the bottom tabs use the
 * adapter's own onClick instead.
 */
public class MainActivity extends BaseActivity implements  View.OnClickListener {

    public MyServiceConnection serviceConnection = null;

    private String TAG = "MainActivity";
    /**
     * Set in onCreate to the newest instance and never cleared here, so getInstance returns null
     * only before the first onCreate.
     */
    private static MainActivity mainActivity = null;
    private DrawerLayout drawer;
    private ImageView imgMenu;
    private LinearLayout llPrivacyAgreement;
    private LinearLayout llChangeMode;
    private TextView tvshuaxin;

    /**
     * fragmentClass, textViewArray and drawables are index-aligned: position 0 is HomeFragment
     * with the first label and icon, and position 1 is MySelfFragment with the second, so changing
     * one array without the others mismatches the tabs.
     */
    private Class fragmentClass[] = {
            HomeFragment.class,
            MySelfFragment.class
    };


    private MyFragmentTabLayout fragmentTabHost;

    private String textViewArray[] = {"首页", "我的"};

    private Integer drawables[] = {
            R.drawable.tab_home_btn,
            R.drawable.tab_my_btn
    };

    /**
     * Updated by the tab adapter's onClick and stays 0 until a tab is tapped.
     */
    private int iNowShowPager = 0; //当前显示的fragment

    private TextView tvVersion;
    private TextView tvTuiChu;
    private TextView tvZhuXiao;
    private TextView tvUserNick;
    private File newIconFile = null;

    /**
     * Filled by createView in the order the tabs are built, so index i holds the badge of tab i;
     * getNewAPPInfo reads index 1, the second tab's badge.
     */
    private ArrayList<TextView> tvRedIconList = new ArrayList<>();

    /**
     * Public selection state for other classes; this class only initializes these fields to null.
     */
    public ResultProjectInfo.DataBean nowSelectProjectInfo = null;
    public  ResultBuildFloorInfo.DataBean nowSelectBuildInfo = null;
    public ResultBuildFloorInfo.DataBean.FloorlistBean nowSelectFloorInfo = null;
    public ResultUnitInfo.DataBean nowSelectUnitInfo = null;

    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    /**
     * Returns the instance recorded in onCreate, or null if none has been created yet.
     */
    public static MainActivity getInstance() {
        return mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取保存的主题
        int selectStyle = DemoApplication.getInstance().getStyleBySharedPreferences("selectTheme");
        // setTheme has to run before setContentView inflates the layout, or the inflated views
        // keep the theme they started with.
        setTheme(selectStyle);

        // Window features must be requested before setContentView; requesting them afterwards
        // throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);


        setContentView(R.layout.activity_main);

        mainActivity = this;

        fragmentTabHost = (MyFragmentTabLayout) findViewById(R.id.tab_layout);
        // creat() is called after the adapter is set, so the adapter supplies the fragment, label
        // and icon for each position.
        fragmentTabHost.init(getSupportFragmentManager()).setFragmentTabLayoutAdapter(new DefaultFragmentTabAdapter(Arrays.asList(fragmentClass), Arrays.asList(textViewArray), Arrays.asList(drawables)) {
            @Override
            public View createView(final int position) {
                // Each tab view is inflated fresh; its badge starts hidden and is collected into
                // tvRedIconList for later toggling.
                View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.tab_item, null);
                ImageView img = (ImageView) view.findViewById(R.id.img);
                img.setImageResource(drawables[position]);
                TextView tvText = (TextView) view.findViewById(R.id.tab_text);
                tvText.setText(textViewArray[position]);
                TextView tvRedIcon = (TextView) view.findViewById(R.id.tvRedIcon);
                tvRedIcon.setVisibility(View.GONE);
                tvRedIconList.add(tvRedIcon);
                return view;
            }

            @Override
            public void onClick(int position) {
                ALog.d(TAG, "onClick:" + position);
                // Tapping the first tab also reloads the home device list through HomeFragment's
                // companion instance, so returning to that tab refreshes its data.
                iNowShowPager = position;
                if (iNowShowPager == 0) {
                    HomeFragment.Companion.getInstance().initDeviceList();
                }
            }
        }).creat();

        //注册扫码插件
        ScanManager scanManager = ScanManager.getInstance();
        //注册一个插件
        AddDeviceScanPlugin addDeviceScanPlugin = new AddDeviceScanPlugin(MainActivity.this);
        // Registered under the name "AddDeviceScanPlugin"; onDestroy unregisters by the same name,
        // so both strings must stay identical.
        scanManager.registerPlugin("AddDeviceScanPlugin", addDeviceScanPlugin);


        //没有定位权限时申请定位和蓝牙权限
        if (checkLocationCompetence(this) == false) {
            // selectBLE runs only when coarse location is not yet granted; when it is already
            // granted, no dialog or request appears.
            selectBLE();
        }

        //注册EventBus及推送消息的广播接收
        EventBus.getDefault().register(this);

        // Listens for the in-app action "Receive_JPush_New_Message", which the receiver field
        // handles; the matching unregister is in onDestroy.
        IntentFilter newNewMessage = new IntentFilter();
        newNewMessage.addAction("Receive_JPush_New_Message");
        this.registerReceiver(receiver, newNewMessage, Context.RECEIVER_NOT_EXPORTED);

        //获取新的APP信息
        getNewAPPInfo();

        // init binds the drawer views after setContentView, because findViewById needs the
        // inflated layout.
        init();
        DemoApplication.getInstance().initConnection();
    }

    private void init(){
        drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        tvVersion= (TextView)findViewById(com.inuker.zenithlithium.R.id.tvVersion);
        // Shows the running version with a V prefix; for example, a getVersion result of 1.2.3 is
        // shown as V1.2.3.
        tvVersion.setText("V"+BaseVolume.INSTANCE.getVersion(mContext));

        tvTuiChu =(TextView) findViewById(com.inuker.zenithlithium.R.id.tvTuiChu);
        tvTuiChu.setOnClickListener(this);

        tvZhuXiao =(TextView) findViewById(com.inuker.zenithlithium.R.id.tvZhuXiao);
        tvZhuXiao.setOnClickListener(this);

        tvUserNick = (TextView) findViewById(com.inuker.zenithlithium.R.id.tvUserNick);

        // The drawer label shows the email when it is not the empty string, otherwise the phone,
        // otherwise the nickname. For example, an empty email with a phone set shows the phone.
        if (!"".equals(LoginBusiness.getUserInfo().userEmail)){
            tvUserNick.setText(LoginBusiness.getUserInfo().userEmail);
        }else if (!"".equals(LoginBusiness.getUserInfo().userPhone)){
            tvUserNick.setText(LoginBusiness.getUserInfo().userPhone);
        }else {
            tvUserNick.setText(LoginBusiness.getUserInfo().userNick);
        }

        Log.e(TAG, "init: 用户邮箱"+LoginBusiness.getUserInfo().userEmail+"    用户手机"+LoginBusiness.getUserInfo().userPhone );

        llPrivacyAgreement = (LinearLayout)findViewById(R.id.llPrivacyAgreement);
        llPrivacyAgreement.setOnClickListener(this);
        llChangeMode = (LinearLayout)findViewById(R.id.llChangeMode);
        llChangeMode.setOnClickListener(this);

        imgMenu = (ImageView) findViewById(R.id.imgMenu);
        imgMenu.setOnClickListener(this);
        tvshuaxin =(TextView)findViewById(R.id.shuaxin);
        tvshuaxin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Ids from the com.inuker.zenithlithium R class are mixed with the
        // app's R class, so both must resolve to the views bound in init.
        switch (v.getId()) {
            case R.id.imgMenu:
                drawer.openDrawer(Gravity.LEFT);
                break;

            case R.id.llPrivacyAgreement:
                startActivity(new Intent(MainActivity.this, ServicePolicyInfoActivity.class));
                break;

            case com.inuker.zenithlithium.R.id.tvTuiChu:
                // Confirming this dialog runs logoutHttp; cancelling does nothing and leaves the
                // session as it is.
                AreaAddWindowHint areaAddWindow = new AreaAddWindowHint(mContext, R.style.ASlideDialog, getString(R.string.xitong_tishi), new AreaAddWindowHint.PeriodListener() {
                    @Override
                    public void refreshListener(String period) {
                        logoutHttp();
                    }
                    @Override
                    public void cancelListener() {

                    }
                },getString(R.string.shifou_queding_tuichu_denglu));
                areaAddWindow.show();
                break;

            case com.inuker.zenithlithium.R.id.tvZhuXiao:
                // Confirming runs deleteHttp, which removes the cloud account first and only then
                // the app's own user.
                AreaAddWindowHint areaAddWindowHint = new AreaAddWindowHint(mContext, R.style.ASlideDialog, getString(R.string.xitong_tishi), new AreaAddWindowHint.PeriodListener() {
                    @Override
                    public void refreshListener(String period) {
                        deleteHttp();
                    }

                    @Override
                    public void cancelListener() {

                    }
                },getString(R.string.zhuxiao_zhanghao_shifou_zhuxiao));
                areaAddWindowHint.show();
                break;

            case R.id.llChangeMode:
                startActivity(new Intent(MainActivity.this,SelectControlModeActivity.class));
                // finish removes this screen, so pressing back from the mode selection does not
                // return here.
                finish();
                break;

            case R.id.shuaxin:
                // Posts RefushEvent with value 0 to the EventBus subscribers for that type; this
                // class itself only subscribes to MessageInfo.
                EventBus.getDefault().post(new RefushEvent(0));
                break;

        }
    }


    private void getNewAPPInfo(){
        // Asks the server for the latest app info; the callback compares it with the installed
        // version to toggle the badge on the second tab.
        HttpHelperByUser.getInstance().getAPPVersionByService(mainActivity, new HttpHelperByUser.HttpHelperCallBack() {
            @Override
            public void onSuccess(int what, Object object) {
                NewAppInfoCache newAppInfo =((NewAppInfoCache)object);
                // A null result leaves the badge unchanged.
                if (newAppInfo!=null){
                    String nowVersion = BaseVolume.INSTANCE.getVersion(mContext);
                    // When contrastVersion reports true for the installed version against the
                    // server's version, the second tab's badge is shown; otherwise it is hidden.
                    if(BaseVolume.INSTANCE.contrastVersion(nowVersion,newAppInfo.getVersionInfo())){
                        tvRedIconList.get(1).setVisibility(View.VISIBLE);//有新版本
                    }else {
                        tvRedIconList.get(1).setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onError(int code, String message) {
                // A failure is only logged, and the badge keeps its current state.
                Log.e(TAG, "onError: 获取APP信息失败:"+message );
            }
        });
    }

    /**
     * Created and registered lazily in onResume and never reset to null, so later resumes skip
     * registration.
     */
    private NetworkChangeReceiver mNetworkChangeReceiver;
    @Override
    protected void onResume() {
        super.onResume();
        //检测网络变化
        if (mNetworkChangeReceiver == null) {
            mNetworkChangeReceiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(mNetworkChangeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }

    }

    /**
     * Logs the user out on the server. Only on success is auto-login turned off and
     * MyLoginActivity opened; an error shows the code and message as a toast, so code 5 with
     * message x shows "5 : x".
     */
    private void logoutHttp(){
        HttpHelperByUser.getInstance().logoutUser(DemoApplication.getInstance().getLanguage(), this, new HttpHelperByUser.HttpHelperCallBack() {
            @Override
            public void onSuccess(int what, Object object) {
                // Stores false under SHARED_AUTO_LOGIN, so any later check of that key sees
                // auto-login as off.
                DemoApplication.getInstance().saveBooleanBySharedPreferences("SHARED_AUTO_LOGIN",false);
                Intent intent = new Intent(mContext,MyLoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(int code, String message) {
                Toast.makeText(mContext,""+code+" : "+message,Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Deletes the account in two steps: the cloud /account/unregister call first, then
     * HttpHelperByUser.DeleteUser for the app's own user.
     */
    private void deleteHttp(){

        Map<String, Object> params = new HashMap<String, Object>();
        // The request carries no parameters; it relies on the iotAuth auth type of the signed-in
        // session.
        IoTRequest request = new IoTRequestBuilder()
                .setPath("/account/unregister")
                .setApiVersion("1.0.6")
                .setScheme(Scheme.HTTPS)
                .setAuthType("iotAuth")
                .setParams(null)
                .build();
        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ioTAPIClient.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, final Exception e) {
                // SDK callbacks are relayed through mHandler before any UI work, so the toast is
                // shown from the handler's thread rather than the callback's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                // Code and message are copied into final locals so that the posted Runnable can
                // read them after onResponse returns.
                final int code = ioTResponse.getCode();
                final String localizedMsg = ioTResponse.getLocalizedMsg();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The app's own user deletion runs only after the cloud account
                        // /account/unregister call returns a response with code 200. Any other
                        // code shows the server's message and stops.
                        if (code != 200) {
                            Toast.makeText(getApplicationContext(), localizedMsg, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // mContext is cast to BaseActivity for DeleteUser, so it must be an
                        // activity of that type.
                        HttpHelperByUser.getInstance().DeleteUser(DemoApplication.getInstance().getLanguage(), (BaseActivity) mContext, new HttpHelperByUser.HttpHelperCallBack() {
                            @Override
                            public void onSuccess(int what, Object object) {
                                DemoApplication.getInstance().saveBooleanBySharedPreferences("SHARED_AUTO_LOGIN",false);
                                Intent intent = new Intent(mContext,MyLoginActivity.class);
                                // CLEAR_TASK together with NEW_TASK empties the task before login
                                // starts, so no earlier screen remains behind it after deletion.
                                // logoutHttp, by contrast, only finishes this activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onError(int code, String message) {
                                Toast.makeText(mContext,code+" : "+message,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Reacts to the connectivity broadcasts it is registered for in onResume.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again because onReceive is called for any intent delivered to
            // this receiver.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
                // Only a connected active network triggers a reconnect; losing the network does
                // nothing here.
                if(networkInfo!=null && networkInfo.isConnected()){
                    String name=networkInfo.getTypeName();
                    //网络恢复后重连MQTT服务
                    if(DemoApplication.getInstance().getServiceConnection() != null && DemoApplication.getInstance().getServiceConnection().getMqttService() != null) {
                        DemoApplication.getInstance().getServiceConnection().getMqttService().reconnect();
                    }
                }
            }
        }
    }

    //接受消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessageInfo(MessageInfo messageInfo) {
        if (messageInfo.getICode() == 4) {
            String note = messageInfo.getAnyInfo().toString();
        }
    }

    /**
     * Handles the push broadcasts registered in onCreate; a message of type 2 shows a dialog whose
     * confirm button logs the user out.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("Receive_JPush_New_Message")) {
                // A missing Push_Message_Type extra defaults to 1, which is ignored; only 2 opens
                // the dialog.
                int pushType = intent.getIntExtra("Push_Message_Type", 1);
                if (pushType == 2) {//挤号
                    // Confirming calls logoutHttp, which on success sends the user to
                    // MyLoginActivity; cancelling leaves the session in place.
                    showDialog(getString(R.string.zhanghao_zai_qita_shouji_denglu), new AreaAddWindowHint.PeriodListener() {
                        @Override
                        public void refreshListener(String s) {
                            logoutHttp();
                        }

                        @Override
                        public void cancelListener() {

                        }
                    }, true);
                }
            }
        }
    };

    private long time = System.currentTimeMillis();

    private void getDeviceInfoListByALi(){
        String path = "/uc/listBindingByAccount";
        Map<String, Object> params = new HashMap<String, Object>();

        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath(path)
                .setApiVersion("1.0.2")
                .setAuthType("iotAuth")
                .setParams(params)
                .build();
        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ioTAPIClient.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                com.aliyun.iot.aep.sdk.log.ALog.d(TAG, "onFailure");
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                int code = response.getCode();
                String localizedMsg = response.getLocalizedMsg();
                if (code != 200){
                    showToast(localizedMsg);
                    return;
                }
                Object data = response.getData();
                if(data == null){
                    return;
                }
                if(!(data instanceof JSONObject)){
                    return;
                }
                JSONObject dataJO = (JSONObject) data;

                try {
                    JSONArray jsonArray = dataJO.getJSONArray("data");
                    Log.e("MainActivity","从服务端拿到的数据信息："+jsonArray);
                    List<DeviceInfoBean> deviceInfoBeanList = JSON.parseArray(jsonArray.toString(), DeviceInfoBean.class);
                    if (deviceInfoBeanList == null){
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate and onResume; the plugin name matches the one
        // passed to registerPlugin.
        unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        ScanManager scanManager = ScanManager.getInstance();
        scanManager.unRegisterPlugin("AddDeviceScanPlugin");
        unregisterReceiver(mNetworkChangeReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled; any other result is passed to super and otherwise
        // ignored.
        if (requestCode == 1) {
            Log.d(TAG, "onActivityResult");

            // Nothing opens unless the result carries a productKey extra; productKey, deviceName
            // and token are then forwarded unchanged to BindAndUseActivity, and deviceName or
            // token may be null.
            if (data != null && data.getStringExtra("productKey") != null) {
                Bundle b = new Bundle();
                b.putString("productKey", data.getStringExtra("productKey"));
                b.putString("deviceName", data.getStringExtra("deviceName"));
                b.putString("token", data.getStringExtra("token"));
                Intent intent = new Intent(this, BindAndUseActivity.class);
                intent.putExtras(b);
                startActivity(intent);
            }
        }
    }
    /**
     * Has the same value as the request code literal that requesLocation passes to
     * requestPermissions.
     */
    public static final int REQUEST_PERMISSION = 2;


    private void requesLocation(Activity activity){
        // A null or finishing activity skips the request entirely.
        if(activity != null && !activity.isFinishing()){
            // From API 23, the runtime permission dialog asks for coarse location and the three
            // Bluetooth permissions with request code 2. Below API 23, the user is sent to the
            // app's permission settings page instead, and any failure there is only printed.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //6.0及以上使用系统级别的权限申请
                ActivityCompat.requestPermissions(activity,
                        new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.BLUETOOTH_ADVERTISE,
                                Manifest.permission.BLUETOOTH_SCAN,
                                Manifest.permission.BLUETOOTH_CONNECT

                        }, 2);
            } else {
                //小于6.0跳转到应用权限设置页面
                try {
                    PermissionPageUtils permissionPageUtils = new PermissionPageUtils(activity);
                    permissionPageUtils.jumpPermissionPage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     *检测GPS定位权限,判断是否要开启
     */
    private void selectBLE(){
        //如果是第一次给定位权限
        if (!"1".equals(DemoApplication.getInstance().getValueBySharedPreferences("location"))) {
            BlueWindowHint areaAddWindowHint = new BlueWindowHint(MainActivity.this, R.style.dialog_style, getString(R.string.xitong_tishi), new BlueWindowHint.PeriodListener() {
                @Override
                public void confirmListener() {
                    DemoApplication.getInstance().saveValueBySharedPreferences("location", "1");
                    requesLocation(MainActivity.this);
                }

                @Override
                public void cancelListener() {
                    DemoApplication.getInstance().saveValueBySharedPreferences("location", "1");
                }
            },getString(R.string.zhuce_dingwei_quanxian),false);
            if(!areaAddWindowHint.isShowing()){
                areaAddWindowHint.show();
            }
        } else {
            requesLocation(MainActivity.this);
        }


    }


    /**
     * 检测GPS定位权限
     */
    public static boolean checkLocationCompetence(Context context) {
        boolean hasLocationCompetence = false;
        // Below API 23, the grant is read from PackageManager; from API 23, the runtime state
        // comes from ContextCompat. Only coarse location is checked, so Bluetooth grants never
        // affect the result.
        if (android.os.Build.VERSION.SDK_INT < 23) {
            PackageManager pm = context.getPackageManager();

            hasLocationCompetence = pm.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;

        } else {
            int checkCoarsePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (checkCoarsePermission == PackageManager.PERMISSION_GRANTED) {
                hasLocationCompetence = true;
            } else {
                hasLocationCompetence = false;
            }
        }

        return hasLocationCompetence;

    }

    private void CheckNotifySetting(){
        boolean isOpened = NotificationManagerCompat.from(this).areNotificationsEnabled();

        if (isOpened) {
            String info = "通知权限已经被打开\n手机型号:" + android.os.Build.MODEL + "\nSDK版本:" + android.os.Build.VERSION.SDK + "\n系统版本:" + android.os.Build.VERSION.RELEASE+"\n软件包名:" +getPackageName();
                        Log.e(TAG, info);
        } else {
            String info = "还没有开启通知权限，点击去开启！！！";
            Log.e(TAG, info);
            ShowOpenNotification("为了能及时接收信息，请打开通知权限！");
        }
    }

    //显示 打开通知权限 对话框
    private void ShowOpenNotification(String orderInfo){
        showDialog(orderInfo, new AreaAddWindowHint.PeriodListener() {
            @Override
            public void refreshListener(String period) {
                try { //打开通知权限界面
                                Intent intent = new Intent();
                                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                                intent.putExtra("android.intent.extra.CHANNEL_ID", getApplicationInfo().uid);
                                intent.putExtra("app_package", getPackageName());
                                intent.putExtra("app_uid", getApplicationInfo().uid);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Intent intent = new Intent();
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            }
            }

            @Override
            public void cancelListener() {

            }
        },true,"","立即打开");
    }

    //选择是否打开控制权限
    public void showAreaAddWindowAddDevice(final Context mContext) {
        // The mContext parameter shadows the field of the same name, so both the dialog and the
        // intent use the caller's context.
        AreaAddWindowAddDevice areaAddWindowHint = new AreaAddWindowAddDevice(mContext, R.style.ASlideDialog, getString(R.string.shebei_kongzhi_quanxian_diushi), new AreaAddWindowAddDevice.PeriodListener() {
            @Override
            public void refreshListener() {
                // FLAG_ACTIVITY_CLEAR_TOP closes every activity above an existing MainActivity in
                // the task before the intent is delivered, so the user lands back on this screen
                // instead of on a deeper stack.
                startActivity(new Intent(mContext, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }

            @Override
            public void cancelListener() {

            }
        },true,"","");
        areaAddWindowHint.show();
    }
}
