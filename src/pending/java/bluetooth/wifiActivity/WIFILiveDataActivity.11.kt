package bluetooth.wifiActivity

import bluetooth.circleprogress.utils.ExcelUtil
import bluetooth.circleprogress.utils.MiscUtil
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.DataAnalysisHelper
import com.smart.datalibrary.data.http.HttpHelper
import alterio.BaseActivity
import alterio.HomeFragment
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

// Gathers the device readings into export rows, writes them to a spreadsheet and mails it.
class WIFILiveDataActivity : BaseActivity() {

    private val alarmInfoList = ArrayList<String>()

    fun sendXlsxFile(mail: String?) {
        // The formatted timestamp is discarded, so the file name is always the fixed string
        // resource and each export overwrites the previous one.
        SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(Date())
        var xlsxName=R.string.shebei_shuju_jilu
        var path: String = cacheDir.getPath()
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        // The name starts with "/" so it can be appended to the cache path. substring(1) strips
        // that slash for the attachment name.
        var name: String ="/"+getString(xlsxName)+".xlsx"
        // Header order must match the order in which getDataList adds values, because each value
        // lands under the header at the same position.
        val key = arrayOf("DeviceName", getString(R.string.zong_ya), getString(R.string.dianliu_shuju), "SOC", getString(R.string.zuigao_danti_dianya), getString(R.string.zuidi_danti_dianya), getString(R.string.zuigao_danti_wendu), getString(R.string.zuidi_danti_wendu), getString(R.string.chongfang_dian_zhuangtai),
                getString(R.string.eding_ronglian), getString(R.string.dianchi_shengyu_ronglian), getString(R.string.dianchi_shulian), getString(R.string.dianchi_wendu_chuangan_qi_shulian), getString(R.string.dianchi_shiyon_xunhuan), getString(R.string.junhen_zhuangtai), getString(R.string.chondian_mos_zhuangtai), getString(R.string.fangdian_mos_zhuangtai), getString(R.string.ya_cha2),
                getString(R.string.gong_lv2), getString(R.string.shengyu_licheng), getString(R.string.junhen_dianliu), getString(R.string.dangti_dianchi_dianya), getString(R.string.dangti_dianchi_wendu), getString(R.string.guzhang_xinxi2))

        var title = getString(R.string.shishi_shuju_xiangqing)
        var excelAddress = path+name
        // The workbook has to be created with these headers before the data row is written to the
        // same path.
        ExcelUtil.initExcel(excelAddress, null, null, title, key, true)
        ExcelUtil.writeObjListToExcel2(getDataList(),excelAddress,this,0)

        /**發送EMAIL是從這裡開始 */
        val file1 = File(path + "/" + name)
        HttpHelper.getInstance().sendEmailFile(DemoApplication.getInstance().language,this,
                        DemoApplication.getInstance().getString(R.string.shebei_shuju),
                        DemoApplication.getInstance().getString(R.string.shebei_shuju_chakan_fujian),
                        mail,mail,name.substring(1),DemoApplication.getInstance().ispuredevice, file1)
    }

    private fun getDataList(): List<String> {
        val list: MutableList<String> = ArrayList()
        val deviceWorkMap = DataAnalysisHelper.getDeviceStateMap()
        // This requires a selected device and a state entry for its iotId. The !! operators on the
        // next lines throw if either one is missing.
        val curDevice = HomeFragment.getInstance().nowCkDeviceInfoBean!!
        val deviceWorkInfo = deviceWorkMap[curDevice.iotId]
        val nickName = HomeFragment.getInstance().nowCkDeviceInfoBean!!.nickName
        list.add(nickName)
        list.add(String.format(Locale.ENGLISH, "%.1f", deviceWorkInfo!!.contentByteArrayByReadRun[40].toDouble() * 0.1) + "V")
        // Current is stored with an offset of 30000 in tenths of an amp. For example, a raw 30125
        // gives (30125 - 30000) * 0.1 = 12.5 A, and a raw 29900 gives -10.0 A.
        var sum_of_I = (deviceWorkInfo.contentByteArrayByReadRun[41] as Int - 30000) * 0.1
        val actualV1 = String.format(Locale.ENGLISH, "%.2f", deviceWorkInfo.contentByteArrayByReadRun[12].toFloat() * 0.001f)
        val actualV2 = String.format(Locale.ENGLISH, "%.2f", deviceWorkInfo.contentByteArrayByReadRun[14].toFloat() * 0.001f)

        // The two cell-voltage readings are compared as strings rounded to two decimals. A pair of
        // 3.71 and 2.71 scales the current by 3.472, a pair of 3.72 and 2.72 scales it by 3.37,
        // and any other pair leaves it unscaled.
        if (actualV1 == ("3.71") && actualV2 == ("2.71")) {
            sum_of_I = sum_of_I * 3.472
        } else if (actualV1 == ("3.72") && actualV2 == ("2.72")) {
            sum_of_I = sum_of_I * 3.37
        }
        list.add(String.format(Locale.ENGLISH, "%.1f", sum_of_I) + "A")
        list.add(MiscUtil.getSOCData(deviceWorkInfo.contentByteArrayByReadRun[42].toFloat() * 0.1f).toString() + "%")
        list.add(String.format(Locale.ENGLISH, "%.3f", deviceWorkInfo.contentByteArrayByReadRun[43]!! as Int / 1000f) + "V")
        list.add(String.format(Locale.ENGLISH, "%.3f", deviceWorkInfo.contentByteArrayByReadRun[44]!! as Int / 1000f) + "V")
        // Temperatures are stored with an offset of 40, so a raw 65 gives 25 ℃.
        list.add((deviceWorkInfo.contentByteArrayByReadRun[45] as Int - 40).toString() + "℃")
        list.add((deviceWorkInfo.contentByteArrayByReadRun[46] as Int - 40).toString() + "℃")
        val chargeStatus = deviceWorkInfo.contentByteArrayByReadRun[47] as Int?
        list.add(
                when (chargeStatus) {
                    0 -> getString(R.string.jingzhi)
                    1 -> getString(R.string.chongdian)
                    2 -> getString(R.string.fangdian)
                    else -> {
                        ""
                    }
                })

        // Capacity comes from the settings block (contentByteArrayByReadSet), not the run block. A
        // raw 65535 would give 6553.5 after the divide by 10, so the 65535.0 check on the divided
        // value does not catch it.
        val availableCapacity = (deviceWorkInfo.contentByteArrayByReadSet[0]as Int) / 10f
        if (availableCapacity.toDouble() == 65535.0) {
            list.add("--")
        } else {
            list.add(String.format(Locale.ENGLISH, "%.1f", (deviceWorkInfo.contentByteArrayByReadSet[0]as Int) / 10f) + "AH")
        }
        list.add(String.format(Locale.ENGLISH, "%.1f", (deviceWorkInfo.contentByteArrayByReadRun[48] as Int).toFloat() * 0.1) + "AH")
        list.add("" + (deviceWorkInfo.contentByteArrayByReadRun[49] as Int).toString())
        var tmpNum = deviceWorkInfo.contentByteArrayByReadRun[50] as Int
        // The probe count is capped at 8. The temperature loop below indexes batteryTemperArray up
        // to this count with no size check.
        if (tmpNum > 8) tmpNum = 8
        list.add("" + tmpNum.toString())
        list.add("" + (deviceWorkInfo.contentByteArrayByReadRun[51] as Int).toString())
        list.add(when (deviceWorkInfo.contentByteArrayByReadRun[52] as Int?) {
                    0 -> getString(R.string.guangbi)
                    1 -> getString(R.string.kaiqi)
                    else -> {
                        ""
                    }
                })
        list.add(when (deviceWorkInfo.contentByteArrayByReadRun[53] as Int?) {
                    0 -> getString(R.string.guangbi)
                    1 -> getString(R.string.kaiqi)
                    else -> {
                        ""
                    }
                })
        list.add(when (deviceWorkInfo.contentByteArrayByReadRun[54] as Int?) {
                    0 -> getString(R.string.guangbi)
                    1 -> getString(R.string.kaiqi)
                    else -> {
                        ""
                    }
                })

        list.add("" + String.format(Locale.ENGLISH, "%.3f", deviceWorkInfo.contentByteArrayByReadRun[56]!! as Int / 1000f) + "V")
        list.add("" + String.format(Locale.ENGLISH, "%.3f", deviceWorkInfo.contentByteArrayByReadRun[57]!! as Int / 1000f) + "KW")

        // Mileage is parsed from a hex string and given in tenths of a kilometre, so "3E8" gives
        // 1000 / 10 = 100.000 KM. When the string is empty, both mileage and balance current fall
        // back to "0", which keeps the column count unchanged.
        if(!deviceWorkInfo.strLiChengHex.equals("", true)){
            list.add("" + String.format(Locale.ENGLISH, "%.3f", deviceWorkInfo.strLiChengHex.toInt(radix = 16) / 10f) + "KM", )
            list.add("" + deviceWorkInfo.fJunHengDianLiu + "A")
        }else{
            list.add("0")
            list.add("0")
        }
        var cellVoltages = ""
        // One entry is written per cell count from index 49. When batteryVArray is shorter than
        // that count, "0.00V" pads the missing cells so the column still lists every cell.
        for (i in 0 until (deviceWorkInfo.contentByteArrayByReadRun[49] as Int)) {
            if (deviceWorkInfo.batteryVArray.size > i) {
                cellVoltages += deviceWorkInfo.batteryVArray[i] as String + " , "
            } else {
                cellVoltages += "0.00V , "
            }
        }
        // This drops the trailing ", " so the last entry ends with a space and no separator. When
        // there are no cells, the string is empty and an empty cell is written.
        if (cellVoltages.length > 2) {
            cellVoltages = cellVoltages.substring(0, cellVoltages.length - 2)
            list.add(cellVoltages)
        } else {
            list.add("")
        }

        var cellTemps = ""
        for (i in 0 until tmpNum) {
            cellTemps += deviceWorkInfo.batteryTemperArray[i] as String + " , "
        }
        if (cellTemps.length > 2) {
            cellTemps = cellTemps.substring(0, cellTemps.length - 2)
            list.add(cellTemps)
        } else {
            list.add("")
        }
        // Fault information
        var alarmInfoStr = ""
        // alarmInfoList is joined with ", " into a single cell. An empty list gives an empty cell.
        alarmInfoList.run {
            for (i in 0 until this.size) {
                alarmInfoStr += (this[i] + " , ")
            }
        }
        if (alarmInfoStr.length > 2) {
            alarmInfoStr =
                    alarmInfoStr.substring(0, alarmInfoStr.length - 2)

            list.add(alarmInfoStr)
        } else {

            list.add("")
        }

        return list
    }

}
