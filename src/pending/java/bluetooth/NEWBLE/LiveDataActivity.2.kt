package bluetooth.NEWBLE

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import bluetooth.SharedPreferencesUtil
import bluetooth.adapter.AlarmListAdapter
import bluetooth.adapter.DianChiNumberAdapter
import bluetooth.adapter.TemperListAdapter
import bluetooth.bean.DeviceOtatimesBean
import bluetooth.view.AreaAddWindowHint
import bluetooth.view.AreaCountDownWindow
import bluetooth.view.UpdateDevicedataDailog
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.inuker.bluetooth.data.CreateCtrDataHelper
import java.util.Timer
import org.greenrobot.eventbus.EventBus
import alterio.BaseActivity
import alterio.myView.FloatProgressBar

class LiveDataActivity : BaseActivity() {


    companion object {
        lateinit var liveDataActivity: LiveDataActivity

        fun getInstance(): LiveDataActivity {
            return liveDataActivity
        }
    }

    var dcList: ArrayList<String> = ArrayList()
    var temperList: ArrayList<String> = ArrayList()
    var alarmInfoList: ArrayList<String> = ArrayList()
    private lateinit var areaCountDownWindow: AreaCountDownWindow
    private val iStartLication: Int = 0x0080
    private var sendLocation: Int = 0
    private var oldDevice = true
    lateinit var checkBMSOTAWindowHint: AreaAddWindowHint
    lateinit var BMSUpFail: AreaAddWindowHint
    private lateinit var deviceOtatimesBean: DeviceOtatimesBean
    private var isshouwpage = false
    lateinit var progressBar: FloatProgressBar
    private var iSendUpgradeOverCount = 0
    private var historyTimeOut: Runnable = HistoryTimeOut(this)
    private var safetyCode: String = ""
    private var testobject: String = ""
    private var strFileCheckSum: String = ""
    private var SEND_TYPE_DEFAULT = 0
    private val SEND_TYPE_BOOT_REQUEST = 1
    private val SEND_TYPE_BOOT_CHECK = 2
    private val SEND_TYPE_FLASH_CLEAR = 3
    private val SEND_TYPE_BOOT_DATA = 4
    private val SEND_TYPE_BOOT_FINISH = 5
    private var sendDataType = SEND_TYPE_DEFAULT
    private var OTARetryRunnable: Runnable = OTARetry(this)
    private var savethinginforanble: Runnable = SaveThingInfo(this)
    private var getchisgmosrunnable: Runnable = Getchisgmos(this)
    lateinit var alarmListAdapter: AlarmListAdapter
    val TAG: String = LiveDataActivity.javaClass.simpleName

    lateinit var graidAdapter: DianChiNumberAdapter
    lateinit var graidTemperAdapter: TemperListAdapter

    lateinit var tvshengyushijian: TextView
    lateinit var tvzuidawendu: TextView
    lateinit var tvzuixiaowendu: TextView

    private var needShowHint = true

    private var checkOTAStateRunnable: Runnable = CheckOTAState(this)

    private var OTADataList: ArrayList<String> = ArrayList()

    private var checkDateManufactureAndSNCodeRunnable: Runnable = object : Runnable {
        override fun run() {
            // Three queries are sent 50 ms apart, one per run, with iSendNumber choosing the step;
            // after the third it resets to 0 and schedules nothing more, so another post is needed
            // to repeat the sequence.
            if (iSendNumber == 0) {
                Log.e("LiveDataActivity", "查询设备生产日期....")
                val bleCombination = ConnectTypeActivity.getInstance().bleCombination
                val nowSelectDevice = DemoApplication.getInstance().nowSelectDevice
                bleCombination[nowSelectDevice!!.address]?.startSendData(
                    CreateCtrDataHelper.getReadDataByLocNumber(
                        0xCC.toChar(),
                        0x02
                    )
                )
                iSendNumber++
                getMHandler().removeCallbacks(this)
                getMHandler().postDelayed(this, 50)
            } else if (iSendNumber == 1) {
                Log.e("LiveDataActivity", "查询均衡状态！！！")
                val bleCombination = ConnectTypeActivity.getInstance().bleCombination
                val nowSelectDevice = DemoApplication.getInstance().nowSelectDevice
                bleCombination[nowSelectDevice!!.address]?.startSendData(
                    CreateCtrDataHelper.getReadDataByLocNumber(
                        0x3E.toChar(),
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
                        0x57.toChar(),
                        0x0c
                    )
                )
                // Resetting here lets the next post start again from the production-date query
                // instead of running past the last step.
                iSendNumber = 0
                getMHandler().removeCallbacks(this)

            }
        }
    }

    var strSendData = ""
    var strUpdateResult = ""
    internal val fileList = ArrayList<ByteArray>()
    private var sendOTABinTime: Timer = Timer()
    internal var sendOTABinTime2: Timer = Timer()

    // Resends the upgrade-finish command up to three times, then reports the result.
    private val runnableSendUpgradeOver = object : Runnable {
        override fun run() {
            // The counter is never reset inside this runnable, so once three sends have gone out,
            // later posts go straight to the result checks.
            if (iSendUpgradeOverCount < 3) {
                iSendUpgradeOverCount++
                val bleCombination = ConnectTypeActivity.getInstance().bleCombination
                val nowSelectDevice = DemoApplication.getInstance().nowSelectDevice
                bleCombination[nowSelectDevice!!.address]?.startSendData(strSendData)
                Log.e("runnableSendUpgradeOver", "run: " + strSendData)
                // Each resend reschedules itself 800 ms later; the fourth run stops resending and
                // either reports failure or shows the waiting dialog.
                getMHandler().postDelayed(this, 800)
            } else if (strUpdateResult == "升级结果:失败！") {
                updateResult(false, strUpdateResult + getString(R.string.shibai) + "!")
            } else if (!getLoadingDialog().isShowing) {
                getLoadingDialog().showAndMsg(getString(R.string.qing_shaohou))
            }
        }
    }

    private var sharedPreferences: SharedPreferences? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_data)
        sharedPreferences = getSharedPreferences("XlinkOfficiaDemo", Context.MODE_PRIVATE)
        // The static instance is set before any runnable is posted, so getInstance() callers
        // reached from those runnables see this activity.
        liveDataActivity = this
        areaCountDownWindow = AreaCountDownWindow(this, R.style.dialog_style, 0)
        EventBus.getDefault().register(this)
        initUI()
        bindReceiver()
        Log.e(TAG, "onCreate: siqiceshi++++++")
        showDataViewByCheck(false)
        // The OTA state check is queued on the handler and runs after onCreate returns, not
        // inline.
        getMHandler().post(checkOTAStateRunnable)


        Log.e("TAG","setOnItemStateClick: 测试连接速度，到达数据页面")
        val bleCombination = ConnectTypeActivity.getInstance().bleCombination
        val nowSelectDevice = DemoApplication.getInstance().nowSelectDevice
        // nowSelectDevice must be non-null here; the !! throws if no device is selected. A missing
        // entry in bleCombination only skips the send.
        bleCombination[nowSelectDevice!!.address]?.sendCheckPID("AT+PRODUCTINFO=?")



        // The save-date dialog appears only until it has been answered once, because its listener
        // stores "isshow" as true.
        if (!SharedPreferencesUtil.queryBooleanValue(sharedPreferences, "isshow")){
            showsavedate()
        }


        testobject = DemoApplication.getInstance().getValueBySharedPreferences(DemoApplication.getInstance().nowSelectDevice!!.address)

        // With no stored value for this device address, a fresh bean is used instead of parsing
        // JSON.
        if (testobject == "") {
            deviceOtatimesBean = DeviceOtatimesBean()
        } else {
            // TypeToken carries the target type so Gson builds a DeviceOtatimesBean from the
            // stored JSON string.
            deviceOtatimesBean = Gson().fromJson(testobject, object : TypeToken<DeviceOtatimesBean>() {
            }.type)
        }


        if(ConnectTypeActivity.getInstance().filePath != null){
            Log.e(TAG, "onCreate:+++++++++++ ${ConnectTypeActivity.getInstance().filePath}"  )
        }


        getMHandler().post(getchisgmosrunnable)
    }


    private fun showsavedate() {
        UpdateDevicedataDailog(this, object : UpdateDevicedataDailog.PeriodListener {

            override fun refreshListener(string: String?) {


                // Only the answer "2" turns "isupdate" on; any other string, null included, stores
                // false.
                if (string=="2"){
                    SharedPreferencesUtil.keepShared(sharedPreferences,"isupdate" ,true)
                }else{
                    SharedPreferencesUtil.keepShared(sharedPreferences,"isupdate" ,false)
                }



                // Written after "isupdate" on every answer, so the dialog is not offered again
                // once any choice has been made.
                SharedPreferencesUtil.keepShared(sharedPreferences, "isshow" ,true)

            }
        }).show()
    }

}
