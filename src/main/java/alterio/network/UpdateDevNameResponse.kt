/*
 * Runs 2 seconds after the nickname request answers and acts only while a rename is in progress,
 * dismissing the loading dialog in every such case.
 */
package alterio.network

import android.content.Intent

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse

class UpdateDevNameResponse(private val callback: UpdateDevNameCallback, private val response: IoTResponse) : Runnable{

    override fun run() {
        if (callback.activity.isChangeName){
            val code=response.code
            val msg=response.localizedMsg
            // Only code 200 counts as success and leads to the broadcast and finish; any other
            // code toasts e.g. "400::msg" and keeps the screen open.
            if (code==200){
                callback.activity.sendBroadcast(Intent("BIND_DEV_SUCCESS").setPackage(callback.activity.mContext.packageName))
                callback.activity.finish()
            }else{
                callback.activity.showToast("$code::$msg")
            }
            callback.activity.dismissDialog()
        }
    }

}
