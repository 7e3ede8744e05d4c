/*
 * Shows the stored history records of the currently selected device as a paged list, requests more
 * records from the device, and exports or uploads them. Records are requested in chunks through
 * upData, and each "BROADCAST_READ_HISTORY_REPLY" broadcast makes the receiver either ask for the
 * next chunk or close the loading dialog and cancel historyTimeOut. It stops when a page of 28
 * records is full or the device's total is reached. Scrolling to the bottom or pulling to refresh
 * starts a new page. The email path builds an .xlsx workbook from historyInfoArrayList plus one
 * row of live readings from getDataList and sends it through HttpHelper, while the server path
 * uploads the list directly. An EventBus message for the current device opens hintDialog, which
 * blocks further requests and leads back to MainActivity.
 */
package bluetooth.wifiActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bluetooth.NEWBLE.BaseActivity;
import bluetooth.NEWBLE.BlueWindowHint;
import bluetooth.NEWBLE.HistoryDetailsActivity;
import bluetooth.adapter.HistoryAdapter;
import bluetooth.circleprogress.utils.ExcelUtil;
import bluetooth.circleprogress.utils.MiscUtil;
import bluetooth.view.SendEmailWindowHint;
import bluetooth.view.ServerOrEmailWindowHint;

import com.aliyun.iot.demo.R;
import com.aliyun.iot.ilop.demo.DemoApplication;
import com.inuker.bluetooth.data.CreateCtrDataHelper;
import com.inuker.bluetooth.data.DataAnalysisHelper;
import com.inuker.bluetooth.data.DeviceWorkInfo;
import com.inuker.bluetooth.data.MessageWrap;
import com.smart.datalibrary.data.HistoryInfo;
import com.smart.datalibrary.data.http.HttpHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import alterio.HomeFragment;
import alterio.MainActivity;

import util.Utils;

public class WIFIHistoryActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imgBack, imgSendEmail;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HistoryAdapter historyAdapter;
    private String TAG = "HistoryActivity";
    /**
     * Counts the pages requested so far; a page ends at loadSum*4*7 records, so page 1 ends at 28
     * and page 2 at 56.
     */
    private int loadSum = 1;
    /**
     * Replaced in onCreate by the history list held in the device state map for the selected
     * device; the adapter, the paging checks, the export and the upload all read it, and no code
     * in this class adds records to it.
     */
    private ArrayList<HistoryInfo> historyInfoArrayList = new ArrayList<>();
    private SendEmailWindowHint sendEmailWindowHint;
    private BlueWindowHint hintDialog;
    private int number = 0;
    /**
     * Filled from the launching intent's "alarmInfoList" extra and joined into the last column of
     * the live-data row; getDataList reads its size directly, so the extra is expected to be
     * present before an export.
     */
    private ArrayList<String> alarmInfoList;
    private boolean inquire = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        alarmInfoList = getIntent().getStringArrayListExtra("alarmInfoList");
        // The device entry is looked up by the iotId of HomeFragment's selected device and must
        // already exist in the map, because getHistoryInfoList is called on it directly.
        historyInfoArrayList = DataAnalysisHelper.Companion.getDeviceStateMap().get(HomeFragment.Companion.getInstance().getNowCkDeviceInfoBean().getIotId()).getHistoryInfoList();
        // Registered before init because init ends with upData, and the reply broadcasts need a
        // listener by then.
        bindReceiver();
        init();
        EventBus.getDefault().register(this);
        // The dialog and the timeout both last 30 seconds; if no completed page cancels
        // historyTimeOut first, it dismisses the dialog and shows a toast.
        loadingDialog.showAndTime(30);
        mHandler.postDelayed(historyTimeOut, 30*1000);
    }

    private void init() {
        imgBack = (ImageView) findViewById(com.inuker.zenithlithium.R.id.imgBack);
        imgBack.setOnClickListener(this);
        imgSendEmail = (ImageView) findViewById(R.id.imgSendEmail);
        imgSendEmail.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // The adapter is built on the same list object, so notifyDataSetChanged after the list
        // changes is enough to redraw it.
        historyAdapter = new HistoryAdapter(WIFIHistoryActivity.this, historyInfoArrayList);
        historyAdapter.setOnItemClick(new HistoryAdapter.OnItemClick() {
            @Override
            public void setOnItemClick(View view, int position) {
                // The details screen gets the tapped position and the device iotId, so it can find
                // the same record in the device state map.
                startActivity(new Intent(mContext, HistoryDetailsActivity.class).putExtra("Position", position).putExtra("iotID",HomeFragment.Companion.getInstance().getNowCkDeviceInfoBean().getIotId()));
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(WIFIHistoryActivity.this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(historyAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean b = isSlideToBottom(recyclerView);
                // dy > 0 limits this to downward scrolling, so reaching the bottom while scrolling
                // up does not load.
                if (dy > 0 && b) {
                    Log.e(TAG, "------->isSlideToBottom:上拉加载********************************************************");
                    // A new page is requested only when the current one is exactly full: with
                    // loadSum 1 and 28 records it requests from record 28 and raises loadSum to 2,
                    // while with 20 records nothing is requested.
                    if (historyInfoArrayList.size() == loadSum * 4 * 7) {
                        upData();
                        loadSum++;
                        loadingDialog.showAndTime(20);
                        mHandler.postDelayed(historyTimeOut, 20*1000);
                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The 2-second delay keeps the refresh spinner visible; then the list is emptied,
                // loadSum returns to 1 and upData restarts at location 0.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        historyInfoArrayList.clear();
                        historyAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                        loadSum = 1;
                        upData();
                    }
                }, 2000);
            }
        });
        historyAdapter.notifyDataSetChanged();
        // Shown only from getEventMessage; both buttons return to an existing MainActivity with
        // CLEAR_TOP | SINGLE_TOP, which removes this screen from the stack.
        hintDialog = new BlueWindowHint(mContext, R.style.dialog_style, getString(R.string.xitong_tishi), new BlueWindowHint.PeriodListener() {
            @Override
            public void confirmListener() {
                WIFIHistoryActivity.this.startActivity(
                        new Intent(mContext, MainActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }

            @Override
            public void cancelListener() {
                WIFIHistoryActivity.this.startActivity(
                        new Intent(mContext, MainActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        }, getString(R.string.lianjie_duankai), true);
        // First request of the screen, computed from whatever the list already holds, so a list
        // that already holds records starts at a location past 0.
        upData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back icon's id comes from a different R class than the other views, so both ids must
        // stay in their layouts.
        if (id == com.inuker.zenithlithium.R.id.imgBack) {
            finish();
        } else if (id == R.id.imgSendEmail) {
            // When the device's SN code fails Utils.SNCodeCheck only the email dialog is offered;
            // otherwise the user picks upload or email, and sendHistoryInfo repeats the same
            // check.
            if (!Utils.SNCodeCheck(DataAnalysisHelper.Companion.getDeviceStateMap().get(HomeFragment.Companion.getInstance().getNowCkDeviceInfoBean().getIotId()).getSNCode())) {
                sendEmailWindow();
            } else {
                sendServerOrEmailWindow();
            }
        }
    }

    private void upData() {
        // While the disconnect hint is showing no command is sent, so paging stays stopped until
        // the user leaves the screen.
        if (hintDialog.isShowing())
            return;
        // The location comes from the held count divided by 7 with integer division: 0 records
        // give 0x100, 14 give 0x102, 28 give 0x104, and 20 give 0x102 again. The 127 is passed
        // unchanged on every request.
        int location = historyInfoArrayList.size()/7;
        String instruct = CreateCtrDataHelper.Companion.getReadDataByLocNumber(location+0x100,127);
        // Sent to the selected device with its cloud flag, device name and product key; this class
        // follows progress only through the BROADCAST_READ_HISTORY_REPLY broadcast handled below.
        DemoApplication.getInstance().StartSendDataByIotIdTimeOut(HomeFragment.Companion.getInstance().getNowCkDeviceInfoBean().getIotId(),instruct, HomeFragment.Companion.getInstance().getNowCkDeviceInfoBean().getIsaliyundevide(), HomeFragment.Companion.getInstance().getNowCkDeviceInfoBean().getDeviceName(), HomeFragment.Companion.getInstance().getNowCkDeviceInfoBean().getProductKey());
    }

    /**
     * isSlideToBottom : (滑动到底部)
     */
    private boolean isSlideToBottom(RecyclerView recyclerView) {
        // The view is at the bottom when visible extent plus offset reaches the full range, for
        // example 800 + 1200 >= 2000. A list shorter than the view has offset 0 and extent at
        // least the range, so it also counts as at the bottom.
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    private ServerOrEmailWindowHint serverOrEmailWindowHint;
    private boolean showToast = false;
    public void sendServerOrEmailWindow() {
        // A new dialog instance is built on every call.
        serverOrEmailWindowHint = new ServerOrEmailWindowHint(WIFIHistoryActivity.this, R.style.dialog_style, new ServerOrEmailWindowHint.PeriodListener() {
            @Override
            public void sendServier() {
                // The flag lets the success callback show its toast once and then reset it.
                showToast = true;
                sendHistoryInfo();
                // The loading dialog is shown for 5 seconds while the upload runs; both callbacks
                // dismiss it if it is still up.
                loadingDialog.showAndTime(5);
            }

            @Override
            public void sendEmail() {
                sendEmailWindow();
            }
        });
        if (serverOrEmailWindowHint.isShowing())
            return;
        serverOrEmailWindowHint.show();
    }

    public void sendEmailWindow() {
        // The address typed in this dialog goes to sendXlsxFile, which writes the workbook and
        // mails it.
        sendEmailWindowHint = new SendEmailWindowHint(WIFIHistoryActivity.this, R.style.dialog_style, getString(R.string.fason_youxiang), new SendEmailWindowHint.PeriodListener() {
            @Override
            public void refreshListener(String email) {
                sendXlsxFile(email);
            }
        });
        if (sendEmailWindowHint.isShowing())
            return;
        sendEmailWindowHint.show();
    }

    /**
     * 创建文件
     *
     * @param email
     */
    public void sendXlsxFile(String email) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        Date date = new Date();// 获取当前时间
        // The workbook lives in the app cache directory under the same path on every export.
        String path = getCacheDir().getPath();
        File filedr = new File(path);
        if (!filedr.exists())//如果不存在
            filedr.mkdirs();
        // The leading "/" lets the name be appended to the directory path; substring(1) strips it
        // again for the attachment name.
        String fileName = "/"+getString(R.string.shebei_shuju_jilu)+".xlsx";
        // Header row of the first sheet, one column per history-record field.
        String[] title = {getString(R.string.guzhang_shijian), getString(R.string.guzhang_id), getString(R.string.guzhang_dongzuo), getString(R.string.zong_dianya),
                getString(R.string.dian_liu), "SOC", getString(R.string.chondian_mos),
                getString(R.string.fangdian_mos3), getString(R.string.zuigao_dianya3), getString(R.string.weizhi_zuigao_dianya), getString(R.string.zuidi_dianya3),
                getString(R.string.weizhi_zuidi_dianya), getString(R.string.zuigao_wendu), getString(R.string.weizhi_zuigao_wendu),
                getString(R.string.zuidi_wendu), getString(R.string.weizhi_zuidi_wendu), getString(R.string.guzhang_ma)};
        String sheetName = getString(R.string.lishi_gaojing_jilu_xiangqing);
        // Twenty-four headers, matching the 24 values getDataList adds in the same order, from the
        // device nickname to the fault list.
        String[] title2 = {"DeviceName", getString(R.string.zong_ya), getString(R.string.dianliu_shuju), "SOC", getString(R.string.zuigao_danti_dianya), getString(R.string.zuidi_danti_dianya),
                getString(R.string.zuigao_danti_wendu), getString(R.string.zuidi_danti_wendu), getString(R.string.chongfang_dian_zhuangtai), getString(R.string.eding_ronglian),
                getString(R.string.dianchi_shengyu_ronglian), getString(R.string.dianchi_shulian), getString(R.string.dianchi_wendu_chuangan_qi_shulian), getString(R.string.dianchi_shiyon_xunhuan),
                getString(R.string.junhen_zhuangtai), getString(R.string.chondian_mos_zhuangtai), getString(R.string.fangdian_mos_zhuangtai), getString(R.string.ya_cha2), getString(R.string.gong_lv2),
                getString(R.string.shengyu_licheng), getString(R.string.junhen_dianliu), getString(R.string.dangti_dianchi_dianya), getString(R.string.dangti_dianchi_wendu), getString(R.string.guzhang_xinxi2)};
        String sheetName2 = getString(R.string.shishi_shuju_xiangqing);
        // Must run before the writes below because it rebuilds dataList from the current device
        // state.
        getDataList();
        ExcelUtil.initExcel(path + fileName, sheetName, title, sheetName2, title2, false);
        ExcelUtil.writeObjListToExcel(historyInfoArrayList, path + fileName, WIFIHistoryActivity.this);
        // The live-data sheet is filled only when dataList holds more than one value; getDataList
        // empties the list when run or set data is missing, and in that case this write is
        // skipped.
        if(dataList.size()>1)
            ExcelUtil.writeObjListToExcel2(dataList, path + fileName, WIFIHistoryActivity.this,1);
        File excelFile = new File(path + fileName);
        // The call passes the language, subject and body strings, the address as both recipient
        // arguments, the attachment name, the device-type flag and the file; the receiver below
        // turns BROADCAST_SEND_E_MAIL_REPLY into a success or failure toast.
        HttpHelper.getInstance().sendEmailFile(DemoApplication.getInstance().getLanguage(), WIFIHistoryActivity.this, DemoApplication.getInstance().getString(R.string.shebei_shuju),
                DemoApplication.getInstance().getString(R.string.shebei_shuju_chakan_fujian), email, email,
                fileName.substring(1), DemoApplication.getInstance().ispuredevice, excelFile);
    }

    private void bindReceiver() {
        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction("BROADCAST_SEND_E_MAIL_REPLY");
        localFilter.addAction("BROADCAST_READ_HISTORY_REPLY");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; the receiver is released in
        // onDestroy.
        mContext.registerReceiver(broadcastReceiver, localFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("BROADCAST_SEND_E_MAIL_REPLY")) {
                // A reply without the REPLY extra counts as success.
                boolean success = intent.getBooleanExtra("REPLY", true);
                if (success) {
                    showToast(getString(R.string.fasong_chenggong));
                } else {
                    showToast(getString(R.string.fasong_shibai2));
                }
            }
            if (action.equalsIgnoreCase("BROADCAST_READ_HISTORY_REPLY")) {
                // Replies are ignored while the disconnect hint is up, so no further requests go
                // out to a disconnected device.
                if (hintDialog.isShowing())
                    return;
                // Compares the device's total record count with the records held. With a total of
                // 100, loadSum 1 and 14 held, 14 < 28 sends the next request at location 2. At 28
                // held, the dialog closes and the timeout is cancelled until the user scrolls for
                // the next page. When nothing more is left, the else branch ends the loading.
                if (DataAnalysisHelper.Companion.getDeviceStateMap().get(HomeFragment.Companion.getInstance().getNowCkDeviceInfoBean().getIotId()).getHistoryLengthSum() > historyInfoArrayList.size()){
                    if(historyInfoArrayList.size()<loadSum*4*7)
                        upData();
                    else{
                        if(loadingDialog.isShowing())
                            loadingDialog.dismissAndTime();
                        mHandler.removeCallbacks(historyTimeOut);
                    }
                } else {
                    if(loadingDialog.isShowing())
                        loadingDialog.dismissAndTime();
                    mHandler.removeCallbacks(historyTimeOut);
                }
                // Runs on every reply, so new records appear while a page is still loading.
                historyAdapter.notifyDataSetChanged();
            }


        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventMessage(MessageWrap messageWrap) {
        // The message code is compared case-insensitively with the selected device's iotId;
        // messages for other devices are ignored.
        if (messageWrap.getMsgCode().equalsIgnoreCase(HomeFragment.Companion.getInstance().getNowCkDeviceInfoBean().getIotId())) {
            // The hint is only shown while this screen is on top, so it never opens over another
            // screen.
            if (Utils.isActivityTop(WIFIHistoryActivity.class, mContext)) {
                if (!hintDialog.isShowing())
                    hintDialog.show();
            }
        }

    }

    private void sendHistoryInfo() {
        // Without a valid SN code nothing is uploaded and the loading dialog closes without a
        // message.
        if (!Utils.SNCodeCheck(DataAnalysisHelper.Companion.getDeviceStateMap().get(HomeFragment.Companion.getInstance().getNowCkDeviceInfoBean().getIotId()).getSNCode())) {
            if(loadingDialog.isShowing())
                loadingDialog.dismissAndTime();
            return;
        }
        // Uploads the whole history list together with the SN code, the language and the
        // device-type flag.
        HttpHelper.getInstance().sendHistoryInfo(DemoApplication.getInstance().getLanguage(), DataAnalysisHelper.Companion.getDeviceStateMap().get(HomeFragment.Companion.getInstance().getNowCkDeviceInfoBean().getIotId()).getSNCode(), historyInfoArrayList, DemoApplication.getInstance().ispuredevice,new HttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(int requestCode, Object response) {
                if(loadingDialog.isShowing())
                    loadingDialog.dismissAndTime();
                if (showToast) {
                    showToast(getString(R.string.shangbao_chenggong));
                    showToast = false;
                }
            }

            @Override
            public void onError(int requestCode, String error) {
                // The error text is shown only while the loading dialog is still up; otherwise the
                // failure is not displayed.
                if(loadingDialog.isShowing()){
                    loadingDialog.dismissAndTime();
                    showToast(error);
                }

            }
        });
    }
    /*
    获取表格数据总列表
     */
    List<String> dataList=new ArrayList<String>();
    /**
     * Rebuilds dataList as one spreadsheet row for the second sheet, from the device's run data,
     * set data and cell arrays.
     */
    private void getDataList(){
        dataList.clear();
        // With no state entry for the selected device the row stays empty.
        if (DataAnalysisHelper.Companion.getDeviceStateMap().get(HomeFragment.Companion.getInstance().getNowCkDeviceInfoBean().getIotId()) == null)
            return;
        DeviceWorkInfo deviceWorkInfo = DataAnalysisHelper.Companion.getDeviceStateMap().get(HomeFragment.Companion.getInstance().getNowCkDeviceInfoBean().getIotId());
        dataList.add(HomeFragment.Companion.getInstance().getNowCkDeviceInfoBean().getNickName());
        // Without run data the list is emptied again, nickname included, so the export skips the
        // live-data sheet.
        if (deviceWorkInfo.getContentByteArrayByReadRun().size() < 1){
            dataList.clear();
            return;
        }
        //  总电压(*0.1)v
        String strZongYa = String.format("%.1f", deviceWorkInfo.getContentByteArrayByReadRun().get(40) * 0.1) + "V";
        //  电流数据
        double mCurrentDT = (deviceWorkInfo.getContentByteArrayByReadRun().get(41)-30000) * 0.1;
        // Set fields 12 and 14 are compared as two-decimal strings, not numbers. Raw 3710 formats as
        // "3.71", which selects the first multiplier.
        String maxVoltage = String.format(Locale.US, "%.2f",deviceWorkInfo.getContentByteArrayByReadSet().get(12) * 0.001f);
        String minVoltage = String.format(Locale.US, "%.2f",deviceWorkInfo.getContentByteArrayByReadSet().get(14) * 0.001f);
        // Both strings must match one pair; for example 3.71 with 2.72 matches neither branch and
        // leaves the current unscaled.
        if("3.71".equals(maxVoltage)&&"2.71".equals(minVoltage)){
            mCurrentDT *= 3.472;
        }else if("3.72".equals(maxVoltage)&&"2.72".equals(minVoltage)) {
            mCurrentDT *= 3.37;
        }
        // mCurrentDT began as (raw - 30000) * 0.1, so raw 30150 gives 15.0, and the first
        // multiplier turns it into 52.08, written as "52.1A".
        String strDianLiuShuju = String.format("%.1f", mCurrentDT) + "A";
        // SOC
        String strSOC = MiscUtil.getSOCData(deviceWorkInfo.getContentByteArrayByReadRun().get(42) * 0.1f) + "%";
        // 最高单体电压
        String strZGDTDianYa = String.format("%.3f", deviceWorkInfo.getContentByteArrayByReadRun().get(43) / 1000f) + "V";
        // 最低单体电压
        String strZDDTDianYa = String.format("%.3f", deviceWorkInfo.getContentByteArrayByReadRun().get(44) / 1000f) + "V";
        // 最高单体温度
        String strZGDTWenDu = (deviceWorkInfo.getContentByteArrayByReadRun().get(45)-40) + "℃";
        // 最低单体温度
        String strZDDTWenDu = (deviceWorkInfo.getContentByteArrayByReadRun().get(46)-40) + "℃";
        // 充放电状态
        String chongFangDianStatus;
        // Run value 47 maps 0, 1 and 2 to three status strings; any other value gives an empty
        // string, so the column still exists.
        switch (deviceWorkInfo.getContentByteArrayByReadRun().get(47)) {
            case 0:
                chongFangDianStatus = getString(R.string.jingzhi);
                break;
            case 1:
                chongFangDianStatus = getString(R.string.chongdian);
                break;
            case 2:
                chongFangDianStatus = getString(R.string.fangdian);
                break;
            default:
                chongFangDianStatus = "";
                break;
        }
        {
            // These eight values follow the nickname and fill header columns 2 to 9 of title2.
            dataList.add(strZongYa);
            dataList.add(strDianLiuShuju);
            dataList.add(strSOC);
            dataList.add(strZGDTDianYa);
            dataList.add(strZDDTDianYa);
            dataList.add(strZGDTWenDu);
            dataList.add(strZDDTWenDu);
            dataList.add(chongFangDianStatus);

        }
        // Set data is required from here on; when it is absent the whole row is dropped, including
        // the values already added.
        if (deviceWorkInfo.getContentByteArrayByReadSet().size() < 1){
            dataList.clear();
            return;
        }
        // 额定容量
        String strEDRongLian = String.format("%.1f", (float) deviceWorkInfo.getContentByteArrayByReadSet().get(0) / 10.0f) + "AH";
        // 电池剩余容量
        String strDCSYRONGLIAN = String.format("%.1f", (float) deviceWorkInfo.getContentByteArrayByReadRun().get(48) * 0.1) + "AH";
        // 电池数量
        String strBatteryCount = deviceWorkInfo.getContentByteArrayByReadRun().get(49) + "";
        // 电池温度传感器数量(最多8个)
        String strDCCLShuLiang = deviceWorkInfo.getContentByteArrayByReadRun().get(50)+"";
        // The sensor count is capped at 8, so a raw 10 is written as "8"; the capped value also
        // bounds the temperature loop below.
        strDCCLShuLiang = Integer.parseInt(strDCCLShuLiang)>8?"8":strDCCLShuLiang;
        // 电池使用循环次数
        String strBatteryUseCount = deviceWorkInfo.getContentByteArrayByReadRun().get(51) + "";
        // 均衡状态、充电MOS状态、放电MOS状态
        String junHengStatus3, junHengStatus4, junHengStatus5;
        // Run values 52, 53 and 54 each map 0 and 1 to two strings and anything else to an empty
        // string, for the balance, charge MOS and discharge MOS columns.
        switch (deviceWorkInfo.getContentByteArrayByReadRun().get(52)) {
            case 0:
                junHengStatus3 = getString(R.string.guangbi);
                break;
            case 1:
                junHengStatus3 = getString(R.string.kaiqi);
                break;
            default:
                junHengStatus3 = "";
                break;
        }
        switch (deviceWorkInfo.getContentByteArrayByReadRun().get(53)) {
            case 0:
                junHengStatus4 = getString(R.string.guangbi);
                break;
            case 1:
                junHengStatus4 = getString(R.string.kaiqi);
                break;
            default:
                junHengStatus4 = "";
                break;
        }
        switch (deviceWorkInfo.getContentByteArrayByReadRun().get(54)) {
            case 0:
                junHengStatus5 = getString(R.string.guangbi);
                break;
            case 1:
                junHengStatus5 = getString(R.string.kaiqi);
                break;
            default:
                junHengStatus5 = "";
                break;
        }
        // 电压差
        String strDCCLShuLiang2 = String.format("%.3f", (float) deviceWorkInfo.getContentByteArrayByReadRun().get(56) / 1000f) + "V";
        // 功率
        String strDCCLShuLiang3 = String.format("%.3f", (float) deviceWorkInfo.getContentByteArrayByReadRun().get(57) / 1000f) + "KW";
        // 剩余里程
        String strLichSYLC , mDNC;
        // The mileage hex is parsed in base 16 and divided by 10: "3E8" gives 1000, written as
        // "100.000KM". When no hex is held, mileage and balance current both become "0".
        if (!deviceWorkInfo.getStrLiChengHex().equalsIgnoreCase("")) {
            strLichSYLC = String.format("%.3f", (float)Integer.parseInt(deviceWorkInfo.getStrLiChengHex(),16)/10) + "KM";
            mDNC = deviceWorkInfo.getFJunHengDianLiu() + "A";
        } else {
            strLichSYLC = "0";
            mDNC = "0";
        }
        {
            // These twelve values fill header columns 10 to 21 of title2.
            dataList.add(strEDRongLian);
            dataList.add(strDCSYRONGLIAN);
            dataList.add(strBatteryCount);
            dataList.add(strDCCLShuLiang);
            dataList.add(strBatteryUseCount);
            dataList.add(junHengStatus3);
            dataList.add(junHengStatus4);
            dataList.add(junHengStatus5);
            dataList.add(strDCCLShuLiang2);
            dataList.add(strDCCLShuLiang3);
            dataList.add(strLichSYLC);
            dataList.add(mDNC);

        }
        // 单体电池电压列表
        int batteryCount = deviceWorkInfo.getContentByteArrayByReadRun().get(49);
        StringBuilder dianChiVoltageStr = new StringBuilder();
        // One entry per reported cell count from run value 49, padded with "0.00V" when the
        // voltage array is shorter: 3 cells with 2 voltages give "v1 , v2 , 0.00V ".
        for (int i = 0; i < batteryCount; i++) {
            if (deviceWorkInfo.getBatteryVArray().size() > i) {
                dianChiVoltageStr.append(deviceWorkInfo.getBatteryVArray().get(i)).append(" , ");
            } else
                dianChiVoltageStr.append("0.00V").append(" , ");
        }
        // Each entry adds at least the three separator characters, so a length under 3 means no
        // cells; otherwise the last two characters of the final separator are cut.
        if (dianChiVoltageStr.length() < 3) {
            dataList.add("");
        } else {
            dataList.add(dianChiVoltageStr.substring(0, dianChiVoltageStr.length() - 2));
        }

        StringBuilder shanflSStr = new StringBuilder();
        // Runs up to the capped sensor count but stops at the end of the temperature array,
        // without padding.
        for (int i = 0; i < Integer.parseInt(strDCCLShuLiang); i++) {
            if (i < deviceWorkInfo.getBatteryTemperArray().size()) {
                shanflSStr.append(deviceWorkInfo.getBatteryTemperArray().get(i)).append(" , ");
            } else
                break;
        }
        if (shanflSStr.length() < 3) {
            dataList.add("");
        } else {
            dataList.add(shanflSStr.substring(0, shanflSStr.length() - 2));
        }

        StringBuilder faultStr = new StringBuilder();
        // The alarm strings are joined with the same separator and trimmed the same way.
        for (int i = 0; i < alarmInfoList.size(); i++) {
            faultStr.append(alarmInfoList.get(i)).append(" , ");
        }
        if (faultStr.length() < 3) {
            dataList.add("");
        } else
            dataList.add(faultStr.substring(0, faultStr.length() - 2));

    }
    /**
     * Posted on mHandler each time a load starts, and removed when a page completes or the screen
     * is destroyed; runOnUiThread keeps the dialog and toast calls on the main thread.
     */
    private Runnable historyTimeOut = new Runnable() {
        @Override
        public void run() {
            WIFIHistoryActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Dismisses the loading dialog even if some records have already arrived, then
                    // shows a toast from a string resource.
                    loadingDialog.dismiss();
                    showToast(getString(R.string.meiyou_lishi_gaojing_jilu));

                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each registration made in onCreate is released here: the receiver, the EventBus
        // subscription and any pending timeout.
        unregisterReceiver(broadcastReceiver);
        // Empties the list obtained from the device state map in onCreate.
        historyInfoArrayList.clear();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacks(historyTimeOut);
    }

}
