package bluetooth.NEWBLE

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import bluetooth.SharedPreferencesUtil
import bluetooth.adapter.AlarmListAdapter
import bluetooth.adapter.DianChiNumberAdapter
import bluetooth.adapter.TemperListAdapter
import bluetooth.bean.DeviceOtatimesBean
import bluetooth.view.AreaAddWindowHint
import bluetooth.view.AreaCountDownWindow
import bluetooth.view.AreaDownloadFirmwareWindow
import bluetooth.view.AreaSecurityCodeWindow
import bluetooth.view.OtaFormweixinDailog
import bluetooth.view.SendEmailWindowHint
import bluetooth.view.code.ChaochutixingDailog
import bluetooth.view.code.ProhibitOtaDailog
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.CreateCtrDataHelper
import com.inuker.bluetooth.data.DataAnalysisHelper
import com.smart.datalibrary.data.http.data.FirmwareInfoResult
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Timer
import alterio.BaseActivity
import alterio.myView.ChangedianchiTypeDailog
import alterio.myView.FloatProgressBar
import android.os.Bundle
import bluetooth.view.UpdateDevicedataDailog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import android.content.IntentFilter
import bluetooth.adapter.MyGridView
import android.widget.ImageView
import bluetooth.view.AlarmInfoView
import com.inuker.bluetooth.data.DeviceWorkInfo
import java.util.Locale
import android.graphics.drawable.ColorDrawable
import kotlin.math.roundToInt
import alterio.data.DianchileixingEvent
import android.animation.ValueAnimator
import android.widget.ListView
import bluetooth.circleprogress.CircleProgress
import bluetooth.circleprogress.DialProgress
import bluetooth.circleprogress.utils.MiscUtil
import com.smart.datalibrary.data.http.HttpHelper
import java.io.File
import java.io.FileReader
import java.util.Scanner
import util.Utils
import com.inuker.bluetooth.data.BaseVolume
import bluetooth.circleprogress.utils.ExcelUtil
import java.text.SimpleDateFormat
import java.util.Date
import android.widget.Toast
import com.aliyun.iot.ilop.demo.page.ilopmain.SelectControlModeActivity
import alterio.util.FileUtil
import bluetooth.data.BluetoothRegulate
import com.inuker.bluetooth.data.MessageWrap
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// Live data screen: alarm message lookups, the safety code and over-the-air update dialogs,
// and the firmware info holder.
/**
 * Monitoring infomation and set ble status
 *
 *
 * 监测过程中蓝牙设备相关的信息以及蓝牙连接状态改变
 */
class LiveDataActivity : BaseActivity() {

    companion object {
        /**
         * Holds the most recently created instance, assigned in onCreate. Because the property is
         * lateinit, getInstance throws if no onCreate has run yet, and after this activity is
         * destroyed it keeps returning the old instance until a new one replaces it.
         */
        lateinit var liveDataActivity: LiveDataActivity

        /**
         * @purpose 获取LiveDataActivity实例
         * @return LiveDataActivity
         */
        fun getInstance(): LiveDataActivity {
            return liveDataActivity
        }
    }
    val TAG: String = LiveDataActivity.javaClass.simpleName

    /**
     * Cell voltage grid adapter. It starts on the 32 placeholder strings from initUI,
     * updateUIByData replaces its list with one entry per cell, and the LAST_BATTERY_V branch
     * patches entries from index 32 upward in place.
     */
    lateinit var graidAdapter : DianChiNumberAdapter
    /**
     * Temperature grid adapter; updateUIByData gives it at most 8 entries, matching the 8
     * placeholders built in initUI.
     */
    lateinit var graidTemperAdapter: TemperListAdapter
    lateinit var alarmListAdapter : AlarmListAdapter
    /**
     * Placeholder cell values "0", "10" … "310", shown until the first run-info reply arrives.
     */
    private var dcList = ArrayList<String>()
    /**
     * Placeholder temperatures "0" to "70" in steps of 10, one for each of the 8 sensors the grid
     * can show.
     */
    private var temperList = ArrayList<String>()
    /**
     * 告警数据
     */
    var alarmInfoList: ArrayList<String> = ArrayList()
    lateinit var progressBar: FloatProgressBar
    lateinit var changedianchiTypeDailog: ChangedianchiTypeDailog
    /**
     * Assigned only by startTimer; stopTimer cancels it, so stopTimer must not run before
     * startTimer has assigned it.
     */
    lateinit var timer: Timer
    /**
     * Stays true until the first FORCESTART reply. While it is true, each DF_EF reply on a visible
     * page requests register 215; the FORCESTART branch clears it and requests 216, and after that
     * DF_EF replies no longer request 215.
     */
    private var checkD7D8 = true
    /**
     * Countdown dialog opened by the FORCESTART branch. It is created in onCreate before the
     * receiver is bound, because that branch and onDestroy use it without a check.
     */
    private lateinit var areaCountDownWindow: AreaCountDownWindow
    /**
     * Private preferences opened in onCreate. They hold the "isshow" flag that keeps showsavedate
     * from appearing again and the "isupdate" flag that enables reporting device details in the
     * SN-code branch.
     */
    private lateinit var sharedPreferences: SharedPreferences
    lateinit var prohibitOtaDailog:ProhibitOtaDailog

    lateinit var tvzuidawendu: TextView
    lateinit var tvzuixiaowendu : TextView

    /**
     * Holds the dialog built by the latest sendEmailWindow call.
     */
    private var sendEmailWindowHint: SendEmailWindowHint?=null
    /**
     * 安全码输入框
     */
    lateinit var areaSecurityCodeWindow: AreaSecurityCodeWindow

    /**
     * Shows how many seconds remain of the 120 s wait that getSecurityCode enforces after five
     * failed upgrades.
     */
    lateinit var chaochutixing:ChaochutixingDailog

    /**
     * Filled by the success callback of getFirmwareInfo. fileSplit returns early when it was never
     * set, while downloadFile and the 0F05 branch of binFileOTAResult read it directly and need it
     * set.
     */
    lateinit var firmwareInfoResult: FirmwareInfoResult
    /**
     * Download prompt created in showFirmwareInfo; its ShowFirmwareInfoListener receives this
     * activity.
     */
    private var areaDownloadFirmwareWindow: AreaDownloadFirmwareWindow ?= null
    /**
     * Raw JSON that onCreate reads from preferences under the device address. An empty value means
     * no failure record exists, and a fresh DeviceOtatimesBean is used instead.
     */
    private var testobject =""
    /**
     * Prompt about an unfinished upgrade; confirming it calls getSecurityCode so the user can
     * start over.
     */
    lateinit var checkBMSOTAWindowHint: AreaAddWindowHint
    //OTA BMS升级失败弹窗
    lateinit var BMSUpFail: AreaAddWindowHint
    /**
     * True while a write to 0xE2 from getchosgingmos waits for its read-back. checkSetTheResult
     * acts only while this is set, and then clears it.
     */
    private var writeReply  = false
    private var otaFormweixinDailog: OtaFormweixinDailog? = null

    /**
     * Set by the success callback of SaveThing. Once it is true, sendSaveThing returns at once, so
     * details are reported at most once per instance; a failed report leaves it false, and a later
     * SN reply tries again.
     */
    var sended  = false
    /**
     * Upgrade failure record: timces counts failures and adatatime marks the first one.
     * analysisBMSOTAReply updates it, and getSecurityCode reads timces to decide whether the code
     * dialog may open.
     */
    private lateinit var deviceOtatimesBean: DeviceOtatimesBean
    /**
     * Value that getchosgingmos writes to 0xE2. checkSetTheResult compares it with the read-back
     * value and then resets it to 0.
     */
    private var sendValue = 0
    var  isCheckOTAOrder = 0 //查询OTA升级的标志位 0:默认状态  1：查询升级状态
    /**
     * 是否重连后查询设备是否正处于OTA状态
     */
    var chonglianhouchaxun  = false
    /**
     * Shows the remaining-time estimate that updateUIByData computes while the pack is
     * discharging.
     */
    lateinit var tvshengyushijian: TextView
    //当前发送的文件包序号
    var binFileSendNumber = 0 //二进制文件发送的计数
    //OTA发送数组行数
    var OTADataListRow  = 0 //读到升级文件的行数，从0开始算起
    /**
     * Incremented on each failed reply in analysisBMSOTAReply and reset to 0 on a successful one.
     */
    private var upgradetimce = 0 //设备升级的时长
    //OTA数据拆包成功但是向设备发OTA指令时，文件没有拆包
    private var retryResolutionFile = false //解析失败的文件是否要重启
    /**
     * Register of the pending verified write, which getchosgingmos sets to 0xE2. A value of 0
     * means nothing is pending, and checkSetTheResult resets it to 0 after comparing.
     */
    private var sendLocation = 0
    /**
     * Step index of checkDateManufactureAndSNCodeRunnable: 0, 1 and 2 select its three reads, and
     * step 2 sets it back to 0.
     */
    private var iSendNumber = 0
    //包序号，用于读取OTADataList中的某条指令 重新发送用的
    private var iSendUpgradeOverCount = 0
    //升级完成验证是否成功的次数
    private var timeStamp = 0L //当前时间戳
    /**
     * Time of the last GetUnlockStatus request; getchosgingmos skips a new request within 180000
     * ms of it.
     */
    private var dischostimeStamp = 0L
    /**
     * Must be 0, together with bletag, for getEventMessage to start a reconnect after a disconnect
     * during an upgrade.
     */
    var loadprogress: Int = 0
    /**
     * Retry count for the current upgrade frame; runUpdateStep, fileSplit and
     * sendFileDataByDevType set it to 0 whenever a step is accepted or restarted.
     */
    var retrySum = 0 //每一帧重试的次数
    private var iszhudongshegnjichaxun = false
    private var  isdantiqianya = false
    private var iszongtiqianya = false
    /**
     * True between onResume and onPause. The DF_EF, 63_7E, FORCESTART and BMS_WRITE_DATA branches
     * skip their follow-up requests while the page is not in the foreground.
     */
    private var isshouwpage  = false
    /**
     * Counts consecutive rejected data lines in the BOOT_DATA step. An accepted line resets it to
     * 0, and a rejection that arrives when it is already above 2 shows BMSUpFail.
     */
    private var yiChang: Int = 0
    //发包的setp
    private var SEND_TYPE_DEFAULT = 0
    /**
     * Must be 0, together with loadprogress, for getEventMessage to start a reconnect during an
     * upgrade.
     */
    var bletag = 0
    /**
     * Seconds counted by the startTimer task; the task cancels the timer when this reaches 30.
     */
    var tag = 0;

    /**
     * Handles every action registered in bindReceiver. Name-change and e-mail replies are handled
     * for any device; all later branches run only when the BLE_MAC extra matches the selected
     * device, and a mismatched or missing MAC returns before BROADCAST_BMS_WRITE_DATA is examined.
     * Most branches also return unless MainControlActivity shows view number 1. Several end by
     * sending another read request, so each reply can lead to the next request.
     */
    private var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // The MAC extra is compared with the selected device, so renaming another device
            // leaves the title unchanged; a missing STATE extra counts as failure.
            if (action.equals("BROADCAST_SEND_CHANGE_NAME", ignoreCase = true)) {
                val strMac = intent.getStringExtra("MAC")
                val isSuccess = intent.getBooleanExtra("STATE", false)
                if (DemoApplication.getInstance().nowSelectDevice.address.equals(strMac,  ignoreCase = true)) {
                    if (isSuccess) {  //如果设备改名成功更新UI
                        findViewById<TextView>(R.id.tvBLEName).text = DemoApplication.getInstance().nowSelectDevice.nameLong
                    }
                }
            }
            // Handled only while MainControlActivity reports itself shown; a missing REPLY extra
            // counts as success.
            if (action.equals("BROADCAST_SEND_E_MAIL_REPLY", ignoreCase = true)) {
                if (MainControlActivity.getInstance().isShowActivity) {
                    val isSuccess = intent.getBooleanExtra("REPLY", true)
                    if (isSuccess) {
                        showToast(getString(R.string.fasong_chenggong))
                    } else {
                        showToast(getString(R.string.fasong_shibai2))
                    }
                }
            }
            // String?.equals with ignoreCase returns false when a null MAC is compared with a
            // non-null address. The final else then returns, so only the selected device's replies
            // reach the branches below.
            val mac = intent.getStringExtra("BLE_MAC")
            if (mac.equals(DemoApplication.getInstance().nowSelectDevice.address, ignoreCase = true)) {
                if (action.equals("BROADCAST_RECVPIPE_TYPE_RUNINFO", ignoreCase = true)) {
                    // Ignored unless MainControlActivity exists and shows view 1, so the grid and
                    // labels refresh only for the live-data view.
                    if (MainControlActivity.getInstance() == null || MainControlActivity.getInstance().nowShowViewNumber != 1) return

                    // Each run-info reply cancels any pending checkOTAStateRunnable before the
                    // views are refreshed from the stored state.
                    mHandler.removeCallbacks(checkOTAStateRunnable)
                    updateUIByData()

                    // The version labels go back to "--" and stay that way until the VERSION
                    // branch fills them.
                    findViewById<TextView>(R.id.tvDianChiNumber).text =
                        getString(R.string.dianchi_bianma) + "--"
                    findViewById<TextView>(R.id.tvAppVersion).text =
                        getString(R.string.ruanjian_banben) + "--"

                    //发送获取每一节电池的指令
                    val sendData: String =
                        CreateCtrDataHelper.getReadDataByLocNumber(169, 32)
                    // The request asks for 32 values starting at register 169; it is dropped when
                    // bleCombination holds no BluetoothRegulate for the address.
                    val bleCombination =
                        ConnectTypeActivity.getInstance().bleCombination
                    var bluetoothRegulate = bleCombination[DemoApplication.getInstance().nowSelectDevice.address]
                    if (bluetoothRegulate != null) {
                        bluetoothRegulate.startSendData(sendData)
                    }
                } else if (action.equals("BROADCAST_RECVPIPE_TYPE_VERSION", ignoreCase = true)) {
                    if (MainControlActivity.getInstance() == null || MainControlActivity.getInstance().nowShowViewNumber != 1) return
                    // The three version strings come from the stored state; the !! lookups throw
                    // if the map has no entry for the selected address.
                    findViewById<TextView>(R.id.tvDianChiNumber).text =
                        getString(R.string.dianchi_bianma) + DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.strVersionByMachine
                    findViewById<TextView>(R.id.tvAppVersion).text =
                        getString(R.string.ruanjian_banben) + DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.strVersionByApplication
                    findViewById<TextView>(R.id.tvyingjianbanben).text =
                        getString(R.string.yingjianbanben) + DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.strVersionByMCU
                    // Index 49 of the run data is the cell count, which updateUIByData also shows.
                    // Above 32 cells, 16 values from register 71 are read first, and the
                    // LAST_BATTERY_V branch then sends the 201/3 read; with 32 or fewer cells the
                    // 201/3 read goes out directly. For 40 cells the first path runs.
                    if (DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadRun[49] as Int > 32) {
                        Log.e("LiveDataActivity", "查询剩余电池的电压数据！！！")
                        //发送获取每一节电池的指令
                        val sendData: String =
                            CreateCtrDataHelper.getReadDataByLocNumber(71, 16)
                        val bleCombination =
                            ConnectTypeActivity.getInstance().bleCombination
                        var bluetoothRegulate =
                            bleCombination[DemoApplication.getInstance().nowSelectDevice.address]
                        if (bluetoothRegulate != null) {
                            bluetoothRegulate.startSendData(sendData)
                        }
                    } else {
                        val sendData: String =
                            CreateCtrDataHelper.getReadDataByLocNumber(201, 3)
                        val bleCombination =
                            ConnectTypeActivity.getInstance().bleCombination
                        var bluetoothRegulate =
                            bleCombination[DemoApplication.getInstance().nowSelectDevice.address]
                        if (bluetoothRegulate != null) {
                            bluetoothRegulate.startSendData(sendData)
                        }
                    }
                } else if (action.equals(
                        "BROADCAST_RECVPIPE_TYPE_RUNINFO_LAST_BATTERY_V",
                        ignoreCase = true
                    )
                ) {
                    if (MainControlActivity.getInstance() == null || MainControlActivity.getInstance().nowShowViewNumber != 1) return
                    // Cells from 32 up to the count are patched in place: for 40 cells, indices
                    // 32..39 take lastBatteryVArray[0..7]. set() throws unless the adapter list
                    // already has that many entries, which updateUIByData provides by giving the
                    // adapter one entry per cell.
                    val batteryCount: Int =
                        DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadRun[49] as Int
                    for (i in 32 until batteryCount) {
                        graidAdapter.getmDataList().set(
                            i,
                            DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.lastBatteryVArray[i - 32]
                        )
                    }

                    graidAdapter.notifyDataSetChanged()

                    // This is the same 3-value read at 201 that the VERSION branch sends for 32
                    // cells or fewer, so both paths end with it.
                    val sendData: String = CreateCtrDataHelper.getReadDataByLocNumber(201, 3)
                    val bleCombination = ConnectTypeActivity.getInstance().bleCombination
                    val bluetoothRegulate = bleCombination[DemoApplication.getInstance().nowSelectDevice.address]
                    bluetoothRegulate?.startSendData(sendData)
                } else if (action.equals("BROADCAST_RECVPIPE_TYPE_PWD", ignoreCase = true)) {
                    Log.e(
                        TAG, "onReceive:密码"
                    )

                    if (MainControlActivity.getInstance() == null || MainControlActivity.getInstance().nowShowViewNumber != 1) return

                    // Developer mode shows all data views. Otherwise they are shown only when the
                    // stored control password equals the fixed string below or MainControlActivity
                    // has already accepted a password; in every other case they are hidden.
                    if (MainControlActivity.getInstance().isDeveloperMode) { //是工程模式
                            showDataViewByCheck(true)
                    } else {
                        //比对密码是否正确
                        if (DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.strControlPwd
                            == "123456" || MainControlActivity.getInstance().isCheckedPwd) {
                            showDataViewByCheck(true)
                        } else {
                            showDataViewByCheck(false)
                        }
                    }

                    //请求设备相关的信息
                    val sendData: String =
                        CreateCtrDataHelper.getReadDataByLocNumber(99, 28)
                    // After the password check, 28 values starting at register 99 are requested.
                    val bleCombination =
                        ConnectTypeActivity.getInstance().bleCombination
                    var bluetoothRegulate =
                        bleCombination[DemoApplication.getInstance().nowSelectDevice.address]
                    if (bluetoothRegulate != null) {
                        bluetoothRegulate.startSendData(sendData)
                    }

                    //查询生产日期和SN码的回复
                    mHandler.removeCallbacks(checkDateManufactureAndSNCodeRunnable)
                    // Removing the runnable before posting keeps a single copy queued. It then
                    // sends its three reads 50 ms apart, starting 100 ms from now.
                    mHandler.postDelayed(checkDateManufactureAndSNCodeRunnable, 100)

                } else   if (action.equals("BROADCAST_READ_COMMUNICATION_PRODUCT_DATE", ignoreCase = true)) {
                    if (MainControlActivity.getInstance() == null || MainControlActivity.getInstance().nowShowViewNumber != 1) return
                    Log.e("LiveDataActivity", "收到设备生产日期的回复！")
                } else if (action.equals("BROADCAST_READ_BLE_DF_EF", ignoreCase = true)){
                    // The read-back of a discharge-lock state from the cloud (0xE2), see getchosgingmos.
                    checkSetTheResult(223, 239, "BROADCAST_READ_BLE_DF_EF")
                    // The checkSetTheResult call above covers registers 223 to 239 (0xDF to 0xEF),
                    // so a pending write to 0xE2 (226) is verified by this reply. After that,
                    // while checkD7D8 is still true and the page is visible, isD7 is set true and
                    // one value at 215 is read.
                    if (checkD7D8){
                        Log.e("LiveDataActivity", "强启开关和加热开关....")

                        if (!isshouwpage){
                            return
                        }
                        // The flag is set before the read goes out; the FORCESTART branch sets it
                        // false before reading 216.
                        DataAnalysisHelper.isD7 = true
                        val sendData: String =
                            CreateCtrDataHelper.getReadDataByLocNumber(215, 1)
                        val bleCombination =
                            ConnectTypeActivity.getInstance().bleCombination
                        var bluetoothRegulate =
                            bleCombination[DemoApplication.getInstance().nowSelectDevice.address]

                        bluetoothRegulate?.startSendData(sendData)

                    }

                } else if (action.equals("BROADCAST_READ_BLE_63_7E", ignoreCase = true)){

                    // Skipped while the page is hidden. Otherwise 17 values starting at 223 are
                    // read, which spans 223 to 239, the same range the DF_EF branch checks.
                    if (!isshouwpage){
                        return
                    }
                    val sendData: String =
                        CreateCtrDataHelper.getReadDataByLocNumber(223, 17)
                    val bleCombination =
                        ConnectTypeActivity.getInstance().bleCombination
                    var bluetoothRegulate =
                        bleCombination[DemoApplication.getInstance().nowSelectDevice.address]
                    if (bluetoothRegulate != null) {
                        bluetoothRegulate.startSendData(sendData)
                    }
                    SharedPreferencesUtil.queryBooleanValue(sharedPreferences, "isupdate")

                } else if (action.equals("BROADCAST_BMS_OTA_DATA_SNCODE", ignoreCase = true)){
                    if (MainControlActivity.getInstance() == null || MainControlActivity.getInstance().nowShowViewNumber != 1) return
                    // "isupdate" is true only after the user picked answer "2" in showsavedate. It
                    // gates both sendSaveThing and the SaveThingInfoRunnable posted below.
                    val isupordate = SharedPreferencesUtil.queryBooleanValue(sharedPreferences, "isupdate")
                    if (isupordate){
                      sendSaveThing()
                    }
                    Log.e("LiveDataActivity", "收到设备SN码的回复！")
                    // The SN row stays hidden unless the stored SN has more than one character;
                    // onDestroy clears the SN to an empty string.
                    if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.SNCode.length > 1) {
                        findViewById<LinearLayout>(R.id.llSNCode).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvSNCode).text = getString(R.string.sn_ma)  +  DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.getSNCode()
                    }

                    if (isupordate){
                        mHandler.postDelayed(savethinginforanble,1000)
                    }
                        // GetChisGmosRunnable is posted 2 s after every SN reply, whatever
                        // "isupdate" holds.
                        mHandler.postDelayed(getchisgmosrunnable, 2000)

                } else if (action.equals("BROADCAST_READ_FORCESTART", ignoreCase = true)) {
                    if (MainControlActivity.getInstance() == null || MainControlActivity.getInstance().nowShowViewNumber != 1) return
                    // Clearing the flag stops later DF_EF replies from requesting register 215.
                    checkD7D8 = false
                    val forceStart = DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.forceStart
                    // A value from 1 to 180 opens the countdown with that value, while 0 or
                    // anything above 180 opens nothing. If the window is already open, it keeps
                    // its current time.
                    if ((1 <= forceStart) && (180 >= forceStart)){
                        if (!areaCountDownWindow.isShowing) {
                            areaCountDownWindow.show()
                            areaCountDownWindow.setTime(DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.forceStart)
                        }
                    }

                    if (!isshouwpage){
                        return
                    }
                    // On a visible page isD7 is cleared and one value at 216 is read, the
                    // counterpart of the 215 read in the DF_EF branch.
                    DataAnalysisHelper.isD7 = false
                    val sendData: String =
                        CreateCtrDataHelper.getReadDataByLocNumber(216, 1)
                    val bleCombination =
                        ConnectTypeActivity.getInstance().bleCombination
                    var bluetoothRegulate =
                        bleCombination[DemoApplication.getInstance().nowSelectDevice.address]

                    bluetoothRegulate?.startSendData(sendData)
                } else if (action.equals("BROADCAST_BMS_OTA_DATA", ignoreCase = true)) {
                    val downloadResult = intent.getStringExtra("BMSOTADATA")

                    // Shorter replies are ignored. A valid reply has 24 characters of data
                    // followed by a 2-character checksum, and anything after character 26 is not
                    // checked.
                    if (downloadResult!!.length < 26) {
                        return
                    }
                    // A reply whose checksum does not match NetworkUtils.makeCheckSum of the first
                    // 24 characters is dropped before OTARetryRunnable is removed, so a pending
                    // retry stays posted.
                    val checkres = downloadResult.substring(24,26)
                    val checkstr = downloadResult.substring(0,24)

                    //去校验
                    if (!checkres.equals(NetworkUtils.makeCheckSum(checkstr), true)){
                        Log.e("LiveDataActivity", "onReceive: 收到BMSOTA升级的指令，结果校验没通过")
                        return
                    }

                    //走到这里说明校验通过，那下发下一条指令
                    if (OTADataListRow > 1) {
                        val df = DecimalFormat("0.00")
                        loadingDialog.showAndMsg(
                            df.format(
                                OTADataListRow.toDouble() / OTADataList.size * 100
                            ).toString() + "%"
                        )
                    }
                    // An accepted reply cancels the pending retry and zeroes retrySum;
                    // runUpdateStep posts OTARetryRunnable again for the next step where needed.
                    mHandler.removeCallbacks(OTARetryRunnable)

                    retrySum = 0

                    //执行成功  继续下发指令
                    val vResult = downloadResult.substring(4,6)
                    // Characters 4 and 5 hold the step as hex: "02" gives 2, SEND_TYPE_BOOT_CHECK.
                    // Values outside 1 to 5 match no branch in runUpdateStep.
                    val result = vResult.toInt(16)

                    Log.e("判断回复的类型", "判断回复的类型: S19")
                    runUpdateStep(result, downloadResult)

                }else if (action.equals("BROADCAST_BMS_BIN_UP_REPLY", ignoreCase = true)) {
                    val reply = intent.getBooleanExtra("BROADCAST_BMS_BIN_UP_CHECK_REPLY", true)
                    if (!reply) return
                    //获取设备的ID
                    val deiveid = intent.getStringExtra("BROADCAST_BMS_BIN_UP_ID_REPLY")
                    //更新结果
                    val upresult = intent.getStringExtra("BROADCAST_BMS_BIN_UP_RESULT_REPLY")
                    Log.e("判断回复的类型", "判断回复的类型: bin")
                    // A missing ID or result extra becomes the text "null", which matches no ID in
                    // binFileOTAResult.
                    binFileOTAResult(deiveid.toString(),upresult.toString())
                }else if (action.equals("BROADCAST_SEND_PID", ignoreCase = true)) {
                    // The PID extra replaces the device's pid; an empty PID is shown as "PID:--".
                    DemoApplication.getInstance().nowSelectDevice
                        .pid = intent.getStringExtra("PID")
                    if (DemoApplication.getInstance().nowSelectDevice.pid
                            .length > 0
                    ) {
                        findViewById<TextView>(R.id.tvPID).text =
                            "PID:" + DemoApplication.getInstance().nowSelectDevice
                                .pid
                    } else {
                        findViewById<TextView>(R.id.tvPID).text = "PID:--"
                    }
                } else if (action.equals(
                        "BROADCAST_RECVPIPE_TYPE_QUERY_JUNHENG_STATE",
                        ignoreCase = true
                    )
                ) {
                    Log.e("TAG", "onReceive: 收到查询均衡状态的回复，修改温度的显示 ")
                    // A MOS temperature of 65495 or more, or exactly -40, hides the MOS label and
                    // shows "--"; any other value is shown in ℃.
                    if (DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.MOSTemperature >= 65495 || DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.MOSTemperature == -40
                    ) {
                        findViewById<TextView>(R.id.tvMOS).visibility = View.GONE
                        findViewById<TextView>(R.id.tvMOSWenDu).text = "--"
                    } else {
                        findViewById<TextView>(R.id.tvMOS).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvMOSWenDu).text = DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.MOSTemperature
                            .toString() + "℃"
                    }
                } else if (action.equals("BROADCAST_RECVPIPE_TYPE_SETINFO", ignoreCase = true)) {
                    Log.e("TAG", "onReceive: 收到参数设置的回复live ++++++------")
                } else if (action.equals("BROADCAST_READ_HISTORY_REPLY", ignoreCase = true)) {
                    if (MainControlActivity.getInstance() == null || MainControlActivity.getInstance().nowShowViewNumber != 1) return
                    analysisReadHistoryReply()
                }
            } else {
                // Replies tagged with another device's MAC, or with no MAC at all, stop here.
                return
            }
            // Reached only for the selected device. On a visible page, a write reply stops
            // MainControlActivity's send timer and starts it again.
            if (action.equals("BROADCAST_BMS_WRITE_DATA", ignoreCase = true)) {
                Log.e("TAG", "onReceive: 收到参数设置的回复live *****")
                if (isshouwpage){
                    MainControlActivity.getInstance().startSendTimer(false)
                    MainControlActivity.getInstance().startSendTimer(true)
                }
            }
        }
    }

    /**
     * Register number of index 0 in contentByteArrayByReadSet. checkSetTheResult reads index
     * sendLocation - 0x80, so register 0x8a (138) is index 10.
     */
    private val iStartLication: Int = 0x0080
    /**
     * True means 8-byte data frames sent in chunks. The BOOT_REQUEST reply sets it false when its
     * marker byte is "5a", which switches to one 48-byte frame per line.
     */
    private var oldDevice = true
    /**
     * Posted 5 s after a history query; it is removed when the reply arrives and in onDestroy.
     */
    private var historyTimeOut: Runnable = HistoryTimeOutRunnable(this)
    /** Set by 历史记录, cleared when its reply opens HistoryActivity. */
    private var isnewactivity = false
    /**
     * Security code last entered in the code dialog; it is sent with each upgrade result report.
     */
    private var safetyCode: String = ""
    /**
     * Eight hex digits computed by fileSplit; OTASendDataOrder turns them into four bytes of the
     * BOOT_CHECK frame.
     */
    var strFileCheckSum : String = "" // 文件校验总和
    //发包的setp
    val SEND_TYPE_BOOT_REQUEST = 0X01;
    /**
     * These step numbers, 1 to 5 together with the one above, are written into byte 2 of each
     * outgoing frame and read back from characters 4 and 5 of the reply, so the same value names a
     * request and its answer.
     */
    val SEND_TYPE_BOOT_CHECK = 0X02;
    val SEND_TYPE_FLASH_CLEAR = 0X03;
    val SEND_TYPE_BOOT_DATA = 0X04;
    val SEND_TYPE_BOOT_FINISH = 0X05;
    /**
     * Current step of the line-based upgrade. fileSplit sets BOOT_CHECK, runUpdateStep advances
     * it, and SEND_TYPE_DEFAULT means idle.
     */
    var sendDataType: Int = 0;
    //ota的重试
    var OTARetryRunnable: Runnable = OTARetryRunnable(this)
    //保存配置
    private var savethinginforanble: Runnable = SaveThingInfoRunnable(this)
    //获取放电mos状态
    private var getchisgmosrunnable: Runnable = GetChisGmosRunnable(this)
    /**
     * Lets the unfinished-upgrade prompt appear at most once per instance when an unrequested
     * BOOT_CHECK reply arrives.
     */
    private var needShowHint = true

    /**
     * Posted from onCreate. Run-info replies, some 0F05 replies and the empty-file path of
     * sendFileDataByDevType remove it.
     */
    var checkOTAStateRunnable: Runnable = CheckOTAStateRunnable(this)

    /**
     * OTA升级数据相关信息，保存在OTADataList中
     */
    var OTADataList: ArrayList<String> = ArrayList();

    /**
     * 获取设备生产日期秒和SN码
     */
    private var checkDateManufactureAndSNCodeRunnable: Runnable = object : Runnable {
        // Sends three reads 50 ms apart, stepping iSendNumber through 0, 1 and 2: 2 values from
        // 0xCC, 9 from 0x3E and 12 from 0x57. The last step sets the index back to 0 and posts
        // nothing, so the sequence stops until the PWD branch posts it again.
        override fun run() {
            if (iSendNumber == 0) {
                Log.e("LiveDataActivity", "查询设备生产日期....")
                val bleCombination = ConnectTypeActivity.getInstance().bleCombination
                val nowSelectDevice = DemoApplication.getInstance().nowSelectDevice
                bleCombination[nowSelectDevice!!.address]?.startSendData(
                    CreateCtrDataHelper.getReadDataByLocNumber(
                        0xCC,
                        0x02
                    )
                )
                // The index advances before the repost so the next run picks the next read, and
                // removeCallbacks keeps only one copy queued.
                iSendNumber++
                getMHandler().removeCallbacks(this)
                getMHandler().postDelayed(this, 50)
            } else if (iSendNumber == 1) {
                Log.e("LiveDataActivity", "查询均衡状态！！！")
                val bleCombination = ConnectTypeActivity.getInstance().bleCombination
                val nowSelectDevice = DemoApplication.getInstance().nowSelectDevice
                bleCombination[nowSelectDevice!!.address]?.startSendData(
                    CreateCtrDataHelper.getReadDataByLocNumber(
                        0x3E,
                        0x09
                    )
                )
                iSendNumber++
                getMHandler().removeCallbacks(this)
                getMHandler().postDelayed(this, 50)
            } else if (iSendNumber == 2) {
                Log.e("LiveDataActivity", "查询设备SN码....")
                val bleCombination = ConnectTypeActivity.getInstance().bleCombination
                val nowSelectDevice = DemoApplication.getInstance().nowSelectDevice
                bleCombination[nowSelectDevice!!.address]?.startSendData(
                    CreateCtrDataHelper.getReadDataByLocNumber(
                        0x57,
                        0x0c
                    )
                )
                iSendNumber = 0
                getMHandler().removeCallbacks(this)

            }
        }
    }

    /**
     * Command that runnableSendUpgradeOver resends; analysisBinFile sets it to the 0F01 upgrade
     * request.
     */
    var strSendData = ""
    /**
     * Label that runnableSendUpgradeOver checks after its three sends; analysisBinFile sets it to
     * "Upgrade request".
     */
    var strUpdateResult = ""
    /**
     * 256-byte packets of the .bin file built by readySendFileList. binFileSendNumber indexes into
     * it, and the 0F02 branch stops sending once the index reaches its size.
     */
    internal val fileList = ArrayList<ByteArray>()
    /**
     * Runs SendOtaFileByBinTask every 440 ms; sendOTAFileByBin cancels and replaces it on each
     * call.
     */
    private var sendOTABinTime: Timer? = null
    /**
     * Cancelled and cleared by sendOTAFileByBin; this class does not schedule it.
     */
    var sendOTABinTime2: Timer? = null

    // Resends the upgrade-finish command up to three times, then reports the result.
    private val runnableSendUpgradeOver = object : Runnable {
        // informUpgradeOver sets the count to 0 and posts this runnable, so sends go out at about
        // 0, 800 and 1600 ms. The fourth run, at about 2400 ms, sends nothing, either reports
        // failure or keeps a waiting dialog open, and does not repost. Replies to 0F01 and 0F03
        // remove it earlier.
        override fun run() {
            if (iSendUpgradeOverCount < 3) {
                iSendUpgradeOverCount++
                val bleCombination = ConnectTypeActivity.getInstance().bleCombination
                val nowSelectDevice = DemoApplication.getInstance().nowSelectDevice
                bleCombination[nowSelectDevice!!.address]?.startSendData(strSendData)
                Log.e("runnableSendUpgradeOver", "run: " + strSendData)
                getMHandler().postDelayed(this, 800)
            } else if (strUpdateResult == "升级结果:失败！") {
                updateResult(false, strUpdateResult + getString(R.string.shibai) + "!")
            } else if (!getLoadingDialog().isShowing) {
                getLoadingDialog().showAndMsg(getString(R.string.qing_shaohou))
            }
        }
    }

    /**
     * Order matters here. The static instance, the countdown window and the preferences must exist
     * before bindReceiver, since broadcasts can arrive as soon as the receiver is registered.
     * EventBus registration pairs with the unregister in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_data)
        sharedPreferences = getSharedPreferences("XlinkOfficiaDemo", Context.MODE_PRIVATE)
        liveDataActivity = this
        areaCountDownWindow = AreaCountDownWindow(this, R.style.dialog_style, 0)
        EventBus.getDefault().register(this)
        initUI()
        bindReceiver()
        Log.e(TAG, "onCreate: siqiceshi++++++")
        // Data views start hidden and open only after the PWD reply passes the check.
        showDataViewByCheck(false)
        // The OTA-state check is posted at once; the first run-info reply cancels it if it is
        // still pending.
        getMHandler().post(checkOTAStateRunnable)


        Log.e("TAG","setOnItemStateClick: 测试连接速度，到达数据页面")
        val bleCombination = ConnectTypeActivity.getInstance().bleCombination
        val nowSelectDevice = DemoApplication.getInstance().nowSelectDevice
        // Asks the selected device's BluetoothRegulate for product info; the answer arrives as
        // BROADCAST_SEND_PID.
        bleCombination[nowSelectDevice!!.address]?.sendCheckPID("AT+PRODUCTINFO=?")


        // The save-details prompt keeps appearing until an answer has been stored under "isshow".
        if (!SharedPreferencesUtil.queryBooleanValue(sharedPreferences, "isshow")){
            showsavedate()
        }


        testobject = DemoApplication.getInstance().getValueBySharedPreferences(DemoApplication.getInstance().nowSelectDevice!!.address)

        // An empty stored string starts a fresh record. Anything else is parsed with Gson as
        // DeviceOtatimesBean, and a malformed value makes Gson throw.
        if (testobject == "") {
            deviceOtatimesBean = DeviceOtatimesBean()
        } else {
            deviceOtatimesBean = Gson().fromJson(testobject, object : TypeToken<DeviceOtatimesBean>() {
            }.type)
        }


        if(ConnectTypeActivity.getInstance().filePath != null){
            Log.e(TAG, "onCreate:+++++++++++ ${ConnectTypeActivity.getInstance().filePath}"  )
        }


        // Posted immediately here, and again 2 s after each SN reply.
        getMHandler().post(getchisgmosrunnable)
    }

    /**
     * Answer "2" turns "isupdate" on and any other answer turns it off. Either way "isshow"
     * becomes true, so the prompt does not appear again.
     */
    private fun showsavedate() {
        UpdateDevicedataDailog(this, object : UpdateDevicedataDailog.PeriodListener {

            override fun refreshListener(string: String?) {


                if (string=="2"){
                    SharedPreferencesUtil.keepShared(sharedPreferences,"isupdate" ,true)
                }else{
                    SharedPreferencesUtil.keepShared(sharedPreferences,"isupdate" ,false)
                }


                SharedPreferencesUtil.keepShared(sharedPreferences, "isshow" ,true)

            }
        }).show()
    }

    private var currentDataUUID = ""
    private var BMSLatestUpdateVersion = ""
    private var BMSUpgradeData = ""

    /**
     * Every action that a branch of broadcastReceiver handles must be added here. With
     * RECEIVER_NOT_EXPORTED, other apps cannot deliver these actions to the receiver.
     */
    private fun bindReceiver() {
        val filter = IntentFilter()
        filter.addAction("BROADCAST_RECVPIPE_TYPE_RUNINFO")
        filter.addAction("BROADCAST_RECVPIPE_TYPE_RUNINFO_LAST_BATTERY_V")
        filter.addAction("BROADCAST_RECVPIPE_TYPE_VERSION")
        filter.addAction("BROADCAST_RECVPIPE_TYPE_PWD")
        filter.addAction("BROADCAST_READ_HISTORY_REPLY")//查询历史记录
        filter.addAction("BROADCAST_SEND_CHANGE_NAME")//更改蓝牙名称
        filter.addAction("BROADCAST_BMS_OTA_DATA")
        filter.addAction("BROADCAST_BMS_OTA_DATA_FAILURE")//bms OTA失败返回事件
        filter.addAction("BROADCAST_BMS_OTA_DATA_SNCODE")//OTA验证返回事件
        filter.addAction("BROADCAST_SEND_E_MAIL_REPLY")//设置邮箱
        filter.addAction("BROADCAST_READ_COMMUNICATION_PRODUCT_DATE")//通讯协议日期
        filter.addAction("BROADCAST_READ_FORCESTART")//强启动和加热参数
        filter.addAction("BROADCAST_SEND_PID")//发送PID返回数据接收事件
        filter.addAction("BROADCAST_RECVPIPE_TYPE_QUERY_JUNHENG_STATE")//均衡状态
        filter.addAction("BROADCAST_BMS_BIN_UP_REPLY")
        filter.addAction("BROADCAST_READ_BLE_DF_EF")
        filter.addAction("BROADCAST_READ_BLE_63_7E")
        filter.addAction("BROADCAST_RECVPIPE_TYPE_SETINFO")
        filter.addAction("BROADCAST_BMS_WRITE_DATA")
        getMContext().registerReceiver(broadcastReceiver,filter, Context.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Binds the views, builds the placeholder grids and dialogs, and wires the buttons. It runs
     * from onCreate before the receiver is registered, because the handlers use these views and
     * adapters.
     */
    private fun initUI() {
        tvshengyushijian = findViewById(R.id.tvshengyushijian)
        tvzuidawendu = findViewById(R.id.tvzuidawendu)
        tvzuixiaowendu = findViewById(R.id.tvzuixiaowendu)
       progressBar = findViewById(R.id.progressBar)
        val tvBLEName = findViewById<TextView>(R.id.tvBLEName)
        val device = DemoApplication.getInstance().nowSelectDevice
        tvBLEName.text = device.nameLong
        // CLEAR_TOP with SINGLE_TOP returns to an existing device-list instance and removes the
        // activities above it; this screen then finishes. The back-to-type button below does not
        // finish it.
        tvBLEName.setOnClickListener {
            val intent = Intent(getMContext(), MainBLEListActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
            finish()
        }
        findViewById<TextView>(R.id.tvBackList).text =
            getString(R.string.lanya_lianjie)
        findViewById<TextView>(R.id.tvBackList).setOnClickListener {
            val intent = Intent(getMContext(), MainBLEListActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
            finish()
        }
        findViewById<TextView>(R.id.tvBackType).setOnClickListener {
            val intent = Intent(getMContext(), ConnectTypeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
        }
        // Shows a loading dialog, arms a 5 s timeout, requests 0x7F (127) values starting at
        // 0x0100, and marks the request so that the reply opens HistoryActivity once.
        findViewById<TextView>(R.id.tvHistory).setOnClickListener {
            loadingDialog.showAndMsg(getString(R.string.zhengzai_chaxun_lishi_jilu))
            mHandler.postDelayed(historyTimeOut, 5000)
            val query: String = CreateCtrDataHelper.getReadDataByLocNumber(0x0100, 0x007F)
            val mainOBJ = ConnectTypeActivity.getInstance().bleCombination
            val device = DemoApplication.getInstance().nowSelectDevice
            mainOBJ[device.address]?.startSendData(query)
            isnewactivity = true
        }

        for (i in 0 until 8) {
            temperList.add((i * 10).toString())
        }

        graidTemperAdapter = TemperListAdapter(getMContext(), temperList)
        val gridViewTemper = findViewById<MyGridView>(R.id.gridViewTemper)
        gridViewTemper.setAdapter(graidTemperAdapter)


        for (i in 0 until 32) {
            dcList.add((i * 10).toString())
        }
        graidAdapter = DianChiNumberAdapter(getMContext(), dcList)
        val gridView = findViewById<MyGridView>(R.id.gridView)
        gridView.setAdapter(graidAdapter)
        findViewById<TextView>(R.id.tvZuiGao).setOnClickListener { }
        findViewById<TextView>(R.id.tvZuiDi).setOnClickListener { }
        findViewById<TextView>(R.id.tvPingJun).setOnClickListener { }
        findViewById<TextView>(R.id.tvYaCha).setOnClickListener { }
        findViewById<TextView>(R.id.tvXunHuan).setOnClickListener { }
        findViewById<TextView>(R.id.tvGongLv).setOnClickListener { }

        //获取BMS升级安全码
        findViewById<LinearLayout>(R.id.llOTA).setOnClickListener {
            getSecurityCode()

        }
        findViewById<LinearLayout>(R.id.llOTA22).setOnClickListener {

            // Feeds in a fixed reply whose characters 8 and 9 are "00", so analysisBMSOTAReply
            // takes its failure path: it shows the error toast, counts a failure and reports a
            // failed upgrade.
            analysisBMSOTAReply("00000000000000")

        }


        // Confirming the unfinished-upgrade prompt goes straight to the security-code flow.
        checkBMSOTAWindowHint=AreaAddWindowHint(getMContext(), R.style.dialog_style, getMContext().getString(R.string.xitong_tishi),
            object : AreaAddWindowHint.PeriodListener {
                override fun refreshListener(cycle: String) {
                    getSecurityCode()
                }
            }, getString(R.string.dangqian_shebei_shengji_wei_wancheng));

        // Shown when the line-based upgrade gives up; confirming it closes this screen.
        BMSUpFail=AreaAddWindowHint(getMContext(), R.style.dialog_style, getMContext().getString(R.string.xitong_tishi),
            object : AreaAddWindowHint.PeriodListener {
                override fun refreshListener(cycle: String) {
                    finish()
                }
            }, getString(R.string.shengji_shibai_tuichu_yemian), true);


        findViewById<TextView>(R.id.tvDianChiNumber).text =
            getString(R.string.dianchi_bianma) + "--"
        findViewById<TextView>(R.id.tvAppVersion).text = getString(R.string.ruanjian_banben) + "--"

    }

    /**
     * 更新UI数据
     */
    private fun updateUIByData() {
        // SOC value: run index 42 divided by 10, so 856 becomes 85.6. It drives the gauges and the
        // remaining-time estimate.
        val f = DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![42] / 10.0f
        updateNowValue(f)
        //电流
        val dianliu = (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![41] - 30000) * 0.1
        // The current on the line above is run index 41 minus 30000, times 0.1, so 29500 gives
        // -50.0 A. Settings indices 12 and 14 are scaled by 0.001 and printed with two decimals,
        // so a raw 3710 compares as "3.71".
        val strBatteryV0 = String.format(Locale.ENGLISH, "%.2f", DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadSet!![12] * 0.001f)
        val strBatteryV1 = String.format(Locale.ENGLISH, "%.2f", DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadSet!![14] * 0.001f)

        // Only the two exact pairs 3.71/2.71 and 3.72/2.72 scale the current; for example, -50.0 A
        // with the first pair becomes -173.6 A. Every other pair leaves it unchanged, and the
        // export in dataList applies the same rule.
        var p = 1.0 ; // 电流系数，按设置中的两个电压值选择
        if (strBatteryV0 == "3.71" && strBatteryV1 == "2.71"){
            p = 3.472
        } else if (strBatteryV0 == "3.72" && strBatteryV1 == "2.72"){
            p = 3.37
        }

        var dianliu2 = dianliu * p

        val batteryStatus = DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadSet!![0]
        // Negative current means discharge. SOC divided by current gives hours, which are printed
        // with one decimal and split at the point. For example, 85.6 / -20.0 is -4.28, shown as
        // "4.3", so the text reads 4 h and 3 × 6 = 18 min, since each tenth of an hour is 6
        // minutes.
        if (dianliu2 < 0) {
            var time = f / dianliu2

            val strTime = String.format(Locale.ENGLISH, "%.1f", Math.abs(time))
            val timeList = strTime.split(".")
            val time1 = Integer.parseInt(timeList[0])
            val time2 = Integer.parseInt(timeList[1])
            if (time1 < 1) {
                tvshengyushijian.text = "Tempo:" + "0h:" + (time2 * 6) + "min"
            } else {
                tvshengyushijian.text = "Tempo:" + time1 + "h:" + (time2 * 6) + "min"
            }

            val tvGL:TextView = findViewById(R.id.tvGL);
            tvGL.text = getString(R.string.fangdian)
        } else if (dianliu2 == 0.0) {
            tvshengyushijian.text = "Tempo:--h:--min"
            val tvGL:TextView = findViewById(R.id.tvGL);
            tvGL.text = getString(R.string.jingzhi)
        } else {
            tvshengyushijian.text = "Tempo:--h:--min"
            val tvGL:TextView = findViewById(R.id.tvGL);
            tvGL.text = getString(R.string.chongdian)
        }

        val tvDLValue: TextView = findViewById(R.id.tvDLValue)
        val strDianliu = String.format(Locale.ENGLISH, "%.1f", dianliu2)
        tvDLValue.text = "$strDianliu" + "A"

        //电压
        val tvDYValue: TextView = findViewById(R.id.tvDYValue)
        // Pack voltage is run index 40 times 0.1; for example, 532 gives "53.2V".
        val strDianya = String.format(Locale.ENGLISH, "%.1f", DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![40] * 0.1)
        tvDYValue.text = "$strDianya" + "V"

        //充电MOS状态
        val chongMos = (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![53] as Int?)
        // Only a stored value of exactly 1 turns the switch image on; 0, any other value or null
        // shows it off. The two switches below follow the same rule.
        if (chongMos != null && chongMos == 1) {
            val imgCDMOS: ImageView = findViewById(R.id.imgCDMOS)
            imgCDMOS.setImageResource(R.drawable.img_switch_on)
        } else {
            val imgCDMOS: ImageView = findViewById(R.id.imgCDMOS)
            imgCDMOS.setImageResource(R.drawable.img_switch_off)
        }

        //放电MOS状态
        val fangMos = (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![54] as Int?)
        if (fangMos != null && fangMos == 1) {
            val imgFDMOS: ImageView = findViewById(R.id.imgFDMOS)
            imgFDMOS.setImageResource(R.drawable.img_switch_on)
        } else {
            val imgFDMOS: ImageView = findViewById(R.id.imgFDMOS)
            imgFDMOS.setImageResource(R.drawable.img_switch_off)
        }

        //均衡状态
        val junheng = (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![52] as Int?)
        if (junheng != null && junheng == 1) {
            val imgJH: ImageView = findViewById(R.id.imgJH)
            imgJH.setImageResource(R.drawable.img_switch_on)
        } else {
            val imgJH: ImageView = findViewById(R.id.imgJH)
            imgJH.setImageResource(R.drawable.img_switch_off)
        }

        // 预留
        val yongliu = (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![53] as Int?)
        val meiwen = (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![54] as Int?)
        val pingheng = (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![52] as Int?)

        //最大最小值
        val tvZuiGao: TextView = findViewById(R.id.tvZuiGao)
        // Highest and lowest cell voltages are millivolts shown with three decimals, so 3350 gives
        // 3.350. Temperatures are stored with a +40 offset, so 65 shows as 25℃.
        val strZuiGao = String.format(Locale.ENGLISH, "%.3f", DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![43] / 1000.0f)
        tvZuiGao.text = "Max:$strZuiGao" + "V"
        val tvZuiDi: TextView = findViewById(R.id.tvZuiDi)
        val strZuiDi = String.format(Locale.ENGLISH, "%.3f", DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![44] / 1000.0f)
        tvZuiDi.text = "Min:$strZuiDi" + "V"
        tvzuidawendu.text = "Max:" + String.format(Locale.ENGLISH, "%d", DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![45] - 40) + "℃"
        tvzuixiaowendu.text = "Min:" + String.format(Locale.ENGLISH, "%d", DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![46] - 40) + "℃"

        //平均电压
        val tvPingJun: TextView = findViewById(R.id.tvPingJun)
        // Average voltage and the difference below are also millivolts divided by 1000.
        val strPingJun = String.format(Locale.ENGLISH, "%.3f", DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![55] / 1000.0f)
        tvPingJun.text = "$strPingJun" + "V"

        //压差
        val tvYaCha: TextView = findViewById(R.id.tvYaCha)
        val strYaCha = String.format(Locale.ENGLISH, "%.3f", DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![56] / 1000.0f)
        tvYaCha.text = "$strYaCha" + "V"

        //循环次数
        val tvXunHuan: TextView = findViewById(R.id.tvXunHuan)
        val strXunHuan = String.format(Locale.ENGLISH, "%d", DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![51])
        tvXunHuan.text = "$strXunHuan"+getString(R.string.ci_shu)

        //功率
        val tvGongLv: TextView = findViewById(R.id.tvGongLv)
        // Power is divided by 1000 and shown in KW with three decimals.
        val strGongLv = String.format(Locale.ENGLISH, "%.3f", DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![57] / 1000.0f)
        tvGongLv.text = "$strGongLv" + "KW"

        //告警信息
        alarmInfoList.clear()
        //告警信息1
        val alarmInfo1 = DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.alarmInfo1
        // Each alarm string is scanned from its last character back to its first, and character i
        // selects case 15 - i. In a 16-character string the last character is therefore case 0,
        // and alarms are listed from case 0 upward. Any character other than "0" counts as set.
        for (i in alarmInfo1.length - 1 downTo 0) {
            alarmInfoList.addAll(alarmInfoByNumber1(alarmInfo1.substring(i, i + 1), i))
        }

        //告警信息2
        val alarmInfo2 = DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.alarmInfo2
        // The same scan for the second group, whose lookup has cases 0 to 11 only, so set
        // characters in the first four positions add nothing.
        for (i in alarmInfo2.length - 1 downTo 0) {
            alarmInfoList.addAll(alarmInfoByNumber2(alarmInfo2.substring(i, i + 1), i))
        }

        //告警信息3
        val alarmInfo3 = DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.alarmInfo3
        for (i in alarmInfo3.length - 1 downTo 0) {
            alarmInfoList.addAll(alarmInfoByNumber3(alarmInfo3.substring(i, i + 1), i))
        }

        //告警信息4
        val alarmInfo4 = DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.alarmInfo4
        for (i in alarmInfo4.length - 1 downTo 0) {
            alarmInfoList.addAll(alarmInfoByNumber4(alarmInfo4.substring(i, i + 1), i))
        }

        // The count includes duplicates; for example, several reserved bits of the fourth group
        // all add the same text.
        val tvAlarmMaxNumber: TextView = findViewById(R.id.tvAlarmMaxNumber)
        tvAlarmMaxNumber.text = "" + alarmInfoList.size

        // Alarm rows are rebuilt from scratch on each run-info reply.
        val llAlarmInfo: LinearLayout = findViewById(R.id.llAlarmInfo)
        llAlarmInfo.removeAllViews()
        for (strInfo in alarmInfoList) {
            val view = AlarmInfoView(mContext)
            view.setAlarmInfo(strInfo)
            llAlarmInfo.addView(view)
        }

        //温度传感器个数
        var tianshu = DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![50]
        // The sensor count is capped at 8 to match the grid, and batteryTemperArray must hold at
        // least that many entries.
        if (tianshu > 8) {
            tianshu = 8
        }

        val tvTemperMaxNumber: TextView = findViewById(R.id.tvTemperMaxNumber)
        tvTemperMaxNumber.text = "" + tianshu

        val list = ArrayList<Any?>()
        for (i in 0 until tianshu) {
            list.add(DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.batteryTemperArray[i])
        }
        graidTemperAdapter.setDataList(list)

        //电池串数量
        val maxNumber = DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![49]
        val tvDianChiMaxNumber: TextView = findViewById(R.id.tvDianChiMaxNumber)
        tvDianChiMaxNumber.text = "" + maxNumber

        val list2 = ArrayList<String>()
        // Each cell takes, in order of preference, the fresh value from batteryVArray, the value
        // already in the adapter (such as one the LAST_BATTERY_V branch wrote for cells above 32),
        // or "0.00V".
        for (i in 0 until maxNumber) {
            if (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.batteryVArray.size > i) {
                list2.add(DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.batteryVArray[i])
            } else {
                if (graidAdapter.getmDataList().size > i) {
                    list2.add(graidAdapter.getmDataList()[i])
                } else {
                    list2.add("0.00V")
                }
            }
        }
        graidAdapter.setDataList(list2)

        //更换型号
        if (DemoApplication.getInstance().getValueBySharedPreferences(DemoApplication.getInstance().nowSelectDevice.address + "//type") == "") {
            if (MainControlActivity.getInstance().getDevicetype() == 1) {
                showchangdianchitype()
            }
        }
    }

    /**
     * Settings index 9 picks the current battery-type label (0, 1 or 2); any other value leaves
     * the label empty, and confirming then sends nothing. Confirming writes 26 (0x1a) values
     * starting at register 0x8a: index 10 unchanged, four fixed per-cell limits, those limits
     * times the cell count times 10, indices 19 to 34 unchanged, and 3000. With index = register -
     * 0x80, this rewrites settings indices 11 to 18 and 35.
     */
    private  fun showchangdianchitype() {
        var type =""
        var result = DataAnalysisHelper.getDeviceStateMap()!!
            .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
            getContentByteArrayByReadSet().get(9) as Int?
        if (result==0){
            type= resources.getString(R.string.linsuan_tieli)
        }else if (result==1){
            type= resources.getString(R.string.san_yuan_li)
        }else if (result==2){
            type= resources.getString(R.string.tai_suanli)
        }
        changedianchiTypeDailog = ChangedianchiTypeDailog(this, type, object :
            ChangedianchiTypeDailog.PeriodListener {
            override fun refreshListener(strState: String) {
               if(type == resources.getString(R.string.linsuan_tieli)){
                  var litum =  DataAnalysisHelper.getDeviceStateMap()!!
                      .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                      contentByteArrayByReadRun.get(49)
                   val myvalue= litum.toInt()
                   // Each value becomes four upper-case hex digits: for 16 cells, 16 × 3.55 × 10 =
                   // 568 gives "0238". The whole payload is therefore 26 × 4 = 104 characters.
                   val result = String.format(Locale.ENGLISH,"%04X", DataAnalysisHelper.getDeviceStateMap()!!
                       .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                       getContentByteArrayByReadSet().get(10))+
                           String.format(Locale.ENGLISH,"%04X", 3550)+
                           String.format(Locale.ENGLISH,"%04X", 3600)+
                           String.format(Locale.ENGLISH,"%04X", 2650)+
                           String.format(Locale.ENGLISH,"%04X", 2600)+
                           String.format(Locale.ENGLISH,"%04X", (myvalue* 3.55*10).roundToInt())+
                           String.format(Locale.ENGLISH,"%04X", (myvalue*3.6*10).roundToInt())+
                           String.format(Locale.ENGLISH,"%04X", (myvalue*2.65*10).roundToInt())+
                           String.format(Locale.ENGLISH,"%04X", (myvalue*2.6*10).roundToInt())+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(19))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(20))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(21))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(22))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(23))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(24))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(25))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(26))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(27))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(28))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(29))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(30))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(31))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(32))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(33))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(34))+
                           String.format(Locale.ENGLISH,"%04X", 3000)
                   ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(CreateCtrDataHelper.getWriteDataByLocNumber(0x8a,
                       result,0x1a))
                }else if(type == resources.getString(R.string.san_yuan_li)){
                    var litum =  DataAnalysisHelper.getDeviceStateMap()!!
                        .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                        contentByteArrayByReadRun.get(49)
                    val myvalue= litum.toInt()
                    // This type is written only for 20 (0x14) cells or fewer; with more cells the
                    // settings stay untouched.
                    if(myvalue>0x14){
                        return
                    }
                  var result = String.format(Locale.ENGLISH,"%04X", DataAnalysisHelper.getDeviceStateMap()!!
                        .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                        getContentByteArrayByReadSet().get(10))+
                            String.format(Locale.ENGLISH,"%04X", 4100)+
                            String.format(Locale.ENGLISH,"%04X", 4200)+
                            String.format(Locale.ENGLISH,"%04X", 2850)+
                            String.format(Locale.ENGLISH,"%04X", 2820)+
                            String.format(Locale.ENGLISH,"%04X", (myvalue*4.1*10).roundToInt())+
                            String.format(Locale.ENGLISH,"%04X", (myvalue*4.2*10).roundToInt())+
                            String.format(Locale.ENGLISH,"%04X", (myvalue*2.85*10).roundToInt())+
                            String.format(Locale.ENGLISH,"%04X", (myvalue*2.82*10).roundToInt())+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(19))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(20))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(21))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(22))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(23))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(24))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(25))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(26))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(27))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(28))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(29))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(30))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(31))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(32))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(33))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(34))+
                            String.format(Locale.ENGLISH,"%04X", 3000)
                   ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(CreateCtrDataHelper.getWriteDataByLocNumber(0x8a,
                       result,0x1a))
                }else if(type == resources.getString(R.string.tai_suanli)){
                    var litum =  DataAnalysisHelper.getDeviceStateMap()!!
                        .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                        contentByteArrayByReadRun.get(49)
                    val myvalue= litum.toInt()
                    // This type is written only for 6 or more cells.
                    if(myvalue<0x06){
                        return
                    }
                    var result = String.format(Locale.ENGLISH,"%04X", DataAnalysisHelper.getDeviceStateMap()!!
                        .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                        getContentByteArrayByReadSet().get(10))+
                            String.format(Locale.ENGLISH,"%04X", 2650)+
                            String.format(Locale.ENGLISH,"%04X", 2700)+
                            String.format(Locale.ENGLISH,"%04X", 1850)+
                            String.format(Locale.ENGLISH,"%04X", 1800)+
                            String.format(Locale.ENGLISH,"%04X", (myvalue*2.65*10).roundToInt())+
                            String.format(Locale.ENGLISH,"%04X", (myvalue*2.7*10).roundToInt())+
                            String.format(Locale.ENGLISH,"%04X", (myvalue*1.85*10).roundToInt())+
                            String.format(Locale.ENGLISH,"%04X", (myvalue*1.8*10).roundToInt())+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(19))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(20))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(21))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(22))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(23))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(24))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(25))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(26))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(27))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(28))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(29))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(30))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(31))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(32))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(33))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(34))+
                            String.format(Locale.ENGLISH,"%04X", 3000)

                 ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(CreateCtrDataHelper.getWriteDataByLocNumber(0x8a,
                     result,0x1a))
                }
            }

            override fun backListener() {
               // Dismissing posts an empty DianchileixingEvent. The type key is still saved below,
               // so the dialog does not open again either way.
               EventBus.getDefault().post(DianchileixingEvent(""))
            }
        })
        var window = changedianchiTypeDailog.window
        // ColorDrawable(0) gives the window a fully transparent background.
        window!!.setBackgroundDrawable(ColorDrawable(0))
        changedianchiTypeDailog.show()
        DemoApplication.getInstance().saveValueBySharedPreferences(DemoApplication.getInstance().nowSelectDevice.getAddress()+"//type", "type")
    }

    private fun updateNowValue(iValue: Float) {

        // Needle rotation: 45 degrees at 0%, sweeping 270 degrees up to 100%
        if (iValue == 65535f) {
            // A value of 65535 is the no-data marker: the text shows "--", both gauges go to 0,
            // and the needle returns to 45 degrees.
            findViewById<TextView>(R.id.tvNowValue).text = "--"
            findViewById<CircleProgress>(R.id.circle_progress_bar).value = 0f
            findViewById<DialProgress>(R.id.dial_progress_bar).value = 0f
            startAnimator(findViewById<ImageView>(R.id.imgZhiZhen).rotation, 45f, 1000)
        } else {
            findViewById<TextView>(R.id.tvNowValue).text = MiscUtil.getSOCData(iValue) + "%"
            progressBar.progress = iValue
            findViewById<CircleProgress>(R.id.circle_progress_bar).value = iValue
            findViewById<DialProgress>(R.id.dial_progress_bar).value = iValue
            // For 50 the needle ends at 45 + 0.5 × 270 = 180 degrees. Values are not clamped, so
            // anything above 100 turns the needle past 315.
            val endValue = 45f + iValue / 100 * 270f
            startAnimator(findViewById<ImageView>(R.id.imgZhiZhen).rotation, endValue, 1000)
        }

    }

    /**
     * Animates the needle from its current rotation to the target over animTime; each animated
     * value goes through toString and back to Float before it is applied.
     */
    private fun startAnimator(start: Float, end: Float, animTime: Long) {
        val valueAnimator = ValueAnimator.ofFloat(start, end)
        valueAnimator.setDuration(animTime)
        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value: String = animation!!.animatedValue.toString()
                val valueFloat = value.toFloat()
                findViewById<ImageView>(R.id.imgZhiZhen).rotation = valueFloat

            }
        })
        valueAnimator.start()
    }

    override fun onResume() {
        super.onResume()
        // Marks the page as visible for the broadcast branches that only send follow-up reads
        // while it is shown.
        isshouwpage = true
    }

    override fun onPause() {
        super.onPause()
        isshouwpage = false
    }

    /**
     * Sets the list height to fit all rows: each row is measured unconstrained plus 10, then
     * dividers between rows, another 10 per row and 20 extra are added. Three 40 px rows with 2 px
     * dividers give 150 + 4 + 30 + 20 = 204 px. A list without an adapter is left unchanged.
     */
    fun setListViewHeightBasedOnChildren(listView: ListView) {
        // 获取ListView对应的Adapter
        val listAdapter = listView.getAdapter() ?: return

        var totalHeight = 0
        val itemCount = listAdapter.getCount()
        for (i in 0 until itemCount) {
            val listItem = listAdapter.getView(i, null, listView)
            // 测量子布局的高度
            listItem.measure(0, 0)
            totalHeight += listItem.measuredHeight + 10// 统计所有子项的总高度
        }

        val params = listView.getLayoutParams()
        params.height = (totalHeight
                + listView.getDividerHeight() * (listAdapter.getCount() - 1) + listAdapter.getCount() * 10 + 20)
        listView.setLayoutParams(params)
    }

    fun getBroadcastReceiver(): BroadcastReceiver {
        return broadcastReceiver
    }

    /**
     * bindReceiver registers whatever this field holds at that moment, and onDestroy unregisters
     * whatever it holds then, so a receiver set here after onCreate is not registered.
     */
    fun setBroadcastReceiver(broadcastReceiver: BroadcastReceiver) {
        this.broadcastReceiver = broadcastReceiver
    }

    /**
     * Verifies a pending write. It acts only when sendLocation is set, writeReply is true and the
     * register lies in startLocation..endLocation. The read-back comes from settings index
     * sendLocation - 0x80 for the SETINFO label, or from jiesuozhuangtaikongzhi for DF_EF; any
     * other label compares against 0. Match or not, the pending write is then cleared, so one
     * in-range reply ends the check, while out-of-range replies leave it waiting.
     */
    private fun checkSetTheResult(startLocation: Int, endLocation: Int, location: String) {


        Log.e(TAG, "checkSetTheResult: 云端放电读取 设置本地后 读取校验 ")

        if (sendLocation != 0 && writeReply) {
            Log.e(TAG, "checkSetTheResult: 云端放电读取 设置本地后 读取校验++++++ ")
            if (startLocation <= sendLocation && sendLocation <= endLocation) {
                var intValue = 0
                if (location == "BROADCAST_RECVPIPE_TYPE_SETINFO") {
                    val deviceStateMap =
                        DataAnalysisHelper.deviceStateMap
                    val device = DemoApplication.getInstance().nowSelectDevice

                    val deviceWorkInfo = deviceStateMap[device!!.address]!!
                    val byteValue = deviceWorkInfo.contentByteArrayByReadSet[sendLocation - iStartLication]
                    intValue = byteValue
                } else if (location == "BROADCAST_READ_BLE_DF_EF") {
                    intValue = DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.jiesuozhuangtaikongzhi
                }
                // The loading dialog is dismissed before comparing, even when the values differ.
                loadingDialog.dismiss()

                Log.e(TAG, "checkSetTheResult: 云端放电读取 设置本地后 读取校验------ ")
                //比较
                if (sendValue == intValue) {
                    Log.e(TAG, "checkSetTheResult: 云端放电读取 设置本地后 读取校验********* ")
                    // The pack holds the cloud's state: the cloud is told it was taken.
                    setchosgingmos()
                }

                sendLocation = 0
                sendValue = 0
                writeReply = false
            }
        }
    }

    /**
     * Advances the line-based upgrade by the step number taken from the reply. Each accepted step
     * zeroes retrySum and reposts OTARetryRunnable for the next step; BOOT_REQUEST goes through
     * fileSplit instead, which sets BOOT_CHECK and posts the retry itself.
     */
    private fun runUpdateStep(iStep: Int, strData: String) {
        if (iStep == SEND_TYPE_BOOT_REQUEST) {
            oldDevice = true
            // The marker is the byte just before the trailing checksum, which in a 26-character
            // reply means characters 22 and 23. "5a" in either case marks the 48-byte frame
            // format.
            val tzValue = strData.substring(strData.length - 4, strData.length - 2)
            val strType: String = if (tzValue.equals("5a", true)) {
                oldDevice = false
                "新设备"
            } else {
                "旧设备"
            }
            val tzValue2 = strData.substring(strData.length - 4, strData.length - 2)
            Log.e("TAG", "onReceive: 新旧设备特征值$tzValue2，$strType")
            retrySum = 0;
            mHandler.removeCallbacks(OTARetryRunnable)
            fileSplit();
        } else if (iStep == SEND_TYPE_BOOT_CHECK) {
            // A BOOT_CHECK reply while idle was not requested. It opens the unfinished-upgrade
            // prompt once, and only when no local file path is set; otherwise it is ignored.
            if (sendDataType == SEND_TYPE_DEFAULT) {
                if (needShowHint && !checkBMSOTAWindowHint.isShowing() && ConnectTypeActivity.getInstance().filePath == null) {
                    checkBMSOTAWindowHint.show()
                }
                needShowHint = false
                return
            }
            // A failed check or erase reply stops the upgrade inside analysisBMSOTAReply, which
            // also sets the step back to idle.
            if (!analysisBMSOTAReply(strData)) {
                return
            }
            sendDataType = SEND_TYPE_FLASH_CLEAR
            retrySum = 0
            mHandler.removeCallbacks(OTARetryRunnable)
            mHandler.post(OTARetryRunnable);
        } else if (iStep == SEND_TYPE_FLASH_CLEAR) {
            if (!analysisBMSOTAReply(strData)) {
                return
            }
            sendDataType = SEND_TYPE_BOOT_DATA
            retrySum = 0
            mHandler.removeCallbacks(OTARetryRunnable)
            mHandler.post(OTARetryRunnable);
        } else if (iStep == SEND_TYPE_BOOT_DATA) {

            // Data replies are judged here rather than by analysisBMSOTAReply, so a rejected line
            // is resent and not counted as an upgrade failure. yiChang goes to 1, 2 and 3 over
            // three rejections, each resending the same row; a fourth rejection in a row shows
            // BMSUpFail and stops without changing sendDataType.
            val tzValue2 = strData.substring(8, 10)
            val yes = tzValue2.toInt(16) == 1
            if (!yes) {
                if (yiChang > 2) {
                    if (!BMSUpFail.isShowing()) {
                        BMSUpFail.show()
                    }
                    return
                }
                yiChang++
                Log.e("TAG", "onReceive: 第" + OTADataListRow + "行数据出现异常，需要重发！！！！")
                mHandler.removeCallbacks(OTARetryRunnable)
                mHandler.post(OTARetryRunnable)
            } else {
                // An accepted line moves on to the next row. After the last one (row 199 of 200
                // makes the index 200), the step becomes BOOT_FINISH.
                OTADataListRow++
                yiChang = 0
                if (OTADataListRow >= OTADataList.size) {
                    sendDataType = SEND_TYPE_BOOT_FINISH
                }
                retrySum = 0
                mHandler.removeCallbacks(OTARetryRunnable)
                mHandler.post(OTARetryRunnable);
            }
        } else if (iStep == SEND_TYPE_BOOT_FINISH) {
            if (!analysisBMSOTAReply(strData)) {
                return
            }
            // When the finish step is accepted, the upgrade goes back to idle, success is reported
            // to the cloud with an empty message, and the dialog closes.
            sendDataType = SEND_TYPE_DEFAULT
            retrySum = 0
            mHandler.removeCallbacks(OTARetryRunnable)
            showToast(getString(R.string.shengji_jieshu));
            BMSOTAResult(true, "");
            loadingDialog.dismiss()
        }
    }

    /**
     * Showing reveals only the top rows and the alarm view. Hiding also hides lineAlarmTop,
     * lineBatteryTop and llBatteryView, and showing does not bring those three back.
     */
    fun showDataViewByCheck(isShowAll: Boolean) {
        if (isShowAll) {
            findViewById<LinearLayout>(R.id.llTopIcon).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llTopName).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llTopValue).visibility = View.VISIBLE

            findViewById<LinearLayout>(R.id.llAlarmView).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llTopIcon).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llTopName).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llTopValue).visibility = View.GONE

            findViewById<View>(R.id.lineAlarmTop).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llAlarmView).visibility = View.GONE

            findViewById<View>(R.id.lineBatteryTop).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llBatteryView).visibility = View.GONE
        }
    }

    /**
     * Returns an empty list for "0" and one localized alarm for any other character, chosen by bit
     * 15 - iNumber. Positions above 15 give a negative case and add nothing.
     */
    private fun alarmInfoByNumber1(
        strState: String, iNumber: Int
    ): ArrayList<String> {
        val tempList = ArrayList<String>()
        if (strState == "0") {
            return tempList
        }
        when (15 - iNumber) {
            0 -> tempList.add(mContext.getString(R.string.alarm_dianya_guogao1))
            1 -> tempList.add(mContext.getString(R.string.alarm_dianya_guogao2))
            2 -> tempList.add(mContext.getString(R.string.alarm_dianya_guodi1))
            3 -> tempList.add(mContext.getString(R.string.alarm_dianya_guodi2))
            4 -> tempList.add(mContext.getString(R.string.alarm_zongya_guogao1))
            5 -> tempList.add(mContext.getString(R.string.alarm_zongya_guogao2))
            6 -> tempList.add(mContext.getString(R.string.alarm_zongya_guodi1))
            7 -> tempList.add(mContext.getString(R.string.alarm_zongya_guodi2))
            8 -> tempList.add(mContext.getString(R.string.alarm_chongwen_guogao1))
            9 -> tempList.add(mContext.getString(R.string.alarm_chongwen_guogao2))
            10 -> tempList.add(mContext.getString(R.string.alarm_chongwen_guodi1))
            11 -> tempList.add(mContext.getString(R.string.alarm_chongwen_guodi2))
            12 -> tempList.add(mContext.getString(R.string.alarm_fangwen_guogao1))
            13 -> tempList.add(mContext.getString(R.string.alarm_fangwen_guogao2))
            14 -> tempList.add(mContext.getString(R.string.alarm_fangwen_guodi1))
            15 -> tempList.add(mContext.getString(R.string.alarm_fangwen_guodi2))
        }
        return tempList
    }

    /**
     * Works like alarmInfoByNumber1 for the second group, except that cases 12 to 15 have no text.
     */
    private fun alarmInfoByNumber2(
        strState: String, iNumber: Int
    ): ArrayList<String> {
        val tempList = ArrayList<String>()
        if (strState == "0") {
            return tempList
        }
        when (15 - iNumber) {
            0 -> tempList.add(mContext.getString(R.string.alarm_chongdian_guoliu1))
            1 -> tempList.add(mContext.getString(R.string.alarm_chongdian_guoliu2))
            2 -> tempList.add(mContext.getString(R.string.alarm_fangdian_guoliu1))
            3 -> tempList.add(mContext.getString(R.string.alarm_fangdian_guoliu2))
            4 -> tempList.add(mContext.getString(R.string.alarm_soc_guogao1))
            5 -> tempList.add(mContext.getString(R.string.alarm_soc_guogao2))
            6 -> tempList.add(mContext.getString(R.string.alarm_soc_guodi1))
            7 -> tempList.add(mContext.getString(R.string.alarm_soc_guodi2))
            8 -> tempList.add(mContext.getString(R.string.alarm_yacha_guoda1))
            9 -> tempList.add(mContext.getString(R.string.alarm_yacha_guoda2))
            10 -> tempList.add(mContext.getString(R.string.alarm_wencha_guoda1))
            11 -> tempList.add(mContext.getString(R.string.alarm_wencha_guoda2))
        }
        return tempList
    }

    /**
     * Third group: all 16 cases have their own text.
     */
    private fun alarmInfoByNumber3(strState: String, iNumber: Int): ArrayList<String> {
        var strInfo: java.util.ArrayList<String> = java.util.ArrayList<String>()
        if (strState == "0")
            return strInfo

        when (15 - iNumber) {
            0 -> strInfo.add(getMContext().getString(R.string.alarm_chongmos_guowen))
            1 -> strInfo.add(getMContext().getString(R.string.alarm_fangmos_guowen))
            2 -> strInfo.add(getMContext().getString(R.string.alarm_chongmos_chuangan))
            3 -> strInfo.add(getMContext().getString(R.string.alarm_fangmos_chuangan))
            4 -> strInfo.add(getMContext().getString(R.string.alarm_chongmos_zhanlian))
            5 -> strInfo.add(getMContext().getString(R.string.alarm_fangmos_zhanlian))
            6 -> strInfo.add(getMContext().getString(R.string.alarm_chongmos_duanlu))
            7 -> strInfo.add(getMContext().getString(R.string.alarm_fangmos_duanlu))
            8 -> strInfo.add(getMContext().getString(R.string.alarm_afe_xinpian))
            9 -> strInfo.add(getMContext().getString(R.string.alarm_canji_diaoxian))
            10 -> strInfo.add(getMContext().getString(R.string.alarm_danwen_guzhang))
            11 -> strInfo.add(getMContext().getString(R.string.alarm_eeprom_guzhang))
            12 -> strInfo.add(getMContext().getString(R.string.alarm_rtc_guzhang))
            13 -> strInfo.add(getMContext().getString(R.string.alarm_yuchong_shibai))
            14 -> strInfo.add(getMContext().getString(R.string.alarm_zhengche_tongxun))
            15 -> strInfo.add(getMContext().getString(R.string.alarm_neiwang_tongxun))
            else -> {
            }
        }
        return strInfo
    }

    private fun alarmInfoByNumber4(strState: String, iNumber: Int): ArrayList<String> {
        var strInfo: java.util.ArrayList<String> = java.util.ArrayList<String>()
        if (strState == "0")
            return strInfo

        when (15 - iNumber) {
            0 -> strInfo.add(getMContext().getString(R.string.alarm_dianliu_mokuai))
            1 -> strInfo.add(getMContext().getString(R.string.alarm_neizongya_mokuai))
            2 -> strInfo.add(getMContext().getString(R.string.alarm_duanlu_baohu))
            3 -> strInfo.add(getMContext().getString(R.string.alarm_diya_jinchong))
            4 -> strInfo.add(getMContext().getString(R.string.alarm_gps_ruan_kaiguang))
            5 -> strInfo.add(getMContext().getString(R.string.alarm_chongdian_gui_lixiang))
            6 -> strInfo.add(getMContext().getString(R.string.alarm_reshikong))
            7 -> strInfo.add(getMContext().getString(R.string.jiareguzhang22))
            8 -> strInfo.add(getMContext().getString(R.string.alarm_junhengmokuaitongxunguzhang))
            9 -> strInfo.add(getMContext().getString(R.string.alarm_jiunhengtiaojianbumanzu))
            10 -> strInfo.add(getMContext().getString(R.string.alarm_dianyacaijiyichang))
            11 -> strInfo.add(getMContext().getString(R.string.alarm_dianchichongman))
            // Cases 12 to 15 share one text, so several set bits here add the same string more
            // than once.
            12 -> strInfo.add(getMContext().getString(R.string.alarm_resv))
            13 -> strInfo.add(getMContext().getString(R.string.alarm_resv))
            14 -> strInfo.add(getMContext().getString(R.string.alarm_resv))
            15 -> strInfo.add(getMContext().getString(R.string.alarm_resv))
            else -> {
            }
        }
        return strInfo
    }

    /**
     * Decides whether the security-code dialog may open. With active alarms, a low-voltage alarm
     * or a positive current (charging, without the correction factor from updateUIByData) opens
     * ProhibitOtaDailog instead. Otherwise, fewer than 5 recorded failures open the dialog at
     * once. With 5 or more, a time saved less than 120 s ago shows the remaining wait, and an
     * older one opens the dialog. Entering a code stores it and fetches firmware details.
     */
    fun getSecurityCode() {
        if (alarmInfoList.size > 0) {
            val deviceNowInfo =
                DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!
            // Value at index 41 of the run data, offset by 30000 and scaled by 0.1
            val dYeShu =
                (deviceNowInfo.contentByteArrayByReadRun[41].toInt() - 30000) * 0.1
            // Positive-current example: raw 30100 gives 10.0 A, which blocks the upgrade, while
            // raw 30000 gives 0.0 and does not.
            if (alarmInfoList.contains(getMContext().getString(R.string.alarm_dianya_guodi1)) || alarmInfoList.contains(
                    getMContext().getString(R.string.alarm_dianya_guodi2)
                ) || alarmInfoList.contains(getMContext().getString(R.string.alarm_zongya_guodi1)) || alarmInfoList.contains(
                    getMContext().getString(R.string.alarm_zongya_guodi2)
                ) || dYeShu > 0
            ) {
                prohibitOtaDailog = ProhibitOtaDailog(mContext)
                prohibitOtaDailog.show()
                return
            } else {
                if (deviceOtatimesBean == null) {
                    areaSecurityCodeWindow = AreaSecurityCodeWindow(
                        getMContext(),
                        R.style.dialog_style,
                        object : AreaSecurityCodeWindow.PeriodListener {
                            override fun cancelListener() {
                            }

                            override fun refreshListener(code: String) {
                                getFirmwareInfo(code)
                                safetyCode = code
                            }
                        },
                        getString(R.string.shuru_anquan_gujian)
                    )
                    if (!areaSecurityCodeWindow.isShowing) {
                        areaSecurityCodeWindow.show()                    }
                } else {
                    // Taken together, the two conditions accept only counts below 5.
                    if (deviceOtatimesBean.timces <= 5 && deviceOtatimesBean.timces != 5) {
                        areaSecurityCodeWindow = AreaSecurityCodeWindow(
                            getMContext(),
                            R.style.dialog_style,
                            object : AreaSecurityCodeWindow.PeriodListener {
                                override fun cancelListener() {
                                }

                                override fun refreshListener(code: String) {
                                    getFirmwareInfo(code)
                                    safetyCode = code
                                }
                            },
                            getString(R.string.shuru_anquan_gujian)
                        )
                        if (!areaSecurityCodeWindow.isShowing) {
                            areaSecurityCodeWindow.show()                        }
                        return
                    } else {
                        var getValueBySharedPreferences: String? =
                            DemoApplication.getInstance().getValueBySharedPreferences(
                                DemoApplication.getInstance().nowSelectDevice.address + "//time"
                            )
                        // Within 120 seconds of the stored time only the remaining wait is shown
                        if ((System.currentTimeMillis() - getValueBySharedPreferences!!.toLong()) / 1000 < 120) {
                            // Remaining wait in whole seconds: a time stored 30 s ago gives 120 -
                            // 30 = 90, which is inserted into the localized hint.
                            var etTime = 120 - (System.currentTimeMillis()-getValueBySharedPreferences.toLong()) / 1000
                           var string = mContext.getResources()
                               .getString(R.string.shengjichaochutixing)
                            chaochutixing =
                                ChaochutixingDailog(getMContext(),String.format(string,etTime))
                            chaochutixing.show()
                        } else {
                            areaSecurityCodeWindow = AreaSecurityCodeWindow(
                                getMContext(),
                                R.style.dialog_style,
                                object : AreaSecurityCodeWindow.PeriodListener {
                                    override fun cancelListener() {
                                    }

                                    override fun refreshListener(code: String) {
                                        getFirmwareInfo(code)
                                        safetyCode = code
                                    }
                                },
                                getString(R.string.shuru_anquan_gujian)
                            )
                            if (!areaSecurityCodeWindow.isShowing) {
                                areaSecurityCodeWindow.show()                            }
                        }
                        Log.e(
                            "getSecurityCode",
                            "getSecurityCode: ++++++" + (System.currentTimeMillis() - getValueBySharedPreferences.toLong()) / 1000
                        )
                    }
                }
            }

        }else {
            // No active alarms: the same failure-count and wait rules apply, without the alarm and
            // current check.
            if (deviceOtatimesBean == null) {

                areaSecurityCodeWindow = AreaSecurityCodeWindow(
                    getMContext(),
                    R.style.dialog_style,
                    object : AreaSecurityCodeWindow.PeriodListener {
                        override fun cancelListener() {
                        }

                        override fun refreshListener(code: String) {
                            getFirmwareInfo(code)
                            safetyCode = code
                        }
                    },
                    getString(R.string.shuru_anquan_gujian)
                )
                if (!areaSecurityCodeWindow.isShowing) {
                    areaSecurityCodeWindow.show()                }
            } else {
                if (deviceOtatimesBean.timces <= 5 && deviceOtatimesBean.timces != 5) {

                    areaSecurityCodeWindow = AreaSecurityCodeWindow(
                        getMContext(),
                        R.style.dialog_style,
                        object : AreaSecurityCodeWindow.PeriodListener {
                            override fun cancelListener() {
                            }

                            override fun refreshListener(code: String) {
                                getFirmwareInfo(code)
                                safetyCode = code
                            }
                        },
                        getString(R.string.shuru_anquan_gujian)
                    )
                    if (!areaSecurityCodeWindow.isShowing) {
                        areaSecurityCodeWindow.show()                    }
                    return
                } else {
                    var getValueBySharedPreferences: String? =
                        DemoApplication.getInstance().getValueBySharedPreferences(
                            DemoApplication.getInstance().nowSelectDevice.address + "//time"
                        )
                    // Within 120 seconds of the stored time only the remaining wait is shown
                    if ((System.currentTimeMillis() - getValueBySharedPreferences!!.toLong()) / 1000 < 120) {
                        var etTime = 120 - (System.currentTimeMillis()-getValueBySharedPreferences.toLong()) / 1000
                        var string = mContext.getResources()
                            .getString(R.string.shengjichaochutixing)
                        chaochutixing =
                            ChaochutixingDailog(getMContext(),String.format(string,etTime))
                        chaochutixing.show()
                    } else {
                        areaSecurityCodeWindow = AreaSecurityCodeWindow(
                            getMContext(),
                            R.style.dialog_style,
                            object : AreaSecurityCodeWindow.PeriodListener {
                                override fun cancelListener() {
                                }

                                override fun refreshListener(code: String) {
                                    getFirmwareInfo(code)
                                    safetyCode = code
                                }
                            },
                            getString(R.string.shuru_anquan_gujian)
                        )
                        if (!areaSecurityCodeWindow.isShowing) {
                            areaSecurityCodeWindow.show()                        }
                    }

                    Log.e(
                        "getSecurityCode",
                        "getSecurityCode: ++++++" + (System.currentTimeMillis() - getValueBySharedPreferences.toLong()) / 1000
                    )
                }
            }
        }

    }

    /**
     * @param code 安全码
     * @purpose 提交安全码
     */
    fun getFirmwareInfo(code: String) {
        // The server gets the SN when it passes Utils.SNCodeCheck and the device address
        // otherwise, including when no state exists for the device.
        var sn = DemoApplication.getInstance().nowSelectDevice.address
        if (DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address) != null) {
            if (Utils.SNCodeCheck(
                    DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address)!!.SNCode
                )
            ) {
                sn = DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address)!!.SNCode
            } else {
                sn = DemoApplication.getInstance().nowSelectDevice.address
            }
        }
        // On success the callback casts the result to FirmwareInfoResult; on error it only shows a
        // toast with the error text.
        HttpHelper.getInstance().getFirmwareInfo(DemoApplication.getInstance().language, code, sn, DemoApplication.getInstance().ispuredevice,object : HttpHelper.HttpCallBack {
            override fun onSuccess(iCode: Int, strResultInfo: Any?) {
                // The result is kept in the field because downloadFile, fileSplit and the 0F05
                // branch read it later.
                firmwareInfoResult = strResultInfo as FirmwareInfoResult
                showFirmwareInfo(firmwareInfoResult)
            }

            override fun onError(iCode: Int, strErrorInfo: String?) {
                showToast(
                    getString(R.string.chaxun_gujian_shibai) + strErrorInfo
                )
            }
        })
    }

    /**
     * @purpose 显示固件升级信息界面
     * @param firmwareInfoResult 固件信息结果
     */
    fun showFirmwareInfo(firmwareInfoResult: FirmwareInfoResult) {
        //固件升级信息
        areaSecurityCodeWindow.dismiss()
        // fileSize is divided by 1024 to label the download size in KB.
        val fileSizeKB = firmwareInfoResult.data.fileSize / 1024
        areaDownloadFirmwareWindow =
            AreaDownloadFirmwareWindow(
                mContext,
                R.style.dialog_style,
                firmwareInfoResult.data.versions,
                "${fileSizeKB}KB",
                ShowFirmwareInfoListener(this)
            )
        // The download prompt is not shown while the loading dialog is up.
        if (!getLoadingDialog().isShowing) {
            areaDownloadFirmwareWindow!!.show()
        }
    }

    /**
     * @purpose 下载固件文件
     */
    fun downloadFile() {
        // firmwareFile rejects only an empty name or one that resolves outside the cache
        // directory; the file does not have to exist yet.
        if (firmwareFile(firmwareInfoResult.data.originFileName) == null) {
            showToast(getString(R.string.wenjian_bu_cunzai))
            return
        }
        // Downloads under originFileName; DownloadFileCallback receives this activity.
        HttpHelper.getInstance().onDownloadFirmware(
            this,
            firmwareInfoResult.data.originFileName,
            firmwareInfoResult.data.fileUrl,
            DemoApplication.getInstance().ispuredevice,
            DownloadFileCallback(this)
        )
    }

    /**
     * @purpose 数据采集升级成功或失败记录上传回调
     * @param state 定义state状态，成功为true,失败为false
     */
    fun BMSOTAResult(state: Boolean,msg:String) {
        // Reports an upgrade result, using the SN when it passes Utils.SNCodeCheck and the device
        // address otherwise. A failed report shows a retry hint and reopens getSecurityCode.
        var sn: String
        if (DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address) != null) {
            if (Utils.SNCodeCheck(
                    DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address)!!.SNCode
                )
            ) {
                sn = DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address)!!.SNCode
            } else {
                sn = DemoApplication.getInstance().nowSelectDevice.address
            }
        } else {
            sn = DemoApplication.getInstance().nowSelectDevice.address
        }
        HttpHelper.getInstance().BMSOTAResult(DemoApplication.getInstance().language,sn,safetyCode,msg,
            DemoApplication.getInstance().ispuredevice,object :HttpHelper.HttpCallBack{
            override fun onSuccess(iCode: Int, strResultInfo: Any?) {}

            override fun onError(iCode: Int, strErrorInfo: String?) {
                // 固件升级结果上报接口异常处理
                this@LiveDataActivity.runOnUiThread {
                    // The toast and the retry go through getInstance, the newest instance, which
                    // need not be the one that sent the report.
                    getInstance().showToast(
                        getInstance().getString(R.string.shang_bao_sshibai) + "\n" +
                                getInstance().getString(R.string.chongshi)
                    )
                    getInstance().getSecurityCode()
                }
            }
        },state)
    }

    /**
     * @purpose 拆包数据
     */
    fun fileSplit() {
        // The list is cleared first, so an early return leaves OTADataList empty, which
        // sendFileDataByDevType treats as a file not yet split.
        OTADataList.clear();
        // Nothing is split until getFirmwareInfo has succeeded once.
        if(!::firmwareInfoResult.isInitialized)
            return
        val s19File = firmwareFile(firmwareInfoResult.data.originFileName)
        if (s19File == null || !s19File.exists()) {
            showToast(getString(R.string.wenjian_bu_cunzai))
            return
        }
        val sc = Scanner(FileReader(s19File.path));
        var checkNum = 0;
        while (sc.hasNextLine())
        {
            var lineStr = sc.nextLine();
            // Only records starting with "S3" are kept, in file order. The UTF-8 bytes of each
            // whole line, including the "S3" prefix, are added to checkNum: a line "S30" alone
            // adds 83 + 51 + 48 = 182, written as "000000B6". A line shorter than two characters
            // makes substring throw.
            var dataType = lineStr.substring(0,2);
            if(dataType.equals("S3",true))
            {
                lineStr.toByteArray().forEach()
                {
                    checkNum += it
                }
                OTADataList.add(lineStr);
            }
        }
        strFileCheckSum = String.format(Locale.ENGLISH, "%08X",checkNum);
        Log.e("LiveDataActivity","升级文件拆包完成，共"+OTADataList.size+"行，总的校验和："+strFileCheckSum
                + ",fileSplit: s19File.path=" +s19File.path);
        // The row and retry counters restart, and the step becomes BOOT_CHECK, whose frame carries
        // strFileCheckSum.
        OTADataListRow = 0;
        retrySum = 0
        sendDataType = SEND_TYPE_BOOT_CHECK;
        mHandler.post(OTARetryRunnable);
    }

    /**
     * @purpose 获取缓存目录中的固件文件，文件须位于缓存目录内
     * @param fileName 固件文件名
     */
    private fun firmwareFile(fileName: String?): File? {
        // Builds the path from the cache directory and the given name, and returns it only if its
        // canonical path stays inside that directory. A name such as "../x" therefore gives null,
        // as does a null or empty name.
        if (fileName.isNullOrEmpty()) return null
        val file = File("${cacheDir.path}/$fileName")
        val basePath = cacheDir.canonicalPath + File.separator
        return if (file.canonicalPath.startsWith(basePath)) file else null
    }

    /**
     * @purpose 按指令类型组装并发送OTA指令
     * @param number 指令类型
     */
    fun OTASendDataOrder(number: Int) {
        // Builds one frame: byte 0 is 0xA5, byte 1 is 0x40, byte 2 is the step, byte 3 is the
        // payload length, then come the payload bytes, and the last byte is the checksum added by
        // sendOTADataInfo. Most steps use 13 bytes with an 8-byte payload. Step numbers outside 1
        // to 5 build nothing and send nothing.
        Log.e(TAG, "OTASendDataOrder: $number")
        var byteCmd : ByteArray = ByteArray(13);
        byteCmd[3] = 0X08;
        // Only data frames for a device with oldDevice false get the 53-byte buffer with a 48-byte
        // (0x30) payload.
        if(number == 4 && !oldDevice) {
            byteCmd = ByteArray(53);
            byteCmd[3] = 0X30;
        }
        byteCmd[0] = 0XA5.toByte();
        byteCmd[1] = 0X40;
        byteCmd[2] = number.toByte();
        if(number == SEND_TYPE_BOOT_REQUEST)
        {
            for(i in 0..7)
            {
                byteCmd[4+i] = 0;
            }
            sendOTADataInfo(byteCmd);
        }
        else if( number == SEND_TYPE_BOOT_CHECK)
        {
            // The 8 hex digits become 4 bytes, so "000000B6" gives 00 00 00 B6; the other 4
            // payload bytes are 0.
            for (i in 0..3) {
                byteCmd[4 + i] = strFileCheckSum.substring(i * 2, (i + 1) * 2).toInt(16).toByte();
            }
            for (i in 0..3) {
                byteCmd[8 + i] = 0
            }
            sendOTADataInfo(byteCmd);
        }
        else if(number == SEND_TYPE_FLASH_CLEAR)
        {
            for (i in 0..7) {
                byteCmd[4 + i] = 0
            }
            sendOTADataInfo(byteCmd);
        }
        else if(number == SEND_TYPE_BOOT_DATA)
        {
            sendFileDataByDevType(byteCmd);
        }
        else if(number == SEND_TYPE_BOOT_FINISH)
        {
            for (i in 0..7) {
                byteCmd[4 + i] = 0
            }
            sendOTADataInfo(byteCmd);
        }
    }

        /**
     * #硬件OTA升级
     * 获取了包立即发包
     */
    private fun sendFileDataByDevType(sendByteData: ByteArray) {


        // An empty line list restarts the upgrade once from BOOT_REQUEST after 1 s; a second empty
        // attempt ends it with BMSUpFail. retryResolutionFile is never set back to false, so this
        // instance gets only one such restart.
        if (OTADataList.size < 1) {

            if (!retryResolutionFile) {
                //文件拆包还没有成功
                mHandler.removeCallbacks(checkOTAStateRunnable)

                // Restarting from BOOT_REQUEST means the device's next reply runs fileSplit again
                // through runUpdateStep.
                sendDataType = SEND_TYPE_BOOT_REQUEST
                retrySum = 0
                mHandler.removeCallbacks(OTARetryRunnable)
                mHandler.postDelayed(OTARetryRunnable,1*1000L)
                Log.e("LiveDataActivity", "sendFileDataByDevType: 文件还没有拆包，需要重新拆包")
                retryResolutionFile = true
            }
            else {
                if (loadingDialog.isShowing) {
                    loadingDialog.dismiss()
                    mHandler.removeCallbacks(OTARetryRunnable)
                }
                sendDataType = SEND_TYPE_DEFAULT
                if (!BMSUpFail.isShowing) {
                    BMSUpFail.show()
                }
            }
            return
        }

        //ota发送逻辑
        val rowDataArray: ByteArray
        // The row is sent as its UTF-8 text characters, not as decoded hex bytes.
        val tempDataLine = OTADataList[OTADataListRow]
        rowDataArray = tempDataLine.toByteArray(Charsets.UTF_8)
        Log.e(
            "LiveDataActivity",
            "OTASendDataOrder: 发送升级包：${OTADataList[OTADataListRow]}，"
                 +"第${OTADataListRow+1}行..."
        )


        // Old format: the line is cut into 8-byte chunks, and the last chunk is padded with zeros.
        // A 46-byte line gives 5 full chunks and a 6-byte rest, so 6 frames with 2 padding bytes
        // in the last. The same sendByteData array is refilled for each chunk.
        if(oldDevice){
            //老设备每次发8字节，不足补0，每包间隔50ms
            var iSendNumber = 0
            val iMaxSize = 8
            var iMaxCount = rowDataArray.size / iMaxSize
            val iYu = rowDataArray.size % iMaxSize
            if (iYu > 0) {
                iMaxCount++
            }

            // The chunks are sent from a plain thread 50 ms apart, so for old-format devices
            // sendOTADataInfo and startSendData run off the main thread.
            object : Thread() {
                override fun run() {
                    super.run()
                    while (iSendNumber < iMaxCount) {
                        val singleDataArray = ByteArray(iMaxSize)
                        if (iSendNumber == iMaxCount - 1 && iYu > 0) {
                            System.arraycopy(
                                rowDataArray,
                                iSendNumber * iMaxSize,
                                singleDataArray, 0,
                                iYu
                            )
                            for (i in 0 until iMaxSize - iYu) {
                                singleDataArray[iYu + i] = 0
                            }
                        }
                        else {
                            System.arraycopy(
                                rowDataArray,
                                iSendNumber * iMaxSize,
                                singleDataArray,
                                0,
                                iMaxSize
                            )
                        }
                        for (i in 0..7) {
                            sendByteData[i + 4] = singleDataArray[i]
                        }

                        sendOTADataInfo(sendByteData)

                        iSendNumber++
                        Thread.sleep(50)
                    }
                }
            }.start()
        }
        else {
            // New format: the whole line goes into one 48-byte payload padded with zeros; a line
            // longer than 48 bytes makes arraycopy throw.
            val singleDataArray = ByteArray(48)
            System.arraycopy(rowDataArray, 0, singleDataArray, 0, rowDataArray.size)
            for (i in 0 until 48 - rowDataArray.size) {
                singleDataArray[rowDataArray.size + i] = 0
            }
            for (i in 0..47) {
                sendByteData[i + 4] = singleDataArray[i]
            }
            sendOTADataInfo(sendByteData)
        }
    }

    /**
     * #硬件OTA升级，发送升级包到电池中
     * @param sendByteData  发送的数据
     */
    private fun sendOTADataInfo(sendByteData:ByteArray) {
        // The checksum covers every byte except the last and is written into the last byte before
        // sending.
        val byteData = ByteArray(sendByteData.size-1)
        System.arraycopy(sendByteData, 0, byteData, 0, byteData.size)
        val sendOTADataOrder = makeCheckSumByBytes(byteData)

        sendByteData[sendByteData.size - 1] = sendOTADataOrder

        Log.e(
            "LiveDataActivity",
            "OTASendDataOrder:   转成字符串${BaseVolume.bytesToHexString(sendByteData)}"
        )
        val bleCombination = ConnectTypeActivity.getInstance().bleCombination
        val  nowSelectDevice = DemoApplication.getInstance().nowSelectDevice
        bleCombination[nowSelectDevice.address]?.startSendData(sendByteData)

    }

    /**
     * Syncs the value at register 0xE2 from the cloud, only for a valid SN and at most once every
     * 3 minutes. The time is recorded before the request, so a failed request also waits. Replies
     * 0, 1 and 2 stop MainControlActivity's send timer, write that value to 0xE2 and record it for
     * checkSetTheResult, so the next DF_EF reply can verify it; any other reply changes nothing.
     */
    fun getchosgingmos(){
        if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!=null){
            if (Utils.SNCodeCheck(DataAnalysisHelper.getDeviceStateMap()[
                            DemoApplication.getInstance().nowSelectDevice.address]!!.getSNCode()
                )){
                val current = System.currentTimeMillis()
                if (current-dischostimeStamp<1000*60*3){
                    return
                }
                dischostimeStamp = current

                HttpHelper.getInstance().GetUnlockStatus(DemoApplication.getInstance().language,
                    DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.getSNCode(),
                    DemoApplication.getInstance().ispuredevice,object : HttpHelper.HttpCallBack {
                        override fun onSuccess(iCode: Int, strResultInfo: Any?) {
                            Log.e("TAG", "onSuccess: 获取放电mos状态同步${strResultInfo}" )
                            if (strResultInfo!=null){
                                when(strResultInfo){
                                    0 ->{
                                        writeReply = true
                                        sendLocation = 0xe2
                                        sendValue = 0
                                        // The send timer is stopped before the write; the
                                        // BMS_WRITE_DATA branch restarts it on a visible page.
                                        MainControlActivity.getInstance().startSendTimer(false)
                                        val byDataOrder = CreateCtrDataHelper.getWriteDataByLocNumber(0xe2, 0)
                                        ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(byDataOrder)
                                    }
                                    1 ->{
                                        writeReply = true
                                        sendLocation = 0xe2
                                        sendValue = 1
                                        MainControlActivity.getInstance().startSendTimer(false)
                                        val byDataOrder = CreateCtrDataHelper.getWriteDataByLocNumber(0xe2, 1)
                                        ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(byDataOrder)
                                    }
                                    2->{
                                        writeReply = true
                                        sendLocation = 0xe2
                                        sendValue = 2
                                        MainControlActivity.getInstance().startSendTimer(false)
                                        val byDataOrder = CreateCtrDataHelper.getWriteDataByLocNumber(0xe2, 2)
                                        ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(byDataOrder)
                                    }
                                }
                            }

                        }

                        override fun onError(iCode: Int, strErrorInfo: String?) {

                        }

                    })
            }
        }
    }

    /**
     * Called after a matching read-back, for a valid SN only; both outcomes of the request are
     * ignored.
     */
    fun setchosgingmos(){
        if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!=null){
            if (Utils.SNCodeCheck(DataAnalysisHelper.getDeviceStateMap()[
                            DemoApplication.getInstance().nowSelectDevice.address]!!.getSNCode()
                )){

                HttpHelper.getInstance().setdischargemos(DemoApplication.getInstance().language,
                    DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.getSNCode(),
                    DemoApplication.getInstance().ispuredevice,object : HttpHelper.HttpCallBack {
                        override fun onSuccess(iCode: Int, strResultInfo: Any?) {

                        }

                        override fun onError(iCode: Int, strErrorInfo: String?) {

                        }

                    })

            }
        }
    }

    /**
     * Adds the bytes as signed values and keeps the low 8 bits. For example, 0xA5, 0x40, 0x01,
     * 0x08 and eight zeros sum to -91 + 64 + 1 + 8 = -18, which as a byte is 0xEE, the same result
     * as 238 from unsigned addition.
     */
    fun makeCheckSumByBytes(bytes: ByteArray): Byte {
        var sum = 0
        for (b in bytes) {
            sum += b.toInt()
        }
        return (sum % 256).toByte()
    }

    /** The history read was answered: the wait ends and HistoryActivity opens once for the request. */
    private fun analysisReadHistoryReply() {
        loadingDialog.dismiss()
        mHandler.removeCallbacks(historyTimeOut)
        // A reply with no pending button press only closes the dialog and cancels the timeout.
        if (isnewactivity) {
            isnewactivity = false
            startActivity(Intent(getMContext(), HistoryActivity::class.java).putExtra("alarmInfoList", alarmInfoList))
        }
    }

    /**
     * Returns true when characters 8 and 9 of the reply are "01". On failure it shows the code
     * from characters 8 to 11, stops the loading dialog and the retries, sets the step to idle,
     * updates the stored failure record and reports the failure to the cloud. On success it clears
     * the stored record.
     */
    fun analysisBMSOTAReply(data: String): Boolean {
        val boolean_OTA_reply = data.substring(8, 10).toInt(16) == 0x01
        if (deviceOtatimesBean == null) {
            deviceOtatimesBean = DeviceOtatimesBean()
            Log.e(TAG, "analysisBMSOTAReply: 00000000 ")
        }
        if (!boolean_OTA_reply) {
            showToast("error,code：${data.substring(8, 12)}")
            if (loadingDialog.isShowing) {
                loadingDialog.dismiss()
                mHandler.removeCallbacks(OTARetryRunnable)
            }
            sendDataType = SEND_TYPE_DEFAULT
            // On the first failure, its time is saved and the count starts at 1.
            if (deviceOtatimesBean.adatatime == null) {
                deviceOtatimesBean.adatatime = System.currentTimeMillis().toString()
                deviceOtatimesBean.timces = 1
                DemoApplication.getInstance().saveValueBySharedPreferences(
                    DemoApplication.getInstance().nowSelectDevice.address, Gson().toJson(
                        deviceOtatimesBean
                    )
                )
                Log.e(TAG, "analysisBMSOTAReply: 11111 ")
            } else {
                // Once 30 minutes (1800000 ms) have passed since the first failure, the stored
                // record is cleared, while the bean in memory keeps its values until onCreate
                // loads it again. Within that window each failure adds 1, and reaching 5 also
                // saves the current time under the address plus "//time", which starts the 120 s
                // wait in getSecurityCode. For example, failures at 0, 5, 10, 15 and 20 minutes
                // give counts 1 to 5.
                if (System.currentTimeMillis() - deviceOtatimesBean.adatatime.toLong() > 1800000) {
                    DemoApplication.getInstance().saveValueBySharedPreferences(
                        DemoApplication.getInstance().nowSelectDevice.address,
                        ""
                    )
                    Log.e(TAG, "analysisBMSOTAReply: ++++++ ")
                } else {
                    deviceOtatimesBean.timces++
                    if (deviceOtatimesBean.timces == 5) {
                        // 失败满5次时记录当前时间
                        DemoApplication.getInstance().saveValueBySharedPreferences(
                            DemoApplication.getInstance().nowSelectDevice.address + "//time",
                            System.currentTimeMillis().toString()
                        )
                    }
                    DemoApplication.getInstance().saveValueBySharedPreferences(
                        DemoApplication.getInstance().nowSelectDevice.address, Gson().toJson(
                            deviceOtatimesBean
                        )
                    )
                    Log.e(TAG, "analysisBMSOTAReply: ----- ${deviceOtatimesBean.timces}")
                }
            }
            upgradetimce++ //升级次数
            BMSOTAResult(false, "")
        } else {
            // Success clears the stored record, so the next failure starts a new count.
            upgradetimce = 0
            DemoApplication.getInstance().saveValueBySharedPreferences(
                DemoApplication.getInstance().nowSelectDevice.address, ""
            )
        }
        return boolean_OTA_reply
    }

    /**
     * Reports device details at most once per instance. Nothing is sent after a success, when no
     * state exists for the device, or when the SN fails Utils.SNCodeCheck.
     */
    fun sendSaveThing() {
        if (sended)
            return
        if (DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address] == null)
            return
        //只上报SN有效的设备
        if (!Utils.SNCodeCheck(DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.getSNCode())) return
        // The b20/b40 flag comes from the live BluetoothRegulate when one exists, and otherwise
        // from the value stored on the selected device.
        val b40flag = if (ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address] != null) {
            if (!ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance()
                    .nowSelectDevice.address]!!.isB40
            ) {
                "b20"
            } else {
                "b40"
            }
            //全时
        } else {
            //非全时 用储存下来的
            if (!DemoApplication.getInstance().nowSelectDevice.isIsb40) {
                "b20"
            } else {
                "b40"
            }
        }
        val versionStr: String
        // Characters 10 to 15 of versions are read as three hex bytes joined with dots, so
        // "0A0203" there gives "10.2.3". A null or empty versions gives an empty string, and a
        // shorter value makes substring throw.
        versionStr = if (DemoApplication.getInstance().nowSelectDevice.versions == null || DemoApplication.getInstance().nowSelectDevice.versions == "" ){
            ""
        }else {
             "${DemoApplication.getInstance().nowSelectDevice.versions.substring(10, 16).substring(0,2).toInt(16).toString()}.${DemoApplication.getInstance().nowSelectDevice.versions.substring(10, 16).substring(2,4).toInt(16)}.${DemoApplication.getInstance().nowSelectDevice.versions.substring(10, 16).substring(4,6).toInt(16)}"
        }
        HttpHelper.getInstance().SaveThing(
            DemoApplication.getInstance().language,
            DemoApplication.getInstance().nowSelectDevice.nameLong,
            DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.getSNCode(),
            DemoApplication.getInstance().nowSelectDevice.address,
            DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.strVersionByApplication,
            DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.strVersionByMCU,
            DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.strVersionByMachine,
            DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.strProductionTime,
            DemoApplication.getInstance().nowSelectDevice.pid,
            0,
            versionStr,
            b40flag,
            DemoApplication.getInstance().ispuredevice,
            object : HttpHelper.HttpCallBack {
                override fun onSuccess(iCode: Int, strResultInfo: Any?) {
                    Log.e("TAG", "onSuccess: 主动上报基本信息成功")
                    sended = true
                }

                override fun onError(iCode: Int, strErrorInfo: String?) {
                }

            })
    }

    //主动变更存储周期3分钟
    fun sendSaveThingInfo() {

        // Sends the whole device state for a valid SN, at most once per 180000 ms. The time is
        // recorded before the request, so a failure also waits the full period.
        if (DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address] == null)
            return
        if (!Utils.SNCodeCheck(DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.getSNCode()))
            return

        val t = System.currentTimeMillis()
        if (t - timeStamp < 180000L)
            return
        timeStamp = t
        HttpHelper.getInstance().SaveThingInfo(
            DemoApplication.getInstance().language,
            DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.getSNCode(),
            DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address],
            DemoApplication.getInstance().ispuredevice,
            object : HttpHelper.HttpCallBack {
                override fun onSuccess(iCode: Int, strResultInfo: Any?) {
                    Log.e("TAG", "onSuccess: 存储当前状态")
                }
                override fun onError(iCode: Int, strErrorInfo: String?) {}
            }
        )
    }

    /**
     * 发送设备数据记录为邮件
     */
    fun sendEmailWindow() {
        // A fresh dialog is built on each call; confirming with an address exports the data and
        // mails it.
        sendEmailWindowHint = SendEmailWindowHint(this, R.style.dialog_style, getString(R.string.fason_youxiang),
                object : SendEmailWindowHint.PeriodListener {
                    override fun refreshListener(strEmailNew: String) {
                        sendXlsxFile(strEmailNew)
                    }
                })
        if (sendEmailWindowHint!!.isShowing) {
            return
        }
        sendEmailWindowHint!!.show()
    }

    // EXCEL
    fun sendXlsxFile(strEmailNew: String?) {
        // Writes a spreadsheet named after the localized data-record string into the cache
        // directory and mails it. The 24 headers must stay in the same order as the 24 values
        // dataList adds.
        val format = SimpleDateFormat("yyyy-MM-dd-HH:mm:ss")
        val date = Date()
        val strCurrTime = format.format(date)
        val cacheDir = this.cacheDir
        var path = cacheDir.path
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        path = path + "/" + getString(R.string.shebei_shuju_jilu) + ".xlsx"
        val filePath = path
        val title = getString(R.string.shebei_shuju_xiangqing)
        val headers = arrayOf("DeviceName",
                getString(R.string.zong_ya),
                getString(R.string.dianliu_shuju),
                "SOC",
                getString(R.string.zuigao_danti_dianya),
                getString(R.string.zuidi_danti_dianya),
                getString(R.string.zuigao_danti_wendu),
                getString(R.string.zuidi_danti_wendu),
                getString(R.string.chongfang_dian_zhuangtai),
                getString(R.string.eding_ronglian),
                getString(R.string.dianchi_shengyu_ronglian),
                getString(R.string.dianchi_shulian),
                getString(R.string.dianchi_wendu_chuangan_qi_shulian),
                getString(R.string.dianchi_shiyon_xunhuan),
                getString(R.string.junhen_zhuangtai),
                getString(R.string.chondian_mos_zhuangtai),
                getString(R.string.fangdian_mos_zhuangtai),
                getString(R.string.ya_cha2),
                getString(R.string.gong_lv2),
                getString(R.string.shengyu_licheng),
                getString(R.string.junhen_dianliu),
                getString(R.string.dangti_dianchi_dianya),
                getString(R.string.dangti_dianchi_wendu),
                getString(R.string.guzhang_xinxi2))
        ExcelUtil.initExcel(filePath, null, null, title, headers, true)
        ExcelUtil.writeObjListToExcel2(dataList, filePath, this, 0)
        val appDir = File(path)
        // The same address is passed as both recipients; the localized subject and body come from
        // ConnectTypeActivity's resources.
        HttpHelper.getInstance().sendEmailFile(
                DemoApplication.getInstance().language, this,
                ConnectTypeActivity.getInstance().getString(R.string.shebei_shuju),
                ConnectTypeActivity.getInstance().getString(R.string.shebei_shuju_chakan_fujian),
                strEmailNew, strEmailNew,
                getString(R.string.shebei_shuju_jilu) + ".xlsx",
                DemoApplication.getInstance().ispuredevice, appDir)
    }

    /**
     * 邮件发送设备数据信息记录
     * @return EXCEl 可写动态表头的数据集
     */
    private val dataList: List<String>
        get() {
            // Builds one row in the header order of sendXlsxFile; the !! lookup below throws if no
            // state exists for the selected device.
            val dataList = ArrayList<String>()
            // 0设备名称
            val connected = DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.getAddress()]!!
            val nameDevice = DemoApplication.getInstance().nowSelectDevice.getNameLong()
            dataList.add(nameDevice)

            // 1总电压
            val zhongYa = String.format(Locale.ENGLISH, "%.1f", (connected.contentByteArrayByReadRun[40].toDouble()) * 0.1)
            dataList.add(zhongYa + "V")

            // 2电流数据
            var dianliu = (connected.contentByteArrayByReadRun[41] - 30000) * 0.1
            // The same current correction as in updateUIByData applies: only the pairs 3.71/2.71
            // and 3.72/2.72 scale the value.
            val sensorCalibration4 = String.format(Locale.ENGLISH, "%.2f", connected.contentByteArrayByReadSet[12] * 0.001f)
            val sensorCalibration1 = String.format(Locale.ENGLISH, "%.2f", connected.contentByteArrayByReadSet[14] * 0.001f)

            // 修改 2级板 电流校准
            if (sensorCalibration4 == "3.71" && sensorCalibration1 == "2.71") {
                dianliu *= 3.472
            } else if (sensorCalibration4 == "3.72" && sensorCalibration1 == "2.72") {
                dianliu *= 3.37
            }
            val dangtiDianya = String.format(Locale.ENGLISH, "%.1f", dianliu)
            dataList.add(dangtiDianya + "A")

            // 3SOC
            val mohuSoc = connected.contentByteArrayByReadRun[42] as Int
            // SOC is run index 42 times 0.1, formatted by MiscUtil.getSOCData; for example, 856
            // gives 85.6.
            val strSoc = MiscUtil.getSOCData(mohuSoc * 0.1f).toString() + "%"
            dataList.add(strSoc)

            // 4最高单体电压
            val maxDandiaoStr = String.format(Locale.ENGLISH, "%.3f", connected.contentByteArrayByReadRun[43] / 1000f)
            dataList.add(maxDandiaoStr + "V")

            // 5最低单体电压
            val minDandiaoStr = String.format(Locale.ENGLISH, "%.3f", connected.contentByteArrayByReadRun[44] / 1000f)
            dataList.add(minDandiaoStr + "V")

            // 6最高单体温度
            val dandiaoTmpMaxStr = connected.contentByteArrayByReadRun[45] - 40
            dataList.add(dandiaoTmpMaxStr.toString() + "℃")

            // 7最低单体温度
            val dandiaoTmpMinStr = connected.contentByteArrayByReadRun[46] - 40
            dataList.add(dandiaoTmpMinStr.toString() + "℃")

            // 8充放电状态
            var a = connected.contentByteArrayByReadRun[47] as Int?
            var chongfangStr = ""
            // 0, 1 and 2 map to idle, charging and discharging; any other value leaves the cell
            // empty.
            if (a != null && a == 0) {
                chongfangStr = getString(R.string.jingzhi)
            } else if (a != null && a == 1) {
                chongfangStr = getString(R.string.chongdian)
            } else if (a != null && a == 2) {
                chongfangStr = getString(R.string.fangdian)
            }
            dataList.add(chongfangStr)

            // 9额定容量
            if (connected.contentByteArrayByReadSet[0] / 10.0f == 65535f) {
                dataList.add("--")
            } else {
                val edingRongliang1 = String.format(Locale.ENGLISH, "%.1f", connected.contentByteArrayByReadSet[0] / 10.0f)
                dataList.add(edingRongliang1 + "AH")
            }

            // 10剩余容量
            val shengyu = String.format(Locale.ENGLISH, "%.1f", connected.contentByteArrayByReadRun[48].toFloat() * 0.1)
            dataList.add(shengyu + "AH")

            // 11电池数量
            val dianchiShuliang = connected.contentByteArrayByReadRun[49] as Int
            dataList.add("" + dianchiShuliang)

            // 12电池温度传感器数量
            val tempSensorNumber = connected.contentByteArrayByReadRun[50] as Int
            var wenduShuliang = tempSensorNumber
            // Capped at 8 like the grid; the temperature column below uses this capped count.
            if (wenduShuliang > 8) {
                wenduShuliang = 8
            }
            dataList.add("" + wenduShuliang)

            // 13电池使用循环次数
            val xunhuanCishu = connected.contentByteArrayByReadRun[51] as Int
            dataList.add("" + xunhuanCishu)

            // 14均衡状态
            a = connected.contentByteArrayByReadRun[52] as Int?
            var junhengStr = ""
            if (a != null && a == 0) {
                junhengStr = getString(R.string.guangbi)
            } else if (a != null && a == 1) {
                junhengStr = getString(R.string.kaiqi)
            }
            dataList.add(junhengStr)

            // 15充电MOS状态
            a = connected.contentByteArrayByReadRun[53] as Int?
            var chongdianStr = ""
            if (a != null && a == 0) {
                chongdianStr = getString(R.string.guangbi)
            } else if (a != null && a == 1) {
                chongdianStr = getString(R.string.kaiqi)
            }
            dataList.add(chongdianStr)

            // 16放电MOS状态
            a = connected.contentByteArrayByReadRun[54] as Int?
            var fangdianStr = ""
            if (a != null && a == 0) {
                fangdianStr = getString(R.string.guangbi)
            } else if (a != null && a == 1) {
                fangdianStr = getString(R.string.kaiqi)
            }
            dataList.add(fangdianStr)

            // 17压差
            val shezhiYacha = String.format(Locale.ENGLISH, "%.3f", connected.contentByteArrayByReadRun[56] / 1000f)
            dataList.add(shezhiYacha + "V")

            // 18功率
            val gonglv = String.format(Locale.ENGLISH, "%.3f", connected.contentByteArrayByReadRun[57] / 1000f)
            dataList.add(gonglv + "KW")

            // 19LOS剩余里程、均衡电流
            if (!(connected.strLiChengHex == "")) {
                // Mileage is a hex string divided by 10: "64" gives 100, shown as "10.000KM".
                // Without a mileage string, both mileage and balance current are written as "0".
                val hexY = String.format(Locale.ENGLISH, "%.3f", connected.strLiChengHex.toInt(16) / 10.0f)
                dataList.add(hexY + "KM")
                dataList.add(connected.fJunHengDianLiu.toString() + "A")
            } else {
                dataList.add("0")
                dataList.add("0")
            }
            var tmp = ""
            // Joins one value per cell with " , ", using "0.00V" where batteryVArray is too short.
            // Trimming two characters leaves a trailing space, so "3.300V , 3.310V , " becomes
            // "3.300V , 3.310V ".
            for (num in 0 until connected.contentByteArrayByReadRun[49]) {
                if (connected.batteryVArray.size > num) {
                    tmp = tmp + connected.batteryVArray.get(num) + " , "
                } else {
                    tmp = tmp + "0.00V , "
                }
            }
            if (tmp.length > 2) {
                dataList.add(tmp.substring(0, tmp.length - 2)) // 20单体电池电压
            } else {
                dataList.add("")
            }
            tmp = ""
            // 温度传感器数量最多按 8 个计
            for (num in 0 until wenduShuliang) {
                // batteryTemperArray must hold at least the capped sensor count.
                tmp = tmp + connected.batteryTemperArray.get(num) + " , "
            }
            if (tmp.length > 2) {
                dataList.add(tmp.substring(0, tmp.length - 2)) // 21电池温度
            } else {
                dataList.add("")
            }
            tmp = ""
            // Alarms come from alarmInfoList as updateUIByData last built it.
            for (i in alarmInfoList.indices) {
                tmp = tmp + alarmInfoList.get(i) + " , "
            }

            // 故障信息
            if (tmp.length > 2) {
                dataList.add(tmp.substring(0, tmp.length - 2))
            } else {
                dataList.add("")
            }
            return dataList
        }

    /**
     * 校验文件是否符合bin文件后缀
     */
    fun checkBinFile(fileName: String): Boolean {
        // True only for names longer than 4 characters that end in ".bin" in any case, so ".bin"
        // alone gives false.
        return if (fileName.length > 4) {
            fileName.substring(fileName.length - 4, fileName.length).equals(".bin", true)
        } else {
            false
        }
    }
    /**
     * Read by the 0F05 branch: when true, the upgrade file is loaded and sent, and a reply
     * starting with 0xA5 shows a version-mismatch toast.
     */
    var isBinFileUp = false

    /**
     * Handles replies of the .bin upgrade by ID: 0F05 is the state query, 0F01 the upgrade
     * request, 0F02 the packet transfer, 0F03 the finish and 0F04 a resend. Result strings are
     * hex; the first byte is the status, and on failure the second byte is the code passed to
     * getFaileInfoByCode.
     */
    fun binFileOTAResult(
        id: String,
        result: String
    ) {
        when {
            id.equals("0F05", true) -> {
                Log.e("LiveDataActivity", "查询设备是否处于升级状态，0x0F05,回复：$result")
                // 0x5500 and 0x5555 open the unfinished-upgrade prompt, unless that prompt or the
                // code dialog is already showing or a local file path is set.
                if (result.toInt(16) == 21760 || result.toInt(16) == 21845) {
                    if (!checkBMSOTAWindowHint.isShowing && (!::areaSecurityCodeWindow.isInitialized || !areaSecurityCodeWindow.isShowing)
                        && ConnectTypeActivity.getInstance().filePath == null
                    ) {
                        checkBMSOTAWindowHint.show()
                    }
                } else if (result.substring(0, 2).toInt(16) == 0xa5 && isBinFileUp) {
                    Toast.makeText(
                        mContext,
                        getString(R.string.gujianbanbenbupipei),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Log.e("LiveDataActivity", "查询设备是否处于升级状态，0x0F05,回复aaaa：$result")
                    mHandler.removeCallbacks(checkOTAStateRunnable)
                }
                // With isBinFileUp set, a local file path from ConnectTypeActivity is used and
                // both activities' paths are cleared, so that file is used only once; otherwise
                // the downloaded firmware in the cache is used.
                if (isBinFileUp) {
                    mHandler.removeCallbacks(checkOTAStateRunnable)
                    mHandler.removeCallbacks(runnableSendUpgradeOver)
                    if (ConnectTypeActivity.getInstance().filePath != null) {
                        val filePath = ConnectTypeActivity.getInstance().filePath
                        analysisBinFile(File(filePath))
                        SelectControlModeActivity.getInstance().filePath = null
                        ConnectTypeActivity.getInstance().filePath = null
                        Log.e("LiveDataActivity", "查询设备是否处于升级状态，0x0F05,回复aaaa++++：$result")
                    } else {
                        Log.e("LiveDataActivity", "查询设备是否处于升级状态，0x0F05,回复aaaa-----：$result")
                        analysisBinFile(File("${cacheDir.path}/${firmwareInfoResult.data.originFileName}"))
                    }
                }
            }
            id.equals("0F01", true) -> {
                Log.e("LiveDataActivity", "升级请求的处理，0x0F01,回复：$result")
                mHandler.removeCallbacks(runnableSendUpgradeOver)
                // 0xAA accepts the request and starts sending from packet 0; anything else ends
                // the upgrade with the failure text for the second byte.
                if (result.substring(0, 2).toInt(16) == 0xaa) {
                    sendOTAFileByBin(0)
                } else {
                    updateResult(false, getFaileInfoByCode(result.substring(2, 4).toInt(16)))
                }
            }
            id.equals("0F02", true) -> {
                Log.e("LiveDataActivity", "升级文件传输的处理，0x0F02,回复：$result")
                chonglianhouchaxun = false
                // 0x55 rejects the packet. Otherwise the next packet is sent with its offset,
                // which is packet number × 256 as four hex digits (packet 3 gives "0300"),
                // followed by the packet bytes and their CRC. After the last packet, nothing more
                // is sent here.
                if (result.substring(0, 2).toInt(16) == 0x55) {
                    updateResult(false, getFaileInfoByCode(result.substring(2, 4).toInt(16)))
                } else {
                    binFileSendNumber++
                    val regulate = ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]
                    if (regulate != null && binFileSendNumber < fileList.size) {
                        regulate.startSendData(
                            CreateCtrDataHelper.getBinOTAData(
                                "0F02", "0083",
                                String.format(
                                    "%04X",
                                    binFileSendNumber * 256
                                ) + BaseVolume.bytesToHexString(
                                    fileList.get(
                                        binFileSendNumber
                                    )
                                ) + BaseVolume.getCRC(
                                    BaseVolume.bytesToHexString(
                                        fileList.get(binFileSendNumber)
                                    )
                                )
                            )
                        )
                    }
                }
            }
            id.equals("0F03", true) -> {
                mHandler.removeCallbacks(runnableSendUpgradeOver)
                Log.e("LiveDataActivity", "升级完成的处理，0x0F03,回复：$result")
                // 0xAA completes the upgrade: the "isbleotaing" marker is set to "no" and
                // MainControlActivity leaves its upgrading state.
                if (result.substring(0, 2).toInt(16) == 0xaa) {
                    DemoApplication.getInstance().saveValueBySharedPreferences("isbleotaing", "no")
                    MainControlActivity.getInstance().setOTAing(false)
                    chonglianhouchaxun = false
                    updateResult(true, getString(R.string.shengji_jieshu))
                } else {
                    updateResult(false, getFaileInfoByCode(result.substring(2, 4).toInt(16)))
                }
            }
            id.equals("0F04", true) -> {
                Log.e(
                    "LiveDataActivity",
                    "升级文件传输过程中需要重发的的处理,0x0F04，回复：重发第${result.toInt(16)}包，位置：${result.toInt(16) * 256}，Hex:$result"
                )
                // The result is the packet to resume from: "000A" restarts the packet timer at
                // packet 10, which is offset 2560.
                sendOTAFileByBin(result.toInt(16))
            }
        }
    }

    /**
     * Accepts a file only if an 8-byte marker sits 16 bytes into the block at offset 45056 (11 ×
     * 4096), 49152 (12 × 4096) or 16384 (4 × 4096), tried in that order, each only when the file
     * is longer than that offset plus 24. The first 4 bytes of the matching block are the version.
     * The file is then cut into packets, and a 0F01 request with the checksum and version is sent
     * through informUpgradeOver.
     */
    private fun analysisBinFile(file: File) {
        // A null result from readFileStream throws here.
        val fileByte = FileUtil.readFileStream(file)!!

        var checkCheckBit = false

        val checkBit = ByteArray(8)
        val versionBit = ByteArray(4)
        // 依次在第11、12、4个4096字节块中查找文件标记，找到后取该块开头4字节作为版本号
        if (fileByte.size > ((11 * 4096) + 24)) {
            System.arraycopy(fileByte, (11 * 4096) + 16, checkBit, 0, 8)
            if (BaseVolume.bytesToHexString(checkBit).equals("415050494E544547", true)) {
                checkCheckBit = true
                System.arraycopy(fileByte, 11 * 4096, versionBit, 0, 4)
            }
        }
        if (fileByte.size > ((12 * 4096) + 24) && !checkCheckBit) {
            System.arraycopy(fileByte, (12 * 4096) + 16, checkBit, 0, 8)
            if (BaseVolume.bytesToHexString(checkBit).equals("415050494E544547", true)) {
                checkCheckBit = true
                System.arraycopy(fileByte, 12 * 4096, versionBit, 0, 4)
            }
        }
        if (fileByte.size > ((4 * 4096) + 24) && !checkCheckBit) {
            System.arraycopy(fileByte, (4 * 4096) + 16, checkBit, 0, 8)
            if (BaseVolume.bytesToHexString(checkBit).equals("415050494E544547", true)) {
                checkCheckBit = true
                System.arraycopy(fileByte, 4 * 4096, versionBit, 0, 4)
            }
        }
        if (!checkCheckBit) {
            showToast(getString(R.string.shengji_wenjian_bu_hefa))
            return
        }
        readySendFileList(fileByte)

        val check = BaseVolume.bytesToHexString(NetworkUtils.SumCheck(fileByte, 4))
        val version = BaseVolume.bytesToHexString(versionBit)
        Log.e("LiveDataActivity", "analysisBinFile: 文件名：,校验和：$check,MCU升级版本：$version")

        strSendData = CreateCtrDataHelper.getBinOTAData("0F01", "0004", "$check$version")
        strUpdateResult = "Upgrade request"

        Log.e("LiveDataActivity", "发送升级请求，数据：$strSendData")
        informUpgradeOver()
    }

    /**
     * Cuts the file into 256-byte packets and zero-pads the last one: 1000 bytes give 3 full
     * packets plus 232 bytes and 24 zeros, 4 packets in all. The only caller passes files longer
     * than 16408 bytes, so the list is never empty when the last packet is logged.
     */
    private fun readySendFileList(fileByte: ByteArray) {
        fileList.clear()
        val fileLength = fileByte.size
        val allLength = fileLength / 256
        var lastLength = fileLength % 256
        val packetLength = if (lastLength > 0) {
            allLength + 1
        } else {
            allLength
        }
        var fileBuffer: ByteArray
        for (i in 0 until packetLength) {
            fileBuffer = ByteArray(256)
            if (i == packetLength - 1) {
                if (lastLength == 0) {
                    System.arraycopy(fileByte, 256 * i, fileBuffer, 0, 256)
                } else {
                    System.arraycopy(fileByte, 256 * i, fileBuffer, 0, lastLength)
                    while (lastLength < 256) {
                        fileBuffer[lastLength] = BaseVolume.hexStringToBytes("00")[0]
                        lastLength++
                    }
                }
            } else {
                System.arraycopy(fileByte, 256 * i, fileBuffer, 0, 256)
            }
            fileList.add(fileBuffer)
        }
        val fileSize = fileList.size

        val getBytes = fileList.get(fileList.size - 1)
        Log.e("LiveDataActivity", "analysisBinFile: 文件名：,大小：$fileLength,共：${fileSize}包,最后一包数据为：${BaseVolume.bytesToHexString(getBytes)}")
    }

    /**
     * Cancels both packet timers. A start value of 0 or more then sends from that packet every 440
     * ms after a 440 ms delay, while -1 only stops them.
     */
    private fun sendOTAFileByBin(iStartCount: Int) {
        if (sendOTABinTime != null) {
            sendOTABinTime!!.cancel()
        }
        sendOTABinTime = null
        if (sendOTABinTime2 != null) {
            sendOTABinTime2!!.cancel()
        }
        sendOTABinTime2 = null
        if (iStartCount >= 0) {
            binFileSendNumber = iStartCount
            sendOTABinTime = Timer()
            sendOTABinTime!!.schedule(SendOtaFileByBinTask(this), 440, 440)
        }
    }

    /**
     * Stops packet sending and restarts runnableSendUpgradeOver from zero, so strSendData goes out
     * up to three times.
     */
    fun informUpgradeOver() {
        sendOTAFileByBin(-1)
        mHandler.removeCallbacks(runnableSendUpgradeOver)
        iSendUpgradeOverCount = 0
        mHandler.post(runnableSendUpgradeOver)
    }

    /**
     * Ends a .bin upgrade on the UI thread: it stops the resends and packet timers, shows the
     * message unless chonglianhouchaxun is set, and restarts MainControlActivity's send timer with
     * true.
     */
    private fun updateResult(isOK: Boolean, strMsg: String) {
        runOnUiThread {
            mHandler.removeCallbacks(runnableSendUpgradeOver)
            sendOTAFileByBin(-1)

            if (!chonglianhouchaxun) {
                loadingDialog.dismiss()
                showToast(strMsg)
            }
            MainControlActivity.getInstance().startSendTimer(true)
        }
    }

    /**
     * Codes 1 to 10 map to localized failure texts; any other code is shown as its decimal number.
     */
    private fun getFaileInfoByCode(iCode: Int): String {
        return when (iCode) {
            1 -> getString(R.string.zhenshucuo)
            2 -> getString(R.string.jiaoyancuowu)
            3 -> getString(R.string.cachushibai)
            4 -> getString(R.string.shujucuowu)
            5 -> getString(R.string.programshibai)
            6 -> getString(R.string.jiaoyanhe)
            7 -> getString(R.string.mcubanbenxinhaocuowu)
            8 -> getString(R.string.dizhiyuejue)
            9 -> getString(R.string.shujuchangdu)
            10 -> getString(R.string.shengjishunxu)
            else -> iCode.toString()
        }
    }

    /**
     * A disconnect of the selected device during an upgrade, with loadprogress and bletag both 0,
     * cancels the finish resends, shows a waiting dialog, starts the 30-tick timer and builds a
     * new connection. Connect events and events for other devices are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEventMessage(messageWrap: MessageWrap){
        Log.e(TAG, "getEventMessage: ")
        val blMsgCode = messageWrap.msgCode//蓝牙mac

        val address = DemoApplication.getInstance().nowSelectDevice.address //当前历史连接的mac
        //蓝牙的连接状态
        if (blMsgCode.equals(address,ignoreCase = true)){
            val blstate = messageWrap.blState//连接状态
            Log.e(TAG, "getEventMessage:+++++++ ")
            if(!blstate){
                Log.e(TAG, "getEventMessage:------蓝牙断开了 ")

                if (MainControlActivity.getInstance().isOTAing) {
                    Log.e(TAG, "getEventMessage:------- 蓝牙断开了111111")
                    mHandler.removeCallbacks(runnableSendUpgradeOver)
                    if (loadprogress==0&&bletag==0){
                        if (!loadingDialog.isShowing)
                            loadingDialog.showAndMsg(getString(R.string.qing_shaohou))
                        startTimer()
                        val address = DemoApplication.getInstance().nowSelectDevice.address //当前历史连接的mac
                        reconnectble(address,true)
                    }
                }
            }
        }


    }

    /**
     * Clears every entry of bleCombination and puts one new BluetoothRegulate for this MAC, so
     * links for other devices held there are dropped from the map.
     */
    fun reconnectble(mac:String,isconcect:Boolean){
        val bluetoothRecord = BluetoothRegulate(mac,mContext, ReconnectBluetoothRecord(this, isconcect))
        ConnectTypeActivity.getInstance().bleCombination.clear()
        ConnectTypeActivity.getInstance().bleCombination[mac] = bluetoothRecord
    }

    /**
     * kotlin.concurrent.timer runs the action every 1000 ms starting now, on a non-daemon thread;
     * the action counts tag and cancels the timer at 30. startTimer does not reset tag.
     */
    private fun startTimer() {
        timer = kotlin.concurrent.timer("",false,0,1000,{

            Log.d("MainActivity","得瑟中。。。")
            tag ++

            if(tag==30){
                stopTimer()
            }
        })
    }

    private fun stopTimer() {
        timer.cancel()
        Log.d("MainActivity","醒醒！！！")
    }

    /**
     * Removes every posted runnable, the receiver and the EventBus subscription, cancels the
     * packet timer, and clears the stored SN of the selected device.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(broadcastReceiver)
        mHandler.removeCallbacks(historyTimeOut)
        mHandler.removeCallbacks(OTARetryRunnable)
        mHandler.removeCallbacks(checkOTAStateRunnable)
        mHandler.removeCallbacks(checkDateManufactureAndSNCodeRunnable)
        mHandler.removeCallbacks(runnableSendUpgradeOver)
        areaCountDownWindow.dismiss()
        EventBus.getDefault().unregister(this)//注销

        if (sendOTABinTime!=null) {
            sendOTABinTime!!.cancel()
        }
        sendOTABinTime = null

        if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!=null){
            if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.SNCode.length>1){
                //清空sn码
                DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.SNCode = ""
            }
        }

        mHandler.removeCallbacks(getchisgmosrunnable)


    }
}
