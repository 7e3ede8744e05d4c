/*
 * OTA retry step whose every run hands off to the UI thread, where attempts are counted.
 */
package bluetooth.wifiActivity

class OTARetryRunnable(
        val activity: WIFILiveDataActivity
) : Runnable {
    override fun run() {
        activity.runOnUiThread(OTARetryUiRunnable(this))
    }
}
