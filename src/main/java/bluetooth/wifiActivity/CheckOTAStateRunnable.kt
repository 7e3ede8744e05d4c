/*
 * Repeating OTA state check whose every run hands its work to the UI thread.
 */
package bluetooth.wifiActivity

class CheckOTAStateRunnable(
        val activity: WIFILiveDataActivity
) : Runnable {
    override fun run() {
        activity.runOnUiThread(CheckOTAStateUiRunnable(this))
    }
}
