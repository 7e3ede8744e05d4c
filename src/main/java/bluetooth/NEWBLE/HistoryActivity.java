/*
 * Shows a device's fault history read over Bluetooth in pages of 28 entries, and exports or
 * uploads it. Each read request is built from the current list size, and each reply broadcast
 * decides whether to request the next batch or close the loading dialog. A scroll to the bottom
 * opens a new page, and pull-to-refresh starts again from zero. The send icon either uploads the
 * list to a server over HTTP or writes a two-sheet xlsx file and emails it. When an EventBus
 * message names the selected device, a blocking hint dialog appears, and all further reads stop
 * while it shows.
 */
package bluetooth.NEWBLE;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.Utils;

/**
 * 历史故障列表
 */

public class HistoryActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = HistoryActivity.class.getSimpleName();
    private ImageView imgBack;
    private ImageView imgSendEmail;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private HistoryAdapter historyAdapter;
    /**
     * Number of 28-entry pages allowed so far; reads stop once the list reaches 28 * loadSum.
     */
    private int loadSum = 1;
    /**
     * Replaced in onCreate by the selected device's history list. The same reference is handed to
     * the adapter, so notifyDataSetChanged shows whatever that list holds.
     */
    private ArrayList<HistoryInfo> historyInfoArrayList = new ArrayList<>();
    /**
     * Alarm texts passed in by the caller; they are joined into the last column of the real-time
     * sheet.
     */
    private ArrayList<String> alarmInfoList;
    private Timer timer = new Timer();
    private ServerOrEmailWindowHint serverOrEmailWindowHint;
    private SendEmailWindowHint sendEmailWindowHint;
    private String email = "";
    private BlueWindowHint hintDialog;
    private int number = 0;
    private boolean inquire = true;

    /**
     * Handles two replies: the result of the email send, and each history read reply, which drives
     * the paging loop.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("BROADCAST_SEND_E_MAIL_REPLY")) {
                boolean reply = intent.getBooleanExtra("REPLY", true);
                if (reply) {
                    showToast(getString(R.string.fasong_chenggong));
                } else {
                    showToast(getString(R.string.fasong_shibai2));
                }
            }
            // Paging step. Example with loadSum 1 and a device total of 50: at 21 entries it asks
            // for more, and at 28 it stops and closes the loading dialog until a scroll to the
            // bottom raises loadSum.
            if (action.equalsIgnoreCase("BROADCAST_READ_HISTORY_REPLY")) {
                //判断是否额连接断开
                if (hintDialog.isShowing()) {
                    return;
                }
                DeviceWorkInfo deviceWorkInfo = (DeviceWorkInfo) DataAnalysisHelper.Companion.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.getAddress());
                // Continue only while the device reports more entries than the list holds.
                // Otherwise everything has been read and the loading dialog is closed.
                if (deviceWorkInfo.getHistoryLengthSum() > historyInfoArrayList.size()) {
                    if (historyInfoArrayList.size() < 28 * loadSum) {
                        upData();
                    } else {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismissAndTime();
                        }
                    }
                } else {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismissAndTime();
                    }
                }
                historyAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Set only by the server-upload choice, so that the success toast appears once for a
     * user-started upload.
     */
    private boolean showToast = false;
    /**
     * One row of real-time values, rebuilt by getDataList in the order of title2's 24 headings.
     */
    List<String> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // The alarm list must be read before any export, because getDataList iterates it.
        alarmInfoList = getIntent().getStringArrayListExtra("alarmInfoList");
        DeviceWorkInfo deviceWorkInfo = (DeviceWorkInfo) DataAnalysisHelper.Companion.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.getAddress());
        historyInfoArrayList = deviceWorkInfo.getHistoryInfoList();
        // The receiver is registered before init sends the first read, so the first reply can be
        // caught.
        bindReceiver();
        init();
        EventBus.getDefault().register(this);
        // Shows the loading dialog for the first batch; the reply handler dismisses it when paging
        // stops.
        loadingDialog.showAndTime(5);
    }

    private void init() {
        imgBack = (ImageView) findViewById(com.inuker.zenithlithium.R.id.imgBack);
        imgBack.setOnClickListener(this);
        imgSendEmail = (ImageView) findViewById(R.id.imgSendEmail);
        imgSendEmail.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        historyAdapter = new HistoryAdapter(this, historyInfoArrayList);
        historyAdapter.setOnItemClick(new HistoryAdapter.OnItemClick() {
            @Override
            public void setOnItemClick(View view, int position) {
                // Opens the detail screen with the tapped position and the device address, which
                // serves as the lookup key there.
                startActivity(new Intent(mContext, HistoryDetailsActivity.class).putExtra("Position", position).putExtra("iotID", DemoApplication.getInstance().nowSelectDevice.getAddress()));
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(historyAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //判断RecyclerView是否滑动到底部
                boolean RecyclerViewisBottom = isSlideToBottom(recyclerView);
                // Only downward scrolls that reach the bottom can load more, so upward scrolling
                // never triggers a read.
                if (dy > 0) {
                    //大于0表示，正在向下滚动
                    if (RecyclerViewisBottom) {
                        Log.e(TAG, "------->isSlideToBottom:上拉加载********************************************************");
                        // Requires an exactly full page. For example, at 28 entries with loadSum
                        // 1, upData requests from size 28, and loadSum becomes 2, so replies keep
                        // reading until 56.
                        if (historyInfoArrayList.size() == 28 * loadSum) {
                            upData();
                            loadSum++;
                            loadingDialog.showAndTime(5);
                        }
                    }
                }
            }

        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 2000 ms delay the list is emptied, loadSum is reset to 1, and reading
                // restarts; with size 0, upData requests location 256.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //处理刷新逻辑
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
        // Created before the upData call at the end of init, because upData and the reply handler
        // both check hintDialog.isShowing(). Both buttons return to ConnectTypeActivity, clearing
        // the activities above it.
        hintDialog = new BlueWindowHint(mContext, R.style.dialog_style, getString(R.string.xitong_tishi), new BlueWindowHint.PeriodListener() {
            @Override
            public void confirmListener() {
                Intent intent = new Intent(mContext, ConnectTypeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void cancelListener() {
                Intent intent = new Intent(mContext, ConnectTypeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }, getString(R.string.lianjie_duankai), true);
        upData();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.inuker.zenithlithium.R.id.imgBack) {
            finish();
        } else if (id == R.id.imgSendEmail) {
            DeviceWorkInfo deviceWorkInfo = (DeviceWorkInfo) DataAnalysisHelper.Companion.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.getAddress());
            // A valid SN code offers both server upload and email; otherwise only email is
            // offered.
            if (Utils.SNCodeCheck(deviceWorkInfo.getSNCode())) {
                //提供发送邮件以及服务器给厂商
                sendServerOrEmailWindow();
            } else {
                //只能发送到邮件
                sendEmailWindow();
            }
        }
    }

    /**
     * Sends one history read request over the device's BLE link, unless the hint dialog is
     * showing.
     */
    private void upData() {
        if (hintDialog.isShowing()) {
            return;
        }
        // The location is 256 plus the list size divided by 7 (integer division). For example, 14
        // entries give 258 and 28 give 260; 0x7F is passed through unchanged as the second
        // argument.
        int historyIndex = historyInfoArrayList.size() / 7;
        String hexData = CreateCtrDataHelper.Companion.getReadDataByLocNumber(256 + historyIndex, 0x7F);
        // Looks up the BLE link by the selected device's address; the reply arrives later as
        // BROADCAST_READ_HISTORY_REPLY.
        ConnectTypeActivity.getInstance().bleCombination.get(DemoApplication.getInstance().nowSelectDevice.getAddress()).startSendData(hexData);
    }

    /**
     * 判断RecyclerView是否滑动到底部
     */
    private boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        // At the bottom when visible extent plus offset reaches the total range. For example,
        // extent 800 and offset 1200 against range 2000 give true.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    /**
     * 弹出发送邮件或者服务器
     */
    public void sendServerOrEmailWindow() {
        serverOrEmailWindowHint = new ServerOrEmailWindowHint(this, R.style.dialog_style, new ServerOrEmailWindowHint.PeriodListener() {
            @Override
            public void sendServier() {
                // The flag makes sendHistoryInfo's success path show its toast, then clear the
                // flag.
                showToast = true;
                sendHistoryInfo();
                loadingDialog.showAndTime(5);
            }
            @Override
            public void sendEmail() {
                sendEmailWindow();
            }
        });
        //如果存在了就不在弹出
        if (serverOrEmailWindowHint.isShowing()) {
            return;
        }
        serverOrEmailWindowHint.show();
    }

    /**
     * 弹窗发送邮件
     */
    public void sendEmailWindow() {
        sendEmailWindowHint = new SendEmailWindowHint(this, R.style.dialog_style, getString(R.string.fason_youxiang), new SendEmailWindowHint.PeriodListener() {
            @Override
            public void refreshListener(String email) {
                // The address typed in the dialog is used for both email parameters of
                // sendEmailFile.
                sendXlsxFile(email);
            }
        });
        //如果存在了就不在弹出
        if (sendEmailWindowHint.isShowing()) {
            return;
        }
        sendEmailWindowHint.show();
    }

    public void sendXlsxFile(String emailString) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        // The workbook is written into the app's cache directory, created first if absent.
        String fileRoot = (getCacheDir()).getPath();

        File dir = new File(fileRoot);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String strFileName = "/" + getString(R.string.shebei_shuju_jilu) + ".xlsx";
        // Column headings for the history sheet, one row per HistoryInfo entry.
        String[] title = {getString(R.string.guzhang_shijian), getString(R.string.guzhang_id), getString(R.string.guzhang_dongzuo),
                getString(R.string.zong_dianya), getString(R.string.dian_liu), "SOC", getString(R.string.chondian_mos),
                getString(R.string.fangdian_mos3), getString(R.string.zuigao_dianya3), getString(R.string.weizhi_zuigao_dianya),
                getString(R.string.zuidi_dianya3), getString(R.string.weizhi_zuidi_dianya), getString(R.string.zuigao_wendu),
                getString(R.string.weizhi_zuigao_wendu), getString(R.string.zuidi_wendu), getString(R.string.weizhi_zuidi_wendu),
                getString(R.string.guzhang_ma)};

        String sheetName = getString(R.string.lishi_gaojing_jilu_xiangqing);
        // Column headings for the real-time sheet; getDataList must add values in exactly this
        // order.
        String[] title2 = {"DeviceName", getString(R.string.zong_ya), getString(R.string.dianliu_shuju), "SOC",
                getString(R.string.zuigao_danti_dianya), getString(R.string.zuidi_danti_dianya), getString(R.string.zuigao_danti_wendu),
                getString(R.string.zuidi_danti_wendu), getString(R.string.chongfang_dian_zhuangtai), getString(R.string.eding_ronglian),
                getString(R.string.dianchi_shengyu_ronglian), getString(R.string.dianchi_shulian), getString(R.string.dianchi_wendu_chuangan_qi_shulian),
                getString(R.string.dianchi_shiyon_xunhuan), getString(R.string.junhen_zhuangtai), getString(R.string.chondian_mos_zhuangtai), getString(R.string.fangdian_mos_zhuangtai),
                getString(R.string.ya_cha2), getString(R.string.gong_lv2), getString(R.string.shengyu_licheng), getString(R.string.junhen_dianliu),
                getString(R.string.dangti_dianchi_dianya), getString(R.string.dangti_dianchi_wendu), getString(R.string.guzhang_xinxi2)};
        String sheetName2 = getString(R.string.shishi_shuju_xiangqing);
        // Fills dataList before the workbook is written.
        getDataList();
        String strPath = fileRoot + strFileName;
        ExcelUtil.initExcel(strPath, sheetName, title, sheetName2, title2, false);
        ExcelUtil.writeObjListToExcel(historyInfoArrayList, strPath, this);
        // The real-time row is written only when dataList holds more than the device name. An
        // empty list, from getDataList's early returns, skips it.
        if (dataList.size() > 1) {
            ExcelUtil.writeObjListToExcel2(dataList, strPath, this, 1);
        }
        File xxx = new File(fileRoot + "/" + strFileName);

        // Emails the file, with its name stripped of the leading slash as the attachment name. The
        // result comes back as BROADCAST_SEND_E_MAIL_REPLY.
        HttpHelper.getInstance().sendEmailFile(DemoApplication.getInstance().getLanguage(), HistoryActivity.this,
                ConnectTypeActivity.getInstance().getString(R.string.shebei_shuju),
                ConnectTypeActivity.getInstance().getString(R.string.shebei_shuju_chakan_fujian), emailString, emailString, strFileName.substring(1),
                DemoApplication.getInstance().ispuredevice, xxx);
    }

    private void bindReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_SEND_E_MAIL_REPLY");
        intentFilter.addAction("BROADCAST_READ_HISTORY_REPLY");
        // Not exported, so only broadcasts from this app reach the receiver.
        mContext.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventMessage(MessageWrap wrap) {
        // Reacts only to messages whose code equals the selected device's address, and only while
        // this activity is on top. Showing the dialog also halts paging.
        if (wrap.getMsgCode().equalsIgnoreCase(DemoApplication.getInstance().nowSelectDevice.getAddress())) {
            if (!(Utils.isActivityTop(HistoryActivity.class, mContext))) {
                return;
            }
            if (hintDialog.isShowing()) {
                return;
            }
            hintDialog.show();
        }
    }

    /**
     * 请求http上报数据
     */
    private void sendHistoryInfo() {
        DeviceWorkInfo deviceWorkInfo = (DeviceWorkInfo) DataAnalysisHelper.Companion.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.getAddress());
        // Without a valid SN code no request is made; the loading dialog is closed and the method
        // returns.
        if (!Utils.SNCodeCheck(deviceWorkInfo.getSNCode())) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismissAndTime();
            }
            return;
        }
        HttpHelper.getInstance().sendHistoryInfo(DemoApplication.getInstance().getLanguage(), deviceWorkInfo.getSNCode(), historyInfoArrayList, DemoApplication.getInstance().ispuredevice, new HttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(int requestCode, Object object) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismissAndTime();
                }
                if (showToast) {
                    showToast(getString(R.string.shangbao_chenggong));
                    showToast = false;
                }
            }

            @Override
            public void onError(int errorCode, String reason) {
                // The error reason is shown only if the loading dialog was still up.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismissAndTime();
                    showToast(reason);
                }
            }
        });
    }

    /**
     * Converts the raw run and set register lists into display strings for the real-time sheet.
     */
    private void getDataList() {
        dataList.clear();
        // With no record for the selected device the list stays empty, and sendXlsxFile skips the
        // sheet.
        if (DataAnalysisHelper.Companion.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.getAddress()) == null) {
            return;
        }
        DeviceWorkInfo deviceWorkInfo = (DeviceWorkInfo) DataAnalysisHelper.Companion.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.getAddress());
        dataList.add(DemoApplication.getInstance().nowSelectDevice.getNameLong());
        // With no run data the device name already added is removed again, so nothing is exported.
        if (deviceWorkInfo.getContentByteArrayByReadRun().size() < 1) {
            dataList.clear();
            return;
        }
        // Values are scaled by 0.1; for example, a raw 532 becomes "53.2V".
        double sum = deviceWorkInfo.getContentByteArrayByReadRun().get(40) * 0.1;
        dataList.add(String.format("%.1f", sum) + "V");
        // Subtracts an offset of 30000 and scales by 0.1; for example, a raw 30150 gives 15.0 A
        // before any multiplier.
        double data = (deviceWorkInfo.getContentByteArrayByReadRun().get(41) - 30000) * 0.1;
        // Locale.US keeps the decimal point, so the string comparisons below work under any device
        // locale. For example, a raw 3710 formats as "3.71".
        String s2 = String.format(Locale.US, "%.2f", (deviceWorkInfo.getContentByteArrayByReadSet().get(12) * 0.001f));// 2
        String s3 = String.format(Locale.US, "%.2f", (deviceWorkInfo.getContentByteArrayByReadSet().get(14) * 0.001f));// 2
        // When the two set values read exactly 3.71 and 2.71, the current is multiplied by 3.472;
        // when they read 3.72 and 2.72, it is multiplied by 3.37. Any other pair leaves it
        // unscaled.
        if ("3.71".equals(s2) && "2.71".equals(s3)) {
            data = data * 3.472;
        } else if ("3.72".equals(s2) && "2.72".equals(s3)) {
            data = data * 3.37;
        }
        dataList.add(String.format("%.1f", data) + "A");
        dataList.add(MiscUtil.getSOCData(deviceWorkInfo.getContentByteArrayByReadRun().get(42) * 0.1f) + "%");
        dataList.add(String.format("%.3f", deviceWorkInfo.getContentByteArrayByReadRun().get(43) / 1000f) + "V");
        dataList.add(String.format("%.3f", deviceWorkInfo.getContentByteArrayByReadRun().get(44) / 1000f) + "V");
        // Temperatures are stored with an offset of 40; for example, a raw 65 gives 25℃.
        dataList.add((deviceWorkInfo.getContentByteArrayByReadRun().get(45) - 40) + "℃");
        dataList.add((deviceWorkInfo.getContentByteArrayByReadRun().get(46) - 40) + "℃");
        String s1 = "";
        // Values other than 0, 1 and 2 leave an empty cell.
        switch (deviceWorkInfo.getContentByteArrayByReadRun().get(47)) {
            case 0:
                s1 = getString(R.string.jingzhi);
                break;
            case 1:
                s1 = getString(R.string.chongdian);
                break;
            case 2:
                s1 = getString(R.string.fangdian);
                break;
        }
        dataList.add(s1);
        // Without set data the row is cleared midway, so the sheet is skipped.
        if (deviceWorkInfo.getContentByteArrayByReadSet().size() < 1) {
            dataList.clear();
            return;
        }
        // Scaled by 10; for example, a raw 1000 gives "100.0AH".
        double s2s = deviceWorkInfo.getContentByteArrayByReadSet().get(0) / 10f;
        dataList.add(String.format("%.1f", s2s) + "AH");
        double shengyu = deviceWorkInfo.getContentByteArrayByReadRun().get(48) * 0.1;
        dataList.add(String.format("%.1f", shengyu) + "AH");
        dataList.add(deviceWorkInfo.getContentByteArrayByReadRun().get(49) + "");
        int fcount = deviceWorkInfo.getContentByteArrayByReadRun().get(50);
        // Capped at 8, which limits both the exported sensor count and the temperature loop below.
        if (fcount > 8) {
            fcount = 8;
        }
        dataList.add(fcount + "");
        dataList.add(deviceWorkInfo.getContentByteArrayByReadRun().get(51) + "");
        String zhuangtai1 = "";
        switch (deviceWorkInfo.getContentByteArrayByReadRun().get(52)) {
            case 0:
                zhuangtai1 = getString(R.string.guangbi);
                break;
            case 1:
                zhuangtai1 = getString(R.string.kaiqi);
                break;
        }
        dataList.add(zhuangtai1);
        String zhuangtai2 = "";
        switch (deviceWorkInfo.getContentByteArrayByReadRun().get(53)) {
            case 0:
                zhuangtai2 = getString(R.string.guangbi);
                break;
            case 1:
                zhuangtai2 = getString(R.string.kaiqi);
                break;
        }
        dataList.add(zhuangtai2);
        String zhuangtai3 = "";
        switch (deviceWorkInfo.getContentByteArrayByReadRun().get(54)) {
            case 0:
                zhuangtai3 = getString(R.string.guangbi);
                break;
            case 1:
                zhuangtai3 = getString(R.string.kaiqi);
                break;
        }
        dataList.add(zhuangtai3);
        dataList.add(String.format("%.3f", (deviceWorkInfo.getContentByteArrayByReadRun().get(56) / 1000f)) + "V");
        dataList.add(String.format("%.3f", (deviceWorkInfo.getContentByteArrayByReadRun().get(57) / 1000f)) + "KW");

        // The mileage is a hex string scaled by 10; for example, "1F4" gives 500, which is
        // "50.000KM". An empty string exports "0" for both mileage and balance current.
        if (!deviceWorkInfo.getStrLiChengHex().equalsIgnoreCase("")) {
            dataList.add(String.format("%.3f", Integer.parseInt(deviceWorkInfo.getStrLiChengHex(), 16) / 10f) + "KM");
            dataList.add(deviceWorkInfo.getFJunHengDianLiu() + "A");
        } else {
            dataList.add("0");
            dataList.add("0");
        }
        int strCount = deviceWorkInfo.getContentByteArrayByReadRun().get(49);
        String strDangTiDianYa = "";
        // One entry per reported cell count. Cells missing from the voltage array are padded with
        // "0.00V", while missing temperatures below are simply skipped.
        for (int i = 0; i < strCount; i++) {
            if (deviceWorkInfo.getBatteryVArray().size() > i) {
                strDangTiDianYa += deviceWorkInfo.getBatteryVArray().get(i) + " , ";
            } else {
                strDangTiDianYa += "0.00V , ";
            }
        }
        // Anything shorter than 3 characters means nothing was joined. Otherwise the last two
        // characters (", ") are cut, leaving the space before them.
        if (strDangTiDianYa.length() < 3) {
            dataList.add("");
        } else {
            dataList.add(strDangTiDianYa.substring(0, strDangTiDianYa.length() - 2));
        }
        String strDangTiWenDu = "";
        for (int i = 0; i < fcount; i++) {
            if (i < deviceWorkInfo.getBatteryTemperArray().size()) {
                strDangTiWenDu += deviceWorkInfo.getBatteryTemperArray().get(i) + " , ";
            }
        }
        if (strDangTiWenDu.length() < 3) {
            dataList.add("");
        } else {
            dataList.add(strDangTiWenDu.substring(0, strDangTiWenDu.length() - 2));
        }
        String strAlarm = "";
        // Alarms are joined in the same " , " style, and the final comma is trimmed the same way.
        for (int j = 0; j < alarmInfoList.size(); j++) {
            strAlarm += alarmInfoList.get(j) + " , ";
        }
        if (strAlarm.length() < 3) {
            dataList.add("");
        } else {
            dataList.add(strAlarm.substring(0, strAlarm.length() - 2));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes bindReceiver and the EventBus registration from onCreate. Clearing the list also
        // empties what the adapter shows.
        unregisterReceiver(broadcastReceiver);
        historyInfoArrayList.clear();
        EventBus.getDefault().unregister(this);
    }

}
