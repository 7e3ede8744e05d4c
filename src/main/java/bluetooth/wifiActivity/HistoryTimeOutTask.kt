/*
 * Run from any thread, it moves to the activity's UI thread to close the loading dialog, show a
 * toast, then call sendEmailWindow.
 */
package bluetooth.wifiActivity

import com.aliyun.iot.demo.R

class HistoryTimeOutTask(private val activity: WIFISetValueActivity) : Runnable {
    override fun run() {
        activity.runOnUiThread {
            activity.loadingDialog.dismiss()
            activity.showToast(activity.getString(R.string.meiyou_lishi_gaojing_jilu))
            activity.sendEmailWindow()
        }
    }
}
