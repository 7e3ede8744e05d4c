package bluetooth.NEWBLE

import android.view.View
import android.widget.TextView
import bluetooth.adapter.SelectTypeAdapter
import bluetooth.circleprogress.utils.MiscUtil
import bluetooth.otaHelp.GetOTAAddrThread
import bluetooth.otaHelp.WriterOperation
import bluetooth.view.AreaAddWindowHint
import bluetooth.view.CustomSpinner
import alterio.BaseActivity

import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.CreateCtrDataHelper
import java.util.ArrayList

class SetValueActivity : BaseActivity() {

    lateinit var view5:View

    private val protocolTypeData = ArrayList<String>()

    private var selectProtocolTypeAdapter: SelectTypeAdapter? = null

    private val communicationModeData = ArrayList<String>()

    private var selectCommunicationModeAdapter: SelectTypeAdapter? = null

    private var woperation: WriterOperation? = null

    var getOTAAddrThread: GetOTAAddrThread? = null

    /**
     * 初始化协议类型和通信方式的下拉框
     */
    private fun communicationModeProtocolTypeInit() {
        // The list order sets each entry's spinner position, so reordering changes which index a
        // selection gives.
        protocolTypeData.add("NONE")
        protocolTypeData.add("PYLON")
        protocolTypeData.add("GROWAT")
        protocolTypeData.add("SOFAR")
        protocolTypeData.add("VOLTRONICPOWER")
        protocolTypeData.add("GOODWE")
        protocolTypeData.add("SRNE")
        protocolTypeData.add("MUST")
        protocolTypeData.add("VICTRONENERGY")
        protocolTypeData.add("SMA")
        protocolTypeData.add("DEYE")
        protocolTypeData.add("AISWEI")
        protocolTypeData.add("SACOLAR")
        protocolTypeData.add("SOLARK")
        protocolTypeData.add("XMT")
        protocolTypeData.add("SOLIS")
        protocolTypeData.add("LUXPOWERTEK")
        protocolTypeData.add("STUDER")
        protocolTypeData.add("SOROTEC")
        selectProtocolTypeAdapter = SelectTypeAdapter(this,protocolTypeData)
        view5.findViewById<CustomSpinner>(R.id.spiProtocolType).adapter = selectProtocolTypeAdapter
        view5.findViewById<CustomSpinner>(R.id.spiProtocolType).setSpinnerEventsListener(object:
            CustomSpinner.OnSpinnerEventsListener{
            // The bordered background is shown only while the list is open, and onSpinnerClosed
            // restores the borderless one.
            override fun onSpinnerOpened() {
                view5.findViewById<CustomSpinner>(R.id.spiProtocolType).setBackgroundResource(R.drawable.spinner_bg_have_border)
            }

            override fun onSpinnerClosed() {
                view5.findViewById<CustomSpinner>(R.id.spiProtocolType).setBackgroundResource(R.drawable.spinner_bg_no_border)
            }

        })

        communicationModeData.add("RS485")
        communicationModeData.add("CAN")
        selectCommunicationModeAdapter = SelectTypeAdapter(this,communicationModeData)
        view5.findViewById<CustomSpinner>(R.id.spiCommunicationMode).adapter = selectCommunicationModeAdapter
        view5.findViewById<CustomSpinner>(R.id.spiCommunicationMode).setSpinnerEventsListener(object:
            CustomSpinner.OnSpinnerEventsListener{
            override fun onSpinnerOpened() {
                view5.findViewById<CustomSpinner>(R.id.spiCommunicationMode).setBackgroundResource(R.drawable.spinner_bg_have_border)
            }

            override fun onSpinnerClosed() {
                view5.findViewById<CustomSpinner>(R.id.spiCommunicationMode).setBackgroundResource(R.drawable.spinner_bg_no_border)
            }

        })

        view5.findViewById<TextView>(R.id.tvRedType).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                val loc = 0xD1
                // Requests 2 units starting at location 0xD1.
                val redData = CreateCtrDataHelper.getReadDataByLocNumber(loc,2)
                var bleCombination =
                    ConnectTypeActivity.getInstance().bleCombination
                var regulate =
                    bleCombination[DemoApplication.getInstance().nowSelectDevice.address]
                // When the selected device has no BLE entry, nothing is sent. The loading dialog
                // and timeout still start.
                if (regulate != null) {
                    regulate.startSendData(redData)
                }
                loadingDialog.showAndMsg(getString(R.string.qing_shaohou))
                // If no reply clears the loading dialog first, setOutTimeRunnable runs after 15
                // seconds.
                handler.postDelayed(setOutTimeRunnable, 15000)
            }

        })
        view5.findViewById<TextView>(R.id.tvSetType).setOnClickListener(SetTypeClickListener())
        // Each time the host activity resumes, both spinner drop-downs are closed so they do not
        // stay open.
        MainControlActivity.getInstance().OnResumeListener(object: MainControlActivity.OnLifeCycleListener{
            override fun OnResumeListener() {
                hideSpinnerDropDown(view5.findViewById(R.id.spiProtocolType))
                hideSpinnerDropDown(view5.findViewById(R.id.spiCommunicationMode))
            }
        })
    }

    private fun noSuchFunction(){
        // Shows a placeholder notice. The confirm callback does nothing.
        val areaAddWindowHint = AreaAddWindowHint(mContext,R.style.dialog_style,getString(R.string.xitong_tishi),object: AreaAddWindowHint.PeriodListener{
            override fun refreshListener(addTie: String?) {

            }
        },getString(R.string.ci_gongneng_zhanwei_kaifang),true)
        areaAddWindowHint.show()
    }

    /**
     * data：位置，数据，功能key
     * tip：输入hint
     * outTime：是否超时
     */
    internal fun setDataWindow(data: String, tip: String, outTime: Boolean){
        val areaAddWindowHint = AreaAddWindowHint(mContext,R.style.dialog_style,"",object: AreaAddWindowHint.PeriodListener{
            override fun refreshListener(setData: String?) {
                // An empty data string makes the confirm callback do nothing, so the dialog closes
                // without sending.
                if(data.isNotEmpty()) {
                    // When outTime is true, data is treated as a prefix and the entered minutes
                    // are appended as seconds. Otherwise the entry is sent as a location write.
                    if(outTime){
                        var activityOnCreate = MainControlActivity.getInstance()
                        if (activityOnCreate != null) {
                            if (ConnectTypeActivity.getInstance().bleCombination != null) {
                                if (ConnectTypeActivity.getInstance().bleCombination.get(
                                        DemoApplication.getInstance().nowSelectDevice.address
                                    ) != null
                                ) {
                                    var minute = Integer.parseInt(setData)
                                    // Seconds are sent as 8 lowercase hex digits, zero-padded: 5
                                    // minutes gives 300 seconds, which is "0000012c". A
                                    // non-numeric entry makes parseInt throw.
                                    var time = (minute * 60).toString(16).padStart(8,'0')
                                    ConnectTypeActivity.getInstance().bleCombination.get(
                                        DemoApplication.getInstance().nowSelectDevice.address
                                    )!!.startSendData(data+time)
                                }
                            }
                        }
                    }else {
                        // The location text is expected to carry a two-character prefix before a
                        // decimal number. Text shorter than two characters, or a non-decimal
                        // remainder, throws.
                        var loc = Integer.parseInt(findViewByIdActivity?.tvLocationNumber?.text.toString().substring(2))
                        var content = data
                        // For these location keys only the first two characters of the entered
                        // text are sent, so "1234" becomes "12". Input shorter than two characters
                        // makes substring throw.
                        if(holder?.tvLocationKey?.text.toString() == "34" || holder?.tvLocationKey?.text.toString() == "009D" || holder?.tvLocationKey?.text.toString() == "009E" || holder?.tvLocationKey?.text.toString() == "009F" || holder?.tvLocationKey?.text.toString() == "00A0") {
                            content = setData?.substring(0, 2).toString()
                        }else if(holder?.tvLocationKey?.text.toString() == "CE"){
                            // For key "CE" the last two characters are dropped, so "ABCD" becomes
                            // "AB". Input shorter than two characters throws.
                            content = setData?.substring(0, setData!!.length - 2).toString()
                        }else if(data == "02"){
                            // When the data string is "02", the first two characters of the input
                            // are skipped and the rest is sent.
                            content = setData?.substring(2).toString()
                        }

                        // In NFC mode nothing is written here. Each location and value pair is
                        // queued in nfcWriteLocsValue for a later write.
                        if(isNfc) {
                            nfcWriteLocsValue.add(NfcWriteLocValue(loc, content))
                        }else {
                            if (ConnectTypeActivity.getInstance().bleCombination != null) {
                                if (ConnectTypeActivity.getInstance().bleCombination.get(
                                        DemoApplication.getInstance().nowSelectDevice.address
                                    ) != null
                                ) {
                                    // The payload is built as the getKongCeStart(0, 0) header
                                    // followed by the chosen content.
                                    var kongce = CreateCtrDataHelper.getKongCeStart(0, 0)
                                    kongce = kongce + content
                                    ConnectTypeActivity.getInstance().bleCombination.get(
                                        DemoApplication.getInstance().nowSelectDevice.address
                                    )!!.startSendData(kongce)
                                }
                            }
                        }
                    }
                }
            }
        },tip)
        areaAddWindowHint.show()
    }

    internal fun startOTA(){
        val areaAddWindowHint = AreaAddWindowHint(mContext,R.style.dialog_style,getString(R.string.ota_shengji),object: AreaAddWindowHint.PeriodListener{
            override fun refreshListener(otaData: String?) {
                woperation = WriterOperation()
                // The asset is read before the thread starts. The same file name also gives the
                // length passed to GetOTAAddrThread, so the two must stay in step.
                MiscUtil.getFileArrayFromAssetsByFileName("2322.bin",mContext)
                // A new WriterOperation and thread are created on every confirmation. The previous
                // thread reference is overwritten and never stopped here.
                getOTAAddrThread = GetOTAAddrThread(
                    handler,
                    woperation,
                    DemoApplication.getInstance().nowSelectDevice.address,
                    MiscUtil.getFileLength("2322.bin",mContext)
                )
                getOTAAddrThread?.start()
            }
        },getString(R.string.queding_shengji_gujian))
        areaAddWindowHint.show()
    }

    /**
     * 检查设置内容是否有效
     */
    private fun checkSetContent(content: Int): Boolean{
        // The range 0 to 65535 is the unsigned 16-bit range, and both ends are accepted.
        if(content > 65535 || content < 0){
            showToast(getString(R.string.shezhi_wuxiao))
            return false
        }
        return true
    }

}
