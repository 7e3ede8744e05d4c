/*
 * Shows who a device is shared with and lets the manager revoke a share. The device's iotId, name,
 * ID and an initial share list arrive as Intent extras in onCreate. The list is then refreshed
 * from the cloud in each onResume through ShareManage. Revoking goes from cancelShare's confirm
 * dialog to CancelShareByID, which removes the entry locally once the server accepts. Network
 * callbacks post their UI work through mHandler. A receiver registered in onCreate and
 * unregistered in onDestroy watches for the "DESTROY" broadcast about this device.
 */
package alterio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.demo.R;
import com.aliyun.iot.ilop.demo.DemoApplication;
import com.aliyun.iot.ilop.demo.page.bean.ShareInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import alterio.adapter.ShareAdapter;
import alterio.myView.AreaAddWindowHint;

public class ShareManagerInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared state: shareInfoArrayList is the list given to shareAdapter; strIotID identifies the
     * device in every request and in the broadcast check.
     */
    private ListView m_lvDevice = null;
    private ShareAdapter shareAdapter = null;
    private ArrayList<ShareInfo> shareInfoArrayList;
    private String strNickName = "";
    private String strDeviceID = "";
    private String strIotID = "";
    private String TAG = "ShareManagerInfoActivity";
    private ImageView imgQrCodeSharing;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_manager);

        findViewById(com.inuker.zenithlithium.R.id.img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        // The caller must put a "shareList" extra; the cast and the sort below assume a non-null
        // list of ShareInfo.
        shareInfoArrayList = (ArrayList<ShareInfo>) getIntent().getSerializableExtra("shareList");
        // Sorting uses ShareInfo's natural ordering, so ShareInfo must be Comparable; ShareManage
        // sorts again after every refresh to keep the same order.
        Collections.sort(shareInfoArrayList);
        Log.e(TAG, "onCreate: " + shareInfoArrayList.size());
        strNickName = getIntent().getStringExtra("nickName");
        strDeviceID = getIntent().getStringExtra("deviceID");
        strIotID = getIntent().getStringExtra("deviceIotID");
        TextView tvName = findViewById(R.id.tvName);
        TextView tvID = findViewById(R.id.tvID);
        tvName.setText(DemoApplication.getInstance().getString(R.string.she_bei2) + strNickName);
        tvID.setText("ID\uff1a" + strDeviceID);

        m_lvDevice = (ListView) findViewById(R.id.device_list);
        shareAdapter = new ShareAdapter(shareInfoArrayList, this);
        m_lvDevice.setAdapter(shareAdapter);
        // Registration here is balanced by unregisterReceiver in onDestroy, so it must run exactly
        // once per onCreate.
        reciverBand();
    }

    //接收删除设备的广播
    private void reciverBand() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DESTROY");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    //取消共享
    public void cancelShare(String strID) {
        // Only the confirm button leads to the server call; the typed input is ignored and
        // cancelling the dialog does nothing.
        AreaAddWindowHint cancelShareDialog  = new AreaAddWindowHint(mContext, R.style.ASlideDialog, "系统提示",
                new AreaAddWindowHint.PeriodListener() {

                    @Override
                    public void refreshListener(String strInput) {
                        CancelShareByID(strID);
                    }

                    @Override
                    public void cancelListener() {

                    }
                }, DemoApplication.getInstance().getString(R.string.chexiao_quanxian), false);

        cancelShareDialog.show();

    }

    /**
     * Revokes the user identified by strIdendId from this device only, since iotIdList holds just
     * strIotID. On success the matching entry is removed locally instead of reloading the whole
     * list.
     */
    public void CancelShareByID(final String strIdendId) {
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        List<String> strings = new ArrayList<>();
        strings.add(strIotID);
        params.put("iotIdList", strings);
        params.put("targetIdentityId", strIdendId);
        IoTRequest request = new IoTRequestBuilder().
                setPath("/uc/unbindByManager")
                .setApiVersion("1.0.2")
                .setAuthType("iotAuth")
                .setParams(params)
                .build();

        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();

        ioTAPIClient.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {

                // The callback may arrive off the UI thread, so dialog and toast work is posted to
                // mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        loadingDialog.dismiss();

                        showToast(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                int nCode = ioTResponse.getCode();
                final String strMessage = ioTResponse.getLocalizedMsg();
                // Any code other than 200 is treated as failure and shows the server's localized
                // message; the list is left unchanged.
                if (nCode != 200) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            loadingDialog.dismiss();

                            showToast(strMessage);

                        }
                    });

                } else {

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            loadingDialog.dismiss();
                            showToast(DemoApplication.getInstance().getString(R.string.chexiao_chenggong));
                            // Removes only the first entry whose identity matches, ignoring case.
                            // The break stops the for-each right after removal, because continuing
                            // to iterate a modified ArrayList would throw
                            // ConcurrentModificationException. Example: entries A, B, C with B
                            // matching leaves A, C.
                            for (ShareInfo sharInfo : shareInfoArrayList) {

                                if (sharInfo.getIdentityId().equalsIgnoreCase(strIdendId)) {

                                    shareInfoArrayList.remove(sharInfo);
                                    break;
                                }
                            }

                            // Tells the adapter to redraw after the list changed.
                            shareAdapter.updateList();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Asks the server for a share QR key covering only this device, with an empty scene list. On
     * success it opens ShareDeviceActivity with qrKey, the device name and iotId.
     */
    private void onQrCodeSharing() {
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        List<String> deviceIotIdList = new ArrayList<>();
        List<String> sceneIdList = new ArrayList<>();
        deviceIotIdList.add(strIotID);
        params.put("iotIdList", deviceIotIdList);
        params.put("sceneIdList", sceneIdList);

        IoTRequest request = new IoTRequestBuilder()
                .setPath("/uc/generateShareQrCode")
                .setApiVersion("1.0.6")
                .setAuthType("iotAuth")
                .setParams(params)
                .build();

        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();

        ioTAPIClient.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        shortTips(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                ALog.d(TAG, "onResponse registerVirtualDevice");
                loadingDialog.dismiss();
                int nCode = ioTResponse.getCode();
                final String strMessage = ioTResponse.getLocalizedMsg();
                if (nCode != 200) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            shortTips(strMessage);
                        }
                    });
                } else {
                    try {
                        // getString throws JSONException when "qrKey" is missing; the catch then
                        // only logs, so no screen is opened.
                        JSONObject jsonObject = (JSONObject) ioTResponse.getData();
                        Intent intent = new Intent(getApplicationContext(), ShareDeviceActivity.class);
                        intent.putExtra("qrKey", jsonObject.getString("qrKey"));
                        intent.putExtra("deviceName", strNickName);
                        intent.putExtra("iotId", strIotID);
                        startActivity(intent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * Created with the no-argument constructor while the activity is being built, so posted
     * Runnables run on that thread's Looper. handleMessage adds nothing, and the handler is only
     * used for post.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
        }
    };

    /**
     * Reloads everyone bound to this device from "/uc/listBindingByDev". It parses the "data"
     * array with fastjson into ShareInfo objects, then replaces the contents of shareInfoArrayList
     * in place, sorts them, and notifies the adapter. Because onResume calls it, the list is
     * rebuilt each time the screen returns to the foreground, which also picks up changes made
     * elsewhere.
     */
    private void ShareManage() {

        Map<String, Object> params = new HashMap<>();
        params.put("iotId", strIotID);
        IoTRequest request = new IoTRequestBuilder().setPath("/uc/listBindingByDev").setApiVersion("1.0.2").setAuthType("iotAuth").setParams(params).build();

        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();

        ioTAPIClient.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {

                showToast(e.getMessage());
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {

                int nCode = response.getCode();
                final String strMessage = response.getLocalizedMsg();

                if (nCode != 200) {

                    showToast(strMessage);
                } else {

                    // getJSONArray throws JSONException if "data" is absent; the catch logs it and
                    // the current list stays as it was.
                    JSONObject jsonObject = (JSONObject) response.getData();
                    try {

                        List<ShareInfo> sharInfoList = JSON.parseArray(jsonObject.getJSONArray("data").toString(), ShareInfo.class);

                        // Parsing happens on the callback thread; only the swap into
                        // shareInfoArrayList is posted. The adapter's list is therefore changed
                        // only from mHandler's thread.
                        final ArrayList<ShareInfo> array = new ArrayList<>();
                        array.addAll(sharInfoList);

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // clear plus addAll keeps the same list object instead of
                                // assigning a new one.
                                shareInfoArrayList.clear();
                                shareInfoArrayList.addAll(array);
                                Collections.sort(shareInfoArrayList);
                                shareAdapter.notifyDataSetChanged();
                            }
                        });
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Reacts only to "DESTROY" broadcasts whose "nowCheckDevIotID" extra equals this
            // screen's device; broadcasts for other devices are ignored.
            if (intent.getAction().equals("DESTROY") && intent.getStringExtra("nowCheckDevIotID").equals(strIotID)) {

                MainActivity.getInstance().showAreaAddWindowAddDevice(context);
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        ShareManage();
    }

    /**
     * Short-duration Toast; the callers in this class invoke it from Runnables posted to mHandler.
     */
    public void shortTips(String strContent) {

        Toast.makeText(this, strContent, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made by reciverBand in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }
}
