/*
 * Lets the user type or scan a 4G device ID and binds that device to the account through the IoT
 * API time-window bind request. The scan button first checks the camera and image permissions,
 * asking once through a dialog, and then opens the QR capture screen. The scanned code comes back
 * as a "SCAN_QR_4G" broadcast that fills the ID field. The bind button sends the request, retries
 * failures every 3 seconds until the attempt counter runs out, and reports the outcome by starting
 * ConfigResultActivity.
 */
package bluetooth.wifiActivity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import bluetooth.NEWBLE.BaseActivity;
import bluetooth.NEWBLE.BlueWindowHint;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.demo.R;
import com.aliyun.iot.ilop.demo.DemoApplication;
import com.aliyun.iot.ilop.demo.page.ilopmain.PermissionsActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import alterio.network.ConfigResultActivity;
import alterio.zxing.CaptureActivity;

import util.GetPermissions;

public class WIFI4GAddDeviceActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = WIFI4GAddDeviceActivity.class.getSimpleName();

    private ImageView imgBack;
    private EditText etDeviceID;//4G设备ID
    private ImageView imgScanQR;//二维码
    private Button btnAddStep;//下一步，完成绑定
    /**
     * Request code handed to PermissionsActivity when the permission screen is started from the
     * scan dialog.
     */
    private static final int REQUEST_CODE = 0;


    private GetPermissions getPermissions4G;
    private BlueWindowHint permissionsDialog4G;
    /**
     * Static, so it is shared by all instances and rebuilt on every onCreate before
     * getPermissions4G is created from it.
     */
    static String[] PERMISSIONS4G;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_4g_add_device);
        init();

        // From API 33 the broad storage permissions give way to READ_MEDIA_IMAGES, so the list
        // checked before scanning depends on the platform level.
        if (Build.VERSION.SDK_INT < 33) {
            PERMISSIONS4G = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }else {
            PERMISSIONS4G = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES,
            };
        }



        // Created after the array is chosen, so the checker tests the list for this platform
        // level.
        getPermissions4G = new GetPermissions(getApplication(), PERMISSIONS4G);

        bindReceiver();
    }

    private void bindReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("SCAN_QR_4G");
        // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts sent from inside the app, which
        // is how the scanner hands back its result.
        mContext.registerReceiver(broadcastReceiver, mFilter,Context.RECEIVER_NOT_EXPORTED);
    }

    /***
     * 初始化控件
     */
    private void init() {
        imgBack = findViewById(com.inuker.zenithlithium.R.id.imgBack);
        imgBack.setOnClickListener(this);
        etDeviceID = findViewById(R.id.etDeviceID);
        imgScanQR = findViewById(R.id.imgScanQR);
        imgScanQR.setOnClickListener(this);
        btnAddStep = findViewById(R.id.btnAddStep);
        btnAddStep.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.inuker.zenithlithium.R.id.imgBack:
                finish();
                break;
            case R.id.imgScanQR:  //跳转到二维码
                scanQR();
                break;
            case R.id.btnAddStep://绑定设备
                // Only a completely empty field is rejected, while the name that is sent is
                // trimmed.
                if(etDeviceID.getText().toString().equals("")){
                    showToast(getString(R.string.shebei_id_buneng_kong));
                    return;
                }
                // Resets the budget on each press. bindDeviceInternal decrements before sending,
                // so starting from 3 gives sends at counts 2, 1 and 0, which is three attempts in
                // all.
                iFirstBind = 3;

                //绑定临时设备（联网）
                bindDeviceInternal("YOUR_PRODUCT_KEY", etDeviceID.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    /***
     * 跳转到二维码界面
     */
    private void scanQR() {
        if (!getPermissions4G.checkPermissions()) {
            // Once the user answers the dialog either way, the stored value becomes "1". Later
            // taps without permission then show only a toast and never show the dialog again.
            String record = DemoApplication.getInstance().getValueBySharedPreferences("BLE_APPLICATION_RECORD_4G");
            if (!record.equals("1")) {
                permissionsDialog4G = new BlueWindowHint(mContext, R.style.dialog_style, getString(R.string.xitong_tishi),
                        new BlueWindowHint.PeriodListener() {
                    @Override
                    public void confirmListener() {
                        DemoApplication.getInstance().saveValueBySharedPreferences("BLE_APPLICATION_RECORD_4G", "1");
                        startPermissionsActivity(PERMISSIONS4G);
                    }

                    @Override
                    public void cancelListener() {
                        DemoApplication.getInstance().saveValueBySharedPreferences("BLE_APPLICATION_RECORD_4G", "1");
                    }
                }, getString(R.string.saoma_quanxian), false);

                // The dialog is newly built here, so this guard only avoids calling show on a
                // dialog that is already visible.
                if (!permissionsDialog4G.isShowing()) {
                    permissionsDialog4G.show();
                }
            } else {
                showToast(getString(R.string.queshao_quanxian_tishi_4g));
            }
        } else {
            // The scanner's result comes back through the "SCAN_QR_4G" broadcast, not an activity
            // result, so a plain startActivity is enough.
            Intent intent1 = new Intent(this, CaptureActivity.class);
            startActivity(intent1);
        }
    }


    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Case-insensitive match on the single action added to the filter in bindReceiver.
            if (intent.getAction().equalsIgnoreCase("SCAN_QR_4G")) {
                String code = intent.getStringExtra("scan");
                // Replaces whatever the user typed with the scanned text.
                etDeviceID.setText(code);
            }
        }
    };

    private void startPermissionsActivity(String[] PERMISSIONS) {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }

    //剩余绑定尝试次数
    private int iFirstBind = 3;

    /**
     * 添加一个绑定时间窗内的设备
     */
    private void bindDeviceInternal(final String strPK,final String strDN) {
        // Retries call this method again, so the guard keeps an already visible loading dialog
        // from being shown twice.
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
        loadingDialog.updateStatusText(getString(R.string.banding_shebei));
        // Decremented before the request goes out, so the failure handler sees the attempts that
        // remain after this one.
        iFirstBind--;

        Map<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("productKey", strPK);
        paramsMap.put("deviceName", strDN);

        // Binds by product key and device name under iotAuth, the time-window bind call for a
        // device that is already online.
        IoTRequest ioTRequest = new IoTRequestBuilder()
                .setPath("/awss/time/window/user/bind")
                .setApiVersion("1.0.8")
                .setAuthType("iotAuth")
                .setParams(paramsMap)
                .build();
        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        // UI work in these callbacks is posted with runOnUiThread or mHandler rather than done
        // directly.
        ioTAPIClient.send(ioTRequest, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                Log.e("bind++", "onFailure:" + e.getMessage());
                /**绑定失败，再重试**/
                if(iFirstBind > 0){
                    // Example: the first failure leaves the count at 2 and the second at 1, so
                    // both retry after 3000 ms. The third failure leaves it at 0 and falls to the
                    // result screen.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("bind++", "绑定失败，再试一次！");
                            bindDeviceInternal(strPK, strDN);
                        }
                    }, 3000);
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();

                            // The exception has no numeric code, so its hashCode, as text, is
                            // passed as the failure code.
                            configResultDialog(false, e.getMessage(), e.hashCode()+"");
                        }
                    });
                }
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                Log.e("bind++", "onResponse:" + ioTResponse.toString());

                // A reply with a code other than 200 goes straight to the failure screen and does
                // not use the retry budget.
                if (200 != ioTResponse.getCode()) {
                    Log.e("bind++", "onResponse error:" + ioTResponse.getCode() + "," + ioTResponse.getLocalizedMsg());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            configResultDialog(false, ioTResponse.getLocalizedMsg(), "" + ioTResponse.getCode());
                        }
                    });
                    return;
                }



                // optString returns an empty string for a missing key, so a reply without iotId
                // still reaches the success screen with an empty ID.
                final JSONObject jsonData = (JSONObject)ioTResponse.getData();
                final String iotId = jsonData.optString("iotId");
                final String categoryKey = jsonData.optString("categoryKey");
                final String pageRouterUrl = jsonData.optString("pageRouterUrl");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only success finishes this screen. After a failure the user comes back
                        // here and can press bind again with a fresh budget.
                        configResultDialog(true, iotId, "");

                        finish();
                    }
                });
            }
        });
    }

    /**
     * Starts the result screen instead of showing a dialog. msg2 is the iotId on success and the
     * error message on failure, and msg3 is the failure code. Both branches read the device ID
     * from the field at call time.
     */
    private void configResultDialog(Boolean isBindSuccess,String msg2,String msg3){
        if(isBindSuccess){
            startActivity(new Intent(mContext, ConfigResultActivity.class)
                    .putExtra("isBindSuccess", isBindSuccess)
                    .putExtra("strDevID",etDeviceID.getText().toString())
                    .putExtra("strIotId",msg2)
                    .putExtra("deviceType","4g"));
        }else{
            startActivity(new Intent(mContext, ConfigResultActivity.class)
                    .putExtra("isBindSuccess", isBindSuccess)
                    .putExtra("strFailCode", msg3)
                    .putExtra("strFailMsg", msg2)
                    .putExtra("deviceType","4g")
                    .putExtra("strDevID",etDeviceID.getText().toString()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in bindReceiver during onCreate.
        unregisterReceiver(broadcastReceiver);
    }
}
