/*
 * Receives the result of the nickname request sent by updateDevName and hands it to the activity's
 * mHandler as a runnable, so the outcome is handled on that handler.
 */
package alterio.network

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest

import alterio.HomeFragment

class UpdateDevNameCallback(internal val activity: ConfigResultActivity) : IoTCallback{

    override fun onFailure(ioTRequest: IoTRequest, e: Exception) {
        activity.mHandler.post(UpdateDevNameFailure(this,e))
    }

    override fun onResponse(request: IoTRequest, response: IoTResponse) {
        HomeFragment.getInstance().initDeviceList()
        // The response is acted on 2000 ms later, after the device list reload has begun.
        activity.mHandler.postDelayed(UpdateDevNameResponse(this,response),2000)
    }
}
