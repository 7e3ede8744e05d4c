/*
 * Builds a 13-byte command frame on the UI thread, logs it in hex, then re-posts the outer check
 * runnable so the cycle repeats about once a second.
 */
package bluetooth.wifiActivity

import android.util.Log

import com.inuker.bluetooth.data.BaseVolume

class CheckOTAStateUiRunnable(
        private val checkRunnable: CheckOTAStateRunnable
) : Runnable {
    override fun run() {
        val cmdOrder = ByteArray(13)
        cmdOrder[0] = 0xA5.toByte()
        cmdOrder[1] = 0x40.toByte()
        cmdOrder[2] = 0x02.toByte()
        cmdOrder[3] = 0x08.toByte()
        for (i in 4..11) {
            cmdOrder[i] = 0x00.toByte()
        }


        val bytes = ByteArray(12)
        System.arraycopy(cmdOrder, 0, bytes, 0, 12)
        // The checksum is computed over the first 12 bytes only, so the copy leaves out the
        // checksum slot itself.
        cmdOrder[12] = checkRunnable.activity.makeCheckSumByBytes(bytes)

        Log.e("LiveDataActivity", "OTASendDataOrder:   转成字符串" + BaseVolume.bytesToHexString(cmdOrder))
        // The outer runnable hops back here, so this loop continues until it is removed from
        // mHandler.
        checkRunnable.activity.mHandler.postDelayed(checkRunnable, 1000)
    }
}
