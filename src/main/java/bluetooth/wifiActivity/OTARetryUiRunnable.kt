/*
 * Counts OTA send attempts: it sends the current command up to three times, 3 s apart, then gives
 * up with a timeout toast.
 */
package bluetooth.wifiActivity

import com.aliyun.iot.demo.R

class OTARetryUiRunnable(
        private val retryRunnable: OTARetryRunnable
) : Runnable {
    override fun run() {
        retryRunnable.activity.retrySum++

        val retrySum = retryRunnable.activity.retrySum

        // DownloadSuccessRunnable resets retrySum to 0, so runs 1 to 3 send the command and run 4
        // stops the loop.
        if (retryRunnable.activity.retrySum > 3) {
            retryRunnable.activity.mHandler.removeCallbacks(retryRunnable)
            retryRunnable.activity.showToasta(retryRunnable.activity.getString(R.string.ota_qingqiu_chaoshi))
        } else {
            val mainControlActivity = WIFIMainControlActivity.instance
            mainControlActivity.startSendTimer(false)

            retryRunnable.activity.OTASendDataOrder(retryRunnable.activity.sendDataType)
            retryRunnable.activity.mHandler.postDelayed(retryRunnable, 3000)
        }
    }
}
