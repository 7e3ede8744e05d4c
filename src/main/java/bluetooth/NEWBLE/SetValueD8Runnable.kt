/*
 * Clears DataAnalysisHelper.isD7, builds a read request for location 216, logs it, and sends it
 * through the BLE controller mapped to the selected device's address.
 */
package bluetooth.NEWBLE

import android.util.Log
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.CreateCtrDataHelper
import com.inuker.bluetooth.data.DataAnalysisHelper

internal class SetValueD8Runnable : Runnable {

    override fun run() {
        // The flag is cleared before the request is sent, so it is already false when any reply to
        // this request arrives.
        DataAnalysisHelper.isD7 = false
        val str = CreateCtrDataHelper.getReadDataByLocNumber(
            216, 1
        )
        Log.e("SetValieActivity", "run: 查询加热:$str")
        val bluetoothCombination =
            ConnectTypeActivity.getInstance().bleCombination
        val deviceInfo = DemoApplication.getInstance().nowSelectDevice
        val bluetoothLEController =
            bluetoothCombination[deviceInfo.address]
        bluetoothLEController?.startSendData(str)
    }
}
