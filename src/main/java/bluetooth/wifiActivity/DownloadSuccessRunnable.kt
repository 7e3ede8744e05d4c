/*
 * After a successful download, stops the repeating state check and restarts the OTA retry loop
 * with the boot-request type and a zeroed count.
 */
package bluetooth.wifiActivity

class DownloadSuccessRunnable(
        private val callback: DownloadFileCallback
) : Runnable {
    override fun run() {
        callback.activity.mHandler.removeCallbacks(callback.activity.checkOTAStateRunnable)
        callback.activity.sendDataType = callback.activity.SEND_TYPE_BOOT_REQUEST
        callback.activity.retrySum = 0
        // Removing before posting keeps only one retry of this runnable queued on mHandler.
        callback.activity.mHandler.removeCallbacks(callback.activity.OTARetryRunnable)
        callback.activity.mHandler.postDelayed(callback.activity.OTARetryRunnable, 1000)
    }
}
