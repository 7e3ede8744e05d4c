/*
 * Resends the OTA command for the current sendDataType every 3 seconds, counting runs in the
 * activity's shared retrySum. Callers reset retrySum to 0 before posting, so runs 1 to 3 send. Run
 * 4 removes pending posts and shows a timeout toast.
 */
package bluetooth.NEWBLE

import android.util.Log
import com.aliyun.iot.demo.R

/**
 * 内容：每3秒重发一次OTA指令，超过3次提示超时
 */
class OTARetryRunnable(private val liveDataActivity: LiveDataActivity) : Runnable {
    override fun run() {
        liveDataActivity.runOnUiThread {
            liveDataActivity.retrySum++
            if (liveDataActivity.retrySum > 3) {
                liveDataActivity.mHandler.removeCallbacks(this)
                liveDataActivity.showToast(liveDataActivity.getString(R.string.ota_qingqiu_chaoshi))//应答超时
            } else {
                MainControlActivity.getInstance().startSendTimer(false)
                Log.e(
                    "downloadFile3",
                    "onSuccess: ${liveDataActivity.strSendData}"
                )
                liveDataActivity.OTASendDataOrder(liveDataActivity.sendDataType)
                liveDataActivity.mHandler.postDelayed(this, 3000)
            }
        }
    }
}
