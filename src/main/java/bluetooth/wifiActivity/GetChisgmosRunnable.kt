/*
 * Periodic task whose every run hands its work to the UI thread.
 */
package bluetooth.wifiActivity

class GetChisgmosRunnable(
        val activity: WIFILiveDataActivity
) : Runnable {
    override fun run() {
        activity.runOnUiThread(GetChisgmosUiRunnable(this))
    }
}
