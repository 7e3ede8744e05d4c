/*
 * Shows and edits balancing and protection settings for the battery device currently picked in
 * HomeFragment. All values come from the DeviceWorkInfo stored in
 * DataAnalysisHelper.deviceStateMap under that device's iotId. The broadcast receiver refreshes
 * the views when device data arrives, but only while WIFIMainControlActivity shows view 3 and the
 * broadcast's BLE_MAC matches the iotId. A click parses the matching input, scales it to device
 * units, checks it against a 16-bit range and asks for the control password if needed.
 * sendDataByValue then sends the write and arms a 10 s timeout. The write is settled only after a
 * write-acknowledge broadcast, when a later 80TOEF report is compared with the value sent;
 * sendLocation, sendValue and writeReply carry that pending write between the steps.
 */
package bluetooth.wifiActivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import bluetooth.NEWBLE.BaseActivity
import bluetooth.view.AreaAddWindowHint
import bluetooth.view.CheckPwdDialog

import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.CreateCtrDataHelper
import com.inuker.bluetooth.data.DataAnalysisHelper
import com.inuker.bluetooth.data.DeviceWorkInfo

import java.util.Locale

import alterio.HomeFragment

class WIFIZhuDongJunHengActivity : BaseActivity(), View.OnClickListener {
    private var areaSetOutTimeWindow: AreaAddWindowHint? = null
    /**
     * Register address of the pending write; 0 means no write is pending, and checkSetTheResult
     * returns at once in that case. It is cleared by the timeout runnable and by
     * checkSetTheResult.
     */
    var sendLocation = 0
    /**
     * Scaled value of the pending write, compared with the value the device reports back at
     * sendLocation.
     */
    var sendValue = 0
    /**
     * Hint text sized 12 sp, shared by every input field through separate SpannedString copies.
     */
    private lateinit var ss: SpannableString
    /**
     * Base register address subtracted from a register address to get the index into the read-set
     * arrays, e.g. 0x8a - 0x80 = 10.
     */
    private val iStartLication = 0x80
    /**
     * Set by the write-acknowledge broadcast. checkSetTheResult waits for it, so a data report
     * that arrives before the acknowledgement does not settle the write.
     */
    var writeReply = false
    var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action: String? = intent.getAction()
            val wifiMainControlActivity: WIFIMainControlActivity? = WIFIMainControlActivity.getInstance()
            // Broadcasts are dropped unless the main control activity exists and is showing view
            // 3.
            if (wifiMainControlActivity == null || wifiMainControlActivity.getNowShowViewNumber() != 3) {
                return
            }
            // A null BLE_MAC compares unequal to the non-null iotId, so such broadcasts are
            // dropped as well.
            val BLE_ADDRESS = intent.getStringExtra("BLE_MAC")
            val mqqtAddress: String = HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId
            if (BLE_ADDRESS.equals(mqqtAddress, ignoreCase = true) == false) {
                return
            }
            // A register report for 0x80..0xEF refreshes the parameter and switch views, then
            // checks whether it confirms the pending write.
            if (action.equals("BROADCAST_BMS_ALI_DATA_80TOEF", ignoreCase = true)) {
                updateJunHengInfo()
                updateJunHengValueState()
                checkSetTheResult(0x80, 0xef, "BROADCAST_BMS_ALI_DATA_80TOEF")
            } else if (action.equals("BROADCAST_BMS_ALI_DATA_00TO7E", ignoreCase = true)) {
                // A report for 0x00..0x7E refreshes only the live balancing status.
                updateJunHengState()
            }
            // This is a separate if, not part of the chain above. The acknowledgement marks
            // writeReply and restarts polling after 1 s, while the 10 s timeout stays armed until
            // a matching report arrives.
            if (action.equals("BROADCAST_BMS_WRITE_DATA", ignoreCase = true)) {
                writeReply = true
                handler.removeCallbacks(timeRunnable)
                handler.postDelayed(timeRunnable, 1000)
            }
        }
    }
    /**
     * Created with no explicit looper, so it posts to the looper of the thread that builds the
     * activity.
     */
    var handler: Handler = object : Handler() {}
    //添加超时
    var setOutTimeRunnable: Runnable = object : Runnable {
        // Runs 10 s after sendDataByValue unless checkSetTheResult removes it first. It closes the
        // loading dialog, shows the timeout message, restarts polling and drops the pending
        // address and value.
        override fun run() {
            runOnUiThread(object : Runnable {
                override fun run() {
                    loadingDialog.dismiss()
                    showToast(getString(R.string.chongxing_chaoshi))
                    handler.removeCallbacks(timeRunnable)
                    handler.postDelayed(timeRunnable, 1000)
                    sendLocation = 0
                    sendValue = 0
                }
            })
        }
    }
    /**
     * Calls startSendTimer(true) on the UI thread, the counterpart of the startSendTimer(false)
     * call that sendDataByValue makes before a write.
     */
    var timeRunnable: Runnable = Runnable { runOnUiThread { WIFIMainControlActivity.getInstance().startSendTimer(true) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zhudong_junheng)
        // Views are set up before the receiver is registered, so an early broadcast finds them
        // ready.
        initView()
        bindReceiver()
    }

    private fun initView() {
        //控件初始化
        val AppointmentSmallBatteryAndState: AbsoluteSizeSpan = AbsoluteSizeSpan(12, true)
        // AbsoluteSizeSpan(12, true) sizes the hint in device-independent units across its whole
        // length.
        ss = SpannableString(getString(R.string.qing_shuru))
        ss.setSpan(AppointmentSmallBatteryAndState, 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        (findViewById<View>(R.id.edJunHengDianLiu) as EditText).setHint(SpannedString(ss))
        (findViewById<View>(R.id.edDianChiChuanShu) as EditText).setHint(SpannedString(ss))
        (findViewById<View>(R.id.edFangDianGaoWenBaoHu) as EditText).setHint(SpannedString(ss))
        (findViewById<View>(R.id.edFangDianDiWenBaoHu) as EditText).setHint(SpannedString(ss))
        (findViewById<View>(R.id.edXiuMianDengDai) as EditText).setHint(SpannedString(ss))
        (findViewById<View>(R.id.edJunHengKaiQiYaCha) as EditText).setHint(SpannedString(ss))
        (findViewById<View>(R.id.edJunHengKaiQiDianYa) as EditText).setHint(SpannedString(ss))
        (findViewById<View>(R.id.edDanTiGuoYa) as EditText).setHint(SpannedString(ss))
        (findViewById<View>(R.id.edDanTiQianYa) as EditText).setHint(SpannedString(ss))
        (findViewById<View>(R.id.edJunHengjiezhidianya) as EditText).setHint(SpannedString(ss))
        //控件赋值
        (findViewById<View>(R.id.tvJunHengZhuangTaiTitle) as TextView).setText(getString(R.string.junheng_zhuangtai) + "：")
        (findViewById<View>(R.id.tvJunHengDianLiuTitle) as TextView).setText(getString(R.string.junheng_dianliu) + "：")
        (findViewById<View>(R.id.tvJunHengWeiZhiTitle) as TextView).setText(getString(R.string.junheng_weizhi) + "：")
        (findViewById<View>(R.id.tvJunHengCanShuTitle) as TextView).setText(getString(R.string.junheng_canshu))
        (findViewById<View>(R.id.tvJunHengDianLiuCSTitle) as TextView).setText(getString(R.string.junheng_dianliu) + "：")
        (findViewById<View>(R.id.tvDianChiChuanShuCSTitle) as TextView).setText(getString(R.string.dianchi_chuanshu_jh) + "：")
        (findViewById<View>(R.id.tvFangDianGaoWenBaoHuCSTitle) as TextView).setText(getString(R.string.fangdian_gaowen) + "：")
        (findViewById<View>(R.id.tvFangDianDiWenBaoHuCSTitle) as TextView).setText(getString(R.string.fangdian_diwen) + "：")
        (findViewById<View>(R.id.tvXiuMianDengDaiCSTitle) as TextView).setText(getString(R.string.xiumian_dengdai) + "：")
        (findViewById<View>(R.id.tvJunHengKaiQiYaChaCSTitle) as TextView).setText(getString(R.string.junheng_kaicha) + "：")
        (findViewById<View>(R.id.tvJunHengKaiQiDianYaCSTitle) as TextView).setText(getString(R.string.junheng_kaiya) + "：")
        (findViewById<View>(R.id.tvDanTiGuoYaCSTitle) as TextView).setText(getString(R.string.danti_guoya) + "：")
        (findViewById<View>(R.id.tvDanTiQianYaCSTitle) as TextView).setText(getString(R.string.danti_qianya) + "：")
        (findViewById<View>(R.id.tvJunHengKaiGuanCSTitle) as TextView).setText(getString(R.string.junheng_kaiguan) + "：")
        //绑定监听
        (findViewById<View>(R.id.btnJunHengDianLiu) as TextView).setOnClickListener(this)
        (findViewById<View>(R.id.btnDianChiChuanShu) as TextView).setOnClickListener(this)
        (findViewById<View>(R.id.btnFangDianGaoWenBaoHu) as TextView).setOnClickListener(this)
        (findViewById<View>(R.id.btnFangDianDiWenBaoHu) as TextView).setOnClickListener(this)
        (findViewById<View>(R.id.btnXiuMianDengDai) as TextView).setOnClickListener(this)
        (findViewById<View>(R.id.btnJunHengKaiQiYaCha) as TextView).setOnClickListener(this)
        (findViewById<View>(R.id.btnJunHengKaiQiDianYa) as TextView).setOnClickListener(this)
        (findViewById<View>(R.id.btnDanTiGuoYa) as TextView).setOnClickListener(this)
        (findViewById<View>(R.id.btnDanTiQianYa) as TextView).setOnClickListener(this)
        (findViewById<View>(R.id.imgJunHengKaiGuan) as ImageView).setOnClickListener(this)
        (findViewById<View>(R.id.btJunHengjiezhidianya) as TextView).setOnClickListener(this)
        //更新界面显示
        updateJunHengInfo()
        // Fills the screen from the cached device state before any broadcast arrives.
        updateJunHengValueState()
        updateJunHengState()
    }

    override fun onClick(v: View?) {
        // Each clickable view's tag holds its register address as a hex string; a tag of "8a"
        // gives 138.
        val location: Int = v?.tag.toString().toInt(16)
        // Stays 0 for a view id that none of the branches handles.
        var contentValue = 0
        try {
        // Every input branch returns silently on empty text, then scales the entered number into
        // the integer unit the device stores.
        when (v?.id) {
            com.inuker.zenithlithium.R.id.btnJunHengDianLiu -> {
                val content: String = findViewById<EditText>(R.id.edJunHengDianLiu).getText().toString()
                if (content == "") {
                    return
                }
                // Current in tenths of an ampere: "2.5" gives 25. toInt truncates, so "2.57" also
                // gives 25.
                contentValue = (content.toFloat() * 10).toInt()
            }
            com.inuker.zenithlithium.R.id.btnDianChiChuanShu -> {
                val content: String = findViewById<EditText>(R.id.edDianChiChuanShu).getText().toString()
                if (content == "") {
                    return
                }
                contentValue = content.toInt()
            }
            com.inuker.zenithlithium.R.id.btnFangDianGaoWenBaoHu -> {
                val content: String = findViewById<EditText>(R.id.edFangDianGaoWenBaoHu).getText().toString()
                if (content == "") {
                    return
                }
                // Temperature stored with a +40 offset: "-10" gives 30. updateJunHengInfo
                // subtracts the same 40 for display.
                contentValue = (content.toFloat() + 40).toInt()
            }
            com.inuker.zenithlithium.R.id.btnFangDianDiWenBaoHu -> {
                val content: String = findViewById<EditText>(R.id.edFangDianDiWenBaoHu).getText().toString()
                if (content == "") {
                    return
                }
                contentValue = (content.toFloat() + 40).toInt()
            }
            com.inuker.zenithlithium.R.id.btnXiuMianDengDai -> {
                val content: String = findViewById<EditText>(R.id.edXiuMianDengDai).getText().toString()
                if (content == "") {
                    return
                }
                // Sleep wait is sent as a whole number, the same unit updateJunHengInfo shows in
                // seconds.
                contentValue = content.toInt()
            }
            com.inuker.zenithlithium.R.id.btnJunHengKaiQiYaCha -> {
                val content: String = findViewById<EditText>(R.id.edJunHengKaiQiYaCha).getText().toString()
                if (content == "") {
                    return
                }
                // Volts to millivolts: "0.03" gives 30. The same scaling is used by the voltage
                // branches below.
                contentValue = (content.toFloat() * 1000).toInt()
            }
            com.inuker.zenithlithium.R.id.btnJunHengKaiQiDianYa -> {
                val content: String = findViewById<EditText>(R.id.edJunHengKaiQiDianYa).getText().toString()
                if (content == "") {
                    return
                }
                contentValue = (content.toFloat() * 1000).toInt()
            }
            com.inuker.zenithlithium.R.id.btnDanTiGuoYa -> {
                val content: String = findViewById<EditText>(R.id.edDanTiGuoYa).getText().toString()
                if (content == "") {
                    return
                }
                contentValue = (content.toFloat() * 1000).toInt()
            }
            com.inuker.zenithlithium.R.id.btnDanTiQianYa -> {
                val content: String = findViewById<EditText>(R.id.edDanTiQianYa).getText().toString()
                if (content == "") {
                    return
                }
                contentValue = (content.toFloat() * 1000).toInt()
            }
            com.inuker.zenithlithium.R.id.btJunHengjiezhidianya -> {
                val content: String = findViewById<EditText>(R.id.edJunHengjiezhidianya).getText().toString()
                if (content == "") {
                    return
                }
                contentValue = (content.toFloat() * 1000).toInt()
            }
            com.inuker.zenithlithium.R.id.imgJunHengKaiGuan -> {
                // The switch has no input field. It reads the current switch state and sends the
                // opposite, 1 to turn on and 0 to turn off.
                val junheng: Boolean = (DataAnalysisHelper.deviceStateMap.get(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId) as DeviceWorkInfo).isJunHengKaiGuanValue
                contentValue = if (junheng) 0 else 1
            }
        }
        } catch (e: NumberFormatException) {
            // Reached for text that does not parse, such as "abc", or "1.5" in a field read with
            // toInt.
            showToast(getString(R.string.shezhi_wuxiao))
            return
        }
        // A negative result, for example a temperature below -40, or one above 0xffff is rejected
        // with a toast.
        if (checkSetContent(contentValue)) {
            checkedPwd(location, contentValue, v!!)
        }
    }

    /**
     * Accepts the unsigned 16-bit range, so 65535 passes and 65536 or -1 fails.
     */
    private fun checkSetContent(content: Int): Boolean {
        if (content <= 0xffff && content >= 0) {
            return true
        }
        showToast(getString(R.string.shezhi_wuxiao))
        return false
    }

    private fun checkedPwd(iLocation: Int, iValue: Int, view: View) {
        // Once the password has been confirmed, the flag kept on WIFIMainControlActivity skips the
        // dialog for later writes.
        if (WIFIMainControlActivity.getInstance().isCheckedPwd()) {
            hideInputMethodManager(view)
            sendDataByValue(iLocation, iValue)
        } else {
            // The dialog is given the device's stored control password to check against. On
            // confirm the flag is set for later writes; on cancel nothing is sent.
            val checkPwdDialog: CheckPwdDialog = CheckPwdDialog(mContext, R.style.dialog_style)
            val wifiDeviceInfo: DeviceWorkInfo = DataAnalysisHelper.deviceStateMap.get(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId) as DeviceWorkInfo
            val oldPwd: String = wifiDeviceInfo.strControlPwd
            checkPwdDialog.setOldPwd(oldPwd)
            checkPwdDialog.setOnClickListener(object : CheckPwdDialog.onClickListener {
                override fun onClick(pwd: String?) {
                    WIFIMainControlActivity.getInstance().setCheckedPwd(true)
                    hideInputMethodManager(view)
                    // The send is posted to the UI thread because it shows the loading dialog and
                    // touches views.
                    runOnUiThread(Runnable { sendDataByValue(iLocation, iValue) })
                }

                override fun onCancel() {}
            })
            checkPwdDialog.show()
        }
    }

    /**
     * Records the pending write, shows the loading dialog, arms the 10 s timeout and pauses
     * polling. It then builds the write frame for the address and value and sends it with the
     * current device's iotId, cloud flag, device name and product key.
     */
    fun sendDataByValue(iLocation: Int, iValue: Int) {
        sendLocation = iLocation
        sendValue = iValue
        loadingDialog.show()
        handler.postDelayed(setOutTimeRunnable, 10000)
        WIFIMainControlActivity.getInstance().startSendTimer(false)
        val data: String = CreateCtrDataHelper.getWriteDataByLocNumber(iLocation, iValue)
        DemoApplication.getInstance().StartSendDataByIotIdTimeOut(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId, data, HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.isaliyundevide, HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.deviceName, HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.productKey)
    }

    private fun bindReceiver() {
        val filter: IntentFilter = IntentFilter()
        filter.addAction("BROADCAST_BMS_WRITE_DATA")
        filter.addAction("BROADCAST_BMS_ALI_DATA_80TOEF")
        filter.addAction("BROADCAST_BMS_ALI_DATA_00TO7E")
        // The receiver is registered as not exported, so only in-app or system senders can reach
        // it.
        mContext.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
    }

    //更新休眠等待、电芯电压、温度保护、均衡电压
    private fun updateJunHengInfo() {
        var fdata: Float = 0.0f
        var idata: Int = 0
        //休眠等待
        val tvXiuMianDengDai: TextView = findViewById<View>(R.id.tvXiuMianDengDai) as TextView
        // Sleep wait sits at index 0x8a - 0x80 = 10 of the read-set array and is shown in seconds
        // unscaled.
        idata = (DataAnalysisHelper.deviceStateMap.get(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId) as DeviceWorkInfo).getContentByteArrayByReadSet().get(0x8a - iStartLication) as Int
        idata = idata * 1
        tvXiuMianDengDai.setText(idata.toString() + "S")
        //电芯过压
        val tvDanTiGuoYa: TextView = findViewById<View>(R.id.tvDanTiGuoYa) as TextView
        // Millivolts to volts with two decimals: a stored 3650 shows as "3.65V".
        fdata = ((DataAnalysisHelper.deviceStateMap.get(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId) as DeviceWorkInfo).getContentByteArrayByReadSet().get(0x8c - iStartLication) as Int).toFloat() * 0.001f
        tvDanTiGuoYa.setText(String.format(Locale.ENGLISH, "%.2f", fdata) + "V")
        //电芯欠压
        val tvDanTiQianYa: TextView = findViewById<View>(R.id.tvDanTiQianYa) as TextView
        fdata = ((DataAnalysisHelper.deviceStateMap.get(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId) as DeviceWorkInfo).getContentByteArrayByReadSet().get(0x8e - iStartLication) as Int).toFloat() * 0.001f
        tvDanTiQianYa.setText(String.format(Locale.ENGLISH, "%.2f", fdata) + "V")
        //放电高温
        val tvFangDianGaoWenBaoHu: TextView = findViewById<View>(R.id.tvFangDianGaoWenBaoHu) as TextView
        // Removes the +40 offset: a stored 65 shows as "25℃".
        idata = (DataAnalysisHelper.deviceStateMap.get(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId) as DeviceWorkInfo).getContentByteArrayByReadSet().get(0x9c - iStartLication) as Int
        idata = idata - 40
        tvFangDianGaoWenBaoHu.setText(idata.toString() + "℃")
        //放电低温
        val tvFangDianDiWenBaoHu: TextView = findViewById<View>(R.id.tvFangDianDiWenBaoHu) as TextView
        idata = (DataAnalysisHelper.deviceStateMap.get(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId) as DeviceWorkInfo).getContentByteArrayByReadSet().get(0x9e - iStartLication) as Int
        idata = idata - 40
        tvFangDianDiWenBaoHu.setText(idata.toString() + "℃")
        //均衡开启电压
        val tvJunHengKaiQiDianYa: TextView = findViewById<View>(R.id.tvJunHengKaiQiDianYa) as TextView
        // Index 0xa3 - 0x80 = 35; scaled from millivolts like the other voltages.
        fdata = ((DataAnalysisHelper.deviceStateMap.get(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId) as DeviceWorkInfo).getContentByteArrayByReadSet().get(0xa3 - iStartLication) as Int).toFloat() * 0.001f
        tvJunHengKaiQiDianYa.setText(String.format(Locale.ENGLISH, "%.2f", fdata) + "V")
        //均衡开启压差
        val tvJunHengKaiQiYaCha: TextView = findViewById<View>(R.id.tvJunHengKaiQiYaCha) as TextView
        fdata = ((DataAnalysisHelper.deviceStateMap.get(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId) as DeviceWorkInfo).getContentByteArrayByReadSet().get(0xa4 - iStartLication) as Int).toFloat() * 0.001f
        tvJunHengKaiQiYaCha.setText(String.format(Locale.ENGLISH, "%.2f", fdata) + "V")
        //均衡截止电压
        val tvJunHengjiezhidianya: TextView = findViewById<View>(R.id.tvJunHengjiezhidianya) as TextView
        // The balancing cut-off voltage comes from its own field on DeviceWorkInfo, not from the
        // read-set array.
        fdata = (DataAnalysisHelper.deviceStateMap.get(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId) as DeviceWorkInfo).junhengjiezhidianya * 0.001f
        tvJunHengjiezhidianya.setText(String.format(Locale.ENGLISH, "%.2f", fdata) + "V")
    }

    //更新均衡状态、均衡电流、均衡位置
    private fun updateJunHengState() {
        //均衡状态
        val tvJunHengZhuangTaiState: TextView = findViewById<View>(R.id.tvJunHengZhuangTaiState) as TextView
        // The label shows OFF by default and switches to ON only when the device reports balancing
        // as open.
        tvJunHengZhuangTaiState.setText("OFF")
        if ((DataAnalysisHelper.deviceStateMap.get(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId) as DeviceWorkInfo).isJunHengOpen) {
            val tvJunHengZhuangTaiState1: TextView = findViewById<View>(R.id.tvJunHengZhuangTaiState) as TextView
            tvJunHengZhuangTaiState1.setText("ON")
        }
        //均衡电流
        val tvJunHengDianLiuState: TextView = findViewById<View>(R.id.tvJunHengDianLiuState) as TextView
        // Balancing current is shown to one decimal, e.g. 1.25 as "1.3A" or "1.2A" depending on
        // rounding of the float.
        tvJunHengDianLiuState.setText(String.format(Locale.ENGLISH, "%.1f", (DataAnalysisHelper.deviceStateMap.get(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId) as DeviceWorkInfo).fJunHengDianLiu) + "A")
        //均衡位置
        val tvJunHengWeiZhiState: TextView = findViewById<View>(R.id.tvJunHengWeiZhiState) as TextView
        tvJunHengWeiZhiState.setText((DataAnalysisHelper.deviceStateMap.get(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId) as DeviceWorkInfo).iJunHengWeiZhi.toString())
    }

    //更新均衡可控参数
    private fun updateJunHengValueState() {
        //电池串数
        val tvChuanShuDianChi: TextView = findViewById<View>(R.id.tvDianChiChuanShu) as TextView
        // Configured cell count, shown as a plain integer.
        tvChuanShuDianChi.setText((DataAnalysisHelper.deviceStateMap.get(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId) as DeviceWorkInfo).iChuanShuValue.toString())
        //均衡电流
        val tvJunHengDianLiu: TextView = findViewById<View>(R.id.tvJunHengDianLiu) as TextView
        tvJunHengDianLiu.setText((DataAnalysisHelper.deviceStateMap.get(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId) as DeviceWorkInfo).fJunHengDianLiuValue.toString() + "A")
        //均衡开关
        if ((DataAnalysisHelper.deviceStateMap.get(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId) as DeviceWorkInfo).isJunHengKaiGuanValue) {
            (findViewById<View>(R.id.imgJunHengKaiGuan) as ImageView).setImageResource(R.drawable.img_switch_open)
        } else {
            (findViewById<View>(R.id.imgJunHengKaiGuan) as ImageView).setImageResource(R.drawable.img_switch_close)
        }
    }

    //根据上报的数据判断设置是否成功
    private fun checkSetTheResult(startLocation: Int, endLocation: Int, location: String) {
        // A report with no pending write is only a refresh.
        if (sendLocation == 0) {
            return
        }
        // Still waiting for the write-acknowledge broadcast.
        if (!writeReply) {
            return
        }
        // The write is settled only by a report whose range contains its address; 0x8c lies inside
        // 0x80..0xEF, so a 0x8c write is settled here.
        if (startLocation <= sendLocation && sendLocation <= endLocation) {
            var valueBack = 0
            if (location == "BROADCAST_BMS_ALI_DATA_80TOEF") {
                // Reads back the stored value at the written address, e.g. index 0x8c - 0x80 = 12.
                valueBack = (DataAnalysisHelper.deviceStateMap.get(HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId) as DeviceWorkInfo).contentByteArrayByReadSet80toEF.get(sendLocation - iStartLication) as Int
            }
            loadingDialog.dismiss()
            // On a mismatch the same message as the timeout is shown.
            if (sendValue == valueBack) {
                showToast(getString(R.string.shezhi_chenggong))
            } else {
                showToast(getString(R.string.chongxing_chaoshi))
            }
            // Cancels the timeout, clears all pending-write state and restarts polling after 1 s.
            handler.removeCallbacks(setOutTimeRunnable)
            sendLocation = 0
            sendValue = 0
            writeReply = false
            handler.removeCallbacks(timeRunnable)
            handler.postDelayed(timeRunnable, 1000)
        }
    }

    /**
     * Hides the soft keyboard for the window that holds the clicked view.
     */
    fun hideInputMethodManager(view: View) {
        //收起键盘
        val manager: InputMethodManager? = view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver and removes both runnables so none of them can run after the
        // activity is gone.
        unregisterReceiver(broadcastReceiver)
        handler.removeCallbacks(setOutTimeRunnable)
        handler.removeCallbacks(timeRunnable)
    }
}
