/*
 * Starts the firmware download, shows progress at 0%, and acquires the main control activity's
 * wake lock.
 */
package bluetooth.wifiActivity

class FirmwareRefreshRunnable(
        private val listener: FirmwareInfoPeriodListener
) : Runnable {
    override fun run() {
        listener.activity.downloadFile()
        listener.activity.loadingDialog.showAndMsg("0%")

        WIFIMainControlActivity.instance.wakeLock!!.acquire()
    }
}
