/*
 * Listens to BLE connection events while reconnecting during an upgrade. A send timeout broadcasts
 * BROADCAST_SEND_TIMEOUT inside the app and closes the loading dialog, and a notify response only
 * closes the dialog. The other callbacks are ignored. On a successful connect it makes the same
 * checkBinFile choice as DownloadFileCallback: an accepted bin file sends the upgrade query
 * directly and sets chonglianhouchaxun, while any other file schedules the boot-request retry
 * cycle. On a failed connect it calls reconnectble again while tag is below 30, passing the
 * isConnect value given at construction.
 */
package bluetooth.NEWBLE

import android.content.Intent
import android.util.Log
import bluetooth.data.BluetoothRegulate
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.CreateCtrDataHelper

/**
 * 内容：蓝牙重连的连接监听
 */
class ReconnectBluetoothRecord(
    private val liveDataActivity: LiveDataActivity,
    private val isConnect: Boolean
) : BluetoothRegulate.OnConnectListener {
    override fun onSendOutTime(mac: String, state: Boolean) {
        // setPackage limits delivery to receivers in this app's package.
        liveDataActivity.sendBroadcast(
            Intent("BROADCAST_SEND_TIMEOUT").setPackage(liveDataActivity.mContext.packageName)
        )
        liveDataActivity.loadingDialog.dismissAndTime()
    }

    override fun onNotifyRsp(mac: String?, state: Boolean, data: String?, isb40: Boolean) {
        liveDataActivity.loadingDialog.dismissAndTime()
    }

    override fun onNotifyOTA(mac: String, state: Boolean, data: ByteArray) {
    }

    override fun onChangeName(mac: String, state: Boolean, newName: String) {
    }

    override fun onSendDataResult(mac: String, state: Boolean) {
    }

    override fun onGetSever(mac: String, state: Boolean) {
    }

    override fun onSetMTU(mac: String, state: Boolean) {

    }

    override fun onBLEConnect(mac: String, state: Boolean) {
        //重连成功后发送升级查询指令，失败则继续重连
        Log.e("onBLEConnect", "onBLEConnect: $mac$state")
        Log.e(liveDataActivity.TAG, "getEventMessage:------- 蓝牙重连111111")
        liveDataActivity.bletag
        if (state) {
            liveDataActivity.runOnUiThread(Runnable {
                val fileName: String =liveDataActivity.firmwareInfoResult.data.originFileName
                val checkBinFile: Boolean = liveDataActivity.checkBinFile(fileName)
                if (checkBinFile) {
                    MainControlActivity.getInstance().startSendTimer(false)
                    Log.e(liveDataActivity.TAG, "getEventMessage:------- 蓝牙重连2222")
                    // This sleep runs inside runOnUiThread, so it blocks the UI thread for half a
                    // second before the query is sent.
                    Thread.sleep(500)
                    liveDataActivity.isBinFileUp = true
                    if (MainControlActivity.getInstance().devicetype == 1) {
                        ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(
                            CreateCtrDataHelper.getBinOTAData("0F05", "0101", "0000")
                        )
                    } else {
                        // Unlike the download path, this sends at once with a fixed all-zero
                        // address instead of a size-based one, and it does not store the command
                        // in strSendData.
                        ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(
                            CreateCtrDataHelper.getBinOTAData("0F05", "0002", "00000000")
                        )
                    }
                    liveDataActivity.strUpdateResult = "Upgrade Query"
                    liveDataActivity.informUpgradeOver()
                    liveDataActivity.chonglianhouchaxun = true
                } else {
                    Log.e(liveDataActivity.TAG, "getEventMessage:------- 蓝牙重连33333")
                    // The same remove-then-post sequence as the download path leaves a single
                    // pending retry chain with retrySum starting from 0.
                    liveDataActivity.mHandler.removeCallbacks(liveDataActivity.checkOTAStateRunnable)
                    liveDataActivity.sendDataType = liveDataActivity.SEND_TYPE_BOOT_REQUEST
                    liveDataActivity.retrySum = 0
                    liveDataActivity.mHandler.removeCallbacks(liveDataActivity.OTARetryRunnable)
                    liveDataActivity.mHandler.postDelayed(
                        liveDataActivity.OTARetryRunnable, 1000
                    )
                }
            })
        } else {
            // The condition reduces to tag < 30: with tag 29 it reconnects, and with tag 30 or
            // more it stops retrying.
            if (liveDataActivity.tag <= 30 && liveDataActivity.tag != 30) {
                liveDataActivity.reconnectble(mac, isConnect)
            }
        }
    }
}
