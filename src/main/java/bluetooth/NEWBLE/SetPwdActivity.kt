/*
 * Screen for changing the selected device's control password over Bluetooth. On confirm, the three
 * fields are checked in order: none may be empty, the old value must equal the stored
 * strControlPwd, and the new and repeated values must match. Only after these pass is a
 * write-password frame sent to that device's BLE connection. The new password waits in strNewPwd
 * until a broadcast reply arrives. The receiver registered in onCreate then shows success, sets
 * checkedPwd on MainControlActivity and stores strNewPwd as the control password.
 */
package bluetooth.NEWBLE

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import bluetooth.view.TostWindowHintDialog

import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.CreateCtrDataHelper
import com.inuker.bluetooth.data.DataAnalysisHelper

class SetPwdActivity : BaseActivity() {
    /**
     * Created in onCreate with a fixed failure message.
     */
    lateinit var tostWindowHintDialog: TostWindowHintDialog
    /**
     * Holds the last password submitted so the reply handler can store it. It stays empty until a
     * valid confirm.
     */
    var strNewPwd: String = ""

    /**
     * Listener handed to the hint dialog; its callback does nothing.
     */
    val listerDialog: TostWindowHintDialog.PeriodListener = object : TostWindowHintDialog.PeriodListener {
        override fun refreshListener(outputType: String?) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_pwd)

        tostWindowHintDialog = TostWindowHintDialog(mContext, R.style.dialog_style, listerDialog, "密码设置失败！")

        // A single 12 dp span is applied to all three hint strings; the true argument makes the
        // size dp-based.
        val absoluteSizeSpan: AbsoluteSizeSpan = AbsoluteSizeSpan(12, true)


        val spannableString1 = SpannableString(getString(R.string.shuru_jiu_mima))
        spannableString1.setSpan(absoluteSizeSpan, 0, spannableString1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // SpannedString makes an immutable copy of the styled text for use as the hint.
        findViewById<EditText>(R.id.edOldPwd).hint = SpannedString(spannableString1)

        val spannableString2 = SpannableString(getString(R.string.shuru_xin_mima))
        spannableString2.setSpan(absoluteSizeSpan, 0, spannableString2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<EditText>(R.id.edNewPwd).hint = SpannedString(spannableString2)

        val spannableString3 = SpannableString(getString(R.string.zaici_shuru))
        spannableString3.setSpan(absoluteSizeSpan, 0, spannableString3.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<EditText>(R.id.edReNewPwd).hint = SpannedString(spannableString3)

        findViewById<Button>(R.id.btnConfirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val edOldPwd = findViewById<EditText>(R.id.edOldPwd)
                val edt1 = edOldPwd.text.toString()
                val edNewPwd = findViewById<EditText>(R.id.edNewPwd)
                val edt2 = edNewPwd.text.toString()
                val edReNewPwd = findViewById<EditText>(R.id.edReNewPwd)
                val edt3 = edReNewPwd.text.toString()

                val deviceMap = DataAnalysisHelper.getDeviceStateMap()
                val tempAddr = DemoApplication.getInstance().nowSelectDevice.address
                val deviceState = deviceMap.get(tempAddr)
                // The !! throws if the map has no state for the selected address, before any field
                // check runs.
                val localoldPwd = deviceState!!.strControlPwd
                // Because the checks run in this order, an empty field is reported even when the
                // old password is also wrong.
                if (edt1 == "" || edt2 == "" || edt3 == "") {
                    showToast(getString(R.string.mima_weikong))
                } else if (edt1 != localoldPwd) {
                    showToast(getString(R.string.mima_cuowu))
                } else if (edt2 != edt3) {
                    showToast(getString(R.string.mima_buyizhi))
                } else {
                    strNewPwd = edt2
                    val strData = CreateCtrDataHelper.getWritePwd(strNewPwd)
                    val bleMap = ConnectTypeActivity.getInstance().bleCombination
                    val tempAddr2 = DemoApplication.getInstance().nowSelectDevice.address
                    val bluetooth = bleMap.get(tempAddr2)
                    // With no connection for the address, nothing is sent and no message appears,
                    // yet strNewPwd has already been set.
                    if (bluetooth != null) {
                        bluetooth.startSendData(strData)
                    }
                }
            }
        })

        findViewById<ImageView>(R.id.imgBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        bindReceiver()
    }

    var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The action is compared ignoring case, against the single action added in
            // bindReceiver.
            if (intent.getAction().equals("BROADCAST_RECVPIPE_TYPE_SETI_PWD", ignoreCase = true)) {
                val strTempData = intent.getStringExtra("BROADCAST_RECVPIPE_TYPE_SETI_PWD")
                // Only a reply containing "DA1000C9" counts as success; any other reply is ignored
                // without a message.
                if (strTempData!!.indexOf("DA1000C9") >= 0) {
                    showToast(getString(R.string.mima_chenggong))
                    MainControlActivity.instance.checkedPwd = true

                    // The confirm check reads the map entry for the selected address, while this
                    // line writes DataAnalysisHelper.deviceState.
                    DataAnalysisHelper.deviceState.strControlPwd = strNewPwd
                }
            }
        }
    }

    private fun bindReceiver() {
        val filter = IntentFilter()
        filter.addAction("BROADCAST_RECVPIPE_TYPE_SETI_PWD")
        // Not exported, so only this app's broadcasts reach the receiver; it is unregistered in
        // onDestroy.
        mContext.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
    }

    override fun onDestroy() {
        // The receiver is unregistered before super.onDestroy, so it stops receiving before
        // teardown continues.
        mContext.unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

}
