package bluetooth.NEWBLE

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
import com.inuker.bluetooth.data.CreateCtrDataHelper
import alterio.BaseActivity

class SetValueActivity : BaseActivity() {

    internal var isnewactivity = false

    private var view1: View? = null

    lateinit var view5: View

    var needOTA = false

    var sharedPreferences: SharedPreferences? = null

    private val onSetClickListener5: View.OnClickListener = OnSetClickListener5(this@SetValueActivity)

    private fun initUI5() {


        // A device with no entry in bleCombination is treated like a non-B40 one, so the versions
        // row stays hidden.
        val regulate = ConnectTypeActivity.getInstance().bleCombination.get(DemoApplication.getInstance().nowSelectDevice.getAddress())
        if (regulate != null && regulate.isB40) {
            val rlVersions = view5.findViewById<View>(R.id.rlVersions) as RelativeLayout
            rlVersions.visibility = View.VISIBLE
        } else {
            val rlVersions = view5.findViewById<View>(R.id.rlVersions) as RelativeLayout
            rlVersions.visibility = View.GONE
        }

        // The length check keeps substring(10, 16) in range. toInt(16) below throws
        // NumberFormatException if those six characters are not hex digits.
        if (DemoApplication.getInstance().nowSelectDevice.versions.length > 16) {
            val versions = DemoApplication.getInstance().nowSelectDevice.versions
            // Characters 10..16 hold the firmware version as three hex bytes
            val version = versions.substring(10, 16)
            // Each pair of hex digits is one version part. For example, "020116" becomes 2.1.22,
            // because 0x16 = 22. A first byte below 2 always needs OTA, whatever the other bytes
            // are.
            if (version.substring(0, 2).toInt(16) < 2) {
                needOTA = true
            } else if (version.substring(0, 2).toInt(16) == 2
                    && version.substring(2, 4).toInt(16) < 3) {
                needOTA = true
            } else if (version.substring(0, 2).toInt(16) == 2
                    && version.substring(2, 4).toInt(16) == 1
                    && version.substring(4, 6).toInt(16) < 22) {
                needOTA = true
            }

            // These exact-match checks run after the range checks, so they clear needOTA for the
            // listed versions even when a range check above set it.
            if (version.toInt(16) == 131350) {
                needOTA = false
            }
            if (version.substring(0, 4).toInt(16) == 514) {
                needOTA = false
            }
            // A first byte of 3 shows the versions row even for a non-B40 device, overriding the
            // GONE set above.
            if (version.substring(0, 2).toInt(16) == 3) {
                val rlVersions = view5.findViewById<View>(R.id.rlVersions) as RelativeLayout
                rlVersions.visibility = View.VISIBLE
            }
            // This unconditional assignment comes last, so needOTA is always false from here on.
            // The red marker and the upgrade suffix therefore stay hidden.
            needOTA = false//关闭升级功能
            Log.e("TAG", "initUI5: 蓝牙版本号" + version.substring(0, 2).toInt(16).toString() + "."
                    + version.substring(2, 4).toInt(16) + "."
                    + version.substring(4, 6).toInt(16))
            // Both branches show the same dotted version. Only the OTA branch adds the upgrade
            // text and makes imgRed visible.
            if (needOTA) {
                (view5.findViewById<View>(R.id.tvVersions) as TextView).text = (version.substring(0, 2).toInt(16).toString() + "."
                        + version.substring(2, 4).toInt(16) + "."
                        + version.substring(4, 6).toInt(16)
                        + resources.getString(R.string.ke_shengji))
                val imgRed = view5.findViewById<View>(R.id.imgRed) as ImageView
                imgRed.visibility = View.VISIBLE
            } else {
                (view5.findViewById<View>(R.id.tvVersions) as TextView).text = (version.substring(0, 2).toInt(16).toString() + "."
                        + version.substring(2, 4).toInt(16) + "."
                        + version.substring(4, 6).toInt(16))
                val imgRed = view5.findViewById<View>(R.id.imgRed) as ImageView
                imgRed.visibility = View.GONE
            }
        }
        // Listeners are attached even when the version block was skipped for a short versions
        // string.
        view5.findViewById<View>(R.id.tvUpgrade).setOnClickListener { showsettingpassword(1) }
        view5.findViewById<View>(R.id.imgChongSwitch).setOnClickListener(ImgChongSwitchClickListener(this@SetValueActivity))
        view5.findViewById<View>(R.id.imgFangSwitch).setOnClickListener(ImgFangSwitchClickListener(this@SetValueActivity))
        view5.findViewById<View>(R.id.llChongQi).setOnClickListener(onSetClickListener5)
        view5.findViewById<View>(R.id.llHuiFu).setOnClickListener { noSuchFunction() }
        view5.findViewById<View>(R.id.llGuiLing).setOnClickListener(onSetClickListener5)
        view5.findViewById<View>(R.id.llMiMa).setOnClickListener { startActivity(Intent(mContext, SetPwdActivity().javaClass)) }
        view5.findViewById<View>(R.id.rlVersions).setOnClickListener(RlVersionsClickListener(this@SetValueActivity))
        val regulate1 = ConnectTypeActivity.getInstance().bleCombination.get(DemoApplication.getInstance().nowSelectDevice.getAddress())
        // The rename row appears only when the device entry exists and has a non-null
        // mCharacterName.
        if (regulate1?.mCharacterName != null) {
            val llChangeName = view5.findViewById<View>(R.id.llChangeName) as LinearLayout
            llChangeName.visibility = View.VISIBLE
        } else {
            val llChangeName = view5.findViewById<View>(R.id.llChangeName) as LinearLayout
            llChangeName.visibility = View.GONE
        }

        //获取设备名字
        val etChangeName = view5.findViewById<View>(R.id.etChangeName) as EditText
        // The field is prefilled with nameLong, so an unchanged submit resends the current name.
        etChangeName.setText(DemoApplication.getInstance().nowSelectDevice.nameLong)
        view5.findViewById<View>(R.id.tvChangeName).setOnClickListener { showsettingpassword(0) }
        //查询历史记录
        view5.findViewById<View>(R.id.tvHistory).setOnClickListener {
            loadingDialog.showAndMsg(getString(R.string.zhengzai_chaxun_lishi_jilu))
            MainControlActivity.getInstance().startSendTimer(false)
            // The timeout is posted before the read request is sent, so it is already pending when
            // a reply comes in.
            mHandler.postDelayed(historyTimeOut, 10000L)
            val data = CreateCtrDataHelper.getReadDataByLocNumber(0x100, 0x7F)
            val reg = ConnectTypeActivity.getInstance().bleCombination.get(DemoApplication.getInstance().nowSelectDevice.getAddress())
            // With no device entry, nothing is sent and only historyTimeOut ends the wait.
            reg?.startSendData(data)
            // This is set after the request is sent, so it marks that a history query has been
            // started from this screen.
            isnewactivity = true
        }
        //加热开关
        view5.findViewById<View>(R.id.imgJiaReSwitch).setOnClickListener(ImgJiaReSwitchClickListener(this@SetValueActivity))
        view5.findViewById<View>(R.id.tvQiangQi).setOnClickListener(TvQiangQiClickListener(this@SetValueActivity))
        //消息自动更新
        view5.findViewById<View>(R.id.imgupdateSwitch).setOnClickListener {
            // The stored flag and the switch image change together. An unset "isupdate" is taken
            // as whatever queryBooleanValue returns for a missing key.
            if (SharedPreferencesUtil.queryBooleanValue(sharedPreferences, "isupdate")) {
                SharedPreferencesUtil.keepShared(sharedPreferences, "isupdate", false)
                (view5.findViewById<View>(R.id.imgupdateSwitch) as ImageView).setImageResource(R.drawable.img_switch_close)
            } else {
                SharedPreferencesUtil.keepShared(sharedPreferences, "isupdate", true)
                (view5.findViewById<View>(R.id.imgupdateSwitch) as ImageView).setImageResource(R.drawable.img_switch_open)
            }
        }
        view5.findViewById<View>(R.id.tvyaochistatuset).setOnClickListener(TvYaoChiStatusClickListener(this@SetValueActivity))
        view5.findViewById<View>(R.id.tvqiyongkaiguanstatu).setOnClickListener(TvQiYongKaiGuanClickListener(this@SetValueActivity))
    }

}
