/*
 * Receives the result of an HttpHelper request and discards both the success and the error
 * outcome.
 */
package bluetooth.NEWBLE

import com.smart.datalibrary.data.http.HttpHelper

class SaveThingInfoCallback:HttpHelper.HttpCallBack{
    override fun onSuccess(iCode: Int, strResultInfo: Any?) {
    }

    override fun onError(iCode: Int, strErrorInfo: String?) {
    }
}
