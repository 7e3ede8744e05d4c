/*
 * Builds a read request for location 209 and sends it through the BLE controller mapped to the
 * selected device's address. If no controller is mapped to that address, nothing is sent.
 */
package bluetooth.NEWBLE

import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.CreateCtrDataHelper

internal class SetValueD1D2Runnable : Runnable {

    override fun run() {
        val str =
            CreateCtrDataHelper.getReadDataByLocNumber(209, 2)

        val bluetoothCombination= ConnectTypeActivity.getInstance().bleCombination
        val deviceInfo = DemoApplication.getInstance().nowSelectDevice
        val bluetoothLEController =
            bluetoothCombination[deviceInfo.address]
        bluetoothLEController?.startSendData(str)
    }
}
