/*
 * Handles the firmware-info request: either outcome first closes the loading dialog; success
 * formats the file size and hands the info to the UI thread, while an error toasts the code and
 * message.
 */
package bluetooth.wifiActivity

import alterio.data.ResultFirmwareInfo
import alterio.http.HttpHelperByUser

class FirmwareInfoCallback(
        val activity: WIFILiveDataActivity
) : HttpHelperByUser.HttpHelperCallBack {
    override fun onSuccess(iCode: Int, strResultInfo: Any?) {


        if (activity.loading!!.isShowing) {
            activity.loading!!.dismiss()
        }
        val resultFirmwareInfo = strResultInfo as ResultFirmwareInfo
        val fileSize = resultFirmwareInfo.data.fileSize
        // Converts bytes to kilobytes with two decimals, e.g. 51200 / 1024 = 50.0, which becomes
        // "50.00KB".
        val fisize = fileSize / 1024f
        val strFizeSize = String.format("%.2f", fisize)
        val s = "$strFizeSize" + "KB"

        activity.runOnUiThread(FirmwareInfoSuccessRunnable(this, resultFirmwareInfo, s))

    }

    override fun onError(iCode: Int, strErrorInfo: String?) {

        if (activity.loading!!.isShowing) {
            activity.loading!!.dismiss()
        }

        activity.showToasta("$iCode : $strErrorInfo")
    }
}
