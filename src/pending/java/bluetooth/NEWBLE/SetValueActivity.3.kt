package bluetooth.NEWBLE

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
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
import org.greenrobot.eventbus.EventBus
import alterio.BaseActivity
import java.util.ArrayList

class SetValueActivity : BaseActivity() {

    lateinit var areaCountDownWindow: AreaCountDownWindow
    var needOTA = false
    private var typetag = false
    private lateinit var view1: View
    lateinit var view2: View
    private  lateinit var view3: View
    lateinit var view4: View
    lateinit var view5: View
    private lateinit var woperation : WriterOperation
    private lateinit var ss: SpannableString
    private var pagerList = ArrayList<View>()
    private var titleList = ArrayList<TextView>()
    private var lineList = ArrayList<TextView>()
    /**
     * Starts on index 4, the fifth and last page; it must stay below pagerList size (five pages).
     */
    private var iNowSelectPager = 4
    lateinit var sharedPreferences: SharedPreferences

    private val pageChange: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    private val onSetClickListener1 = object : View.OnClickListener {
        override fun onClick(v: View) {
        }
    }

    private val onSetClickListener2 = object : View.OnClickListener {
        override fun onClick(v: View) {
        }
    }

    private var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_value)
        // 注册 EventBus
        EventBus.getDefault().register(this)
        // The "tag" extra defaults to false when the caller does not supply it.
        typetag = intent.getBooleanExtra("tag", false);
        // Values stored under this preferences name are private to the app.
        sharedPreferences = getSharedPreferences("XlinkOfficiaDemo", Context.MODE_PRIVATE)
        val absSize = AbsoluteSizeSpan(12, true)
        ss = SpannableString(getString(R.string.qing_shuru))
        // The 12sp size span covers the whole prompt text; each EditText below gets its own
        // SpannedString copy of it as a hint.
        ss.setSpan(absSize, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Created once here and reused; it must exist before any listener that shows it can run.
        areaCountDownWindow = AreaCountDownWindow(this, R.style.dialog_style, 0)
        // initUI inflates view1 to view5, so it has to run before initUI1 to initUI5, which look
        // up children inside those views.
        initUI()
        initUI1()
        initUI2()
        initUI3()
        initUI4()
        initUI5()
        communicationModeProtocolTypeInit()
        // 注册广播
        bindReceiver()
        // Builds a read request for location 0xd1 with length 2; it is sent after bindReceiver so
        // any reply broadcast already has a registered receiver.
        val data = CreateCtrDataHelper.getReadDataByLocNumber(0xd1, 2)
        val bleCombination = ConnectTypeActivity.getInstance().bleCombination
        val nowSelectDevice = DemoApplication.getInstance().nowSelectDevice
        // The read request is sent only to the link keyed by the currently selected device's
        // address; if no link exists for that address the safe call skips the send, but a null
        // selected device throws here.
        bleCombination[nowSelectDevice!!.address]?.startSendData(data);
    }

    private fun bindReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("BROADCAST_RECVPIPE_TYPE_SETINFO")
        intentFilter.addAction("BROADCAST_OTA")
        intentFilter.addAction("BROADCAST_READ_COMMUNICATION_MODE_PROTOCOL_TYPE")
        intentFilter.addAction("BROADCAST_READ_COMMUNICATION_MODE_AND_PROTOCOL_TYPE")
        intentFilter.addAction("BROADCAST_SEND_CHANGE_NAME")
        intentFilter.addAction("BROADCAST_READ_HISTORY_REPLY")
        intentFilter.addAction("BROADCAST_READ_FORCESTART_AND_CALEFACTION")
        intentFilter.addAction("BROADCAST_READ_FORCESTART")
        intentFilter.addAction("BROADCAST_READ_CALEFACTION")
        intentFilter.addAction("BROADCAST_WRITE_FORCESTART")
        intentFilter.addAction("BROADCAST_WRITE_CALEFACTION")
        intentFilter.addAction("BROADCAST_RECVPIPE_TYPE_PWD")
        intentFilter.addAction("BROADCAST_BMS_WRITE_DATA")
        intentFilter.addAction("BROADCAST_READ_BLE_DF_EF")
        intentFilter.addAction("BROADCAST_READ_BLE_63_7E")
        // RECEIVER_NOT_EXPORTED limits these actions to broadcasts sent from inside this app; the
        // receiver is registered on mContext, so unregistering must use the same context.
        mContext.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
    }

    private fun initUI() {
        titleList.add(findViewById(R.id.tvTitle1))
        titleList.add(findViewById(R.id.tvTitle2))
        titleList.add(findViewById(R.id.tvTitle3))
        titleList.add(findViewById(R.id.tvTitle4))
        titleList.add(findViewById(R.id.tvTitle5))

        lineList.add(findViewById(R.id.line1))
        lineList.add(findViewById(R.id.line2))
        lineList.add(findViewById(R.id.line3))
        lineList.add(findViewById(R.id.line4))
        lineList.add(findViewById(R.id.line5))

        view1 = layoutInflater.inflate(R.layout.pager_1, null)
        view2 = layoutInflater.inflate(R.layout.pager_2, null)
        view3 = layoutInflater.inflate(R.layout.pager_3, null)
        view4 = layoutInflater.inflate(R.layout.pager_4, null)
        view5 = layoutInflater.inflate(R.layout.pager_5, null)

        //每个页面的view数据
        pagerList.add(view1)
        pagerList.add(view2)
        pagerList.add(view3)
        pagerList.add(view4)
        pagerList.add(view5)

        //设置适配器
        findViewById<ViewPager>(R.id.viewPager).adapter = MyPagerAdapter(pagerList)
        //设置ViewPager的监听
        findViewById<ViewPager>(R.id.viewPager).setOnPageChangeListener(this.pageChange)
        //显示选中的pager
        findViewById<ViewPager>(R.id.viewPager).currentItem = iNowSelectPager
        for (v in titleList) {
            v.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val tag = v.tag
                    // Each title's tag must hold an integer page index from 0 to 4; a missing tag
                    // or non-numeric text throws when the title is tapped.
                    val iNow = tag.toString().toInt()
                    findViewById<ViewPager>(R.id.viewPager).setCurrentItem(iNow)
                }
            })
        }
    }

    private fun initUI1() {
        // All seven set buttons on page 1 share one listener, which has to tell them apart by the
        // clicked view.
        view1.findViewById<TextView>(R.id.tvDanGuoS1).setOnClickListener(this.onSetClickListener1)
        view1.findViewById<TextView>(R.id.tvDanQianS1).setOnClickListener(this.onSetClickListener1)
        view1.findViewById<TextView>(R.id.tvZongGuoS1).setOnClickListener(this.onSetClickListener1)
        view1.findViewById<TextView>(R.id.tvZongQianS1).setOnClickListener(this.onSetClickListener1)
        view1.findViewById<TextView>(R.id.tvYaChaS1).setOnClickListener(this.onSetClickListener1)
        view1.findViewById<TextView>(R.id.tvChongGuoS1).setOnClickListener(this.onSetClickListener1)
        view1.findViewById<TextView>(R.id.tvFangGuoS1).setOnClickListener(this.onSetClickListener1)
        view1.findViewById<EditText>(R.id.tvDanGuoE1).hint = SpannedString(ss)
        view1.findViewById<EditText>(R.id.tvDanQianE1).hint = SpannedString(ss)
        view1.findViewById<EditText>(R.id.tvZongGuoE1).hint = SpannedString(ss)
        view1.findViewById<EditText>(R.id.tvZongQianE1).hint = SpannedString(ss)
        view1.findViewById<EditText>(R.id.tvYaChaE1).hint = SpannedString(ss)
        view1.findViewById<EditText>(R.id.tvChongGuoE1).hint = SpannedString(ss)
        view1.findViewById<EditText>(R.id.tvFangGuoE1).hint = SpannedString(ss)
    }

    private fun initUI2() {
        view2.findViewById<TextView>(R.id.tvSelectDianChi)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                }
            })
        // All six set buttons on page 2 share one listener, which has to tell them apart by the
        // clicked view.
        view2.findViewById<TextView>(R.id.tvERongS2).setOnClickListener(this.onSetClickListener2)
        view2.findViewById<TextView>(R.id.tvDanJiS2).setOnClickListener(this.onSetClickListener2)
        view2.findViewById<TextView>(R.id.tvXiuDengS2).setOnClickListener(this.onSetClickListener2)
        view2.findViewById<TextView>(R.id.tvSOCS2).setOnClickListener(this.onSetClickListener2)
        view2.findViewById<TextView>(R.id.tvJunYaS2).setOnClickListener(this.onSetClickListener2)
        view2.findViewById<TextView>(R.id.tvJunChaS2).setOnClickListener(this.onSetClickListener2)
        view2.findViewById<EditText>(R.id.tvERongE2).hint = SpannedString(ss)
        view2.findViewById<EditText>(R.id.tvDanJiE2).hint = SpannedString(ss)
        view2.findViewById<EditText>(R.id.tvXiuDengE2).hint = SpannedString(ss)
        view2.findViewById<EditText>(R.id.tvSOCE2).hint = SpannedString(ss)
        view2.findViewById<EditText>(R.id.tvJunYaE2).hint = SpannedString(ss)
        view2.findViewById<EditText>(R.id.tvJunChaE2).hint = SpannedString(ss)
    }
}
