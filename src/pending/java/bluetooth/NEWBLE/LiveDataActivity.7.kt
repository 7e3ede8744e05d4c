package bluetooth.NEWBLE

import android.util.Log
import bluetooth.bean.DeviceOtatimesBean
import bluetooth.view.AreaSecurityCodeWindow
import bluetooth.view.code.ChaochutixingDailog
import bluetooth.view.code.ProhibitOtaDailog
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.DataAnalysisHelper
import com.smart.datalibrary.data.http.data.FirmwareInfoResult
import alterio.BaseActivity

// Live data screen: alarm message lookups, the safety code and over-the-air update dialogs,
// and the firmware info holder.
class LiveDataActivity : BaseActivity() {

    companion object {
        /**
         * This must be assigned before getInstance is called; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var liveDataActivity: LiveDataActivity

        @JvmStatic
        fun getInstance(): LiveDataActivity {
            return liveDataActivity
        }
    }

    lateinit var firmwareInfoResult: FirmwareInfoResult

    lateinit var areaSecurityCodeWindow: AreaSecurityCodeWindow
    lateinit var chaochutixing: ChaochutixingDailog
    lateinit var prohibitOtaDailog: ProhibitOtaDailog
    private lateinit var deviceOtatimesBean: DeviceOtatimesBean
    private var alarmInfoList = java.util.ArrayList<String>()
    /**
     * The default does nothing, so running it before it is replaced has no effect.
     */
    var historyTimeOut: Runnable = Runnable { }
    /**
     * This holds the last code entered in the security code window and stays empty until one is
     * entered.
     */
    var safetyCode: String = ""

    /**
     * Maps one alarm bit to its message. iNumber is reversed as 15 - iNumber, so iNumber 15 picks
     * the first entry and 0 picks the last. A state of "0" or an iNumber outside 0..15 returns an
     * empty list, and any state other than "0" counts as set.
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

    /**
     * Same bit order as alarmInfoByNumber3: iNumber 15 maps to the first entry. iNumber 0 through
     * 3 all give the same alarm_resv text.
     */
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
     * Picks the update dialog. Alarms can block it, and otherwise the attempt count and the time
     * since the stored time choose between the security code window and a wait notice.
     */
    fun getSecurityCode() {
        // The voltage checks run only when alarms are listed, and with an empty list they are
        // skipped.
        if (alarmInfoList.size > 0) {
            // This needs an entry for the selected device's address, because !! throws when the
            // map has none.
            val deviceNowInfo =
                DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!
            // Value at index 41 of the run data, offset by 30000 and scaled by 0.1
            val dYeShu =
                ((deviceNowInfo.contentByteArrayByReadRun[41] as Number).toInt() - 30000) * 0.1
            // Any of the four low voltage alarms, or a positive scaled value, shows the prohibit
            // dialog and returns, so no security code is asked for.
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
                                // The code is passed to getFirmwareInfo before it is saved in
                                // safetyCode, so any read of safetyCode during that call still
                                // sees the earlier value.
                                getFirmwareInfo(code)
                                safetyCode = code
                            }
                        },
                        getString(R.string.shuru_anquan_gujian)
                    )
                    // Each call builds a new window, so this check looks at the new instance and
                    // not at one that is already shown.
                    if (!areaSecurityCodeWindow.isShowing) {
                        areaSecurityCodeWindow.show()                    }
                } else {
                    // Since 5 is excluded, the code window opens only while timces is below 5; at
                    // 5 or more the stored time decides.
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
                            // Remaining wait in whole seconds; a time stored 45 s ago gives 120 -
                            // 45 = 75.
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
                        // This logs the elapsed seconds in both branches, so the stored time is
                        // parsed again here.
                        Log.e(
                            "getSecurityCode",
                            "getSecurityCode: ++++++" + (System.currentTimeMillis() - getValueBySharedPreferences.toLong()) / 1000
                        )
                    }
                }
            }

        }else {
            // With no alarms there is no voltage check, and only the attempt count and stored time
            // decide which dialog opens.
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
                // As above, this passes only when timces is below 5.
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

}
