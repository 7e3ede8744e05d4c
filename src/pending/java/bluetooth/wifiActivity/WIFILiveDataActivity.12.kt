package bluetooth.wifiActivity

import android.util.Log
import bluetooth.bean.DeviceOtatimesBean
import bluetooth.view.AreaCountDownWindow
import bluetooth.view.AreaSecurityCodeWindow
import bluetooth.view.code.ChaochutixingDailog
import bluetooth.view.code.ProhibitOtaDailog
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.DataAnalysisHelper
import com.inuker.bluetooth.data.DeviceWorkInfo
import java.util.Timer
import org.greenrobot.eventbus.EventBus
import alterio.BaseActivity
import alterio.HomeFragment

class WIFILiveDataActivity : BaseActivity() {

    companion object {
        /**
         * Set elsewhere in the activity's lifecycle. Reading instance before that assignment
         * throws UninitializedPropertyAccessException, because the getter returns the lateinit
         * field directly.
         */
        lateinit var liveDataActivity: WIFILiveDataActivity

        val instance: WIFILiveDataActivity
            get() = liveDataActivity
    }

    lateinit var prohibitOtaDailog: ProhibitOtaDailog
    lateinit var chaochutixing: ChaochutixingDailog
    private lateinit var areaCountDownWindow: AreaCountDownWindow

    lateinit var areaSecurityCodeWindow: AreaSecurityCodeWindow
    lateinit var areaSecurityCodeWindow2: AreaSecurityCodeWindow
    private lateinit var deviceOtatimesBean: DeviceOtatimesBean

    private val alarmInfoList = java.util.ArrayList<String>()

    private val timer = Timer()
    private var getchisgmosrunnable: Runnable? = null
    /**
     * Fires when no history reply arrives in time. If an ack was seen, the WiFi alarm history
     * request is re-posted on the EventBus. Without an ack the command is resent once, and a
     * second timeout ends in timeOut(true).
     */
    private val historyTimeOut = Runnable {
        LogUtils.i("超时啦？getDeviceData")
        if (isAck) {
            LogUtils.e("onHistoryTimeOut...showLoadDialog...")
            EventBus.getDefault()
                .post(EventBean(MyEventBusConstant.MESSAGE_ENGINE_GET_ALARM_WIFI_HISTORY))
        } else {
            if (!isResendCommend) {
                resendCommend()
            } else {
                // isAck is reset before timeOut(true) so later replies start from an
                // unacknowledged state.
                isAck = false
                timeOut(true)
            }
        }
    }

    private var OTARetryRunnable: Runnable? = null

    private var checkOTAStateRunnable: Runnable? = null

    /**
     * Every pending runnable is removed from mHandler and the Timer is cancelled, so none of them
     * run against this destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(broadcastReceiver)
        mHandler.removeCallbacks(historyTimeOut)
        mHandler.removeCallbacks(this.OTARetryRunnable)
        mHandler.removeCallbacks(checkOTAStateRunnable)
        timer.cancel()
        areaCountDownWindow.dismiss()
        // The cached SNCode of the current device is cleared only when the device has a state
        // entry and the code is longer than one character. The !! on HomeFragment.instance and
        // nowCkDeviceInfoBean throws if either is null at this point.
        if (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance!!.nowCkDeviceInfoBean!!.iotId) != null) {
            if (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance!!.nowCkDeviceInfoBean!!.iotId)!!
                    .SNCode.length > 1
            ) {
                DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance!!.nowCkDeviceInfoBean!!.iotId)!!
                    .SNCode = ""
            }
        }
        // Called with false as part of teardown, alongside removing the OTA retry and check-state
        // runnables.
        startOTATimeOut(false)
        // Unregistering here pairs with a registration made earlier in the lifecycle. Calling it
        // without a prior register makes EventBus only log a warning.
        EventBus.getDefault().unregister(this)
        mHandler.removeCallbacks(getchisgmosrunnable)
    }

    /**
     * Decides which dialog to show before a firmware upgrade. When isweiwanchengshegnji is true,
     * the voltage and alarm checks are skipped and the security-code prompt opens directly.
     * Otherwise a blocking dialog wins over any prompt.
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
            // The isShowing check prevents a second show() on a window that is already visible.
            if (!areaSecurityCodeWindow2.isShowing()) {
                areaSecurityCodeWindow2.show()
            }
            return
        }
        // 电池电压，单位 0.1V，偏移 30000
        val Voltage: Double =
            ((((DataAnalysisHelper.deviceStateMap[HomeFragment.instance!!.nowCkDeviceInfoBean!!.iotId] as DeviceWorkInfo).getContentByteArrayByReadRun()[41]) - 30000) * 0.1).toDouble()
        // With alarms present, any of the four low-voltage alarm strings blocks the upgrade just
        // as a positive Voltage does. With no alarms, only Voltage is checked.
        if (alarmInfoList.size > 0) {
            if (alarmInfoList.contains(mContext.getString(R.string.alarm_dianya_guodi1)) ||
                alarmInfoList.contains(mContext.getString(R.string.alarm_dianya_guodi2)) ||


                alarmInfoList.contains(mContext.getString(R.string.alarm_zongya_guodi1)) ||
                alarmInfoList.contains(mContext.getString(R.string.alarm_zongya_guodi2)) || (Voltage > 0)
            ) {
                // A new ProhibitOtaDailog is built on every call, replacing the previous reference
                // held in the field.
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
                    // Up to 5 attempts the prompt opens with no time check. Only above 5 is the
                    // stored timestamp consulted.
                    if (deviceOtatimesBean.timces > 5) {
                        // The preference under iotId + "//time" must hold epoch milliseconds as
                        // digits, since toLong() throws NumberFormatException on anything else,
                        // including an empty string.
                        val mValueString: String =
                            DemoApplication.getInstance()
                                .getValueBySharedPreferences(HomeFragment.instance!!.nowCkDeviceInfoBean!!.iotId + "//time")
                        val time =
                            (System.currentTimeMillis() - mValueString.toLong()) / 1000
                        // Cooldown of 120 seconds after more than 5 attempts. The dialog shows the
                        // seconds left, for example a stored time 30 s ago gives 120 - 30 = 90.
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

                                    // Only this path, reached after the cooldown has passed, also
                                    // calls setSafetyCode with the entered code. The other prompts
                                    // only request firmware info.
                                    override fun refreshListener(code: String) {
                                        getFirmwareInfo2(code)
                                        setSafetyCode(code)
                                    }
                                },
                                getString(R.string.shuru_anquan_gujian)
                            )
                            if (!areaSecurityCodeWindow.isShowing()) {
                                areaSecurityCodeWindow.show()
                            }
                        }


                        // Logs the elapsed seconds since the stored time for both outcomes of the
                        // cooldown check.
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
            // Any raw reading above 30000 gives Voltage > 0 and blocks the upgrade. For example,
            // 30120 gives (120) * 0.1 = 12.0, which is blocked, while 30000 or less passes on to
            // the prompt.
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
                                        setSafetyCode(code)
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

}
