package bluetooth.wifiActivity

import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import bluetooth.adapter.DianChiNumberAdapter
import bluetooth.adapter.TemperListAdapter
import bluetooth.view.AlarmInfoView
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.DataAnalysisHelper
import java.util.Locale
import alterio.BaseActivity
import alterio.HomeFragment
import alterio.myView.ChangedianchiTypeDailog

class WIFILiveDataActivity : BaseActivity() {

    private var alarmInfoList = ArrayList<String>()
    lateinit var graidAdapter: DianChiNumberAdapter
    lateinit var graidTemperAdapter: TemperListAdapter

    lateinit var changedianchiTypeDailog: ChangedianchiTypeDailog

    lateinit var tvshengyushijian:TextView
    lateinit var tvzuidawendu:TextView
    lateinit var tvzuixiaowendu:TextView


    // Refreshes the battery, voltage, temperature, power and alarm views from the current device state.
    private fun updateUIByData() {
        // The whole refresh is skipped until the read-set content holds at least one value, so a
        // device with no settings read yet keeps its previous display; the run content is indexed
        // up to 57 below without any size check.
        if (DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet.size < 1) {
            return
        }
        // Byte 42 of the run content is remaining capacity in tenths, so a raw 120 becomes 12.0.
        val data = DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[42].toInt()
        val nowIdValue: Float = data / 10f
        updateNowValue((nowIdValue).toFloat())

        // Current is stored with an offset of 30000 in tenths of an amp: a raw 29500 gives (29500
        // - 30000) * 0.1 = -50.0 A, and a negative result selects the discharging branch below.
        var data1 = (DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[41].toInt() - 30000) *0.1

        var m1 = String.format(
            Locale.ENGLISH,
            "%.2f",
            (DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[12].toFloat() * 0.001f)
        )
        var m2 = String.format(
            Locale.ENGLISH,
            "%.2f",
            (DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[14].toFloat() * 0.001f)
        )



        // The two read-set values are compared as text rounded to two decimals, so only raw values
        // that format exactly to these strings (raw 3710 and 2710 give "3.71" and "2.71") apply
        // the extra current multiplier.
        if (m1 == "3.71" && m2 == "2.71") {
            data1 *= 3.472
        } else if (m1 == "3.72" && m2 == "2.72") {
            data1 *= 3.37
        }


        var num = DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[0].toInt()

        // Remaining capacity divided by current gives hours; with zero current this division is
        // Float by Double and yields infinity or NaN rather than throwing, and the result is only
        // logged in the charging branch.
        val soc = nowIdValue / data1

        if (data1 < 0) {
            // The absolute hours are rounded to one decimal and split on the dot, so the whole
            // part becomes hours and the single decimal digit becomes tenths of an hour.
            val na = "%.1f".format(Locale.ENGLISH, kotlin.math.abs((nowIdValue / data1)))

            val split =
                na.toString().split(".")
            var hour = split[0]
            var second = split[1]

            var one = hour.toInt()
            var two = second.toInt()

            // Tenths of an hour are shown as minutes (x6).
            if (one < 1) {
                // Example: 12.0 Ah at -5.0 A gives "2.4", shown as 2h and 4 * 6 = 24 min; the
                // minutes are always a multiple of six.
                tvshengyushijian.text = "Tempo:0h:" + (two*6) + "min"
            } else {
                tvshengyushijian.text = "Tempo:" + one + "h:" + (two*6) + "min"
            }

            var tvGL = findViewById<TextView>(R.id.tvGL)
            tvGL.text = getString(R.string.fangdian)
        } else if (data1 == 0.0) {
            tvshengyushijian.text = "Tempo:--h:--min"
            var tvGL = findViewById<TextView>(R.id.tvGL)
            tvGL.text = getString(R.string.jingzhi)
        } else {
            var s = soc
            tvshengyushijian.text = "Tempo:--h:--min"
            var tvGL = findViewById<TextView>(R.id.tvGL)
            tvGL.text = getString(R.string.chongdian)
            Log.e("TAG", "updateUIByData: shengyu///剩余容量" + nowIdValue + "shengyusshijian" + s)
        }




        findViewById<TextView>(R.id.tvDLValue).text =
            String.format(Locale.ENGLISH, "%.1f", data1) + "A"


        // Total voltage is stored in tenths of a volt: raw 512 shows as 51.2V.
        findViewById<TextView>(R.id.tvDYValue).text =
            String.format(Locale.ENGLISH, "%.1f", (DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[40].toDouble()*0.1)) + "V"


        if (
            DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[53] == 1
        ) {
            findViewById<ImageView>(R.id.imgCDMOS).setImageResource(R.drawable.img_switch_on)
        } else {
            findViewById<ImageView>(R.id.imgCDMOS).setImageResource(R.drawable.img_switch_off)
        }
        if (
            DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[54] == 1
        ) {
            findViewById<ImageView>(R.id.imgFDMOS).setImageResource(R.drawable.img_switch_on)
        } else {
            findViewById<ImageView>(R.id.imgFDMOS).setImageResource(R.drawable.img_switch_off)
        }
        if (
            DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[52] == 1
        ) {
            findViewById<ImageView>(R.id.imgJH).setImageResource(R.drawable.img_switch_on)
        } else {
            findViewById<ImageView>(R.id.imgJH).setImageResource(R.drawable.img_switch_off)
        }

        // Cell voltages are stored in millivolts: raw 3345 shows as 3.345v.
        findViewById<TextView>(R.id.tvZuiGao).text =
            "max:" + String.format(
                Locale.ENGLISH,
                "%.3f",
                DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[43].toFloat()/1000
            ) + "v"


        findViewById<TextView>(R.id.tvZuiDi).text =
            "min:" + String.format(
                Locale.ENGLISH,
                "%.3f",
                DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[44].toFloat()/1000
            ) + "v"


        // Temperatures carry an offset of 40: a raw 65 shows as 25℃.
        tvzuidawendu.text =
            "max:" + String.format(
                Locale.ENGLISH,
                "%d",
                DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[45].toInt()- 40
            ) + "℃"


        tvzuixiaowendu.text =
            "min:" + String.format(
                Locale.ENGLISH,
                "%d",
                DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[46].toInt()- 40
            ) + "℃"


        findViewById<TextView>(R.id.tvPingJun).text =
            String.format(Locale.ENGLISH, "%.3f", DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[55].toFloat()/1000) + "v"


        findViewById<TextView>(R.id.tvYaCha).text =
            String.format(Locale.ENGLISH, "%.3f", DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[56].toFloat()/1000) + "v"


        findViewById<TextView>(R.id.tvXunHuan).text = String.format(
            Locale.ENGLISH,
            "%d",
            DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[51]
        ) + getString(R.string.ci_shu)


        findViewById<TextView>(R.id.tvGongLv).text =
            String.format(Locale.ENGLISH, "%.3f", DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[57].toFloat()/1000) + "kw"


        //BMS状态
        alarmInfoList.clear()


        // Each alarm string is walked from its last character to its first, and the position of
        // each character is passed along with it, so the order of the gathered alarms follows that
        // reverse walk.
        run {
            val alarmInfo = DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.alarmInfo1
            var index = alarmInfo.length - 1
            while (index >= 0) {
                val indexString = alarmInfo.substring(index, index + 1)
                alarmInfoList.addAll(alarmInfoByNumber1(indexString, index))
                index--
            }
        }

        run {
            val alarmInfo = DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.alarmInfo2
            var index = alarmInfo.length - 1
            while (index >= 0) {
                val indexString = alarmInfo.substring(index, index + 1)
                alarmInfoList.addAll(alarmInfoByNumber2(indexString, index))
                index--
            }
        }

        run {
            val alarmInfo = DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.alarmInfo3
            var index = alarmInfo.length - 1
            while (index >= 0) {
                val indexString = alarmInfo.substring(index, index + 1)
                alarmInfoList.addAll(alarmInfoByNumber3(indexString, index))
                index--
            }
        }

        run {
            val alarmInfo = DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.alarmInfo4
            var index = alarmInfo.length - 1
            while (index >= 0) {
                val indexString = alarmInfo.substring(index, index + 1)
                alarmInfoList.addAll(alarmInfoByNumber4(indexString, index))
                index--
            }
        }

        // The alarm count and rows are rebuilt from scratch on every refresh; the list is cleared
        // above and the container emptied here so rows never pile up across updates.
        findViewById<TextView>(R.id.tvAlarmMaxNumber).text = "${alarmInfoList.size}"
        findViewById<LinearLayout>(R.id.llAlarmInfo).removeAllViews()
        for (index in 0 until alarmInfoList.size) {
            val alarmInfoView = AlarmInfoView(getMContext())
            alarmInfoView.setAlarmInfo(alarmInfoList.get(index))
            findViewById<LinearLayout>(R.id.llAlarmInfo).addView(alarmInfoView)
        }


        //更新电池节数和电池温度
        //温度
        var batteryTempNumber = DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[50]
        // At most eight temperature probes are shown, and the loop reads that many entries from
        // the temperature array without checking its length.
        if (batteryTempNumber > 8) {
            batteryTempNumber = 8
        }
        findViewById<TextView>(R.id.tvTemperMaxNumber).text = batteryTempNumber.toString()

        val tempList = ArrayList<Any>()
        for (index in 0 until batteryTempNumber) {
            tempList.add(DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.batteryTemperArray[index])
        }
        graidTemperAdapter.setDataList(tempList)


        //电池
        val batteryNumber = DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[49]
        findViewById<TextView>(R.id.tvDianChiMaxNumber).text = "${batteryNumber}"
        val batteryList = ArrayList<Any>()
        // When fewer cell voltages have arrived than the reported cell count, the value already
        // shown for that cell is kept, and "0.00V" fills any cell with no earlier value, so the
        // grid length always matches the count.
        for (index in 0 until batteryNumber) {
            if (DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.batteryVArray.size > index) {
                batteryList.add(DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.batteryVArray[index])
            } else {
                if (graidAdapter.getmDataList().size > index) {
                    batteryList.add(graidAdapter.getmDataList()[index])
                } else {
                    batteryList.add("0.00V")
                }
            }
        }
        graidAdapter.setDataList(batteryList)


        //电池类型
        DemoApplication.getInstance().getValueBySharedPreferences(HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId + "//type").equals("")

    }


}
