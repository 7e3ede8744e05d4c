/*
 * HTTP callback that only logs when the cloud discharge MOS state sync succeeds. It ignores
 * errors.
 */
package bluetooth.NEWBLE

import android.util.Log

import com.smart.datalibrary.data.http.HttpHelper

class SetChosgingmosCallback : HttpHelper.HttpCallBack {
    override fun onSuccess(iCode: Int, strResultInfo: Any?) {
        Log.e("TAG", "onSuccess: 同步云端放电mos状态同步")

    }

    override fun onError(iCode: Int, strErrorInfo: String?) {
    }

}
