/*
 * Acts as the history query timeout: on the UI thread it closes the loading dialog, shows the
 * meiyou_lishi_gaojing_jilu string as a toast and opens the email window.
 */
package bluetooth.NEWBLE

import com.aliyun.iot.demo.R

/**
 * 内容：查询历史记录超时处理
 */
class HistoryTimeOutRunnable(private val liveDataActivity: LiveDataActivity) : Runnable {
    override fun run() {
        liveDataActivity.runOnUiThread(Runnable {
            liveDataActivity.loadingDialog.dismiss() //查询历史记录超时
            liveDataActivity.showToast(liveDataActivity.getString(R.string.meiyou_lishi_gaojing_jilu))
            liveDataActivity.sendEmailWindow()
        })
    }
}
