/*
 * On the UI thread, closes the security code window if it is open, then asks the activity to
 * confirm upgrading to the reported version, passing the formatted size.
 */
package bluetooth.wifiActivity

import alterio.data.ResultFirmwareInfo

class FirmwareInfoSuccessRunnable(
        private val callback: FirmwareInfoCallback,
        private val resultFirmwareInfo: ResultFirmwareInfo,
        private val strFizeSize: String
) : Runnable {
    override fun run() {
        if (callback.activity.areaSecurityCodeWindow2.isShowing) {
            callback.activity.areaSecurityCodeWindow2.dismiss()
        }

        callback.activity.sureUpgradeByNow(
                resultFirmwareInfo.data.versions,
                strFizeSize,
                resultFirmwareInfo.data)
    }
}
