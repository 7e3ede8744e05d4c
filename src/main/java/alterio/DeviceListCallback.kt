package alterio

import com.aliyun.alink.linksdk.tools.ThreadTools
import com.smart.mqqtcloutlibrary.data.http.data.HLKDeviceInfo

import alterio.http.HttpHelperByUser

class DeviceListCallback(val fragment: HomeFragment) :
    HttpHelperByUser.HttpHelperCallBack {
    /**
     * strResultInfo must be an HLKDeviceInfo, otherwise the cast throws.
     */
    override fun onSuccess(iCode: Int, strResultInfo: Any?) {
        val resultFirmwareInfo = strResultInfo as HLKDeviceInfo
        // The device data must be non-null before the UI task runs; otherwise the result is dropped
        // with no message.
        if (resultFirmwareInfo.data != null) {
            ThreadTools.runOnUiThread(DeviceListSuccessTask(this, resultFirmwareInfo))
        }
    }

    /**
     * Errors are ignored, so the list stays as it was.
     */
    override fun onError(iCode: Int, strErrorInfo: String?) {

    }
}
