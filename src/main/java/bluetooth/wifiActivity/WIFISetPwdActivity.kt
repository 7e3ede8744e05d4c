/*
 * Lets the user change the control password of the device currently selected on the home screen.
 * Three fields are checked against each other and against the password stored in the device state
 * map, and then a write-password command goes out through the application's timed send. Success
 * only arrives later: a receiver registered in onCreate and unregistered in onDestroy waits for
 * the set-password broadcast. It then dismisses the loading dialog, marks the password as checked
 * and stores the new one. The new password stays in a field between the click and that broadcast.
 */
package bluetooth.wifiActivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.View.OnClickListener
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import bluetooth.NEWBLE.BaseActivity
import bluetooth.view.TostWindowHintDialog

import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.CreateCtrDataHelper
import com.inuker.bluetooth.data.DataAnalysisHelper

import alterio.HomeFragment

class WIFISetPwdActivity : BaseActivity() {

    /**
     * Holds the password from the last accepted submission so the receiver can store it once the
     * device confirms; it is empty until then.
     */
    var strNewPwd: String = ""
    lateinit var tostWindowHintDialog: TostWindowHintDialog
    var lastActionTime: Long = 0
    var isToastShowing = false // 标志位，用于控制 Toast 的显示

    /**
     * The dialog constructor needs a listener, but refresh events are ignored here.
     */
    val listerDialog: TostWindowHintDialog.PeriodListener = object : TostWindowHintDialog.PeriodListener {
        override fun refreshListener(newTime: String) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_pwd)

        tostWindowHintDialog = TostWindowHintDialog(mContext, R.style.dialog_style, listerDialog, "密码设置失败！")

        val absoluteSizeSpan = AbsoluteSizeSpan(12, true) // 大小为12dp
        val ss11 = SpannableString(getString(R.string.shuru_jiu_mima))
        ss11.setSpan(absoluteSizeSpan, 0, ss11.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<EditText>(R.id.edOldPwd).hint = SpannedString(ss11)

        val ss12 = SpannableString(getString(R.string.shuru_xin_mima))
        ss12.setSpan(absoluteSizeSpan, 0, ss12.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<EditText>(R.id.edNewPwd).hint = SpannedString(ss12)

        val ss13 = SpannableString(getString(R.string.zaici_shuru))
        ss13.setSpan(absoluteSizeSpan, 0, ss13.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<EditText>(R.id.edReNewPwd).hint = SpannedString(ss13)

        // Checks run in this order: any empty field, then the old password against the stored one,
        // then whether the two new entries match; each failure shows a toast and sends nothing.
        findViewById<Button>(R.id.btnConfirm).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                val strOldPwd = findViewById<EditText>(R.id.edOldPwd).text.toString()
                val strNewPwd = findViewById<EditText>(R.id.edNewPwd).text.toString()
                val strReNewPwd = findViewById<EditText>(R.id.edReNewPwd).text.toString()
                val map = DataAnalysisHelper.getDeviceStateMap()
                // This runs before any validation, so it throws if no device is selected or the
                // state map has no entry for its iotId, even when every field is empty.
                val strCurrControlPwd = map[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.strControlPwd

                if (strOldPwd != "" && strNewPwd != "" && strReNewPwd != "") {
                    // For example, stored "1234" with old "1234", new "5678" and repeat "5679"
                    // passes this check but fails the next one.
                    if (strOldPwd != strCurrControlPwd) {
                        showToast(getString(R.string.mima_cuowu))
                    } else if (strNewPwd != strReNewPwd) {
                        showToast(getString(R.string.mima_buyizhi))
                    } else {
                        // The qualified name writes the field rather than the local of the same
                        // name, so the receiver sees this value.
                        this@WIFISetPwdActivity.strNewPwd = strNewPwd
                        val controlBuff = CreateCtrDataHelper.getWritePwd(strNewPwd)
                        DemoApplication.getInstance().StartSendDataByIotIdTimeOut(
                            HomeFragment.instance.nowCkDeviceInfoBean!!.iotId,
                            controlBuff,
                            HomeFragment.instance.nowCkDeviceInfoBean!!.isaliyundevide,
                            HomeFragment.instance.nowCkDeviceInfoBean!!.deviceName,
                            HomeFragment.instance.nowCkDeviceInfoBean!!.productKey
                        )
                        // The dialog stays up until the receiver sees a matching confirmation.
                        loadingDialog.showAndMsg(getString(R.string.qing_shaohou))
                    }
                } else {
                    showToast(getString(R.string.mima_weikong))
                }

            }

        })
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                finish()
            }

        })

        bindReceiver()

    }


    var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A null action compares unequal, so unrelated or empty intents are ignored.
            if (intent.action.equals("BROADCAST_RECVPIPE_TYPE_SETI_PWD", ignoreCase = true)) {
                // Throws if the broadcast carries no extra under this key.
                val strDeviceID = intent.getStringExtra("BROADCAST_RECVPIPE_TYPE_SETI_PWD")!!

                // Only payloads containing this marker count as success; any other payload leaves
                // the loading dialog showing.
                if (strDeviceID.indexOf("DA1000C9") >= 0) {
                    loadingDialog.dismiss()
                    showToasta(getString(R.string.mima_chenggong))
                    WIFIMainControlActivity.instance.checkedPwd = true
                    // The password is written to the shared deviceState, not to the map entry read
                    // on click.
                    DataAnalysisHelper.deviceState.strControlPwd = strNewPwd

                }
            }
        }
    }

    private fun bindReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("BROADCAST_RECVPIPE_TYPE_SETI_PWD")
        // Registered on mContext as not exported, so other apps cannot deliver this action to it.
        mContext.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
    }

    override fun onDestroy() {
        // Must use the same context as the registration, or unregistering fails.
        mContext.unregisterReceiver(broadcastReceiver)
        super.onDestroy()


    }


    private val handler = Handler()

    /**
     * Posted three seconds ahead by doSomethingAfterDelay, and removed again by
     * cancelDoingSomething.
     */
    private val runnable = Runnable {
        isToastShowing = false // 3秒后重置标志位
    }

    // 在需要执行操作的地方调用此方法
    fun doSomethingAfterDelay() {
        // 设置 3 秒后执行的任务
        handler.postDelayed(runnable, 3000) // 3 秒后执行 runnable
    }

    fun cancelDoingSomething() {
        handler.removeCallbacks(runnable) // 移除任务
    }

    private fun doSomething() {
        loadingDialog.dismiss()
        showToast(getString(R.string.mima_chenggong))
        WIFIMainControlActivity.instance.checkedPwd = true
        DataAnalysisHelper.deviceState.strControlPwd = strNewPwd
    }


    /**
     * Records the current time and returns whether at least one millisecond has passed since the
     * previous call; the first call compares against zero.
     */
    fun isFast(): Boolean {
        val currentTime = System.currentTimeMillis()
        val isFastAction = currentTime - lastActionTime >= 1
        lastActionTime = currentTime
        return isFastAction
    }
}
