/*
 * Renames a device from a text prompt. refreshListener skips a name that has not changed, posts
 * ReSetNameRefreshListener for an empty name, and otherwise sends the new nickname to the cloud
 * API. The loading dialog shown before sending is dismissed in both callbacks. Success calls
 * initDeviceList and failure shows a toast, both through the fragment's mHandler.
 */
package alterio

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder
import com.smart.mqqtcloutlibrary.data.http.data.CKDeviceInfoBean
import alterio.myView.AreaAddWindow

class NickNameListener : AreaAddWindow.PeriodListener {
    var fragment: HomeFragment
    var deviceInfoBean: CKDeviceInfoBean

    constructor(fragment: HomeFragment, deviceInfoBean: CKDeviceInfoBean) {
        this.fragment = fragment
        this.deviceInfoBean = deviceInfoBean
    }

    override fun refreshListener(str: String?) {
        // An unchanged name sends no request; this also covers null when nickName is null too.
        if (str==deviceInfoBean.nickName){
            return
        }
        // Only the exact empty string takes this branch; whitespace, or a null that differs from
        // nickName, falls through and is sent.
        if (str==""){
            fragment.mHandler.post(ReSetNameRefreshListener(this))
            return
        }

        fragment.loading?.show()

        val data = HashMap<String, Any?>()
        // groupId is sent as a key with an explicit null value rather than being left out.
        data["groupId"]=null
        data["iotId"] =deviceInfoBean.iotId
        data["nickName"] =str
        val request = IoTRequestBuilder()
            .setPath("/uc/setDeviceNickName")
            .setScheme(Scheme.HTTPS)
            .setApiVersion("1.0.2")
            .setAuthType("iotAuth")
            .setParams(data)
            .build()
        val client = IoTAPIClientFactory().client
        client.send(request, object : IoTCallback {
            override fun onFailure(ioTRequest: IoTRequest, e: Exception) {
                fragment.mHandler.post(object : Runnable {
                    override fun run() {
                        fragment.loading?.dismiss()
                        fragment.showToast( e.message.toString())
                    }
                })
            }

            override fun onResponse(ioTRequest: IoTRequest, ioTResponse: IoTResponse) {
                // Unlike in onFailure, dismiss is called directly here instead of being posted to
                // mHandler.
                fragment.loading?.dismiss()
                val code = ioTResponse.code
                // Reading code and message before posting means the Runnables below capture only
                // these values.
                val localizedMsg = ioTResponse.localizedMsg
                if(code==200){
                    fragment.mHandler.post(object : Runnable {
                        override fun run() {
                            fragment.initDeviceList()
                        }
                    })
                }else{
                    fragment.mHandler.post(object : Runnable {
                        override fun run() {
                            fragment.showToast( localizedMsg)
                        }
                    })
                }
            }
        })
    }
}
