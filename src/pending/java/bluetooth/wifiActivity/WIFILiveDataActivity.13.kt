package bluetooth.wifiActivity

import android.util.Log
import bluetooth.bean.OTAReportInfo
import bluetooth.view.AreaAddWindowHint
import bluetooth.view.AreaWIFIFirmwareWindow
import bluetooth.view.LoadingDialog
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.CreateCtrDataHelper
import com.inuker.bluetooth.data.DataAnalysisHelper
import com.inuker.bluetooth.data.DeviceWorkInfo
import com.smart.datalibrary.data.http.HttpHelper
import com.zalleLia.data.WIFIMessageInfo
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import alterio.BaseActivity
import alterio.HomeFragment
import alterio.data.ResultFirmwareInfo
import alterio.http.HttpHelperByUser

class WIFILiveDataActivity : BaseActivity() {

    companion object {
        lateinit var liveDataActivity: WIFILiveDataActivity
        /**
         * 获取当前Activity的实例
         */
        val instance: WIFILiveDataActivity

            get() {
                // Throws UninitializedPropertyAccessException if liveDataActivity has not been
                // assigned yet.
                return liveDataActivity
            }
    }
    lateinit var checkBMSOTAWindowHint: AreaAddWindowHint

    private var firsttag = 0


    lateinit var getchisgmosrunnable: Runnable

    var loading: LoadingDialog? =null

    private fun getFirmwareInfo2(strCode:String) {
        loading!!.showAndMsg(getString(R.string.qing_shaohou))
        HttpHelperByUser.getInstance().getFirmwareInfoByValue(
                DemoApplication.getInstance().language,this, strCode, "",
                "",
               FirmwareInfoCallback(this)
        )
    }
    private val timer = Timer()
    // 超时时间
    private val lTimeOut = 0.toLong()
    private var otaTimer = Timer()
    fun getTimer(): Timer {
        return timer
    }


    fun timeupdate() {

        // First run is immediate, then repeats every 3000 ms. This timer is never cancelled here.
        timer.schedule(object : TimerTask() {
            override fun run() {
                sendSaveThingInfo()
            }
        }, 0, 3000)
    }

   lateinit var areaWIFIFirmwareWindow: AreaWIFIFirmwareWindow
    fun sureUpgradeByNow(versions: String, size: String,dataBean: ResultFirmwareInfo.DataBean) {



        areaWIFIFirmwareWindow = AreaWIFIFirmwareWindow(mContext,
                R.style.dialog_style,
                versions, size,
                object : AreaWIFIFirmwareWindow.PeriodListener {
                    override fun refreshListener() {
                        // Holds a wake lock and pauses the main control send timer before the
                        // firmware sync starts. The OTA timeout is armed before the sync request
                        // is made.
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



        wifiMessageInfo.apply {
            // Only messages for the device currently picked in HomeFragment are handled; all
            // others are dropped. This throws if no device is selected.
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
                        // Sent on every 62976 message, whatever iParam is. iParam only decides
                        // which dialog comes up first.
                        val topsend = CreateCtrDataHelper.getBinOTAData("0F05", "0002", "00000000")
                    DemoApplication.getInstance().StartSendDataByIotIdTimeOut(HomeFragment.instance!!.nowCkDeviceInfoBean!!.iotId, topsend,
                            HomeFragment.instance!!.nowCkDeviceInfoBean!!.isaliyundevide,
                            HomeFragment.instance!!.nowCkDeviceInfoBean!!.deviceName,
                            HomeFragment.instance!!.nowCkDeviceInfoBean!!.productKey)
                    // Blocks the main thread for 2 s, because this subscriber uses
                    // ThreadMode.MAIN. The main control send timer only restarts after the 0F05
                    // packet has been handed off.
                    Thread.sleep(2000)
                    WIFIMainControlActivity.instance!!.startSendTimer(true)
                }
                20752 -> {
                    val faultinfo = objects.toString()
                    // Reads characters 8–9 of the fault string. Strings shorter than 10 characters
                    // make substring throw.
                    val faulnow = faultinfo.substring(8, 10)

                    if (faulnow.equals("55")){
                        // firsttag keeps the BMS OTA hint to one showing per activity instance,
                        // even when "55" keeps arriving.
                        if (firsttag ==  0&&!checkBMSOTAWindowHint.isShowing) checkBMSOTAWindowHint.show()
                        firsttag = 1
                    }
                }
            }
        }


    }

    /**
     * Cancels the running OTA timer before anything else. A cancelled java.util.Timer can't be
     * scheduled again, so a new Timer is built each time the timeout is restarted. Every progress
     * report restarts it, which means the delay counts from the last report.
     */
    private fun startOTATimeOut(isStart: Boolean) {
        otaTimer.cancel()
        if (isStart) {
            otaTimer = Timer()
            // lTimeOut is 0, so the timeout task is queued to run at once on the timer thread.
            otaTimer.schedule(OtaTimeOutTask(this), lTimeOut)
        }
    }
    fun updateGradeState(otaReportInfo: OTAReportInfo) {
        val upgrade_state = otaReportInfo.upgrade_state
        val step = otaReportInfo.step
        // States 0 and 1 are still running, so they re-arm the timeout. States 2, 3 and 4 are
        // final, so they clear it and restart the main control send timer. Other values are
        // ignored.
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


    fun getchosgingmos(){


        // Casts the state map entry for the selected device to DeviceWorkInfo. A missing entry
        // throws.
        HttpHelper.getInstance().getdischargemos(
                DemoApplication.getInstance().language,
                (DataAnalysisHelper.getDeviceStateMap()[HomeFragment.instance!!.nowCkDeviceInfoBean!!.iotId]as DeviceWorkInfo).sNCode
                ,DemoApplication.getInstance().ispuredevice,object :HttpHelper.HttpCallBack{
                    override fun onSuccess(auCode: Int, obj: Any?) {

                        Log.e("TAG", "onSuccess: 获取放电mos状态同步"+obj )
                        // Marks the data as sent only on success; the error path leaves it
                        // unchanged.
                        setSended(true)
                    }

                    override fun onError(iErrorCode: Int, strErrorInfo: String) {

                    }

                }

        )
    }
    /**
     * onSuccess ignores obj and only dismisses the loading dialog. onError also shows the error
     * text.
     */
    private class FirmwareInfoCallback internal constructor(private val activity: WIFILiveDataActivity) : HttpHelperByUser.HttpHelperCallBack {

        override fun onSuccess(iCode: Int, obj: Any?) {
            activity.loading!!.dismiss()
        }

        override fun onError(iCode: Int, strErrorInfo: String) {
            activity.loading!!.dismiss()
            activity.showToasta(strErrorInfo)
        }
    }
    private class OtaTimeOutTask internal constructor(private var dayActivity: WIFILiveDataActivity?) : TimerTask() {

        /**
         * Runs on the Timer's own thread, not the main thread. It stops the timeout, drops the
         * loading dialog, shows the failure text with "timeout" appended and restarts the main
         * control send timer.
         */
        override fun run() {
            dayActivity!!.startOTATimeOut(false)
            if (dayActivity!!.loading!!.isShowing) {
                dayActivity!!.loading!!.dismiss()
            }
            dayActivity!!.showToasta(dayActivity!!.getString(R.string.shengjishibaitishi)+"timeout")
            WIFIMainControlActivity.instance!!.startSendTimer(true)
        }
    }
}
