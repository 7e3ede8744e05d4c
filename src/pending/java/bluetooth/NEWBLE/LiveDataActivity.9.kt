package bluetooth.NEWBLE

import android.util.Log
import bluetooth.view.AreaAddWindowHint
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.BaseVolume
import com.inuker.bluetooth.data.CreateCtrDataHelper
import com.inuker.bluetooth.data.DataAnalysisHelper
import com.smart.datalibrary.data.http.HttpHelper
import alterio.BaseActivity
import util.Utils

class LiveDataActivity : BaseActivity() {
    /**
     * 设备升级的ota数组
     */
    private var OTADataList: ArrayList<String> = ArrayList()
    //OTA BMS升级失败弹窗
    lateinit var BMSUpFail: AreaAddWindowHint
    //OTA数据拆包成功但是向设备发OTA指令时，文件没有拆包
    private var retryResolutionFile = false
    //OTA发送数组行数
    private var OTADataListRow = 0
    //发包的setp
    private val SEND_TYPE_BOOT_REQUEST: Int
    //发包的setp
    private var SEND_TYPE_DEFAULT: Int
    private var sendLocation = 0
    var sendValue = 0
    private var sendDataType = 0
    var retrySum = 0
    var dischostimeStamp = 0L
    private var oldDevice = false
    //ota的重试
    var OTARetryRunnable : Runnable
    //获取放电mos状态
    var getchisgmosrunnable : Runnable
    //保存配置
    var savethinginforanble : Runnable
    private var checkOTAStateRunnable : Runnable
    companion object {
        /**
         * Set elsewhere; getInstance() throws if it is called before this is assigned.
         */
        lateinit var liveDataActivity: LiveDataActivity
        fun getInstance(): LiveDataActivity{
            return liveDataActivity
        }
    }
        /**
     * #硬件OTA升级
     * 获取了包立即发包
     */
    private fun sendFileDataByDevType(sendByteData: ByteArray) {


        // An empty list means the file was never split. The first time, a boot request is retried
        // after 1s; the second time the upgrade is abandoned and the failure dialog shown.
        if (OTADataList.size < 1) {

            if (!retryResolutionFile) {
                //文件拆包还没有成功
                mHandler.removeCallbacks(checkOTAStateRunnable)

                sendDataType = SEND_TYPE_BOOT_REQUEST
                retrySum = 0
                mHandler.removeCallbacks(OTARetryRunnable)
                mHandler.postDelayed(OTARetryRunnable,1*1000L)
                Log.e("LiveDataActivity", "sendFileDataByDevType: 文件还没有拆包，需要重新拆包")
                // Set after scheduling the retry so that a second empty-list call takes the
                // failure branch instead of looping forever.
                retryResolutionFile = true
            }
            else {
                if (loadingDialog.isShowing) {
                    loadingDialog.dismiss()
                    mHandler.removeCallbacks(OTARetryRunnable)
                }
                sendDataType = SEND_TYPE_DEFAULT
                if (!BMSUpFail.isShowing) {
                    BMSUpFail.show()
                }
            }
            return
        }

        //ota发送逻辑
        val rowDataArray: ByteArray
        // OTADataListRow must stay below OTADataList.size; this method does not check it.
        val tempDataLine = OTADataList[OTADataListRow]
        rowDataArray = tempDataLine.toByteArray(Charsets.UTF_8)
        Log.e(
            "LiveDataActivity",
            "OTASendDataOrder: 发送升级包：${OTADataList[OTADataListRow]}，"
                 +"第${OTADataListRow+1}行..."
        )



        if(oldDevice){
            //老设备每次发8字节，不足补0，每包间隔50ms
            var iSendNumber = 0
            val iMaxSize = 8
            // Rounds up to whole 8-byte chunks. Example: a 20-byte row gives 20 / 8 = 2 full
            // chunks plus a remainder of 4, so 3 chunks, the last padded with 4 zeros.
            var iMaxCount = rowDataArray.size / iMaxSize
            val iYu = rowDataArray.size % iMaxSize
            if (iYu > 0) {
                iMaxCount++
            }

            // Packets go out on a background thread with a 50ms gap, so this method returns before
            // the row is fully sent and callers cannot treat the return as completion.
            object : Thread() {
                override fun run() {
                    super.run()
                    while (iSendNumber < iMaxCount) {
                        val singleDataArray = ByteArray(iMaxSize)
                        if (iSendNumber == iMaxCount - 1 && iYu > 0) {
                            System.arraycopy(
                                rowDataArray,
                                iSendNumber * iMaxSize,
                                singleDataArray, 0,
                                iYu
                            )
                            for (i in 0 until iMaxSize - iYu) {
                                singleDataArray[iYu + i] = 0
                            }
                        }
                        else {
                            System.arraycopy(
                                rowDataArray,
                                iSendNumber * iMaxSize,
                                singleDataArray,
                                0,
                                iMaxSize
                            )
                        }
                        // The payload always occupies bytes 4..11 of the frame, so sendByteData
                        // must hold at least 12 bytes plus the checksum byte.
                        for (i in 0..7) {
                            sendByteData[i + 4] = singleDataArray[i]
                        }

                        sendOTADataInfo(sendByteData)

                        iSendNumber++
                        Thread.sleep(50)
                    }
                }
            }.start()
        }
        else {
            // Newer devices take the whole row in one 48-byte payload; a row longer than 48 bytes
            // makes arraycopy throw, and a shorter one is zero-padded.
            val singleDataArray = ByteArray(48)
            System.arraycopy(rowDataArray, 0, singleDataArray, 0, rowDataArray.size)
            for (i in 0 until 48 - rowDataArray.size) {
                singleDataArray[rowDataArray.size + i] = 0
            }
            // The payload fills bytes 4..51, so the frame needs at least 53 bytes including the
            // trailing checksum.
            for (i in 0..47) {
                sendByteData[i + 4] = singleDataArray[i]
            }
            sendOTADataInfo(sendByteData)
        }
    }
    /**
     * #硬件OTA升级，发送升级包到电池中
     * @param sendByteData  发送的数据
     */
    private fun sendOTADataInfo(sendByteData:ByteArray) {
        // The last byte of the frame is reserved for the checksum, so only the bytes before it are
        // summed; the frame must be at least one byte long.
        val byteData = ByteArray(sendByteData.size-1)
        System.arraycopy(sendByteData, 0, byteData, 0, byteData.size)
        val sendOTADataOrder = makeCheckSumByBytes(byteData)

        // The checksum overwrites the final byte in place, so the caller's array is changed and
        // reused for every later packet.
        sendByteData[sendByteData.size - 1] = sendOTADataOrder

        Log.e(
            "LiveDataActivity",
            "OTASendDataOrder:   转成字符串${BaseVolume.bytesToHexString(sendByteData)}"
        )
        val bleCombination = ConnectTypeActivity.getInstance().bleCombination
        val  nowSelectDevice = DemoApplication.getInstance().nowSelectDevice
        bleCombination[nowSelectDevice.address]?.startSendData(sendByteData)

    }

    fun getchosgingmos(){
        // Requests are made only when the selected device has a state entry and its SN code passes
        // the check.
        if (DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!=null){
            if (Utils.SNCodeCheck(DataAnalysisHelper.getDeviceStateMap()[
                            DemoApplication.getInstance().nowSelectDevice.address]!!.getSNCode()
                )){
                val current = System.currentTimeMillis()
                // Limits the unlock-status request to once every 3 minutes (180000 ms); the
                // timestamp is updated before the request, so a failed call still starts the wait.
                if (current-dischostimeStamp<1000*60*3){
                    return
                }
                dischostimeStamp = current

                HttpHelper.getInstance().GetUnlockStatus(DemoApplication.getInstance().language,
                    DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.getSNCode(),
                    DemoApplication.getInstance().ispuredevice,object : HttpHelper.HttpCallBack {
                        override fun onSuccess(iCode: Int, strResultInfo: Any?) {
                            Log.e("TAG", "onSuccess: 获取放电mos状态同步${strResultInfo}" )
                            if (strResultInfo!=null){
                                // Only results 0, 1 and 2 are written to the device at location
                                // 0xe2 with the same value; any other result, and every error, is
                                // ignored.
                                when(strResultInfo){
                                    0 ->{
                                        setWriteReply(true)
                                        // sendLocation and sendValue record the pending write, and
                                        // setWriteReply(true) marks that a reply is expected.
                                        sendLocation = 0xe2
                                        sendValue = 0
                                        // The periodic send timer is started with false before the
                                        // write is issued, presumably so polling does not
                                        // interleave with it.
                                        MainControlActivity.getInstance().startSendTimer(false)
                                        val byDataOrder = CreateCtrDataHelper.getWriteDataByLocNumber(0xe2, 0)
                                        ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(byDataOrder)
                                    }
                                    1 ->{
                                        setWriteReply(true)
                                        sendLocation = 0xe2
                                        sendValue = 1
                                        MainControlActivity.getInstance().startSendTimer(false)
                                        val byDataOrder = CreateCtrDataHelper.getWriteDataByLocNumber(0xe2, 1)
                                        ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(byDataOrder)
                                    }
                                    2->{
                                        setWriteReply(true)
                                        sendLocation = 0xe2
                                        sendValue = 2
                                        MainControlActivity.getInstance().startSendTimer(false)
                                        val byDataOrder = CreateCtrDataHelper.getWriteDataByLocNumber(0xe2, 2)
                                        ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(byDataOrder)
                                    }
                                }
                            }

                        }

                        override fun onError(iCode: Int, strErrorInfo: String?) {

                        }

                    })
            }
        }
    }

    fun setchosgingmos(){
        if (DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!=null){
            if (Utils.SNCodeCheck(DataAnalysisHelper.getDeviceStateMap()[
                            DemoApplication.getInstance().nowSelectDevice.address]!!.getSNCode()
                )){

                // The result of setting the discharge MOS is discarded; both callbacks do nothing.
                HttpHelper.getInstance().setdischargemos(DemoApplication.getInstance().language,
                    DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.getSNCode(),
                    DemoApplication.getInstance().ispuredevice,object : HttpHelper.HttpCallBack {
                        override fun onSuccess(iCode: Int, strResultInfo: Any?) {

                        }

                        override fun onError(iCode: Int, strErrorInfo: String?) {

                        }

                    })

            }
        }
    }

    /**
     * Sums bytes as signed ints and keeps the low 8 bits; toByte() wraps, so a negative remainder
     * still yields the same two's-complement byte. Example: bytes 0x01, 0xFF sum to 1 + (-1) = 0,
     * so the checksum is 0x00.
     */
    fun makeCheckSumByBytes(bytes: ByteArray): Byte {
        var sum = 0
        for (b in bytes) {
            sum += b.toInt()
        }
        return (sum % 256).toByte()
    }
}
