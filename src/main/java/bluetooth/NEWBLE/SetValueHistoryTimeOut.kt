/*
 * On the UI thread, dismisses the loading dialog, restarts the main activity's send timer with
 * true, shows the no-history toast, and opens the email window; loadingDialog!! throws if it is
 * null.
 */
package bluetooth.NEWBLE

import com.aliyun.iot.demo.R

internal class SetValueHistoryTimeOut(
    private val activity: SetValueActivity
) : Runnable {

    override fun run() {
        activity.runOnUiThread {
            activity.loadingDialog!!.dismiss()
            MainControlActivity.getInstance().startSendTimer(true)
            activity.showToast(activity.getString(R.string.meiyou_lishi_gaojing_jilu))
            activity.sendEmailWindow()
        }
    }
}
