package bluetooth.wifiActivity

import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.TextView
import bluetooth.SharedPreferencesUtil
import bluetooth.adapter.AlarmListAdapter
import bluetooth.adapter.DianChiNumberAdapter
import bluetooth.adapter.TemperListAdapter
import bluetooth.bean.DeviceOtatimesBean
import bluetooth.view.AreaAddWindowHint
import bluetooth.view.AreaCountDownWindow
import bluetooth.view.LoadingDialog
import bluetooth.view.UpdateDevicedataDailog

import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.inuker.bluetooth.data.CreateCtrDataHelper
import java.util.ArrayList
import java.util.Timer

import org.greenrobot.eventbus.EventBus

import alterio.BaseActivity
import alterio.HomeFragment
import alterio.myView.FloatProgressBar

class WIFILiveDataActivity : BaseActivity() {

    lateinit var tvshengyushijian: TextView
    lateinit var tvzuixiaowendu: TextView
    lateinit var tvzuidawendu: TextView
    lateinit var progressBar: FloatProgressBar
    lateinit var BMSUpFail: AreaAddWindowHint
    lateinit var checkBMSOTAWindowHint: AreaAddWindowHint //检查BMS升级
    lateinit var graidAdapter: DianChiNumberAdapter //每节电池电压适配器
    lateinit var graidTemperAdapter: TemperListAdapter //每节电池温度适配器
    var firsttag=0
    private lateinit var loading: LoadingDialog

    lateinit var alarmListAdapter: AlarmListAdapter


    var dcList: ArrayList<String> = ArrayList()
    var temperList: ArrayList<String> = ArrayList()
    var alarmInfoList: ArrayList<String> = ArrayList()
    private lateinit var areaCountDownWindow: AreaCountDownWindow


    private lateinit var sharedPreferences: SharedPreferences

    private lateinit var deviceOtatimesBean: DeviceOtatimesBean
    private var testobject = ""
    private var oldDevice = true
    private var historyTimeOut: Runnable = object : Runnable {
        override fun run() {
        }
    }
    private var safetyCode = ""
    private var OTADataList: ArrayList<String> = ArrayList()
    private var strFileCheckSum = ""

    /**
     * sendDataType starts at SEND_TYPE_DEFAULT; the other codes 1 to 5 name successive steps of a
     * boot-loader upgrade: request, check, flash clear, data, finish.
     */
    private var SEND_TYPE_DEFAULT = 0
    private val SEND_TYPE_BOOT_REQUEST = 1
    private val SEND_TYPE_BOOT_CHECK = 2
    private val SEND_TYPE_FLASH_CLEAR = 3
    private val SEND_TYPE_BOOT_DATA = 4
    private val SEND_TYPE_BOOT_FINISH = 5
    private var sendDataType = SEND_TYPE_DEFAULT
    private var OTARetryRunnable: Runnable = object : Runnable {
        override fun run() {
        }
    }
    private var needShowHint = true
    private var checkOTAStateRunnable: Runnable = object : Runnable {
        override fun run() {
        }
    }
    private val timer = Timer()
    /**
     * 180000 ms is 3 minutes.
     */
    private val lTimeOut = 180000L
    private var otaTimer = Timer()
    private var getchisgmosrunnable: Runnable = object : Runnable {
        override fun run() {
        }
    }


    companion object {
        /**
         * Holds the most recently created instance; it is assigned only in onCreate, so calling
         * getInstance before the first onCreate throws UninitializedPropertyAccessException.
         */
        lateinit var liveDataActivity: WIFILiveDataActivity
        fun getInstance(): WIFILiveDataActivity {
            return liveDataActivity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_data)

        sharedPreferences =
            getSharedPreferences("XlinkOfficiaDemo", Context.MODE_PRIVATE)
        liveDataActivity = this

        areaCountDownWindow = AreaCountDownWindow(this, R.style.dialog_style, 0)
        loading = LoadingDialog(mContext, R.style.dialog_style)
        initUI()
        // Passing false hides the live-data views until device data has been checked.
        showDataViewByCheck(false)
        //增加发请求检查OTA升级状态

        mHandler.post(checkOTAStateRunnable)

        // Every device field is read with !!, so this screen may only be opened after HomeFragment
        // has set nowCkDeviceInfoBean; a null selection crashes onCreate here.
        DemoApplication.getInstance().StartSendDataByIotIdTimeOut(
                HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId,
                "AT+PRODUCTINFO=?",
                HomeFragment.getInstance().nowCkDeviceInfoBean!!.isaliyundevide,
                HomeFragment.getInstance().nowCkDeviceInfoBean!!.deviceName,
                HomeFragment.getInstance().nowCkDeviceInfoBean!!.productKey)

        bindReceiver()
        // 注册EventBus
        EventBus.getDefault().register(this)
        DemoApplication.getInstance().getProperties(
                HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId,
                HomeFragment.getInstance().nowCkDeviceInfoBean!!.deviceName)

        testobject = DemoApplication.getInstance()
                .getValueBySharedPreferences(HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId)

        // An empty stored value means no saved record for this iotId, so a fresh
        // DeviceOtatimesBean is used instead of parsing JSON.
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

        // This request goes out after bindReceiver and the EventBus registration below are not yet
        // done for the product-info request above, but both replies arrive asynchronously, so they
        // are expected after registration completes.
        DemoApplication.getInstance()
                .StartSendDataByIotIdTimeOut(HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId,
                        msg,
                        HomeFragment.getInstance().nowCkDeviceInfoBean!!.isaliyundevide,
                        HomeFragment.getInstance().nowCkDeviceInfoBean!!.deviceName,
                        HomeFragment.getInstance().nowCkDeviceInfoBean!!.productKey)

        // The tip dialog is shown until the user answers it once; the answer itself sets "isshow"
        // to true.
        val isShowTip = SharedPreferencesUtil.queryBooleanValue(sharedPreferences, "isshow")

        if (!isShowTip) {

            showsavedate()
        }

        mHandler.post(getchisgmosrunnable)
    }

    private fun showsavedate() {
        val updateDevicedataDailog =
            UpdateDevicedataDailog(this@WIFILiveDataActivity, object :
                    UpdateDevicedataDailog.PeriodListener {
                override fun refreshListener(period: String?) {
                    // Choosing "2" stores "isupdate" as true; any other answer, including null,
                    // stores false.
                    if (period.equals("2")) {

                        SharedPreferencesUtil.keepShared(sharedPreferences, "isupdate", true)

                    } else {

                        SharedPreferencesUtil.keepShared(sharedPreferences, "isupdate", false)

                    }
                    // Written for every answer, so the dialog never reappears on later launches.
                    SharedPreferencesUtil.keepShared(sharedPreferences, "isshow", true)
                }
            })

        updateDevicedataDailog.show()

    }


    private fun bindReceiver() {
        val myIntentFilter = IntentFilter()
        myIntentFilter.addAction("BROADCAST_READ_HISTORY_REPLY")
        myIntentFilter.addAction("BROADCAST_SEND_CHANGE_NAME")
        myIntentFilter.addAction("BROADCAST_BMS_OTA_DATA")
        myIntentFilter.addAction("BROADCAST_BMS_OTA_DATA_FAILURE")
        myIntentFilter.addAction("BROADCAST_SEND_E_MAIL_REPLY")
        myIntentFilter.addAction("BROADCAST_SEND_PID")
        myIntentFilter.addAction("BROADCAST_BMS_ALI_DATA_00TO7E")
        // RECEIVER_NOT_EXPORTED limits these custom actions to broadcasts sent from within this
        // app.
        mContext.registerReceiver(broadcastReceiver, myIntentFilter,
                Context.RECEIVER_NOT_EXPORTED)
    }
}
