/*
 * On the UI thread, reports a failed download with a toast, then passes the error text to
 * BMSOTAResult as a failure.
 */
package bluetooth.wifiActivity

import com.aliyun.iot.demo.R

class DownloadErrorRunnable(
        private val callback: DownloadFileCallback,
        private val strErrorInfo: String?
) : Runnable {
    override fun run() {
        callback.activity.showToasta(callback.activity.getString(R.string.xiazai_shibai))
        callback.activity.BMSOTAResult(false, strErrorInfo!!)
    }
}
