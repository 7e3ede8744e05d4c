package bluetooth.wifiActivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import bluetooth.NEWBLE.NetworkUtils
import bluetooth.SharedPreferencesUtil
import com.aliyun.iot.demo.R
import com.inuker.bluetooth.data.DataAnalysisHelper
import java.text.DecimalFormat
import alterio.BaseActivity
import alterio.HomeFragment

class WIFILiveDataActivity : BaseActivity() {

    private var sharedPreferences: SharedPreferences? = null

    companion object {
        lateinit var liveDataActivity: WIFILiveDataActivity

        fun getInstance(): WIFILiveDataActivity {
            return liveDataActivity
        }
    }

    /**
     * 广播接收器
     */
    private var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            val action = intent.action

            // The loading dialog is dismissed for every broadcast, including actions this receiver
            // otherwise ignores.
            loadingDialog.dismiss()

            if (action.equals("BROADCAST_SEND_CHANGE_NAME", true)) {
                val macData = intent.getStringExtra("MAC")
                val isSuccess = intent.getBooleanExtra("STATE", false)
                // The rename result is applied only when its MAC matches the current device's
                // iotId, ignoring case.
                if (HomeFragment.instance.nowCkDeviceInfoBean!!.iotId.equals(macData, true)) {
                    if (isSuccess) {
                        findViewById<TextView>(R.id.tvBLEName).text =
                            HomeFragment.instance.nowCkDeviceInfoBean!!.nickName
                    }
                }
            }

            if (action.equals("BROADCAST_SEND_E_MAIL_REPLY", true)) {
                if (WIFIMainControlActivity.instance.isShowActivity()) {
                    // A reply without the REPLY extra counts as success.
                    if (intent.getBooleanExtra("REPLY", true)) {
                        showToasta(getString(R.string.fasong_chenggong))
                    } else {
                        showToasta(getString(R.string.fasong_shibai2))
                    }
                }
            }

            // Every action from here on is handled only when BLE_MAC matches the current device's
            // iotId.
            val macData = intent.getStringExtra("BLE_MAC")

            if (HomeFragment.instance.nowCkDeviceInfoBean!!.iotId.equals(
                    macData,
                    true
                )
            ) { //MAC相等

                if (action.equals("BROADCAST_BMS_OTA_DATA", true)) { //BMS升级有回复的命令
                    val strData = intent.getStringExtra("BMSOTADATA")
                    // Frames shorter than 26 characters are dropped here so the substring calls
                    // below cannot throw.
                    if (strData!!.length < 26) {
                        return
                    }
                    // The checked frame is the first 24 characters; characters 24–25 hold its
                    // checksum, so strData must be at least 26 characters long.
                    val strCheck = strData.substring(24, 26)
                    val strCheckData = strData.substring(0, 24)


                    // The checksum comparison ignores case, so an upper- or lower-case hex
                    // checksum both pass.
                    if (!strCheck.equals(
                            NetworkUtils.makeCheckSum(strCheckData),
                            true
                        )
                    ) { //校验不通过
                        Log.e("LiveDataActivity", "onReceive: 收到BMSOTA升级的指令，结果校验没通过")
                        return;
                    }

                    // Progress is shown only past the first row; for example, row 50 of a 200-row
                    // list shows "25.00%".
                    if (getOTADataListRow() > 1) {
                        val decimalFormat = DecimalFormat("0.00")    //构造方法的字符格式这里如果小数不足2位,会以0补足.
                        loadingDialog.showAndMsg(
                            decimalFormat.format(getOTADataListRow().toDouble() / getOTADataList().size * 100).toString() + "%"
                        )

                    }

                    // A valid reply cancels the pending retry and resets the retry count before
                    // the next step is run.
                    mHandler.removeCallbacks(getOTARetryRunnable())
                    setRetrySum(0)

                    // Characters 4–5 are read as a hexadecimal step number; for example "0A" gives
                    // step 10.
                    val bid = strData.substring(4, 6) //拿到事件号
                    val iStep = bid.toInt(16)
                    runUpdateStep(iStep, strData)

                } else if (action.equals("BROADCAST_BMS_BIN_UP_REPLY", true)) { //BIN文件升级的回复

                    // A missing check flag counts as passed; only an explicit false stops the
                    // reply here.
                    if (!intent.getBooleanExtra("BROADCAST_BMS_BIN_UP_CHECK_REPLY", true)) {
                        return
                    }
                    val resultID = intent.getStringExtra("BROADCAST_BMS_BIN_UP_ID_REPLY")
                    val resultCheck = intent.getStringExtra("BROADCAST_BMS_BIN_UP_RESULT_REPLY")
                    Log.e("判断回复的类型", "判断回复的类型: bin")
                    binFileOTAResult(resultID.toString(), resultCheck.toString())

                } else if (action.equals("BROADCAST_SEND_PID", true)) {
                    // PID广播在此不做处理
                } else if (action.equals("BROADCAST_BMS_ALI_DATA_00TO7E", true)) {
                    /**
                     * 如果当前显示的界面编号为1，那么进行数据刷新
                     */
                    if ((WIFIMainControlActivity.instance != null)
                        && (WIFIMainControlActivity.instance!!.getNowShowViewNumber() == 1)
                    ) {

                        // Live data arriving means the device is running, so the upgrade-state
                        // check is cancelled.
                        mHandler.removeCallbacks(getCheckOTAStateRunnable()) //停止升级状态的监测

                        //根据当前的状态处理数据
                        updateUIByData()

                        // Placeholders are written first and then overwritten by the stored
                        // version strings just below.
                        findViewById<TextView>(R.id.tvDianChiNumber).text =
                            getString(R.string.dianchi_bianma) + "--"
                        findViewById<TextView>(R.id.tvAppVersion).text =
                            getString(R.string.ruanjian_banben) + "--"

                        findViewById<TextView>(R.id.tvDianChiNumber).text =
                            getString(R.string.dianchi_bianma) + DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.strVersionByMachine
                        findViewById<TextView>(R.id.tvAppVersion).text =
                            getString(R.string.ruanjian_banben) + DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.strVersionByApplication
                        findViewById<TextView>(R.id.tvyingjianbanben).text =
                            getString(R.string.yingjianbanben) + DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.strVersionByMCU

                        // Byte 49 of the read-run data gives the cell count; cells from index 32
                        // up are copied from lastBatteryVArray shifted by 32, so the cell at index
                        // 40 takes element 8.
                        if (DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun.size > (49)) {
                            if (DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[49].toInt() > 32) {

                                for (i in 32 until (DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[49].toInt())) {

                                    getGraidAdapter().getmDataList()[i] =
                                        DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.lastBatteryVArray[i - 32]
                                }

                            }
                        }

                        if (WIFIMainControlActivity.instance.isDeveloperMode()) {
                            showDataViewByCheck(true)
                        } else {

                            // Data views are shown in developer mode, when the stored control
                            // password equals the fixed value, or once the password has been
                            // checked; otherwise they are hidden.
                            if (DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.strControlPwd.equals(
                                    "123456"
                                ) ||
                                WIFIMainControlActivity.instance.isCheckedPwd()
                            ) {
                                showDataViewByCheck(true)
                            } else {
                                showDataViewByCheck(false)
                            }
                        }

                        // The SN row is shown only for codes longer than one character, and it is
                        // never hidden again here.
                        if (DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.getSNCode().length > 1) {
                            findViewById<LinearLayout>(R.id.llSNCode).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvSNCode).setText(
                                getString(R.string.sn_ma) +
                                        DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.getSNCode()
                            )
                        }

                        // A forceStart value from 1 to 180 opens the countdown window; it is set
                        // only when the window opens, so later values do not update a window
                        // already showing.
                        if (DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.getForceStart() in 1..180) { //告诉用户，一定范围内不能用的提示框

                            if (!areaCountDownWindow.isShowing) {
                                areaCountDownWindow.show()
                                areaCountDownWindow.setTime(
                                    DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.forceStart
                                )

                            }

                        }

                        // Readings are shown only strictly between -40 and 65495; anything else
                        // hides the MOS label and shows the no-function text.
                        if (DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.getMOSTemperature() < 65495 && DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.getMOSTemperature() > -40
                        ) {
                            findViewById<TextView>(R.id.tvMOS).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvMOSWenDu).text =
                                DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.getMOSTemperature()
                                    .toString() + "℃"
                        } else {
                            findViewById<TextView>(R.id.tvMOS).visibility = View.GONE
                            findViewById<TextView>(R.id.tvMOSWenDu).text =
                                getString(R.string.wuci_gongneng)
                        }

                        // The result of this query is not used.
                        SharedPreferencesUtil.queryBooleanValue(sharedPreferences,"isupdate")

                        // These three calls run on every live-data refresh while view 1 is
                        // showing.
                        sendSaveThing()
                        sendSaveThingInfo()
                        timeupdate()

                    }

                }

            }


        }

    }

}
