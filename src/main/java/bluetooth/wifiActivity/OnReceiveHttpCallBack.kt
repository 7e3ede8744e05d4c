/*
 * Handles the outcome of an HttpHelper request for the WIFI settings receiver: success only writes
 * a log entry, while failure is shown to the user.
 */
package bluetooth.wifiActivity

import android.util.Log

import com.smart.datalibrary.data.http.HttpHelper

internal class OnReceiveHttpCallBack(private val receiver: WIFISetValueActivityBroadcastReceiver) :
    HttpHelper.HttpCallBack {
    override fun onSuccess(iCode: Int, strResultInfo: Any?) {
        Log.e(
            "TAG",
            "onSuccess: 修改完名称主动上报一次基本信息成功"
        )
    }

    override fun onError(iCode: Int, strErrorInfo: String?) {
        // The error text, which may be null, is passed unchanged to the receiver's activity as a
        // toast.
        receiver.activity.showToast(strErrorInfo)
    }

}
