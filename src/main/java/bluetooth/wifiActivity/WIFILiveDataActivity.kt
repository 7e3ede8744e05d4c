/*
 * Shows live battery readings for the device selected on the home screen and runs two
 * firmware-upgrade paths for it. Readings arrive as app-internal broadcasts and EventBus messages,
 * and each refresh reads the shared DataAnalysisHelper entry for the current iotId, redraws
 * gauges, cell and temperature grids and decoded alarm bits, and throttles device-info uploads.
 * The serial upgrade splits a cached S19 file into S3 lines and moves sendDataType through
 * request, checksum, flash clear, data and finish. Each valid reply goes through runUpdateStep,
 * which sets the next step and reposts OTARetryRunnable. The second path hands firmware to a sync
 * request and tracks its progress reports against a three-minute timeout, while failed upgrades
 * are counted per device in stored JSON that getSecurityCode2 checks before allowing a new
 * attempt.
 */
package bluetooth.wifiActivity

import android.content.SharedPreferences
import android.widget.TextView
import bluetooth.adapter.AlarmListAdapter
import bluetooth.adapter.DianChiNumberAdapter
import bluetooth.adapter.TemperListAdapter
import bluetooth.bean.DeviceOtatimesBean
import bluetooth.view.AreaAddWindowHint
import bluetooth.view.AreaCountDownWindow
import bluetooth.view.AreaDownloadFirmwareWindow
import bluetooth.view.AreaSecurityCodeWindow
import bluetooth.view.AreaWIFIFirmwareWindow
import bluetooth.view.LoadingDialog
import bluetooth.view.SendEmailWindowHint
import bluetooth.view.code.ChaochutixingDailog
import bluetooth.view.code.ProhibitOtaDailog
import com.smart.datalibrary.data.http.data.FirmwareInfoResult
import java.util.ArrayList
import alterio.BaseActivity
import alterio.myView.ChangedianchiTypeDailog
import alterio.myView.FloatProgressBar
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import bluetooth.NEWBLE.NetworkUtils
import bluetooth.SharedPreferencesUtil
import com.aliyun.iot.demo.R
import com.inuker.bluetooth.data.DataAnalysisHelper
import java.text.DecimalFormat
import alterio.HomeFragment
import android.content.IntentFilter
import android.os.Bundle
import bluetooth.view.UpdateDevicedataDailog
import com.aliyun.iot.ilop.demo.DemoApplication
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.inuker.bluetooth.data.CreateCtrDataHelper
import java.util.Timer
import org.greenrobot.eventbus.EventBus
import bluetooth.adapter.MyGridView
import alterio.MainActivity
import android.widget.ImageView
import bluetooth.view.AlarmInfoView
import java.util.Locale
import android.graphics.drawable.ColorDrawable
import kotlin.math.roundToInt
import alterio.data.DianchileixingEvent
import android.animation.ValueAnimator
import android.widget.ListView
import bluetooth.NEWBLE.ConnectTypeActivity
import bluetooth.circleprogress.CircleProgress
import bluetooth.circleprogress.DialProgress
import bluetooth.circleprogress.utils.MiscUtil
import com.smart.datalibrary.data.http.HttpHelper
import java.io.File
import util.Utils
import com.inuker.bluetooth.data.BaseVolume
import java.io.FileReader
import java.util.Scanner
import bluetooth.circleprogress.utils.ExcelUtil
import java.text.SimpleDateFormat
import java.util.Date
import com.inuker.bluetooth.data.DeviceWorkInfo
import bluetooth.bean.OTAReportInfo
import com.zalleLia.data.WIFIMessageInfo
import java.util.TimerTask
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import alterio.data.ResultFirmwareInfo
import alterio.http.HttpHelperByUser

// Live data screen for a device reached over Wi-Fi; the companion keeps the current instance.
class WIFILiveDataActivity : BaseActivity() {
    //ui
    lateinit var graidAdapter: DianChiNumberAdapter
    /**
     * Backs gridViewTemper; initUI seeds it with eight placeholder entries, and updateUIByData
     * replaces them with at most eight sensor readings.
     */
    lateinit var graidTemperAdapter: TemperListAdapter


    /**
     * Seeds the cell grid: initUI fills it with 32 placeholder strings (0, 10 … 310) before any
     * reading arrives, and graidAdapter is built over this list.
     */
    var dcList = ArrayList<String>()
    var temperList = ArrayList<String>()
    /**
     * Rebuilt from the four alarm strings on each updateUIByData. getSecurityCode2 searches it for
     * under-voltage texts and getDataList joins it into the fault column, so both see whatever the
     * last refresh produced, which is an empty list before the first one.
     */
    var alarmInfoList = ArrayList<String>()
    var checkD7D8 = true
    /**
     * Raw JSON that onCreate reads from the app preferences under the device iotId; an empty value
     * means there is no failure record, and a fresh DeviceOtatimesBean is used.
     */
    var testobject = ""
    lateinit var tvshengyushijian: TextView
    lateinit var tvzuixiaowendu: TextView
    lateinit var tvzuidawendu: TextView

    lateinit var alarmListAdapter: AlarmListAdapter

    lateinit var changedianchiTypeDailog: ChangedianchiTypeDailog

    /**
     * Lateinit: it is first built in getSecurityCode or in the retry-wait branch of
     * getSecurityCode2, and binFileOTAResult and showFirmwareInfo read it.
     */
    lateinit var areaSecurityCodeWindow: AreaSecurityCodeWindow
    lateinit var areaWIFIFirmwareWindow: AreaWIFIFirmwareWindow
    /**
     * Built afresh by most paths of getSecurityCode2; its submit goes to getFirmwareInfo2 without
     * storing safetyCode.
     */
    lateinit var areaSecurityCodeWindow2: AreaSecurityCodeWindow
    lateinit var prohibitOtaDailog: ProhibitOtaDailog
    lateinit var BMSUpFail: AreaAddWindowHint

    lateinit var chaochutixing: ChaochutixingDailog

    /**
     * Counts consecutive data-row replies whose status is not 1. runUpdateStep resends the row
     * while the count is at most 2 and shows BMSUpFail once it exceeds 2; any good reply puts it
     * back to 0.
     */
    private var yiChang = 0

    /**
     * The unfinished-upgrade hint, built in initUI; every path that shows it checks isShowing
     * first, so a second copy is not opened over the first.
     */
    lateinit var checkBMSOTAWindowHint: AreaAddWindowHint
    /**
     * Failed-upgrade counter: analysisBMSOTAReply adds one on each bad reply and sets it to 0 on a
     * good one.
     */
    var upgradetimce:Int = 0
    /**
     * Turns 1 after the first 20752 message whose payload carries 55, so that message raises the
     * unfinished-upgrade hint at most once per screen.
     */
    private var firsttag = 0
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Failure record for the current device, holding the first failure time and a count, stored as
     * JSON under the iotId; onCreate loads it and analysisBMSOTAReply updates it.
     */
    private lateinit var deviceOtatimesBean: DeviceOtatimesBean
    lateinit var progressBar:FloatProgressBar




    /**
     * Set when SaveThing succeeds, so sendSaveThing reports the device info once per screen; a
     * failed call leaves it false, and the next data broadcast tries again.
     */
    private var sended = false


    private lateinit var sendEmailWindowHint:SendEmailWindowHint
    /**
     * Time of the last SaveThingInfo request in milliseconds; its starting value of 0 lets the
     * first call through the three-minute gate.
     */
    private var timeStamp: Long = 0
    /**
     * Marks that sendFileDataByDevType has already restarted the upgrade once because OTADataList
     * was empty; a second empty list ends the upgrade with BMSUpFail.
     */
    private var retryResolutionFile = false
    /**
     * Reset to 0 at every step change and on each valid BMS OTA reply.
     */
    var retrySum = 0
    /**
     * Index of the next S3 line to send. It moves forward only after a reply with status 1, and
     * reaching OTADataList.size switches the step to BOOT_FINISH.
     */
    private var OTADataListRow = 0
    private lateinit var areaDownloadFirmwareWindow: AreaDownloadFirmwareWindow
    private lateinit var areaCountDownWindow: AreaCountDownWindow
    /**
     * Set by the success callback of getFirmwareInfo; downloadFile and fileSplit read the file
     * name from it, so they must run after that call has succeeded, or the lateinit access throws.
     */
    lateinit var firmwareInfoResult: FirmwareInfoResult
    /**
     * liveDataActivity is assigned in onCreate. getInstance therefore throws
     * UninitializedPropertyAccessException before the first onCreate, and after that screen is
     * destroyed it keeps returning it.
     */
    companion object {
        lateinit var liveDataActivity: WIFILiveDataActivity
        fun getInstance(): WIFILiveDataActivity {
            return liveDataActivity
        }
    }

    /**
     * 广播接收器
     */
    private var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Handles the broadcasts registered in bindReceiver. Change-name and e-mail replies are
        // handled first; every later action goes on only when BLE_MAC equals the current iotId,
        // ignoring case.
        override fun onReceive(context: Context, intent: Intent) {

            val action = intent.action

            // Every broadcast dismisses the loading dialog, including replies that are dropped
            // later because of a MAC mismatch or a failed checksum.
            loadingDialog.dismiss()

            if (action.equals("BROADCAST_SEND_CHANGE_NAME", true)) {
                val macData = intent.getStringExtra("MAC")
                val isSuccess = intent.getBooleanExtra("STATE", false)
                // The title is redrawn from nowCkDeviceInfoBean.nickName only when the MAC extra
                // names the current device and STATE is true; a missing STATE counts as failure.
                if (HomeFragment.instance.nowCkDeviceInfoBean!!.iotId.equals(macData, true)) {
                    if (isSuccess) {
                        findViewById<TextView>(R.id.tvBLEName).text =
                            HomeFragment.instance.nowCkDeviceInfoBean!!.nickName
                    }
                }
            }

            if (action.equals("BROADCAST_SEND_E_MAIL_REPLY", true)) {
                // The toast appears only while the main control activity is visible; a missing
                // REPLY extra counts as success.
                if (WIFIMainControlActivity.instance.isShowActivity()) {
                    if (intent.getBooleanExtra("REPLY", true)) {
                        showToasta(getString(R.string.fasong_chenggong))
                    } else {
                        showToasta(getString(R.string.fasong_shibai2))
                    }
                }
            }

            // The remaining actions name their device in BLE_MAC, so a reply for another device
            // falls through every branch below.
            val macData = intent.getStringExtra("BLE_MAC")

            if (HomeFragment.instance.nowCkDeviceInfoBean!!.iotId.equals(
                    macData,
                    true
                )
            ) { //MAC相等

                if (action.equals("BROADCAST_BMS_OTA_DATA", true)) { //BMS升级有回复的命令
                    val strData = intent.getStringExtra("BMSOTADATA")
                    // The reply is a hex string: characters 0–23 are the checked data and 24–25
                    // their checksum, so anything shorter than 26 characters is dropped.
                    if (strData!!.length < 26) {
                        return
                    }
                    val strCheck = strData.substring(24, 26)
                    val strCheckData = strData.substring(0, 24)


                    // Compares the received checksum with one recomputed over the first 24
                    // characters, ignoring hex case. A mismatch drops the reply before the
                    // progress text, retry state or step handling are touched.
                    if (!strCheck.equals(
                            NetworkUtils.makeCheckSum(strCheckData),
                            true
                        )
                    ) { //校验不通过
                        Log.e("LiveDataActivity", "onReceive: 收到BMSOTA升级的指令，结果校验没通过")
                        return;
                    }

                    // Progress is rows sent over total rows, e.g. row 50 of 200 gives 25.00%; the
                    // text starts changing after the second row.
                    if (OTADataListRow > 1) {
                        val decimalFormat = DecimalFormat("0.00")    //构造方法的字符格式这里如果小数不足2位,会以0补足.
                        loadingDialog.showAndMsg(
                            decimalFormat.format(OTADataListRow.toDouble() / OTADataList.size * 100).toString() + "%"
                        )

                    }

                    // A valid reply stops the pending resend and clears the retry count before
                    // runUpdateStep decides what comes next.
                    mHandler.removeCallbacks(OTARetryRunnable)
                    retrySum = 0

                    // Characters 4–5 are the step number in hex, e.g. "04" gives 4, which
                    // runUpdateStep matches against the SEND_TYPE values.
                    val bid = strData.substring(4, 6) //拿到事件号
                    val iStep = bid.toInt(16)
                    runUpdateStep(iStep, strData)

                } else if (action.equals("BROADCAST_BMS_BIN_UP_REPLY", true)) { //BIN文件升级的回复

                    // A reply whose check flag is false is ignored; a missing flag counts as
                    // passed.
                    if (!intent.getBooleanExtra("BROADCAST_BMS_BIN_UP_CHECK_REPLY", true)) {
                        return
                    }
                    val resultID = intent.getStringExtra("BROADCAST_BMS_BIN_UP_ID_REPLY")
                    val resultCheck = intent.getStringExtra("BROADCAST_BMS_BIN_UP_RESULT_REPLY")
                    Log.e("判断回复的类型", "判断回复的类型: bin")
                    // toString turns a missing id or result into the text "null", which does not
                    // match the id that binFileOTAResult acts on.
                    binFileOTAResult(resultID.toString(), resultCheck.toString())

                } else if (action.equals("BROADCAST_SEND_PID", true)) {
                    // PID广播在此不做处理
                } else if (action.equals("BROADCAST_BMS_ALI_DATA_00TO7E", true)) {
                    /**
                     * 如果当前显示的界面编号为1，那么进行数据刷新
                     */
                    if ((WIFIMainControlActivity.instance != null)
                        && (WIFIMainControlActivity.instance!!.getNowShowViewNumber() == 1)
                    ) {

                        // Live data for view 1 stops the OTA state poll that onCreate started;
                        // updateUIByData then redraws every reading from the shared device map.
                        mHandler.removeCallbacks(checkOTAStateRunnable) //停止升级状态的监测

                        //根据当前的状态处理数据
                        updateUIByData()

                        findViewById<TextView>(R.id.tvDianChiNumber).text =
                            getString(R.string.dianchi_bianma) + "--"
                        findViewById<TextView>(R.id.tvAppVersion).text =
                            getString(R.string.ruanjian_banben) + "--"

                        // The battery code and version texts come from the device map entry, which
                        // must already exist for the current iotId, since the !! throws otherwise.
                        findViewById<TextView>(R.id.tvDianChiNumber).text =
                            getString(R.string.dianchi_bianma) + DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.strVersionByMachine
                        findViewById<TextView>(R.id.tvAppVersion).text =
                            getString(R.string.ruanjian_banben) + DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.strVersionByApplication
                        findViewById<TextView>(R.id.tvyingjianbanben).text =
                            getString(R.string.yingjianbanben) + DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.strVersionByMCU

                        // Cells past the first 32 are copied from lastBatteryVArray: with a count
                        // of 40, grid indexes 32–39 take lastBatteryVArray[0..7]. A count of 32 or
                        // fewer, or a run array of 49 items or fewer, skips this.
                        if (DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun.size > (49)) {
                            if (DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[49].toInt() > 32) {

                                for (i in 32 until (DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[49].toInt())) {

                                    graidAdapter.getmDataList()[i] =
                                        DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.lastBatteryVArray[i - 32]
                                }

                            }
                        }

                        // Developer mode shows every panel. Otherwise the full view needs the
                        // stored control password to equal the fixed default string, or a password
                        // check that has already passed in the main control activity.
                        if (WIFIMainControlActivity.instance.isDeveloperMode()) {
                            showDataViewByCheck(true)
                        } else {

                            if (DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.strControlPwd.equals(
                                    "123456"
                                ) ||
                                WIFIMainControlActivity.instance.isCheckedPwd()
                            ) {
                                showDataViewByCheck(true)
                            } else {
                                showDataViewByCheck(false)
                            }
                        }

                        // The SN row becomes visible once the code is longer than one character; a
                        // shorter code leaves the row as it was.
                        if (DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.getSNCode().length > 1) {
                            findViewById<LinearLayout>(R.id.llSNCode).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvSNCode).setText(
                                getString(R.string.sn_ma) +
                                        DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.getSNCode()
                            )
                        }

                        // A forceStart from 1 to 180 opens the countdown window and seeds it with
                        // that value. While the window is open, later broadcasts do not reset its
                        // time.
                        if (DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.forceStart in 1..180) { //告诉用户，一定范围内不能用的提示框

                            if (!areaCountDownWindow.isShowing) {
                                areaCountDownWindow.show()
                                areaCountDownWindow.setTime(
                                    DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.forceStart
                                )

                            }

                        }

                        // Only MOS temperatures between -40 and 65495, both excluded, are shown;
                        // any other value hides the label and shows the wuci_gongneng text.
                        if (DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.MOSTemperature < 65495 && DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.MOSTemperature > -40
                        ) {
                            findViewById<TextView>(R.id.tvMOS).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvMOSWenDu).text =
                                DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.MOSTemperature
                                    .toString() + "℃"
                        } else {
                            findViewById<TextView>(R.id.tvMOS).visibility = View.GONE
                            findViewById<TextView>(R.id.tvMOSWenDu).text =
                                getString(R.string.wuci_gongneng)
                        }

                        SharedPreferencesUtil.queryBooleanValue(sharedPreferences,"isupdate")

                        // Every data broadcast calls these three: sendSaveThing stops after its
                        // first success, sendSaveThingInfo waits three minutes between uploads,
                        // and timeupdate adds another repeating 3-second task to the shared timer
                        // each time it runs.
                        sendSaveThing()
                        sendSaveThingInfo()
                        timeupdate()

                    }

                }

            }


        }

    }

    /**
     * Framing mode for data rows: true sends each S3 line in 8-byte pieces inside 13-byte frames,
     * false sends it in one 53-byte frame. It is set from the reply to the boot request.
     */
    private var oldDevice = true
    /**
     * S3 lines of the firmware file in file order; fileSplit clears the list and then fills it.
     */
    private var OTADataList: ArrayList<String> = ArrayList()
    /**
     * Eight hex digits of the byte sum over all S3 lines; OTASendDataOrder splits it into the four
     * data bytes of the BOOT_CHECK frame.
     */
    private var strFileCheckSum = ""
    /**
     * Limits the unfinished-upgrade hint raised by a BOOT_CHECK reply outside an upgrade to once
     * per screen.
     */
    private var needShowHint = true
    /**
     * Shared by the timeupdate tasks; getTimer exposes it, and once onDestroy cancels it no task
     * can be scheduled on it.
     */
    private val timer = Timer()
    /**
     * Three minutes in milliseconds; startOTATimeOut waits this long after the last progress
     * report.
     */
    private val lTimeOut = 180000L
    /**
     * Replaced on each restart, because a cancelled java.util.Timer cannot take new tasks.
     */
    private var otaTimer = Timer()
    private var getchisgmosrunnable: Runnable = GetChisgmosRunnable(this)

    /**
     * The companion instance, the countdown window and loading are set before initUI, and loading
     * must exist before getFirmwareInfo2, sureUpgradeByNow or updateGradeState use it with !!. The
     * failure record is loaded here so that getSecurityCode2 and analysisBMSOTAReply can read it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_data)

        sharedPreferences =
            getSharedPreferences("XlinkOfficiaDemo", Context.MODE_PRIVATE)
        liveDataActivity = this

        // Built here because onReceive and onDestroy use it without a null check.
        areaCountDownWindow = AreaCountDownWindow(this, R.style.dialog_style, 0)
        loading = LoadingDialog(mContext, R.style.dialog_style)
        initUI()
        showDataViewByCheck(false)
        //增加发请求检查OTA升级状态

        mHandler.post(checkOTAStateRunnable)

        // Sends the product-info query through the same send call as the other commands, passing
        // the iotId, the isaliyundevide flag, the device name and the product key of the current
        // device.
        DemoApplication.getInstance().StartSendDataByIotIdTimeOut(
                HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId,
                "AT+PRODUCTINFO=?",
                HomeFragment.getInstance().nowCkDeviceInfoBean!!.isaliyundevide,
                HomeFragment.getInstance().nowCkDeviceInfoBean!!.deviceName,
                HomeFragment.getInstance().nowCkDeviceInfoBean!!.productKey)

        // The receiver and the EventBus subscription both start here, and onDestroy undoes both.
        bindReceiver()
        // 注册EventBus
        EventBus.getDefault().register(this)
        DemoApplication.getInstance().getProperties(
                HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId,
                HomeFragment.getInstance().nowCkDeviceInfoBean!!.deviceName)

        testobject = DemoApplication.getInstance()
                .getValueBySharedPreferences(HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId)

        // An empty stored value means no failure record yet. Any other value is parsed straight
        // into DeviceOtatimesBean, so it must be JSON in the form analysisBMSOTAReply writes.
        if (testobject.equals("")) {

            deviceOtatimesBean = DeviceOtatimesBean()
        } else {
            //解析json
            deviceOtatimesBean =
                Gson().fromJson(testobject, object : TypeToken<DeviceOtatimesBean>() {}.type)
        }
        // 请开始OTA更新

        val msg = CreateCtrDataHelper.getBinOTAData("0F05",
                "0002",
                "00000000")

        // Sends the 0F05 query built above; binFileOTAResult handles its reply and shows the
        // unfinished-upgrade hint when the result is 0x5500.
        DemoApplication.getInstance()
                .StartSendDataByIotIdTimeOut(HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId,
                        msg,
                        HomeFragment.getInstance().nowCkDeviceInfoBean!!.isaliyundevide,
                        HomeFragment.getInstance().nowCkDeviceInfoBean!!.deviceName,
                        HomeFragment.getInstance().nowCkDeviceInfoBean!!.productKey)

        // The data-saving dialog keeps appearing until the user answers it once, because
        // showsavedate stores isshow as true on any answer.
        val isShowTip = SharedPreferencesUtil.queryBooleanValue(sharedPreferences, "isshow")

        if (!isShowTip) {

            showsavedate()
        }

        // Starts getchisgmosrunnable, which onDestroy removes again.
        mHandler.post(getchisgmosrunnable)
    }

    /**
     * An answer of "2" stores isupdate as true, and any other answer, null included, stores false;
     * both store isshow, so onCreate skips the dialog next time.
     */
    private fun showsavedate() {
        val updateDevicedataDailog =
            UpdateDevicedataDailog(this@WIFILiveDataActivity, object :
                    UpdateDevicedataDailog.PeriodListener {
                override fun refreshListener(period: String?) {
                    if (period.equals("2")) {

                        SharedPreferencesUtil.keepShared(sharedPreferences, "isupdate", true)

                    } else {

                        SharedPreferencesUtil.keepShared(sharedPreferences, "isupdate", false)

                    }
                    SharedPreferencesUtil.keepShared(sharedPreferences, "isshow", true)
                }
            })

        updateDevicedataDailog.show()

    }


    /**
     * RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver, so these
     * actions must be sent from inside the app.
     */
    private fun bindReceiver() {
        val myIntentFilter = IntentFilter()
        myIntentFilter.addAction("BROADCAST_READ_HISTORY_REPLY")
        myIntentFilter.addAction("BROADCAST_SEND_CHANGE_NAME")
        myIntentFilter.addAction("BROADCAST_BMS_OTA_DATA")
        myIntentFilter.addAction("BROADCAST_BMS_OTA_DATA_FAILURE")
        myIntentFilter.addAction("BROADCAST_SEND_E_MAIL_REPLY")
        myIntentFilter.addAction("BROADCAST_SEND_PID")
        myIntentFilter.addAction("BROADCAST_BMS_ALI_DATA_00TO7E")
        mContext.registerReceiver(broadcastReceiver, myIntentFilter,
                Context.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Binds views, wires the click handlers and seeds both grids with placeholders; onCreate calls
     * it once, before any device data arrives.
     */
    private fun initUI() {
        tvshengyushijian = findViewById<View>(R.id.tvshengyushijian) as TextView
        progressBar = findViewById<View>(R.id.progressBar) as FloatProgressBar
        tvzuidawendu = findViewById<View>(R.id.tvzuidawendu) as TextView
        tvzuixiaowendu = findViewById<View>(R.id.tvzuixiaowendu) as TextView
        val tvBLEName = findViewById<View>(R.id.tvBLEName) as TextView
        var ckDeviceInfoBean = HomeFragment.getInstance().getNowCkDeviceInfoBean()
        tvBLEName.setText(ckDeviceInfoBean!!.nickName)
        findViewById<TextView>(R.id.tvBLEName)!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The title, back-list and back-type views all return to MainActivity with
                    // CLEAR_TOP and SINGLE_TOP. The first two also finish this screen, while
                    // back-type leaves it open.
                    startActivity(
                        Intent(getMContext(), MainActivity::class.java)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    )
                    finish()
                }
            })
        findViewById<TextView>(R.id.tvBackList)!!.text = getString(R.string.yuancheng_lianjie)
        findViewById<TextView>(R.id.tvBackList)!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivity(
                        Intent(getMContext(), MainActivity::class.java)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    )
                    finish()
                }
            })
        findViewById<TextView>(R.id.tvBackType)!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivity(
                        Intent(getMContext(), MainActivity::class.java)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    )
                }
            })
        findViewById<TextView>(R.id.tvHistory)!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A history read shows loading and arms historyTimeOut for 5 s, then sends a
                    // read command built with arguments 256 and 127 to the current device;
                    // onDestroy removes the timeout if it is still pending.
                    getLoadingDialog().showAndMsg(getString(R.string.zhengzai_chaxun_lishi_jilu))
                    getMHandler().postDelayed(historyTimeOut, 5000)
                    var ctrData = CreateCtrDataHelper.getReadDataByLocNumber(256, 127)
                    var iotid = HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId
                    var isaliyun = HomeFragment.getInstance().getNowCkDeviceInfoBean()!!
                        .isaliyundevide
                    var deviceName = HomeFragment.getInstance().getNowCkDeviceInfoBean()!!
                        .deviceName
                    var productKey = HomeFragment.getInstance().getNowCkDeviceInfoBean()!!
                        .productKey
                    DemoApplication.getInstance().StartSendDataByIotIdTimeOut(
                        iotid,
                        ctrData,
                        isaliyun,
                        deviceName,
                        productKey
                    )
                }
            })
        // Eight temperature placeholders from 0 to 70 and 32 cell placeholders from 0 to 310 fill
        // the grids until updateUIByData sets real lists.
        for (i in 0..7) {
            temperList.add((i * 10).toString())
        }
        graidTemperAdapter = TemperListAdapter(
            getMContext(),
            temperList,
        )
        val gridViewTemper =
            findViewById<View>(R.id.gridViewTemper) as MyGridView
        gridViewTemper.adapter = graidTemperAdapter
        for (i in 0..31) {
            dcList.add((i * 10).toString())
        }
        graidAdapter = DianChiNumberAdapter(
            getMContext(),
            dcList,
        )
        val gridView = findViewById<View>(R.id.gridView) as MyGridView
        gridView.adapter = graidAdapter
        findViewById<TextView>(R.id.tvZuiGao)!!
            .setOnClickListener(MaxCellVoltageClickListener())
        findViewById<TextView>(R.id.tvZuiDi)!!
            .setOnClickListener(MinCellVoltageClickListener())
        findViewById<TextView>(R.id.tvPingJun)!!
            .setOnClickListener(AverageCellVoltageClickListener())
        findViewById<TextView>(R.id.tvYaCha)!!.setOnClickListener(CellVoltageDiffClickListener())
        findViewById<TextView>(R.id.tvXunHuan)!!
            .setOnClickListener(CycleCountClickListener())
        findViewById<TextView>(R.id.tvGongLv)!!
            .setOnClickListener(PowerClickListener())
        // Both the OTA row and the test label start an upgrade through getSecurityCode2(false),
        // which checks alarms, current and recent failures first.
        findViewById<LinearLayout>(R.id.llOTA)!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    getSecurityCode2(false)
                }
            })
        // Confirming the unfinished-upgrade hint calls getSecurityCode2(true), which skips those
        // checks and goes straight to code entry.
        checkBMSOTAWindowHint = AreaAddWindowHint(
            getMContext(),
            R.style.dialog_style, getMContext().getString(R.string.xitong_tishi),
            object : AreaAddWindowHint.PeriodListener {
                override fun refreshListener(str: String?) {
                    getSecurityCode2(true)
                }
            },
            getString(R.string.dangqian_shebei_shengji_wei_wancheng)
        )
        // Confirming the upgrade-failed hint closes this screen.
        BMSUpFail = AreaAddWindowHint(
            getMContext(),
            R.style.dialog_style,
            getMContext().getString(R.string.xitong_tishi),
            object : AreaAddWindowHint.PeriodListener {
                override fun refreshListener(str: String?) {
                    finish()
                }
            },
            getString(R.string.shengji_shibai_tuichu_yemian),
            true
        )
        val deviceCodeTv = findViewById<View>(R.id.tvDianChiNumber) as TextView
        deviceCodeTv.setText(getString(R.string.dianchi_bianma) + "--")
        val tvAppVersion = findViewById<View>(R.id.tvAppVersion) as TextView
        tvAppVersion.setText(getString(R.string.ruanjian_banben) + "--")
        findViewById<TextView>(R.id.tvTest)!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    getSecurityCode2(false)
                }
            })
        // The refresh row shows loading and asks the main control activity for a manual refresh;
        // the next broadcast to arrive dismisses the loading dialog.
        findViewById<LinearLayout>(R.id.llshuaxin).visibility =
            View.VISIBLE

        findViewById<LinearLayout>(R.id.llshuaxin)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    getLoadingDialog().showAndMsg(getString(R.string.shuaxin))
                    WIFIMainControlActivity.Companion.getInstance().shoudongshuaxin()
                }
            })
    }


    // Refreshes the battery, voltage, temperature, power and alarm views from the current device state.
    private fun updateUIByData() {
        // Returns when the settings array is empty, leaving every view as it was. The rest indexes
        // fixed positions of the run array (40–57) and the settings array (0, 12, 14), so both
        // arrays must be at least that long.
        if (DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet.size < 1) {
            return
        }
        // SOC is stored in tenths, e.g. 856 becomes 85.6 for the gauges.
        val data = DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[42].toInt()
        val nowIdValue: Float = data / 10f
        updateNowValue((nowIdValue).toFloat())

        // Current is stored in tenths of an ampere with an offset of 30000: 30125 gives 12.5 A and
        // 29800 gives -20.0 A.
        var data1 = (DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[41].toInt() - 30000) *0.1

        var m1 = String.format(
            Locale.ENGLISH,
            "%.2f",
            (DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[12].toFloat() * 0.001f)
        )
        var m2 = String.format(
            Locale.ENGLISH,
            "%.2f",
            (DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[14].toFloat() * 0.001f)
        )



        // With the pair 3.71 and 2.71, a raw 12.5 A is shown as 12.5 × 3.472 = 43.4 A; with 3.72
        // and 2.72 the factor is 3.37.
        if (m1 == "3.71" && m2 == "2.71") {
            data1 *= 3.472
        } else if (m1 == "3.72" && m2 == "2.72") {
            data1 *= 3.37
        }


        var num = DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[0].toInt()

        val soc = nowIdValue / data1

        // A negative current counts as discharge and gives an estimate of |SOC / current| to one
        // decimal: 85.6 and -20.0 give "4.3", shown as 4 h and 18 min. Zero current shows the
        // jingzhi label, and a positive current shows chongdian with no estimate.
        if (data1 < 0) {
            val na = "%.1f".format(Locale.ENGLISH, kotlin.math.abs((nowIdValue / data1)))

            val split =
                na.toString().split(".")
            var hour = split[0]
            var second = split[1]

            // "%.1f" with Locale.ENGLISH writes a dot, so the split yields whole hours and a
            // single tenths digit.
            var one = hour.toInt()
            var two = second.toInt()

            // Tenths of an hour are shown as minutes (x6).
            if (one < 1) {
                tvshengyushijian.text = "Tempo:0h:" + (two*6) + "min"
            } else {
                tvshengyushijian.text = "Tempo:" + one + "h:" + (two*6) + "min"
            }

            var tvGL = findViewById<TextView>(R.id.tvGL)
            tvGL.text = getString(R.string.fangdian)
        } else if (data1 == 0.0) {
            tvshengyushijian.text = "Tempo:--h:--min"
            var tvGL = findViewById<TextView>(R.id.tvGL)
            tvGL.text = getString(R.string.jingzhi)
        } else {
            var s = soc
            tvshengyushijian.text = "Tempo:--h:--min"
            var tvGL = findViewById<TextView>(R.id.tvGL)
            tvGL.text = getString(R.string.chongdian)
            Log.e("TAG", "updateUIByData: shengyu///剩余容量" + nowIdValue + "shengyusshijian" + s)
        }




        findViewById<TextView>(R.id.tvDLValue).text =
            String.format(Locale.ENGLISH, "%.1f", data1) + "A"


        // Total voltage is in tenths of a volt: 528 shows 52.8V.
        findViewById<TextView>(R.id.tvDYValue).text =
            String.format(Locale.ENGLISH, "%.1f", (DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[40].toDouble()*0.1)) + "V"


        // Run items 53, 54 and 52 drive the charge-MOS, discharge-MOS and balance switch icons;
        // only a value of 1 shows the on image.
        if (
            DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[53] == 1
        ) {
            findViewById<ImageView>(R.id.imgCDMOS).setImageResource(R.drawable.img_switch_on)
        } else {
            findViewById<ImageView>(R.id.imgCDMOS).setImageResource(R.drawable.img_switch_off)
        }
        if (
            DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[54] == 1
        ) {
            findViewById<ImageView>(R.id.imgFDMOS).setImageResource(R.drawable.img_switch_on)
        } else {
            findViewById<ImageView>(R.id.imgFDMOS).setImageResource(R.drawable.img_switch_off)
        }
        if (
            DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[52] == 1
        ) {
            findViewById<ImageView>(R.id.imgJH).setImageResource(R.drawable.img_switch_on)
        } else {
            findViewById<ImageView>(R.id.imgJH).setImageResource(R.drawable.img_switch_off)
        }

        // Cell voltages are in millivolts (3301 shows 3.301v), and the temperatures below carry a
        // +40 offset (65 shows 25℃).
        findViewById<TextView>(R.id.tvZuiGao).text =
            "max:" + String.format(
                Locale.ENGLISH,
                "%.3f",
                DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[43].toFloat()/1000
            ) + "v"


        findViewById<TextView>(R.id.tvZuiDi).text =
            "min:" + String.format(
                Locale.ENGLISH,
                "%.3f",
                DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[44].toFloat()/1000
            ) + "v"


        tvzuidawendu.text =
            "max:" + String.format(
                Locale.ENGLISH,
                "%d",
                DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[45].toInt()- 40
            ) + "℃"


        tvzuixiaowendu.text =
            "min:" + String.format(
                Locale.ENGLISH,
                "%d",
                DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[46].toInt()- 40
            ) + "℃"


        // Items 55, 56 and 57 feed the average, difference and power labels, each divided by 1000
        // and shown with three decimals; item 51 is shown as the cycle count.
        findViewById<TextView>(R.id.tvPingJun).text =
            String.format(Locale.ENGLISH, "%.3f", DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[55].toFloat()/1000) + "v"


        findViewById<TextView>(R.id.tvYaCha).text =
            String.format(Locale.ENGLISH, "%.3f", DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[56].toFloat()/1000) + "v"


        findViewById<TextView>(R.id.tvXunHuan).text = String.format(
            Locale.ENGLISH,
            "%d",
            DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[51]
        ) + getString(R.string.ci_shu)


        findViewById<TextView>(R.id.tvGongLv).text =
            String.format(Locale.ENGLISH, "%.3f", DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[57].toFloat()/1000) + "kw"


        //BMS状态
        alarmInfoList.clear()


        // Each alarm string is read right to left, and any character other than "0" adds the
        // message for case 15 minus its index. In a 16-character string the last character maps to
        // case 0 and the first to case 15, so messages are listed from case 0 upward.
        run {
            val alarmInfo = DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.alarmInfo1
            var index = alarmInfo.length - 1
            while (index >= 0) {
                val indexString = alarmInfo.substring(index, index + 1)
                alarmInfoList.addAll(alarmInfoByNumber1(indexString, index))
                index--
            }
        }

        run {
            val alarmInfo = DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.alarmInfo2
            var index = alarmInfo.length - 1
            while (index >= 0) {
                val indexString = alarmInfo.substring(index, index + 1)
                alarmInfoList.addAll(alarmInfoByNumber2(indexString, index))
                index--
            }
        }

        run {
            val alarmInfo = DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.alarmInfo3
            var index = alarmInfo.length - 1
            while (index >= 0) {
                val indexString = alarmInfo.substring(index, index + 1)
                alarmInfoList.addAll(alarmInfoByNumber3(indexString, index))
                index--
            }
        }

        run {
            val alarmInfo = DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.alarmInfo4
            var index = alarmInfo.length - 1
            while (index >= 0) {
                val indexString = alarmInfo.substring(index, index + 1)
                alarmInfoList.addAll(alarmInfoByNumber4(indexString, index))
                index--
            }
        }

        // The alarm count and rows are rebuilt on every refresh; removeAllViews drops the rows
        // from the previous refresh first.
        findViewById<TextView>(R.id.tvAlarmMaxNumber).text = "${alarmInfoList.size}"
        findViewById<LinearLayout>(R.id.llAlarmInfo).removeAllViews()
        for (index in 0 until alarmInfoList.size) {
            val alarmInfoView = AlarmInfoView(getMContext())
            alarmInfoView.setAlarmInfo(alarmInfoList.get(index))
            findViewById<LinearLayout>(R.id.llAlarmInfo).addView(alarmInfoView)
        }


        //更新电池节数和电池温度
        //温度
        var batteryTempNumber = DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[50]
        // At most eight temperature sensors are shown; a reported count of 12 still shows 8, and
        // batteryTemperArray must hold that many entries.
        if (batteryTempNumber > 8) {
            batteryTempNumber = 8
        }
        findViewById<TextView>(R.id.tvTemperMaxNumber).text = batteryTempNumber.toString()

        val tempList = ArrayList<Any>()
        for (index in 0 until batteryTempNumber) {
            tempList.add(DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.batteryTemperArray[index])
        }
        graidTemperAdapter.setDataList(tempList)


        //电池
        val batteryNumber = DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[49]
        findViewById<TextView>(R.id.tvDianChiMaxNumber).text = "${batteryNumber}"
        val batteryList = ArrayList<String>()
        // For each cell the live value from batteryVArray is used when present, then the grid's
        // current entry, then "0.00V". With 20 cells and 16 live values, cells 17–20 keep what the
        // grid showed before.
        for (index in 0 until batteryNumber) {
            if (DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.batteryVArray.size > index) {
                batteryList.add(DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.batteryVArray[index])
            } else {
                if (graidAdapter.getmDataList().size > index) {
                    batteryList.add(graidAdapter.getmDataList()[index])
                } else {
                    batteryList.add("0.00V")
                }
            }
        }
        // Once the grid is set, the battery-type dialog opens if no marker is stored under iotId +
        // "//type". showchangdianchitype stores one, so the dialog opens once per device unless
        // the marker is cleared.
        graidAdapter.setDataList(batteryList)


        //电池类型
        if (DemoApplication.getInstance().getValueBySharedPreferences(HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId + "//type").equals("")) showchangdianchitype()

    }

    /**
     * 显示切换电池类型弹框
     * */
    private fun showchangdianchitype() {
        /*当前电池类型型号*/
        var type = ""
        // Settings item 9 gives the current chemistry: 0, 1 and 2 map to the three type strings
        // and anything else to "", which matches no confirm branch, so confirming then sends
        // nothing.
        type = when (DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[9] as Int?) {
            0 -> {
                getResources().getString(R.string.linsuan_tieli)
            }
            1 -> {
                getResources().getString(R.string.san_yuan_li)
            }
            2 -> {
                getResources().getString(R.string.tai_suanli)
            }
            else->{""}
        }
        changedianchiTypeDailog = ChangedianchiTypeDailog(
            this@WIFILiveDataActivity,
            type,
            object : ChangedianchiTypeDailog.PeriodListener{
            override fun refreshListener(strState: String) {
                // On confirm, the branch follows the type read when the dialog was built. Each
                // branch writes 26 four-digit hex words from register 0x8a: settings item 10, four
                // fixed millivolt values, the same four scaled by the cell count, settings items
                // 19–34 unchanged, and 3000.
                if (type.equals(getResources().getString(R.string.linsuan_tieli))) {
                    // 容量
                    val rongliValue =DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[49].toInt()
                    val ssopcv=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[10])
                    val susenjiezhi=String.format(Locale.ENGLISH, "%04X", 3550)
                    val sjinhuanjiezhi=String.format(Locale.ENGLISH, "%04X", 3600)
                    val slinsuanfang=String.format(Locale.ENGLISH, "%04X", 2650)
                    val ssopfang=String.format(Locale.ENGLISH, "%04X", 2600)
                    // Run item 49 is the cell count shown in tvDianChiMaxNumber. Scaled words are
                    // cells × volts × 10, rounded: 16 cells give 568 = 0x0238 and 576 = 0x0240.
                    // Each value must fit in 16 bits, because %04X prints five digits above 0xFFFF
                    // and would shift every later word.
                    val susencell=String.format(Locale.ENGLISH, "%04X",(rongliValue*3.55*10).roundToInt())
                    val sjinhuancell=String.format(Locale.ENGLISH, "%04X",(rongliValue*3.6*10).roundToInt())
                    val slinsuancell=String.format(Locale.ENGLISH, "%04X",(rongliValue*2.65*10).roundToInt())
                    val ssopcell=String.format(Locale.ENGLISH, "%04X",(rongliValue*2.6*10).roundToInt())

                    val sRunfang=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[19])
                    val sluoji=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[20])
                    val sceil=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[21])
                    val sfloor=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[22])
                    val sceilcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[23])
                    val sfloorcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[24])
                    val ssuodian=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[25])
                    val ssuodiancell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[26])

                    val sbcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[27])
                    val sbcellcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[28])
                    val scceilBi=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[29])
                    val scfloorBi=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[30])

                    val scurrent=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[31])
                    val scurrentcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[32])
                    val sopen=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[33])
                    val sopencell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[34])

                    val srun=String.format(Locale.ENGLISH, "%04X", 3000)
                    DemoApplication.getInstance().StartSendDataByIotIdTimeOut(HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId, CreateCtrDataHelper.getWriteDataByLocNumber(
                        0x8a, ssopcv+susenjiezhi+sjinhuanjiezhi+slinsuanfang+ssopfang+susencell+sjinhuancell+slinsuancell+ssopcell+
                                sRunfang+sluoji+sceil+sfloor+sceilcell+sfloorcell+ssuodian+ssuodiancell+sbcell+sbcellcell+scceilBi+scfloorBi+scurrent+scurrentcell+sopen+sopencell+srun, 26
                    ), HomeFragment.getInstance().nowCkDeviceInfoBean!!.isaliyundevide, HomeFragment.getInstance().nowCkDeviceInfoBean!!.deviceName, HomeFragment.getInstance().nowCkDeviceInfoBean!!.productKey)
                } else if (type.equals(getResources().getString(R.string.san_yuan_li))) {  //当前电池类型型号:三元
                    // 容量
                    val rongliValue =DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[49].toInt()
                    // This type writes nothing for more than 20 cells.
                    if(rongliValue>20){
                        return
                    }
                    val ssopcv=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[10])
                    val susenjiezhi=String.format(Locale.ENGLISH, "%04X", 4100)
                    val sjinhuanjiezhi=String.format(Locale.ENGLISH, "%04X", 4200)
                    val slinsuanfang=String.format(Locale.ENGLISH, "%04X", 2850)
                    val ssopfang=String.format(Locale.ENGLISH, "%04X", 2820)
                    val susencell=String.format(Locale.ENGLISH, "%04X",(rongliValue*4.1*10).roundToInt())
                    val sjinhuancell=String.format(Locale.ENGLISH, "%04X",(rongliValue*4.2*10).roundToInt())
                    val slinsuancell=String.format(Locale.ENGLISH, "%04X",(rongliValue*2.85*10).roundToInt())
                    val ssopcell=String.format(Locale.ENGLISH, "%04X",(rongliValue*2.82*10).roundToInt())
                    val sRunfang=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[19])
                    val sluoji=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[20])
                    val sceil=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[21])
                    val sfloor=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[22])
                    val sceilcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[23])
                    val sfloorcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[24])
                    val ssuodian=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[25])
                    val ssuodiancell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[26])

                    val sbcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[27])
                    val sbcellcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[28])
                    val scceilBi=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[29])
                    val scfloorBi=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[30])

                    val scurrent=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[31])
                    val scurrentcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[32])
                    val sopen=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[33])
                    val sopencell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[34])

                    val srun=String.format(Locale.ENGLISH, "%04X", 3000)

                    DemoApplication.getInstance().StartSendDataByIotIdTimeOut(HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId, CreateCtrDataHelper.getWriteDataByLocNumber(
                        0x8a, ssopcv+susenjiezhi+sjinhuanjiezhi+slinsuanfang+ssopfang+susencell+sjinhuancell+slinsuancell+ssopcell+
                                sRunfang+sluoji+sceil+sfloor+sceilcell+sfloorcell+ssuodian+ssuodiancell+sbcell+sbcellcell+scceilBi+scfloorBi+scurrent+scurrentcell+sopen+sopencell+srun, 26
                    ), HomeFragment.getInstance().nowCkDeviceInfoBean!!.isaliyundevide, HomeFragment.getInstance().nowCkDeviceInfoBean!!.deviceName, HomeFragment.getInstance().nowCkDeviceInfoBean!!.productKey)
                } else if (type.equals(getResources().getString(R.string.tai_suanli))) {  //当前电池类型型号:钛酸锂
                    val rongliValue =DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[49].toInt()
                    // This type writes nothing for fewer than 6 cells.
                    if(rongliValue<6){
                        return
                    }
                    val ssopcv=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[10])
                    val susenjiezhi=String.format(Locale.ENGLISH, "%04X", 2650)
                    val sjinhuanjiezhi=String.format(Locale.ENGLISH, "%04X", 2700)
                    val slinsuanfang=String.format(Locale.ENGLISH, "%04X", 1850)
                    val ssopfang=String.format(Locale.ENGLISH, "%04X", 1800)
                    val susencell=String.format(Locale.ENGLISH, "%04X",(rongliValue*2.65*10).roundToInt())
                    val sjinhuancell=String.format(Locale.ENGLISH, "%04X",(rongliValue*2.7*10).roundToInt())
                    val slinsuancell=String.format(Locale.ENGLISH, "%04X",(rongliValue*1.85*10).roundToInt())
                    val ssopcell=String.format(Locale.ENGLISH, "%04X",(rongliValue*1.8*10).roundToInt())
                    val sRunfang=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[19])
                    val sluoji=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[20])
                    val sceil=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[21])
                    val sfloor=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[22])
                    val sceilcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[23])
                    val sfloorcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[24])
                    val ssuodian=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[25])
                    val ssuodiancell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[26])

                    val sbcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[27])
                    val sbcellcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[28])
                    val scceilBi=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[29])
                    val scfloorBi=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[30])

                    val scurrent=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[31])
                    val scurrentcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[32])
                    val sopen=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[33])
                    val sopencell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[34])

                    val srun=String.format(Locale.ENGLISH, "%04X", 3000)
                    DemoApplication.getInstance().StartSendDataByIotIdTimeOut(HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId, CreateCtrDataHelper.getWriteDataByLocNumber(
                        0x8a, ssopcv+susenjiezhi+sjinhuanjiezhi+slinsuanfang+ssopfang+susencell+sjinhuancell+slinsuancell+ssopcell+
                                sRunfang+sluoji+sceil+sfloor+sceilcell+sfloorcell+ssuodian+ssuodiancell+sbcell+sbcellcell+scceilBi+scfloorBi+scurrent+scurrentcell+sopen+sopencell+srun, 26
                    ), HomeFragment.getInstance().nowCkDeviceInfoBean!!.isaliyundevide, HomeFragment.getInstance().nowCkDeviceInfoBean!!.deviceName, HomeFragment.getInstance().nowCkDeviceInfoBean!!.productKey)
                }

            }

            // Backing out posts a DianchileixingEvent with an empty string to EventBus
            // subscribers.
            override fun backListener() {
                EventBus.getDefault().post(DianchileixingEvent(""))
            }
        })
        // The window background is made fully transparent before the dialog shows.
        val window = changedianchiTypeDailog.window!!
        window.setBackgroundDrawable(ColorDrawable(0x00000000))
        changedianchiTypeDailog.show()
        // The marker is saved as soon as the dialog is shown, whatever the user then picks, so
        // updateUIByData does not open it again.
        DemoApplication.getInstance().saveValueBySharedPreferences("${HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId}//type", "type")
    }

    /**
     * updateUIByData passes SOC already divided by ten. 65535 shows "--", sets both progress views
     * to 0 and swings the needle to -110°. Any other value maps 0–100 onto -110° to 110°, so 85.6
     * gives 85.6 / 100 × 220 − 110 = 78.32°.
     */
    private fun updateNowValue(iValue: Float) {
        if (iValue == 65535f) {
            findViewById<TextView>(R.id.tvNowValue).text = "--"
            findViewById<CircleProgress>(R.id.circle_progress_bar).value = 0f
            findViewById<DialProgress>(R.id.dial_progress_bar).value = 0f
            val imgZhiZhen = findViewById<ImageView>(R.id.imgZhiZhen)
            // 设置动画的开始角度 和 结束角度
            startAnimator(
                imgZhiZhen.rotation,
                -110F,
                1000
            )
        } else {
            findViewById<TextView>(R.id.tvNowValue).text = MiscUtil.getSOCData(iValue as Float?) + "%"
            progressBar.progress = MiscUtil.getSOCData(iValue).toFloat()
            findViewById<CircleProgress>(R.id.circle_progress_bar).value = iValue
            findViewById<DialProgress>(R.id.dial_progress_bar).value = iValue
            val imgZhiZhen = findViewById<ImageView>(R.id.imgZhiZhen)
            // 设置动画的开始角度 和 结束角度
            startAnimator(imgZhiZhen.rotation, iValue / 100 * 220 - 110, 1000)
        }
    }

    /**
     * Animates the needle from its current rotation to end over animTime ms; a call during a
     * running animation starts another animator rather than replacing the first.
     */
    private fun startAnimator(start: Float, end: Float, animTime: Long) {
        val valueAnimator = ValueAnimator.ofFloat(start, end)
        valueAnimator.setDuration(animTime)
        valueAnimator.addUpdateListener { animation ->
            val currentValue: Float =
                animation.getAnimatedValue().toString().toFloat()
            findViewById<ImageView>(R.id.imgZhiZhen).rotation = currentValue
        }
        valueAnimator.start()
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Sizes listView to fit every row: the sum of each row's measured height plus 10, the dividers
     * between rows, another 10 per row and 20 more. Three 40 px rows with a 1 px divider give 150
     * + 2 + 30 + 20 = 202 px. An empty adapter gives 20 minus the divider height, and no adapter
     * leaves the height unchanged.
     */
    fun setListViewHeightBasedOnChildren(listView: ListView) {
        val listAdapter = listView.adapter ?: return
        var totalHeight = 0
        for (i in 0 until listAdapter.count) {
            val listItem = listAdapter.getView(i, null, listView)
            listItem.measure(0, 0)
            totalHeight += listItem.measuredHeight + 10
        }
        val params = listView.layoutParams
        params.height = (totalHeight + listView.dividerHeight * (listAdapter.count - 1)
                + (listAdapter.count * 10) + 20)
        listView.layoutParams = params
    }


    /**
     * Handles the reply to the 0F05 query. The result is parsed as hex, and 0x5500 raises the
     * unfinished-upgrade hint unless it or the security-code window is already showing or
     * ConnectTypeActivity holds a file path. Other ids are ignored, and a non-hex result makes
     * toInt(16) throw.
     */
    fun binFileOTAResult(id: String, result: String) {
        if (id.equals("0F05" , true)) {
            Log.e("LiveDataActivity", "查询设备是否处于升级状态，0x0F05,回复：$result")
            val isUp = result.toInt(16)
            if (isUp == 0x5500) {
                if (!checkBMSOTAWindowHint.isShowing) {
                    if (!areaSecurityCodeWindow.isShowing) {
                        if (ConnectTypeActivity.getInstance().filePath == null) {
                            checkBMSOTAWindowHint.show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Advances the serial upgrade by the step number of a valid reply, running request, check,
     * clear, data (one reply per row) and finish. Each success sets the next sendDataType, clears
     * retrySum and reposts OTARetryRunnable at once. A failed status is handled inside
     * analysisBMSOTAReply, and the step then stops.
     */
    private fun runUpdateStep(iStep: Int, strData: String) {
        if (iStep == SEND_TYPE_BOOT_REQUEST) {
            oldDevice = true
            // The two characters just before the final checksum pair give the device kind: "5A" in
            // any case selects the 53-byte data frame, and anything else keeps the 8-byte pieces.
            val select: String = strData.substring(strData.length - 4 , strData.length - 2)
            var isOld = "旧设备"
            if (select.equals("5A",true)) {
                isOld = "新设备"
                oldDevice = false
            }
            val features: String = strData.substring(strData.length - 4 , strData.length - 2)
            Log.e("TAG", "onReceive: 新旧设备特征值" + features + "，" + isOld)
            // The reply to the request is what triggers splitting the file, and fileSplit then
            // starts the BOOT_CHECK step itself.
            retrySum = 0
            getMHandler().removeCallbacks(OTARetryRunnable)
            //收到升级回复后，进行整包数据处理
            fileSplit()
        } else if (iStep == SEND_TYPE_BOOT_CHECK) {
            // A check reply that arrives while no upgrade is running (sendDataType is DEFAULT)
            // only raises the unfinished-upgrade hint, once per screen, because needShowHint then
            // turns false.
            if (sendDataType == SEND_TYPE_DEFAULT) {
                if (needShowHint) {
                    if (!checkBMSOTAWindowHint.isShowing) {
                        checkBMSOTAWindowHint.show()
                    }
                    needShowHint = false
                }
                return
            }
            if (!analysisBMSOTAReply(strData)) {
                return
            }
            sendDataType = SEND_TYPE_FLASH_CLEAR
            retrySum = 0
            getMHandler().removeCallbacks(OTARetryRunnable)
            getMHandler().post(OTARetryRunnable)
        } else if (iStep == SEND_TYPE_FLASH_CLEAR) {
            if (!analysisBMSOTAReply(strData)) {
                return
            }
            sendDataType = SEND_TYPE_BOOT_DATA
            retrySum = 0
            getMHandler().removeCallbacks(OTARetryRunnable)
            getMHandler().post(OTARetryRunnable)
        } else if (iStep == SEND_TYPE_BOOT_DATA) {
            // For data rows, characters 8–9 hold the status: 1 moves on to the next row, and
            // anything else resends the same row. Three bad replies in a row are resent as yiChang
            // goes to 1, 2 and 3; the fourth shows BMSUpFail without another resend.
            val err = strData.substring(8, 10)
            if (Integer.parseInt(err, 16) != 1) {
                if (yiChang > 2) {
                    if (!BMSUpFail.isShowing) {
                        BMSUpFail.show()
                    }
                } else {
                    yiChang += 1
                    Log.e(
                        "TAG",
                        "onReceive: 第" + OTADataListRow + "行数据出现异常，需要重发！！！！"
                    )
                    getMHandler().removeCallbacks(OTARetryRunnable)
                    getMHandler().post(OTARetryRunnable)
                }
            } else {
                OTADataListRow += 1
                yiChang = 0
                // After the last row, e.g. row 200 of 200, the next post sends the finish command
                // instead of data.
                if (OTADataListRow >= OTADataList.size) {
                    //已发送完毕所有数据，进行结束命令发送
                    sendDataType = SEND_TYPE_BOOT_FINISH
                }
                retrySum = 0
                getMHandler().removeCallbacks(OTARetryRunnable)
                getMHandler().post(OTARetryRunnable)
            }
        } else if (iStep == SEND_TYPE_BOOT_FINISH) {
            if (!analysisBMSOTAReply(strData)) {
                return
            }
            // A good finish reply ends the run. sendDataType goes back to DEFAULT, so later check
            // replies count as outside an upgrade, and success is reported to the server.
            sendDataType = SEND_TYPE_DEFAULT
            retrySum = 0
            getMHandler().removeCallbacks(OTARetryRunnable)
            showToasta(getString(R.string.shengji_jieshu))

            BMSOTAResult(true, "")
            getLoadingDialog().dismiss()
        }
    }

    /**
     * true shows the top icon, name and value rows and the alarm view. false hides those together
     * with the alarm and battery separators and the battery view.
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
     * Returns one message or none for a single alarm character: "0" gives an empty list, and any
     * other character gives the message for case 15 − iNumber. Index 15 gives alarm_dianya_guogao1
     * and index 0 gives alarm_fangwen_guodi2; indexes above 15 give negative cases and add
     * nothing.
     */
    private fun alarmInfoByNumber1(strState: String, iNumber: Int): ArrayList<String> {
        val arrayList = ArrayList<String>()
        if (strState == "0") {
        } else {
            when (15 - iNumber) {
                0 -> arrayList.add(getMContext().getString(R.string.alarm_dianya_guogao1))

                1 -> arrayList.add(getMContext().getString(R.string.alarm_dianya_guogao2))

                2 -> arrayList.add(getMContext().getString(R.string.alarm_dianya_guodi1))

                3 -> arrayList.add(getMContext().getString(R.string.alarm_dianya_guodi2))

                4 -> arrayList.add(getMContext().getString(R.string.alarm_zongya_guogao1))

                5 -> arrayList.add(getMContext().getString(R.string.alarm_zongya_guogao2))

                6 -> arrayList.add(getMContext().getString(R.string.alarm_zongya_guodi1))

                7 -> arrayList.add(getMContext().getString(R.string.alarm_zongya_guodi2))

                8 -> arrayList.add(getMContext().getString(R.string.alarm_chongwen_guogao1))

                9 -> arrayList.add(getMContext().getString(R.string.alarm_chongwen_guogao2))

                10 -> arrayList.add(getMContext().getString(R.string.alarm_chongwen_guodi1))

                11 -> arrayList.add(getMContext().getString(R.string.alarm_chongwen_guodi2))

                12 -> arrayList.add(getMContext().getString(R.string.alarm_fangwen_guogao1))

                13 -> arrayList.add(getMContext().getString(R.string.alarm_fangwen_guogao2))

                14 -> arrayList.add(getMContext().getString(R.string.alarm_fangwen_guodi1))

                15 -> arrayList.add(getMContext().getString(R.string.alarm_fangwen_guodi2))
            }
        }

        return arrayList
    }

    /**
     * The last security code entered through a code window that stores it; BMSOTAResult sends it
     * with every result report.
     */
    var safetyCode: String = ""

    /**
     * Armed for 5 s by the history button and removed in onDestroy.
     */
    var historyTimeOut: Runnable = HistoryTimeOutRunnable(this)

    /**
     * Same mapping as alarmInfoByNumber1, applied to the second alarm string, but only cases 0–11
     * have messages, so indexes 0–3 (cases 15–12) add nothing even when set.
     */
    private fun alarmInfoByNumber2(strState: String, iNumber: Int): ArrayList<String> {

        val infoList: ArrayList<String> = arrayListOf()

        if (strState == "0") {

            return infoList

        }

        val fei = 0xF - iNumber

        when (fei) {

            0 -> { infoList.add(mContext.getString(R.string.alarm_chongdian_guoliu1)) }

            1 -> { infoList.add(mContext.getString(R.string.alarm_chongdian_guoliu2)) }
            2 -> { infoList.add(mContext.getString(R.string.alarm_fangdian_guoliu1)) }
            3 -> { infoList.add(mContext.getString(R.string.alarm_fangdian_guoliu2)) }
            4 -> { infoList.add(mContext.getString(R.string.alarm_soc_guogao1)) }

            5 -> { infoList.add(mContext.getString(R.string.alarm_soc_guogao2)) }

            6 -> { infoList.add(mContext.getString(R.string.alarm_soc_guodi1)) }

            7 -> { infoList.add(mContext.getString(R.string.alarm_soc_guodi2)) }
            8 -> { infoList.add(mContext.getString(R.string.alarm_yacha_guoda1)) }
            9 -> { infoList.add(mContext.getString(R.string.alarm_yacha_guoda2)) }

            10 -> { infoList.add(mContext.getString(R.string.alarm_wencha_guoda1)) }
            11-> { infoList.add(mContext.getString(R.string.alarm_wencha_guoda2)) }

        }

        return infoList

    }

    /**
     * Third alarm string; each of the sixteen cases 0–15 has its own message.
     */
    private fun alarmInfoByNumber3(strState: String, iNumber: Int): ArrayList<String> {

        val infoList: ArrayList<String> = arrayListOf()

        if (strState == "0") {

            return infoList

        }

        val fei = 0xF - iNumber

        when (fei) {

            0 -> { infoList.add(mContext.getString(R.string.alarm_chongmos_guowen)) }

            1 -> { infoList.add(mContext.getString(R.string.alarm_fangmos_guowen)) }
            2 -> { infoList.add(mContext.getString(R.string.alarm_chongmos_chuangan)) }
            3 -> { infoList.add(mContext.getString(R.string.alarm_fangmos_chuangan)) }
            4 -> { infoList.add(mContext.getString(R.string.alarm_chongmos_zhanlian)) }

            5 -> { infoList.add(mContext.getString(R.string.alarm_fangmos_zhanlian)) }

            6 -> { infoList.add(mContext.getString(R.string.alarm_chongmos_duanlu)) }

            7 -> { infoList.add(mContext.getString(R.string.alarm_fangmos_duanlu)) }
            8 -> { infoList.add(mContext.getString(R.string.alarm_afe_xinpian))
            }
            9 -> { infoList.add(mContext.getString(R.string.alarm_canji_diaoxian)) }

            10 -> { infoList.add(mContext.getString(R.string.alarm_danwen_guzhang)) }
            11-> { infoList.add(mContext.getString(R.string.alarm_eeprom_guzhang)) }
            12 -> {infoList.add(mContext.getString(R.string.alarm_rtc_guzhang))}
            13 -> {infoList.add(mContext.getString(R.string.alarm_yuchong_shibai))}
            14 -> {infoList.add(mContext.getString(R.string.alarm_zhengche_tongxun))}
            15 -> {infoList.add(mContext.getString(R.string.alarm_neiwang_tongxun))}

        }

        return infoList

    }

    /**
     * Fourth alarm string; cases 12–15 all map to alarm_resv, so several set high characters list
     * that text more than once.
     */
    private fun alarmInfoByNumber4(strState: String, iNumber: Int): ArrayList<String> {

        val infoList: ArrayList<String> = arrayListOf()

        if (strState == "0") {

            return infoList

        }

        val fei = 0xF - iNumber

        when (fei) {

            0 -> { infoList.add(mContext.getString(R.string.alarm_dianliu_mokuai)) }

            1 -> { infoList.add(mContext.getString(R.string.alarm_neizongya_mokuai)) }
            2 -> { infoList.add(mContext.getString(R.string.alarm_duanlu_baohu)) }
            3 -> { infoList.add(mContext.getString(R.string.alarm_diya_jinchong)) }
            4 -> {infoList.add(mContext.getString(R.string.alarm_gps_ruan_kaiguang))}
            5 -> {infoList.add(mContext.getString(R.string.alarm_chongdian_gui_lixiang))}
            6 -> {infoList.add(mContext.getString(R.string.alarm_reshikong))}
            7 -> {infoList.add(mContext.getString(R.string.jiareguzhang22))}
            8 -> {infoList.add(mContext.getString(R.string.alarm_junhengmokuaitongxunguzhang))}
            9 -> {infoList.add(mContext.getString(R.string.alarm_jiunhengtiaojianbumanzu))}
            10 -> { infoList.add(mContext.getString(R.string.alarm_dianyacaijiyichang)) }
            11 -> { infoList.add(mContext.getString(R.string.alarm_dianchichongman)) }
            12 -> {infoList.add(mContext.getString(R.string.alarm_resv))}
            13 -> {infoList.add(mContext.getString(R.string.alarm_resv))}
            14 -> {infoList.add(mContext.getString(R.string.alarm_resv))}
            15 -> {infoList.add(mContext.getString(R.string.alarm_resv))}

        }

        return infoList

    }

    /**
     * Opens a new code window; a submitted code goes to getFirmwareInfo and is also kept in
     * safetyCode for later result reports.
     */
    fun getSecurityCode() {

        areaSecurityCodeWindow = AreaSecurityCodeWindow(mContext, R.style.dialog_style, object : AreaSecurityCodeWindow.PeriodListener {

            override fun refreshListener(code: String) {

                getFirmwareInfo(code)
                safetyCode = code

            }

            override fun cancelListener() {

            }

        }, getString(R.string.shuru_anquan_gujian))


        if (!areaSecurityCodeWindow.isShowing) {

            areaSecurityCodeWindow.show()


        }


    }

    /**
     * On success the result is stored in firmwareInfoResult and the download window opens. On
     * error a toast shows, and failure is reported with the error text, which must not be null
     * because of the !!.
     */
    fun getFirmwareInfo(code: String) {

        // Use the device SN code instead of the iotId when it passes the SN check
        var productKey = HomeFragment.instance.nowCkDeviceInfoBean!!.iotId
        if (DataAnalysisHelper.getDeviceStateMap().get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId) != null) {

            if (!Utils.SNCodeCheck(DataAnalysisHelper.getDeviceStateMap().get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.getSNCode()))

                productKey = HomeFragment.instance.nowCkDeviceInfoBean!!.iotId

            else productKey = DataAnalysisHelper.getDeviceStateMap().get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.getSNCode()

        }


        HttpHelper.getInstance().getFirmwareInfo(DemoApplication.getInstance().getLanguage(), code, productKey, DemoApplication.getInstance().ispuredevice

                , object : HttpHelper.HttpCallBack {

            override fun onSuccess(iCode: Int, strResultInfo: Any?) {

                firmwareInfoResult = strResultInfo as FirmwareInfoResult

                showFirmwareInfo(firmwareInfoResult)

            }

            override fun onError(iCode: Int, strErrorInfo: String?) {

                showToasta(getString(R.string.chaxun_gujian_shibai) + strErrorInfo)

                BMSOTAResult(false, strErrorInfo!!)

            }

        })

    }



    /**
     * Closes the code window first, then builds the download window with the version and the size
     * in KB (fileSize / 1024); the window opens only while the loading dialog is not showing.
     */
    fun showFirmwareInfo(firmwareInfoResult: FirmwareInfoResult) {

        areaSecurityCodeWindow.dismiss()

        areaDownloadFirmwareWindow = AreaDownloadFirmwareWindow(mContext, R.style.dialog_style, firmwareInfoResult.data.versions,
                (firmwareInfoResult.data.fileSize / 1024).toString() + "KB", FirmwareInfoPeriodListener(this))

        if (!loadingDialog.isShowing) {

            areaDownloadFirmwareWindow!!.show()

        }


    }

    /**
     * Downloads from fileUrl under originFileName, and DownloadFileCallback handles the result;
     * fileSplit later looks for that same name in cacheDir.
     */
    fun downloadFile() {

        HttpHelper.getInstance().onDownloadFirmware(this, firmwareInfoResult.getData().getOriginFileName(), firmwareInfoResult.getData().getFileUrl(),
                DemoApplication.getInstance().ispuredevice, DownloadFileCallback(this))



    }

    /**
     * Posted in onCreate, then removed on the first live-data broadcast for view 1, by
     * sendFileDataByDevType before a re-split, and in onDestroy.
     */
    var checkOTAStateRunnable: Runnable = CheckOTAStateRunnable(this)      // 判断是否升级成功的轮询任务

    /**
     * Reports an upgrade result keyed by the SN when there is a map entry and Utils.SNCodeCheck
     * accepts its SN, otherwise by the iotId, together with the last safetyCode and msg; callers
     * pass true after a finished run and false on errors.
     */
    fun BMSOTAResult(state:Boolean,msg:String) {
        // SN码校验不通过时用iotId上报，否则用SN码
        val iotId: String = if (DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId] != null) {
            if (!Utils.SNCodeCheck(DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.SNCode)) {
                HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId
            } else {
                DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.SNCode
            }
        } else {
            HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId
        }
        HttpHelper.getInstance().BMSOTAResult(DemoApplication.getInstance()
            .language, iotId, safetyCode, msg, DemoApplication.getInstance().ispuredevice, BMSOTAResultCallback(this),state )

    }


    /**
     * s19文件拆包
     */
    fun fileSplit() {
        // Reads cacheDir/originFileName line by line and keeps the lines starting with S3 in any
        // case. Each character of each kept line adds its byte value to one Int, printed as eight
        // hex digits: a lone line "S3" gives 83 + 51 = 134 = "00000086". Success resets the row
        // and retry count, sets BOOT_CHECK and posts OTARetryRunnable. A line under two characters
        // makes substring(0, 2) throw, and a missing file only shows a toast.
        OTADataList.clear()

        val  s19Path = cacheDir.path + "/" + firmwareInfoResult.data.originFileName
        val s19File = File(s19Path)

        if (s19File.exists()) { // 如果存在此文件，开始拆包
            var s19FileRead: Scanner? = null    // s19FileReader
            try {
                s19FileRead = Scanner(FileReader(s19File.path))
                var getStr = ""
                var getLineString = ""  // 读取到的每行数据
                var byteSum = 0 // 所有S3行全部字节的累加和
                while (s19FileRead.hasNextLine()) {
                    getLineString = s19FileRead.nextLine()
                    getStr = getLineString.substring(0, 2)
                    if (getStr.equals("S3", ignoreCase = true)) {
                        val tempByteArray = getLineString.toByteArray()
                        for (i in tempByteArray.indices) {
                            byteSum += tempByteArray[i].toInt()
                        }
                        OTADataList.add(getLineString)
                    }
                }
                strFileCheckSum = String.format(Locale.ENGLISH, "%08X", byteSum)
                Log.e("LiveDataActivity",
                    "升级文件拆包完成，共" + OTADataList.size + "行，总的校验和：" + strFileCheckSum + ",fileSplit: s19File.path=" + s19File.path)
                OTADataListRow = 0
                retrySum = 0
                sendDataType = SEND_TYPE_BOOT_CHECK
                mHandler.post(OTARetryRunnable)

            } finally {
                // 关流
                if (s19FileRead != null) {
                    s19FileRead.close()
                }
            }
        }
        else{
            var getStr =   getString(R.string.wenjian_bu_cunzai)
            showToasta(getStr)
        }
    }


    /***
     * BOOT命令帧格式(13字节，新设备的数据帧为53字节)
     *
     * a5  40  命令类型  数据长度  数据(8字节或48字节)  校验位
     */
    var SEND_TYPE_DEFAULT = 0
        /**
         * Readable from outside but set only here; 0 means no serial upgrade step is running.
         */
        private set
    /**
     * Step numbers 1–5 are written to frame byte 2 by OTASendDataOrder and read back from reply
     * characters 4–5 in onReceive, so the device side must use the same values.
     */
    val SEND_TYPE_BOOT_REQUEST = 1
    val SEND_TYPE_BOOT_CHECK = 2
    val SEND_TYPE_FLASH_CLEAR = 3
    val SEND_TYPE_BOOT_DATA = 4
    val SEND_TYPE_BOOT_FINISH: Int = 5
    /**
     * The step being built now. runUpdateStep advances it on good replies, and the failure paths
     * or a finished run set it back to SEND_TYPE_DEFAULT.
     */
    var sendDataType = 0

    /***
     * 发送升级命令(新设备数据帧长度为53个字节)
     */
    fun OTASendDataOrder(orderType: Int) {
        // A frame is A5 40, the step number, the data length, the data and one checksum byte: 13
        // bytes with 8 data bytes, or 53 bytes with 48 for data rows to new devices. A check frame
        // for the sum "00000086" carries 00 00 00 86 followed by four zero bytes. A step number
        // outside 1–5 builds a frame and passes it nowhere.
        var orderFrameData: ByteArray
        orderFrameData = ByteArray(13)
        orderFrameData[3] = 8
        if (orderType == 4 && !oldDevice) {
            orderFrameData = ByteArray(53)
            orderFrameData[3] = 48
        }
        orderFrameData[0] = 0xA5.toByte() // 固定头1
        orderFrameData[1] = 0x40.toByte() // 固定头2
        orderFrameData[2] = orderType.toByte() // 每个地方不同的指令类型 分别是1、2、3、4、5

        /** 升级请求、最终校验和、清除、数据、结束这五步命令  */
        // 升级请求命令
        if (orderType == SEND_TYPE_BOOT_REQUEST) {
            for (i in 0..7) {
                orderFrameData[i + 4] = 0x00 // 8个字节的不存的数据
            }

            sendOTADataInfo(orderFrameData)
        } else if (orderType == SEND_TYPE_BOOT_CHECK) { // 校验命令
            for (i in 0..3) {
                orderFrameData[i + 4] = strFileCheckSum.substring(i * 2, (i + 1) * 2).toInt(radix = 16).toByte()
                // 将8位16进制校验和拆分为4个byte
            }
            for (i in 0..3) {
                orderFrameData[i + 4 * 2] = 0x00 // 剩余数据填充为00
            }
            sendOTADataInfo(orderFrameData)
        } else if (orderType == SEND_TYPE_FLASH_CLEAR) { // 清除命令
            for (i in 0..7) {
                orderFrameData[i + 4] = 0x00 // 8个字节的不存的数据
            }

            sendOTADataInfo(orderFrameData)
        } else if (orderType == SEND_TYPE_BOOT_DATA) { // 发送升级包
            sendFileDataByDevType(orderFrameData)
        } else if (orderType == SEND_TYPE_BOOT_FINISH) { // 结束
            for (i in 0..7) {
                orderFrameData[i + 4] = 0x00 // 8个字节的不存的数据
            }

            sendOTADataInfo(orderFrameData)
        }


    }

    /**
     * An empty OTADataList restarts once from BOOT_REQUEST after 1 s and stops the state poll, so
     * that the request reply can split the file again. A second empty list dismisses loading,
     * resets the step and shows BMSUpFail.
     */
    private fun sendFileDataByDevType(sendByteData: ByteArray) {
            if (OTADataList.size < 1) { //重新拆包
                if (!retryResolutionFile) { //如果升级包还没有拆包就再拆一次
                    mHandler.removeCallbacks(checkOTAStateRunnable)
                    sendDataType = SEND_TYPE_BOOT_REQUEST;//那么先发送升级命令
                    retrySum = 0
                    mHandler.removeCallbacks(OTARetryRunnable)//OTA轮询
                    mHandler.postDelayed(OTARetryRunnable, 1000L)
                    Log.e("LiveDataActivity", "sendFileDataByDevType: 文件还没有拆包，需要重新拆包")
                    retryResolutionFile = true

                } else {
                    if (loadingDialog.isShowing) {
                        loadingDialog.dismiss()
                        mHandler.removeCallbacks(OTARetryRunnable)//OTA轮询
                    }
                    sendDataType = SEND_TYPE_DEFAULT
                    if (!BMSUpFail.isShowing) {
                        BMSUpFail.show()
                    }
                }
                return
            }
            // OTADataListRow must be below OTADataList.size here; runUpdateStep switches to
            // BOOT_FINISH as soon as the row reaches the size.
            val rowDataArray = OTADataList[OTADataListRow].toByteArray() // 具体要发送的升级文件中的每一行字符串
            Log.e("LiveDataActivity",
                "OTASendDataOrder: 发送升级包：" + OTADataList[OTADataListRow] + "，第" + (OTADataListRow + 1) + "行...")
            // Old devices get the row in 8-byte pieces on a background thread, 50 ms apart. A
            // 20-byte row gives 20 / 8 = 2 pieces plus one for the remainder of 4, so three
            // frames, the last holding 4 bytes and 4 zeros. Every piece reuses the same
            // sendByteData array.
            if (oldDevice) {
                // 发送每行文件的数据，都需要根据文件长度动态修改指令发送逻辑
                var iSendNumber = 0                             // 第几次发送
                var iMaxCount = rowDataArray.size / 8    // 每行数据长度除8的次数
                val iYu = rowDataArray.size % 8         // 每行数据长度除8的余数
                if (iYu > 0) {
                    iMaxCount++
                }
                object : Thread() {
                    override fun run() {
                        super.run()
                        while (iSendNumber < iMaxCount) {
                            val temp = ByteArray(8)     // 拆包的数据
                            if (iSendNumber == iMaxCount - 1 && iYu > 0) {  // 最后一次发送且iYu > 0
                                System.arraycopy(rowDataArray, iSendNumber * 8, temp, 0, iYu)
                                for (item in 0 until 8 - iYu) {
                                    temp[iYu + item] = 0x00
                                }
                            } else {
                                System.arraycopy(rowDataArray, iSendNumber * 8, temp, 0, 8)
                            }
                            for (i in 0..7) {
                                sendByteData[i + 4] = temp[i]
                            }
                            // 发送
                            sendOTADataInfo(sendByteData)   // 主要用于查看日志
                            iSendNumber++
                            sleep(50)    // sleep
                        }
                    }
                }.start()
            } else {
                // New devices get the whole row, padded with zeros to 48 bytes, in one frame; a
                // row longer than 48 bytes makes arraycopy throw.
                val tempArray = ByteArray(48) // 拆包的数据
                System.arraycopy(rowDataArray, 0, tempArray, 0, rowDataArray.size) // 把读取到的固件数据赋值给新的数组,剩下的是0
                for (i in 0 until 48 - rowDataArray.size) {
                    tempArray[rowDataArray.size + i] = 0x00
                }
                for (i in 0..47) { // 数据区域
                    sendByteData[i + 4] = tempArray[i]
                }
                sendOTADataInfo(sendByteData) // 文件数据
            }
    }
    /**
     * Writes the checksum of all bytes before the last into the last byte, then logs the whole
     * frame in hex.
     */
    private fun sendOTADataInfo(sendByteData: ByteArray) {
        val checksumData = ByteArray(sendByteData.size - 1)
        System.arraycopy(sendByteData, 0, checksumData, 0, checksumData.size)
        val sum = makeCheckSumByBytes(checksumData)
        sendByteData[sendByteData.size - 1] = sum
        Log.e("LiveDataActivity", "OTASendDataOrder:   转成字符串${BaseVolume.bytesToHexString(sendByteData)}")
    }


    // OTA轮询：重发当前类型的升级命令
    var OTARetryRunnable: Runnable = OTARetryRunnable(this)

    // 累加和取低8位作为校验位
    fun makeCheckSumByBytes(bytes: ByteArray): Byte {
        // Adds the bytes as signed values: A5 (-91) + 40 (64) = -27, and -27 % 256 stays -27,
        // which toByte turns into E5, the same as (0xA5 + 0x40) & 0xFF. A negative remainder
        // therefore still gives the right byte.
        var sum = 0
        for (b in bytes) {
            sum += b
        }
        return (sum % 256).toByte()
    }

    private lateinit var addWindowHint: AreaAddWindowHint//添加板子的弹框
    var getRTCTime_runable: Runnable? = null

    var m_musictip_runable: Runnable? = null
    lateinit var m_musictip_hint: AreaAddWindowHint

    /**
     * 解析BMS升级的状态
     */

    fun analysisBMSOTAReply(data: String): Boolean {
        // Characters 8–9 give the status, and 1 means success. A failure shows the four-digit code
        // from characters 8–11, stops loading and resends, resets the step, shows BMSUpFail,
        // updates the stored failure record and reports failure. A success clears the stored
        // record.
        val state = data.substring(8, 10).toInt(16) == 1
        //没有记录时新建一个
        if (!::deviceOtatimesBean.isInitialized) deviceOtatimesBean = DeviceOtatimesBean()
        if (!state) {
            val code = data.substring(8, 12)
            showToasta("error,code：$code")
            if (getLoadingDialog().isShowing) {
                getLoadingDialog().dismiss()
                getMHandler().removeCallbacks(OTARetryRunnable)
            }
            sendDataType = SEND_TYPE_DEFAULT
            if (!BMSUpFail.isShowing) BMSUpFail.show()
            //第一次
            if (deviceOtatimesBean.adatatime == null) {
                // The first failure stores the current time and a count of 1 as JSON under the
                // iotId.
                deviceOtatimesBean.sn = HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId
                deviceOtatimesBean.adatatime = System.currentTimeMillis().toString()
                deviceOtatimesBean.timces = 1
                DemoApplication.getInstance().saveValueBySharedPreferences(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId, Gson().toJson(deviceOtatimesBean))
            } else {
                //过30分钟了，清除所有的记录
                if ((System.currentTimeMillis() - deviceOtatimesBean.adatatime.toLong()) > 1000 * 60 * 30) {
                    // A failure more than 30 minutes after the first one clears the stored JSON
                    // and leaves the in-memory bean as it was.
                    DemoApplication.getInstance().saveValueBySharedPreferences(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId, "")
                } else {
                    //没过30分钟，检查次数
                    deviceOtatimesBean.timces = deviceOtatimesBean.timces + 1
                    //第5次时记录时间
                    if (deviceOtatimesBean.timces == 5) {
                        // Within 30 minutes the count rises by one; at exactly 5 the time is
                        // stored under iotId + "//time", which getSecurityCode2 uses for its
                        // two-minute wait once the count exceeds 5.
                        DemoApplication.getInstance().saveValueBySharedPreferences(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId + "//time", System.currentTimeMillis().toString())
                    }
                    DemoApplication.getInstance().saveValueBySharedPreferences(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId, Gson().toJson(deviceOtatimesBean))
                }
            }
            upgradetimce += 1
            BMSOTAResult(false, "")
        } else {
            upgradetimce = 0// 成功了清0
            DemoApplication.getInstance().saveValueBySharedPreferences(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId, "")
        }
        return state
    }


    //主动上报设备信息
    fun sendSaveThing() {
        // Runs only for a device that has a map entry and an SN accepted by Utils.SNCodeCheck, and
        // stops after the first success. The isvpop argument is 2 for one fixed product key and 1
        // for every other key.
        if (sended) return
        if (DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId] == null) return
        if (!Utils.SNCodeCheck(DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId]!!.SNCode)) return

        val isvpop = if (HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.productKey.equals("a1tL1peZPEG", ignoreCase = true)) {
            2
        } else {
            1
        }

        HttpHelper.getInstance().SaveThing(
            DemoApplication.getInstance().getLanguage(),
            HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.nickName,
            DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId]!!.SNCode,
            "",
            DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId]!!.strVersionByApplication,
            DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId]!!.strVersionByMCU,
            DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId]!!.strVersionByMachine,
            DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId]!!.strProductionTime,
            "",
            isvpop,
            "",
            "",
            DemoApplication.getInstance().ispuredevice,
            object : HttpHelper.HttpCallBack {
                override fun onSuccess(iCode: Int, strResultInfo: Any) {
                    Log.e("TAG", "onSuccess: 主动上报基本信息成功")
                    sended = true
                }

                override fun onError(iCode: Int, strErrorInfo: String?) {
                    showToasta(strErrorInfo.toString())
                }
            })
    }

    //上传设备运行信息，3分钟内只上传一次
    fun sendSaveThingInfo() {
        // Uploads the whole DeviceWorkInfo under the SN at most once per three minutes: after an
        // upload at time T, any call before T + 180 s returns early. timeStamp moves before the
        // request, so a failed upload also waits the full period.
        if (DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId] == null) return
        if (!Utils.SNCodeCheck(DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId]!!.SNCode)) return
        val currTime = System.currentTimeMillis()
        if ((currTime - timeStamp) < 1000 * 60 * 3) return
        timeStamp = currTime
        HttpHelper.getInstance().SaveThingInfo(DemoApplication.getInstance().getLanguage(),
            DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId]!!.SNCode,
            DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId],
            DemoApplication.getInstance().ispuredevice,
            object : HttpHelper.HttpCallBack {
                override fun onSuccess(iCode: Int, strResultInfo: Any) {

                }

                override fun onError(iCode: Int, strErrorInfo: String?) {
                    showToasta(strErrorInfo.toString())
                }
            })
    }

    /**
     * 弹出输入邮箱的窗口，发送xlsx文件
     */
    fun sendEmailWindow() {
        // The address typed into the dialog is passed to sendXlsxFile.
        sendEmailWindowHint = SendEmailWindowHint(this, R.style.dialog_style,
            getString(R.string.fason_youxiang),
            object : SendEmailWindowHint.PeriodListener {
                override fun refreshListener(time: String) {
                    sendXlsxFile(time)
                }
            })
        if (sendEmailWindowHint!!.isShowing) return
        sendEmailWindowHint!!.show()
    }


    /**
     * Builds a one-row workbook in cacheDir named after the shebei_shuju_jilu string, with 24
     * header keys matched by position to the 24 values from getDataList, and mails it to the given
     * address. A new column has to go at the same position in both lists.
     */
    fun sendXlsxFile(mail: String?) {
        SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(Date())
        var xlsxName=R.string.shebei_shuju_jilu
        var path: String = cacheDir.getPath()
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        var name: String ="/"+getString(xlsxName)+".xlsx"
        val key = arrayOf("DeviceName", getString(R.string.zong_ya), getString(R.string.dianliu_shuju), "SOC", getString(R.string.zuigao_danti_dianya), getString(R.string.zuidi_danti_dianya), getString(R.string.zuigao_danti_wendu), getString(R.string.zuidi_danti_wendu), getString(R.string.chongfang_dian_zhuangtai),
                getString(R.string.eding_ronglian), getString(R.string.dianchi_shengyu_ronglian), getString(R.string.dianchi_shulian), getString(R.string.dianchi_wendu_chuangan_qi_shulian), getString(R.string.dianchi_shiyon_xunhuan), getString(R.string.junhen_zhuangtai), getString(R.string.chondian_mos_zhuangtai), getString(R.string.fangdian_mos_zhuangtai), getString(R.string.ya_cha2),
                getString(R.string.gong_lv2), getString(R.string.shengyu_licheng), getString(R.string.junhen_dianliu), getString(R.string.dangti_dianchi_dianya), getString(R.string.dangti_dianchi_wendu), getString(R.string.guzhang_xinxi2))

        var title = getString(R.string.shishi_shuju_xiangqing)
        var excelAddress = path+name
        ExcelUtil.initExcel(excelAddress, null, null, title, key, true)
        ExcelUtil.writeObjListToExcel2(getDataList(),excelAddress,this,0)

        /**發送EMAIL是從這裡開始 */
        val file1 = File(path + "/" + name)
        HttpHelper.getInstance().sendEmailFile(DemoApplication.getInstance().language,this,
                        DemoApplication.getInstance().getString(R.string.shebei_shuju),
                        DemoApplication.getInstance().getString(R.string.shebei_shuju_chakan_fujian),
                        mail,mail,name.substring(1),DemoApplication.getInstance().ispuredevice, file1)
    }

    /**
     * Builds the row for sendXlsxFile from the current device's map entry, in header order; the
     * fault column reuses alarmInfoList from the last screen refresh.
     */
    private fun getDataList(): List<String> {
        val list: MutableList<String> = ArrayList()
        val deviceWorkMap = DataAnalysisHelper.getDeviceStateMap()
        val curDevice = HomeFragment.getInstance().nowCkDeviceInfoBean!!
        val deviceWorkInfo = deviceWorkMap[curDevice.iotId]
        val nickName = HomeFragment.getInstance().nowCkDeviceInfoBean!!.nickName
        list.add(nickName)
        list.add(String.format(Locale.ENGLISH, "%.1f", deviceWorkInfo!!.contentByteArrayByReadRun[40].toDouble() * 0.1) + "V")
        var sum_of_I = (deviceWorkInfo.contentByteArrayByReadRun[41] as Int - 30000) * 0.1
        val actualV1 = String.format(Locale.ENGLISH, "%.2f", deviceWorkInfo.contentByteArrayByReadSet[12].toFloat() * 0.001f)
        val actualV2 = String.format(Locale.ENGLISH, "%.2f", deviceWorkInfo.contentByteArrayByReadSet[14].toFloat() * 0.001f)

        // The two settings voltages (12 and 14, as on screen) are compared as strings rounded to
        // two decimals. A pair of 3.71 and 2.71 scales the current by 3.472, a pair of 3.72 and
        // 2.72 scales it by 3.37, and any other pair leaves it unscaled.
        if (actualV1 == ("3.71") && actualV2 == ("2.71")) {
            sum_of_I = sum_of_I * 3.472
        } else if (actualV1 == ("3.72") && actualV2 == ("2.72")) {
            sum_of_I = sum_of_I * 3.37
        }
        list.add(String.format(Locale.ENGLISH, "%.1f", sum_of_I) + "A")
        // SOC gets the same tenths scaling as the gauge, so a raw 856 is written as the
        // MiscUtil.getSOCData result for 85.6.
        list.add(MiscUtil.getSOCData(deviceWorkInfo.contentByteArrayByReadRun[42].toFloat() * 0.1f).toString() + "%")
        list.add(String.format(Locale.ENGLISH, "%.3f", deviceWorkInfo.contentByteArrayByReadRun[43]!! as Int / 1000f) + "V")
        list.add(String.format(Locale.ENGLISH, "%.3f", deviceWorkInfo.contentByteArrayByReadRun[44]!! as Int / 1000f) + "V")
        list.add((deviceWorkInfo.contentByteArrayByReadRun[45] as Int - 40).toString() + "℃")
        list.add((deviceWorkInfo.contentByteArrayByReadRun[46] as Int - 40).toString() + "℃")
        val chargeStatus = deviceWorkInfo.contentByteArrayByReadRun[47] as Int?
        list.add(
                when (chargeStatus) {
                    0 -> getString(R.string.jingzhi)
                    1 -> getString(R.string.chongdian)
                    2 -> getString(R.string.fangdian)
                    else -> {
                        ""
                    }
                })

        // Capacity is in tenths, and only a raw value of 655350, which is 65535 after dividing, is
        // written as "--".
        val availableCapacity = deviceWorkInfo.contentByteArrayByReadSet[0] / 10f
        if (availableCapacity.toDouble() == 65535.0) {
            list.add("--")
        } else {
            list.add(String.format(Locale.ENGLISH, "%.1f", deviceWorkInfo.contentByteArrayByReadSet[0] / 10f) + "AH")
        }
        list.add(String.format(Locale.ENGLISH, "%.1f", deviceWorkInfo.contentByteArrayByReadRun[48].toFloat() * 0.1) + "AH")
        list.add("" + deviceWorkInfo.contentByteArrayByReadRun[49].toString())
        var tmpNum = deviceWorkInfo.contentByteArrayByReadRun[50] as Int
        if (tmpNum > 8) tmpNum = 8
        list.add("" + tmpNum.toString())
        list.add("" + deviceWorkInfo.contentByteArrayByReadRun[51].toString())
        list.add(when (deviceWorkInfo.contentByteArrayByReadRun[52] as Int?) {
                    0 -> getString(R.string.guangbi)
                    1 -> getString(R.string.kaiqi)
                    else -> {
                        ""
                    }
                })
        list.add(when (deviceWorkInfo.contentByteArrayByReadRun[53] as Int?) {
                    0 -> getString(R.string.guangbi)
                    1 -> getString(R.string.kaiqi)
                    else -> {
                        ""
                    }
                })
        list.add(when (deviceWorkInfo.contentByteArrayByReadRun[54] as Int?) {
                    0 -> getString(R.string.guangbi)
                    1 -> getString(R.string.kaiqi)
                    else -> {
                        ""
                    }
                })

        list.add("" + String.format(Locale.ENGLISH, "%.3f", deviceWorkInfo.contentByteArrayByReadRun[56]!! as Int / 1000f) + "V")
        list.add("" + String.format(Locale.ENGLISH, "%.3f", deviceWorkInfo.contentByteArrayByReadRun[57]!! as Int / 1000f) + "KW")

        // The mileage hex is read in tenths: "04D2" = 1234 gives 123.400KM. An empty string writes
        // "0" for both the mileage and the balance current.
        if(!deviceWorkInfo.strLiChengHex.equals("", true)){
            list.add("" + String.format(Locale.ENGLISH, "%.3f", deviceWorkInfo.strLiChengHex.toInt(radix = 16) / 10f) + "KM", )
            list.add("" + deviceWorkInfo.fJunHengDianLiu + "A")
        }else{
            list.add("0")
            list.add("0")
        }
        // Cell voltages are joined with " , " and the last two characters cut off, so "3.301V ,
        // 3.302V , " becomes "3.301V , 3.302V " with a trailing space; with no cells the column is
        // empty.
        var cellVoltages = ""
        for (i in 0 until deviceWorkInfo.contentByteArrayByReadRun[49]) {
            if (deviceWorkInfo.batteryVArray.size > i) {
                cellVoltages += deviceWorkInfo.batteryVArray[i] as String + " , "
            } else {
                cellVoltages += "0.00V , "
            }
        }
        if (cellVoltages.length > 2) {
            cellVoltages = cellVoltages.substring(0, cellVoltages.length - 2)
            list.add(cellVoltages)
        } else {
            list.add("")
        }

        var cellTemps = ""
        // Temperatures use the same count as the screen, capped at 8, and batteryTemperArray must
        // hold that many entries.
        for (i in 0 until tmpNum) {
            cellTemps += deviceWorkInfo.batteryTemperArray[i] as String + " , "
        }
        if (cellTemps.length > 2) {
            cellTemps = cellTemps.substring(0, cellTemps.length - 2)
            list.add(cellTemps)
        } else {
            list.add("")
        }
        // Fault information
        var alarmInfoStr = ""
        alarmInfoList.run {
            for (i in 0 until this.size) {
                alarmInfoStr += (this[i] + " , ")
            }
        }
        if (alarmInfoStr.length > 2) {
            alarmInfoStr =
                    alarmInfoStr.substring(0, alarmInfoStr.length - 2)

            list.add(alarmInfoStr)
        } else {

            list.add("")
        }

        return list
    }


    /**
     * Undoes onCreate: the receiver, the posted tasks, the shared timer and the OTA timeout all
     * stop, and EventBus releases this screen. An SN longer than one character in the device map
     * is cleared, so other readers of the map see an empty SN afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(broadcastReceiver)
        mHandler.removeCallbacks(historyTimeOut)
        mHandler.removeCallbacks(this.OTARetryRunnable)
        mHandler.removeCallbacks(checkOTAStateRunnable)
        timer.cancel()
        areaCountDownWindow.dismiss()
        if (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance!!.nowCkDeviceInfoBean!!.iotId) != null) {
            if (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance!!.nowCkDeviceInfoBean!!.iotId)!!
                    .SNCode.length > 1
            ) {
                DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance!!.nowCkDeviceInfoBean!!.iotId)!!
                    .SNCode = ""
            }
        }
        startOTATimeOut(false)
        EventBus.getDefault().unregister(this)
        mHandler.removeCallbacks(getchisgmosrunnable)
    }

    /**
     * Decides what the upgrade buttons open. true, from the unfinished-upgrade hint, opens code
     * entry at once. Otherwise the upgrade is refused with ProhibitOtaDailog when an under-voltage
     * alarm text is listed or the current value is positive. After that, more than five recent
     * failures with a stored time under 120 s ago show ChaochutixingDailog with the seconds left,
     * and every other case opens code entry leading to getFirmwareInfo2.
     */
    fun getSecurityCode2(isweiwanchengshegnji: Boolean) {
        if (isweiwanchengshegnji) {
            areaSecurityCodeWindow2 = AreaSecurityCodeWindow(
                mContext,
                R.style.dialog_style,
                object : AreaSecurityCodeWindow.PeriodListener {
                    override fun cancelListener() {
                    }

                    override fun refreshListener(code: String) {
                        getFirmwareInfo2(code)
                    }
                },
                getString(R.string.shuru_anquan_gujian)
            )
            if (!areaSecurityCodeWindow2.isShowing()) {
                areaSecurityCodeWindow2.show()
            }
            return
        }
        // 电池电压，单位 0.1V，偏移 30000
        val Voltage: Double =
            (((DataAnalysisHelper.deviceStateMap[HomeFragment.instance!!.nowCkDeviceInfoBean!!.iotId] as DeviceWorkInfo).contentByteArrayByReadRun[41] - 30000) * 0.1).toDouble()
        // Voltage uses the same formula as the current shown on screen, so a raw 30125 gives 12.5
        // and blocks the upgrade. Alarm texts are matched as exact localized strings.
        if (alarmInfoList.size > 0) {
            if (alarmInfoList.contains(mContext.getString(R.string.alarm_dianya_guodi1)) ||
                alarmInfoList.contains(mContext.getString(R.string.alarm_dianya_guodi2)) ||


                alarmInfoList.contains(mContext.getString(R.string.alarm_zongya_guodi1)) ||
                alarmInfoList.contains(mContext.getString(R.string.alarm_zongya_guodi2)) || (Voltage > 0)
            ) {
                prohibitOtaDailog = ProhibitOtaDailog(mContext)
                prohibitOtaDailog.show()
            } else {
                if (deviceOtatimesBean == null) {
                    areaSecurityCodeWindow2 = AreaSecurityCodeWindow(
                        mContext,
                        R.style.dialog_style,
                        object : AreaSecurityCodeWindow.PeriodListener {
                            override fun cancelListener() {
                            }

                            override fun refreshListener(code: String) {
                                getFirmwareInfo2(code)
                            }
                        },
                        getString(R.string.shuru_anquan_gujian)
                    )
                    if (!areaSecurityCodeWindow2.isShowing()) {
                        areaSecurityCodeWindow2.show()
                    }
                } else {
                    // The wait counts from the time stored at the fifth failure: stored 30 s ago
                    // leaves 90 s. At 120 s or more, code entry opens and keeps the code in
                    // safetyCode. The stored time must be a number, since toLong throws on
                    // anything else.
                    if (deviceOtatimesBean.timces > 5) {
                        val mValueString: String =
                            DemoApplication.getInstance()
                                .getValueBySharedPreferences(HomeFragment.instance!!.nowCkDeviceInfoBean!!.iotId + "//time")
                        val time =
                            (System.currentTimeMillis() - mValueString.toLong()) / 1000
                        if (time < 120) {
                            chaochutixing = ChaochutixingDailog(
                                mContext,
                                String.format(
                                    mContext.resources.getString(R.string.shengjichaochutixing),
                                    120 - ((System.currentTimeMillis() - mValueString.toLong()) / 1000)
                                )
                            )
                            chaochutixing.show()
                        } else {
                            areaSecurityCodeWindow = AreaSecurityCodeWindow(
                                mContext,
                                R.style.dialog_style,
                                object : AreaSecurityCodeWindow.PeriodListener {
                                    override fun cancelListener() {
                                    }

                                    override fun refreshListener(code: String) {
                                        getFirmwareInfo2(code)
                                        safetyCode = code
                                    }
                                },
                                getString(R.string.shuru_anquan_gujian)
                            )
                            if (!areaSecurityCodeWindow.isShowing()) {
                                areaSecurityCodeWindow.show()
                            }
                        }


                        Log.e(
                            "getSecurityCode",
                            "getSecurityCode: ++++++" + (System.currentTimeMillis() - mValueString.toLong()) / 1000
                        )
                    } else {
                        areaSecurityCodeWindow2 = AreaSecurityCodeWindow(
                            mContext,
                            R.style.dialog_style,
                            object : AreaSecurityCodeWindow.PeriodListener {
                                override fun cancelListener() {
                                }

                                override fun refreshListener(code: String) {
                                    getFirmwareInfo2(code)
                                }
                            },
                            getString(R.string.shuru_anquan_gujian)
                        )
                        if (!areaSecurityCodeWindow2.isShowing()) {
                            areaSecurityCodeWindow2.show()
                        }
                    }
                }
            }
        } else {
            if ((Voltage > 0)) {
                prohibitOtaDailog = ProhibitOtaDailog(mContext)
                prohibitOtaDailog.show()
            } else {
                if (deviceOtatimesBean == null) {
                    areaSecurityCodeWindow2 = AreaSecurityCodeWindow(
                        mContext,
                        R.style.dialog_style,
                        object : AreaSecurityCodeWindow.PeriodListener {
                            override fun cancelListener() {
                            }

                            override fun refreshListener(code: String) {
                                getFirmwareInfo2(code)
                            }
                        },
                        getString(R.string.shuru_anquan_gujian)
                    )
                    if (!areaSecurityCodeWindow2.isShowing()) {
                        areaSecurityCodeWindow2.show()
                    }
                } else {
                    // Same wait as in the alarm branch above: more than five failures and a stored
                    // time under 120 s ago show the remaining seconds, and otherwise code entry
                    // opens.
                    if (deviceOtatimesBean.timces > 5) {
                        val mValueString: String =
                            DemoApplication.getInstance()
                                .getValueBySharedPreferences(HomeFragment.instance!!.nowCkDeviceInfoBean!!.iotId + "//time")
                        val time =
                            (System.currentTimeMillis() - mValueString.toLong()) / 1000
                        if (time < 120) {
                            chaochutixing = ChaochutixingDailog(
                                mContext,
                                String.format(
                                    mContext.resources.getString(R.string.shengjichaochutixing),
                                    120 - ((System.currentTimeMillis() - mValueString.toLong()) / 1000)
                                )
                            )
                            chaochutixing.show()
                        } else {
                            areaSecurityCodeWindow = AreaSecurityCodeWindow(
                                mContext,
                                R.style.dialog_style,
                                object : AreaSecurityCodeWindow.PeriodListener {
                                    override fun cancelListener() {
                                    }

                                    override fun refreshListener(code: String) {
                                        getFirmwareInfo2(code)
                                        safetyCode = code
                                    }
                                },
                                getString(R.string.shuru_anquan_gujian)
                            )
                            if (!areaSecurityCodeWindow.isShowing()) {
                                areaSecurityCodeWindow.show()
                            }
                        }


                        Log.e(
                            "getSecurityCode",
                            "getSecurityCode: ++++++" + (System.currentTimeMillis() - mValueString.toLong()) / 1000
                        )
                    } else {
                        areaSecurityCodeWindow2 = AreaSecurityCodeWindow(
                            mContext,
                            R.style.dialog_style,
                            object : AreaSecurityCodeWindow.PeriodListener {
                                override fun cancelListener() {
                                }

                                override fun refreshListener(code: String) {
                                    getFirmwareInfo2(code)
                                }
                            },
                            getString(R.string.shuru_anquan_gujian)
                        )
                        if (!areaSecurityCodeWindow2.isShowing()) {
                            areaSecurityCodeWindow2.show()
                        }
                    }
                }
            }
        }
    }


    /**
     * Created in onCreate; the firmware-info, sync and progress paths use it with !!, so they rely
     * on onCreate having run.
     */
    var loading: LoadingDialog? =null

    /**
     * Shows loading with the qing_shaohou text and asks for firmware by the entered code, with the
     * two extra fields left empty; FirmwareInfoCallback handles the answer.
     */
    private fun getFirmwareInfo2(strCode:String) {
        loading!!.showAndMsg(getString(R.string.qing_shaohou))
        HttpHelperByUser.getInstance().getFirmwareInfoByValue(
                DemoApplication.getInstance().language,this, strCode, "",
                "",
               FirmwareInfoCallback(this)
        )
    }
    /**
     * Exposes the shared timer that the timeupdate tasks run on.
     */
    fun getTimer(): Timer {
        return timer
    }


    /**
     * Schedules sendSaveThingInfo at once and then every 3000 ms on the shared timer. Each call
     * adds one more task, and none is removed until onDestroy cancels the timer.
     */
    fun timeupdate() {

        timer.schedule(object : TimerTask() {
            override fun run() {
                sendSaveThingInfo()
            }
        }, 0, 3000)
    }

    /**
     * On confirm, holds the main activity's wake lock, stops its send timer, starts the
     * three-minute timeout, requests the sync with dataBean and shows loading. Progress then
     * arrives as 65522 messages in onReceiveMessageInfo, and on success or failure
     * updateGradeState restarts the send timer.
     */
    fun sureUpgradeByNow(versions: String, size: String,dataBean: ResultFirmwareInfo.DataBean) {



        areaWIFIFirmwareWindow = AreaWIFIFirmwareWindow(mContext,
                R.style.dialog_style,
                versions, size,
                object : AreaWIFIFirmwareWindow.PeriodListener {
                    override fun refreshListener() {
                        WIFIMainControlActivity.instance!!.wakeLock!!.acquire()
                        WIFIMainControlActivity.instance!!.startSendTimer(false)
                        startOTATimeOut(true)
                        DemoApplication.getInstance().RequestSyncDataByIotId(HomeFragment.instance!!.nowCkDeviceInfoBean!!.iotId,dataBean)
                        loading!!.show()
                    }

                    override fun cancelListener() {


                    }
                }
        )

        areaWIFIFirmwareWindow.show()
    }

    /**
     * on 表示这个方法是订阅者 订阅关键字
     * Subscribe 注解  processed 实际收到的对象
     * threadMode = ThreadMode.ASYNC 表示在子线程执行  MAIN主线程执行
     *
     * @param wifiMessageInfo
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMessageInfo(wifiMessageInfo: WIFIMessageInfo) {



        // Runs on the main thread and ignores messages for other iotIds. 65522 carries an
        // OTAReportInfo for updateGradeState. 62976 shows a progress message for iParam 1 and the
        // unfinished-upgrade hint for 3 or 4, then sends the 0F05 query whatever iParam is. 20752
        // checks characters 8–9 of the payload text for "55".
        wifiMessageInfo.apply {
            if (!strIotID.equals(HomeFragment.instance!!.nowCkDeviceInfoBean!!.iotId)) return
            when (iCode) {


                65522 -> {
                    val otaReportInfo = objects as OTAReportInfo
                    updateGradeState(otaReportInfo)
                }
                62976  -> {

                    when(iParam){
                        1 -> {
                            loading!!.showAndMsg(getString(R.string.shengjizhongtishi))
                        }
                        3,4 -> {  if (!checkBMSOTAWindowHint.isShowing)  checkBMSOTAWindowHint.show()}
                    }
                        val topsend = CreateCtrDataHelper.getBinOTAData("0F05", "0002", "00000000")
                    DemoApplication.getInstance().StartSendDataByIotIdTimeOut(HomeFragment.instance!!.nowCkDeviceInfoBean!!.iotId, topsend,
                            HomeFragment.instance!!.nowCkDeviceInfoBean!!.isaliyundevide,
                            HomeFragment.instance!!.nowCkDeviceInfoBean!!.deviceName,
                            HomeFragment.instance!!.nowCkDeviceInfoBean!!.productKey)
                    // The main control send timer restarts 2 s later, once the 0F05 packet has been
                    // handed off, without holding the main thread (this subscriber uses
                    // ThreadMode.MAIN).
                    mHandler.postDelayed({ WIFIMainControlActivity.instance?.startSendTimer(true) }, 2000)
                }
                20752 -> {
                    val faultinfo = objects.toString()
                    val faulnow = faultinfo.substring(8, 10)

                    if (faulnow.equals("55")){
                        if (firsttag ==  0&&!checkBMSOTAWindowHint.isShowing) checkBMSOTAWindowHint.show()
                        firsttag = 1
                    }
                }
            }
        }


    }

    /**
     * Cancels the current timer on every call; true then schedules StartOTATimeOutTask on a fresh
     * Timer. Reports at 0 s and 100 s move the deadline to 280 s.
     */
    private fun startOTATimeOut(isStart: Boolean) {
        otaTimer.cancel()
        if (isStart) {
            otaTimer = Timer()
            // The timeout task runs once lTimeOut (three minutes) passes with no new progress.
            otaTimer.schedule(StartOTATimeOutTask(this), lTimeOut)
        }
    }
    /**
     * upgrade_state 0 and 1 restart the timeout and show the preparing text or the step
     * percentage, e.g. step 40 ends in "：40%". 2 and 3/4 stop the timeout, dismiss loading, show a
     * success toast or a failure toast with desc, and restart the main send timer. Any other state
     * changes nothing.
     */
    fun updateGradeState(otaReportInfo: OTAReportInfo) {
        val upgrade_state = otaReportInfo.upgrade_state
        val step = otaReportInfo.step
        when (upgrade_state) {
            0 -> {
                startOTATimeOut(true)
                loading!!.showAndMsg(getString(R.string.zhunbeishengji))
            }
            1 -> {
                startOTATimeOut(true)
                loading!!.showAndMsg(getString(R.string.shengjizhongtishi) + "：" + step + "%")
            }
            2 -> {
                startOTATimeOut(false)
                if (loading!!.isShowing) {
                    loading!!.dismiss()
                }
                val string = getString(R.string.shengjichenggongtishi)

                showToasta(string)
                WIFIMainControlActivity.instance!!.startSendTimer(true)
            }
            3, 4 -> {
                startOTATimeOut(false)
                if (loading!!.isShowing) {
                    loading!!.dismiss()
                }
                showToasta(getString(R.string.shengjishibaitishi)+otaReportInfo.desc)
                WIFIMainControlActivity.instance!!.startSendTimer(true)
            }

        }
    }


    /**
     * Requests the discharge MOS state for the current SN; the result is only logged and errors
     * are dropped. The map entry must exist, because it is cast without a null check.
     */
    fun getchosgingmos(){


        HttpHelper.getInstance().getdischargemos(
                DemoApplication.getInstance().language,
                (DataAnalysisHelper.getDeviceStateMap()[HomeFragment.instance!!.nowCkDeviceInfoBean!!.iotId]as DeviceWorkInfo).SNCode
                ,DemoApplication.getInstance().ispuredevice,object :HttpHelper.HttpCallBack{
                    override fun onSuccess(auCode: Int, obj: Any?) {

                        Log.e("TAG", "onSuccess: 获取放电mos状态同步"+obj )
                    }

                    override fun onError(iErrorCode: Int, strErrorInfo: String) {

                    }

                }

        )
    }
}
