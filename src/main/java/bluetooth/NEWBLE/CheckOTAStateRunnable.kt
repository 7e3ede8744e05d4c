/*
 * Alternates between two upgrade-state queries to the selected BLE device, using the activity's
 * isCheckOTAOrder counter as the phase and mHandler to reschedule itself. In phase 0 it sends a
 * 13-byte frame with a checksum and reposts after 50 ms. In phase 1 it sends a bin OTA query
 * chosen by device type, resets the phase and reposts after 1000 ms. Any other counter value sends
 * nothing and ends the chain.
 */
package bluetooth.NEWBLE

import android.util.Log
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.BaseVolume
import com.inuker.bluetooth.data.CreateCtrDataHelper

/**
 * 内容：OTA查询升级状态
 */
class CheckOTAStateRunnable(private val liveDataActivity: LiveDataActivity) : Runnable {
    override fun run() {
        liveDataActivity.runOnUiThread {
            if (liveDataActivity.isCheckOTAOrder == 0) {
                val buffer = ByteArray(13)
                buffer[0] = 0xA5.toByte()
                buffer[1] = 0x40.toByte()
                buffer[2] = 0x02.toByte()
                buffer[3] = 0x08.toByte()
                // Bytes 4 to 11 are an eight-byte zero payload; index 12 holds the checksum.
                for (i in 0 until 8) buffer[i + 4] = 0x00
                val result = ByteArray(12)
                // The checksum covers only the first 12 bytes, so its own slot is excluded.
                System.arraycopy(buffer, 0, result, 0, result.size)
                buffer[12] = liveDataActivity.makeCheckSumByBytes(result)
                Log.e(
                    "LiveDataActivity",
                    "OTASendDataOrder:   转成字符串${BaseVolume.bytesToHexString(buffer)}"
                )
                // With no connection stored for the address, ?. skips the send, but the phase
                // still advances.
                ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(
                    buffer
                )
                liveDataActivity.isCheckOTAOrder++
                liveDataActivity.mHandler.postDelayed(this, 50)
            } else if (liveDataActivity.isCheckOTAOrder == 1) {
                if (MainControlActivity.getInstance().devicetype == 1) {
                    ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(
                        CreateCtrDataHelper.getBinOTAData("0F05", "0101", "0000")
                    )
                } else {
                    ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(
                        CreateCtrDataHelper.getBinOTAData("0F05", "0002", "00000000")
                    )
                }
                liveDataActivity.isCheckOTAOrder = 0
                liveDataActivity.mHandler.postDelayed(this, 1000)
            }
        }
    }
}
