package bluetooth.wifiActivity

import android.util.Log
import bluetooth.view.AreaAddWindowHint
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.BaseVolume
import com.inuker.bluetooth.data.DataAnalysisHelper
import com.smart.datalibrary.data.http.HttpHelper
import com.smart.datalibrary.data.http.data.FirmwareInfoResult
import java.io.File
import java.io.FileReader
import java.util.Locale
import java.util.Scanner
import alterio.BaseActivity
import alterio.HomeFragment
import util.Utils

class WIFILiveDataActivity : BaseActivity() {


    private var checkOTAStateRunnable: Runnable? = null      // 判断是否升级成功的轮询任务

    lateinit  var BMSUpFail: AreaAddWindowHint
    lateinit var firmwareInfoResult: FirmwareInfoResult
    private var safetyCode = ""

    fun BMSOTAResult(state:Boolean,msg:String) {
        // SN码校验不通过时用iotId上报，否则用SN码
        val iotId: String = if (DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId] != null) {
            if (!Utils.SNCodeCheck(DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.sNCode)) {
                HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId
            } else {
                DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.sNCode
            }
        } else {
            HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId
        }
        HttpHelper.getInstance().BMSOTAResult(DemoApplication.getInstance()
            .language, iotId, safetyCode, msg, DemoApplication.getInstance().ispuredevice, WIFILiveDataActivityBMSOTAResultCallback(this),state )

    }

    var OTADataList = ArrayList<String>()       // OTA文件拆包储存
    var OTADataListRow = 0
    var strFileCheckSum = ""    // 升级文件总校验

    /**
     * s19文件拆包
     */
    fun fileSplit() {
        // The list is cleared first, so a repeated split never adds the rows twice.
        OTADataList.clear()

        val  s19Path = cacheDir.path + "/" + firmwareInfoResult.data.originFileName
        val s19File = File(s19Path)

        if (s19File.exists()) { // 如果存在此文件，开始拆包
            var s19FileRead: Scanner? = null    // s19FileReader
            try {
                s19FileRead = Scanner(FileReader(s19File.path))
                var getStr = ""
                var getLineString = ""  // 读取到的每行数据
                var byteSum = 0 // 所有S3行全部字节的累加和
                while (s19FileRead.hasNextLine()) {
                    getLineString = s19FileRead.nextLine()
                    // A line shorter than 2 characters, such as an empty line, throws here, and
                    // the split stops partway through.
                    getStr = getLineString.substring(0, 2)
                    if (getStr.equals("S3", ignoreCase = true)) {
                        val tempByteArray = getLineString.toByteArray()
                        for (i in tempByteArray.indices) {
                            byteSum += tempByteArray[i].toInt()
                        }
                        OTADataList.add(getLineString)
                    }
                }
                // byteSum adds the signed value of every character byte of each S3 line, including
                // the "S3" prefix. It is formatted as 8 hex digits; a negative sum gives the
                // two's-complement form, e.g. -1 becomes "FFFFFFFF".
                strFileCheckSum = String.format(Locale.ENGLISH, "%08X", byteSum)
                Log.e("LiveDataActivity",
                    "升级文件拆包完成，共" + OTADataList.size + "行，总的校验和：" + strFileCheckSum + ",fileSplit: s19File.path=" + s19File.path)
                // The row index and retry count are reset, and sending starts with the checksum
                // command rather than the request.
                OTADataListRow = 0
                retrySum = 0
                sendDataType = SEND_TYPE_BOOT_CHECK
                mHandler.post(OTARetryRunnable)

            } finally {
                // 关流
                if (s19FileRead != null) {
                    s19FileRead.close()
                }
            }
        }
        else{
            // When the file is missing, only a message is shown and no OTA step is queued.
            var getStr =   getString(R.string.wenjian_bu_cunzai)
            showToasta(getStr)
        }
    }


    /***
     * BOOT命令帧格式(13字节，新设备的数据帧为53字节)
     *
     * a5  40  命令类型  数据长度  数据(8字节或48字节)  校验位
     */
    var SEND_TYPE_DEFAULT = 0
        private set
    val SEND_TYPE_BOOT_REQUEST = 1
    val SEND_TYPE_BOOT_CHECK = 2
    val SEND_TYPE_FLASH_CLEAR = 3
    val SEND_TYPE_BOOT_DATA = 4
    val SEND_TYPE_BOOT_FINISH: Int = 5
    var sendDataType = 0

    /***
     * 发送升级命令(新设备数据帧长度为53个字节)
     */
    fun OTASendDataOrder(orderType: Int) {
        var orderFrameData: ByteArray
        orderFrameData = ByteArray(13)
        orderFrameData[3] = 8
        // Only data frames on new devices use the 53-byte layout (4 header bytes, 48 data bytes, 1
        // check byte). Every other frame is 13 bytes with a length of 8.
        if (orderType == 4 && !oldDevice) {
            orderFrameData = ByteArray(53)
            orderFrameData[3] = 48
        }
        orderFrameData[0] = 0xA5.toByte() // 固定头1
        orderFrameData[1] = 0x40.toByte() // 固定头2
        orderFrameData[2] = orderType.toByte() // 每个地方不同的指令类型 分别是1、2、3、4、5

        /** 升级请求、最终校验和、清除、数据、结束这五步命令  */
        // 升级请求命令
        if (orderType == SEND_TYPE_BOOT_REQUEST) {
            for (i in 0..7) {
                orderFrameData[i + 4] = 0x00 // 8个字节的不存的数据
            }

            sendOTADataInfo(orderFrameData)
        } else if (orderType == SEND_TYPE_BOOT_CHECK) { // 校验命令
            for (i in 0..3) {
                // Each pair of hex digits becomes one byte, high byte first; "0000ABCD" gives 00
                // 00 AB CD. strFileCheckSum must already hold 8 hex digits, so fileSplit has to
                // run before this command is built.
                orderFrameData[i + 4] = strFileCheckSum.substring(i * 2, (i + 1) * 2).toInt(radix = 16).toByte()
                // 将8位16进制校验和拆分为4个byte
            }
            for (i in 0..3) {
                orderFrameData[i + 4 * 2] = 0x00 // 剩余数据填充为00
            }
            sendOTADataInfo(orderFrameData)
        } else if (orderType == SEND_TYPE_FLASH_CLEAR) { // 清除命令
            for (i in 0..7) {
                orderFrameData[i + 4] = 0x00 // 8个字节的不存的数据
            }

            sendOTADataInfo(orderFrameData)
        } else if (orderType == SEND_TYPE_BOOT_DATA) { // 发送升级包
            sendFileDataByDevType(orderFrameData)
        } else if (orderType == SEND_TYPE_BOOT_FINISH) { // 结束
            for (i in 0..7) {
                orderFrameData[i + 4] = 0x00 // 8个字节的不存的数据
            }

            sendOTADataInfo(orderFrameData)
        }


    }
    private var oldDevice:Boolean = true
    var retryResolutionFile = false

    private fun sendFileDataByDevType(sendByteData: ByteArray) {
            // An empty list makes the flow start again from the request step once. A second empty
            // list shows the failure window and resets the send type, so the retry loop cannot go
            // on forever.
            if (OTADataList.size < 1) { //重新拆包
                if (!retryResolutionFile) { //如果升级包还没有拆包就再拆一次
                    mHandler.removeCallbacks(checkOTAStateRunnable)
                    sendDataType = SEND_TYPE_BOOT_REQUEST;//那么先发送升级命令
                    retrySum = 0
                    mHandler.removeCallbacks(OTARetryRunnable)//OTA轮询
                    mHandler.postDelayed(OTARetryRunnable, 1000L)
                    Log.e("LiveDataActivity", "sendFileDataByDevType: 文件还没有拆包，需要重新拆包")
                    retryResolutionFile = true

                } else {
                    if (loadingDialog.isShowing) {
                        loadingDialog.dismiss()
                        mHandler.removeCallbacks(OTARetryRunnable)//OTA轮询
                    }
                    sendDataType = SEND_TYPE_DEFAULT
                    if (!BMSUpFail.isShowing) {
                        BMSUpFail.show()
                    }
                }
                return
            }
            // OTADataListRow must be below OTADataList.size, or this lookup throws.
            val rowDataArray = OTADataList[OTADataListRow].toByteArray() // 具体要发送的升级文件中的每一行字符串
            Log.e("LiveDataActivity",
                "OTASendDataOrder: 发送升级包：" + OTADataList[OTADataListRow] + "，第" + (OTADataListRow + 1) + "行...")
            if (oldDevice) {
                // 发送每行文件的数据，都需要根据文件长度动态修改指令发送逻辑
                var iSendNumber = 0                             // 第几次发送
                // Each line goes out in ceil(size/8) chunks of 8 bytes; a 21-byte line gives 2
                // full chunks plus one with 5 bytes and 3 zero bytes, so 3 frames.
                var iMaxCount = rowDataArray.size / 8    // 每行数据长度除8的次数
                val iYu = rowDataArray.size % 8         // 每行数据长度除8的余数
                if (iYu > 0) {
                    iMaxCount++
                }
                // The chunks are sent from a separate thread with 50 ms between frames, so this
                // method returns before the line is fully sent, and every chunk writes into the
                // same sendByteData array.
                object : Thread() {
                    override fun run() {
                        super.run()
                        while (iSendNumber < iMaxCount) {
                            val temp = ByteArray(8)     // 拆包的数据
                            if (iSendNumber == iMaxCount - 1 && iYu > 0) {  // 最后一次发送且iYu > 0
                                System.arraycopy(rowDataArray, iSendNumber * 8, temp, 0, iYu)
                                for (item in 0 until 8 - iYu) {
                                    temp[iYu + item] = 0x00
                                }
                            } else {
                                System.arraycopy(rowDataArray, iSendNumber * 8, temp, 0, 8)
                            }
                            for (i in 0..7) {
                                sendByteData[i + 4] = temp[i]
                            }
                            // 发送
                            sendOTADataInfo(sendByteData)   // 主要用于查看日志
                            iSendNumber++
                            sleep(50)    // sleep
                        }
                    }
                }.start()
            } else {
                val tempArray = ByteArray(48) // 拆包的数据
                // A line longer than 48 bytes makes arraycopy throw, because the data area only
                // holds 48 bytes.
                System.arraycopy(rowDataArray, 0, tempArray, 0, rowDataArray.size) // 把读取到的固件数据赋值给新的数组,剩下的是0
                for (i in 0 until 48 - rowDataArray.size) {
                    tempArray[rowDataArray.size + i] = 0x00
                }
                for (i in 0..47) { // 数据区域
                    sendByteData[i + 4] = tempArray[i]
                }
                sendOTADataInfo(sendByteData) // 文件数据
            }
    }
    private fun sendOTADataInfo(sendByteData: ByteArray) {
        // The check byte covers every byte except the last one, and it is written into the last
        // position of the same array.
        val checksumData = ByteArray(sendByteData.size - 1)
        System.arraycopy(sendByteData, 0, checksumData, 0, checksumData.size)
        val sum = makeCheckSumByBytes(checksumData)
        sendByteData[sendByteData.size - 1] = sum
        Log.e("LiveDataActivity", "OTASendDataOrder:   转成字符串${BaseVolume.bytesToHexString(sendByteData)}")
    }

    var retrySum = 0

    // OTA轮询：重发当前类型的升级命令
    var OTARetryRunnable: Runnable = Runnable {
        OTASendDataOrder(sendDataType)
    }

    // 累加和取低8位作为校验位
    fun makeCheckSumByBytes(bytes: ByteArray): Byte {
        var sum = 0
        for (b in bytes) {
            sum += b
        }
        // The low 8 bits of the signed sum become the check byte; a sum of 300 gives 44 (0x2C).
        // Because Kotlin's % keeps the sign, a sum of -3 gives -3, which becomes the byte 0xFD.
        return (sum % 256).toByte()
    }


}
