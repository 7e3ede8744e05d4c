/*
 * Listener for the firmware download window. On confirm, it runs on the UI thread: it starts the
 * download, resets loadprogress, shows the dialog at "0%" and acquires MainControlActivity's wake
 * lock. Cancel does nothing.
 */
package bluetooth.NEWBLE

import bluetooth.view.AreaDownloadFirmwareWindow

class ShowFirmwareInfoListener(private val activity: LiveDataActivity):AreaDownloadFirmwareWindow.PeriodListener{
    override fun refreshListener() {
        activity.runOnUiThread{
            activity.downloadFile()
            activity.loadprogress = 0
            activity.loadingDialog.showAndMsg("0%")

            val wakeLock = MainControlActivity.instance.wakeLock

            // The !! throws if the wake lock is null, and acquire() without a timeout holds the
            // lock until it is released.
            wakeLock!!.acquire()
        }
    }

    override fun cancelListener() {
    }

}
