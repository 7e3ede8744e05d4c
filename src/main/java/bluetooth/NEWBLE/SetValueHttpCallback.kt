/*
 * Callback for an HTTP request: success only writes a log entry, while an error shows its error
 * text as a toast through the activity.
 */
package bluetooth.NEWBLE

import android.util.Log
import com.smart.datalibrary.data.http.HttpHelper

internal class SetValueHttpCallback(
    private val activity: SetValueActivity
) : HttpHelper.HttpCallBack {

    override fun onSuccess(iCode: Int, strResultInfo: Any) {
        Log.e("TAG", "onSuccess: 修改完名称主动上报一次基本信息成功")
    }

    override fun onError(iCode: Int, strErrorInfo: String) {
        activity.showToast(strErrorInfo)
    }
}
