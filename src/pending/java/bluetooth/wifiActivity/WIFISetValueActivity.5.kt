package bluetooth.wifiActivity

import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import bluetooth.SharedPreferencesUtil
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.DataAnalysisHelper
import com.inuker.bluetooth.data.DeviceWorkInfo
import com.smart.mqqtcloutlibrary.data.http.data.CKDeviceInfoBean
import java.io.Serializable
import alterio.BaseActivity
import alterio.HomeFragment
import util.Utils

class WIFISetValueActivity : BaseActivity() {
    lateinit var sharedPreferences: SharedPreferences
    private lateinit var devicetype: String
    private lateinit var view5: View

    override fun setText(textView: TextView?, is_english: Boolean) {
        // Temperature is always labelled in Celsius and the pressure label takes ckJingLiuValue
        // regardless of is_english; other views use the base class text.
        if (textView == temperTv) {
            textView.text = "°C"
        } else if (textView == pressTv) {
            textView.text = ckJingLiuValue
        } else {
            super.setText(textView, is_english)
        }
    }

    /**
     * Chooses the state map by connection type: in DEBUG mode the map is keyed by CK2IotDevice,
     * otherwise isaliyundevide 0 reads DataAnalysisHelper.deviceStateMap and 1 reads the
     * application's iotIdToDeviceMap; any other value updates nothing. A missing entry returns
     * without touching the views.
     */
    fun refreshData() {
        var nowCkDeviceInfoBean: CKDeviceInfoBean
        if (DataAnalysisHelper.DEBUG){
            if (DataAnalysisHelper.deviceStateMap == null) return
            if (DataAnalysisHelper.deviceStateMap[CK2IotDevice] == null) return
            val deviceWorkInfo = DataAnalysisHelper.deviceStateMap[CK2IotDevice] as DeviceWorkInfo
            upAlarmList(deviceWorkInfo.alarmlist, CK2IotDevice!!)
            upOutValue(deviceWorkInfo, CK2IotDevice!!)
            upInValue(deviceWorkInfo, CK2IotDevice!!)
            // nowCkDeviceInfoBean must already be set on HomeFragment; the !! throws if it is
            // null.
            nowCkDeviceInfoBean = HomeFragment.instance.nowCkDeviceInfoBean!!
            refreshBleSetDatas(nowCkDeviceInfoBean.deviceType, deviceWorkInfo)
            iotstatus =  nowCkDeviceInfoBean.isaliyundevide
        }else {
            nowCkDeviceInfoBean = HomeFragment.instance.nowCkDeviceInfoBean!!
            iotstatus = nowCkDeviceInfoBean.isaliyundevide
            when (nowCkDeviceInfoBean.isaliyundevide) {
                0 -> {

                    // isEmpty() is called without a null check here, unlike the DEBUG branch.
                    if (DataAnalysisHelper.deviceStateMap.isEmpty()) {
                        return
                    } else if (DataAnalysisHelper.deviceStateMap[nowCkDeviceInfoBean.iotId] == null) {
                        return
                    } else {
                        val deviceWorkInfo =
                            DataAnalysisHelper.deviceStateMap[nowCkDeviceInfoBean.iotId] as DeviceWorkInfo
                        upAlarmList(deviceWorkInfo.alarmlist, nowCkDeviceInfoBean.iotId)
                        upOutValue(deviceWorkInfo, nowCkDeviceInfoBean.iotId)
                        upInValue(deviceWorkInfo, nowCkDeviceInfoBean.iotId)
                        refreshBleSetDatas(nowCkDeviceInfoBean.deviceType, deviceWorkInfo)
                    }
                }
                1 -> {

                    if (DemoApplication.getInstance().iotIdToDeviceMap == null) {
                        return
                    } else if (DemoApplication.getInstance().iotIdToDeviceMap[nowCkDeviceInfoBean.iotId] == null) {
                        return
                    } else {
                        val deviceWorkInfo =
                            DemoApplication.getInstance().iotIdToDeviceMap[nowCkDeviceInfoBean.iotId] as DeviceWorkInfo
                        upAlarmList(deviceWorkInfo.alarmlist, nowCkDeviceInfoBean.iotId)
                        upOutValue(deviceWorkInfo, nowCkDeviceInfoBean.iotId)
                        upInValue(deviceWorkInfo, nowCkDeviceInfoBean.iotId)
                        refreshBleSetDatas(nowCkDeviceInfoBean.deviceType, deviceWorkInfo)
                    }
                }
            }
        }
    }

    /**
     * 刷新界面数据
     * {"CkOnebacklighttime":"ff","CkOnekezhiqi":"macro_02","CkOnejkdangweiduan":256,"CkOnejklengshuilenth":"3.40","CkOnejktiaojiezhi":65280,"CkOnejkyejidangweizhi":65280,"CkOnejkyejisetstarttemperature":6,"CkOnejkyejisetstoptemperature":0,"CkOnejkyejitingjizhiready":0,"CkOnejkyejiupready":6}
     */
    private fun refreshBleSetDatas(deviceType: String?, info: DeviceWorkInfo?) {
        // deviceType selects which single setting is decoded and shown; a null info or an unknown
        // type leaves every view as it was. Every guard below uses return, which leaves the whole
        // method, not just the branch.
        info?.let {
            var keyName: String? = null
            when (deviceType) {

                /**
                 * 控制器
                 * 1	macro_01	脉冲
                 * 2	macro_02	电磁阀
                 * 3	macro_03	时序
                 * 4	macro_04	保留
                 * 5	macro_05	无
                 * 6	自定义1
                 * 7	自定义2
                 */
                "CkOnekezhiqi" -> {
                    var value = it.kongzhiqi
                    // The controller code is the two characters at index 7 and 8; shorter values
                    // leave the label unchanged and return from the whole method.
                    if (value.length < 9) return
                    value = value.substring(7, 9)
                    if (value == "01") {
                        tv_kongzhiqi.text = "脉冲控制"
                    } else if (value == "02") {
                        tv_kongzhiqi.text = "电磁阀"
                    } else if (value == "03") {
                        tv_kongzhiqi.text = "时序控制"
                    } else if (value == "04") {
                        tv_kongzhiqi.text = "自动变频"
                    } else if (value == "05") {
                        tv_kongzhiqi.text = "手动变频"
                    } else if (value == "06") {
                        tv_kongzhiqi.text = "恒压供水"
                    } else {
                        if (!iswanyihua){
                            showtoast(homeActivity!!.getString(R.string.zhuangtai_yichang))
                        }else{
                            showtoast(homeActivity!!.getString(R.string.devicec_zhuangtai_yichang))
                        }
                    }
                }

                /**
                 * 泄流电压十六进制
                 * 1	2.5	0x0019
                 * 2	3.0	0x001E
                 * 3	3.5	0x0023
                 * 4	4.0	0x0028
                 * 5	4.5	0x002D
                 * 6	5.0	0x0032
                 * 7	5.5	0x0037
                 * 8	6	0x003C
                 * 9	6.5	0x0041
                 * 10	7	0x0046
                 * 11	0V	0xFFFF (默认)
                 */
                "CkOnejklengshuilenth" -> {
                    val value = it.lengzhuirenliangliusuo
                    if (value.length < 9) return
                    // The guard checks length 9 but the slice reads up to index 11, so a value of
                    // length 9 or 10 throws StringIndexOutOfBoundsException. The same mismatch
                    // applies to every field below that uses substring(7, 11).
                    val hex = value.substring(7, 11)
                    Log.d("CkOnejklengshuilenth", "hex=$hex")
                    // Matching is case-sensitive against uppercase hex, so a device reporting
                    // lowercase digits such as "001e" is shown with the out-of-range text instead
                    // of a voltage.
                    if (hex == "FFFF") {
                        tv_lengzhuirenliangliusuo.text = "0V"
                    } else if (hex == "0019") {
                        tv_lengzhuirenliangliusuo.text = "2.5V"
                    } else if (hex == "001E") {
                        tv_lengzhuirenliangliusuo.text = "3.0V"
                    } else if (hex == "0023") {
                        tv_lengzhuirenliangliusuo.text = "3.5V"
                    } else if (hex == "0028") {
                        tv_lengzhuirenliangliusuo.text = "4.0V"
                    } else if (hex == "002D") {
                        tv_lengzhuirenliangliusuo.text = "4.5V"
                    } else if (hex == "0032") {
                        tv_lengzhuirenliangliusuo.text = "5.0V"
                    } else if (hex == "0037") {
                        tv_lengzhuirenliangliusuo.text = "5.5V"
                    } else if (hex == "003C") {
                        tv_lengzhuirenliangliusuo.text = "6.0V"
                    } else if (hex == "0041") {
                        tv_lengzhuirenliangliusuo.text = "6.5V"
                    } else if (hex == "0046") {
                        tv_lengzhuirenliangliusuo.text = "7.0V"
                    } else {
                        tv_lengzhuirenliangliusuo.text = "$hex  ${homeActivity!!.getString(R.string.chaochu_75)}"
                    }
                }

                /**
                 * 短路保护
                 * 1	8	0x0008
                 * 2	10	0x000A
                 * 3	12	0x000C
                 * 4	14	0x000E
                 * 5	16	0x0010
                 * 6	18	0x0012
                 * 7	20	0x0014
                 * 8	22	0x0016
                 * 9	24	0x0018
                 * 10	26	0x001A
                 * 11	关	0x0000 (默认)
                 */
                "CkOnejkdangweiduan" -> {
                    var value = it.baohuduanwei
                    if (value.isEmpty() || value.length < 9) return
                    // The guard only needs 9 characters but substring(3, 13) needs 13, so a value
                    // of length 9 to 12 throws here. The protection level is then the two
                    // characters at index 4 and 5 of that slice, that is index 7 and 8 of the raw
                    // value.
                    value = value.substring(3, 13)
                    val hex = value.substring(4, 6)
                    Log.d("CkOnejkdangweiduan", "hex=$hex  value=$value")
                    if (hex == "00") {
                        tv_baohufangshi.text = "保护" + "关闭"
                        tv_chuanlianbaohutitle.text = homeActivity!!.getString(R.string.bao_hu_dang_di) + "：" + "保护" + "关闭"
                        tv_chuanlianbaohuminute.text = "--分钟"
                        // -1 marks that no fixed protection mode is selected while protection is
                        // off.
                        chuanlianfangshigudingss = -1
                        chuanlianfangshibaohu.visibility = View.GONE
                        tv_fangshibaohutitle.text = ""
                        tv_fangshibaohuminute.text = ""
                    } else  {
                        // The level is shown as the decimal value of the hex pair, so "0A" is
                        // displayed as "保护10".
                        tv_baohufangshi.text = "保护" + Integer.parseInt(hex, 16)
                        tv_chuanlianbaohutitle.text = homeActivity!!.getString(R.string.bao_hu_dang_di) + "：" +"保护" +Integer.parseInt(hex, 16)
                        chuanlianfangshibaohu.visibility = View.GONE
                        tv_fangshibaohutitle.text = ""
                        tv_fangshibaohuminute.text = ""
                    }
                }

                /**
                 * 泄流电压  低压保护
                 * 01	1.0V	0x0001
                 * 02	1.1V	0x0002
                 * 03	1.2V	0x0003
                 * 04	1.3V	0x0004
                 * 05	1.4V	0x0005
                 * 06	1.5V	0x0006
                 * 07	1.6V	0x0007
                 * 08	1.7V	0x0008
                 * 09	1.8V	0x0009
                 * 10	1.9V	0x000A
                 * 11	2.0V	0x000B
                 * 12	2.1V	0x000C
                 * 13	2.2V	0x000D
                 * 14	2.3V	0x000E
                 * 15	2.4V	0x000F
                 * 16	2.5V return 16	0x0010
                 * 17	关	0x0000 (默认)
                 */
                "CkOnejkyejisetstoptemperature" -> {
                    val value = it.diyabaohurenliangliusuo
                    if (value.length < 9) return
                    val hex = value.substring(7, 11)
                    Log.d("CkOnejkyejisetstoptemperature", "hex=$hex")
                    // Any code from 1 to 16 maps linearly as code × 0.1, so 0x000A shows 1.0V;
                    // this differs from the table above, and floating-point multiplication can
                    // print values such as 0.30000000000000004V.
                    if (hex == "0000") {
                        tv_diyabaohuV.text = "关闭"
                    } else {
                        // toInt(16) throws NumberFormatException if the four characters are not
                        // valid hex.
                        when (hex.toInt(16)) {
                            in 1..16 -> {
                                val v = hex.toInt(16)
                                tv_diyabaohuV.text = "${v * 0.1}V"
                            }
                            else -> {
                                tv_diyabaohuV.text = "$hex  ${homeActivity!!.getString(R.string.chaochu_75)}"
                            }
                        }
                    }
                }

                /**
                 * 高压保护
                 * 01	0秒	0x0000
                 * 02	1秒	0x0001
                 * 03	2秒	0x0002
                 * 04	3秒	0x0003
                 * 05	4秒	0x0004
                 * 06	5秒	0x0005
                 * 07	6秒	0x0006
                 * 08	7秒	0x0007
                 * 09	8秒	0x0008
                 * 10	9秒	0x0009
                 * 11	10秒	0x000A
                 * 12	11秒	0x000B
                 * 13	12秒	0x000C
                 * 14	13秒	0x000D
                 * 15	14秒	0x000E
                 * 16	15秒	0x000F
                 * 17	16秒	0x0010
                 * 18	17秒	0x0011
                 * 19	18秒	0x0012
                 * 20	19秒	0x0013
                 * 21	30秒	0x0014
                 * 22	关	0xFFFF
                 */
                "CkOnejkyejisetstarttemperature" -> {
                    // This reads the same field as the low-voltage branch,
                    // diyabaohurenliangliusuo, so both branches decode the same four characters.
                    val value = it.diyabaohurenliangliusuo
                    if (value.length < 9) return
                    val hex = value.substring(7, 11)
                    Log.d("CkOnejkyejisetstarttemperature", "hex=$hex")
                    if (hex == "FFFF") {
                        tv_gaoyabaohu.text = "关闭"
                    } else {
                        // Codes 0 to 19 are shown directly as seconds and 20 is the single jump to
                        // 30 seconds, so 0x0014 reads "30秒", not "20秒".
                        when (hex.toInt(16)) {
                            in 0..19 -> {
                                val s = hex.toInt(16)
                                tv_gaoyabaohu.text = "${s}秒"
                            }
                            20 -> {
                                tv_gaoyabaohu.text = "30秒"
                            }
                            else -> {
                                tv_gaoyabaohu.text = "$hex  ${homeActivity!!.getString(R.string.chaochu_75)}"
                            }
                        }
                    }
                }

                /**
                 * 压力达到停机值时的停机时间，大于100秒表示关闭
                 */
                "CkOnejkyejitingjizhiready" -> {
                    val value = it.shengqireanniu
                    if (value.length < 9) return
                    val hex = value.substring(7, 11)
                    Log.d("CkOnejkyejitingjizhiready", "hex=$hex")
                    // parseInt throws on non-hex input; any value above 100 seconds is shown as
                    // off, so 0x0065 (101) is the first "off" code.
                    val shizi = Integer.parseInt(hex,16)
                    if(shizi > 100){
                        tv_shengqiqidong.text = "关闭"
                    }else {
                        tv_shengqiqidong.text =  shizi.toString() + "秒"
                    }
                }

                /**
                 * 颜色设置
                 * 0x0000	关闭
                 * 0x0001	红色
                 * 0x0002	绿色
                 * 0x0003	蓝色
                 */
                "CkOnejkyejidangweizhi" -> {
                    val value = it.kongzhiqiyanse
                    if (value.length < 9) return
                    val hex = value.substring(7, 11)
                    Log.d("CkOnejkyejidangweizhi", "hex=$hex")
                    when (hex) {
                        "0000" -> {
                            tv_zuigaoyaV.text = "关闭"
                        }
                        "0001" -> {
                            tv_zuigaoyaV.text =  "红色"
                        }
                        "0002" -> {
                            tv_zuigaoyaV.text =  "绿色"
                        }
                        "0003" -> {
                            tv_zuigaoyaV.text = "蓝色"
                        }
                        else -> {
                            tv_zuigaoyaV.text = "$hex  ${homeActivity!!.getString(R.string.chaochu_75)}"
                        }
                    }
                }

                /**
                 * 泄流电压
                10	7V	0x00
                9	6.5V	0xff
                8	6V	0xfe
                7	5.5V	0xfd
                6	5V	0xfc
                5	4.5V	0xfb
                4	4V	0xfa
                3	3.5V	0xf9
                2	3V	0xf8
                1	2.5V	0xf7
                 */
                "leijichuliang" -> {
                    // Only the first element of leijichuliang is read; an empty array throws here,
                    // because this branch has no length check like the others.
                    val value = it.leijichuliang[0].toInt()
                    Log.d("leijichuliang", "value=$value")
                    // The raw byte is shifted by 11 and halved, so 0 gives 5.5 and 3 gives 7.0;
                    // the result is rounded to one decimal through String.format and parsed back,
                    // and is not yet written to any view.
                    val v = String.format("%.1f", ((value.toFloat() + 11) / 2.0f)).toFloat()

                }

                /**
                 * 背光设置时间
                 * 02	关	0x00
                 * 02	常亮	0xff
                 * 02	调试	0xfe
                 * 03	1分钟	0x01
                 * 04	2分钟	0x02
                 * 05	3分钟	0x03
                 * 06	4分钟	0x04
                 * 07	5分钟	0x05
                 * 08	6分钟	0x06
                 * 09	7分钟	0x07
                 * 10	8分钟	0x08
                 * 11	9分钟	0x09
                 * 12	10分钟	0x0A
                 * 13	11分钟	0x0B
                 * 14	12分钟	0x0C
                 * 15	13分钟	0x0D
                 * 16	14分钟	0x0E
                 * 17	15分钟	0x0F
                 * 18	20分钟	0x14
                 * 19	30分钟	0x1E
                 */
                "CkOnebacklighttime" -> {
                    val value = it.auxiliaryload
                    if (value.length < 9) return
                    // Unlike the other fields, the backlight code is the two characters at index 6
                    // and 7, and it is compared in lowercase ("ff", "00"), so an uppercase "FF"
                    // falls through to toInt(16) and lands in the out-of-range text.
                    val hex = value.substring(6, 8)
                    Log.d("CkOnebacklighttime", "hex=$hex")
                    if (hex == "ff") {
                        tv_zuigaoyaT.text = homeActivity!!.getString(R.string.always_on)
                    } else if (hex == "00") {
                        tv_zuigaoyaT.text = homeActivity!!.getString(R.string.off)
                    } else {
                        // Codes 1 to 15 are shown as that many minutes; 16 and 17 are the two
                        // jumps to 20 and 30 minutes, so a code of 0x10 reads "20", not "16".
                        when (hex.toInt(16)) {
                            in 1..15 -> {
                                val h = hex.toInt(16)
                                tv_zuigaoyaT.text = "${h}${homeActivity!!.getString(R.string.minute)}"
                            }
                            16 -> {
                                tv_zuigaoyaT.text = "20${homeActivity!!.getString(R.string.minute)}"
                            }
                            17 -> {
                                tv_zuigaoyaT.text = "30${homeActivity!!.getString(R.string.minute)}"
                            }
                            else -> {
                                tv_zuigaoyaT.text = "$hex  ${homeActivity!!.getString(R.string.chaochu_75)}"
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * One shared listener instance serves both the restart and the zero-reset rows.
     */
    private val onSetClickListener5: SetClickListener5 = SetClickListener5(this)

    private fun initUI5() {


        //重启
        view5.findViewById<LinearLayout>(R.id.llChongQi).setOnClickListener(onSetClickListener5)
//升级
        view5.findViewById<TextView>(R.id.tvUpgrade).setOnClickListener {
            showsettingpassword(1)
        }
        view5.findViewById<ImageView>(R.id.imgChongSwitch).setOnClickListener(ImgChongSwitchListener(this))
        view5.findViewById<ImageView>(R.id.imgFangSwitch).setOnClickListener(ImgFangSwitchListener(this))
//恢复默认

                view5.findViewById<LinearLayout>(R.id.llHuiFu).setOnClickListener {
                    noSuchFunction()


                }

                view5.findViewById<LinearLayout>(R.id.llGuiLing).setOnClickListener(onSetClickListener5)
//密码
        view5.findViewById<LinearLayout>(R.id.llMiMa).setOnClickListener {
val intent = Intent(getMContext(), WIFISetPwdActivity::class.java)
            startActivity(intent)
        }
        view5.findViewById<RelativeLayout>(R.id.rlVersions).setOnClickListener(RlVersionsListener(this))


        //设备名称

        val etChangeName = view5.findViewById<EditText>(R.id.etChangeName)
        // nickName pre-fills the rename box; the !! throws if no device is selected.
        val nowCkDeviceInfoBeannowCkDeviceInfoBean = HomeFragment.instance.nowCkDeviceInfoBean
        etChangeName.setText(nowCkDeviceInfoBeannowCkDeviceInfoBean!!.nickName)
        view5.findViewById<TextView>(R.id.tvChangeName).setOnClickListener {
            //固件版本号判断，对应解析
            val NAME = view5.findViewById<EditText>(R.id.etChangeName).getText().toString()
            val trim = NAME.trim()
            // The name is trimmed first, so whitespace-only input counts as empty.
            if (trim == "") {
                showToasta(getString(R.string.mingcheng_buneng_weikong))
            } else if (Utils.stringToByte(trim) > 19) {
                showToasta(getString(R.string.mingcheng_guochang))
            } else {
                getLoadingDialog().showAndMsg(getString(R.string.qing_shaohou))
                // The firmware code sits at index 10 onward of versions; versions shorter than 14
                // characters throw in the first substring call.
                val versions: String = DemoApplication.getInstance().nowSelectDevice.versions
                var si: String
                si = versions.substring(10, 14)
                // Four hex characters equal to 515 (0x0203), or a two-character code of 3, 4, 5, 8
                // or 13, send the trimmed name as typed; every other firmware gets the "DL-"
                // prefix. Each later check reads the same two characters at index 10 and 11.
                if (si.toInt(16) == 515) {
                    // The same five arguments are repeated in every branch; only the name argument
                    // differs in the last case.
                    DemoApplication.getInstance().StartSendDataByIotIdTimeOut(
                        HomeFragment.instance.nowCkDeviceInfoBean!!.iotId,
                        trim,
                        HomeFragment.instance.nowCkDeviceInfoBean!!.isaliyundevide,
                        HomeFragment.instance.nowCkDeviceInfoBean!!.deviceName,
                        HomeFragment.instance.nowCkDeviceInfoBean!!.productKey
                    )
                } else {
                    si = versions.substring(10, 12)
                    if (si.toInt(16) == 3) {
                        DemoApplication.getInstance().StartSendDataByIotIdTimeOut(
                            HomeFragment.instance.nowCkDeviceInfoBean!!.iotId,
                            trim,
                            HomeFragment.instance.nowCkDeviceInfoBean!!.isaliyundevide,
                            HomeFragment.instance.nowCkDeviceInfoBean!!.deviceName,
                            HomeFragment.instance.nowCkDeviceInfoBean!!.productKey
                        )
                    } else {
                        si = versions.substring(10, 12)
                        if (si.toInt(16) == 4) {
                            DemoApplication.getInstance().StartSendDataByIotIdTimeOut(
                                HomeFragment.instance.nowCkDeviceInfoBean!!.iotId,
                                trim,
                                HomeFragment.instance.nowCkDeviceInfoBean!!.isaliyundevide,
                                HomeFragment.instance.nowCkDeviceInfoBean!!.deviceName,
                                HomeFragment.instance.nowCkDeviceInfoBean!!.productKey
                            )
                        } else {
                            si = versions.substring(10, 12)
                            if (si.toInt(16) == 5) {
                                DemoApplication.getInstance().StartSendDataByIotIdTimeOut(
                                    HomeFragment.instance.nowCkDeviceInfoBean!!.iotId,
                                    trim,
                                    HomeFragment.instance.nowCkDeviceInfoBean!!.isaliyundevide,
                                    HomeFragment.instance.nowCkDeviceInfoBean!!.deviceName,
                                    HomeFragment.instance.nowCkDeviceInfoBean!!.productKey
                                )
                            } else {
                                si = versions.substring(10, 12)
                                if (si.toInt(16) == 8) {
                                    DemoApplication.getInstance().StartSendDataByIotIdTimeOut(
                                        HomeFragment.instance.nowCkDeviceInfoBean!!.iotId,
                                        trim,
                                        HomeFragment.instance.nowCkDeviceInfoBean!!.isaliyundevide,
                                        HomeFragment.instance.nowCkDeviceInfoBean!!.deviceName,
                                        HomeFragment.instance.nowCkDeviceInfoBean!!.productKey
                                    )
                                } else {
                                    si = versions.substring(10, 12)
                                    if (si.toInt(16) == 13) {
                                        DemoApplication.getInstance().StartSendDataByIotIdTimeOut(
                                            HomeFragment.instance.nowCkDeviceInfoBean!!.iotId,
                                            trim,
                                            HomeFragment.instance.nowCkDeviceInfoBean!!.isaliyundevide,
                                            HomeFragment.instance.nowCkDeviceInfoBean!!.deviceName,
                                            HomeFragment.instance.nowCkDeviceInfoBean!!.productKey
                                        )
                                    } else {
                                        // 其他固件版本的设备名称需带 "DL-" 前缀
                                        DemoApplication.getInstance().StartSendDataByIotIdTimeOut(
                                            HomeFragment.instance.nowCkDeviceInfoBean!!.iotId,
                                            "DL-$trim",
                                            HomeFragment.instance.nowCkDeviceInfoBean!!.isaliyundevide,
                                            HomeFragment.instance.nowCkDeviceInfoBean!!.deviceName,
                                            HomeFragment.instance.nowCkDeviceInfoBean!!.productKey
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        //历史报警
        view5.findViewById<TextView>(R.id.tvHistory).setOnClickListener {
                startActivity(
                    Intent(
                        getMContext(),
                        WIFIHistoryActivity::class.java
                    ).putExtra("alarmInfoList", WIFILiveDataActivity.instance.alarmInfoList as Serializable))
        }
        //打开加热
        view5.findViewById<ImageView>(R.id.imgJiaReSwitch).setOnClickListener(ImgJiaReSwitchListener(this))
        view5.findViewById<TextView>(R.id.tvQiangQi).setOnClickListener(TvQiangQiListener(this))
        // The GPS row is shown only for "4g" devices that report a non-empty SN code; the !!
        // throws if deviceStateMap has no entry for the current iotId.
        if (devicetype == "4g") {
            if (DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.sNCode.length==0){
                view5.findViewById<RelativeLayout>(R.id.rygps).visibility = View.GONE
            } else {
                view5.findViewById<RelativeLayout>(R.id.rygps).visibility = View.VISIBLE
            }
        } else{
            view5.findViewById<RelativeLayout>(R.id.rygps).visibility = View.GONE
        }

        view5.findViewById<TextView>(R.id.tvGPS).setOnClickListener {
            // The SN code, not the iotId, is passed under the "iotid" extra.
            var snCode = DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.sNCode
            val intent = Intent(getMContext(), BaiDuMapActivity::class.java)
            intent.putExtra("iotid",snCode)
            startActivity(intent)
        }
        //升级开关
        view5.findViewById<ImageView>(R.id.imgupdateSwitchwifi).setOnClickListener {
            // The switch flips the stored "isupdate" flag and then swaps the icon, so the icon
            // always follows the value just written.
            if(SharedPreferencesUtil.queryBooleanValue(sharedPreferences,"isupdate")){
                SharedPreferencesUtil.keepShared(sharedPreferences, "isupdate", false)
                //是打开状态  点击改成关闭状态
                view5.findViewById<ImageView>(R.id.imgupdateSwitchwifi).setImageResource(R.drawable.img_switch_close)
            }else{
                SharedPreferencesUtil.keepShared(sharedPreferences, "isupdate", true)
                view5.findViewById<ImageView>(R.id.imgupdateSwitchwifi).setImageResource(R.drawable.img_switch_open)
            }
        }


        view5.findViewById<TextView>(R.id.tvyaochistatuset2).setOnClickListener(TvYaoChiStatusListener(this))
        //启用开关
        view5.findViewById<ImageView>(R.id.tvqiyongkaiguanstatu2).setOnClickListener(ImgQiYongSwitchListener(this))
    }
}
