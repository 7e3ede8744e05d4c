/*
 * When history loading times out, closes the loading dialog, shows a fixed toast message, then
 * calls sendEmailWindow.
 */
package bluetooth.wifiActivity

import com.aliyun.iot.demo.R

class HistoryTimeOutUiRunnable(
        private val timeOut: HistoryTimeOutRunnable
) : Runnable {
    override fun run() {
        timeOut.activity.loadingDialog.dismiss()
        timeOut.activity.showToasta(timeOut.activity.getString(R.string.meiyou_lishi_gaojing_jilu))
        timeOut.activity.sendEmailWindow()
    }
}
