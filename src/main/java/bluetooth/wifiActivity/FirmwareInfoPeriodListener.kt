/*
 * Reacts to the firmware window: refresh starts the download on the UI thread, and cancel does
 * nothing.
 */
package bluetooth.wifiActivity

import bluetooth.view.AreaDownloadFirmwareWindow

class FirmwareInfoPeriodListener(
        val activity: WIFILiveDataActivity
) : AreaDownloadFirmwareWindow.PeriodListener {
    override fun refreshListener() {
        activity.runOnUiThread(FirmwareRefreshRunnable(this))
    }

    override fun cancelListener() {
    }
}
