/*
 * Receives the firmware download result and moves either outcome to the UI thread: success starts
 * the OTA boot request, and an error reports failure.
 */
package bluetooth.wifiActivity

import com.smart.datalibrary.data.http.HttpHelper

class DownloadFileCallback(
        val activity: WIFILiveDataActivity
) : HttpHelper.HttpCallBack {
    override fun onSuccess(iCode: Int, strResultInfo: Any?) {
        activity.runOnUiThread(DownloadSuccessRunnable(this))
    }

    override fun onError(iCode: Int, strErrorInfo: String?) {
        activity.runOnUiThread(DownloadErrorRunnable(this, strErrorInfo))
    }
}
