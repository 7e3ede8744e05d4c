package bluetooth.wifiActivity

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import bluetooth.adapter.SelectTypeAdapter
import bluetooth.circleprogress.utils.MiscUtil
import bluetooth.otaHelp.GetOTAAddrThread
import bluetooth.otaHelp.WriterOperation
import bluetooth.view.AddMenuWindowDialog
import bluetooth.view.AreaAddWindowHint
import bluetooth.view.CustomSpinner

import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.CreateCtrDataHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import alterio.BaseActivity
import alterio.HomeFragment
import alterio.data.DianchileixingEvent

class WIFISetValueActivity : BaseActivity() {
    companion object {
     var mRefreshUIWIFIMain = 1
        var mRefreshUIGetOTAPort = 5
        var mRefreshUIGetOTAIP = 6
        var mRefreshUITCPMessageWrap = 8
        var isAlias:Boolean = false
    }

//    내부 변수
    internal var getOTAAddrThread: GetOTAAddrThread? = null
    //    内部变量
    private lateinit var selectCommunicationModeAdapter: SelectTypeAdapter // 设置界面 选择通信方式 adapter
    private lateinit var selectProtocolTypeAdapter: SelectTypeAdapter // 设置界面 选择协议方式 adapter
    private var woperation: WriterOperation? = null //OTA升级工具类
    private val protocolTypeData = ArrayList<String>() // 设置界面 选择协议方式
    private val communicationModeData = ArrayList<String>() // 设置界面 选择通信方式

    private lateinit var view5: View

    /**
     * Stays true after the read is sent; nothing shown here sets it back to false.
     */
    var isSetProtocolTypeCommunicationMode = false // 是否设置 通信方式 和 协议类型



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gettypeEventMessage(messageWrap: DianchileixingEvent) {
        // Any DianchileixingEvent moves the pager to page 1. This runs on the main thread, as view
        // access requires.
        val viewPager=findViewById<ViewPager>(R.id.viewPager)
        viewPager.currentItem=1
    }


    internal fun deviceSelectMenuyaoshi(view: View) {
        val list = ArrayList<String>()

        list.add(getString(R.string.jinzhi))
        list.add(getString(R.string.kong_fangdian_gen_xiumian))
        list.add(getString(R.string.kong_fangdian))
        list.add(getString(R.string.kong_chongdian_gen_fangdian))
        list.add(getString(R.string.kong_chongfangdian_gen_xiumian))

        val addMenuWindowDialog = AddMenuWindowDialog(
            getMContext(),
            R.style.dialog_style,
            list,
            getString(R.string.qing_xuanze_yaoshi_moshi)
        )
        addMenuWindowDialog.setListener(object : AddMenuWindowDialog.PeriodListener {
            override fun refreshListener(number: Int, strItem: String) {
                // Starts at 0x55 so that any index outside 0..4 falls back to the same value as
                // the first menu entry.
                var data = 0x55
                // Index order must match the order the strings were added to the list above;
                // reordering either one changes which byte is sent.
                when (number) {
                    0 -> data = 0x55
                    1 -> data = 0xA5
                    2 -> data = 0x5A
                    3 -> data = 0xAA
                    4 -> data = 0xA6
                }
                // 0xE5 is passed with the chosen byte and the clicked view; the byte for each mode
                // is fixed by the table above.
                checkedPwd(0xE5, data, view)
            }
        })
        addMenuWindowDialog.show()
    }


    private fun communicationModeProtocolTypeInit() {
        // 初始化协议类型 选择器
        protocolTypeData.add("NONE") // 无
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
        selectProtocolTypeAdapter = SelectTypeAdapter(this@WIFISetValueActivity, protocolTypeData)
        view5.findViewById<CustomSpinner>(R.id.spiProtocolType).adapter = selectProtocolTypeAdapter
        view5.findViewById<CustomSpinner>(R.id.spiProtocolType).setSpinnerEventsListener(object :
            CustomSpinner.OnSpinnerEventsListener {
            override fun onSpinnerOpened() {
                view5.findViewById<CustomSpinner>(R.id.spiProtocolType)
                    .setBackgroundResource(R.drawable.spinner_bg_have_border)
            }

            override fun onSpinnerClosed() {
                view5.findViewById<CustomSpinner>(R.id.spiProtocolType)
                    .setBackgroundResource(R.drawable.spinner_bg_no_border)
            }
        })
        // 初始化通信方式 选择器
        communicationModeData.add("RS485")
        communicationModeData.add("CAN")
        selectCommunicationModeAdapter =
            SelectTypeAdapter(this@WIFISetValueActivity, communicationModeData)
        view5.findViewById<CustomSpinner>(R.id.spiCommunicationMode).adapter =
            selectCommunicationModeAdapter
        view5.findViewById<CustomSpinner>(R.id.spiCommunicationMode).setSpinnerEventsListener(
            object : CustomSpinner.OnSpinnerEventsListener {
                override fun onSpinnerOpened() {
                    view5.findViewById<CustomSpinner>(R.id.spiCommunicationMode)
                        .setBackgroundResource(R.drawable.spinner_bg_have_border)
                }

                override fun onSpinnerClosed() {
                    view5.findViewById<CustomSpinner>(R.id.spiCommunicationMode)
                        .setBackgroundResource(R.drawable.spinner_bg_no_border)
                }
            })
        // 点击读取 通信方式和协议类型
        view5.findViewById<TextView>(R.id.tvRedType).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Reads 2 entries starting at 0xd1. Every field comes from the currently selected
                // device and is non-null asserted, so a click with no device selected throws.
                DemoApplication.getInstance().StartSendDataByIotIdTimeOut(
                    HomeFragment.Companion.instance.nowCkDeviceInfoBean!!.iotId,
                    CreateCtrDataHelper.getReadDataByLocNumber(0xd1, 2),
                    HomeFragment.Companion.instance.nowCkDeviceInfoBean!!.isaliyundevide,
                    HomeFragment.Companion.instance.nowCkDeviceInfoBean!!.deviceName,
                    HomeFragment.Companion.instance.nowCkDeviceInfoBean!!.productKey
                )
                loadingDialog.show()
                // If no reply arrives within 20000 ms (20 s), setOutTimeRunnable runs on the same
                // handler; the read request has already been sent before the dialog and timer
                // start.
                handler.postDelayed(setOutTimeRunnable, 20000L)
                // Set after the request goes out so that the reply handler can tell this read came
                // from the protocol/communication selector.
                isSetProtocolTypeCommunicationMode = true
            }
        })
        // 监听 设置 通信协议类型
        view5.findViewById<TextView>(R.id.tvSetType)
            .setOnClickListener(TvSetTypeClickListener(this))
        WIFIMainControlActivity.instance.OnResumeListener(object : WIFIMainControlActivity.OnLifeCycleListener{
            override fun OnResumeListener() {
                // Both dropdowns are hidden whenever the main control activity resumes, so a popup
                // cannot stay open across a pause.
                hideSpinnerDropDown(view5.findViewById<CustomSpinner>(R.id.spiProtocolType))
                hideSpinnerDropDown(view5.findViewById<CustomSpinner>(R.id.spiCommunicationMode))
            }

        })

    }

    private fun noSuchFunction() {
        val areaAddWindowHint = AreaAddWindowHint(getMContext(),
            R.style.dialog_style, getString(R.string.xitong_tishi),
            NoSuchFunctionPeriodListener(),
            getString(R.string.ci_gongneng_zhanwei_kaifang)
            , true)
        areaAddWindowHint.show()
    }

    internal fun setDataWindow(data: String, tip: String, outTime: Boolean) {
        val areaAddWindowHint = AreaAddWindowHint(
            getMContext(),
            R.style.dialog_style, "",
            SetDataWindowPeriodListener(this, data, outTime), tip
        )
        areaAddWindowHint.show()
    }

    internal fun startOTA() {
        val areaAddWindowHint = AreaAddWindowHint(getMContext(),
                R.style.dialog_style, getString(R.string.ota_shengji),
                object : AreaAddWindowHint.PeriodListener {
                    override fun refreshListener(string: String) {
                        woperation = WriterOperation()
                        // The firmware file name is used here and again for the length below; both
                        // calls must name the same asset.
                        MiscUtil.getFileArrayFromAssetsByFileName("2118.bin", getMContext())
                        // 发送获取OTA升级存储地址线程
                        getOTAAddrThread = GetOTAAddrThread(handler, woperation, HomeFragment.instance.nowCkDeviceInfoBean!!.iotId,
                                MiscUtil.getFileLength("2118.bin", getMContext()))
                        // The thread is created on the line above, so this null check always
                        // passes here.
                        if (getOTAAddrThread != null) getOTAAddrThread!!.start()
                    }
                }, getString(R.string.queding_shengji_gujian)
        )
        areaAddWindowHint.show()
    }

    private fun checkSetContent(content: Int): Boolean {
       // Accepts only 0..65535, the range of an unsigned 16-bit value; for example 65536 or -1
       // shows the invalid-setting toast and returns false.
       return if(content <=65535&&content>=0){
            true
        }else{
           showToasta(getString(R.string.shezhi_wuxiao))
            false
        }
    }
}
