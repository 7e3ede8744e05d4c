/*
 * Lists nearby BLE devices and lets the user connect, disconnect or open a connected device for
 * control. The list in mDevices is rebuilt from the connected-device list and the searched-device
 * list held by the ConnectTypeActivity singleton, filtered by the text in edScanSign; the LE scan
 * callback, when invoked, appends advertising devices to the same list. Connection progress comes
 * back through the BLE_CONNECT broadcast and through EventBus MessageWrap events, which update
 * each entry's state, move newly connected devices into ConnectTypeActivity's list and save that
 * list to shared preferences. The CONNECT_TYPE preference decides the connection limit and whether
 * a tap connects in single mode or in parallel/serial mode.
 */
package bluetooth.NEWBLE;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bluetooth.ClientManager;
import bluetooth.StringUtils;
import bluetooth.adapter.DeviceListAdapter;
import bluetooth.otaHelp.BluetoothLeClass;
import bluetooth.view.CheckPwdDialog;

import com.aliyun.iot.demo.R;
import com.aliyun.iot.ilop.demo.DemoApplication;
import com.inuker.bluetooth.data.BaseVolume;
import com.inuker.bluetooth.data.CreateCtrDataHelper;
import com.inuker.bluetooth.data.MessageWrap;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.inuker.bluetooth.library.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.jvm.JvmStatic;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainBLEListActivity extends BaseActivity {

    /**
     * Holds the most recently created instance, set in onCreate, so other classes can reach this
     * activity through getInstance; it is null until the first onCreate.
     */
    private static MainBLEListActivity mainBLEListActivity;

    @JvmStatic
    public static MainBLEListActivity getInstance() {
        return mainBLEListActivity;
    }

    private ListView mListView;
    private DeviceListAdapter mAdapter;
    private List<SearchResult> mDevices = new ArrayList<>();
    private TextView mTvTitle;
    private BluetoothAdapter bluetoothAdapter;
    private LinearLayout llNumber;
    private TextView tvNumber;
    private EditText edScanSign;
    private TextView tvSearch;
    private BluetoothLeScanner mBLEScanner;
    public BluetoothLeClass mBLE;
    public SearchResult nowSelectDevice = null;

    private CheckPwdDialog pwdDialog = null;

    /**
     * A scanned device is accepted when its name contains this marker, even without a recognised
     * advertising marker.
     */
    private static final String strBLESign = "DL";
    /**
     * Optional second name filter for scan results; while it is empty any device that passed the
     * first check is added, otherwise its name must also contain this text.
     */
    private String strBLESignBft = "";

    private boolean isShowListActivity = true;//是否在当前页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ble);
        mainBLEListActivity = this;
        CreateCtrDataHelper.Companion.getReadDataByLocNumber(12, 1);

        // A CONNECT_TYPE of "0" (single mode) limits maximumConnectionNumber to one active device;
        // any other value allows six.
        String saveType = getValueBySharedPreferences("CONNECT_TYPE");
        if (saveType.equals("0")) {
            //单连
            maxNum = 1;
        } else {
            maxNum = 6;
        }
        pwdDialog = new CheckPwdDialog(mContext, R.style.dialog_style);
        pwdDialog.setOnClickListener(onPwdListener);
        initView();
        //监听蓝牙开关
        ClientManager.getClient().registerBluetoothStateListener(new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean openOrClosed) {
                // Turning Bluetooth off stops the LE scan; turning it back on rebuilds the list
                // only while this screen is in front, which onResume and onPause track through
                // isShowListActivity.
                if (!openOrClosed) {//关闭状态
                    bluetoothAdapter.stopLeScan(leScanCallback);
                } else {//打开状态
                    if (isShowListActivity) {//是否在当前页面设备标题页面
                        searchDevice();
                    }
                }
                BluetoothLog.e(String.format("onBluetoothStateChanged %b", openOrClosed));
                // Every Bluetooth on/off change is also forwarded on EventBus so other subscribers
                // see the adapter state.
                MessageWrap messageWrap = new MessageWrap("BROADCAST_RECVPIPE_TYPE_BLE_STATE", openOrClosed);
                EventBus.getDefault().post(messageWrap);
            }
        });
        bindReceiver();

        //让软键盘隐藏
        Timer timer = new Timer();
        // The 600 ms delay lets the layout attach a window before the keyboard is hidden; the
        // TimerTask runs on a timer thread, so the work is posted to mHandler to touch the view on
        // the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mTvTitle.getWindowToken(), 0);
                    }
                });
            }
        }, 600);

        // Registered here and unregistered in onDestroy, so getEventMessage receives events for
        // the whole life of the activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        // Each return to the screen re-reads the adapter, rebuilds the list, refreshes the
        // connected count and asks ConnectTypeActivity to reconnect.
        super.onResume();
        isShowListActivity = true;
        ChikcBlue();
        connectSucceedSum();
        //重连
        if (ConnectTypeActivity.getInstance() != null) {
            ConnectTypeActivity.getInstance().reconnect();
        }
    }

    /**
     * Replaces bluetoothAdapter and mBLE on each call; with Bluetooth enabled it rebuilds the
     * list, otherwise it shows a permission or no-Bluetooth toast and leaves the list as it was.
     */
    public void ChikcBlue() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mBLE = new BluetoothLeClass(this, bluetoothAdapter);

        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {//蓝牙是可用的
                Log.e("MainBLEActivity", "ChikcBlue: 蓝牙已打开！");
                searchDevice();
            } else {
                showToast(getString(R.string.queshao_quanxian_tishi));
            }
        } else {
            showToast(getString(R.string.buzhichi_lanya));
        }
    }

    /**
     * Returns the result of asking the default adapter to enable, or false when the device has no
     * Bluetooth adapter.
     */
    private boolean turnOnBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            return adapter.enable();
        }
        return false;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.title);
        llNumber = (LinearLayout) findViewById(R.id.llNumber);
        tvNumber = (TextView) findViewById(R.id.tvNumber);
        edScanSign = (EditText) findViewById(R.id.edScanSign);
        tvSearch = (TextView) findViewById(R.id.tvSearch);

        mListView = (ListView) findViewById(R.id.listview);
        // The adapter shares the mDevices list, so every change to it must be followed by
        // notifyDataSetChanged to reach the screen.
        mAdapter = new DeviceListAdapter(this, mDevices);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnItemClick(new DeviceListAdapter.OnItemClick() {
            @Override
            public void setOnItemStateClick(String adress, int connectType, int position) {
            /*
            connectType
            0  未连接
            1  连接中
            2  已连接
            3  断开连接
             */
                //查询是否从操作记录进入
                if (mDevices.get(position).isRecord()) {//是从操作记录中的设备
                    // A device from the operation record whose connection dropped (3) is handled
                    // like a connected one, so tapping it removes it instead of reconnecting.
                    if (connectType == 3) //执行登录功能
                    {
                        connectType = 2;
                    }
                }
                switch (connectType) {
                    case 2: {//已连接
                        //把本地类型恢复空状态
                        DemoApplication.getInstance().saveValueBySharedPreferences(adress + "//type", "");
                        //断开连接
                        ClientManager.getClient().disconnect(adress);
                        // Removing the row before deleteBLE keeps the position index valid;
                        // deleteBLE then drops the device from ConnectTypeActivity's connected
                        // list and the count is refreshed from that list.
                        mDevices.remove(position);
                        mAdapter.notifyDataSetChanged();
                        //删除设备集合里面的数据
                        ConnectTypeActivity.getInstance().deleteBLE(adress);
                        connectSucceedSum();
                    }
                    break;
                    case 3://断开连接(手机与设备) 重新连接
                    case 0: {//未连接
                        // Reconnecting (3) and first connecting (0) share this path: the limit
                        // check runs first, then the connection is requested in non-single mode
                        // and the row shows state 1 until a BLE_CONNECT broadcast reports the
                        // result.
                        if (maximumConnectionNumber(mDevices.get(position).isRecord())) {
                            //超过最大数量
                            return;
                        }
                        //去连接
                        ConnectTypeActivity.getInstance().setBleCombination(mDevices.get(position).getAddress(), false, mDevices.get(position));
                        mDevices.get(position).setState(1);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                    default:
                        break;
                }
            }
        });
        findViewById(R.id.imgScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan button shows the loading dialog and rebuilds the list; the dialog is
                // dismissed by the BLE_CONNECT handler when a listed device reports a state.
                loadingDialog.showAndMsg(getString(R.string.kaishi_sousuo));
                searchDevice();
            }
        });
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // An empty CONNECT_TYPE leaves the count row as laid out; "0" hides it, "1" and "2" show
        // it, and other numbers change nothing.
        String saveType = getValueBySharedPreferences("CONNECT_TYPE");
        if (!saveType.equals("")) {
            int num = Integer.parseInt(saveType);
            switch (num) {
                case 0://单连
                    llNumber.setVisibility(View.GONE);
                    getString(R.string.danzu_shebei);
                    break;
                case 1://并连
                    llNumber.setVisibility(View.VISIBLE);
                    getString(R.string.binglian_shebei);
                    break;
                case 2://串连
                    llNumber.setVisibility(View.VISIBLE);
                    getString(R.string.chuanlian_shebei);
                    break;
            }
        }

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDevice();
            }
        });

        // When ConnectTypeActivity exists, the list is rebuilt whenever it reports an added
        // device; otherwise it is rebuilt once now.
        if (ConnectTypeActivity.getInstance() != null) {
            ConnectTypeActivity.getInstance().setAddBLE(new ConnectTypeActivity.OnAddBLE() {
                @Override
                public void AddBLE() {
                    searchDevice();
                }
            });
        } else {
            searchDevice();
        }


    }

    /**
     * Shows how many devices ConnectTypeActivity holds as connected; if that activity or its list
     * is null, tvNumber keeps its previous text.
     */
    private void connectSucceedSum() {
        if (ConnectTypeActivity.getInstance() != null && ConnectTypeActivity.getInstance().mDevices != null) {
            tvNumber.setText("" + ConnectTypeActivity.getInstance().mDevices.size());
        }
    }

    //判断最大连接数量
    private int maxNum = 6;

    /**
     * Counts every record device plus each searched device that is connecting (1) or connected
     * (2); with maxNum 1, a list holding one record device gives a count of 1, so the dialog is
     * shown and true is returned. A record device itself is never blocked.
     */
    private boolean maximumConnectionNumber(boolean isRecord) {
        if (isRecord) {//来自操作记录
            return false;
        }
        int temp = 0;
        for (int a = 0; a < mDevices.size(); a++) {
            if (mDevices.get(a).isRecord()) {
                temp++;
            } else {
                if (mDevices.get(a).getState() == 2 || mDevices.get(a).getState() == 1) {
                    temp++;
                }
            }
        }
        // The limit dialog has empty confirm and cancel handlers; returning true is what stops the
        // caller from connecting.
        if (temp >= maxNum) {
            SelectTypeWindowHint selectTypeWindow = new SelectTypeWindowHint(mContext, R.style.dialog_style, new SelectTypeWindowHint.PeriodListener() {
                @Override
                public void confirmListener() {
                }

                @Override
                public void cancelListener() {
                }
            }, getString(R.string.chao_shangxian), false);
            selectTypeWindow.show();
            return true;
        }
        return false;
    }

    /**
     * Listens for connection results, send timeouts and name-change reconnection broadcasts;
     * onDestroy unregisters the receiver.
     */
    private void bindReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_RECVPIPE_TYPE_PWD");
        filter.addAction("BROADCAST_SEND_TIMEOUT");
        filter.addAction("BROADCAST_SEND_RESULT");
        filter.addAction("BROADCAST_CHANGE_NAME_RECONNECTION");
        filter.addAction("BLE_CONNECT");
        mContext.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

    }

    /**
     * Builds the list from ConnectTypeActivity's connected devices first, then its searched
     * devices, keeping names that contain the typed text; an empty filter keeps every device
     * because indexOf of an empty string is 0.
     */
    private void searchDevice() {
        mDevices.clear();
        if (ConnectTypeActivity.getInstance() != null && ConnectTypeActivity.getInstance().mDevices != null) {
            for (int a = 0; a < ConnectTypeActivity.getInstance().mDevices.size(); a++) {
                if (ConnectTypeActivity.getInstance().mDevices.get(a).getNameLong().indexOf(edScanSign.getText().toString()) >= 0) {
                    mDevices.add(ConnectTypeActivity.getInstance().mDevices.get(a));
                }
            }
        }
        // Like the block above, this loop runs only when ConnectTypeActivity exists.
        for (int d = 0; ConnectTypeActivity.getInstance() != null && d < ConnectTypeActivity.getInstance().searchBle.size(); d++) {
            if (ConnectTypeActivity.getInstance().searchBle.get(d).getNameLong().indexOf(edScanSign.getText().toString()) >= 0) {
                mDevices.add(ConnectTypeActivity.getInstance().searchBle.get(d));
            }
        }

        // Refreshes the connected count and the list view together after the rebuild.
        connectSucceedSum();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Runs for each advertisement while an LE scan using this callback is active; all offsets
     * below index the hex string, two characters per byte.
     */
    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            BluetoothLog.e("MainActivity.leScanCallback:" + device.getAddress() + ",name:" + device.getName());
            SearchResult searchResult = new SearchResult(device);
            // The whole advertising record as hex is kept later in versions so the list can show
            // data taken from it.
            String bbbb = BaseVolume.bytesToHexString(scanRecord);
            // Advertisements with 08 at byte 5 and 01 at byte 17 are skipped before any other
            // check.
            if (bbbb.substring(10, 12).equalsIgnoreCase("08") && bbbb.substring(34, 36).equalsIgnoreCase("01")) {
                return;
            }
            Log.e("onLeScan", "onLeScan: ");
            boolean aaaa = false;
            // Only records longer than 32 hex characters are checked for the markers at bytes 14
            // onward; a match sets the device type and the flag read later by onItemSelectClick.
            if (bbbb.length() > 32) {
                // First two-byte marker: device type 0, not a pure device; when byte 17 is 09 the
                // name is decoded from the hex after it.
                if (bbbb.substring(28, 32).equalsIgnoreCase("444C")) {//判断厂家标识
                    searchResult.setIspuredevice(false);
                    searchResult.setDevicetype(0);
                    aaaa = true;
                    if (bbbb.substring(34, 36).equalsIgnoreCase("09")) {
                        Log.e("onLeScan", "onLeScan: ///////广播数据///444c+++++" + ByteUtils.hexStringToString(bbbb.substring(36, bbbb.length())));
                        searchResult.setName(StringUtils.hexStringToString(bbbb.substring(36, bbbb.length())));
                    }
                }
                // Second two-byte marker: device type 2 and marked as a pure device, with the name
                // read the same way.
                if (bbbb.substring(28, 32).equalsIgnoreCase("5055")) {
                    searchResult.setIspuredevice(true);
                    searchResult.setDevicetype(2);
                    aaaa = true;
                    if (bbbb.substring(34, 36).equalsIgnoreCase("09")) {
                        Log.e("onLeScan", "onLeScan: ///////广播数据///444c+++++" + ByteUtils.hexStringToString(bbbb.substring(36, bbbb.length())));
                        searchResult.setName(StringUtils.hexStringToString(bbbb.substring(36, bbbb.length())));
                    }
                }
                // Three-byte marker: device type 1; because the marker is one byte longer, the
                // name flag is checked at byte 18 and the name starts at byte 19.
                if (bbbb.substring(28, 34).equalsIgnoreCase("4A4842")) {//判断厂家标识
                    searchResult.setIspuredevice(false);
                    searchResult.setDevicetype(1);
                    aaaa = true;
                    if (bbbb.substring(36, 38).equalsIgnoreCase("09")) {
                        Log.e("onLeScan", "onLeScan: ///////广播数据///444c+++++" + ByteUtils.hexStringToString(bbbb.substring(36, bbbb.length())));
                        searchResult.setName(StringUtils.hexStringToString(bbbb.substring(38, bbbb.length())));
                    }
                }
            }
            String strName = searchResult.getName();
            String strMac = searchResult.getAddress();
            // A device is kept when its name has the marker in strBLESign or its record matched
            // one of the markers above.
            if (strName.indexOf(strBLESign) >= 0 || (aaaa)) {
                Log.e("onLeScan", "onLeScan:版本 " + searchResult.versions);
                //判断过滤特征值
                if (strBLESignBft.equals("")) {
                    // Duplicate MACs are compared without case, so a device advertising repeatedly
                    // appears once.
                    for (SearchResult device1 : mDevices) {
                        if (device1.getAddress().equalsIgnoreCase(strMac)) {
                            return;
                        }
                    }
                    searchResult.versions = bbbb;
                    mDevices.add(searchResult);
                    mAdapter.notifyDataSetChanged();
                } else if (strName.indexOf(strBLESignBft) >= 0) {
                    for (SearchResult device1 : mDevices) {
                        if (device1.getAddress().equalsIgnoreCase(strMac)) {
                            return;
                        }
                    }
                    searchResult.versions = bbbb;
                    mDevices.add(searchResult);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };


    /**
     * Both password dialog callbacks are empty, so closing the dialog changes nothing here.
     */
    private CheckPwdDialog.onClickListener onPwdListener = new CheckPwdDialog.onClickListener() {
        @Override
        public void onClick(String pwd) {

        }

        @Override
        public void onCancel() {

        }
    };


    /**
     * 点击列表单个item的回调
     */
    public void onItemSelectClick(SearchResult result) {
        Log.e("TAG", "setOnItemStateClick: 测试连接速度，点击设备，开始连接蓝牙");
        Log.e("BlueDeviceListActivity", "onItemSelectClick，单击事件：" + result.getAddress());
        // Stores the tapped device both here and, at the end, in DemoApplication so the control
        // screen can read it.
        nowSelectDevice = result;
        // Single mode connects with the first flag true and shows a loading dialog; parallel and
        // serial modes pass false and show none.
        String saveType = getValueBySharedPreferences("CONNECT_TYPE");
        if (saveType.equals("0")) {
            //单连
            if (ClientManager.getClient().getConnectStatus(result.getAddress()) == BluetoothProfile.STATE_CONNECTED) {
                // For a device that is already connected no new connection is made: the
                // pure-device flag is copied to DemoApplication and the control screen opens with
                // the device type.
                if (nowSelectDevice.isIspuredevice()) {
                    DemoApplication.getInstance().ispuredevice = true;
                } else {
                    DemoApplication.getInstance().ispuredevice = false;
                }
                startActivity(new Intent(mContext, MainControlActivity.class)
                        .putExtra("devicetype", nowSelectDevice.getDevicetype()));
            } else {
                // If the limit is reached the method returns early, so
                // DemoApplication.nowSelectDevice is not updated for this tap.
                if (maximumConnectionNumber(result.isRecord())) {
                    //超过最大数量
                    return;
                }
                ConnectTypeActivity.getInstance().setBleCombination(result.getAddress(), true, result);
                // Record devices are shown with state 4 and searched devices with state 1 while
                // the connection is in progress.
                if (result.isRecord()) {
                    //来自操作记录
                    result.setState(4);
                } else {
                    //搜索的
                    result.setState(1);
                }
                mAdapter.notifyDataSetChanged();
                loadingDialog.showAndMsg(getString(R.string.zhengzai_lianjie));
            }
        } else {
            //并连、串连
            if (ClientManager.getClient().getConnectStatus(result.getAddress()) == BluetoothProfile.STATE_CONNECTED) {
                // Same connected-device handling as single mode; only the connect request below
                // differs.
                if (nowSelectDevice.isIspuredevice()) {
                    DemoApplication.getInstance().ispuredevice = true;
                } else {
                    DemoApplication.getInstance().ispuredevice = false;
                }
                startActivity(new Intent(mContext, MainControlActivity.class)
                        .putExtra("devicetype", nowSelectDevice.getDevicetype()));
            } else {
                if (maximumConnectionNumber(result.isRecord())) {
                    //超过最大数量
                    return;
                }
                // The false flag is the only difference from the single-mode connect request, and
                // no loading dialog is shown.
                ConnectTypeActivity.getInstance().setBleCombination(result.getAddress(), false, result);
                if (result.isRecord()) {
                    //来自操作记录
                    result.setState(4);
                } else {
                    //搜索的
                    result.setState(1);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
        // Reached on both the connected path and after a started connection.
        DemoApplication.getInstance().nowSelectDevice = result;
    }

    /**
     * 蓝牙连接状态改变广播
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only BLE_CONNECT and BROADCAST_CHANGE_NAME_RECONNECTION change anything; the
            // password action is handled with an empty block and the other registered actions fall
            // through.
            String action = intent.getAction();
            if (action.equalsIgnoreCase("BROADCAST_RECVPIPE_TYPE_PWD")) {

            } else if (action.equalsIgnoreCase("BLE_CONNECT")) {
                // A missing state extra is read as 0 (not connected).
                int connectState = intent.getIntExtra("BLE_CONNECT_STATE", 0);
                String bleMac = intent.getStringExtra("BLE_MAC");
                for (int b = 0; b < mDevices.size(); b++) {
                    // The MAC here is compared with case, unlike the case-insensitive matching in
                    // the scan callback and getEventMessage.
                    if (mDevices.get(b).getAddress().equals(bleMac)) {
                        mDevices.get(b).setState(connectState);
                        // On state 2 the device is added to ConnectTypeActivity's connected list
                        // unless its MAC is already there, and the first matching entry is removed
                        // from the searched list so it is not shown twice.
                        if (connectState == 2) {
                            boolean isExisting = false;
                            //把连接过的蓝牙，转移到已连蓝牙里
                            //判断是否存在
                            for (int setlistBle = 0; setlistBle < ConnectTypeActivity.getInstance().mDevices.size(); setlistBle++) {
                                if (ConnectTypeActivity.getInstance().mDevices.get(setlistBle).getAddress().equals(mDevices.get(b).getAddress())) {
                                    isExisting = true;
                                    break;
                                }
                            }
                            // The searched-list removal only happens when the device was newly
                            // added, so an already known device leaves the searched list
                            // unchanged.
                            if (!isExisting) {
                                ConnectTypeActivity.getInstance().mDevices.add(mDevices.get(b));
                                for (int setlistBle = 0; setlistBle < ConnectTypeActivity.getInstance().searchBle.size(); setlistBle++) {
                                    if (ConnectTypeActivity.getInstance().searchBle.get(setlistBle).getAddress().equals(mDevices.get(b).getAddress())) {
                                        ConnectTypeActivity.getInstance().searchBle.remove(setlistBle);
                                        break;
                                    }
                                }
                            }
                        }
                        connectSucceedSum();
                        mAdapter.notifyDataSetChanged();
                        // A connection result ends the wait shown by a scan or single-mode
                        // connect.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismissAndTime();
                        }
                        break;
                    }
                }
                //同步到本地
                String saveMac = "";
                // Saved even when no listed device matched; two connected devices give
                // "name1,mac1;name2,mac2;" and an empty connected list saves an empty string.
                for (int d = 0; d < ConnectTypeActivity.getInstance().mDevices.size(); d++) {
                    saveMac += ConnectTypeActivity.getInstance().mDevices.get(d).getNameLong() + "," + ConnectTypeActivity.getInstance().mDevices.get(d).getAddress() + ";";
                }
                saveValueBySharedPreferences("BLE_MAC_LIST", saveMac);

            } else if (action.equalsIgnoreCase("BROADCAST_CHANGE_NAME_RECONNECTION")) {
                // A rename broadcast rebuilds the list so the new name is shown and filtered.
                searchDevice();
            }
        }
    };

    /**
     * Runs on the main thread, so the list and adapter can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventMessage(MessageWrap messageWrap) {
        // Only a false state is handled: the message code is compared with each listed MAC and the
        // first match is marked disconnected.
        if (messageWrap.getBlState() == false) {
            for (int a = 0; a < mDevices.size(); a++) {
                if (messageWrap.getMsgCode().equalsIgnoreCase(mDevices.get(a).getAddress())) {
                    // State 3 makes a later tap go through the reconnect branch of the item
                    // callback.
                    mDevices.get(a).setState(3);
                    // If the device is also in ConnectTypeActivity's connected list it is flagged
                    // as a record, so the next tap removes it and the connection limit counts it.
                    for (int b = 0; b < ConnectTypeActivity.getInstance().mDevices.size(); b++) {
                        if (messageWrap.getMsgCode().equalsIgnoreCase(ConnectTypeActivity.getInstance().mDevices.get(b).getAddress())) {
                            //操作记录里面有该设备
                            mDevices.get(a).setRecord(true);
                        }
                    }
                    connectSucceedSum();
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag stops the Bluetooth-on listener from rebuilding the list while another
        // screen is in front.
        isShowListActivity = false;
        bluetoothAdapter.stopLeScan(leScanCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the receiver, scan and EventBus registrations made while the activity was alive.
        unregisterReceiver(broadcastReceiver);
        bluetoothAdapter.stopLeScan(leScanCallback);
        EventBus.getDefault().unregister(this);
    }
}
