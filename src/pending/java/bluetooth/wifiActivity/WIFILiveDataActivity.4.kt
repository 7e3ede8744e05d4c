package bluetooth.wifiActivity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import bluetooth.adapter.DianChiNumberAdapter
import bluetooth.adapter.MyGridView
import bluetooth.adapter.TemperListAdapter
import bluetooth.view.AreaAddWindowHint
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.CreateCtrDataHelper
import java.util.ArrayList
import alterio.BaseActivity
import alterio.HomeFragment
import alterio.MainActivity
import alterio.myView.FloatProgressBar

class WIFILiveDataActivity : BaseActivity() {
    private val dcList = ArrayList<String>()
    private val temperList = ArrayList<String>()

    lateinit var BMSUpFail: AreaAddWindowHint
    lateinit var checkBMSOTAWindowHint: AreaAddWindowHint
    lateinit var graidAdapter: DianChiNumberAdapter
    lateinit var graidTemperAdapter: TemperListAdapter
    lateinit var progressBar: FloatProgressBar
    lateinit var tvshengyushijian: TextView
    lateinit var tvzuidawendu: TextView
    lateinit var tvzuixiaowendu: TextView

    private fun initUI() {
        tvshengyushijian = findViewById<View>(R.id.tvshengyushijian) as TextView
        progressBar = findViewById<View>(R.id.progressBar) as FloatProgressBar
        tvzuidawendu = findViewById<View>(R.id.tvzuidawendu) as TextView
        tvzuixiaowendu = findViewById<View>(R.id.tvzuixiaowendu) as TextView
        val tvBLEName = findViewById<View>(R.id.tvBLEName) as TextView
        // The current device is taken from the HomeFragment singleton; the `!!` on the next line
        // makes this screen crash if it opens with no device selected.
        var ckDeviceInfoBean = HomeFragment.getInstance().getNowCkDeviceInfoBean()
        tvBLEName.setText(ckDeviceInfoBean!!.nickName)
        findViewById<TextView>(R.id.tvBLEName)!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity instead of
                    // stacking a new one, and finish() then closes this screen.
                    startActivity(
                        Intent(getMContext(), MainActivity::class.java)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    )
                    finish()
                }
            })
        findViewById<TextView>(R.id.tvBackList)!!.text = getString(R.string.yuancheng_lianjie)
        findViewById<TextView>(R.id.tvBackList)!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivity(
                        Intent(getMContext(), MainActivity::class.java)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    )
                    finish()
                }
            })
        // Unlike the other two back buttons, this one starts MainActivity without calling
        // finish(), so this screen stays on the back stack.
        findViewById<TextView>(R.id.tvBackType)!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivity(
                        Intent(getMContext(), MainActivity::class.java)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    )
                }
            })
        findViewById<TextView>(R.id.tvHistory)!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    getLoadingDialog().showAndMsg(getString(R.string.zhengzai_chaxun_lishi_jilu))
                    // The timeout runnable is posted before the request goes out, so a reply that
                    // never comes still runs the history timeout after 5000 ms.
                    getMHandler().postDelayed(getHistoryTimeOut(), 5000)
                    // Builds the read request for location 256 with count 127; the reply handling
                    // is expected to clear the pending timeout.
                    var ctrData = CreateCtrDataHelper.getReadDataByLocNumber(256, 127)
                    // Each field is read from the current device bean again, and each `!!` throws
                    // if no device is selected when the history button is pressed.
                    var iotid = HomeFragment.getInstance().getNowCkDeviceInfoBean()!!.iotId
                    var isaliyun = HomeFragment.getInstance().getNowCkDeviceInfoBean()!!
                        .isaliyundevide
                    var deviceName = HomeFragment.getInstance().getNowCkDeviceInfoBean()!!
                        .deviceName
                    var productKey = HomeFragment.getInstance().getNowCkDeviceInfoBean()!!
                        .productKey
                    DemoApplication.getInstance().StartSendDataByIotIdTimeOut(
                        iotid,
                        ctrData,
                        isaliyun,
                        deviceName,
                        productKey
                    )
                }
            })
        // Eight temperature rows with values 0, 10, ..., 70 fill the grid before any device data
        // arrives, so the grid has cells to show at once.
        for (i in 0..7) {
            temperList.add((i * 10).toString())
        }
        graidTemperAdapter = TemperListAdapter(
            getMContext(),
            temperList,
        )
        val gridViewTemper =
            findViewById<View>(R.id.gridViewTemper) as MyGridView
        gridViewTemper.adapter = graidTemperAdapter
        // Thirty-two cell rows with values 0, 10, ..., 310 fill the battery grid up front, so the
        // adapter sees a fixed list size from the start.
        for (i in 0..31) {
            dcList.add((i * 10).toString())
        }
        graidAdapter = DianChiNumberAdapter(
            getMContext(),
            dcList,
        )
        val gridView = findViewById<View>(R.id.gridView) as MyGridView
        gridView.adapter = graidAdapter
        findViewById<TextView>(R.id.tvZuiGao)!!
            .setOnClickListener(View.OnClickListener { })
        findViewById<TextView>(R.id.tvZuiDi)!!
            .setOnClickListener(View.OnClickListener { })
        findViewById<TextView>(R.id.tvPingJun)!!
            .setOnClickListener(View.OnClickListener { })
        findViewById<TextView>(R.id.tvYaCha)!!.setOnClickListener(View.OnClickListener { })
        findViewById<TextView>(R.id.tvXunHuan)!!
            .setOnClickListener(View.OnClickListener { })
        findViewById<TextView>(R.id.tvGongLv)!!
            .setOnClickListener(View.OnClickListener { })
        findViewById<LinearLayout>(R.id.llOTA)!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    getSecurityCode2(false)
                }
            })
        // A confirm in this dialog calls getSecurityCode2(true), whereas the OTA row and test
        // button call it with false.
        checkBMSOTAWindowHint = AreaAddWindowHint(
            getMContext(),
            R.style.dialog_style, getMContext().getString(R.string.xitong_tishi),
            object : AreaAddWindowHint.PeriodListener {
                override fun refreshListener(str: String?) {
                    getSecurityCode2(true)
                }
            },
            getString(R.string.dangqian_shebei_shengji_wei_wancheng)
        )
        // Confirming the upgrade-failure dialog always closes this screen.
        BMSUpFail = AreaAddWindowHint(
            getMContext(),
            R.style.dialog_style,
            getMContext().getString(R.string.xitong_tishi),
            object : AreaAddWindowHint.PeriodListener {
                override fun refreshListener(str: String?) {
                    finish()
                }
            },
            getString(R.string.shengji_shibai_tuichu_yemian),
            true
        )
        val deviceCodeTv = findViewById<View>(R.id.tvDianChiNumber) as TextView
        deviceCodeTv.setText(getString(R.string.dianchi_bianma) + "--")
        val tvAppVersion = findViewById<View>(R.id.tvAppVersion) as TextView
        tvAppVersion.setText(getString(R.string.ruanjian_banben) + "--")
        findViewById<TextView>(R.id.tvTest)!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    getSecurityCode2(false)
                }
            })
        findViewById<LinearLayout>(R.id.llshuaxin).visibility =
            View.VISIBLE

        findViewById<LinearLayout>(R.id.llshuaxin)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The loading dialog is shown before the manual refresh goes through the
                    // WIFIMainControlActivity instance, which must already have been created.
                    getLoadingDialog().showAndMsg(getString(R.string.shuaxin))
                    WIFIMainControlActivity.Companion.getInstance().shoudongshuaxin()
                }
            })
    }

    companion object {
        /**
         * Holds one activity reference; reading `instance` before it has been assigned throws
         * UninitializedPropertyAccessException.
         */
        lateinit var liveDataActivity: WIFILiveDataActivity
        val instance: WIFILiveDataActivity
            get() = liveDataActivity
    }
}
