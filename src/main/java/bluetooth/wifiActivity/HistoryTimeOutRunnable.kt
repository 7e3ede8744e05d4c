/*
 * History timeout task whose run hands its handling to the UI thread.
 */
package bluetooth.wifiActivity

class HistoryTimeOutRunnable(
        val activity: WIFILiveDataActivity
) : Runnable {
    override fun run() {
        activity.runOnUiThread(HistoryTimeOutUiRunnable(this))
    }
}
