/*
 * Handles an OTA timeout: closes the loading dialog, reports upgrade state 3 with a timeout
 * description, and calls startSendTimer(true) on the main control activity.
 */
package bluetooth.wifiActivity

import bluetooth.bean.OTAReportInfo

class StartOTATimeOutUiRunnable(
        private val task: StartOTATimeOutTask
) : Runnable {
    override fun run() {
        if (task.activity.loading!!.isShowing) {
            task.activity.loading!!.dismiss()
        }
        val autoReportInfo = OTAReportInfo()
        autoReportInfo.upgrade_state = 3
        autoReportInfo.desc = "升级超时！"
        task.activity.updateGradeState(autoReportInfo)

        WIFIMainControlActivity.instance.startSendTimer(true)
    }
}
