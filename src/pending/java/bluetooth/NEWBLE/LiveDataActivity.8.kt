package bluetooth.NEWBLE

import android.util.Log
import bluetooth.view.AreaDownloadFirmwareWindow
import bluetooth.view.AreaSecurityCodeWindow
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.DataAnalysisHelper
import com.smart.datalibrary.data.http.HttpHelper
import com.smart.datalibrary.data.http.data.FirmwareInfoResult
import java.io.File
import java.io.FileReader
import java.util.Locale
import java.util.Scanner
import alterio.BaseActivity
import util.Utils

/**
 * Monitoring infomation and set ble status
 *
 *
 * 监测过程中蓝牙设备相关的信息以及蓝牙连接状态改变
 */
class LiveDataActivity : BaseActivity() {
    private val TAG = LiveDataActivity.javaClass.simpleName // 调试信息Tag

    private var oldDevice: Boolean = false

    var OTADataListRow: Int = 0;
    var sendDataType: Int = 0;

    var SEND_TYPE_DEFAULT: Int = 0
        private set
    val SEND_TYPE_BOOT_REQUEST = 0X01;
    val SEND_TYPE_BOOT_CHECK = 0X02;
    val SEND_TYPE_FLASH_CLEAR = 0X03;
    val SEND_TYPE_BOOT_DATA = 0X04;
    val SEND_TYPE_BOOT_FINISH = 0X05;

    /**
     * OTA升级数据相关信息，保存在OTADataList中
     */
    var OTADataList: ArrayList<String> = ArrayList();
    var strFileCheckSum : String = "" // 文件校验总和
    private var OTARetryRunnable: Runnable = Runnable { OTASendDataOrder(sendDataType) }

    private var retrySum : Int = 0;
    var retryResolutionFile: Boolean = false

    var loadprogress: Int = 0

    lateinit var areaSecurityCodeWindow: AreaSecurityCodeWindow;
    private var safetyCode: String? = null;

    private var areaDownloadFirmwareWindow: AreaDownloadFirmwareWindow? = null;
    lateinit var firmwareInfoResult: FirmwareInfoResult;

    /**
     * @param code 安全码
     * @purpose 提交安全码
     */
    fun getFirmwareInfo(code: String) {
        var sn = DemoApplication.getInstance().nowSelectDevice.address
        if (DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address) != null) {
            if (Utils.SNCodeCheck(
                    DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address)!!.sNCode
                )
            ) {
                sn = DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address)!!.sNCode
            } else {
                sn = DemoApplication.getInstance().nowSelectDevice.address
            }
        }
        HttpHelper.getInstance().getFirmwareInfo(DemoApplication.getInstance().language, code, sn, DemoApplication.getInstance().ispuredevice,object : HttpHelper.HttpCallBack {
            override fun onSuccess(iCode: Int, strResultInfo: Any?) {
                firmwareInfoResult = strResultInfo as FirmwareInfoResult
                showFirmwareInfo(firmwareInfoResult)
            }

            override fun onError(iCode: Int, strErrorInfo: String?) {
                showToast(
                    getString(R.string.chaxun_gujian_shibai) + strErrorInfo
                )
            }
        })
    }

    /**
     * @purpose 显示固件升级信息界面
     * @param firmwareInfoResult 固件信息结果
     */
    fun showFirmwareInfo(firmwareInfoResult: FirmwareInfoResult) {
        //固件升级信息
        areaSecurityCodeWindow.dismiss()
        val fileSizeKB = firmwareInfoResult.data.fileSize / 1024
        areaDownloadFirmwareWindow =
            AreaDownloadFirmwareWindow(
                mContext,
                R.style.dialog_style,
                firmwareInfoResult.data.versions,
                "${fileSizeKB}KB",
                object : AreaDownloadFirmwareWindow.PeriodListener {
                    override fun updateInfo() {
                    }

                    override fun determine(liveData: Boolean) {
                        if (liveData) {
                            downloadFile()
                        }
                    }
                }
            )
        if (!getLoadingDialog().isShowing) {
            areaDownloadFirmwareWindow!!.show()
        }
    }

    /**
     * @purpose 下载固件文件
     */
    fun downloadFile() {
        if (firmwareFile(firmwareInfoResult.data.originFileName) == null) {
            showToast(getString(R.string.wenjian_bu_cunzai))
            return
        }
        HttpHelper.getInstance().onDownloadFirmware(
            this,
            firmwareInfoResult.data.originFileName,
            firmwareInfoResult.data.fileUrl,
            DemoApplication.getInstance().ispuredevice,
            object : HttpHelper.HttpCallBack {
                override fun onSuccess(iCode: Int, strResultInfo: Any?) {
                    fileSplit()
                }

                override fun onError(iCode: Int, strErrorInfo: String?) {
                    showToast(strErrorInfo ?: "")
                }
            }
        )
    }

    /**
     * @purpose 数据采集升级成功或失败记录上传回调
     * @param state 定义state状态，成功为true,失败为false
     */
    fun BMSOTAResult(state: Boolean,msg:String) {
        var sn: String
        if (DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address) != null) {
            if (Utils.SNCodeCheck(
                    DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address)!!.sNCode
                )
            ) {
                sn = DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address)!!.sNCode
            } else {
                sn = DemoApplication.getInstance().nowSelectDevice.address
            }
        } else {
            sn = DemoApplication.getInstance().nowSelectDevice.address
        }
        HttpHelper.getInstance().BMSOTAResult(DemoApplication.getInstance().language,sn,safetyCode,msg,
            DemoApplication.getInstance().ispuredevice,object :HttpHelper.HttpCallBack{
            override fun onSuccess(iCode: Int, strResultInfo: Any?) {}

            override fun onError(iCode: Int, strErrorInfo: String?) {
                // 固件升级结果上报接口异常处理
                this@LiveDataActivity.runOnUiThread {
                    getInstance().showToast(
                        getInstance().getString(R.string.shang_bao_sshibai) + "\n" +
                                getInstance().getString(R.string.chongshi)
                    )
                    getInstance().showAreaSecurityCodeWindow(getInstance().getString(R.string.security_code))
                }
            }
        },state)
    }

    /**
     * @purpose 拆包数据
     */
    fun fileSplit() {
        OTADataList.clear();
        if(firmwareInfoResult == null)
            return
        val s19File = firmwareFile(firmwareInfoResult.data.originFileName)
        if (s19File == null || !s19File.exists()) {
            showToast(getString(R.string.wenjian_bu_cunzai))
            return
        }
        val sc = Scanner(FileReader(s19File.path));
        var checkNum = 0;
        while (sc.hasNextLine())
        {
            var lineStr = sc.nextLine();
            var dataType = lineStr.substring(0,2);
            if(dataType.equals("S3",true))
            {
                lineStr.toByteArray().forEach()
                {
                    checkNum += it
                }
                OTADataList.add(lineStr);
            }
        }
        strFileCheckSum = String.format(Locale.ENGLISH, "%08X",checkNum);
        Log.e("LiveDataActivity","升级文件拆包完成，共"+OTADataList.size+"行，总的校验和："+strFileCheckSum
                + ",fileSplit: s19File.path=" +s19File.path);
        OTADataListRow = 0;
        retrySum = 0
        sendDataType = SEND_TYPE_BOOT_CHECK;
        mHandler.post(OTARetryRunnable);
    }

    /**
     * @purpose 获取缓存目录中的固件文件，文件须位于缓存目录内
     * @param fileName 固件文件名
     */
    private fun firmwareFile(fileName: String?): File? {
        if (fileName.isNullOrEmpty()) return null
        val file = File("${cacheDir.path}/$fileName")
        val basePath = cacheDir.canonicalPath + File.separator
        return if (file.canonicalPath.startsWith(basePath)) file else null
    }

    /**
     * @purpose 按指令类型组装并发送OTA指令
     * @param number 指令类型
     */
    fun OTASendDataOrder(number: Int) {
        Log.e(TAG, "OTASendDataOrder: $number")
        var byteCmd : ByteArray = ByteArray(13);
        byteCmd[3] = 0X08;
        if(number == 4 && !oldDevice) {
            byteCmd = ByteArray(53);
            byteCmd[3] = 0X30;
        }
        byteCmd[0] = 0XA5.toByte();
        byteCmd[1] = 0X40;
        byteCmd[2] = number.toByte();
        if(number == SEND_TYPE_BOOT_REQUEST)
        {
            for(i in 0..7)
            {
                byteCmd[4+i] = 0;
            }
            sendOTADataInfo(byteCmd);
        }
        else if( number == SEND_TYPE_BOOT_CHECK)
        {
            for (i in 0..3) {
                byteCmd[4 + i] = strFileCheckSum.substring(i * 2, (i + 1) * 2).toInt(16).toByte();
            }
            for (i in 0..3) {
                byteCmd[8 + i] = 0
            }
            sendOTADataInfo(byteCmd);
        }
        else if(number == SEND_TYPE_FLASH_CLEAR)
        {
            for (i in 0..7) {
                byteCmd[4 + i] = 0
            }
            sendOTADataInfo(byteCmd);
        }
        else if(number == SEND_TYPE_BOOT_DATA)
        {
            sendFileDataByDevType(byteCmd);
        }
        else if(number == SEND_TYPE_BOOT_FINISH)
        {
            for (i in 0..7) {
                byteCmd[4 + i] = 0
            }
            sendOTADataInfo(byteCmd);
        }
    }

    companion object {
        lateinit var liveDataActivity: LiveDataActivity

        /**
         * @purpose 获取LiveDataActivity实例
         * @return LiveDataActivity
         */
        fun getInstance(): LiveDataActivity {
            return this.liveDataActivity
        }
    }
}
