/*
 * Lists the user's Wi-Fi devices from HomeFragment's device list and handles their actions: open a
 * device's control screen, toggle a device in or out of the grouping list, rename, share and
 * unbind. Rename and unbind go either through the IoT API client or through HLKSmartIoTRequest,
 * chosen by getIsaliyundevide(), and every success path asks HomeFragment to reload its device
 * list. A broadcast receiver and an EventBus subscriber refresh the list or drive a TCP connection
 * attempt, gated by the isFragmentVisible flag. Both listeners are registered in onCreate and
 * released in onDestroy.
 */
package bluetooth.wifiActivity;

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

import bluetooth.NEWBLE.BaseActivity;
import bluetooth.NEWBLE.SelectTypeWindowHint;
import bluetooth.adapter.WIFIDeviceRecordListAdapter;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.demo.R;
import com.aliyun.iot.ilop.demo.DemoApplication;
import com.smart.mqqtcloutlibrary.data.http.data.CKDeviceInfoBean;
import com.zalleLia.data.WIFIMessageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jxl.biff.ByteArray;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import alterio.HomeFragment;
import alterio.http.HLKSmartIoTRequest;
import alterio.myView.AreaAddWindow;
import alterio.myView.AreaAddWindowHint;
import alterio.myView.SelectMenuWindowDialog;
import com.smart.mqqtcloutlibrary.udppackage.TCPClientS;
import com.smart.mqqtcloutlibrary.udppackage.UDPApplyDeviceByCommand;

public class WIFIDeviceListActivity extends BaseActivity implements View.OnClickListener{
    private TextView mTvTitle;
    private ImageView imgBack;

    private ImageView imgAdd;

    private ListView listview;
    private WIFIDeviceRecordListAdapter mAdapter;
    /**
     * Holds the list returned by HomeFragment's getter, and the adapter is built on the same
     * reference, so setSetGrouping changes made through get(i) show in the adapter's rows after
     * notifyDataSetChanged.
     */
    private ArrayList<CKDeviceInfoBean> wifiDeviceInfoBeanList;

    /**
     * Receives replies from the UDP device search on the main looper; the same handler also
     * schedules udpRunnable, so both run on one thread.
     */
    Handler tcphandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A UDP reply means the device answered, so the pending retry is cancelled and no
            // further search packets are sent.
            if(msg.what == UDPApplyDeviceByCommand.UDP_Result) {
                Bundle bundle = msg.getData();
                String IP = bundle.getString("IP");
                String DeviceName = bundle.getString("DeviceName");
                Log.e("TAG", "handleMessage: 收到UDP回复");
                removeCallbacks(udpRunnable);
            }
        }
    };

    /**
     * Posts its results to tcphandler, which links the UDP search to the retry loop below.
     */
    UDPApplyDeviceByCommand findDeviceIP = new UDPApplyDeviceByCommand(tcphandler);
    /**
     * Retry budget for the UDP search, reset to 5 on every onResume.
     */
    int iFindCount = 5;
    /**
     * Sends one search per run and reposts itself every 300 ms while the budget lasts: with 5,
     * searches go out at 0, 300, 600, 900 and 1200 ms, and the run at 1500 ms finds 0, clears the
     * TCP mode flags and closes the loading dialog. nowCkDeviceInfoBean must be set before this
     * runs.
     */
    Runnable udpRunnable = new Runnable() {
        @Override
        public void run() {
            if(iFindCount>0) {
                Log.e("TAG", "udpRunnable 搜索次数: "+iFindCount+","+nowCkDeviceInfoBean.getDeviceName()+","+nowCkDeviceInfoBean.getIotId());
                findDeviceIP.startConfiguration(nowCkDeviceInfoBean.getDeviceName());
                iFindCount--;
                tcphandler.postDelayed(udpRunnable, 300);
            }else{
                DemoApplication.getInstance().istcpmode = false;
                DemoApplication.getInstance().tcpdevicename = "";
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * Device last opened from the list; it stays null until the first tap on an online row.
     */
    private CKDeviceInfoBean nowCkDeviceInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_device_list);
        // Subscribes to WIFIMessageInfo events; it must be paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        init();
        bindReceiver();
    }

    private void bindReceiver() {
        IntentFilter intent = new IntentFilter();
        intent.addAction("GET_BIND_DEV_LIST");
        intent.addAction("BROADCAST_UPDATE_LAN");//新状态过来了
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. Only the two actions
        // added above reach the receiver.
        registerReceiver(broadcastReceiver, intent, RECEIVER_NOT_EXPORTED);
    }

    private void init() {
        mTvTitle = findViewById(R.id.title);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);

        imgAdd =findViewById(R.id.imgAdd);
        imgAdd.setOnClickListener(this);

        listview = findViewById(R.id.listview);

        // The list must be available from HomeFragment before the adapter is built.
        wifiDeviceInfoBeanList = HomeFragment.Companion.getInstance().getWifiDeviceInfoBeanList();

        mAdapter = new WIFIDeviceRecordListAdapter(this, wifiDeviceInfoBeanList);
        mAdapter.setOnItemClick(new WIFIDeviceRecordListAdapter.OnItemClick() {
            @Override
            public void setOnItemClick(int i) {
                // Only status 1 counts as online. Any other value shows the offline toast and
                // leaves nowCkDeviceInfoBean unchanged.
                if(wifiDeviceInfoBeanList.get(i).getStatus() != 1) {
                    showToasta(getString(R.string.shebei_yi_lixian));
                    return;
                }
                // The choice is stored both in HomeFragment and locally, so the control screen and
                // this screen refer to the same device.
                HomeFragment.Companion.getInstance().setNowCkDeviceInfoBean(wifiDeviceInfoBeanList.get(i));
                nowCkDeviceInfoBean = wifiDeviceInfoBeanList.get(i);
                loadingDialog.showAndMsg(mContext.getString(R.string.qing_shaohou));

                // Opening a device from the list always starts outside TCP mode, with no TCP
                // device name.
                DemoApplication.getInstance().istcpmode = false;
                DemoApplication.getInstance().tcpdevicename = "";

                strwifimianactivity();
                loadingDialog.dismiss();
            }

            @Override
            public void setOnItemStateClick(int i) {
                // The WIFI_CONNECT_TYPE preference must hold a decimal integer, because parseInt
                // throws on anything else.
                String wificonnecttype = DemoApplication.getInstance().getValueBySharedPreferences("WIFI_CONNECT_TYPE");
                int iwificonnecttype = Integer.parseInt(wificonnecttype);

                // In connect type 0, a tap is refused with the limit dialog when any grouped
                // entry's getIotId() is not the same reference as the tapped entry's. A tap that
                // would clear the only grouped entry still passes.
                if (iwificonnecttype == 0){
                    for (int j = 0; j < wifiDeviceInfoBeanList.size(); j++) {
                        if (wifiDeviceInfoBeanList.get(j).isSetGrouping()){
                            if (wifiDeviceInfoBeanList.get(j).getIotId()!= wifiDeviceInfoBeanList.get(i).getIotId()){
                                showMaxNumberWindow();
                                return;
                            }
                        }
                    }
                }

                // Flips the tapped entry's grouping flag, so a second tap undoes the first.
                if (wifiDeviceInfoBeanList.get(i).isSetGrouping()) {
                    wifiDeviceInfoBeanList.get(i).setSetGrouping(false);
                }else{
                    wifiDeviceInfoBeanList.get(i).setSetGrouping(true);
                }
                // Rebuilds the whole list of grouped ids, each followed by ";". With entries A, B
                // and C where A and C are grouped, the result is "A;C;", and with none grouped it
                // is "".
                String s ="";
                for (int j = 0; j < wifiDeviceInfoBeanList.size(); j++) {
                    if(wifiDeviceInfoBeanList.get(j).isSetGrouping()){
                        s = s + wifiDeviceInfoBeanList.get(j).getIotId()+";";
                    }
                }

                // Persisted before UPIotList so that HomeFragment can pick up the new selection
                // when it rebuilds the device connections.
                DemoApplication.getInstance().saveValueBySharedPreferences("WIFI_IOTID_LIST",s);

                //修改mqtt连接设备信息
                HomeFragment.Companion.getInstance().UPIotList();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void setOnItemLongClick(int i) {
                deviceSelectMenu(wifiDeviceInfoBeanList.get(i));
            }
        });

        // Reads the CONNECT_TYPE preference; values 0, 1 and 2 each look up a label string, and
        // other values do nothing.
        String proConnectTypeStr = getValueBySharedPreferences("CONNECT_TYPE");
        // This compares content, so an empty preference string does not reach parseInt.
        if (!"".equals(proConnectTypeStr)){
            int proConnectType = Integer.parseInt(proConnectTypeStr);
            switch (proConnectType) {
                case 0:
                    getString(R.string.danzu_shebei);
                    break;
                case 1:
                    getString(R.string.binglian_shebei);
                    break;
                case 2:
                    getString(R.string.chuanlian_shebei);
                    break;
                default:
                    break;
            }
        }

        // The adapter is attached only after the click callbacks are set, so every row uses them
        // from the first draw.
        listview.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Chooses the "devicetype" extra and the global ispuredevice flag from the product key. Three
     * keys are matched explicitly, and any other key falls back to "wifi" with ispuredevice false.
     */
    private void strwifimianactivity() {
        Intent intent = new Intent(this, WIFIMainControlActivity.class);
        if (nowCkDeviceInfoBean.getProductKey().equals("a1tL1peZPEG")) {
            intent.putExtra("devicetype","4g");
            DemoApplication.getInstance().ispuredevice = false;
        }else if(nowCkDeviceInfoBean.getProductKey().equals("a1PJnUj04qD")){
            DemoApplication.getInstance().ispuredevice = true;
            intent.putExtra("devicetype","wifi");
        }else if(nowCkDeviceInfoBean.getProductKey().equals("a10TuehXbpg")) {
            DemoApplication.getInstance().ispuredevice = true;
            intent.putExtra("devicetype", "4g");
        }else {
            DemoApplication.getInstance().ispuredevice = false;
            intent.putExtra("devicetype","wifi");
        }
        startActivity(intent);
    }

    /**
     * Shows a hint dialog with the "limit reached" message; its confirm and cancel callbacks do
     * nothing, so the dialog only informs.
     */
    private void showMaxNumberWindow() {
        SelectTypeWindowHint windowHint = new SelectTypeWindowHint(mContext, R.style.dialog_style, new SelectTypeWindowHint.PeriodListener() {
            @Override
            public void confirmListener() {

            }

            @Override
            public void cancelListener() {

            }
        }, getString(R.string.chao_shangxian),false);
        windowHint.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgBack:
                finish();
                break;
            // Add opens the add-mode picker; the device list is reloaded in onResume when the user
            // returns.
            case R.id.imgAdd: //添加设备
                Intent selectAddModeIntent = new Intent(this, SelectAddModeActivity.class);
                startActivity(selectAddModeIntent);
                break;
        }
    }

    /**
     * getOwned() is passed to the menu dialog with the device. Index 0 renames, 1 creates a share
     * code and 3 unbinds; any other index does nothing.
     */
    private void deviceSelectMenu(CKDeviceInfoBean deviceInfoBean) {
        SelectMenuWindowDialog selectTypeWindow = new SelectMenuWindowDialog(this, R.style.BottomDialog, deviceInfoBean.getOwned(),new SelectMenuWindowDialog.PeriodListener() {
            @Override
            public void refreshListener(int index) {
                switch (index) {
                    case 0:
                        reSetName(deviceInfoBean);
                        break;
                    case 1: //分享
                        HomeFragment.Companion.getInstance().CreateShareCode(deviceInfoBean);
                        break;
                    case 3: //后台删除
                        removeDeviceByIotID(deviceInfoBean.getIotId(), deviceInfoBean);
                        break;
                }
            }

        });
        selectTypeWindow.show();
    }

    /**
     * The old nickname is captured before the dialog opens, so an unchanged submission can be
     * detected and ignored.
     */
    private void reSetName(CKDeviceInfoBean deviceInfoBean) {
        String oldDeviceNickName = deviceInfoBean.getNickName();
        AreaAddWindow areaAddWindow = new AreaAddWindow(this, R.style.ASlideDialog, getString(R.string.chong_mingming), new AreaAddWindow.PeriodListener() {
            @Override
            public void refreshListener(String text) {
                if (text.equals(oldDeviceNickName)) return;

                // An empty name shows a toast and sends no request.
                if (text.equals("")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToasta(getString(R.string.xin_mingcheng));
                        }
                    });

                } else {
                    // This dialog is closed by whichever request callback runs next, on success or
                    // on error.
                    loadingDialog.show();

                    // getIsaliyundevide() == 0 routes to the IoT API client; any other value
                    // routes to HLKSmartIoTRequest.
                    if (deviceInfoBean.getIsaliyundevide() == 0) {
                        //阿里云设备
                        alireSetName(text, deviceInfoBean);
                    }else{
                        changedevicename(deviceInfoBean.getProductKey(), deviceInfoBean.getDeviceName(), text);
                    }
                }
            }
        }, oldDeviceNickName,false);
        areaAddWindow.show();
    }

    private void alireSetName(String text, CKDeviceInfoBean deviceInfoBean) {
        Map<String, Object> params = new HashMap<>();
        // The map carries groupId as an explicit null entry alongside iotId and nickName.
        params.put("groupId", null);
        params.put("iotId", deviceInfoBean.getIotId());
        params.put("nickName", text);

        IoTRequest req = new IoTRequestBuilder().setPath("/uc/setDeviceNickName").setScheme(Scheme.HTTPS).setApiVersion("1.0.2").setAuthType("iotAuth").setParams(params).build();
        new IoTAPIClientFactory().getClient().send(req, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                //请求失败
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        showToasta(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                // Every response closes the dialog first. Only code 200 reloads the device list,
                // and any other code shows the server's localized message.
                loadingDialog.dismiss();
                int code = ioTResponse.getCode();
                String msg = ioTResponse.getLocalizedMsg();
                if (code == 200) {
                    //请求成功
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            HomeFragment.Companion.getInstance().initDeviceList();
                        }
                    });
                } else {
                    //请求完成，但请求的状态码非200
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToasta(msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Renames through HLKSmartIoTRequest with language "zh". Success closes the dialog and reloads
     * the list, and an error only closes the dialog.
     */
    private void changedevicename(String kproductKey,String km_deviceCode,String curdeviceName) {
        HLKSmartIoTRequest.getInstance().changedevicename("zh",kproductKey, km_deviceCode, curdeviceName, new HLKSmartIoTRequest.HttpHelperCallBack() {
            @Override
            public void onSuccess(int type, Object result) {
                loadingDialog.dismiss();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HomeFragment.Companion.getInstance().initDeviceList();
                    }
                });
            }

            @Override
            public void onError(int type, String error) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Asks for confirmation first; cancel does nothing, and the text passed to refreshListener is
     * not used.
     */
    private void removeDeviceByIotID(String strIotID, CKDeviceInfoBean deviceInfoBean) {
        AreaAddWindowHint areaAddWindow = new AreaAddWindowHint(this, R.style.ASlideDialog, getString(R.string.xitong_tishi), new AreaAddWindowHint.PeriodListener() {
            @Override
            public void refreshListener(String text) {
                if (deviceInfoBean.getIsaliyundevide() == 0) {
                    removeDevice(strIotID);
                }else{
                    // This branch shows the dialog here, while removeDevice shows its own, so both
                    // unbind routes start with the dialog visible.
                    loadingDialog.show();
                    deletedevicebyhkl(deviceInfoBean.getProductKey(), deviceInfoBean.getDeviceName());
                }
            }
            @Override
            public void cancelListener() {

            }
        }, getString(R.string.shanchu_shebei_tishi),false);
        areaAddWindow.show();
    }

    /**
     * Unbinds the device from the account through /uc/unbindAccountAndDev, keyed only by iotId.
     */
    private void removeDevice(String strIotID) {
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", strIotID);

        IoTRequest req = new IoTRequestBuilder()
                .setPath("/uc/unbindAccountAndDev")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.2")
                .setAuthType("iotAuth").setParams(params).build();

        new IoTAPIClientFactory().getClient().send(req, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                //请求失败
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        showToasta(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                //请求完成（注：IoTCallback为阿里云SDK回调，"完成"可能是成功，可能是失败）
                if (loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                int code = ioTResponse.getCode();
                String msg = ioTResponse.getLocalizedMsg();
                // Only code 200 reloads the list. Any other code leaves the list as it is and
                // shows the localized message.
                if (code == 200) {
                    //请求成功
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            HomeFragment.Companion.getInstance().initDeviceList();
                        }
                    });
                } else {
                    //请求完成，但请求的状态码非200
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToasta(msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Unbind route for devices whose getIsaliyundevide() is not 0, with language "zh". Success
     * closes the dialog and reloads the list, and an error only closes the dialog.
     */
    private void deletedevicebyhkl(String kproductKey,String km_deviceCode) {
        HLKSmartIoTRequest.getInstance().notifyServerUnbindUser("zh",kproductKey, km_deviceCode, new HLKSmartIoTRequest.HttpHelperCallBack() {
            @Override
            public void onSuccess(int type, Object result) {
                loadingDialog.dismiss();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HomeFragment.Companion.getInstance().initDeviceList();
                    }
                });
            }

            @Override
            public void onError(int type, String error) {
                loadingDialog.dismiss();
            }
        });
    }

    //更新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventMessage(WIFIMessageInfo mmessageInfo) {
        // Only events with code 61440 trigger a reload; all other WIFIMessageInfo codes are
        // ignored here.
        if (mmessageInfo.getICode() == 61440) {
            Log.e("tag", "onReceive: /////////列表页在离线状态${wifiMessageInfo.iParam}");
            HomeFragment.Companion.getInstance().initDeviceList();
        }
    }

    /**
     * Dispatches on the action string: a bound-list update redraws the rows, and a LAN update
     * starts or stops the TCP link.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("GET_BIND_DEV_LIST")) {
                // No data is fetched here; the adapter is redrawn over the list it already holds.
                mAdapter.notifyDataSetChanged();
            }else if (action.equals("BROADCAST_UPDATE_LAN")) { //局域网状态
                // The status-info extra must be present, because equals is called on it directly.
                // "disconnect" is ignored, and any other value goes on to the TCP handling.
                boolean lanState = intent.getBooleanExtra("BROADCAST_UPDATE_LAN_STATUS", false);
                String lanStatusInfo = intent.getStringExtra("BROADCAST_UPDATE_LAN_STATUS_INFO");
                if(lanStatusInfo.equals("disconnect")) {

                } else {
                    // TCP work runs only between onResume and onPause, so broadcasts that arrive
                    // while the screen is hidden are dropped.
                    if(!isFragmentVisible) return;
                    Log.e("TAG", "TCP连接状态: "+lanState );
                    if(lanState) {
                        //请求 TCP 连接
                        ByteArray mByteArray =  new ByteArray();
                        mByteArray.add((byte)0x41);
                        mByteArray.add((byte)0x50);
                        mByteArray.add((byte)0x50);
                        TCPClientS.getInstance().sendHexCmd(util.Utils.bytesToHexString(mByteArray.getBytes()));
                        //等待3秒，看能不能连接上
                        mHandler.postDelayed(tcpConnectCountTime,3*1000);
                    }else{
                        // A false LAN state tears down the TCP client and closes any loading
                        // dialog.
                        TCPClientS.getInstance().manuallyDisconnect();
                        loadingDialog.dismiss();
                    }
                }
            }else if (action.equals("BROADCAST_TCP_DEVICE_OVER_FLOW")) {
                Log.e("TAG", "onReceive: HomeFragment拒绝TCP连接,"+nowCkDeviceInfoBean.getIotId() );
                // Cancels the 3-second wait so the dialog is closed now instead of by the timer.
                mHandler.removeCallbacks(tcpConnectCountTime);
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * True from onResume to onPause; the receiver reads it to gate the TCP handling.
     */
    boolean isFragmentVisible = false;

    /**
     * Fires 3 s after a TCP request when nothing cancels it, closing the loading dialog. The null
     * check lets it log even when no device has been opened.
     */
    Runnable tcpConnectCountTime = new Runnable() {
        @Override
        public void run() {
            Log.e("TAG", "onReceive: HomeFragment连接成功且能发数据,"+(nowCkDeviceInfoBean == null ? null : nowCkDeviceInfoBean.getIotId()) );
            loadingDialog.dismiss();
        }
    };

    int count = 0;
    @Override
    protected void onStart() {
        super.onStart();
        Log.e("TAG", "onStart: 1111111111" );
        // onResume is invoked directly here, so its reload, notify and resets also run at start,
        // in addition to the framework's own onResume call.
        onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("TAG", "onResume: 1111111111" );
        // Asks HomeFragment to reload its devices before the local rows are redrawn.
        HomeFragment.Companion.getInstance().initDeviceList();
        mAdapter.notifyDataSetChanged();

        // Restores the full UDP retry budget and allows TCP handling again.
        iFindCount = 5;
        isFragmentVisible = true;//TCP连接
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that LAN broadcasts arriving in the background do not start TCP work.
        isFragmentVisible = false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the EventBus subscriber and the receiver first, so no callbacks reach a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(broadcastReceiver);
        // Pending retries are removed before the handler field is set to null, so that no queued
        // udpRunnable is left holding the handler.
        tcphandler.removeCallbacks(udpRunnable);
        tcphandler = null;
        // Drops any TCP link this screen opened.
        TCPClientS.getInstance().manuallyDisconnect();
    }
}
