package bluetooth.wifiActivity

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import bluetooth.bean.DeviceOtatimesBean
import bluetooth.view.AreaAddWindowHint
import bluetooth.view.SendEmailWindowHint
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.google.gson.Gson
import com.inuker.bluetooth.data.DataAnalysisHelper
import com.smart.datalibrary.data.http.HttpHelper
import alterio.BaseActivity
import alterio.HomeFragment
import util.Utils

class WIFILiveDataActivity : BaseActivity(R.layout.activity_bluetooth_data) {

    private lateinit var addWindowHint: AreaAddWindowHint//添加板子的弹框
    lateinit var BMSUpFail: AreaAddWindowHint//BMS升级失败

    private var OTARetryRunnable: Runnable? = null
    //已经主动上报过设备信息
    var sended = false

    //上次上传设备运行信息的时间
    var timeStamp = 0L

    var getRTCTime_runable: Runnable? = null

    var m_musictip_runable: Runnable? = null
    lateinit var m_musictip_hint: AreaAddWindowHint

    //升级失败的次数
    private var upgradetimce = 0
    private lateinit var deviceOtatimesBean: DeviceOtatimesBean

    override fun init() {
        // The companion holds the most recent instance. getInstance throws if it is called before
        // init has run.
        liveDataActivity = this

        //刷新按钮
        btnMainTitleRefreshId.setOnClickListener {
            liveRerreshSend(true)
            isChronometerShow = false
            llAxisWrap?.visibility = View.GONE
        }
        //图表的刷新界面
        llAxisWrap = findViewById<View>(R.id.editPassRepeat) as LinearLayout
        //第一行的Item值
        llTableFristRow = findViewById<View>(R.id.tvTableTitleFile) as LinearLayout
        //第二行的Item值
        llTableSecondRow = findViewById<View>(R.id.tvTableTitleLongley) as LinearLayout
        //下拉刷新
        refreshLayout = findViewById<View>(R.id.tab_rb_setting) as SwipeRefreshLayout
        refreshLayout!!.setColorSchemeResources(
            R.color.blue,
            R.color.red_color, R.color.orange_hint_text, R.color.grees_text
        )

        //BMS升级失败的弹框
        BMSUpFail = AreaAddWindowHint(this,
            R.style.dialog_style, getString(R.string.retry),
            object : AreaAddWindowHint.OnClickListener {
                override fun onCancelClick() {
                    if (upgradetimce >= 2) {
                    } else {
                        // The stored JSON is read back under iotId. If BMSOTAResult has already
                        // written an empty string there, Gson yields null and the !! below throws.
                        deviceOtatimesBean = gson.fromJson(
                            DemoApplication.getInstance().getValueBySharedPreferences(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId),
                            DeviceOtatimesBean::class.java
                        )
                        // Once five failures have been recorded, the app waits 30 minutes from the
                        // stored "//time" value. After that it calls the base pause handler, and
                        // before that it reports a result based on the OTA progress.
                        if (deviceOtatimesBean!!.timces >= 5) {
                            val timeLong: Long
                            timeLong =
                                (DemoApplication.getInstance()!!.getValueBySharedPreferences(HomeFragment.getInstance()!!.getNowCkDeviceInfoBean()!!.iotId + "//time")
                                    .toLong() + 1000 * 60 * 30)
                            if (System.currentTimeMillis() > timeLong) {
                                super@WIFILiveDataActivity.BMSOTATimPuse()
                            } else {
                                val time = tabStatusBtnBean!!.packageOTA[0].progressvalue.toInt()
                                // The progress thresholds are as follows: below 10 is reported as
                                // a BMS error, 50 or more as success, and anything in between as
                                // an upgrade taking too long.
                                if (time < 10) {
                                    BMSOTAResult(false, getString(R.string.checkBatteryBMSUpError))
                                } else if (time >= 50) {
                                    BMSOTAResult(true, "")
                                } else {
                                    BMSOTAResult(false, getString(R.string.upgradeLongTime))
                                }
                            }
                        } else {
                            val QueUpgradedata =
                                tabStatusBtnBean!!.packageOTA[0]
                        }
                    }
                }

                override fun onOKClick() {
                    dismissOTAUIAndstopRunnable()
                }
            })

    }

    override fun onResume() {
        super.onResume()
    }


    fun BMSOTAResult(state: Boolean, msg: String) {
        upgradetimce = 0
        DemoApplication.getInstance().saveValueBySharedPreferences(HomeFragment.getInstance().getNowCkDeviceInfoBean()?.iotId, "")
    }

    override fun BMSOTATimPuse() {
        super.BMSOTATimPuse()
        // The stored failure record for the current device is cleared after the base pause runs.
        DemoApplication.getInstance().saveValueBySharedPreferences(HomeFragment.getInstance().getNowCkDeviceInfoBean()?.iotId, "")
    }

    //升级超时检查
    var checkOTAStateRunnable: Runnable = Runnable {
        // The timeout only acts if the loading dialog is still open. When a reply has already
        // dismissed it, nothing happens and no toast is shown.
        if (getLoadingDialog().isShowing) {
            getLoadingDialog().dismiss()
            getMHandler().removeCallbacks(OTARetryRunnable)
            val tab = tabStatusBtnBean?.packageOTA?.get(0)?.progressvalue?.toInt()
            // A progress of exactly 50 at timeout is treated as completed but needing a reset. Any
            // other value, including null, is reported as a timeout.
            if ((tab == 50)) {
                showToasta(getString(R.string.OTAUpdateCompleteCheckReset))
            } else {
                showToasta(getString(R.string.OTAUpdateTimeOut))
            }
        }
    }

    /**
     * 解析BMS升级的状态
     */

    fun analysisBMSOTAReply(data: String): Boolean {
        // Characters 8..10 of the reply are read as one hex byte, and only the value 1 counts as
        // success. A reply shorter than 10 characters throws here, before any state is touched.
        val state = data.substring(8, 10).toInt(16) == 1
        //没有记录时新建一个
        if (!::deviceOtatimesBean.isInitialized) deviceOtatimesBean = DeviceOtatimesBean()
        if (!state) {
            // The error code shown is four hex characters starting at the same offset as the
            // status byte, so it includes the status byte itself.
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
                deviceOtatimesBean.sn = HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId
                deviceOtatimesBean.adatatime = System.currentTimeMillis().toString()
                deviceOtatimesBean.timces = 1
                DemoApplication.getInstance().saveValueBySharedPreferences(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId, Gson().toJson(deviceOtatimesBean))
            } else {
                //过30分钟了，清除所有的记录
                if ((System.currentTimeMillis() - deviceOtatimesBean.adatatime.toLong()) > 1000 * 60 * 30) {
                    DemoApplication.getInstance().saveValueBySharedPreferences(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId, "")
                } else {
                    //没过30分钟，检查次数
                    deviceOtatimesBean.timces = deviceOtatimesBean.timces + 1
                    //第5次时记录时间
                    if (deviceOtatimesBean.timces == 5) {
                        DemoApplication.getInstance().saveValueBySharedPreferences(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId + "//time", System.currentTimeMillis().toString())
                    }
                    DemoApplication.getInstance().saveValueBySharedPreferences(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId, Gson().toJson(deviceOtatimesBean))
                }
            }
            // upgradetimce counts failures in this session only. The retry handler does nothing
            // once it reaches 2, and a successful reply resets it to 0.
            upgradetimce += 1
            // BMSOTAResult clears the stored record under iotId, so the JSON saved just above is
            // overwritten with an empty string right after it is written.
            BMSOTAResult(false, "")
        } else {
            upgradetimce = 0// 成功了清0
            DemoApplication.getInstance().saveValueBySharedPreferences(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId, "")
        }
        return state
    }


    private var SEND_TYPE_DEFAULT = 0//没有发送
    private var sendDataType = SEND_TYPE_DEFAULT//默认

    //主动上报设备信息
    fun sendSaveThing() {
        // The basic device info is reported at most once per activity instance. The sended flag is
        // set only in onSuccess, so after an error the next call retries.
        if (sended) return
        if (DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId] == null) return
        // Nothing is reported until the device state exists and its SN code passes
        // Utils.SNCodeCheck.
        if (!Utils.SNCodeCheck(DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId]!!.SNCode)) return

        // This product key is compared case-insensitively. It sends 2 for that key and 1 for every
        // other key.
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
        if (DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId] == null) return
        if (!Utils.SNCodeCheck(DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId]!!.SNCode)) return
        val currTime = System.currentTimeMillis()
        // Uploads are throttled to one every 3 minutes, which is 180,000 ms. Because timeStamp
        // starts at 0, the first call always goes through. The timestamp is updated before the
        // request is sent, so a failed upload still blocks the next 3 minutes.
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

    //是否显示标记
    var needShowHint = false


    private var sendEmailWindowHint: SendEmailWindowHint? = null
    /**
     * 弹出输入邮箱的窗口，发送xlsx文件
     */
    fun sendEmailWindow() {
        // A new dialog is built on every call, so the isShowing check below only sees that new
        // instance.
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

    companion object {
        lateinit var liveDataActivity: WIFILiveDataActivity

        /**
         * 当前界面的实例
         */
        fun getInstance(): WIFILiveDataActivity {
            return liveDataActivity
        }
    }

}
