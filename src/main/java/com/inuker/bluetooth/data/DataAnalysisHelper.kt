/*
 * Decodes hexadecimal reply frames from a device, identified by its MAC string, into one
 * DeviceWorkInfo record per device. Each decoded reply is announced to the rest of the app with a
 * broadcast limited to this package. initDataInfo must run before any frame is parsed, because
 * parsing ends the process when no Application was stored. getInstance then hands out one shared
 * helper built around the first context it receives. Every frame goes through
 * analysisPressValueByCan, which picks the device's record from the shared map, makes it the
 * current deviceState, branches on reply type and command code, and lets the record's own methods
 * parse the payload.
 */
package com.inuker.bluetooth.data

import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import com.smart.datalibrary.data.http.HttpHelper
import com.smart.datalibrary.data.http.InitSDK

/**
 * Holds only the context used to send broadcasts; the decoded state lives in the companion object,
 * so every caller shares it.
 */
class DataAnalysisHelper(context: Context) {

    private var strData: String? = null


    companion object {
        /**
         * Set once by getInstance; the isInitialized check keeps it from being read before that
         * first assignment.
         */
        lateinit var  dataAnalysisHelper :  DataAnalysisHelper;
        private var dataApplication : Application?=null
        @JvmStatic
        fun getInstance(con: Context): DataAnalysisHelper {
            if (!::dataAnalysisHelper.isInitialized) {
                dataAnalysisHelper = DataAnalysisHelper(con)
            }
            return dataAnalysisHelper
        }

        /**
         * Starts the SDK with the given context and application, stores the application as the
         * sign that setup ran, then asks HttpHelper for the app state link. It must be called
         * before analysisPressValueByCan.
         */
        fun initDataInfo(con: Context, application: Application) {
            InitSDK(con, application)
            dataApplication = application
            HttpHelper.getInstance().getAPPStateLink()
        }

        /**
         * The getter gets another JVM name because the explicit getDeviceStateMap() below would
         * otherwise compile to the same JVM signature as the property getter, and the two would
         * clash.
         */
        @get:JvmName("deviceStateMapProperty")
        var deviceStateMap = HashMap<String, DeviceWorkInfo>();
        // Most callers read the map through its Java-style getter.
        fun getDeviceStateMap() = deviceStateMap
        /**
         * Set outside this class; it decides whether a DA03 reply with command 02 is read as the
         * force-start value or as the heating value.
         */
        var isD7 = false;
        var nowReadLocaction = 0
        /**
         * Record of the device whose frame was parsed last. Each call replaces it with the map
         * entry for the incoming MAC, so it only refers to a real device after the first frame.
         */
        var deviceState: DeviceWorkInfo = DeviceWorkInfo("");
    }

    private val TAG = DataAnalysisHelper.javaClass.simpleName

    lateinit var mContext: Context

    init {
        mContext = context
    }


    /**
     * Expects a hex frame of at least ten characters: four for the reply type, two for the
     * command, the payload, and four trailing characters that are dropped. Shorter input makes
     * substring throw, and non-hex fields make toInt(16) throw NumberFormatException.
     */
    fun analysisPressValueByCan(mac: String, strData: String) {
        // initDataInfo has not been called
        if (dataApplication == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // The first frame from a MAC creates its record, and later frames reuse it, so values
        // decoded from different replies build up in one object per device.
        if (deviceStateMap.get(mac) == null) {
            deviceState = DeviceWorkInfo(mac)
            deviceStateMap.put(mac, deviceState)
        } else {
            deviceState = deviceStateMap.get(mac)!!
        }
        Log.e(TAG, "analysisPressValueByCan: ")
        var action: String = ""
        // Example: "DA0304" + "00120034" + "ABCD" gives reply "DA03", command "04" and payload
        // "00120034".
        val strReply: String = strData.substring(0, 4)
        val strCmd: String  = strData.substring(4, 6)
        val strRealValue: String = strData.substring(6, strData.length - 4)

        // Reply types are compared case-sensitively, unlike the command codes below. A lowercase
        // "da03" matches no branch, so nothing is broadcast, although the record was already
        // selected.
        when (strReply) {
            //读取的回复
            "DA03" -> {
                Log.e(TAG, "analysisPressValueByCan:11111111 ")
                // Each branch passes the payload to one DeviceWorkInfo method or decodes it
                // inline. It then broadcasts an action naming the decoded kind, and the BLE_MAC
                // extra tells receivers which record in deviceStateMap to read. Unknown commands
                // send nothing.
                when {
                    //主动读取放松电芯电压数据
                    strCmd.equals("7C", ignoreCase = true) ->{
                        deviceState.analysisRunDataInfo(strRealValue)
                        action = "BROADCAST_RECVPIPE_TYPE_RUNINFO"
                       mContext.sendBroadcast(Intent(action).putExtra("BLE_MAC", mac).setPackage(mContext.packageName))
                    }
                    // 主动读取放松电芯电压数据 回复最后的回复 0x20
                    strCmd.equals("20", ignoreCase = true) ->{
                        // The 20 reply has its own parser and action, so receivers can tell the
                        // final battery values apart from the 7C run data.
                        deviceState.analysisRunDataInfoByLastBatteryValue(strRealValue)
                        action = "BROADCAST_RECVPIPE_TYPE_RUNINFO_LAST_BATTERY_V"
                        mContext.sendBroadcast(Intent(action).putExtra("BLE_MAC", mac).setPackage(mContext.packageName))
                    }

                    //主动读取产品配置信息
                    strCmd.equals("52", ignoreCase = true) -> {
                        deviceState.analysisSetDataInfo(strRealValue)
                        action = "BROADCAST_RECVPIPE_TYPE_SETINFO"
                        mContext.sendBroadcast(Intent(action).putExtra("BLE_MAC", mac).setPackage(mContext.packageName).setPackage(mContext.packageName))
                    }
                    strCmd.equals("40", ignoreCase = true) -> {
                        deviceState.analyVersionDataInfo(strRealValue)
                        action = "BROADCAST_RECVPIPE_TYPE_VERSION"
                        mContext.sendBroadcast(Intent(action).putExtra("BLE_MAC", mac).setPackage(mContext.packageName))
                    }

                    //密码回复
                    strCmd.equals("06", ignoreCase = true) ->{
                        deviceState.analyPwdDataInfo(strRealValue)
                        action = "BROADCAST_RECVPIPE_TYPE_PWD"
                        mContext.sendBroadcast(Intent(action).putExtra("BLE_MAC", mac).setPackage(mContext.packageName))
                    }
                    //均衡状态
                    strCmd.equals("12", ignoreCase = true) ->{
                        deviceState.analyJunHengStateInfo(strRealValue)
                        action = "BROADCAST_RECVPIPE_TYPE_QUERY_JUNHENG_STATE"
                        mContext.sendBroadcast(Intent(action).putExtra("BLE_MAC", mac).setPackage(mContext.packageName))
                    }
                    //均衡设置
                    strCmd.equals("0A", ignoreCase = true) ->{
                        deviceState.analyJunHengSetValueInfo(strRealValue)
                        action = "BROADCAST_RECVPIPE_TYPE_QUERY_JUNHENG_SET"
                        mContext.sendBroadcast(Intent(action).putExtra("BLE_MAC", mac).setPackage(mContext.packageName))

                    }
                    //通讯方式和协议类型 或 生产日期
                    strCmd.equals("04", ignoreCase = true) ->{
                        // A payload whose first and third bytes are both "00" is read as
                        // communication mode and protocol type. With the example "00120034", chars
                        // 0-2 and 4-6 are both "00". Any other payload is read as a production
                        // date, and the payload needs at least six characters.
                        if (strRealValue.substring(0, 2) == "00" && strRealValue.substring(4, 6) == "00" ) {
                            deviceState.analyCommunicationModeProtocolTypeInfo(strRealValue)
                            action = "BROADCAST_READ_COMMUNICATION_MODE_PROTOCOL_TYPE"
                            Log.e(TAG, "analysisPressValueByCan: 查询通讯方式和协议类型")
                        }else{
                            deviceState.analyProductDate(strRealValue)
                            action = "BROADCAST_READ_COMMUNICATION_PRODUCT_DATE"
                        }
                        mContext.sendBroadcast(Intent(action).putExtra("BLE_MAC", mac).setPackage(mContext.packageName))
                    }
                    //历史记录
                    strCmd.equals("FE", ignoreCase = true) ->{
                        deviceState.analyHistoryInfo(strRealValue)
                        action = "BROADCAST_READ_HISTORY_REPLY"
                        mContext.sendBroadcast(Intent(action).putExtra("BLE_MAC", mac).setPackage(mContext.packageName))
                    }
                    //序列号
                    strCmd.equals("18", ignoreCase = true) ->{
                        deviceState.analySNCode(strRealValue)
                        action = "BROADCAST_BMS_OTA_DATA_SNCODE"
                        mContext.sendBroadcast(Intent(action).putExtra("BLE_MAC", mac).setPackage(mContext.packageName))
                    }
                    //强启和加热的
                    strCmd.equals("02", ignoreCase = true) ->{
                        // One command code carries two meanings here, and isD7 picks which field
                        // receives the first four payload characters.
                        if (isD7) {
                           var forceStart = strRealValue.substring(0, 4).toInt(16)
                            deviceState.forceStart = forceStart
                            Log.e(TAG,"查询强启0xD7: "+deviceState.forceStart)
                            action = "BROADCAST_READ_FORCESTART"
                            mContext.sendBroadcast(Intent(action).putExtra("BLE_MAC", mac).setPackage(mContext.packageName))
                        } else {
                            var calefaction = strRealValue.substring(0, 4).toInt(16)
                            // Only a value of exactly 1 counts as heating on: "0001" gives true,
                            // while "0000" or "0002" give false. The raw four characters are
                            // stored as well.
                            deviceState.calefaction = calefaction == 1
                            var strCalefaction = strRealValue.substring(0, 4)
                            deviceState.strCalefaction = strCalefaction
                            action = "BROADCAST_READ_CALEFACTION"
                            mContext.sendBroadcast(Intent(action).putExtra("BLE_MAC", mac).setPackage(mContext.packageName))
                        }


                    }

                    strCmd.equals("FC", ignoreCase = true) ->{
                        deviceState.analyAliData00To7E(strRealValue)
                        Log.e(TAG,"查询0x00~0x7D的回复: "+strData)
                        action = "BROADCAST_BMS_ALI_DATA_00TO7E"
                        mContext.sendBroadcast(Intent(action).putExtra("BLE_MAC", mac).setPackage(mContext.packageName))
                    }

                    strCmd.equals("E0", ignoreCase = true) ->{
                        deviceState.analyAliData80ToEF(strRealValue)
                        Log.e(TAG,"查询0x36~0x7E的回复: "+strData)
                        action = "BROADCAST_BMS_ALI_DATA_80TOEF"
                        mContext.sendBroadcast(Intent(action).putExtra("BLE_MAC", mac).setPackage(mContext.packageName))
                    }

                    strCmd.equals("38", ignoreCase = true) -> {
                        // Layout: chars 0-4 and 4-8 are hex integers, and 8-20 and 20-32 are
                        // twelve-character time fields passed on undecoded. The payload needs at
                        // least 32 characters; for example, "000A" at the start becomes 10.
                        var fangdaozhuangtai = strRealValue.substring(0, 4).toInt(16)
                        deviceState.fangdaozhuangtai = fangdaozhuangtai//放电状态

                        var jiarezhuangtai = strRealValue.substring(4, 8).toInt(16)
                        deviceState.jiarezhuangtai = jiarezhuangtai//加热状态

                        var lastchongtime = strRealValue.substring(8, 20)
                        deviceState.analylastchongtime(lastchongtime)  //充电时间

                        var lastfangtime = strRealValue.substring(20, 32)
                        deviceState.analylastfangtime(lastfangtime) //放电时间
                        Log.e(TAG,"查询0x63~0x7e的回复: "+strData)
                        action = "BROADCAST_READ_BLE_63_7E"
                        mContext.sendBroadcast(Intent(action).putExtra("BLE_MAC", mac).setPackage(mContext.packageName))
                    }

                    strCmd.equals("22", ignoreCase = true) -> {
                        Log.e(TAG,"查询0xDF~0xEF的回复: "+strData)

                        // Decoding starts at char 12, so the first twelve characters are never
                        // read. The fields at 12-16, 16-20, 20-24 and 28-32 become hex integers,
                        // while 24-28 stays a string.
                        var jiesuozhuangtaikongzhi =  strRealValue.substring(12, 16)
                        deviceState.jiesuozhuangtaikongzhi = jiesuozhuangtaikongzhi.toInt(16)
                        var junhengjiezhidianya =  strRealValue.substring(16, 20)
                        deviceState.junhengjiezhidianya = junhengjiezhidianya.toInt(16)
                        var jiarekaiqiwendu =  strRealValue.substring(20, 24)
                        deviceState.jiarekaiqiwendu = jiarekaiqiwendu.toInt(16)
                        var yaochiluoji =  strRealValue.substring(24, 28)
                        deviceState.yaochiluoji = yaochiluoji
                        var junhengbaobanbenqiyongkaiguan =  strRealValue.substring(28, 32)
                        deviceState.junhengbaobanbenqiyongkaiguan = junhengbaobanbenqiyongkaiguan.toInt(16)//均衡模式版本开关

                        // The span 12-36 is also passed whole to analystarDFTOEF, so the payload
                        // needs at least 36 characters.
                        var startdf =  strRealValue.substring(12, 36)
                        deviceState.analystarDFTOEF(startdf)

                        Log.e(TAG,"查询0xDF~0xEF的回复: "+strData)
                        action = "BROADCAST_READ_BLE_DF_EF"
                        mContext.sendBroadcast(Intent(action).putExtra("BLE_MAC", mac).setPackage(mContext.packageName))
                    }
                }

            }
            //写入区
            "DA06" -> {
                // This slice starts right after the reply type, so the command characters are part
                // of realData, and its first four characters are compared as one code.
                var realData = strData.substring(4, strData.length - 4)
                // The length check only guards the prefix comparison; every matched branch also
                // reads chars 4-8.
                if (realData.length > 3 && realData.substring(0, 4).equals("00D1", ignoreCase = true)) {
                    var mode = realData.substring(4, 8)
                    deviceState.strCommunicationMode = mode.toInt(16)
                    action = "BROADCAST_READ_COMMUNICATION_MODE"
                    mContext.sendBroadcast(Intent(action).putExtra("BLE_MAC", mac).setPackage(mContext.packageName))
                } else if (realData.length > 3 && realData.substring(0, 4).equals("00D2", ignoreCase = true)) {
                    // A D2 reply updates the protocol type without its own broadcast; only the
                    // general write broadcast below announces it.
                    var strType = realData.substring(4, 8)
                    deviceState.strProtocolType = strType.toInt(16)
                } else  if (realData.length > 3 && realData.substring(0, 4).equals("00D7", ignoreCase = true)) {
                    var forceStart  = realData.substring(4, 8).toInt(16)
                    deviceState.forceStart = forceStart
                    mContext.sendBroadcast(Intent("BROADCAST_WRITE_FORCESTART")
                                .putExtra("BLE_MAC", mac)
                                .putExtra("BROADCAST_BMS_WRITE_DATA_VALUE", realData.substring(4, 8))
                                .setPackage(mContext.packageName)
                    )
                    Log.e("验证D7D8","写D7的回复 "+strData+","+ deviceState.forceStart)
                } else  if (realData.length > 3 && realData.substring(0, 4).equals("00D8", ignoreCase = true)) {
                    var calefaction = realData.substring(4, 8).toInt(16)
                    deviceState.calefaction = calefaction==1
                    mContext.sendBroadcast(Intent("BROADCAST_WRITE_CALEFACTION")
                            .putExtra("BLE_MAC", mac)
                            .setPackage(mContext.packageName))
                    Log.e("验证D7D8","写D8的回复 "+strData)
                } else  if (realData.length > 3 && realData.substring(0, 4).equals("00E4", ignoreCase = true)) {
                    // Replies for E3 through E6 are only logged, and the record is left unchanged.
                    Log.e("验证e4","写e4的回复 "+strData)

                }else  if (realData.length > 3 && realData.substring(0, 4).equals("00E3", ignoreCase = true)) {
                    Log.e("验证00E3","写00E3的回复 "+strData)

                }else  if (realData.length > 3 && realData.substring(0, 4).equals("00E5", ignoreCase = true)) {
                    Log.e("00E5","写00E5的回复 "+strData)

                }else  if (realData.length > 3 && realData.substring(0, 4).equals("00E6", ignoreCase = true)) {
                    Log.e("00E6","写00E6的回复 "+strData)
                }
                Log.e("TAG", "analysisPressValueByCan: $realData")
                // Sent for every DA06 frame after any branch above, so D1, D7 and D8 replies
                // produce two broadcasts. The DA06 extra carries chars 2-4 and the value extra
                // chars 4-8; for example, realData "00D70001" yields "D7" and "0001". realData
                // needs at least eight characters.
                action = "BROADCAST_BMS_WRITE_DATA"
                mContext.sendBroadcast(Intent(action).putExtra("BLE_MAC", mac).putExtra("DA06", realData.subSequence(2, 4)).putExtra("BROADCAST_BMS_WRITE_DATA_VALUE", realData.substring(4, 8)).setPackage(mContext.packageName))
            }
            "DA10" -> {
                // Only a realData starting with "00D1" is announced; other multi-write replies are
                // just logged.
                var realData = strData.substring(4, strData.length - 4)
                Log.e(TAG, "analysisPressValueByCan: 写多个的回复$realData")

                if ( realData.substring(0, 4).equals("00D1", ignoreCase = true)){
                    action = "BROADCAST_READ_COMMUNICATION_MODE_AND_PROTOCOL_TYPE"
                    mContext.sendBroadcast(Intent(action).putExtra("BLE_MAC", mac).setPackage(mContext.packageName))
                }
            }
        }

    }


}
