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

class LiveDataActivity : BaseActivity() {

    companion object {
        lateinit var liveDataActivity: LiveDataActivity

        fun getInstance(): LiveDataActivity {
            return liveDataActivity
        }
    }
    val TAG: String = LiveDataActivity.javaClass.simpleName

    lateinit var graidAdapter : DianChiNumberAdapter
    lateinit var graidTemperAdapter: TemperListAdapter
    lateinit var alarmListAdapter : AlarmListAdapter
    private var dcList = ArrayList<String>()
    private var temperList = ArrayList<String>()
    private var alarmInfoList = ArrayList<String>()
    lateinit var progressBar: FloatProgressBar
    lateinit var changedianchiTypeDailog: ChangedianchiTypeDailog
    lateinit var timer: Timer
    private var checkD7D8 = true
    private lateinit var areaCountDownWindow: AreaCountDownWindow
    private lateinit var sharedPreferences: SharedPreferences
    lateinit var prohibitOtaDailog:ProhibitOtaDailog

    lateinit var tvzuidawendu: TextView
    lateinit var tvzuixiaowendu : TextView

    private var sendEmailWindowHint: SendEmailWindowHint?=null
    lateinit var areaSecurityCodeWindow: AreaSecurityCodeWindow

    lateinit var chaochutixing:ChaochutixingDailog

    lateinit var firmwareInfoResult: FirmwareInfoResult
    private var areaDownloadFirmwareWindow: AreaDownloadFirmwareWindow ?= null
    private var testobject =""
    lateinit var checkBMSOTAWindowHint: AreaAddWindowHint
    lateinit var BMSUpFail: AreaAddWindowHint
    private var writeReply  = false
    private var otaFormweixinDailog: OtaFormweixinDailog? = null

    var sended  = false
    private var deviceOtatimesBean: DeviceOtatimesBean? = null
    private var sendValue = 0
    /**
     * 0 means the default state and 1 means the upgrade status is being queried.
     */
    private var  isCheckOTAOrder = 0 //查询OTA升级的标志位 0:默认状态  1：查询升级状态
    var chonglianhouchaxun  = false
    lateinit var tvshengyushijian: TextView
    var binFileSendNumber = 0 //二进制文件发送的计数
    var OTADataListRow  = 0 //读到升级文件的行数，从0开始算起
    private var upgradetimce = 0 //设备升级的时长
    private var retryResolutionFile = false //解析失败的文件是否要重启
    private var sendLocation = 0
    private var iSendNumber = 0
    //包序号，用于读取OTADataList中的某条指令 重新发送用的
    private var iSendUpgradeOverCount = 0
    //升级完成验证是否成功的次数
    private var timeStamp = 0L //当前时间戳
    private var dischostimeStamp = 0L
    private var loadprogress = 0
    /**
     * This count is reset to 0 each time a BMS OTA reply passes its checksum.
     */
    var retrySum = 0 //每一帧重试的次数
    private var iszhudongshegnjichaxun = false
    private var  isdantiqianya = false
    private var iszongtiqianya = false
    private var isshouwpage  = false
    private var yiChang: Int = 0
    private var SEND_TYPE_DEFAULT = 0
    private var bletag = 0
    private var tag = 0

    private var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // The rename and e-mail reply actions are checked before the MAC filter, since they
            // carry their own MAC extra or none.
            if (action.equals("BROADCAST_SEND_CHANGE_NAME", ignoreCase = true)) {
                val strMac = intent.getStringExtra("MAC")
                val isSuccess = intent.getBooleanExtra("STATE", false)
                // The new name is shown only when the rename succeeded for the currently selected
                // device.
                if (DemoApplication.getInstance().nowSelectDevice.address.equals(strMac,  ignoreCase = true)) {
                    if (isSuccess) {  //如果设备改名成功更新UI
                        findViewById<TextView>(R.id.tvBLEName).text = DemoApplication.getInstance().nowSelectDevice.nameLong
                    }
                }
            }
            if (action.equals("BROADCAST_SEND_E_MAIL_REPLY", ignoreCase = true)) {
                if (MainControlActivity.getInstance().isShowActivity) {
                    // A missing REPLY extra counts as success.
                    val isSuccess = intent.getBooleanExtra("REPLY", true)
                    if (isSuccess) {
                        showToast(getString(R.string.fasong_chenggong))
                    } else {
                        showToast(getString(R.string.fasong_shibai2))
                    }
                }
            }
            val mac = intent.getStringExtra("BLE_MAC")
            if (mac.equals(DemoApplication.getInstance().nowSelectDevice.address, ignoreCase = true)) {
                if (action.equals("BROADCAST_RECVPIPE_TYPE_RUNINFO", ignoreCase = true)) {
                    // Replies are ignored unless the main screen is showing view 1. The same guard
                    // protects the other UI-updating branches.
                    if (MainControlActivity.getInstance() == null || MainControlActivity.getInstance().nowShowViewNumber != 1) return

                    // A run-info reply cancels the pending OTA state check.
                    mHandler.removeCallbacks(checkOTAStateRunnable)
                    updateUIByData()

                    // The version fields are reset to "--" until the version reply fills them in.
                    findViewById<TextView>(R.id.tvDianChiNumber).text =
                        getString(R.string.dianchi_bianma) + "--"
                    findViewById<TextView>(R.id.tvAppVersion).text =
                        getString(R.string.ruanjian_banben) + "--"

                    //发送获取每一节电池的指令
                    val sendData: String =
                        CreateCtrDataHelper.getReadDataByLocNumber(169, 32)
                    val bleCombination =
                        ConnectTypeActivity.getInstance().bleCombination
                    var bluetoothRegulate = bleCombination[DemoApplication.getInstance().nowSelectDevice.address]
                    if (bluetoothRegulate != null) {
                        bluetoothRegulate.startSendData(sendData)
                    }
                } else if (action.equals("BROADCAST_RECVPIPE_TYPE_VERSION", ignoreCase = true)) {
                    if (MainControlActivity.getInstance() == null || MainControlActivity.getInstance().nowShowViewNumber != 1) return
                    findViewById<TextView>(R.id.tvDianChiNumber).text =
                        getString(R.string.dianchi_bianma) + DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.strVersionByMachine
                    findViewById<TextView>(R.id.tvAppVersion).text =
                        getString(R.string.ruanjian_banben) + DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.strVersionByApplication
                    findViewById<TextView>(R.id.tvyingjianbanben).text =
                        getString(R.string.yingjianbanben) + DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.strVersionByMCU
                    // Byte 49 of the run info is used as the cell count. The first 32 cell
                    // voltages are requested with (169, 32). Above 32 cells, the rest are read
                    // from 71, and the 201/3 read is sent after those arrive. Otherwise the 201/3
                    // read is sent right away.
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
                    val batteryCount: Int =
                        DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadRun[49] as Int
                    // Cells from index 32 up to the count come from lastBatteryVArray, shifted by
                    // 32. The adapter list must already hold batteryCount entries, or set()
                    // throws.
                    for (i in 32 until batteryCount) {
                        graidAdapter.getmDataList().set(
                            i,
                            DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.lastBatteryVArray[i - 32]
                        )
                    }

                    graidAdapter.notifyDataSetChanged()

                    // This is the same 201/3 read the version branch sends when there are 32 cells
                    // or fewer, so both paths end in the same request.
                    val sendData: String = CreateCtrDataHelper.getReadDataByLocNumber(201, 3)
                    val bleCombination = ConnectTypeActivity.getInstance().bleCombination
                    val bluetoothRegulate = bleCombination[DemoApplication.getInstance().nowSelectDevice.address]
                    bluetoothRegulate?.startSendData(sendData)
                } else if (action.equals("BROADCAST_RECVPIPE_TYPE_PWD", ignoreCase = true)) {
                    Log.e(
                        TAG, "onReceive:密码"
                    )

                    if (MainControlActivity.getInstance() == null || MainControlActivity.getInstance().nowShowViewNumber != 1) return

                    // Developer mode always shows the data view. Otherwise the view is shown when
                    // the device password equals the fixed value, or when the password was already
                    // checked in MainControlActivity.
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
                    val bleCombination =
                        ConnectTypeActivity.getInstance().bleCombination
                    var bluetoothRegulate =
                        bleCombination[DemoApplication.getInstance().nowSelectDevice.address]
                    if (bluetoothRegulate != null) {
                        bluetoothRegulate.startSendData(sendData)
                    }

                    //查询生产日期和SN码的回复
                    mHandler.removeCallbacks(checkDateManufactureAndSNCodeRunnable)
                    mHandler.postDelayed(checkDateManufactureAndSNCodeRunnable, 100)

                } else   if (action.equals("BROADCAST_READ_COMMUNICATION_PRODUCT_DATE", ignoreCase = true)) {
                    if (MainControlActivity.getInstance() == null || MainControlActivity.getInstance().nowShowViewNumber != 1) return
                    Log.e("LiveDataActivity", "收到设备生产日期的回复！")
                } else if (action.equals("BROADCAST_READ_BLE_DF_EF", ignoreCase = true)){
                    // checkD7D8 stays true until the force-start reply arrives, so DF/EF replies
                    // trigger the 215 read only before then.
                    if (checkD7D8){
                        Log.e("LiveDataActivity", "强启开关和加热开关....")

                        if (!isshouwpage){
                            return
                        }
                        // d7 is set true before the 215 read and cleared before the 216 read,
                        // marking which of the two reads is in flight.
                        DataAnalysisHelper.d7 = true
                        val sendData: String =
                            CreateCtrDataHelper.getReadDataByLocNumber(215, 1)
                        val bleCombination =
                            ConnectTypeActivity.getInstance().bleCombination
                        var bluetoothRegulate =
                            bleCombination[DemoApplication.getInstance().nowSelectDevice.address]

                        bluetoothRegulate?.startSendData(sendData)

                    }

                } else if (action.equals("BROADCAST_READ_BLE_63_7E", ignoreCase = true)){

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
                    // This return value is discarded.
                    SharedPreferencesUtil.queryBooleanValue(sharedPreferences, "isupdate")

                } else if (action.equals("BROADCAST_BMS_OTA_DATA_SNCODE", ignoreCase = true)){
                    if (MainControlActivity.getInstance() == null || MainControlActivity.getInstance().nowShowViewNumber != 1) return
                    // The "isupdate" flag is read once and used for both sendSaveThing and the
                    // delayed save runnable.
                    val isupordate = SharedPreferencesUtil.queryBooleanValue(sharedPreferences, "isupdate")
                    if (isupordate){
                      sendSaveThing()
                    }
                    Log.e("LiveDataActivity", "收到设备SN码的回复！")
                    // The SN row is shown only when the code is longer than one character.
                    // Otherwise it keeps its current visibility.
                    if (DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.getSNCode().length > 1) {
                        findViewById<LinearLayout>(R.id.llSNCode).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvSNCode).text = getString(R.string.sn_ma)  +  DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.getSNCode()
                    }

                    if (isupordate){
                        mHandler.postDelayed(savethinginforanble,1000)
                    }
                        // The follow-up runnable is posted after 2000 ms whether or not an update
                        // is pending. The save runnable, when posted, runs first at 1000 ms.
                        mHandler.postDelayed(getchisgmosrunnable, 2000)

                } else if (action.equals("BROADCAST_READ_FORCESTART_AND_CALEFACTION", ignoreCase = true)) {
                    if (MainControlActivity.getInstance() == null || MainControlActivity.getInstance().nowShowViewNumber != 1) return
                    checkD7D8 = false
                    val forceStart = DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.getForceStart()
                    // Only force-start values from 1 to 180 open the countdown. The window is not
                    // reopened or reset while it is already showing.
                    if ((1 <= forceStart) && (180 >= forceStart)){
                        if (!areaCountDownWindow.isShowing) {
                            areaCountDownWindow.show()
                            areaCountDownWindow.setTime(DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.getForceStart())
                        }
                    }

                    // The countdown check runs before the page-visibility check, so it can appear
                    // even when isshouwpage is false.
                    if (!isshouwpage){
                        return
                    }
                    DataAnalysisHelper.d7 = false
                    val sendData: String =
                        CreateCtrDataHelper.getReadDataByLocNumber(216, 1)
                    val bleCombination =
                        ConnectTypeActivity.getInstance().bleCombination
                    var bluetoothRegulate =
                        bleCombination[DemoApplication.getInstance().nowSelectDevice.address]

                    bluetoothRegulate?.startSendData(sendData)
                } else if (action.equals("BROADCAST_BMS_OTA_DATA", ignoreCase = true)) {
                    val downloadResult = intent.getStringExtra("BMSOTADATA")

                    // The reply must hold at least 26 characters. The first 24 are the checksummed
                    // body and characters 24 to 26 are the checksum, so anything shorter would
                    // make substring throw.
                    if (downloadResult!!.length < 26) {
                        return
                    }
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
                    // The retry timer is cancelled and retrySum is reset only after the checksum
                    // passes, so each accepted frame starts with a fresh retry budget.
                    mHandler.removeCallbacks(OTARetryRunnable)

                    retrySum = 0

                    //执行成功  继续下发指令
                    val vResult = downloadResult.substring(4,6)
                    val result = vResult.toInt(16)

                    Log.e("判断回复的类型", "判断回复的类型: S19")
                    runUpdateStep(result, downloadResult)

                }else if (action.equals("BROADCAST_BMS_BIN_UP_REPLY", ignoreCase = true)) {
                    // A false check reply drops the message. A missing extra counts as success.
                    val reply = intent.getBooleanExtra("BROADCAST_BMS_BIN_UP_CHECK_REPLY", true)
                    if (!reply) return
                    //获取设备的ID
                    val deiveid = intent.getStringExtra("BROADCAST_BMS_BIN_UP_ID_REPLY")
                    //更新结果
                    val upresult = intent.getStringExtra("BROADCAST_BMS_BIN_UP_RESULT_REPLY")
                    Log.e("判断回复的类型", "判断回复的类型: bin")
                    // A missing ID or result becomes the string "null" through toString().
                    binFileOTAResult(deiveid.toString(),upresult.toString())
                }else if (action.equals("BROADCAST_SEND_PID", ignoreCase = true)) {
                    DemoApplication.getInstance().nowSelectDevice
                        .pid = intent.getStringExtra("PID")
                    // The PID label is empty-aware and shows "--" when the received PID has no
                    // characters.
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
                    // MOS readings of 65495 or more, or exactly -40, are treated as unavailable.
                    // The label is hidden and "--" is shown.
                    if (DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.getMOSTemperature() >= 65495 || DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.getMOSTemperature() == -40
                    ) {
                        findViewById<TextView>(R.id.tvMOS).visibility = View.GONE
                        findViewById<TextView>(R.id.tvMOSWenDu).text = "--"
                    } else {
                        findViewById<TextView>(R.id.tvMOS).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvMOSWenDu).text = DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.getMOSTemperature()
                            .toString() + "℃"
                    }
                } else if (action.equals("BROADCAST_RECVPIPE_TYPE_SETINFO", ignoreCase = true)) {
                    Log.e("TAG", "onReceive: 收到参数设置的回复live ++++++------")
                }
            } else {
                // Broadcasts whose BLE_MAC extra is missing or names another device end here, so
                // the write-data handling below only runs for the selected device.
                return
            }
            // This check sits outside the MAC chain, but it is only reached after the MAC matched,
            // since every other path returns first.
            if (action.equals("BROADCAST_BMS_WRITE_DATA", ignoreCase = true)) {
                Log.e("TAG", "onReceive: 收到参数设置的回复live *****")
                if (isshouwpage){
                    // The send timer is stopped and then started again, so polling restarts from a
                    // fresh interval after a parameter write.
                    MainControlActivity.getInstance().startSendTimer(false)
                    MainControlActivity.getInstance().startSendTimer(true)
                }
            }
        }
    }


}
