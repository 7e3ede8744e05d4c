package bluetooth.NEWBLE

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.viewpager.widget.ViewPager
import bluetooth.circleprogress.utils.MiscUtil
import bluetooth.otaHelp.SendOTAFileThread
import bluetooth.otaHelp.WriterOperation
import bluetooth.view.AddMenuWindowDialog
import bluetooth.view.AreaAddWindowHint
import bluetooth.view.CheckPwdDialog
import bluetooth.view.SendEmailWindowHint

import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.CreateCtrDataHelper
import com.inuker.bluetooth.data.DataAnalysisHelper

import java.io.File

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import alterio.BaseActivity
import alterio.data.DianchileixingEvent

class SetValueActivity @SuppressLint("HandlerLeak")
constructor() : BaseActivity() {


    lateinit var broadcastReceiver: BroadcastReceiver

    internal var isSendOTAFile = false
    private lateinit var woperation: WriterOperation

    private var sendEmailWindowHint: SendEmailWindowHint? = null


    lateinit var areaAddWindowHint2: AreaAddWindowHint


    internal val iStartLication: Int

    val iUpdateLog: Int
    val iUpdateStop: Int
    val iRecvLog: Int
    val iSendFile: Int

    internal var sendOTAAddrThread: SendOTAFileThread? = null
    @SuppressLint("HandlerLeak")
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {

            }
        }
    }

    @SuppressLint("HandlerLeak")
    var OTASucceedHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {

            }
        }
    }

    lateinit var OTASucceedRunnable: Runnable


    lateinit var historyTimeOut: Runnable


    var sendLocation: Int = 0
    var sendValue: Int = 0

    var writeReply = false




    lateinit var D7Runnable: Runnable


    lateinit var D8Runnable: Runnable

    lateinit var D1D2Runnable: Runnable

    var D7SendSum: Int = 0

    /**
     * 设置项超时
     */
    lateinit var setOutTimeRunnable: Runnable

    /**
     * 设置完成后，延时1s执行
     */
    lateinit var timeRunnable: Runnable


    internal fun deviceSelectMenuyaoshi(view: View) {

        val dataList = ArrayList<String>()
        dataList.add(getString(R.string.jinzhi))
        dataList.add(getString(R.string.kong_fangdian_gen_xiumian))
        dataList.add(getString(R.string.kong_fangdian))
        dataList.add(getString(R.string.kong_chongdian_gen_fangdian))
        dataList.add(getString(R.string.kong_chongfangdian_gen_xiumian))


        val myOptionsPicker = AddMenuWindowDialog(getMContext(), R.style.dialog_style, dataList, getString(R.string.qing_xuanze_yaoshi_moshi))

        myOptionsPicker.setListener { number, strItem ->
            var iValue = 0x55
            when (number) {
                0-> {
                    iValue=0x55
                }
                1-> {
                    iValue=0xA5
                }
                2-> {
                    iValue=0x5A
                }
                3-> {
                    iValue=0xAA
                }
                4-> {
                    iValue=0xA6
                }

            }

            // The chosen mode is written to address 229 through the password check.
            checkedPwd(229, iValue,view)

        }

        myOptionsPicker.show()
    }

    /**
     * 操作是否进行密码验证
     * @param iLocation：写地址
     * @param iValue：写数据
     */
    @SuppressLint("InflateParams")
    private fun checkedPwd(iLocation: Int, iValue: Int, view: View) {

        // Once the password has been verified it is not asked for again and the write goes out at
        // once.
        if (MainControlActivity.getInstance().isCheckedPwd) {
            hideInputMethodManager(view)
            sendDataByValue(iLocation, iValue)
            return
        }
        val checkPwdDialog = CheckPwdDialog(getMContext(), R.style.dialog_style)
        var dataAnalysisBean = DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address)
        // This assumes a state entry already exists for the selected device; the !! throws if it
        // does not.
        checkPwdDialog.setOldPwd(dataAnalysisBean!!.strControlPwd)

        checkPwdDialog.setOnClickListener(CheckedPwdClickListener(this, view, iLocation, iValue))
        checkPwdDialog.show()


    }



    /**
     * 下发操作指令，开启定时器
     */
    internal fun sendDataByValue(iLocation: Int, iValue: Int) {
        // These values are stored so that checkSetTheResult can match the device's read-back
        // against this write.
        sendLocation = iLocation
        sendValue = iValue

        loadingDialog.showAndMsg(getString(R.string.qing_shaohou))
        // The 20 s timeout is posted before the data is sent; if no matching read-back arrives in
        // time, setOutTimeRunnable handles the failure.
        handler.postDelayed(setOutTimeRunnable, 20 * 1000.toLong())
        MainControlActivity.getInstance().startSendTimer(false)
        val byteArray = CreateCtrDataHelper.getWriteDataByLocNumber(iLocation, iValue)
        val connRegulate = ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]
        // Nothing is sent when no connection exists for the selected address, but the loading
        // dialog and timeout have already started.
        connRegulate?.startSendData(byteArray)

    }

    /**
     * 收到电池类型事件后切换到第二页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gettypeEventMessage(messageWrap: DianchileixingEvent) {
        val viewPager = findViewById<View>(R.id.viewPager) as ViewPager
        viewPager.currentItem = 1
    }

    /**
     * 判断设置结果
     */
    internal fun checkSetTheResult(startLocation: Int, endLocation: Int, location: String) {

        // A sendLocation of 0 means no write is pending; it is reset to 0 once a result is
        // handled, so later reads do not produce a second toast.
        if (sendLocation != 0) {
            val receiveValue: Int
            // The result is judged only after a write reply has been seen and only when the
            // pending address falls inside the block that was just read back.
            if (writeReply && startLocation <= sendLocation && sendLocation <= endLocation) {
                if (location == "BROADCAST_RECVPIPE_TYPE_SETINFO") {
                    var dataAnalysisBean = DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address)
                    // The offset turns the absolute write address into an index into the read-back
                    // block, so sendLocation must lie within the range starting at iStartLication
                    // or the lookup fails with an index error.
                    receiveValue = dataAnalysisBean!!.contentByteArrayByReadSet[sendLocation - iStartLication]
                    Log.e("checkSetTheResult", ":验证ef-ef $sendLocation///$receiveValue")
                } else if (location == "BROADCAST_READ_COMMUNICATION_MODE_PROTOCOL_TYPE") {
                    val commMode = String.format("%04X", DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address)!!.strCommunicationMode)
                    val protoType = String.format("%04X", DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address)!!.strProtocolType)

                    // When both fields read all F the pair is mapped to 65539 instead of being
                    // parsed, so that case is compared against that fixed value rather than
                    // 0xFFFFFFFF.
                    if ((commMode + protoType).equals("FFFFFFFF", ignoreCase = true)) {
                        receiveValue = 65539
                    } else {
                        // The four hex digits of the communication mode are followed by the four
                        // of the protocol type, e.g. 0001 and 0002 give 0x00010002 = 65538, which
                        // is then compared with sendValue.
                        receiveValue = Integer.parseInt(commMode + protoType, 16)
                    }
                    Log.e("checkSetTheResult", ":验证ef-ef+++++++ $sendLocation///$receiveValue")
                } else if (location == "BROADCAST_RECVPIPE_TYPE_QUERY_JUNHENG_SET") {
                    Log.e("checkSetTheResult", ":验证ef-ef --------$sendLocation///0")
                    // Address 205 maps to index 0 of this block, so sendLocation must be at least
                    // 205 here.
                    receiveValue = DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadSetCCtoD0[sendLocation - 204 - 1]
                } else if (location == "BROADCAST_READ_CALEFACTION") {
                    Log.e("checkSetTheResult", ":验证ef-ef *******$sendLocation///0")
                    // An empty string is treated as 0 so that parsing does not throw.
                    receiveValue = if (DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address)!!.strCalefaction != "") {
                        Integer.parseInt(DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address)!!.strCalefaction, 16)
                    } else {
                        0
                    }
                } else if (location == "BROADCAST_READ_BLE_DF_EF") {
                    // Address 224 maps to index 0 of this block, so sendLocation must be at least
                    // 224 here.
                    receiveValue = DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadSetDFtoEF[sendLocation - 223 - 1]
                    Log.e("checkSetTheResult", ":验证ef-ef ///////$sendValue///$receiveValue")
                } else {
                    receiveValue = 0
                }
                loadingDialog.dismiss()
                if (sendValue == receiveValue) {
                    showToast(getString(R.string.shezhi_chenggong))
                } else {
                    showToast(getString(R.string.chongxing_chaoshi))
                }

                // The timeout is cancelled and the pending state is cleared before timeRunnable is
                // rescheduled, so a late timeout cannot report on a write that is already settled.
                handler.removeCallbacks(setOutTimeRunnable)
                sendLocation = 0
                sendValue = 0
                writeReply = false
                // Any earlier timeRunnable is removed first so that only one follow-up runs, 1 s
                // after the most recent result.
                handler.removeCallbacks(timeRunnable)
                handler.postDelayed(timeRunnable, (1 * 1000).toLong())
            }

        }
    }

    internal fun sureCtrAction(iLocation: Int, iValue: Int, view: View, strMsg: String) {
        // The dialog is created once and reused, and its content and listener are replaced on
        // every call.
        if (!this::areaAddWindowHint2.isInitialized) {
            areaAddWindowHint2 = AreaAddWindowHint(getMContext(), R.style.dialog_style)
        }
        areaAddWindowHint2?.updateContent(strMsg)
        areaAddWindowHint2.setListener {
            checkedPwd(iLocation, iValue, view)
            // After a write to address 240 the main control screen is closed.
            if (iLocation == 240) {
                MainControlActivity.getInstance()?.finish()
            }
        }
        areaAddWindowHint2.show()
    }

    /**
     * 开启升级
     */
    private fun startSendFile(iStartAddr: Int) {
        isSendOTAFile = true


        val fileName = "2322.bin"


        val path = MiscUtil.copyAssetGetFilePath(fileName, getMContext())
        var file = File(path)
        sendOTAAddrThread = SendOTAFileThread(handler, woperation, DemoApplication.getInstance().nowSelectDevice.address, file, iStartAddr, 500)
        sendOTAAddrThread?.start()
    }


    fun sendEmailWindow() {
        this.sendEmailWindowHint = SendEmailWindowHint(this@SetValueActivity, R.style.dialog_style,
                getString(R.string.fason_youxiang), SendEmailWindowListener)

        // The dialog was just created, so this check applies only to that new instance.
        if (sendEmailWindowHint!!.isShowing) {
            return
        }

        sendEmailWindowHint!!.show()
    }

    /**
     * 隐藏键盘
     * @param view
     */
    fun hideInputMethodManager(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

}
