package bluetooth.wifiActivity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import bluetooth.circleprogress.utils.MiscUtil
import bluetooth.otaHelp.GetOTAAddrThread
import bluetooth.otaHelp.SendOTAFileThread
import bluetooth.otaHelp.WriterOperation
import bluetooth.view.AreaAddWindowHint
import bluetooth.view.AreaCountDownWindow
import bluetooth.view.AreaSecurityCodeWindow
import bluetooth.view.CustomSpinner
import bluetooth.view.SendEmailWindowHint
import butterknife.BindView
import butterknife.OnClick

import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.DataAnalysisHelper
import com.inuker.bluetooth.data.DeviceWorkInfo

import java.io.File
import java.lang.reflect.Method

import org.greenrobot.eventbus.EventBus

import alterio.BaseActivity
import alterio.HomeFragment
import alterio.data.ResultFirmwareInfo
import alterio.http.HttpHelperByUser
import alterio.myView.AreaDownloadFirmwareWindow

@SuppressLint("SetTextI18n")
class WIFISetValueActivity : BaseActivity() {
    @BindView(R.id.ivLeft)
    var ivLeft: ImageView? = null
    @BindView(R.id.center_name)
    var centerName: TextView? = null
    @BindView(R.id.ivRefresh)
    var ivRefresh: ImageView? = null
    @BindView(R.id.rlRefresh)
    var rlRefresh: RelativeLayout? = null
    @BindView(R.id.tv_navi_right)
    var tvNaviRight: TextView? = null
    @BindView(R.id.ll_toolbar_content)
    var llToolbarContent: LinearLayout? = null
    @BindView(R.id.rl_function_back)
    var rlFunctionBack: RelativeLayout? = null
    @BindView(R.id.ll_title_top)
    var llTitleTop: LinearLayout? = null
    val TAG = WIFISetValueActivity::class.java.simpleName

    @BindView(R.id.btnSetValue)
    var btnSetValue: Button? = null
    @BindView(R.id.etPeriod)
    var etPeriod: EditText? = null

    var lowBatteryLifetime = 0  //低电保护超时时间
    var timeOutTime = 0  //BLT超时时间
    lateinit var view5: View
    lateinit var areaAddWindowHint2: AreaAddWindowHint
    private var sendLocation = 0  //记录发送的设置
    private var sendValue = 0  //记录发送给数据
    var D7SendSum = 0
    var otaFlag = false
    private var writeReply = false

    var isSendOTAFile = false
    private lateinit var woperation: WriterOperation

    lateinit var areaSecurityCodeWindow: AreaSecurityCodeWindow

    lateinit var areaDownloadFirmwareWindow: AreaDownloadFirmwareWindow

    var getOTAAddrThread: GetOTAAddrThread? = null

    var sendOTAAddrThread: SendOTAFileThread? = null
    private lateinit var areaCountDownWindow: AreaCountDownWindow
    private val iStartLication = 0x80
    lateinit var proStatusBean2: DeviceWorkInfo

    private lateinit var broadcastReceiver: BroadcastReceiver

    val iUpdateLog = 2
    val iUpdateStop = 3
    val iRecvLog = 4
    val iSendFile = 5
    @SuppressLint("HandlerLeak")
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                iUpdateLog -> woperation.updateLog()
                // Once the transfer stops, isSendOTAFile is cleared so a new OTA send can be
                // started.
                iUpdateStop -> {
                    woperation.updateStop()
                    isSendOTAFile = false
                }
                iRecvLog -> woperation.recvLog()
                // arg1 carries the start address and arg2 the CRC size for the file transfer; if
                // reading them throws, the send is skipped and only logged.
                iSendFile -> {
                    val iStartAddr: Int
                    var crcSize = 0
                    try {
                        iStartAddr = msg.arg1
                        crcSize = msg.arg2
                    } catch (e: Exception) {
                        LogUtil.writeLog(TAG + "processMsg iRecvFile confuse", e.toString())
                        return
                    }
                    woperation.startSendFile(iStartAddr, crcSize)
                }
            }
        }
    }

    lateinit var OTASucceedHandler: Handler
    lateinit var OTASucceedRunnable: Runnable
    lateinit var historyTimeOut: Runnable
    lateinit var D7D8Runnable: Runnable
    lateinit var setOutTimeRunnable: Runnable
    lateinit var D7Runnable: Runnable
    lateinit var D8Runnable: Runnable

    //连接设备
    private val mDeviceName: String? = null
    //设备Mac地址
    private val mDeviceAddress: String? = null

    lateinit var timeRunnable: Runnable

    fun setWriteReply(writeReply: Boolean) {
        this.writeReply = writeReply
    }

    fun checkSetTheResult(startLocation: Int, endLocation: Int, location: String) {
        // A reply only counts when a setting is pending (sendLocation non-zero) and a write reply
        // has been flagged; the reply's register range must contain sendLocation or the result is
        // ignored and the timeout runnables keep running.
        if (sendLocation != 0 && writeReply) {
            if (startLocation <= sendLocation) {
                if (sendLocation <= endLocation) {
                    loadingDialog.dismiss()
                    if (location == "BROADCAST_WRITE_FORCESTART") {
                        Log.e(
                            TAG,
                            "checkSetTheResult: " + DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.forceStart
                        )
                        // For the force-start write, success is judged by the device state having
                        // forceStart back at 0, not by comparing sendValue.
                        if (DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.forceStart == 0) {
                            showToast(getString(R.string.shezhi_chenggong))
                        } else {
                            showToast(getString(R.string.chongxing_chaoshi))
                        }
                    } else if (location == "BROADCAST_BMS_ALI_DATA_80TOEF") {
                        val contentArray = DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet80toEF
                        // The byte array is indexed from register 0x80 (iStartLication), so a
                        // write to register 0x85 is checked against contentArray[5]; a
                        // sendLocation below 0x80 would give a negative index.
                        val contentByte = contentArray[sendLocation - iStartLication]

                        if (sendValue == contentByte) {
                            Log.e(TAG, "checkSetTheResult:    +++++++")
                            showToast(getString(R.string.shezhi_chenggong))
                        } else {
                            showToast(getString(R.string.chongxing_chaoshi))
                        }
                    }
                    // Register 209 is checked through the two spinners: success needs both the
                    // protocol type and the communication mode selections to equal the values the
                    // device reports.
                    if (sendLocation == 209) {
                        val spiProtocolType = view5.findViewById<CustomSpinner>(R.id.spiProtocolType)
                        if (spiProtocolType.selectedItemPosition == DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.strProtocolType) {
                            val spiCommunicationMode =
                                view5.findViewById<CustomSpinner>(R.id.spiCommunicationMode)
                            if (spiCommunicationMode.selectedItemPosition == DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.strCommunicationMode) {
                                showToast(getString(R.string.shezhi_chenggong))
                                Log.e(TAG, "checkSetTheResult:    -------")
                            } else {
                                showToast(getString(R.string.chongxing_chaoshi))
                            }
                        } else {
                            showToast(getString(R.string.chongxing_chaoshi))
                        }
                    }
                    // Both the set-timeout and the time runnable are cancelled only after a
                    // matching reply, so an unmatched reply leaves the timeout path to report
                    // failure.
                    handler.removeCallbacks(setOutTimeRunnable)

                    // Clearing sendLocation, sendValue and writeReply marks no setting as pending,
                    // so a later duplicate reply for the same range shows no second toast.
                    sendLocation = 0
                    sendValue = 0
                    writeReply = false
                    handler.removeCallbacks(timeRunnable)
                }
            }
        }
    }

    @OnClick(R.id.btnSetValue)
    fun onClickBtnSetValue() {
        // Setting values is only allowed when InitiativeCtr is 3; any other state makes the button
        // do nothing.
        if (DemoApplication.getInstance().InitiativeCtr != 3) {
            return
        }

        if (view5.findViewById<View?>(R.id.hintSetValue) != null) {
            val hintSetValue = view5.findViewById<TextView>(R.id.hintSetValue)
            hintSetValue.visibility = View.GONE
        }

        // The security code is reset before prompting so a code from an earlier attempt is never
        // reused for this request.
        if (isAllDataCorrect()) {
            safetyCode = ""
            getSecurityCode()
        }
    }

    fun sureCtrAction(iLocation: Int, iValue: Int, view: View?, strMsg: String?) {
        // The hint dialog is created once and reused; each call replaces its message and listener,
        // so only the most recent iLocation and iValue are acted on.
        if (!::areaAddWindowHint2.isInitialized) {
            areaAddWindowHint2 = AreaAddWindowHint(mContext, R.style.dialog_style)
        }
        areaAddWindowHint2.updateContent(strMsg)
        areaAddWindowHint2.setListener(object : AreaAddWindowHint.PeriodListener {
            override fun refreshListener(s: String?) {
                checkedPwd(iLocation, iValue, view!!)
                // Writing register 0xf0 also closes the main control screen after the write is
                // issued.
                if (iLocation == 0xf0) {
                    WIFIMainControlActivity.instance?.finish()
                }
            }
        })
        areaAddWindowHint2.show()
    }

    private fun startSendFile(iStartAddr: Int) {
        isSendOTAFile = true

        val path = MiscUtil.copyAssetGetFilePath("2118.bin", mContext)

        val file = File(path)
        //bin 文件控制
        sendOTAAddrThread =
            SendOTAFileThread(handler, woperation, HomeFragment.instance.nowCkDeviceInfoBean!!.iotId, file, iStartAddr, 500)
        sendOTAAddrThread!!.start()
    }

    private var sendEmailWindowHint: SendEmailWindowHint? = null

    fun sendEmailWindow() {
        // A new dialog is built on every call, so the isShowing check only ever sees the fresh
        // instance.
        sendEmailWindowHint =
            SendEmailWindowHint(this, R.style.dialog_style, getString(R.string.fason_youxiang), sendEmailWindowListener)

        if (sendEmailWindowHint!!.isShowing) {
            return
        }
        sendEmailWindowHint!!.show()
    }

    fun hideInputMethodManager(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver and EventBus are unregistered here, so they must have been registered in
        // this lifetime or these calls throw.
        unregisterReceiver(broadcastReceiver)
        OTASucceedHandler.removeCallbacks(OTASucceedRunnable)
        mHandler.removeCallbacks(historyTimeOut)
        mHandler.removeCallbacks(D7D8Runnable)
        EventBus.getDefault().unregister(this@WIFISetValueActivity)
        // The OTA threads are stopped by clearing isRun and interrupting them, so a thread blocked
        // in a wait also exits when the activity goes away.
        if (getOTAAddrThread != null) {
            getOTAAddrThread!!.isRun = false
            getOTAAddrThread!!.interrupt()
        }
        if (sendOTAAddrThread != null) {
            sendOTAAddrThread!!.isRun = false
            sendOTAAddrThread!!.interrupt()
        }
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }

        areaCountDownWindow!!.dismiss()
        handler.removeCallbacks(setOutTimeRunnable)

        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }

        handler.removeCallbacks(timeRunnable)
    }

    fun hideSpinnerDropDown(spinner: Spinner) {
        try {
            // Invoke the hidden onDetachedFromWindow to close the drop-down
            val popup: Method = Spinner::class.java.getDeclaredMethod("onDetachedFromWindow")
            popup.setAccessible(true)
            popup.invoke(spinner)
        } catch (e: Exception) {
            // Couldn't do it, no big deal
            e.printStackTrace()
        }
    }

    fun getSecurityCode() {
        areaSecurityCodeWindow =
            AreaSecurityCodeWindow(mContext, R.style.dialog_style, object : AreaSecurityCodeWindow.PeriodListener {
                override fun cancelListener() {

                }

                // The entered code is passed straight to the firmware query and also kept in
                // safetyCode for later use by this activity.
                override fun refreshListener(code: String) {
                    getFirmwareInfo(code)
                    safetyCode = code
                }
            }, getString(R.string.shuru_anquan_gujian))
        // The new dialog has just been created, so it is shown unless the constructor itself
        // showed it.
        if (!areaSecurityCodeWindow.isShowing) {
            areaSecurityCodeWindow!!.show()
        }
    }
    var safetyCode: String = ""

    private fun getFirmwareInfo(strCode: String) {
        loadingDialog.show()

        HttpHelperByUser.getInstance().getFirmwareInfoByValue(
            DemoApplication.getInstance().language,
            this,
            strCode,
            "",
            "",
            firmwareInfoCallback(this@WIFISetValueActivity)
        )
    }

    fun sureUpgradeByNow(strUpgradeMsg: String?, dataBean: ResultFirmwareInfo.DataBean?) {
        areaDownloadFirmwareWindow =
            AreaDownloadFirmwareWindow(this, R.style.ASlideDialog, strUpgradeMsg, object : AreaDownloadFirmwareWindow.PeriodListener{
                override fun refreshListener() {

                    // Confirming the dialog asks for a sync of the selected device with the chosen
                    // firmware entry; the toast only reports that the command was sent.
                    DemoApplication.getInstance().RequestSyncDataByIotId(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId, dataBean)
                    showToast("指令已发出")
                }

                override fun cancelListener() {

                }

            })
        areaDownloadFirmwareWindow.show()
    }
}
