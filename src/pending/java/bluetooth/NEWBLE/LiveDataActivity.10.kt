package bluetooth.NEWBLE

import android.util.Log
import bluetooth.bean.DeviceOtatimesBean
import com.aliyun.iot.ilop.demo.DemoApplication
import com.google.gson.Gson
import com.inuker.bluetooth.data.DataAnalysisHelper
import com.smart.datalibrary.data.http.HttpHelper
import alterio.BaseActivity
import util.Utils

class LiveDataActivity : BaseActivity() {

    private val TAG = LiveDataActivity.javaClass.simpleName

    /*********************** OTA  重试   */
    private var SEND_TYPE_DEFAULT = 0
    private lateinit var deviceOtatimesBean: DeviceOtatimesBean

    private var sendDataType = 0


     private var OTARetryRunnable: Runnable? = null             //超时重试
    /******************************ota相关*/
    var needShowHint = false
    var sended = false
    var timeStamp = 0L
    var isCheckOTAOrder = 0

    private var upgradetimce = 0
    var checkOTAStateRunnable: Runnable = Runnable { }
    /******************************ota相关*/



    fun analysisBMSOTAReply(data: String): Boolean {
        // Byte 4 of the reply hex (chars 8-9) is the result flag; only 0x01 counts as success. The
        // error toast shows chars 8-11, the flag plus the next byte.
        val boolean_OTA_reply = data.substring(8, 10).toInt(16) == 0x01
        if (deviceOtatimesBean == null) {
            deviceOtatimesBean = DeviceOtatimesBean()
            Log.e(TAG, "analysisBMSOTAReply: 00000000 ")
        }
        if (!boolean_OTA_reply) {
            showToast("error,code：${data.substring(8, 12)}")
            if (loadingDialog.isShowing) {
                loadingDialog.dismiss()
                // The retry runnable is removed only when the loading dialog was still showing.
                mHandler.removeCallbacks(OTARetryRunnable)
            }
            sendDataType = SEND_TYPE_DEFAULT
            // No stored first-failure time means this is the first failure in the window: record
            // the time and start the count at 1.
            if (deviceOtatimesBean.adatatime == null) {
                deviceOtatimesBean.adatatime = System.currentTimeMillis().toString()
                deviceOtatimesBean.timces = 1
                DemoApplication.getInstance().saveValueBySharedPreferences(
                    DemoApplication.getInstance().nowSelectDevice.address, Gson().toJson(
                        deviceOtatimesBean
                    )
                )
                Log.e(TAG, "analysisBMSOTAReply: 11111 ")
            } else {
                // A stored first-failure time older than 1800000 ms (30 minutes) clears the record
                // for this device, so the failure count starts over on the next failure instead of
                // growing.
                if (System.currentTimeMillis() - deviceOtatimesBean.adatatime.toLong() > 1800000) {
                    DemoApplication.getInstance().saveValueBySharedPreferences(
                        DemoApplication.getInstance().nowSelectDevice.address,
                        ""
                    )
                    Log.e(TAG, "analysisBMSOTAReply: ++++++ ")
                } else {
                    // Inside the 30-minute window each failure adds one; on reaching exactly 5 the
                    // current time is also saved under the address plus "//time".
                    deviceOtatimesBean.timces++
                    if (deviceOtatimesBean.timces == 5) {
                        // 失败满5次时记录当前时间
                        DemoApplication.getInstance().saveValueBySharedPreferences(
                            DemoApplication.getInstance().nowSelectDevice.address + "//time",
                            System.currentTimeMillis().toString()
                        )
                    }
                    DemoApplication.getInstance().saveValueBySharedPreferences(
                        DemoApplication.getInstance().nowSelectDevice.address, Gson().toJson(
                            deviceOtatimesBean
                        )
                    )
                    Log.e(TAG, "analysisBMSOTAReply: ----- ${deviceOtatimesBean.timces}")
                }
            }
            upgradetimce++ //升级次数
            BMSOTAResult(false, "")
        } else {
            // A successful reply resets the session counter and clears the stored failure record
            // for this device.
            upgradetimce = 0
            DemoApplication.getInstance().saveValueBySharedPreferences(
                DemoApplication.getInstance().nowSelectDevice.address, ""
            )
        }
        return boolean_OTA_reply
    }

    fun sendSaveThing() {
        // Basic info is reported at most once per instance; sended turns true only on HTTP
        // success, so a failed upload is tried again on the next call.
        if (sended)
            return
        // Nothing is sent until a state entry exists for the selected device and its SN passes the
        // check.
        if (DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address] == null)
            return
        //只上报SN有效的设备
        if (!Utils.SNCodeCheck(DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.getSNCode())) return
        // With a live entry in bleCombination its isB40 decides the flag; otherwise the value
        // stored on the selected device is used.
        val b40flag = if (ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address] != null) {
            if (!ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance()
                    .nowSelectDevice.address]!!.isB40
            ) {
                "b20"
            } else {
                "b40"
            }
            //全时
        } else {
            //非全时 用储存下来的
            if (!DemoApplication.getInstance().nowSelectDevice.isIsb40) {
                "b20"
            } else {
                "b40"
            }
        }
        val versionStr: String
        // A null or empty versions string gives an empty version. Otherwise chars 10-15 are read
        // as three hex bytes, e.g. "0A0203" gives "10.2.3"; a shorter string would throw.
        versionStr = if (DemoApplication.getInstance().nowSelectDevice.versions == null || DemoApplication.getInstance().nowSelectDevice.versions == "" ){
            ""
        }else {
             "${DemoApplication.getInstance().nowSelectDevice.versions.substring(10, 16).substring(0,2).toInt(16).toString()}.${DemoApplication.getInstance().nowSelectDevice.versions.substring(10, 16).substring(2,4).toInt(16)}.${DemoApplication.getInstance().nowSelectDevice.versions.substring(10, 16).substring(4,6).toInt(16)}"
        }
        HttpHelper.getInstance().SaveThing(
            DemoApplication.getInstance().language,
            DemoApplication.getInstance().nowSelectDevice.nameLong,
            DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.getSNCode(),
            DemoApplication.getInstance().nowSelectDevice.address,
            DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.getStrVersionByApplication(),
            DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.getStrVersionByMCU(),
            DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.getStrVersionByMachine(),
            DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.getStrProductionTime(),
            DemoApplication.getInstance().nowSelectDevice.pid,
            0,
            versionStr,
            b40flag,
            DemoApplication.getInstance().ispuredevice,
            object : HttpHelper.HttpCallBack {
                override fun onSuccess(iCode: Int, strResultInfo: Any?) {
                    Log.e("TAG", "onSuccess: 主动上报基本信息成功")
                    sended = true
                }

                override fun onError(iCode: Int, strErrorInfo: String?) {
                }

            })
    }



    //主动变更存储周期3分钟
    fun sendSaveThingInfo() {

        if (DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address] == null)
            return
        if (!Utils.SNCodeCheck(DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.getSNCode()))
            return

        val t = System.currentTimeMillis()
        // Throttle: state is uploaded at most once per 180000 ms (3 minutes). timeStamp is set
        // before the request, so a failed upload still waits the full interval.
        if (t - timeStamp < 180000L)
            return
        timeStamp = t
        HttpHelper.getInstance().SaveThingInfo(
            DemoApplication.getInstance().language,
            DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.getSNCode(),
            DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address],
            DemoApplication.getInstance().ispuredevice,
            object : HttpHelper.HttpCallBack {
                override fun onSuccess(iCode: Int, strResultInfo: Any?) {
                    Log.e("TAG", "onSuccess: 存储当前状态")
                }
                override fun onError(iCode: Int, strErrorInfo: String?) {}
            }
        )
    }


    /**
     * getInstance returns the last assigned liveDataActivity; calling it before any assignment
     * throws because the field is lateinit.
     */
    companion object {
        lateinit var liveDataActivity: LiveDataActivity
        fun getInstance(): LiveDataActivity {
            return liveDataActivity
        }
    }
}
