/*
 * While the selected device has a state entry whose SN code passes Utils.SNCodeCheck, calls
 * getchosgingmos and reposts itself after 180000 ms. A missing entry or a failed check stops the
 * chain, so the runnable must be posted again to resume.
 */
package bluetooth.NEWBLE

import android.util.Log
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.DataAnalysisHelper
import util.Utils

/**
 * 内容：SN码有效时每隔3分钟调用一次getchosgingmos
 */
class GetChisGmosRunnable(val liveDataActivity: LiveDataActivity) : Runnable {
    override fun run() {
        liveDataActivity.runOnUiThread {
            Log.e("getchosgingmos", "onSuccess: ///////")
            if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address] != null) {
                val snCode: String =
                    DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.SNCode
                if (!Utils.SNCodeCheck(snCode)) return@runOnUiThread
                liveDataActivity.getchosgingmos()
                liveDataActivity.mHandler.postDelayed(this, 1000 * 60 * 3)
            }
        }
    }
}
