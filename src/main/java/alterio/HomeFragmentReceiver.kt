/*
 * Receives app broadcasts for a HomeFragment and turns them into cloud calls, device read requests
 * and dashboard updates. HomeFragmentReceiver holds the fragment and branches on the intent
 * action. A scanned code goes to the IoT API to bind a shared device, and a bind success reloads
 * the list. One data action sends read commands once per timeSend flag, and another sums
 * per-device run buffers from DataAnalysisHelper.deviceStateMap into current, voltage and power
 * text. Two TCP actions start or cancel a delayed connection check on the fragment's handler, and
 * every broadcast first dismisses the fragment's loading dialog.
 */
package alterio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.CreateCtrDataHelper
import com.inuker.bluetooth.data.DataAnalysisHelper
import java.math.BigDecimal
import java.util.Locale
import com.smart.mqqtcloutlibrary.udppackage.TCPClientS

/**
 * Keeps no state of its own; it reads and changes the fragment's fields directly, such as
 * loadingDialog, timeSend, selectWIFIDeviceInfoBeanList, view, mHandler and tcpConnectCountTime.
 */
class HomeFragmentReceiver(val act: HomeFragment) : BroadcastReceiver() {

    /**
     * Uses Kotlin's null-safe String?.equals on intent.action, so a null or unknown action matches
     * no branch and the broadcast only dismisses the dialog.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Runs before any branch, so even actions that later return early have already closed the
        // loading dialog; the `!!` needs loadingDialog to be set before the receiver gets a
        // broadcast.
        act.loadingDialog!!.dismiss()
        when {
            //扫描二维码
            intent.action.equals("SCAN_QR") -> {
                // A missing extra comes back as null, and toString() then sends the text "null" as
                // qrKey.
                var str = intent.getStringExtra("scan")
                var params = HashMap<String, Any>()
                params["qrKey"] = str.toString()
                var iotApiRequest = IoTRequestBuilder()
                    .setPath("/uc/scanBindByShareQrCode")
                    .setApiVersion("1.0.8")
                    .setAuthType("iotAuth")
                    .setParams(params)
                    .build()
                IoTAPIClientFactory().client.send(iotApiRequest, object : IoTCallback {
                    override fun onResponse(request: IoTRequest, response: IoTResponse) {
                        // Only code 200 counts as success and reloads the home device list; any
                        // other code shows the qinghaobuyao toast, while onFailure covers requests
                        // that got no response.
                        if (response.code == 200) {
                            //首页刷新
                            act.initDeviceList()
                        } else {
                            Toast.makeText(
                                act.context ?: return,
                                R.string.qinghaobuyao,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }

                    // These callbacks may run after the fragment is detached; with no context left
                    // the toast is skipped.
                    override fun onFailure(request: IoTRequest?, e: java.lang.Exception?) {
                        Toast.makeText(act.context ?: return, R.string.fail, Toast.LENGTH_SHORT)
                            .show()
                    }

                })
            }

            intent.action.equals("BIND_DEV_SUCCESS") -> {
                act.initDeviceList()
            }
            intent.action.equals("BROADCAST_BMS_ALI_DATA_80TOEF") -> {
                // timeSend acts as a one-shot flag: read commands go out only while it is true,
                // and it is cleared after the loop, so repeat broadcasts send nothing until the
                // fragment sets it again.
                if (act.timeSend) {
                    for (i in act.selectWIFIDeviceInfoBeanList.indices) {
                        // Only devices with status 1 are sent the command built from
                        // CreateCtrDataHelper with arguments 0 and 126; each device gets the same
                        // command along with its own iotId, cloud flag, name and product key.
                        if (act.selectWIFIDeviceInfoBeanList[i].status == 1) {
                            var readDataByLocNumber1 =
                                CreateCtrDataHelper.getReadDataByLocNumber(0, 126)
                            DemoApplication.getInstance().StartSendDataByIotIdTimeOut(
                                act.selectWIFIDeviceInfoBeanList[i].iotId,
                                readDataByLocNumber1,
                                act.selectWIFIDeviceInfoBeanList[i].isaliyundevide,
                                act.selectWIFIDeviceInfoBeanList[i].deviceName,
                                act.selectWIFIDeviceInfoBeanList[i].productKey
                            )
                            Log.e(
                                act.TAG,
                                "onReceive: /////////jiosnfgisnfiisfjnaona"
                            )
                        }
                    }
                    act.timeSend = false
                }
            }
            intent.action.equals("BROADCAST_BMS_ALI_DATA_00TO7E") -> {
                // Accumulators, named apart from what they hold: mMaxSize counts included devices,
                // mTotalSize sums |run[42]×0.1|, mMinSize sums per-device power, mMaxRechargeSize
                // tracks the smallest |run[42]×0.1|, mTotalDischargeSize sums signed data40 and
                // mTotalVoltageSize sums |run[40]×0.1|.
                var mMaxSize = 0
                var mTotalSize = 0.0
                var mMinSize = 0.0
                // 1000.0 is a sentinel start for the minimum search; only values below it replace
                // it, and it is reset to 0.0 if nothing did.
                var mMaxRechargeSize = 1000.0
                var mTotalDischargeSize = 0.0
                var mTotalVoltageSize = 0.0

                for (i in act.selectWIFIDeviceInfoBeanList.indices) {
                    // A device counts only if it has status 1, a state entry in deviceStateMap,
                    // and set and run buffers longer than one element each.
                    if (act.selectWIFIDeviceInfoBeanList[i].status == 1
                        && DataAnalysisHelper.deviceStateMap[act.selectWIFIDeviceInfoBeanList[i].iotId] != null
                        && DataAnalysisHelper.deviceStateMap[act.selectWIFIDeviceInfoBeanList[i].iotId]!!.contentByteArrayByReadSet.size > 1
                        && DataAnalysisHelper.deviceStateMap[act.selectWIFIDeviceInfoBeanList[i].iotId]!!.contentByteArrayByReadRun.size > 1
                    ) {
                        var data1 =
                            String.format(
                                Locale.US,
                                "%.2f",
                                DataAnalysisHelper.deviceStateMap[act.selectWIFIDeviceInfoBeanList[i].iotId]!!.contentByteArrayByReadSet[12]
                                    .toFloat() * 0.001f
                            )
                        var data2 =
                            String.format(
                                Locale.US,
                                "%.2f",
                                DataAnalysisHelper.deviceStateMap[act.selectWIFIDeviceInfoBeanList[i].iotId]!!.contentByteArrayByReadSet[14]
                                    .toFloat() * 0.001f
                            )

                        var color =
                            DataAnalysisHelper.deviceStateMap[act.selectWIFIDeviceInfoBeanList[i].iotId]!!.contentByteArrayByReadRun
                        // A short run buffer skips only this device; the remaining devices and
                        // the display update still run.
                        if (color.size < 42) {
                            continue
                        }

                        var data40 = 0.0
                        if (DataAnalysisHelper.deviceStateMap[act.selectWIFIDeviceInfoBeanList[i].iotId]!!.contentByteArrayByReadRun.size > 41) {
                            // Run index 41 is offset by 30000 and scaled by 0.1, giving a signed
                            // value, e.g. 30150 gives 15.0 and 29900 gives -10.0.
                            data40 =
                                (DataAnalysisHelper.deviceStateMap[act.selectWIFIDeviceInfoBeanList[i].iotId]!!.contentByteArrayByReadRun[41].toInt() - 30000) * 0.1
                        }

                        // Set-buffer indices 12 and 14 are scaled by 0.001 and compared as
                        // two-decimal strings, e.g. raw 3710 and 2710 give "3.71" and "2.71",
                        // which selects the 3.472 multiplier; String.format uses Locale.US,
                        // so the decimal separator is always a dot.
                        if (data1 == "3.71" && data2 == "2.71") {
                            data40 *= 3.472
                        } else if (data1 == "3.72" && data2 == "2.72") {
                            // Any other pair of formatted values leaves data40 unscaled.
                            data40 *= 3.37
                        }

                        if (DataAnalysisHelper.deviceStateMap[act.selectWIFIDeviceInfoBeanList[i].iotId]!!.contentByteArrayByReadRun.size > 42) {
                            // Adds the magnitude of run index 42 scaled by 0.1, e.g. raw 655 adds
                            // 65.5 to the running total used for the average.
                            mTotalSize =
                                kotlin.math.abs((DataAnalysisHelper.deviceStateMap[act.selectWIFIDeviceInfoBeanList[i].iotId]!!.contentByteArrayByReadRun[42] * 0.1)) + mTotalSize
                        }

                        // Summed with its sign, so devices of opposite sign cancel, e.g. +15.0 and
                        // -10.0 total 5.0.
                        mTotalDischargeSize += data40

                        if (DataAnalysisHelper.deviceStateMap[act.selectWIFIDeviceInfoBeanList[i].iotId]!!.contentByteArrayByReadRun.size > 40) {
                            mTotalVoltageSize =
                                kotlin.math.abs((DataAnalysisHelper.deviceStateMap[act.selectWIFIDeviceInfoBeanList[i].iotId]!!.contentByteArrayByReadRun[40] * 0.1)) + mTotalVoltageSize
                            //累加功率：|电流| × |电压|
                            var data41 =
                                kotlin.math.abs(data40) * kotlin.math.abs((DataAnalysisHelper.deviceStateMap[act.selectWIFIDeviceInfoBeanList[i].iotId]!!.contentByteArrayByReadRun[40] * 0.1))
                            // e.g. data40 of -10.0 and raw run[40] of 520 add 10.0 × 52.0 = 520.0.
                            mMinSize += data41
                        }
                        // Incremented only for devices that passed every check and the length
                        // skip, so it is the divisor for all averages below.
                        mMaxSize++
                        if (DataAnalysisHelper.deviceStateMap[act.selectWIFIDeviceInfoBeanList[i].iotId]!!.contentByteArrayByReadRun.size > 42
                            && kotlin.math.abs((DataAnalysisHelper.deviceStateMap[act.selectWIFIDeviceInfoBeanList[i].iotId]!!.contentByteArrayByReadRun[42] * 0.1)) < mMaxRechargeSize) {
                            // Keeps the smallest magnitude, e.g. 65.5 and 48.0 leave 48.0; values
                            // of 1000 or more never replace the sentinel.
                            mMaxRechargeSize =
                                kotlin.math.abs((DataAnalysisHelper.deviceStateMap[act.selectWIFIDeviceInfoBeanList[i].iotId]!!.contentByteArrayByReadRun[42] * 0.1))
                        }
                    }
                }
                // With no qualifying device there would be nothing to divide by, so the display is
                // left unchanged.
                if (mMaxSize > 0) {
                    val pingjun = (mTotalSize / mMaxSize).toDouble()
                    // BigDecimal(Double) takes the exact binary value, so HALF_UP acts on it, e.g.
                    // 65.55 is stored slightly below and rounds to 65.5, not 65.6.
                    val pingjunFloat =
                        BigDecimal(pingjun).setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
                    // Average signed current across included devices, e.g. 5.0 total over 2
                    // devices gives 2.5.
                    val shijidianliu = mTotalDischargeSize / mMaxSize
                    // The unaveraged voltage sum is kept for display modes 1 and 2.
                    val shijidianyayuanshi = mTotalVoltageSize
                    var shijidianyaxiangdui: Double
                    shijidianyaxiangdui = (mTotalVoltageSize / mMaxSize).toDouble()
                    if (mMaxRechargeSize == 1000.0) {
                        mMaxRechargeSize = 0.0
                    }

                    // The stored WIFI_CONNECT_TYPE picks one of three display modes; a null value
                    // or any number other than 0, 1 or 2 leaves the views untouched.
                    val map = DemoApplication.getInstance()
                        .getValueBySharedPreferences("WIFI_CONNECT_TYPE")
                    if (map != null) {
                        when (map.toInt()) {
                            // Mode 0 shows the averaged current and voltage, computes power from
                            // those rounded values, and feeds the average of run[42] to
                            // updateNowValue.
                            0 -> {
                                //瞬时电流
                                val shijidianliu =
                                    BigDecimal(shijidianliu).setScale(1, BigDecimal.ROUND_HALF_UP)
                                        .toFloat()
                                act.view!!.findViewById<TextView>(R.id.tvDLValue).text =
                                    "${shijidianliu}A"

                                //瞬时电压
                                val shijidianyaxiangdui =
                                    BigDecimal(shijidianyaxiangdui).setScale(
                                        1,
                                        BigDecimal.ROUND_HALF_UP
                                    )
                                        .toFloat()
                                act.view!!.findViewById<TextView>(R.id.tvDYValue).text =
                                    "${shijidianyaxiangdui}V"

                                //电功率
                                val gonglv =
                                    BigDecimal((shijidianyaxiangdui * kotlin.math.abs(shijidianliu)).toDouble()).setScale(
                                        1,
                                        BigDecimal.ROUND_HALF_UP
                                    )
                                        .toFloat()
                                // Power uses the already rounded values, e.g. 52.0 V and -2.5 A
                                // give 52.0 × 2.5 = 130.0 W.
                                act.view!!.findViewById<TextView>(R.id.tvGLValue).text =
                                    "${gonglv}W"
                                act.updateNowValue(pingjunFloat)

                                // The sign of the rounded current picks the tvGL label, so a small
                                // average such as 0.04 rounds to 0.0 and selects jingzhi.
                                if (shijidianliu > 0) {
                                    act.view!!.findViewById<TextView>(R.id.tvGL)
                                        .setText(act.getString(R.string.chongdian))
                                } else if (shijidianliu < 0) {
                                    act.view!!.findViewById<TextView>(R.id.tvGL)
                                        .setText(act.getString(R.string.fangdian))
                                } else {
                                    act.view!!.findViewById<TextView>(R.id.tvGL)
                                        .setText(act.getString(R.string.jingzhi))
                                }
                            }
                            // Mode 1 shows the summed current, not the average, the averaged
                            // voltage, and power as the sum of per-device products, e.g. devices
                            // at +15.0 A and -10.0 A, both at 52.0 V, show 5.0 A and 1300.0 W.
                            1 -> {
                                //瞬时电流
                                val shijidianliu =
                                    BigDecimal(mTotalDischargeSize).setScale(
                                        1,
                                        BigDecimal.ROUND_HALF_UP
                                    )
                                        .toFloat()
                                act.view!!.findViewById<TextView>(R.id.tvDLValue).text =
                                    "${shijidianliu}A"

                                //瞬时电压
                                val shijidianyayuanshi =
                                    BigDecimal(shijidianyayuanshi / mMaxSize).setScale(
                                        1,
                                        BigDecimal.ROUND_HALF_UP
                                    )
                                        .toFloat()
                                act.view!!.findViewById<TextView>(R.id.tvDYValue).text =
                                    "${shijidianyayuanshi}V"

                                //电功率
                                val gonglv =
                                    BigDecimal(mMinSize).setScale(1, BigDecimal.ROUND_HALF_UP)
                                        .toFloat()
                                act.view!!.findViewById<TextView>(R.id.tvGLValue).text =
                                    "${gonglv}W"
                                act.updateNowValue(pingjunFloat)

                                if (shijidianliu > 0) {
                                    act.view!!.findViewById<TextView>(R.id.tvGL)
                                        .setText(act.getString(R.string.chongdian))
                                } else if (shijidianliu < 0) {
                                    act.view!!.findViewById<TextView>(R.id.tvGL)
                                        .setText(act.getString(R.string.fangdian))
                                } else {
                                    act.view!!.findViewById<TextView>(R.id.tvGL)
                                        .setText(act.getString(R.string.jingzhi))
                                }
                            }
                            // Mode 2 shows the averaged current with the summed voltage,
                            // multiplies those rounded values for power, and feeds the smallest
                            // run[42] magnitude to updateNowValue instead of the average.
                            2 -> {
                                //瞬时电流
                                val shijidianliu =
                                    BigDecimal(shijidianliu).setScale(
                                        1,
                                        BigDecimal.ROUND_HALF_UP
                                    )
                                        .toFloat()

                                act.view!!.findViewById<TextView>(R.id.tvDLValue).text =
                                    "${shijidianliu}A"

                                //瞬时电压
                                val shijidianyayuanshi =
                                    BigDecimal(shijidianyayuanshi).setScale(1, BigDecimal.ROUND_HALF_UP)
                                        .toFloat()
                                act.view!!.findViewById<TextView>(R.id.tvDYValue).text =
                                    "${shijidianyayuanshi}V"

                                //电功率
                                val gonglv =
                                    BigDecimal((kotlin.math.abs(shijidianliu) * shijidianyayuanshi).toDouble()).setScale(
                                        1,
                                        BigDecimal.ROUND_HALF_UP
                                    )
                                        .toFloat()
                                act.view!!.findViewById<TextView>(R.id.tvGLValue).text =
                                    "${gonglv}W"
                                var maxFloat =
                                    BigDecimal(mMaxRechargeSize).setScale(1, BigDecimal.ROUND_HALF_UP)
                                        .toFloat()
                                // Receives 0.0 when no device had a run[42] magnitude below 1000,
                                // because of the sentinel reset above.
                                act.updateNowValue(maxFloat)

                                if (shijidianliu > 0) {
                                    act.view!!.findViewById<TextView>(R.id.tvGL)
                                        .setText(act.getString(R.string.chongdian))
                                } else if (shijidianliu < 0) {
                                    act.view!!.findViewById<TextView>(R.id.tvGL)
                                        .setText(act.getString(R.string.fangdian))
                                } else {
                                    act.view!!.findViewById<TextView>(R.id.tvGL)
                                        .setText(act.getString(R.string.jingzhi))
                                }
                            }
                        }
                    }
                }
            }

            intent.action.equals("BROADCAST_UPDATE_LAN") -> {
                // Defaults to false when the extra is absent, which takes the disconnect path
                // below.
                var connectStatus = intent.getBooleanExtra(
                    "BROADCAST_UPDATE_LAN_STATUS",
                    false
                )

                // A null status does not equal "disconnect", so it continues like any other
                // status.
                var status = intent.getStringExtra("BROADCAST_UPDATE_LAN_STATUS_INFO")
                //断开局域网连接
                if (status.equals("disconnect")
                ) {
                    return
                }

                // Checked after the disconnect case, so while the fragment is not in front all
                // connection updates are ignored.
                if (!act.isFragmentVisible) {
                    //不在最前面
                    return
                }


                Log.e(act.TAG, "TCP连接状态: $connectStatus")

                if (connectStatus) {
                    var data = "415050" // "APP"
                    TCPClientS.getInstance().sendHexCmd(data)
                    // tcpConnectCountTime runs on the fragment's handler 3000 ms later unless
                    // BROADCAST_TCP_DEVICE_OVER_FLOW removes it first.
                    act.mHandler.postDelayed(act.tcpConnectCountTime, 3000)
                } else {
                    TCPClientS.getInstance().manuallyDisconnect()
                    act.loadingDialog?.apply {
                        dismiss()
                    }
                }
            }

            intent.action.equals("BROADCAST_TCP_DEVICE_OVER_FLOW") -> {
                Log.e(act.TAG, "onReceive: HomeFragment拒绝TCP连接," + act.nowCkDeviceInfoBean?.iotId)

                // Cancels the check scheduled after a successful connect, so it does not fire
                // after the device refused the connection.
                act.mHandler.removeCallbacks(act.tcpConnectCountTime)
                // The dialog is dismissed only when a device is selected and its iotId is
                // non-null.
                act.nowCkDeviceInfoBean?.let {
                    if (it.iotId != null) {
                        act.loadingDialog?.apply {
                            dismiss()
                        }
                    }
                }

            }
        }
    }
}
