package bluetooth.NEWBLE

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import bluetooth.adapter.DianChiNumberAdapter
import bluetooth.adapter.TemperListAdapter
import bluetooth.view.AlarmInfoView
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.DataAnalysisHelper
import com.inuker.bluetooth.data.DeviceWorkInfo
import alterio.BaseActivity
import alterio.myView.ChangedianchiTypeDailog
import java.util.Locale

class LiveDataActivity : BaseActivity() {
    lateinit var tvshengyushijian: TextView
    lateinit var tvzuidawendu: TextView
    lateinit var tvzuixiaowendu: TextView
    lateinit var graidAdapter: DianChiNumberAdapter
    lateinit var graidTemperAdapter: TemperListAdapter
    lateinit var changedianchiTypeDailog: ChangedianchiTypeDailog

    /**
     * 告警数据
     */
    private val alarmInfoList: ArrayList<String> = ArrayList()

    /**
     * 更新UI数据
     */
    private fun updateUIByData() {
        // The value at index 42 is divided by 10. For example, a raw 1000 gives 100.0, which is
        // passed on to updateNowValue and also used as the numerator of the remaining-time
        // estimate.
        val f = (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![42] as Int) / 10.0f
        updateNowValue(f)
        //电流
        val dianliu = ((DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![41] as Int) - 30000) * 0.1
        val strBatteryV0 = String.format(Locale.ENGLISH, "%.2f", (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadSet!![12] as Int) * 0.001f)
        val strBatteryV1 = String.format(Locale.ENGLISH, "%.2f", (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadSet!![14] as Int) * 0.001f)

        var p = 1.0 ; // 电流系数，按设置中的两个电压值选择
        // Both readings are compared as two-decimal strings. For example, a raw 3710 * 0.001
        // formats as "3.71". Only these two exact pairs change the coefficient, and any other pair
        // keeps p = 1.0.
        if (strBatteryV0 == "3.71" && strBatteryV1 == "2.71"){
            p = 3.472
        } else if (strBatteryV0 == "3.72" && strBatteryV1 == "2.72"){
            p = 3.37
        }

        var dianliu2 = dianliu * p

        val batteryStatus = (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadSet!![0] as Int)
        // The sign selects the state label. Negative means discharge with a remaining-time
        // estimate, exactly 0.0 means idle, and positive means charging with no estimate.
        if (dianliu2 < 0) {
            // Only reached while the scaled current is negative, so the quotient is negative and
            // only its absolute value is shown. For example, f = 50.0 and dianliu2 = -10.0 give
            // 5.0.
            var time = f / dianliu2

            val strTime = String.format(Locale.ENGLISH, "%.1f", Math.abs(time))
            val timeList = strTime.split(".")
            // This parse relies on Locale.ENGLISH above, which always writes "." as the decimal
            // separator, so the split always yields exactly two parts.
            val time1 = Integer.parseInt(timeList[0])
            // The single tenth digit is turned into minutes at 6 min per tenth of an hour. For
            // example, 2.5 gives "2h:30min". Rounding to one decimal can carry over, so 0.96 shows
            // as "1h:0min".
            val time2 = Integer.parseInt(timeList[1])
            if (time1 < 1) {
                tvshengyushijian.text = "Tempo:" + "0h:" + (time2 * 6) + "min"
            } else {
                tvshengyushijian.text = "Tempo:" + time1 + "h:" + (time2 * 6) + "min"
            }

            val tvGL:TextView = findViewById(R.id.tvGL);
            tvGL.text = getString(R.string.fangdian)
        } else if (dianliu2 == 0.0) {
            tvshengyushijian.text = "Tempo:--h:--min"
            val tvGL:TextView = findViewById(R.id.tvGL);
            tvGL.text = getString(R.string.jingzhi)
        } else {
            tvshengyushijian.text = "Tempo:--h:--min"
            val tvGL:TextView = findViewById(R.id.tvGL);
            tvGL.text = getString(R.string.chongdian)
        }

        val tvDLValue: TextView = findViewById(R.id.tvDLValue)
        val strDianliu = String.format(Locale.ENGLISH, "%.1f", dianliu2)
        tvDLValue.text = "$strDianliu" + "A"

        //电压
        val tvDYValue: TextView = findViewById(R.id.tvDYValue)
        // Pack voltage is in units of 0.1 V, so a raw 532 shows as "53.2V".
        val strDianya = String.format(Locale.ENGLISH, "%.1f", (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![40] as Int) * 0.1)
        tvDYValue.text = "$strDianya" + "V"

        //充电MOS状态
        val chongMos = (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![53] as Int?)
        // Only the value 1 counts as on. A null entry or any other value shows the switch as off.
        // The blocks at indexes 54 and 52 follow the same rule.
        if (chongMos != null && chongMos == 1) {
            val imgCDMOS: ImageView = findViewById(R.id.imgCDMOS)
            imgCDMOS.setImageResource(R.drawable.img_switch_on)
        } else {
            val imgCDMOS: ImageView = findViewById(R.id.imgCDMOS)
            imgCDMOS.setImageResource(R.drawable.img_switch_off)
        }

        //放电MOS状态
        val fangMos = (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![54] as Int?)
        if (fangMos != null && fangMos == 1) {
            val imgFDMOS: ImageView = findViewById(R.id.imgFDMOS)
            imgFDMOS.setImageResource(R.drawable.img_switch_on)
        } else {
            val imgFDMOS: ImageView = findViewById(R.id.imgFDMOS)
            imgFDMOS.setImageResource(R.drawable.img_switch_off)
        }

        //均衡状态
        val junheng = (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![52] as Int?)
        if (junheng != null && junheng == 1) {
            val imgJH: ImageView = findViewById(R.id.imgJH)
            imgJH.setImageResource(R.drawable.img_switch_on)
        } else {
            val imgJH: ImageView = findViewById(R.id.imgJH)
            imgJH.setImageResource(R.drawable.img_switch_off)
        }

        // 预留
        val yongliu = (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![53] as Int?)
        val meiwen = (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![54] as Int?)
        val pingheng = (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![52] as Int?)

        //最大最小值
        val tvZuiGao: TextView = findViewById(R.id.tvZuiGao)
        // Cell voltages are in millivolts, so a raw 3312 shows as "3.312V". The values at indexes
        // 44, 55 and 56 are scaled the same way.
        val strZuiGao = String.format(Locale.ENGLISH, "%.3f", (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![43] as Int) / 1000.0f)
        tvZuiGao.text = "Max:$strZuiGao" + "V"
        val tvZuiDi: TextView = findViewById(R.id.tvZuiDi)
        val strZuiDi = String.format(Locale.ENGLISH, "%.3f", (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![44] as Int) / 1000.0f)
        tvZuiDi.text = "Min:$strZuiDi" + "V"
        // Temperatures are stored with an offset of 40. For example, a raw 65 shows as 25℃ and a
        // raw 0 shows as -40℃.
        tvzuidawendu.text = "Max:" + String.format(Locale.ENGLISH, "%d", (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![45] as Int) - 40) + "℃"
        tvzuixiaowendu.text = "Min:" + String.format(Locale.ENGLISH, "%d", (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![46] as Int) - 40) + "℃"

        //平均电压
        val tvPingJun: TextView = findViewById(R.id.tvPingJun)
        val strPingJun = String.format(Locale.ENGLISH, "%.3f", (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![55] as Int) / 1000.0f)
        tvPingJun.text = "$strPingJun" + "V"

        //压差
        val tvYaCha: TextView = findViewById(R.id.tvYaCha)
        val strYaCha = String.format(Locale.ENGLISH, "%.3f", (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![56] as Int) / 1000.0f)
        tvYaCha.text = "$strYaCha" + "V"

        //循环次数
        val tvXunHuan: TextView = findViewById(R.id.tvXunHuan)
        val strXunHuan = String.format(Locale.ENGLISH, "%d", (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![51]))
        tvXunHuan.text = "$strXunHuan"+getString(R.string.ci_shu)

        //功率
        val tvGongLv: TextView = findViewById(R.id.tvGongLv)
        // The power reading is divided by 1000 and shown with the "KW" unit. For example, a raw
        // 1500 shows as "1.500KW".
        val strGongLv = String.format(Locale.ENGLISH, "%.3f", (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![57] as Int) / 1000.0f)
        tvGongLv.text = "$strGongLv" + "KW"

        //告警信息
        alarmInfoList.clear()
        //告警信息1
        val alarmInfo1 = DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.alarmInfo1
        // Each alarm string is read one character at a time from the last character to the first,
        // and the index i is passed along with the character. This makes the list order follow the
        // reverse of the string order.
        for (i in alarmInfo1.length - 1 downTo 0) {
            alarmInfoList.addAll(alarmInfoByNumber1(alarmInfo1.substring(i, i + 1), i))
        }

        //告警信息2
        val alarmInfo2 = DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.alarmInfo2
        for (i in alarmInfo2.length - 1 downTo 0) {
            alarmInfoList.addAll(alarmInfoByNumber2(alarmInfo2.substring(i, i + 1), i))
        }

        //告警信息3
        val alarmInfo3 = DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.alarmInfo3
        for (i in alarmInfo3.length - 1 downTo 0) {
            alarmInfoList.addAll(alarmInfoByNumber3(alarmInfo3.substring(i, i + 1), i))
        }

        //告警信息4
        val alarmInfo4 = DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.alarmInfo4
        for (i in alarmInfo4.length - 1 downTo 0) {
            alarmInfoList.addAll(alarmInfoByNumber4(alarmInfo4.substring(i, i + 1), i))
        }

        val tvAlarmMaxNumber: TextView = findViewById(R.id.tvAlarmMaxNumber)
        tvAlarmMaxNumber.text = "" + alarmInfoList.size

        val llAlarmInfo: LinearLayout = findViewById(R.id.llAlarmInfo)
        // Old rows are removed before the list is rebuilt, so each update shows only the current
        // alarms.
        llAlarmInfo.removeAllViews()
        for (strInfo in alarmInfoList) {
            val view = AlarmInfoView(mContext)
            view.setAlarmInfo(strInfo)
            llAlarmInfo.addView(view)
        }

        //温度传感器个数
        var tianshu = (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![50] as Int)
        // At most 8 temperature readings are shown, whatever count the device reports. Values from
        // 0 to 8 are used as they are.
        if (tianshu > 8) {
            tianshu = 8
        }

        val tvTemperMaxNumber: TextView = findViewById(R.id.tvTemperMaxNumber)
        tvTemperMaxNumber.text = "" + tianshu

        val list = ArrayList<Any?>()
        for (i in 0 until tianshu) {
            // The temperature values are read directly by index and are not checked against the
            // size of batteryTemperArray.
            list.add(DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.batteryTemperArray[i])
        }
        graidTemperAdapter.setDataList(list)

        //电池串数量
        val maxNumber = (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadRun!![49] as Int)
        val tvDianChiMaxNumber: TextView = findViewById(R.id.tvDianChiMaxNumber)
        tvDianChiMaxNumber.text = "" + maxNumber

        val list2 = ArrayList<Any?>()
        for (i in 0 until maxNumber) {
            // When the device sends fewer cell voltages than the reported string count, each
            // missing cell keeps the value it showed last time. Cells that never had a value show
            // "0.00V".
            if (DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.batteryVArray.size > i) {
                list2.add(DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)!!.batteryVArray[i])
            } else {
                if (graidAdapter.getmDataList().size > i) {
                    list2.add(graidAdapter.getmDataList()[i])
                } else {
                    list2.add("0.00V")
                }
            }
        }
        graidAdapter.setDataList(list2)

        //更换型号
        if (DemoApplication.getInstance().getValueBySharedPreferences(DemoApplication.getInstance().nowSelectDevice.address + "//type") == "") {
            if (MainControlActivity.getInstance().getDevicetype() == 1) {
                showchangdianchitype()
            }
        }
    }
}
