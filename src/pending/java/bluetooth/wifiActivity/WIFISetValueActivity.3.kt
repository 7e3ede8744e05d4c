package bluetooth.wifiActivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import bluetooth.adapter.MyPagerAdapter
import bluetooth.otaHelp.WriterOperation
import bluetooth.view.AreaCountDownWindow
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.CreateCtrDataHelper
import kotlinx.android.synthetic.main.activity_set_value.*
import org.greenrobot.eventbus.EventBus
import alterio.BaseActivity
import alterio.HomeFragment

class WIFISetValueActivity : BaseActivity() {

    private var pagerList: ArrayList<View> = arrayListOf()

    private lateinit var view1:View
    private lateinit var view2: View
    private lateinit var view3:View
    private lateinit var view4:View
    private lateinit var view5:View

    private lateinit var woperation: WriterOperation

    private var titleList:ArrayList<TextView> = arrayListOf()
    private var lineList:ArrayList<TextView> = arrayListOf()

    private var needOTA = false//是否需要升级
    private var areaCountDownWindow: AreaCountDownWindow? = null

    private lateinit var sharedPreferences: SharedPreferences

    private var iNowSelectPager = 4//现在打开的是第几页

    lateinit var devicetype : String

    private lateinit var ss: SpannableString


    /**
     * Runs once per activity instance. The device from HomeFragment must already be chosen,
     * because every use of nowCkDeviceInfoBean below is forced with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_value)

        EventBus.getDefault().register(this)

        sharedPreferences = getSharedPreferences("XlinkOfficiaDemo" , Context.MODE_PRIVATE)

        // A 12 dip size span covers the whole prompt string, so each hint shows smaller text than
        // typed input. The span ends are exclusive, so it does not grow when the text changes.
        val ss = AbsoluteSizeSpan(12, true)
        val dipSize = getString(R.string.qing_shuru)
        this.ss = SpannableString(dipSize)
        this.ss.setSpan(ss, 0, this.ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        areaCountDownWindow = AreaCountDownWindow(this, R.style.dialog_style, 0)

        // The caller must pass "devicetype". If it is missing, !! throws and the activity never
        // finishes creating.
        devicetype = intent.getStringExtra("devicetype")!!


        // initUI must run first. It inflates view1 to view5, which are lateinit, and the later
        // initUIn and updatePageNByData calls read them.
        initUI()
        initUI1()
        initUI2()
        initUI3()
        initUI4()
        initUI5()
        updatePage1ByData()
        updatePage2ByData()
        updatePage3ByData()
        updatePage4ByData()
        updatePage5ByData()
        communicationModeProtocolTypeInit()

        bindReceiver()

        // Builds a read request from location 0xD1 with a count of 2, then sends it with a timeout
        // to the currently chosen device.
        val readDataContent = CreateCtrDataHelper.getReadDataByLocNumber(0xD1 , 2)
        DemoApplication.getInstance().StartSendDataByIotIdTimeOut(HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId , readDataContent,  HomeFragment.getInstance().nowCkDeviceInfoBean!!.isaliyundevide, HomeFragment.getInstance().nowCkDeviceInfoBean!!.deviceName, HomeFragment.getInstance().nowCkDeviceInfoBean!!.productKey)

        //查VAT
        DemoApplication.getInstance().checkVat(HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId , "AT+VER=?"  ,HomeFragment.getInstance().nowCkDeviceInfoBean!!.isaliyundevide)
    }
    private var broadcastReceiver: BroadcastReceiver? = null
    private fun bindReceiver() {
        val filter = IntentFilter()
        filter.addAction("BROADCAST_OTA")//读取OTA状态
        filter.addAction("BROADCAST_READ_COMMUNICATION_MODE_AND_PROTOCOL_TYPE")//读取通信模式（0D与080D）和协议类型
        filter.addAction("BROADCAST_SEND_CHANGE_NAME")//修改设备名称
        filter.addAction("BROADCAST_READ_HISTORY_REPLY")//读取设备历史数据
        filter.addAction("BROADCAST_BMS_WRITE_DATA")//WIFI配网
        filter.addAction("BROADCAST_BMS_ALI_DATA_80TOEF")//阿里云数据
        filter.addAction("BROADCAST_READ_COMMUNICATION_MODE_PROTOCOL_TYPE")

        filter.addAction("BROADCAST_WRITE_FORCESTART")
        filter.addAction("BROADCAST_BMS_ALI_DATA_00TO7E")//阿里云数据

        // RECEIVER_NOT_EXPORTED limits these actions to broadcasts sent from inside this app.
        getMContext().registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED)

    }
    //页面改变事件处理
    private val pageChange: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(i: Int, v: Float, i1: Int) {

        }

        override fun onPageScrollStateChanged(i: Int) {

        }

        override fun onPageSelected(i: Int) {

            // Keeps the selected page index in step with the pager. This is true whether the
            // change came from a swipe or from a title tap.
            iNowSelectPager = i
            // All underlines are hidden first, then only the one at the selected index is shown.
            // The lineList order must therefore match the page order.
            for(line in lineList){
                line.visibility=View.INVISIBLE
            }
            for(j in 0 until lineList.size){
                if(j == iNowSelectPager){
                    lineList[j].visibility=View.VISIBLE
                }
            }
        }

    }
    /**
     * The title, line and page lists are filled in the same order, so index n in each list refers
     * to the same tab.
     */
    private fun initUI() {
        //注入五个标题
        titleList.add(findViewById<TextView>(R.id.tvTitle1))
        titleList.add(findViewById<TextView>(R.id.tvTitle2))
        titleList.add(findViewById<TextView>(R.id.tvTitle3))
        titleList.add(findViewById<TextView>(R.id.tvTitle4))
        titleList.add(findViewById<TextView>(R.id.tvTitle5))

        //注入标题下面的线条
        lineList.add(findViewById<TextView>(R.id.line1))
        lineList.add(findViewById<TextView>(R.id.line2))
        lineList.add(findViewById<TextView>(R.id.line3))
        lineList.add(findViewById<TextView>(R.id.line4))
        lineList.add(findViewById<TextView>(R.id.line5))

        // These are inflated with no parent, so layout params on the root of each page are not
        // applied until the adapter adds the view.
        view1 = layoutInflater.inflate(R.layout.pager_1,null)
        view2 = layoutInflater.inflate(R.layout.pager_2,null)
        view3 = layoutInflater.inflate(R.layout.pager_3,null)
        view4 = layoutInflater.inflate(R.layout.pager_4,null)
        view5 = layoutInflater.inflate(R.layout.pager_5_wifi,null)

        pagerList.add(view1)
        pagerList.add(view2)
        pagerList.add(view3)
        pagerList.add(view4)
        pagerList.add(view5)


        // The default page is set after the adapter is attached. Setting currentItem on a pager
        // with no adapter would not select a page.
        viewPager.adapter = MyPagerAdapter(pagerList)
        viewPager.setOnPageChangeListener(pageChange)
        viewPager.currentItem = iNowSelectPager


        for(title in titleList){
            title.setOnClickListener {

                // Each title's tag must be a numeric page index from 0 to 4. Otherwise parseInt
                // throws, or the pager clamps the value to a valid page.
                var iSelectPager = Integer.parseInt(it.tag.toString())
                viewPager.currentItem = iSelectPager

            }
        }

    }

    private fun initUI1() {
        view1.findViewById<TextView>(R.id.tvDanGuoS1).setOnClickListener(onSetClickListener1)
        view1.findViewById<TextView>(R.id.tvDanQianS1).setOnClickListener(onSetClickListener1)
        view1.findViewById<TextView>(R.id.tvZongGuoS1).setOnClickListener(onSetClickListener1)
        view1.findViewById<TextView>(R.id.tvZongQianS1).setOnClickListener(onSetClickListener1)
        view1.findViewById<TextView>(R.id.tvYaChaS1).setOnClickListener(onSetClickListener1)
        view1.findViewById<TextView>(R.id.tvChongGuoS1).setOnClickListener(onSetClickListener1)
        view1.findViewById<TextView>(R.id.tvFangGuoS1).setOnClickListener(onSetClickListener1)

        // Each hint gets its own SpannedString built from the shared ss. The setting field on each
        // page then shows the same 12 dip prompt.
        view1.findViewById<EditText>(R.id.tvDanGuoE1).hint = SpannedString(ss)
        view1.findViewById<EditText>(R.id.tvDanQianE1).hint = SpannedString(ss)
        view1.findViewById<EditText>(R.id.tvZongGuoE1).hint = SpannedString(ss)
        view1.findViewById<EditText>(R.id.tvZongQianE1).hint = SpannedString(ss)
        view1.findViewById<EditText>(R.id.tvYaChaE1).hint = SpannedString(ss)
        view1.findViewById<EditText>(R.id.tvChongGuoE1).hint = SpannedString(ss)
        view1.findViewById<EditText>(R.id.tvFangGuoE1).hint = SpannedString(ss)


    }


    /**
     * Every listed button opens a confirmation dialog and returns at once. Each one passes its own
     * number from 1 to 7 and a code string, which lets the dialog know which threshold is being
     * changed.
     */
    private val onSetClickListener1 = object : View.OnClickListener {
        override fun onClick(view: View) {
            var tempValue = ""
            var stroge = ""
            var editText: EditText? = null
            when (view.id) {
                R.id.tvDanGuoS1 -> {
                    WarningDialog(this@WIFISetValueActivity , R.style.dialog_style , "确认", "您是否要更改单格过充保护阈值？" , 1, "D10")
                    return
                }
                R.id.tvDanQianS1 -> {
                    WarningDialog(this@WIFISetValueActivity , R.style.dialog_style , "确认", "您是否要更改单格过放保护阈值？" , 2 , "D11")
                    return
                }
                R.id.tvZongGuoS1 -> {
                    WarningDialog(this@WIFISetValueActivity , R.style.dialog_style , "确认", "您是否要更改总压过充保护阈值？" , 3, "D12")
                    return

                }
                R.id.tvZongQianS1 -> {
                    WarningDialog(this@WIFISetValueActivity , R.style.dialog_style , "确认", "您是否要更改总压欠压保护阈值？" , 4, "D13")
                    return

                }
                R.id.tvYaChaS1 -> {
                    WarningDialog(this@WIFISetValueActivity , R.style.dialog_style , "确认", "您是否要更改单格压差的保护阈值？" , 5, "D7D")
                    return

                }
                R.id.tvChongGuoS1 -> {
                    WarningDialog(this@WIFISetValueActivity , R.style.dialog_style , "确认", "您是否要更改充放电过流的保护阈值" , 6, "D7E")
                    return

                }
                R.id.tvFangGuoS1 -> {
                    WarningDialog(this@WIFISetValueActivity , R.style.dialog_style , "确认", "您是否要更改放电过流的保护阈值" , 7, "D7F")
                    return
                }
            }
            // This is reached only for view ids not listed above.
            areaCountDownWindow!!.showOutContentView(editText, stroge, tempValue, view, 0)
        }
    }


}
