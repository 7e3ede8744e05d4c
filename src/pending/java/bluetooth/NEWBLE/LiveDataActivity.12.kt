package bluetooth.NEWBLE

import android.util.Log
import android.widget.Toast
import bluetooth.view.AreaAddWindowHint
import bluetooth.view.AreaSecurityCodeWindow
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.aliyun.iot.ilop.demo.page.ilopmain.SelectControlModeActivity
import com.inuker.bluetooth.data.BaseVolume
import com.inuker.bluetooth.data.CreateCtrDataHelper
import com.smart.datalibrary.data.http.data.FirmwareInfoResult
import java.io.File
import java.util.Timer
import alterio.BaseActivity
import alterio.util.FileUtil

class LiveDataActivity : BaseActivity() {
    companion object {
        lateinit var liveDataActivity: LiveDataActivity

        fun getInstance(): LiveDataActivity {
            return liveDataActivity
        }
    }

    private val fileList = ArrayList<ByteArray>()
    var strSendData = ""
    var strUpdateResult = ""
    private var sendOTABinTime: Timer? = null
    private var sendOTABinTime2: Timer? = null
    lateinit var firmwareInfoResult: FirmwareInfoResult

    //当前发送的文件包序号
    private var binFileSendNumber = 0
    /**
     * 校验文件是否符合bin文件后缀
     */
    fun checkBinFile(fileName: String): Boolean {
        // Names of four characters or fewer are rejected, so ".bin" alone fails. The suffix match
        // ignores case, so "FW.BIN" passes.
        return if (fileName.length > 4) {
            fileName.substring(fileName.length - 4, fileName.length).equals(".bin", true)
        } else {
            false
        }
    }
    var bletag = 0

    private val runnableSendUpgradeOver = RunnableSendUpgradeOver(this)
    /**
     * 是否重连后查询设备是否正处于OTA状态
     */
    private var chonglianhouchaxun = false

    lateinit var checkBMSOTAWindowHint: AreaAddWindowHint
    /**
     * 安全码输入框
     */
    lateinit var areaSecurityCodeWindow: AreaSecurityCodeWindow

    private var iSendUpgradeOverCount = 0
    private var checkOTAStateRunnable: Runnable? = null
    var isBinFileUp = false

    fun binFileOTAResult(
        id: String,
        result: String
    ) {
        when {
            id.equals("0F05", true) -> {
                Log.e("LiveDataActivity", "查询设备是否处于升级状态，0x0F05,回复：$result")
                // These two 16-bit replies open the prompt, but only when no other dialog is up
                // and no local file is waiting. Otherwise the local file is handled by the block
                // below.
                if (result.toInt(16) == 21760 || result.toInt(16) == 21845) {
                    if (!checkBMSOTAWindowHint.isShowing && !areaSecurityCodeWindow.isShowing
                        && ConnectTypeActivity.getInstance().filePath == null
                    ) {
                        checkBMSOTAWindowHint.show()
                    }
                } else if (result.substring(0, 2).toInt(16) == 0xa5 && isBinFileUp) {
                    Toast.makeText(
                        mContext,
                        getString(R.string.gujianbanbenbupipei),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Log.e("LiveDataActivity", "查询设备是否处于升级状态，0x0F05,回复aaaa：$result")
                    mHandler.removeCallbacks(checkOTAStateRunnable)
                }
                // Pending retries are removed before parsing, so they cannot repeat while the new
                // request is built. A picked local file takes priority over the cached download.
                // Both stored paths are then cleared, so a later query falls back to the cached
                // file.
                if (isBinFileUp) {
                    mHandler.removeCallbacks(checkOTAStateRunnable)
                    mHandler.removeCallbacks(runnableSendUpgradeOver)
                    if (ConnectTypeActivity.getInstance().filePath != null) {
                        val filePath = ConnectTypeActivity.getInstance().filePath
                        analysisBinFile(File(filePath))
                        SelectControlModeActivity.getInstance().filePath = null
                        ConnectTypeActivity.getInstance().filePath = null
                        Log.e("LiveDataActivity", "查询设备是否处于升级状态，0x0F05,回复aaaa++++：$result")
                    } else {
                        Log.e("LiveDataActivity", "查询设备是否处于升级状态，0x0F05,回复aaaa-----：$result")
                        analysisBinFile(File("${cacheDir.path}/${firmwareInfoResult.data.originFileName}"))
                    }
                }
            }
            id.equals("0F01", true) -> {
                Log.e("LiveDataActivity", "升级请求的处理，0x0F01,回复：$result")
                mHandler.removeCallbacks(runnableSendUpgradeOver)
                // 0xAA means the device accepted the request, and transfer starts from packet 0.
                // Any other value carries the failure code in the second byte.
                if (result.substring(0, 2).toInt(16) == 0xaa) {
                    sendOTAFileByBin(0)
                } else {
                    updateResult(false, getFaileInfoByCode(result.substring(2, 4).toInt(16)))
                }
            }
            id.equals("0F02", true) -> {
                Log.e("LiveDataActivity", "升级文件传输的处理，0x0F02,回复：$result")
                chonglianhouchaxun = false
                // A first byte of 0x55 is a rejection. The second byte is the failure code.
                if (result.substring(0, 2).toInt(16) == 0x55) {
                    updateResult(false, getFaileInfoByCode(result.substring(2, 4).toInt(16)))
                } else {
                    // The device acknowledged the previous packet, so the next index is sent. The
                    // offset field is index × 256 in 4 hex digits. For packet 3 that is 768, sent
                    // as "0300".
                    binFileSendNumber++
                    val regulate = ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]
                    if (regulate != null) {
                        regulate.startSendData(
                            CreateCtrDataHelper.getBinOTAData(
                                "0F02", "0083",
                                String.format(
                                    "%04X",
                                    binFileSendNumber * 256
                                ) + BaseVolume.bytesToHexString(
                                    fileList.get(
                                        binFileSendNumber
                                    )
                                ) + BaseVolume.getCRC(
                                    BaseVolume.bytesToHexString(
                                        fileList.get(binFileSendNumber)
                                    )
                                )
                            )
                        )
                    }
                }
            }
            id.equals("0F03", true) -> {
                mHandler.removeCallbacks(runnableSendUpgradeOver)
                Log.e("LiveDataActivity", "升级完成的处理，0x0F03,回复：$result")
                // Success clears the persisted "isbleotaing" flag and the OTA state before the
                // result is reported.
                if (result.substring(0, 2).toInt(16) == 0xaa) {
                    DemoApplication.getInstance().saveValueBySharedPreferences("isbleotaing", "no")
                    MainControlActivity.getInstance().setOTAing(false)
                    chonglianhouchaxun = false
                    updateResult(true, getString(R.string.shengji_jieshu))
                } else {
                    updateResult(false, getFaileInfoByCode(result.substring(2, 4).toInt(16)))
                }
            }
            id.equals("0F04", true) -> {
                Log.e(
                    "LiveDataActivity",
                    "升级文件传输过程中需要重发的的处理,0x0F04，回复：重发第${result.toInt(16)}包，位置：${result.toInt(16) * 256}，Hex:$result"
                )
                // The reply is the packet index to resend, in hex. For example "0A" means packet
                // 10, at byte position 2560. The transfer restarts from that index.
                sendOTAFileByBin(result.toInt(16))
            }
        }
    }

    private fun analysisBinFile(file: File) {
        val fileByte = FileUtil.readFileStream(file)!!

        var checkCheckBit = false

        val checkBit = ByteArray(8)
        val versionBit = ByteArray(4)
        // 依次在第11、12、4个4096字节块中查找文件标记，找到后取该块开头4字节作为版本号
        if (fileByte.size > ((11 * 4096) + 24)) {
            System.arraycopy(fileByte, (11 * 4096) + 16, checkBit, 0, 8)
            if (BaseVolume.bytesToHexString(checkBit).equals("415050494E544547", true)) {
                checkCheckBit = true
                System.arraycopy(fileByte, 11 * 4096, versionBit, 0, 4)
            }
        }
        // Checked only when block 11 gave no match. A match here overwrites checkBit but leaves
        // versionBit taken from this block.
        if (fileByte.size > ((12 * 4096) + 24) && !checkCheckBit) {
            System.arraycopy(fileByte, (12 * 4096) + 16, checkBit, 0, 8)
            if (BaseVolume.bytesToHexString(checkBit).equals("415050494E544547", true)) {
                checkCheckBit = true
                System.arraycopy(fileByte, 12 * 4096, versionBit, 0, 4)
            }
        }
        if (fileByte.size > ((4 * 4096) + 24) && !checkCheckBit) {
            System.arraycopy(fileByte, (4 * 4096) + 16, checkBit, 0, 8)
            if (BaseVolume.bytesToHexString(checkBit).equals("415050494E544547", true)) {
                checkCheckBit = true
                System.arraycopy(fileByte, 4 * 4096, versionBit, 0, 4)
            }
        }
        // No block matched, so nothing is split or sent.
        if (!checkCheckBit) {
            showToast(getString(R.string.shengji_wenjian_bu_hefa))
            return
        }
        readySendFileList(fileByte)

        // The request payload is the checksum hex followed by the 4-byte version hex, both taken
        // from the unsplit file.
        val check = BaseVolume.bytesToHexString(NetworkUtils.SumCheck(fileByte, 4))
        val version = BaseVolume.bytesToHexString(versionBit)
        Log.e("LiveDataActivity", "analysisBinFile: 文件名：,校验和：$check,MCU升级版本：$version")

        strSendData = CreateCtrDataHelper.getBinOTAData("0F01", "0004", "$check$version")
        strUpdateResult = "Upgrade request"

        Log.e("LiveDataActivity", "发送升级请求，数据：$strSendData")
        // Sending the 0F01 request goes through the repeating upgrade runnable, not a direct
        // write.
        informUpgradeOver()
    }

    private fun readySendFileList(fileByte: ByteArray) {
        fileList.clear()
        val fileLength = fileByte.size
        // The file is cut into 256-byte packets. For 600 bytes: 2 full packets plus 88 bytes, so
        // packetLength is 3.
        val allLength = fileLength / 256
        var lastLength = fileLength % 256
        val packetLength = if (lastLength > 0) {
            allLength + 1
        } else {
            allLength
        }
        var fileBuffer: ByteArray
        for (i in 0 until packetLength) {
            fileBuffer = ByteArray(256)
            if (i == packetLength - 1) {
                if (lastLength == 0) {
                    System.arraycopy(fileByte, 256 * i, fileBuffer, 0, 256)
                } else {
                    System.arraycopy(fileByte, 256 * i, fileBuffer, 0, lastLength)
                    // The short last packet is padded with zero bytes. With 88 real bytes, indices
                    // 88..255 (168 bytes) become 0, so every packet is exactly 256 bytes.
                    while (lastLength < 256) {
                        fileBuffer[lastLength] = BaseVolume.hexStringToBytes("00")[0]
                        lastLength++
                    }
                }
            } else {
                System.arraycopy(fileByte, 256 * i, fileBuffer, 0, 256)
            }
            fileList.add(fileBuffer)
        }
        val fileSize = fileList.size

        val getBytes = fileList.get(fileList.size - 1)
        Log.e("LiveDataActivity", "analysisBinFile: 文件名：,大小：$fileLength,共：${fileSize}包,最后一包数据为：${BaseVolume.bytesToHexString(getBytes)}")
    }

    private fun sendOTAFileByBin(iStartCount: Int) {
        // Both timers are always cancelled first, so two transfers never run at once. A negative
        // start index only stops sending.
        if (sendOTABinTime != null) {
            sendOTABinTime!!.cancel()
        }
        sendOTABinTime = null
        if (sendOTABinTime2 != null) {
            sendOTABinTime2!!.cancel()
        }
        sendOTABinTime2 = null
        if (iStartCount >= 0) {
            binFileSendNumber = iStartCount
            sendOTABinTime = Timer()
            // The first packet goes out after 440 ms, and then one every 440 ms.
            sendOTABinTime!!.schedule(SendOTAFileByBin(this), 440, 440)
        }
    }


    fun informUpgradeOver() {
        sendOTAFileByBin(-1)
        // Removing before posting keeps a single copy of the runnable queued. The retry count
        // starts again from zero.
        mHandler.removeCallbacks(runnableSendUpgradeOver)
        iSendUpgradeOverCount = 0
        mHandler.post(runnableSendUpgradeOver)
    }

    private fun updateResult(isOK: Boolean, strMsg: String) {
        // Runs on the UI thread because the 0Fxx replies may arrive off it. Sending stops on both
        // success and failure.
        runOnUiThread {
            mHandler.removeCallbacks(runnableSendUpgradeOver)
            sendOTAFileByBin(-1)

            // During the post-reconnect state query, the dialog and toast are skipped. The
            // periodic send timer is restarted either way.
            if (!chonglianhouchaxun) {
                loadingDialog.dismiss()
                showToast(strMsg)
            }
            MainControlActivity.getInstance().startSendTimer(true)
        }
    }

    private fun getFaileInfoByCode(iCode: Int): String {
        return when (iCode) {
            // Unknown codes are shown as their decimal number.
            1 -> getString(R.string.zhenshucuo)
            2 -> getString(R.string.jiaoyancuowu)
            3 -> getString(R.string.cachushibai)
            4 -> getString(R.string.shujucuowu)
            5 -> getString(R.string.programshibai)
            6 -> getString(R.string.jiaoyanhe)
            7 -> getString(R.string.mcubanbenxinhaocuowu)
            8 -> getString(R.string.dizhiyuejue)
            9 -> getString(R.string.shujuchangdu)
            10 -> getString(R.string.shengjishunxu)
            else -> iCode.toString()
        }
    }
}
