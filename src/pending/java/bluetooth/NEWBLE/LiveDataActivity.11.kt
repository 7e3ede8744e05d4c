package bluetooth.NEWBLE

import bluetooth.circleprogress.utils.ExcelUtil
import bluetooth.circleprogress.utils.MiscUtil
import bluetooth.view.SendEmailWindowHint
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.DataAnalysisHelper
import com.smart.datalibrary.data.http.HttpHelper
import alterio.BaseActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class LiveDataActivity : BaseActivity() {

    var iSendNumber = 0

    private var sendEmailWindowHint: SendEmailWindowHint? = null

    private var alarmInfoList: ArrayList<String> = ArrayList()

    /**
     * 发送设备数据记录为邮件
     */
    fun sendEmailWindow() {
        sendEmailWindowHint = SendEmailWindowHint(this, R.style.dialog_style, getString(R.string.fason_youxiang),
                object : SendEmailWindowHint.PeriodListener {
                    override fun refreshListener(strEmailNew: String) {
                        sendXlsxFile(strEmailNew)
                    }
                })
        if (sendEmailWindowHint!!.isShowing) {
            return
        }
        sendEmailWindowHint!!.show()
    }

    // EXCEL
    fun sendXlsxFile(strEmailNew: String) {
        val format = SimpleDateFormat("yyyy-MM-dd-HH:mm:ss")
        val date = Date()
        val strCurrTime = format.format(date)
        val cacheDir = this.cacheDir
        var path = cacheDir.path
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        // The attachment name sent with the email below is built from the same string resource, so
        // the file on disk and the attachment name always match.
        path = path + "/" + getString(R.string.shebei_shuju_jilu) + ".xlsx"
        val filePath = path
        val title = getString(R.string.shebei_shuju_xiangqing)
        val headers = arrayOf("DeviceName",
                getString(R.string.zong_ya),
                getString(R.string.dianliu_shuju),
                "SOC",
                getString(R.string.zuigao_danti_dianya),
                getString(R.string.zuidi_danti_dianya),
                getString(R.string.zuigao_danti_wendu),
                getString(R.string.zuidi_danti_wendu),
                getString(R.string.chongfang_dian_zhuangtai),
                getString(R.string.eding_ronglian),
                getString(R.string.dianchi_shengyu_ronglian),
                getString(R.string.dianchi_shulian),
                getString(R.string.dianchi_wendu_chuangan_qi_shulian),
                getString(R.string.dianchi_shiyon_xunhuan),
                getString(R.string.junhen_zhuangtai),
                getString(R.string.chondian_mos_zhuangtai),
                getString(R.string.fangdian_mos_zhuangtai),
                getString(R.string.ya_cha2),
                getString(R.string.gong_lv2),
                getString(R.string.shengyu_licheng),
                getString(R.string.junhen_dianliu),
                getString(R.string.dangti_dianchi_dianya),
                getString(R.string.dangti_dianchi_wendu),
                getString(R.string.guzhang_xinxi2))
        // The workbook is initialised with its title and headers before the rows are written to
        // the same path. Both steps use a fixed file name under cacheDir, so each send overwrites
        // the previous file.
        ExcelUtil.initExcel(filePath, null, null, title, headers, true)
        ExcelUtil.writeObjListToExcel2(dataList, filePath, this, 0)
        val appDir = File(path)
        HttpHelper.getInstance().sendEmailFile(
                DemoApplication.getInstance().language, this,
                ConnectTypeActivity.getInstance().getString(R.string.shebei_shuju),
                ConnectTypeActivity.getInstance().getString(R.string.shebei_shuju_chakan_fujian),
                strEmailNew, strEmailNew,
                getString(R.string.shebei_shuju_jilu) + ".xlsx",
                DemoApplication.getInstance().ispuredevice, appDir)
    }

    /**
     * 邮件发送设备数据信息记录
     * @return EXCEl 可写动态表头的数据集
     */
    private val dataList: List<String>
        get() {
            // The order of these adds must match the order of `headers` in sendXlsxFile, because
            // each entry fills the column at the same index. Adding, removing or moving an entry
            // shifts every column after it.
            val dataList = ArrayList<String>()
            // 0设备名称
            val connected = DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.getAddress()]!!
            val nameDevice = DemoApplication.getInstance().nowSelectDevice.getNameLong()
            dataList.add(nameDevice)

            // 1总电压
            val zhongYa = String.format(Locale.ENGLISH, "%.1f", (connected.contentByteArrayByReadRun[40].toDouble()) * 0.1)
            dataList.add(zhongYa + "V")

            // 2电流数据
            var dianliu = ((connected.contentByteArrayByReadRun[41] as Int) - 30000) * 0.1
            val sensorCalibration4 = String.format(Locale.ENGLISH, "%.2f", (connected.contentByteArrayByReadRun[12] as Int) * 0.001f)
            val sensorCalibration1 = String.format(Locale.ENGLISH, "%.2f", (connected.contentByteArrayByReadRun[14] as Int) * 0.001f)

            // 修改 2级板 电流校准
            if (sensorCalibration4 == "3.71" && sensorCalibration1 == "2.71") {
                dianliu *= 3.472
            } else if (sensorCalibration4 == "3.72" && sensorCalibration1 == "2.72") {
                dianliu *= 3.37
            }
            val dangtiDianya = String.format(Locale.ENGLISH, "%.1f", dianliu)
            dataList.add(dangtiDianya + "A")

            // 3SOC
            val mohuSoc = connected.contentByteArrayByReadRun[42] as Int
            val strSoc = MiscUtil.getSOCData(mohuSoc * 0.1f).toString() + "%"
            dataList.add(strSoc)

            // 4最高单体电压
            val maxDandiaoStr = String.format(Locale.ENGLISH, "%.3f", (connected.contentByteArrayByReadRun[43] as Int) / 1000f)
            dataList.add(maxDandiaoStr + "V")

            // 5最低单体电压
            val minDandiaoStr = String.format(Locale.ENGLISH, "%.3f", (connected.contentByteArrayByReadRun[44] as Int) / 1000f)
            dataList.add(minDandiaoStr + "V")

            // 6最高单体温度
            val dandiaoTmpMaxStr = (connected.contentByteArrayByReadRun[45] as Int) - 40
            dataList.add(dandiaoTmpMaxStr.toString() + "℃")

            // 7最低单体温度
            val dandiaoTmpMinStr = (connected.contentByteArrayByReadRun[46] as Int) - 40
            dataList.add(dandiaoTmpMinStr.toString() + "℃")

            // 8充放电状态
            var a = connected.contentByteArrayByReadRun[47] as Int?
            var chongfangStr = ""
            // Only 0, 1 and 2 map to a label. Null or any other value leaves the cell empty.
            if (a != null && a == 0) {
                chongfangStr = getString(R.string.jingzhi)
            } else if (a != null && a == 1) {
                chongfangStr = getString(R.string.chongdian)
            } else if (a != null && a == 2) {
                chongfangStr = getString(R.string.fangdian)
            }
            dataList.add(chongfangStr)

            // 9额定容量
            if ((connected.contentByteArrayByReadSet[0] as Int) / 10.0f == 65535f) {
                dataList.add("--")
            } else {
                val edingRongliang1 = String.format(Locale.ENGLISH, "%.1f", (connected.contentByteArrayByReadSet[0] as Int) / 10.0f)
                dataList.add(edingRongliang1 + "AH")
            }

            // 10剩余容量
            val shengyu = String.format(Locale.ENGLISH, "%.1f", (connected.contentByteArrayByReadRun[48] as Int).toFloat() * 0.1)
            dataList.add(shengyu + "AH")

            // 11电池数量
            val dianchiShuliang = connected.contentByteArrayByReadRun[49] as Int
            dataList.add("" + dianchiShuliang)

            // 12电池温度传感器数量
            val tempSensorNumber = connected.contentByteArrayByReadRun[50] as Int
            var wenduShuliang = tempSensorNumber
            // At most 8 temperature sensors are reported. The same capped count also limits the
            // temperature loop below.
            if (wenduShuliang > 8) {
                wenduShuliang = 8
            }
            dataList.add("" + wenduShuliang)

            // 13电池使用循环次数
            val xunhuanCishu = connected.contentByteArrayByReadRun[51] as Int
            dataList.add("" + xunhuanCishu)

            // 14均衡状态
            a = connected.contentByteArrayByReadRun[52] as Int?
            var junhengStr = ""
            if (a != null && a == 0) {
                junhengStr = getString(R.string.guangbi)
            } else if (a != null && a == 1) {
                junhengStr = getString(R.string.kaiqi)
            }
            dataList.add(junhengStr)

            // 15充电MOS状态
            a = connected.contentByteArrayByReadRun[53] as Int?
            var chongdianStr = ""
            if (a != null && a == 0) {
                chongdianStr = getString(R.string.guangbi)
            } else if (a != null && a == 1) {
                chongdianStr = getString(R.string.kaiqi)
            }
            dataList.add(chongdianStr)

            // 16放电MOS状态
            a = connected.contentByteArrayByReadRun[54] as Int?
            var fangdianStr = ""
            if (a != null && a == 0) {
                fangdianStr = getString(R.string.guangbi)
            } else if (a != null && a == 1) {
                fangdianStr = getString(R.string.kaiqi)
            }
            dataList.add(fangdianStr)

            // 17压差
            val shezhiYacha = String.format(Locale.ENGLISH, "%.3f", (connected.contentByteArrayByReadRun[56] as Int) / 1000f)
            dataList.add(shezhiYacha + "V")

            // 18功率
            val gonglv = String.format(Locale.ENGLISH, "%.3f", (connected.contentByteArrayByReadRun[57] as Int) / 1000f)
            dataList.add(gonglv + "KW")

            // 19LOS剩余里程、均衡电流
            if (!(connected.strLiChengHex == "")) {
                // The mileage is stored as a hex string in units of 0.1 km, so "1F4" is 500 and
                // gives "50.000".
                val hexY = String.format(Locale.ENGLISH, "%.3f", connected.strLiChengHex.toInt(16) / 10.0f)
                dataList.add(hexY + "KM")
                dataList.add(connected.fJunHengDianLiu.toString() + "A")
            } else {
                dataList.add("0")
                dataList.add("0")
            }
            var tmp = ""
            // One entry is written per reported cell count. When fewer voltages have been received
            // than that count, the remaining cells are filled with "0.00V".
            for (num in 0 until connected.contentByteArrayByReadRun[49] as Int) {
                if (connected.batteryVArray.size > num) {
                    tmp = tmp + connected.batteryVArray.get(num) + " , "
                } else {
                    tmp = tmp + "0.00V , "
                }
            }
            // Dropping the last two characters removes the final ", " but keeps one trailing
            // space. An empty list leaves the column as an empty string.
            if (tmp.length > 2) {
                dataList.add(tmp.substring(0, tmp.length - 2)) // 20单体电池电压
            } else {
                dataList.add("")
            }
            tmp = ""
            // 温度传感器数量最多按 8 个计
            for (num in 0 until wenduShuliang) {
                tmp = tmp + connected.batteryTemperArray.get(num) + " , "
            }
            if (tmp.length > 2) {
                dataList.add(tmp.substring(0, tmp.length - 2)) // 21电池温度
            } else {
                dataList.add("")
            }
            tmp = ""
            for (i in alarmInfoList.indices) {
                tmp = tmp + alarmInfoList.get(i) + " , "
            }

            // 故障信息
            if (tmp.length > 2) {
                dataList.add(tmp.substring(0, tmp.length - 2))
            } else {
                dataList.add("")
            }
            return dataList
        }

    /**
     * 检查是否 正在获取 厂家信息
     */
    var checkDateManufactureAndSNCodeRunnable: Runnable = Runnable {
        // The manufacturer and SN read is started on the UI thread, and only while isPool is
        // false.
        if (DemoApplication.getInstance().isPool == false) {
            runOnUiThread { readManufactureAndSNCode_S(0) }
        }
    }
}
