/*
 * Handles the result of an IoT API request on behalf of HomeFragment. Both callbacks post a
 * Runnable to the fragment's mHandler, log the outcome, and then call initDeviceList whatever the
 * result was.
 */
package alterio

import android.util.Log
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest

class DrayWifiCallback: IoTCallback {

    var fragment: HomeFragment

    constructor(fragment: HomeFragment) {
        this.fragment = fragment
    }

    override fun onFailure(request: IoTRequest, e: Exception) {
        fragment.mHandler.post(object :Runnable{
            override fun run() {
                Log.e(fragment.TAG, "run: 排序发送失败", )
                fragment.initDeviceList()
            }

        })

    }

    override fun onResponse(request: IoTRequest, response: IoTResponse) {
        fragment.mHandler.post(object :Runnable{
            override fun run() {
                Log.e(fragment.TAG, "run: ${response.code}", )
                // Only code 200 counts as success; any other code, such as 401, logs the failure
                // line, but initDeviceList below still runs.
                if(response.code==200){
                    Log.e(fragment.TAG, "run: 排序发送成功", )
                }else{
                    Log.e(fragment.TAG, "run: 排序发送失败", )
                }

                fragment.initDeviceList()
            }
        })
    }
}
