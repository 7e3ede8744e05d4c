/*
 * Handles the response of an IoT request for HomeFragment, switching to the UI thread through
 * ThreadTools. A failure or a non-200 code shows a toast, and code 200 calls initDeviceList.
 */
package alterio

import com.aliyun.alink.linksdk.tools.ThreadTools
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest

class UnbindEwayCallback : IoTCallback {

    private var fragment:HomeFragment
    constructor( fragment: HomeFragment) {
        this.fragment = fragment
    }

    override fun onFailure(request: IoTRequest, e: Exception) {
        // Falls back to the exception's string form when it carries no message.
        ThreadTools.runOnUiThread { fragment.showToast(e.message ?: e.toString()) }
    }

    override fun onResponse(request: IoTRequest, response: IoTResponse) {
        // Both values are read before posting, so the Runnable holds plain values rather than the
        // response object.
        val code = response.code
        val localizedMsg = response.localizedMsg
        ThreadTools.runOnUiThread(object : Runnable {
            override fun run() {
                if (code != 200) {
                    fragment.showToast( localizedMsg)
                } else {
                    fragment.initDeviceList()
                }
            }
        })
    }
}
