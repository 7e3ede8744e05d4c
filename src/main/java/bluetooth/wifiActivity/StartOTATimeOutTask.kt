/*
 * Timer task that, when fired on the timer's thread, posts the OTA timeout handling to mHandler.
 */
package bluetooth.wifiActivity

import java.util.TimerTask

class StartOTATimeOutTask(
        val activity: WIFILiveDataActivity
) : TimerTask() {
    override fun run() {
        activity.mHandler.post(StartOTATimeOutUiRunnable(this))
    }
}
