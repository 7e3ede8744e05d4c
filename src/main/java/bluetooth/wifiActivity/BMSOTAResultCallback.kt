/*
 * Handles an HTTP result: success does nothing, and an error is passed to the activity's UI thread
 * and shown as a toast.
 */
package bluetooth.wifiActivity

import com.smart.datalibrary.data.http.HttpHelper

class BMSOTAResultCallback(
        val activity: WIFILiveDataActivity
) : HttpHelper.HttpCallBack {
    override fun onSuccess(iCode: Int, strResultInfo: Any?) {
    }

    override fun onError(iCode: Int, strErrorInfo: String?) {
        activity.runOnUiThread(BMSOTAResultErrorRunnable(this, strErrorInfo))
    }
}
