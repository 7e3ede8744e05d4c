/*
 * Logs on the UI thread and reschedules the outer runnable 180000 ms (three minutes) later, which
 * forms a repeating loop.
 */
package bluetooth.wifiActivity

import android.util.Log

class GetChisgmosUiRunnable(
        private val chisgmosRunnable: GetChisgmosRunnable
) : Runnable {
    override fun run() {
        Log.e("getchosgingmos", "onSuccess: ///////")
        chisgmosRunnable.activity.mHandler.postDelayed(chisgmosRunnable, 180000)
    }
}
