/*
 * Handles the firmware download result from HttpHelper on the UI thread. On success, if
 * checkBinFile accepts the downloaded file name, it marks an OTA as in progress in both the shared
 * preference and MainControlActivity.OTAing. It then stores the bin OTA query in strSendData and
 * calls informUpgradeOver. If the file is not accepted, it starts the boot-request retry cycle
 * instead. On error it only shows a download-failure toast.
 */
package bluetooth.NEWBLE

import android.util.Log
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.CreateCtrDataHelper
import com.smart.datalibrary.data.http.HttpHelper

/**
 * 内容：固件下载回调
 */
class DownloadFileCallback(private val liveDataActivity: LiveDataActivity) :
    HttpHelper.HttpCallBack {
    override fun onSuccess(iCode: Int, strResultInfo: Any?) {
        liveDataActivity.runOnUiThread(Runnable {
            val fileName: String = liveDataActivity.firmwareInfoResult.data.originFileName
            val checkBinFile: Boolean = liveDataActivity.checkBinFile(fileName)
            if (checkBinFile) {
                MainControlActivity.getInstance().startSendTimer(false)
                liveDataActivity.isBinFileUp = true
                //按固件大小(KB)选择起始地址
                val size: Int = (liveDataActivity.firmwareInfoResult.data.fileSize + 1023) / 1024
                val startaddresstohex: String
                if (size <= 8) {
                    startaddresstohex = "0000A100"
                } else if (8 < size && size <= 16) {
                    startaddresstohex = "0000A200"
                } else if (16 < size && size <= 32) {
                    startaddresstohex = "0000A300"
                } else if (32 < size && size <= 64) {
                    startaddresstohex = "0000A400"
                } else if (64 < size && size <= 128) {
                    startaddresstohex = "0000A500"
                } else if (128 < size && size <= 512) {
                    startaddresstohex = "0000A700"
                } else if (512 < size && size <= 1024) {
                    startaddresstohex = "0000A800"
                } else {
                    // Sizes above 1024 KB get an all-zero address.
                    startaddresstohex = "00000000"
                }
                DemoApplication.getInstance().saveValueBySharedPreferences("isbleotaing", "yes")
                MainControlActivity.getInstance().OTAing = true

                // Device type 1 ignores the size-based address and uses a fixed query.
                if (MainControlActivity.getInstance().devicetype == 1) {
                    liveDataActivity.strSendData = CreateCtrDataHelper.getBinOTAData("0F05", "0101", "0000")
                } else {
                    liveDataActivity.strSendData =
                        CreateCtrDataHelper.getBinOTAData("0F05", "0002", startaddresstohex)
                }

                Log.e(
                    "downloadFile1", "onSuccess: ${liveDataActivity.strSendData}"
                )
                liveDataActivity.strUpdateResult = "Upgrade Query"
                liveDataActivity.informUpgradeOver()
                // Returning here skips the retry setup below.
                return@Runnable
            }
            // Removing pending posts of both runnables before posting leaves one retry chain, and
            // resetting retrySum gives OTARetryRunnable its full three sends.
            liveDataActivity.mHandler.removeCallbacks(liveDataActivity.checkOTAStateRunnable)
            liveDataActivity.sendDataType = liveDataActivity.SEND_TYPE_BOOT_REQUEST
            liveDataActivity.retrySum = 0
            liveDataActivity.mHandler.removeCallbacks(liveDataActivity.OTARetryRunnable)
            liveDataActivity.mHandler.postDelayed(liveDataActivity.OTARetryRunnable, 1000)
        })
    }

    override fun onError(iCode: Int, strErrorInfo: String?) {
        liveDataActivity.runOnUiThread(Runnable {
            liveDataActivity.showToast(
                liveDataActivity.getString(R.string.xiazai_shibai)
            )
            //下载失败
        })
    }
}
