/*
 * Reacts to broadcasts from the Bluetooth layer and reflects them in a SetValueActivity settings
 * screen. A rename result is handled for the selected device whatever page is showing. Every other
 * action is handled only while MainControlActivity exists, shows view 2, and the broadcast's
 * "BLE_MAC" matches the selected device. Parsed device values are read from DataAnalysisHelper's
 * state map, keyed by device address, and then shown in view4 and view5. Several replies start the
 * next step: CALEFACTION sends a 0x63 read, BLE_63_7E sends a 0xDF read, and FORCESTART runs
 * d8Runnable, so one request leads to a chain of reads.
 */
package bluetooth.NEWBLE

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import bluetooth.SharedPreferencesUtil
import bluetooth.view.CustomSpinner
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.CreateCtrDataHelper
import com.inuker.bluetooth.data.DataAnalysisHelper
import com.smart.datalibrary.data.http.HttpHelper
import com.smart.datalibrary.data.http.ThingsBean
import com.smart.datalibrary.data.http.UsersBean
import java.io.Serializable

/**
 * Holds the activity it updates and reaches into its public views, handlers, runnables and flags,
 * so those members must already be set up before a broadcast arrives.
 */
class SetValueActivityBroadcastReceiver(private val setValueActivity: SetValueActivity) :
    BroadcastReceiver() {
    /**
     * Most actions are separate ifs rather than else-ifs, but each tests a different action
     * string, so at most one branch runs for a given intent.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action.equals("BROADCAST_SEND_CHANGE_NAME", true)) {
            val mac = intent.getStringExtra("MAC")
            val isChangeNameOK = intent.getBooleanExtra("STATE", false)
            val it = DemoApplication.getInstance().nowSelectDevice
            // Only a rename reported for the selected device counts; a reply for another address
            // is ignored without a toast.
            if (it.address.equals(mac, true)) {
                if (isChangeNameOK) {
                    setValueActivity.showToast(setValueActivity.getString(R.string.xiugai_mingcheng_chenggong))
                    val versions = DemoApplication.getInstance().nowSelectDevice.versions
                    // Characters 10..11 of the version string are read as a hex byte. With a value
                    // of "03" there, systemType is 3; a missing or shorter string counts as 0.
                    val systemType = if ((versions?.length ?: 0) >= 12) versions.substring(10, 12).toInt(16) else 0
                    // With systemType 3 the loading dialog is closed here; for any other value the
                    // device is only flagged with isChangeName.
                    if (systemType == 3) {

                        if (setValueActivity.loadingDialog.isShowing)
                            setValueActivity.loadingDialog.dismiss()
                    } else {
                        DemoApplication.getInstance().nowSelectDevice.isChangeName = true
                    }
                    // The !! throws if the state map has no entry for the selected address, so the
                    // device must have been parsed at least once before a rename reply arrives.
                    val deviceMode =
                        (DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!).SNCode

                    // A blank SN code ends onReceive here, so no server record is saved for the
                    // rename.
                    if (deviceMode.trim().equals("")) {
                        return
                    }
                    // The model name sent to the server depends only on isIsb40: "b40" when it is
                    // set, otherwise "b20".
                    val modelname = if (DemoApplication.getInstance().nowSelectDevice.isIsb40) "b40" else "b20"
                    val currentVersions = DemoApplication.getInstance().nowSelectDevice.versions
                    // Characters 10..15 are three hex bytes, giving application, MCU and
                    // controller versions. For example "0A0102" becomes "10.1.2". A missing or
                    // shorter version string reads as "000000".
                    val tempStr = (currentVersions ?: "").padEnd(16, '0').substring(10, 16)
                    val versionApplication = tempStr.substring(0, 2).toInt(16).toString()
                    val versionMCU =tempStr.substring(2, 4).toInt(16)
                    val versionController = tempStr.substring(4, 6).toInt(16)
                    val version = "$versionApplication.$versionMCU.$versionController"
                    // The server save runs only when the "isupdate" preference is true; the new
                    // name is read again from the etChangeName field, not taken from the
                    // broadcast.
                    if (SharedPreferencesUtil.queryBooleanValue(setValueActivity.sharedPreferences, "isupdate")) {
                        // Sends the name, SN code, address, the three stored version strings,
                        // production time, pid, a fixed 0, the decoded version, the model name and
                        // ispuredevice; the callback only logs the saved object or the error
                        // message.
                        HttpHelper.getInstance().SaveThing(
                            DemoApplication.getInstance().language,
                            setValueActivity.view5.findViewById<EditText>(R.id.etChangeName).text.toString().trim(),
                            (DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!).SNCode,
                            DemoApplication.getInstance().nowSelectDevice.address,
                            (DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!).strVersionByApplication,
                            (DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!).strVersionByMCU,
                            (DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!).strVersionByMachine,
                            (DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!).strProductionTime,
                            DemoApplication.getInstance().nowSelectDevice.pid,
                            0,
                            version,
                            modelname,
                            DemoApplication.getInstance().ispuredevice,
                            object : HttpHelper.HttpCallBack {
                                override fun onReceiveThingsList(list: MutableList<ThingsBean?>) {

                                }

                                override fun onReceiveOneThings(bean: Any) {
                                    Log.e("", "  SaveThing $bean")
                                }

                                override fun onReceiveUsersList(list: MutableList<UsersBean?>) {}
                                override fun onReceiveOneUser(obj: Any){}
                                override fun onError(message: String) {
                                    Log.e("", "  SaveThing $message")
                                }

                            })

                    }
                } else
                    setValueActivity.showToast(setValueActivity.getString(R.string.xiugai_mingcheng_shibai))
            }
        }

        // Everything below needs the main control screen to exist and to show view number 2;
        // otherwise the broadcast is dropped.
        val mainControlActivity = MainControlActivity.getInstance()
        if (null != mainControlActivity && mainControlActivity.nowShowViewNumber == 2) {
            val mac = intent.getStringExtra("BLE_MAC")
            val it = DemoApplication.getInstance().nowSelectDevice
            // A broadcast for any device other than the selected one ends processing here, before
            // any action is checked.
            if (!mac.equals(it.address, true))
                return
            if (intent.action.equals("BROADCAST_RECVPIPE_TYPE_SETINFO", true)) {

                // The set-info reply is first checked against the pending write, and then all five
                // pages are redrawn from the newly parsed data.
                setValueActivity.checkSetTheResult(128, 168, "BROADCAST_RECVPIPE_TYPE_SETINFO")

                setValueActivity.updatePage1ByData()
                setValueActivity.updatePage2ByData()
                setValueActivity.updatePage3ByData()
                setValueActivity.updatePage4ByData()
                setValueActivity.updatePage5ByData()

                // Requests data at location 0xC9 with count 3, but only while the main screen's
                // read timer exists and the device has a Bluetooth connection entry.
                val buffer_c9 = CreateCtrDataHelper.getReadDataByLocNumber(0xC9, 3)
                MainControlActivity.getInstance().timerReadData?.let {
                    ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(
                        buffer_c9)

                }

            } else if (intent.action.equals("BROADCAST_RECVPIPE_TYPE_PWD", true)) {
                Log.e("", "onReceive: 接收到密码的回复查询读协议类型数据")
                // Resets the counter used by d7Runnable, then starts d7Runnable one second later.
                setValueActivity.d7SendSum = 0
                setValueActivity.handler.postDelayed(setValueActivity.d7Runnable, 1000)

            } else if (intent.action.equals("BROADCAST_READ_HISTORY_REPLY", true)) {

                // The history reply is acted on only once for each time isShowActivity is set;
                // clearing it at the end means later replies are ignored until it is set again.
                MainControlActivity.getInstance() ?: return
                if (MainControlActivity.getInstance().nowShowViewNumber != 2)
                    return
                if (MainControlActivity.getInstance().isShowActivity) {
                    setValueActivity.loadingDialog.dismiss()
                    MainControlActivity.getInstance().startSendTimer(true)
                    // Cancels the history timeout because the reply has arrived, and restarts the
                    // main screen's send timer.
                    setValueActivity.mHandler.removeCallbacks(setValueActivity.historyTimeOut)
                    // isnewactivity makes sure HistoryActivity is opened once; the alarm list from
                    // LiveDataActivity is passed as a Serializable extra.
                    if (setValueActivity.isnewactivity) {
                        setValueActivity.isnewactivity = false
                        setValueActivity.startActivity(Intent(setValueActivity.mContext, HistoryActivity::class.java).putExtra("alarmInfoList",
                            LiveDataActivity.getInstance().alarmInfoList as Serializable))
                    }
                    MainControlActivity.getInstance().isShowActivity = false
                }
            }
            if (intent.action.equals("BROADCAST_OTA", true)) {
                // The OTA reply goes to the send thread while a file is being sent and to the
                // address-query thread otherwise; recvValue is assigned before isResultCallBack is
                // raised, so the reply bytes are stored before the thread is flagged.
                val receiveData: ByteArray? = intent.getByteArrayExtra("OTA_RECEIVE_DATA")
                if (setValueActivity.isSendOTAFile) {
                    setValueActivity.sendOTAAddrThread?.recvValue = receiveData
                    setValueActivity.sendOTAAddrThread?.isResultCallBack = true
                } else {
                    setValueActivity.getOTAAddrThread?.recvValue = receiveData
                    setValueActivity.getOTAAddrThread?.isResultCallBack = true
                }
            }
            if (intent.action.equals("BROADCAST_READ_COMMUNICATION_MODE_PROTOCOL_TYPE",
                    true)) {
                // Both spinners take the stored values as selection indexes.
                setValueActivity.view5.findViewById<CustomSpinner>(R.id.spiCommunicationMode)
                        .setSelection(DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.strCommunicationMode)
                setValueActivity.view5.findViewById<CustomSpinner>(R.id.spiProtocolType)
                        .setSelection(DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.strProtocolType)


                // With the dialog open and no write pending (sendLocation and sendValue both 0),
                // the reply counts as a plain read: the timeout is cancelled and the read-success
                // toast is shown. Otherwise it is treated as the answer to a write and checked
                // with 209 and 210.
                if (setValueActivity.loadingDialog.isShowing && setValueActivity.sendLocation == 0 && setValueActivity.sendValue == 0) {
                    setValueActivity.loadingDialog.dismiss()
                    setValueActivity.handler.removeCallbacks(setValueActivity.setOutTimeRunnable)//防止超时
                    setValueActivity.showToast(setValueActivity.getString(R.string.duqu_chenggong))

                }
                else{
                    setValueActivity.writeReply = true
                    setValueActivity.checkSetTheResult(209, 210,
                            "BROADCAST_READ_COMMUNICATION_MODE_PROTOCOL_TYPE")
                }


            }
            if (intent.action.equals("BROADCAST_READ_COMMUNICATION_MODE_AND_PROTOCOL_TYPE",
                            true)) {
                Log.e("TAG", "onReceive: 设置页面收到写通讯方式和协议类型的广播")


                // Marks that the write was answered and runs d1D2Runnable one second later.
                setValueActivity.writeReply = true
                setValueActivity.mHandler.postDelayed(setValueActivity.d1D2Runnable, 1000)

            }


            if (intent.action.equals("BROADCAST_READ_FORCESTART", true)) {
                // The reply ends d7Runnable's pending posts; d8Runnable is removed before it is
                // posted so only one copy is ever queued.
                setValueActivity.handler.removeCallbacks(setValueActivity.d7Runnable)
                Log.e("TAG",
                        "onReceive: 上层收到0XD7的回复" + (DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!).forceStart)

                //读取加热
                setValueActivity.handler.removeCallbacks(setValueActivity.d8Runnable)
                setValueActivity.handler.post(setValueActivity.d8Runnable)

                val forceStart = (DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!).forceStart
                // Only values 1 through 180 open the countdown. For example, 60 cancels the
                // timeout, closes the dialog and shows the window set to 60, while 0 or 181 leaves
                // the screen as it is.
                if (forceStart in 1..180 ) {
                    setValueActivity.handler.removeCallbacks(setValueActivity.setOutTimeRunnable)//防止超时
                    if (setValueActivity.loadingDialog.isShowing)
                        setValueActivity.loadingDialog.dismiss()
                    // The window is set only when it is not already showing, so repeated replies
                    // do not restart a running countdown.
                    if (!setValueActivity.areaCountDownWindow.isShowing) {
                        setValueActivity.areaCountDownWindow.show()
                        setValueActivity.areaCountDownWindow.setTime((DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!).forceStart)
                    }
                }

            }
            if (intent.action.equals("BROADCAST_READ_CALEFACTION", true)) {
                // Cancels any queued d8Runnable now that its reply has arrived, then sets the
                // switch image from the boolean calefaction.
                setValueActivity.handler.removeCallbacks(setValueActivity.d8Runnable)
                Log.e("TAG",
                        "onReceive: 上层收到0XD8的回复" + (DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!).calefaction)

                if ((DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!).calefaction)
                    setValueActivity.view5.findViewById<ImageView>(R.id.imgJiaReSwitch).setImageResource(
                            R.drawable.img_switch_open)
                else
                    setValueActivity.view5.findViewById<ImageView>(R.id.imgJiaReSwitch).setImageResource(
                            R.drawable.img_switch_close)
                // The result is checked against 216 only while a dialog shows that a request is
                // pending.
                if (setValueActivity.loadingDialog.isShowing) {
                    setValueActivity.checkSetTheResult(216, 216, "BROADCAST_READ_CALEFACTION")
                }

                // Sends the next read in the chain, location 0x63 with count 0x1C, whatever the
                // result check above found.
                val bufferToBms = CreateCtrDataHelper.getReadDataByLocNumber(0x63, 0x1C)
                ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(
                        bufferToBms)

            }

            if (intent.action.equals("BROADCAST_READ_BLE_63_7E", true)) {
                // Sends the next read in the chain, location 0xDF with count 0x11.
                val bufferToBms = CreateCtrDataHelper.getReadDataByLocNumber(0xDF, 0x11)
                ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(
                        bufferToBms)

            }


            if (intent.action.equals("BROADCAST_READ_BLE_DF_EF", true)) {

                // 65535 is shown as "--". Any other value has 40 subtracted and gets a ℃ suffix,
                // so a raw value of 65 displays as "25℃".
                if ((DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!).jiarekaiqiwendu.toInt() == 65535) {
                    setValueActivity.view4.findViewById<TextView>(R.id.tvjiarekaiqiwendu).text = "--"
                } else {
                    setValueActivity.view4.findViewById<TextView>(R.id.tvjiarekaiqiwendu).text = ((DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!).jiarekaiqiwendu.toInt() - 40).toString() + "℃"
                }
                if ((DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!).jiareguanbiwendu.toInt() == 65535) {
                    setValueActivity.view4.findViewById<TextView>(R.id.tvjiareguanbiwendu).text = "--"
                } else {
                    setValueActivity.view4.findViewById<TextView>(R.id.tvjiareguanbiwendu).text = ((DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!).jiareguanbiwendu.toInt() - 40).toString() + "℃"
                }

                // Maps the four-character code to a label; any code not listed shows "--".
                when ((DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!).yaochiluoji) {
                    "0055" -> setValueActivity.view5.findViewById<TextView>(R.id.tvyaochixianshi).text = setValueActivity.getString(R.string.jinzhi)
                    "00A5" -> setValueActivity.view5.findViewById<TextView>(R.id.tvyaochixianshi).text = setValueActivity.getString(R.string.kong_fangdian_gen_xiumian)
                    "005A" -> setValueActivity.view5.findViewById<TextView>(R.id.tvyaochixianshi).text = setValueActivity.getString(R.string.kong_fangdian)
                    "00AA" -> setValueActivity.view5.findViewById<TextView>(R.id.tvyaochixianshi).text = setValueActivity.getString(R.string.kong_chongdian_gen_fangdian)
                    "00A6" -> setValueActivity.view5.findViewById<TextView>(R.id.tvyaochixianshi).text = setValueActivity.getString(R.string.kong_chongfangdian_gen_xiumian)
                    else -> setValueActivity.view5.findViewById<TextView>(R.id.tvyaochixianshi).text = "--"
                }

                // Only 0 shows the closed switch; every other value shows it open.
                if ((DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!).junhengbaobanbenqiyongkaiguan == 0) {
                    setValueActivity.view5.findViewById<ImageView>(R.id.tvqiyongkaiguanstatu).setImageResource(
                            R.drawable.img_switch_close)
                } else {
                    setValueActivity.view5.findViewById<ImageView>(R.id.tvqiyongkaiguanstatu).setImageResource(
                            R.drawable.img_switch_open)
                }
                // The result is checked against 223 to 239 only while the loading dialog is up.
                if (setValueActivity.loadingDialog.isShowing)
                    setValueActivity.checkSetTheResult(223, 239, "BROADCAST_READ_BLE_DF_EF")

            }


            if (intent.action.equals("BROADCAST_WRITE_FORCESTART", true)) {
                // Write acknowledgements set writeReply and run the matching read runnable one
                // second later; the CALEFACTION branch below does the same with d8Runnable.
                setValueActivity.writeReply = true
                setValueActivity.handler.postDelayed(setValueActivity.d7Runnable, 1000)

            }

            if (intent.action.equals("BROADCAST_WRITE_CALEFACTION", true)) {
                setValueActivity.writeReply = true
                setValueActivity.handler.postDelayed(setValueActivity.d8Runnable, 1000)

            }

            if (intent.action.equals("BROADCAST_BMS_WRITE_DATA", true)) {
                // After a write to 0xE3, 0xE4 or 0xE7, the 0xDF block is read again so the
                // BLE_DF_EF branch refreshes the screen and checks the result. Any other location
                // restarts timeRunnable 500 ms later, removing it first so only one copy is
                // queued.
                if (setValueActivity.sendLocation == 0xE3 || setValueActivity.sendLocation == 0xE4 || setValueActivity.sendLocation == 0xE7) {
                    val bufferToBms = CreateCtrDataHelper.getReadDataByLocNumber(0xDF, 0x11)
                    ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(
                            bufferToBms)

                }
                else{
                    setValueActivity.writeReply = true
                    setValueActivity.handler.removeCallbacks(setValueActivity.timeRunnable)
                    setValueActivity.handler.postDelayed(setValueActivity.timeRunnable, 500)
                }


                // A missing "DA06" extra becomes the text "null", which never matches. A match
                // closes the dialog, cancels the timeout and clears sendLocation, sendValue and
                // writeReply, so the next reply is no longer treated as a pending write.
                if (intent.getStringExtra("DA06").toString().equals("F2", true)) {
                    if (setValueActivity.loadingDialog.isShowing)
                        setValueActivity.loadingDialog.dismiss()
                    setValueActivity.showToast(setValueActivity.getString(R.string.shezhi_chenggong))
                    setValueActivity.handler.removeCallbacks(setValueActivity.setOutTimeRunnable)//防止超时
                    setValueActivity.sendLocation = 0
                    setValueActivity.sendValue = 0
                    setValueActivity.writeReply = false

                }

            }


        }
    }
}
