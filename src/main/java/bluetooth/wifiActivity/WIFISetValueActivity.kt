/*
 * Shows a five-page settings screen for the device currently picked in HomeFragment. It reads
 * register values from DataAnalysisHelper.deviceStateMap and writes edited values back through
 * DemoApplication's send calls. On the edit pages, each set button carries a hex tag holding the
 * register address. Its click listener scales the entered number, range-checks it with
 * checkSetContent and passes it through checkedPwd to sendDataByValue, which records the pending
 * address and value, arms a timeout and sends a write frame. checkSetTheResult later compares a
 * reply's address range and read-back value with that pending write and clears it. The same
 * Handler runs firmware upgrade: GetOTAAddrThread reports a start address, startSendFile launches
 * SendOTAFileThread, and progress and stop messages drive the loading dialog.
 */
package bluetooth.wifiActivity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import bluetooth.SharedPreferencesUtil
import bluetooth.adapter.MyPagerAdapter
import bluetooth.adapter.SelectTypeAdapter
import bluetooth.circleprogress.utils.MiscUtil
import bluetooth.otaHelp.GetOTAAddrThread
import bluetooth.otaHelp.SendOTAFileThread
import bluetooth.otaHelp.WriterOperation
import bluetooth.view.AddMenuWindowDialog
import bluetooth.view.AreaAddWindowHint
import bluetooth.view.AreaCountDownWindow
import bluetooth.view.AreaSecurityCodeWindow
import bluetooth.view.CheckPwdDialog
import bluetooth.view.CustomSpinner
import bluetooth.view.SendEmailWindowHint
import bluetooth.view.SetingpasswordDailog
import butterknife.BindView
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.aliyun.iot.ilop.demo.page.bean.CheckBLEVersion
import com.inuker.bluetooth.data.CreateCtrDataHelper
import com.inuker.bluetooth.data.DataAnalysisHelper
import com.inuker.bluetooth.data.DeviceWorkInfo
import com.zalleLia.data.WIFIMessageInfo
import java.io.File
import java.io.Serializable
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.Locale
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import alterio.BaseActivity
import alterio.HomeFragment
import alterio.data.DianchileixingEvent
import alterio.data.ResultFirmwareInfo
import alterio.http.HttpHelperByUser
import alterio.myView.AreaDownloadFirmwareWindow
import util.Utils

/**
 * Holds the screen state that several methods share. sendLocation, sendValue and writeReply
 * describe the one write that is waiting for confirmation. iNowSelectPager tracks the visible
 * page. The view1 to view5 fields hold the inflated pages, which every initUI and updatePage
 * method reads.
 */
@SuppressLint("SetTextI18n")
class WIFISetValueActivity:BaseActivity() {
    companion object {
     var mRefreshUIWIFIMain = 1
        var mRefreshUIGetOTAPort = 5
        var mRefreshUIGetOTAIP = 6
        var mRefreshUITCPMessageWrap = 8
        var isAlias:Boolean = false
    }
    val TAG=WIFISetValueActivity::class.java.simpleName
    /**
     * Holds the five inflated page views in adapter order, so a list index equals the ViewPager
     * position. initUI fills this list before MyPagerAdapter is built from it.
     */
    private var pagerList =ArrayList<View>()
    /**
     * Must be in the same order as pagerList and lineList, because onPageSelected picks the tab to
     * highlight by using the page position as an index into this list.
     */
    private var titleList =ArrayList<TextView>()//Tab
    private var lineList =ArrayList<TextView>()//Tab
    /**
     * The selected page index starts at 4, the last page.
     */
    private var iNowSelectPager = 4//当前选中的页面
    /**
     * Subtracted from each absolute register address below to give the index into
     * contentByteArrayByReadSet, the start address of that read block (0x80).
     */
    private val iStartLication = 0x80//视图初始位置


    /**
     * A spinner position in this list is the number the device uses. updatePage5ByData selects
     * position strProtocolType, and checkSetTheResult compares selectedItemPosition with
     * strProtocolType. Reordering these entries would therefore change which protocol each number
     * means.
     */
    private val protocolTypeData = ArrayList<String>() // 设置界面 选择协议方式
    /**
     * Filled in communicationModeProtocolTypeInit. As with protocolTypeData, a position here is
     * compared directly with the device's strCommunicationMode.
     */
    private val communicationModeData = ArrayList<String>() // 设置界面 选择通信方式
    /**
     * Taken from the "devicetype" intent extra in onCreate. Only the value "4g" can make the GPS
     * row on the last page visible.
     */
    private var devicetype = ""
    private lateinit var view1:View
    lateinit var view2: View
    private lateinit var view3:View
    private lateinit var view4:View
    lateinit var view5: View

    private lateinit var selectCommunicationModeAdapter: SelectTypeAdapter // 设置界面 选择通信方式 adapter
    private lateinit var selectProtocolTypeAdapter: SelectTypeAdapter // 设置界面 选择协议方式 adapter
    private var sendEmailWindowHint : SendEmailWindowHint? = null
    private var areaCountDownWindow : AreaCountDownWindow? = null

    var setingpasswordDailog: SetingpasswordDailog? = null
    /**
     * Hint text for every EditText, with a 12 dip size span. onCreate must build it before initUI1
     * to initUI4 run, since they copy it into each hint with SpannedString(ss).
     */
    private lateinit var ss: SpannableString

    lateinit var sharedPreferences: SharedPreferences
    private var isnewactivity = false

    /**
     * Set to true when the read button on the last page sends the 0xD1 request. This class only
     * ever sets it to true.
     */
    var isSetProtocolTypeCommunicationMode = false // 是否设置 通信方式 和 协议类型

    lateinit var areaSecurityCodeWindow: AreaSecurityCodeWindow
    lateinit var areaAddWindowHint2: AreaAddWindowHint
    private var iState: Int = 0
    private var iValue: Int = 0
    //发送的位置和值
    var sendLocation: Int = 0;
    /**
     * Together with sendLocation, this holds the write that is waiting for confirmation.
     * sendDataByValue sets both, and checkSetTheResult resets both to 0. A sendLocation of 0
     * therefore means nothing is pending, and a write to address 0 could never be confirmed.
     */
    var sendValue: Int = 0;

    var a: Int = 0
    var b: Int = 0
    var needOTA = false//是否需要升级
    /**
     * checkSetTheResult acts only while this is true, and sets it back to false once a reply
     * covering sendLocation has been handled.
     */
    var writeReply: Boolean = false;
    /**
     * Created fresh in startOTA when the upgrade is confirmed. The same instance is then passed to
     * both GetOTAAddrThread and SendOTAFileThread.
     */
    private var woperation: WriterOperation? = null //OTA升级工具类
    lateinit var areaDownloadFirmwareWindow: AreaDownloadFirmwareWindow
    private val tag: String = "WIFISetValueActivity"

    @BindView(R.id.ivLeft)
    var ivLeft: ImageView? = null
    @BindView(R.id.center_name)
    var centerName: TextView? = null
    @BindView(R.id.ivRefresh)
    var ivRefresh: ImageView? = null
    @BindView(R.id.rlRefresh)
    var rlRefresh: RelativeLayout? = null
    @BindView(R.id.tv_navi_right)
    var tvNaviRight: TextView? = null
    @BindView(R.id.ll_toolbar_content)
    var llToolbarContent: LinearLayout? = null
    @BindView(R.id.rl_function_back)
    var rlFunctionBack: RelativeLayout? = null
    @BindView(R.id.ll_title_top)
    var llTitleTop: LinearLayout? = null

    @BindView(R.id.btnSetValue)
    var btnSetValue: Button? = null
    @BindView(R.id.etPeriod)
    var etPeriod: EditText? = null

    var lowBatteryLifetime = 0  //低电保护超时时间
    var timeOutTime = 0  //BLT超时时间
    var otaFlag = false
    lateinit var proStatusBean2: DeviceWorkInfo

    //连接设备
    private val mDeviceName: String? = null
    //设备Mac地址
    private val mDeviceAddress: String? = null

    /**
     * Keeps the tab row in step with swipes, so the tab highlight follows the ViewPager whether a
     * page is swiped or chosen by tapping a title.
     */
    private val pageChange: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        // Resets every title and underline to the unselected colours first, then highlights the
        // one at position. This way only one tab is ever highlighted, whatever the previous page
        // was. position must stay below 5, the size of titleList and lineList.
        override fun onPageSelected(position: Int) {
            Log.e("界面切换", " 界面选择：" + position)
            iNowSelectPager = position
            for (view in titleList) {  //遍历title集合，先将所有title字体设为未选中状态
                view.setTextColor(mContext.getResources().getColor(R.color.edit_border_color))
            }
            for (view in lineList) {
                view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_background))
            }
            //然后将选中状体设为选中
            titleList.get(position).setTextColor(mContext.getResources().getColor(R.color.color_white))
            lineList.get(position).setBackgroundColor(mContext.getResources().getColor(R.color.color_white))
        }
    }
    /**
     * Handles the set buttons on the first page. The register address comes from the button's tag,
     * and the value comes from the paired EditText scaled to the device's integer unit. An empty
     * field returns silently. Text that does not parse as a float throws NumberFormatException
     * from toFloat. Float-to-Int conversion truncates toward zero, so "54.67" times 10 becomes
     * 546.
     */
    private val onSetClickListener1 = object : View.OnClickListener{
        override fun onClick(v: View?) {
            // The tag must be a hex string. A tag of "8C", for example, gives 0x8C = 140. A
            // missing tag becomes the text "null" and fails to parse.
            var iLocation: Int = v?.tag.toString().toInt(16)
            when (v?.id) {
                com.inuker.zenithlithium.R.id.tvZongGuoS1 -> {
                    var sValue = findViewById<EditText>(R.id.tvZongGuoE1).text.toString()
                    if (sValue.equals(""))return
                    var iValue: Int

                    // Scaled by 10. For example, "54.6" is sent as 546, which updatePage1ByData
                    // shows again as 546 × 0.1 = 54.60V.
                    iValue = (sValue.toFloat() * 10).toInt()
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                com.inuker.zenithlithium.R.id.tvZongQianS1 -> {
                    var sValue = findViewById<EditText>(R.id.tvZongQianE1).text.toString()
                    if (sValue.equals(""))return
                    var iValue: Int

                    iValue = (sValue.toFloat() * 10).toInt()
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                com.inuker.zenithlithium.R.id.tvDanQianS1 -> {
                    var sValue = findViewById<EditText>(R.id.tvDanQianE1).text.toString()
                    if (sValue.equals(""))return
                    var iValue: Int

                    // Scaled by 1000. For example, "2.8" is sent as 2800, and the page shows it
                    // back as 2800 × 0.001 = 2.80V.
                    iValue = (sValue.toFloat() * 1000).toInt()
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                com.inuker.zenithlithium.R.id.tvDanGuoS1,  -> {
                    var sValue = findViewById<EditText>(R.id.tvDanGuoE1).text.toString()
                    if (sValue.equals(""))return
                    var iValue: Int

                    iValue = (sValue.toFloat() * 1000).toInt()
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                com.inuker.zenithlithium.R.id.tvFangGuoS1 -> {
                    var sValue = findViewById<EditText>(R.id.tvFangGuoE1).text.toString()
                    if (sValue.equals(""))return
                    var iValue: Int

                    // Offset by 3000 before scaling. For example, "100" becomes (100 + 3000) × 10
                    // = 31000, and updatePage1ByData shows abs(31000 × 0.1 − 3000) = 100.0A.
                    // Entries below −3000 turn negative, and checkSetContent rejects them.
                    iValue = ((sValue.toFloat() + 3000) * 10).toInt()
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                com.inuker.zenithlithium.R.id.tvChongGuoS1 -> {
                    var sValue = findViewById<EditText>(R.id.tvChongGuoE1).text.toString()
                    if (sValue.equals(""))return
                    var iValue: Int
                    // Mirrors the case above with the offset reversed. For example, "100" becomes
                    // (3000 − 100) × 10 = 29000, which displays as abs(2900 − 3000) = 100.0A. An
                    // entry of "3500" gives −5000, which checkSetContent rejects.
                    iValue = ((3000 - sValue.toFloat()) * 10).toInt()
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                com.inuker.zenithlithium.R.id.tvYaChaS1 -> {
                    var sValue = findViewById<EditText>(R.id.tvYaChaE1).text.toString()
                    if (sValue.equals(""))return
                    var iValue: Int
                    iValue = (sValue.toFloat() * 1000).toInt()  //电压阀值
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                else -> {
                    // Any other button bound to this listener writes 0 to its tag's address
                    // without reading an EditText.
                    if (checkSetContent(0)) checkedPwd(iLocation, 0, v!!)
                }
            }

        }
    }
    /**
     * Handles the set buttons on the second page. It follows the same tag, empty-field and range
     * rules as the first page's listener. Only the SOC entry gets an extra upper bound check
     * before scaling.
     */
    private val onSetClickListener2 = object : View.OnClickListener{
        override fun onClick(v: View?) {
            var iLocation: Int = v?.tag.toString().toInt(16)
            when (v?.id) {
                com.inuker.zenithlithium.R.id.tvERongS2 -> {
                    var sValue = findViewById<EditText>(R.id.tvERongE2).text.toString()
                    if (sValue.equals(""))return
                    var iValue: Int
                    iValue = (sValue.toFloat() * 10).toInt()  //额定容量系数

                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                com.inuker.zenithlithium.R.id.tvDanJiS2 -> {
                    var sValue = findViewById<EditText>(R.id.tvDanJiE2).text.toString()
                    if (sValue.equals(""))return
                    var iValue: Int
                    iValue = (sValue.toFloat() * 1000).toInt()  //单体最大电压设定

                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                com.inuker.zenithlithium.R.id.tvXiuDengS2 -> {
                    var sValue = findViewById<EditText>(R.id.tvXiuDengE2).text.toString()
                    if (sValue.equals(""))return
                    var iValue: Int
                    // Multiplied by 1, so only truncation applies. For example, "12.9" is sent as
                    // 12, matching the unscaled seconds shown by updatePage2ByData.
                    iValue = (sValue.toFloat() * 1).toInt()  //静置时间 1
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                com.inuker.zenithlithium.R.id.tvJunYaS2 -> {
                    var sValue = findViewById<EditText>(R.id.tvJunYaE2).text.toString()
                    if (sValue.equals(""))return
                    var iValue: Int
                    iValue = (sValue.toFloat() * 1000).toInt() // 均压阀值
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                com.inuker.zenithlithium.R.id.tvSOCS2 -> {
                    var sValue = findViewById<EditText>(R.id.tvSOCE2).text.toString()
                    if (sValue.equals(""))return
                    var iValue: Int
                    // The 0..100 check parses the entry as a float, so a decimal such as 50.5 is
                    // accepted. A negative entry passes and is scaled by 10 like any other, so 80 is
                    // sent as 800.
                    if (sValue.toFloat() > 100) {
                        showToasta(getString(R.string.qing_shuru)+":0~100")
                        return
                    }
                    iValue = ((sValue.toFloat()) * 10).toInt()  //SOC 初始值
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                com.inuker.zenithlithium.R.id.tvJunChaS2 -> {
                    var sValue = findViewById<EditText>(R.id.tvJunChaE2).text.toString()
                    if (sValue.equals(""))return
                    var iValue: Int
                    iValue = (sValue.toFloat() * 1000).toInt()  //均压压差阀值
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                else -> {
                    if (checkSetContent(0)) checkedPwd(iLocation, 0, v!!)
                }
            }

        }
    }

    /**
     * Handles the third page. Every field is sent unscaled and truncated. iValue starts at 0, so
     * the else branch writes 0 to the tag's address.
     */
    private val onSetClickListener3 = object : View.OnClickListener{
        override fun onClick(v: View?) {
            var iLocation: Int = v?.tag.toString().toInt(16)
            var iValue = 0
            when (v?.id) {
                com.inuker.zenithlithium.R.id.tvCaiDanS3 -> {
                    var sValue = findViewById<EditText>(R.id.tvCaiDanE3).text.toString()
                    if (sValue.equals(""))return
                    iValue = (sValue.toFloat() * 1).toInt()
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                com.inuker.zenithlithium.R.id.tvCaiDan1S3 -> {
                    var sValue = findViewById<EditText>(R.id.tvCaiDan1E3).text.toString()
                    if (sValue.equals(""))return
                    iValue = (sValue.toFloat() * 1).toInt()
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                com.inuker.zenithlithium.R.id.tvCaiDan2S3 -> {
                    var sValue = findViewById<EditText>(R.id.tvCaiDan2E3).text.toString()
                    if (sValue.equals(""))return
                    iValue = (sValue.toFloat() * 1).toInt()
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                com.inuker.zenithlithium.R.id.tvCaiDan3S3 -> {
                    var sValue = findViewById<EditText>(R.id.tvCaiDan3E3).text.toString()
                    if (sValue.equals(""))return
                    iValue = (sValue.toFloat() * 1).toInt()
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                com.inuker.zenithlithium.R.id.tvCaiWen1S3 -> {
                    var sValue = findViewById<EditText>(R.id.tvCaiWen1E3).text.toString()
                    if (sValue.equals(""))return
                    iValue = (sValue.toFloat() * 1).toInt()
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                com.inuker.zenithlithium.R.id.tvCaiWen2S3 -> {
                    var sValue = findViewById<EditText>(R.id.tvCaiWen2E3).text.toString()
                    if (sValue.equals(""))return
                    iValue = (sValue.toFloat() * 1).toInt()
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                com.inuker.zenithlithium.R.id.tvCaiWen3S3 -> {
                    var sValue = findViewById<EditText>(R.id.tvCaiWen3E3).text.toString()
                    if (sValue.equals(""))return
                    iValue = (sValue.toFloat() * 1).toInt()
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }

                else -> {
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
            }

        }
    }
    /**
     * Handles the fourth page. Temperatures are sent with an offset of 40. For example, "25" is
     * sent as 65 and "-40" as 0. An entry of "-41" gives −1, which checkSetContent rejects.
     * Because of truncation, "-40.5" gives −0.5, which becomes 0 and is accepted.
     */
    private val onSetClickListener4 = object : View.OnClickListener{
        override fun onClick(v: View?) {
            var iLocation: Int = v?.tag.toString().toInt(16)
            var iValue = 0
            when (v?.id) {
                com.inuker.zenithlithium.R.id.tvChongGaoS4 -> {
                    var sValue = findViewById<EditText>(R.id.tvChongGaoE4).text.toString()
                    if (sValue.equals(""))return
                    iValue = (sValue.toFloat() + 40).toInt()
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                com.inuker.zenithlithium.R.id.tvChongDiS4 -> {
                    var sValue = findViewById<EditText>(R.id.tvChongDiE4).text.toString()
                    if (sValue.equals(""))return
                    iValue = (sValue.toFloat() + 40).toInt()
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                com.inuker.zenithlithium.R.id.tvFangGaoS4 -> {
                    var sValue = findViewById<EditText>(R.id.tvFangGaoE4).text.toString()
                    if (sValue.equals(""))return
                    iValue = (sValue.toFloat() + 40).toInt()
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                com.inuker.zenithlithium.R.id.tvFangDiS4 -> {
                    var sValue = findViewById<EditText>(R.id.tvFangDiE4).text.toString()
                    if (sValue.equals(""))return
                    iValue = (sValue.toFloat() + 40).toInt()
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                com.inuker.zenithlithium.R.id.tvWenChaS4 -> {
                    var sValue = findViewById<EditText>(R.id.tvWenChaE4).text.toString()
                    if (sValue.equals(""))return
                    // This field alone is sent without the 40 offset. It matches
                    // updatePage4ByData, which shows the raw value for this field without
                    // subtracting 40.
                    iValue = (sValue.toFloat()).toInt()
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                com.inuker.zenithlithium.R.id.tvGongWenS4 -> {
                    var sValue = findViewById<EditText>(R.id.tvGongWenE4).text.toString()
                    if (sValue.equals(""))return
                    iValue = (sValue.toFloat() + 40).toInt()
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                com.inuker.zenithlithium.R.id.btjiarekaiqiwendu -> {
                    var sValue = findViewById<EditText>(R.id.edjiarekaiqiwendu).text.toString()
                    if (sValue.equals(""))return
                    iValue = (sValue.toFloat() + 40).toInt()
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                com.inuker.zenithlithium.R.id.btjiareguanbiwendu -> {
                    var sValue = findViewById<EditText>(R.id.edjiareguanbiwendu).text.toString()
                    if (sValue.equals(""))return
                    iValue = (sValue.toFloat() + 40).toInt()
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }


                else -> {
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
            }

        }
    }

    /**
     * Registered in bindReceiver and unregistered in onDestroy. It is created at construction, so
     * it exists before onCreate runs.
     */
    private var broadcastReceiver: BroadcastReceiver = WIFISetValueActivityBroadcastReceiver(this)
    /**
     * Counts the requests D7Runnable has sent. This class never resets it, so once it reaches 3
     * the runnable stops reposting itself.
     */
    var d7SendSum = 0


    //定时获取D1 D2
    var d1D2Runnable: Runnable = WIFISetValueD1D2Runnable()

    /**
     * Non-null only while an upgrade is starting or running. The iUpdateStop branch of handler
     * sets this and sendOTAAddrThread back to null, and onDestroy stops any thread still held.
     */
    var getOTAAddrThread: GetOTAAddrThread?  = null
    var sendOTAAddrThread: SendOTAFileThread?  = null
    /**
     * Set true when startSendFile launches the file sender, and false again in the iUpdateStop
     * branch of handler.
     */
    var isSendOTAFile = false
    //OTA 升级相关
    val iUpdateLog = 0x6f
    /**
     * These are the msg.what codes that handler's dispatchMessage tests. The OTA threads receive
     * handler and post their progress, stop, log and start-address messages with these codes.
     */
    val iUpdateStop = 0xde
    val iRecvLog = 0x14d
    val iSendFile = 0x1bc




    /**
     * The OTA threads hold this Handler and post to it. Because the Handler is created with no
     * Looper argument on the activity's thread, its branches run there and can touch the dialogs
     * directly.
     */
    val handler: Handler = object : Handler() {
        override fun dispatchMessage(msg: Message) {
            super.dispatchMessage(msg)
            // msg.obj carries a progress figure, which is shown with a percent sign appended.
            if (msg.what == iUpdateLog) {
                var sMsgData = msg.obj.toString()
                getLoadingDialog().showAndMsg(sMsgData+"%")

            } else if (msg.what == iUpdateStop) {
                // Ends an upgrade. It marks WIFIMainControlActivity as OTA-ing and drops both
                // thread references, so a later startOTA starts from nothing. It then posts
                // OTASucceedRunnable to run after a 5-second delay.
                WIFIMainControlActivity.getInstance().isOTAing =  true
                isSendOTAFile = false
                getOTAAddrThread = null
                sendOTAAddrThread = null
                Log.e("TAG", "dispatchMessage: 222"+msg.obj.toString() )

                OTASucceedHandler.postDelayed(OTASucceedRunnable,5000)


            } else if (msg.what == iRecvLog) {
                var sMsgData = msg.obj.toString()
                Log.e("TAG", "dispatchMessage: 333"+sMsgData )
                getLoadingDialog().showAndMsg(sMsgData)

            } else if (msg.what == iSendFile) { //发送OK 开始发送数据
                // msg.obj holds the start address as decimal text. It is parsed and handed to
                // startSendFile, which begins the second OTA stage.
                var iStartAddress = msg.obj.toString().toInt() //发送起始地址
                startSendFile(iStartAddress)


            }

        }
    }


    /**
     * A separate Handler, used only for the delayed OTASucceedRunnable, so onDestroy can cancel
     * that callback by itself.
     */
    var OTASucceedHandler =  Handler()
    var OTASucceedRunnable: Runnable = WIFISetValueOtaSucceedRunnable(this)
    private var historyTimeOut: Runnable = HistoryTimeOutTask(this)//连接历史记录超时
    private var D7D8Runnable: Runnable = WIFISetValueD7D8Runnable()

    /**
     * A timeout for pending requests. It is posted for 20 s after the 0xD1 read and for 25 s after
     * each write. checkSetTheResult and onDestroy remove it.
     */
    var setOutTimeRunnable: Runnable = SetOutTimeRunnable(this)
    //定时获取D7
    private var D7Runnable: Runnable = object :Runnable{
        // Each run sends a one-unit read starting at 0xD7, then reposts itself one second later
        // while d7SendSum is below 3. Starting from 0, it therefore sends three requests, one
        // second apart.
        override fun run() {
            if (d7SendSum<3) {
                DataAnalysisHelper.isD7 = true
                //locNumber 读取的起始位置 recordsNumber 读取长度(字节)
                var sSendData: String =
                    CreateCtrDataHelper.getReadDataByLocNumber(0xd7, 0x01)
                Log.e("SetValieActivity", "run: 查询强启:"+sSendData)
                DemoApplication.getInstance().StartSendDataByIotIdTimeOut(
                        HomeFragment.instance!!.nowCkDeviceInfoBean!!.iotId, sSendData,
                        HomeFragment.instance!!.nowCkDeviceInfoBean!!.isaliyundevide,HomeFragment.instance!!.nowCkDeviceInfoBean!!.deviceName,HomeFragment.instance!!.nowCkDeviceInfoBean!!.productKey)
                handler.postDelayed(this, 1000)
                d7SendSum++
            }
        }
    }

    private var D8Runnable: Runnable = WIFISetValueD8Runnable()

    /**
     * Pairs with sendDataByValue. That method pauses the main activity's periodic sending with
     * startSendTimer(false), and this runnable passes true. checkSetTheResult and onDestroy remove
     * it from handler.
     */
    var timeRunnable: Runnable = object : Runnable {
        override fun run() {
            // Runs its work on the UI thread, since this runnable may be posted from a
            // background thread.
            this@WIFISetValueActivity.runOnUiThread { WIFIMainControlActivity.instance.startSendTimer(true) }
        }
    }


    /**
     * The steps must run in this order. The hint span is built before initUI1 to initUI4 copy it.
     * initUI inflates view1 to view5 before every other init and update call uses them. The
     * updatePage methods read the current device's entry in deviceStateMap, so that entry must
     * already exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_value)

        // Needed for the two @Subscribe methods below. onDestroy unregisters it.
        EventBus.getDefault().register(this)

        sharedPreferences = getSharedPreferences("XlinkOfficiaDemo" , Context.MODE_PRIVATE)

        // The span sets the hint size to 12 in dip units, because the second argument is true. It
        // covers the whole hint string.
        val ss = AbsoluteSizeSpan(12, true)
        val dipSize = getString(R.string.qing_shuru)
        this.ss = SpannableString(dipSize)
        this.ss.setSpan(ss, 0, this.ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        areaCountDownWindow = AreaCountDownWindow(this, R.style.dialog_style, 0)

        // The "devicetype" extra is required. Without it, the !! throws and the screen never
        // opens.
        devicetype = intent.getStringExtra("devicetype")!!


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
        // Attaches the spinner adapters. This runs after updatePage5ByData has already called
        // setSelection on both spinners.
        communicationModeProtocolTypeInit()

        bindReceiver()

        // Requests two units starting at register 0xD1 as soon as the screen opens. tvRedType
        // sends the same read later on demand.
        val readDataContent = CreateCtrDataHelper.getReadDataByLocNumber(0xD1 , 2)
        DemoApplication.getInstance().StartSendDataByIotIdTimeOut(HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId , readDataContent,  HomeFragment.getInstance().nowCkDeviceInfoBean!!.isaliyundevide, HomeFragment.getInstance().nowCkDeviceInfoBean!!.deviceName, HomeFragment.getInstance().nowCkDeviceInfoBean!!.productKey)

        //查VAT
        DemoApplication.getInstance().checkVat(HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId , "AT+VER=?"  ,HomeFragment.getInstance().nowCkDeviceInfoBean!!.isaliyundevide)
    }
    /**
     * Listens for the reply and status actions that the receiver handles. Broadcasts with other
     * actions never reach broadcastReceiver.
     */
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

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        getMContext().registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED)

    }
    /**
     * Collects five titles and five underlines and inflates the five pages, all in the same order.
     * It then wires the pager so that titles, lines and pages all share one index.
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


        val viewPager=findViewById<ViewPager>(R.id.viewPager)
        // The pager shows pagerList in list order. It opens on iNowSelectPager, which is 4, the
        // last page.
        viewPager.adapter = MyPagerAdapter(pagerList)
        viewPager.setOnPageChangeListener(pageChange)
        viewPager.currentItem = iNowSelectPager


        for(title in titleList){
            // Each title's tag is parsed as a decimal page index. Layout tags "0" to "4" map to
            // the five pages, and a missing or non-numeric tag throws.
            title.setOnClickListener {

                var iSelectPager = Integer.parseInt(it.tag.toString())
                viewPager.currentItem = iSelectPager

            }
        }

    }

    /**
     * Binds the first page's seven set buttons to onSetClickListener1 and gives their EditTexts
     * the shared hint. The listener reads the EditText ids itself.
     */
    private fun initUI1() {
        view1.findViewById<TextView>(R.id.tvDanGuoS1).setOnClickListener(onSetClickListener1)
        view1.findViewById<TextView>(R.id.tvDanQianS1).setOnClickListener(onSetClickListener1)
        view1.findViewById<TextView>(R.id.tvZongGuoS1).setOnClickListener(onSetClickListener1)
        view1.findViewById<TextView>(R.id.tvZongQianS1).setOnClickListener(onSetClickListener1)
        view1.findViewById<TextView>(R.id.tvYaChaS1).setOnClickListener(onSetClickListener1)
        view1.findViewById<TextView>(R.id.tvChongGuoS1).setOnClickListener(onSetClickListener1)
        view1.findViewById<TextView>(R.id.tvFangGuoS1).setOnClickListener(onSetClickListener1)

        view1.findViewById<EditText>(R.id.tvDanGuoE1).hint = SpannedString(ss)
        view1.findViewById<EditText>(R.id.tvDanQianE1).hint = SpannedString(ss)
        view1.findViewById<EditText>(R.id.tvZongGuoE1).hint = SpannedString(ss)
        view1.findViewById<EditText>(R.id.tvZongQianE1).hint = SpannedString(ss)
        view1.findViewById<EditText>(R.id.tvYaChaE1).hint = SpannedString(ss)
        view1.findViewById<EditText>(R.id.tvChongGuoE1).hint = SpannedString(ss)
        view1.findViewById<EditText>(R.id.tvFangGuoE1).hint = SpannedString(ss)


    }

    /**
     * Binds the second page. Its battery type row opens a picker through
     * WifiBatteryTypeClickListener. The six set buttons share onSetClickListener2.
     */
    private fun initUI2() {

        // WifiBatteryTypeClickListener receives this activity. deviceSelectMenu is internal, so it
        // can be reached from that listener.
        view2.findViewById<TextView>(R.id.tvSelectDianChi).setOnClickListener(WifiBatteryTypeClickListener(this))
        view2.findViewById<TextView>(R.id.tvERongS2).setOnClickListener(onSetClickListener2)
        view2.findViewById<TextView>(R.id.tvDanJiS2).setOnClickListener(onSetClickListener2)
        view2.findViewById<TextView>(R.id.tvXiuDengS2).setOnClickListener(onSetClickListener2)
        view2.findViewById<TextView>(R.id.tvSOCS2).setOnClickListener(onSetClickListener2)
        view2.findViewById<TextView>(R.id.tvJunYaS2).setOnClickListener(onSetClickListener2)
        view2.findViewById<TextView>(R.id.tvJunChaS2).setOnClickListener(onSetClickListener2)

        view2.findViewById<EditText>(R.id.tvERongE2).hint = SpannedString(ss)
        view2.findViewById<EditText>(R.id.tvDanJiE2).hint = SpannedString(ss)
        view2.findViewById<EditText>(R.id.tvXiuDengE2).hint = SpannedString(ss)
        view2.findViewById<EditText>(R.id.tvSOCE2).hint = SpannedString(ss)
        view2.findViewById<EditText>(R.id.tvJunYaE2).hint = SpannedString(ss)
        view2.findViewById<EditText>(R.id.tvJunChaE2).hint = SpannedString(ss)
    }

    /**
     * Binds the third page's seven unscaled fields to onSetClickListener3 and gives each its hint.
     */
    private fun initUI3() {
        view3.findViewById<TextView>(R.id.tvCaiDanS3).setOnClickListener(onSetClickListener3)

        view3.findViewById<TextView>(R.id.tvCaiDan1S3).setOnClickListener(onSetClickListener3)
        view3.findViewById<TextView>(R.id.tvCaiDan2S3).setOnClickListener(onSetClickListener3)
        view3.findViewById<TextView>(R.id.tvCaiDan3S3).setOnClickListener(onSetClickListener3)
        view3.findViewById<TextView>(R.id.tvCaiWen1S3).setOnClickListener(onSetClickListener3)
        view3.findViewById<TextView>(R.id.tvCaiWen2S3).setOnClickListener(onSetClickListener3)
        view3.findViewById<TextView>(R.id.tvCaiWen3S3).setOnClickListener(onSetClickListener3)
        view3.findViewById<EditText>(R.id.tvCaiDanE3).hint = SpannedString(ss)
        view3.findViewById<EditText>(R.id.tvCaiDan1E3).hint = SpannedString(ss)
        view3.findViewById<EditText>(R.id.tvCaiDan2E3).hint = SpannedString(ss)
        view3.findViewById<EditText>(R.id.tvCaiDan3E3).hint = SpannedString(ss)
        view3.findViewById<EditText>(R.id.tvCaiWen1E3).hint = SpannedString(ss)
        view3.findViewById<EditText>(R.id.tvCaiWen2E3).hint = SpannedString(ss)
        view3.findViewById<EditText>(R.id.tvCaiWen3E3).hint = SpannedString(ss)

    }


    /**
     * Binds the fourth page's eight temperature-style buttons to onSetClickListener4 and gives
     * each EditText its hint.
     */
    private fun initUI4() {
        view4.findViewById<TextView>(R.id.tvChongGaoS4).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.tvChongDiS4).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.tvFangGaoS4).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.tvFangDiS4).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.tvWenChaS4).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.tvGongWenS4).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.btjiarekaiqiwendu).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.btjiareguanbiwendu).setOnClickListener(onSetClickListener4)

        view4.findViewById<EditText>(R.id.tvChongGaoE4).hint = SpannedString(ss)
        view4.findViewById<EditText>(R.id.tvChongDiE4).hint = SpannedString(ss)
        view4.findViewById<EditText>(R.id.tvFangGaoE4).hint = SpannedString(ss)
        view4.findViewById<EditText>(R.id.tvFangDiE4).hint = SpannedString(ss)
        view4.findViewById<EditText>(R.id.tvWenChaE4).hint = SpannedString(ss)
        view4.findViewById<EditText>(R.id.tvGongWenE4).hint = SpannedString(ss)
        view4.findViewById<EditText>(R.id.edjiarekaiqiwendu).hint = SpannedString(ss)
        view4.findViewById<EditText>(R.id.edjiareguanbiwendu).hint = SpannedString(ss)
    }


    // Asks for the settings password before the change identified by tag is applied
    private fun showsettingpassword(tag: Int) {
        val dailog = SetingpasswordDailog(mContext, R.style.dialog_style)
        dailog.setOldPwd("373312")
        // The tag is passed to SettingPasswordClickListener, which decides what happens after the
        // password is entered. In this class it is called only with 1, from the upgrade entry.
        dailog.setOnClickListener(SettingPasswordClickListener(tag))
        dailog.show()
    }

    /**
     * One listener instance serves both llChongQi and llGuiLing on the last page, so it must tell
     * the two apart by the clicked view.
     */
    private val onSetClickListener5 = WifiRestartClearClickListener(this)

    /**
     * Wires the last page's actions. These include restart, upgrade, the switches, password
     * change, version and OTA, renaming, history, GPS, the upgrade-prompt switch, the remote mode
     * picker and the balance board switch.
     */
    private fun initUI5() {


        //重启
        view5.findViewById<LinearLayout>(R.id.llChongQi).setOnClickListener(onSetClickListener5)
//升级
        view5.findViewById<TextView>(R.id.tvUpgrade).setOnClickListener {
            showsettingpassword(1)
        }
        // The switch listeners get this activity. updatePage5ByData stores each switch's on/off
        // state in the view's tag, alongside its icon.
        view5.findViewById<ImageView>(R.id.imgChongSwitch).setOnClickListener(WifiChargeMosSwitchListener(this))
        view5.findViewById<ImageView>(R.id.imgFangSwitch).setOnClickListener(WifiDischargeMosSwitchListener(this))
//恢复默认

                view5.findViewById<LinearLayout>(R.id.llHuiFu).setOnClickListener {
                    // llHuiFu only shows the placeholder hint from noSuchFunction. Nothing is sent
                    // to the device.
                    noSuchFunction()


                }

                view5.findViewById<LinearLayout>(R.id.llGuiLing).setOnClickListener(onSetClickListener5)
//密码
        view5.findViewById<LinearLayout>(R.id.llMiMa).setOnClickListener {
val intent = Intent(getMContext(), WIFISetPwdActivity::class.java)
            startActivity(intent)
        }
        // WifiStartOTAClickListener gets this activity. startOTA, getSecurityCode and
        // sureUpgradeByNow are the entry points it can call.
        view5.findViewById<RelativeLayout>(R.id.rlVersions).setOnClickListener(WifiStartOTAClickListener(this))


        //设备名称

        val etChangeName = view5.findViewById<EditText>(R.id.etChangeName)
        // The name box starts with the current device's nickName. nowCkDeviceInfoBean must already
        // be set, or the !! throws.
        val nowCkDeviceInfoBeannowCkDeviceInfoBean = HomeFragment.instance.nowCkDeviceInfoBean
        etChangeName.setText(nowCkDeviceInfoBeannowCkDeviceInfoBean!!.nickName)
        view5.findViewById<TextView>(R.id.tvChangeName).setOnClickListener {
            //固件版本号判断，对应解析
            val NAME = view5.findViewById<EditText>(R.id.etChangeName).getText().toString()
            val trim = NAME.trim()
            // An empty or all-space name is rejected first. After that, a name is rejected when
            // Utils.stringToByte gives more than 19. Only names that pass both checks show the
            // waiting dialog and are sent.
            if (trim == "") {
                showToasta(getString(R.string.mingcheng_buneng_weikong))
            } else if (Utils.stringToByte(trim) > 19) {
                showToasta(getString(R.string.mingcheng_guochang))
            } else {
                getLoadingDialog().showAndMsg(getString(R.string.qing_shaohou))
                // The firmware code sits at index 10 onward of versions (the advertising of the pack
                // picked over Bluetooth); with none known it reads as 0, a firmware of the last case.
                val versions: String = (DemoApplication.getInstance().nowSelectDevice?.versions ?: "").padEnd(14, '0')
                var si: String
                // First checks four hex characters at positions 10 to 13. For example, a versions
                // value with "0203" there parses to 515, and the name is sent as typed.
                si = versions.substring(10, 14)
                if (si.toInt(16) == 515) {
                    DemoApplication.getInstance().StartSendDataByIotIdTimeOut(
                        HomeFragment.instance.nowCkDeviceInfoBean!!.iotId,
                        trim,
                        HomeFragment.instance.nowCkDeviceInfoBean!!.isaliyundevide,
                        HomeFragment.instance.nowCkDeviceInfoBean!!.deviceName,
                        HomeFragment.instance.nowCkDeviceInfoBean!!.productKey
                    )
                } else {
                    // When the four-character check fails, the two characters at positions 10 and
                    // 11 are tried against 3, 4, 5, 8 and 13, in that order. Each match sends the
                    // name unchanged. Non-hex characters at these positions make toInt(16) throw.
                    si = versions.substring(10, 12)
                    if (si.toInt(16) == 3) {
                        DemoApplication.getInstance().StartSendDataByIotIdTimeOut(
                            HomeFragment.instance.nowCkDeviceInfoBean!!.iotId,
                            trim,
                            HomeFragment.instance.nowCkDeviceInfoBean!!.isaliyundevide,
                            HomeFragment.instance.nowCkDeviceInfoBean!!.deviceName,
                            HomeFragment.instance.nowCkDeviceInfoBean!!.productKey
                        )
                    } else {
                        si = versions.substring(10, 12)
                        if (si.toInt(16) == 4) {
                            DemoApplication.getInstance().StartSendDataByIotIdTimeOut(
                                HomeFragment.instance.nowCkDeviceInfoBean!!.iotId,
                                trim,
                                HomeFragment.instance.nowCkDeviceInfoBean!!.isaliyundevide,
                                HomeFragment.instance.nowCkDeviceInfoBean!!.deviceName,
                                HomeFragment.instance.nowCkDeviceInfoBean!!.productKey
                            )
                        } else {
                            si = versions.substring(10, 12)
                            if (si.toInt(16) == 5) {
                                DemoApplication.getInstance().StartSendDataByIotIdTimeOut(
                                    HomeFragment.instance.nowCkDeviceInfoBean!!.iotId,
                                    trim,
                                    HomeFragment.instance.nowCkDeviceInfoBean!!.isaliyundevide,
                                    HomeFragment.instance.nowCkDeviceInfoBean!!.deviceName,
                                    HomeFragment.instance.nowCkDeviceInfoBean!!.productKey
                                )
                            } else {
                                si = versions.substring(10, 12)
                                if (si.toInt(16) == 8) {
                                    DemoApplication.getInstance().StartSendDataByIotIdTimeOut(
                                        HomeFragment.instance.nowCkDeviceInfoBean!!.iotId,
                                        trim,
                                        HomeFragment.instance.nowCkDeviceInfoBean!!.isaliyundevide,
                                        HomeFragment.instance.nowCkDeviceInfoBean!!.deviceName,
                                        HomeFragment.instance.nowCkDeviceInfoBean!!.productKey
                                    )
                                } else {
                                    si = versions.substring(10, 12)
                                    // 13 is the two-character hex "0D". Any value not matched by
                                    // this chain gets the "DL-" prefix, so a name of "Pack1" would
                                    // be sent as "DL-Pack1".
                                    if (si.toInt(16) == 13) {
                                        DemoApplication.getInstance().StartSendDataByIotIdTimeOut(
                                            HomeFragment.instance.nowCkDeviceInfoBean!!.iotId,
                                            trim,
                                            HomeFragment.instance.nowCkDeviceInfoBean!!.isaliyundevide,
                                            HomeFragment.instance.nowCkDeviceInfoBean!!.deviceName,
                                            HomeFragment.instance.nowCkDeviceInfoBean!!.productKey
                                        )
                                    } else {
                                        // 其他固件版本的设备名称需带 "DL-" 前缀
                                        DemoApplication.getInstance().StartSendDataByIotIdTimeOut(
                                            HomeFragment.instance.nowCkDeviceInfoBean!!.iotId,
                                            "DL-$trim",
                                            HomeFragment.instance.nowCkDeviceInfoBean!!.isaliyundevide,
                                            HomeFragment.instance.nowCkDeviceInfoBean!!.deviceName,
                                            HomeFragment.instance.nowCkDeviceInfoBean!!.productKey
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        //历史报警
        view5.findViewById<TextView>(R.id.tvHistory).setOnClickListener {
                // Passes alarmInfoList from the WIFILiveDataActivity instance as a Serializable
                // extra. That instance must exist when the history row is tapped.
                startActivity(
                    Intent(
                        getMContext(),
                        WIFIHistoryActivity::class.java
                    ).putExtra("alarmInfoList", WIFILiveDataActivity.getInstance().alarmInfoList as Serializable))
        }
        //打开加热
        view5.findViewById<ImageView>(R.id.imgJiaReSwitch).setOnClickListener(WifiHeatingSwitchListener(this))
        // WifiForceStartClickListener gets this activity. Its write is confirmed through the
        // BROADCAST_WRITE_FORCESTART branch of checkSetTheResult.
        view5.findViewById<TextView>(R.id.tvQiangQi).setOnClickListener(WifiForceStartClickListener(this))
        // The GPS row is shown only for a "4g" device whose state entry has a non-empty SNCode.
        // Every other case hides it.
        if (devicetype == "4g") {
            if (DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.SNCode.length==0){
                view5.findViewById<RelativeLayout>(R.id.rygps).visibility = View.GONE
            } else {
                view5.findViewById<RelativeLayout>(R.id.rygps).visibility = View.VISIBLE
            }
        } else{
            view5.findViewById<RelativeLayout>(R.id.rygps).visibility = View.GONE
        }

        view5.findViewById<TextView>(R.id.tvGPS).setOnClickListener {
            // The SNCode, not the iotId, is put into the "iotid" extra for the map screen.
            var snCode = DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.SNCode
            val intent = Intent(getMContext(), BaiDuMapActivity::class.java)
            intent.putExtra("iotid",snCode)
            startActivity(intent)
        }
        //升级开关
        view5.findViewById<ImageView>(R.id.imgupdateSwitchwifi).setOnClickListener {
            // Flips the "isupdate" preference and its icon together. updatePage5ByData reads the
            // same key, so the icon stays correct when the page is refreshed.
            if(SharedPreferencesUtil.queryBooleanValue(sharedPreferences,"isupdate")){
                SharedPreferencesUtil.keepShared(sharedPreferences, "isupdate", false)
                //是打开状态  点击改成关闭状态
                view5.findViewById<ImageView>(R.id.imgupdateSwitchwifi).setImageResource(R.drawable.img_switch_close)
            }else{
                SharedPreferencesUtil.keepShared(sharedPreferences, "isupdate", true)
                view5.findViewById<ImageView>(R.id.imgupdateSwitchwifi).setImageResource(R.drawable.img_switch_open)
            }
        }


        // WifiRemoteModeClickListener gets this activity. deviceSelectMenuyaoshi is the internal
        // picker it can open.
        view5.findViewById<TextView>(R.id.tvyaochistatuset2).setOnClickListener(WifiRemoteModeClickListener(this))
        //启用开关
        view5.findViewById<ImageView>(R.id.tvqiyongkaiguanstatu2).setOnClickListener(WifiBalanceBoardSwitchListener(this))
    }


    /**
     * Delivered on the main thread, as ThreadMode.MAIN requires. It switches the pager to position
     * 1, the second page, where the battery type value is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gettypeEventMessage(messageWrap: DianchileixingEvent) {
        val viewPager=findViewById<ViewPager>(R.id.viewPager)
        viewPager.currentItem=1
    }


    /**
     * Offers five remote mode choices. The index of the chosen item maps to a one-byte code
     * written to register 0xE5.
     */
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
                // Index to code: 0 → 0x55, 1 → 0xA5, 2 → 0x5A, 3 → 0xAA, 4 → 0xA6. Any other index
                // keeps the default 0x55. updatePage5ByData maps the device's yaochiluoji text
                // "0055", "00A5", "005A", "00AA" and "00A6" back to the same labels in the same
                // order.
                var data = 0x55
                when (number) {
                    0 -> data = 0x55
                    1 -> data = 0xA5
                    2 -> data = 0x5A
                    3 -> data = 0xAA
                    4 -> data = 0xA6
                }
                // Goes through checkedPwd like every other write, so the password rule and the
                // pending-write tracking apply here too.
                checkedPwd(0xE5, data, view)
            }
        })
        addMenuWindowDialog.show()
    }


    /**
     * Fills both spinners, styles their borders on open and close, and wires the read and set
     * buttons. It also registers a resume hook that closes any open drop-down.
     */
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
        // Both SelectTypeAdapter instances receive the backing lists directly. Items added to the
        // lists after this point would still be in the same position order.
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
        // Positions: RS485 is 0 and CAN is 1. These are compared directly with
        // strCommunicationMode.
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
            // Sends the two-unit read at 0xd1, shows the loading dialog and arms
            // setOutTimeRunnable for 20 s. It also raises isSetProtocolTypeCommunicationMode so
            // that a reply can be tied to this request.
            override fun onClick(view: View) {
                DemoApplication.getInstance().StartSendDataByIotIdTimeOut(
                    HomeFragment.Companion.instance.nowCkDeviceInfoBean!!.iotId,
                    CreateCtrDataHelper.getReadDataByLocNumber(0xd1, 2),
                    HomeFragment.Companion.instance.nowCkDeviceInfoBean!!.isaliyundevide,
                    HomeFragment.Companion.instance.nowCkDeviceInfoBean!!.deviceName,
                    HomeFragment.Companion.instance.nowCkDeviceInfoBean!!.productKey
                )
                loadingDialog.show()
                handler.postDelayed(setOutTimeRunnable, 20000L)
                isSetProtocolTypeCommunicationMode = true
            }
        })
        // 监听 设置 通信协议类型
        view5.findViewById<TextView>(R.id.tvSetType)
            .setOnClickListener(WIFISetValueActivityCommunicationModeClickListener(this))
        // On each resume of WIFIMainControlActivity, both spinners' drop-downs are closed through
        // hideSpinnerDropDown, so a drop-down left open does not stay open on return.
        WIFIMainControlActivity.instance.OnResumeListener(object : WIFIMainControlActivity.OnLifeCycleListener{
            override fun OnResumeListener() {
                hideSpinnerDropDown(view5.findViewById<CustomSpinner>(R.id.spiProtocolType))
                hideSpinnerDropDown(view5.findViewById<CustomSpinner>(R.id.spiCommunicationMode))
            }

        })

    }

    /**
     * Shows an informational hint dialog with a system title. The listener is a fresh
     * WIFISetValueActivityAreaAddWindowHintListener.
     */
    private fun noSuchFunction() {
        val areaAddWindowHint = AreaAddWindowHint(getMContext(),
            R.style.dialog_style, getString(R.string.xitong_tishi),
            WIFISetValueActivityAreaAddWindowHintListener(),
            getString(R.string.ci_gongneng_zhanwei_kaifang)
            , true)
        areaAddWindowHint.show()
    }

    /**
     * Shows a hint dialog with an empty title. The tip is the message, while data and outTime are
     * handed to SetDataWindowPeriodListener, which acts when the dialog is confirmed.
     */
    internal fun setDataWindow(data: String, tip: String, outTime: Boolean) {
        val areaAddWindowHint = AreaAddWindowHint(
            getMContext(),
            R.style.dialog_style, "",
            SetDataWindowPeriodListener(this, data, outTime), tip
        )
        areaAddWindowHint.show()
    }

    /**
     * Asks for confirmation first. Only after the user confirms does it create woperation and
     * start GetOTAAddrThread with the length of the "2118.bin" asset.
     */
    internal fun startOTA() {
        val areaAddWindowHint = AreaAddWindowHint(getMContext(),
                R.style.dialog_style, getString(R.string.ota_shengji),
                object : AreaAddWindowHint.PeriodListener {
                    override fun refreshListener(string: String) {
                        woperation = WriterOperation()
                        MiscUtil.getFileArrayFromAssetsByFileName("2118.bin", getMContext())
                        // 发送获取OTA升级存储地址线程
                        getOTAAddrThread = GetOTAAddrThread(handler, woperation, HomeFragment.instance.nowCkDeviceInfoBean!!.iotId,
                                MiscUtil.getFileLength("2118.bin", getMContext()))
                        // The thread reports back through handler. Its iSendFile message carries
                        // the start address that startSendFile needs.
                        if (getOTAAddrThread != null) getOTAAddrThread!!.start()
                    }
                }, getString(R.string.queding_shengji_gujian)
        )
        areaAddWindowHint.show()
    }

    /**
     * Accepts values from 0 to 65535, the range of an unsigned 16-bit value. For example, 65536 or
     * −1 shows an invalid-setting toast and returns false, so checkedPwd is never reached.
     */
    private fun checkSetContent(content: Int): Boolean {
       return if(content <=65535&&content>=0){
            true
        }else{
           showToasta(getString(R.string.shezhi_wuxiao))
            false
        }
    }


    // Refreshes the readings on the first page from the current device's state;
    // a raw value of 0xFFFF means "no value" and is shown as "--".
    fun updatePage1ByData() {

        // The registers are read at (address − 0x80). For example, address 140 is index 12, and a
        // raw 3650 there shows as 3.65V.
        val tvDanGuoV1 = view1.findViewById<TextView>(R.id.tvDanGuoV1)
        tvDanGuoV1.text = String.format(
            Locale.ENGLISH,
            "%.2f",
            DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[140 - iStartLication].toFloat() * 0.001f
        ) + "V"
        val tvDanQianV1 = view1.findViewById<TextView>(R.id.tvDanQianV1)
        tvDanQianV1.text = String.format(
            Locale.ENGLISH,
            "%.2f",
            DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[142 - iStartLication].toFloat() * 0.001f
        ) + "V"
        // From here on, each value is first compared with 0xFFFF, and the view shows "--" on a
        // match. The two values above have no such check.
        val contentByteArrayByReadSet =
            DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet
        val contentByteArrayByReadSet1 = 144 - iStartLication
        if (contentByteArrayByReadSet[contentByteArrayByReadSet1] as Int? != 0xFFFF) {
            val tvZongGuoV1 = view1.findViewById<TextView>(R.id.tvZongGuoV1)
            tvZongGuoV1.text = String.format(
                Locale.ENGLISH,
                "%.2f",
                DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[144 - iStartLication].toFloat() * 0.1f
            ) + "V"
        } else {
            val tvZongGuoV1 = view1.findViewById<TextView>(R.id.tvZongGuoV1)
            tvZongGuoV1.text = "--"
        }
        val contentByteArrayByReadSet2 =
            DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet
        val contentByteArrayByReadSet21 = 146 - iStartLication
        if (contentByteArrayByReadSet2[contentByteArrayByReadSet21] as Int? != 0xFFFF) {
            val tvZongQianV1 = view1.findViewById<TextView>(R.id.tvZongQianV1)
            tvZongQianV1.text = String.format(
                    Locale.ENGLISH, "%.2f",
                    DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[146 - iStartLication].toFloat() * 0.1f
                ) + "V"
        } else {
            val tvZongQianV1 = view1.findViewById<TextView>(R.id.tvZongQianV1)
            tvZongQianV1.text = "--"
        }
        val contentByteArrayByReadSet3 =
            DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet
        val contentByteArrayByReadSet31 = 160 - iStartLication
        if (contentByteArrayByReadSet3[contentByteArrayByReadSet31] as Int? != 0xFFFF) {
            val tvYaChaV1 = view1.findViewById<TextView>(R.id.tvYaChaV1)
            tvYaChaV1.text = String.format(
                Locale.ENGLISH,
                "%.2f",
                (DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!
                    .contentByteArrayByReadSet[160 - iStartLication]).toFloat() * 0.001f
            ) + "V"
        } else {
            val tvYaChaV1 = view1.findViewById<TextView>(R.id.tvYaChaV1)
            tvYaChaV1.text = "--"
        }
        val contentByteArrayByReadSet4 =
            DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet
        val contentByteArrayByReadSet41 = 148 - iStartLication
        if (contentByteArrayByReadSet4[contentByteArrayByReadSet41] as Int? != 0xFFFF) {
            val tvChongGuoV1 = view1.findViewById<TextView>(R.id.tvChongGuoV1)
            // Reverses the offset that the set listener applied. For example, a raw 29000 shows as
            // abs(2900 − 3000) = 100.0A.
            tvChongGuoV1.text = String.format(
                Locale.ENGLISH, "%.1f",
                abs(DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[148 - iStartLication].toFloat() * 0.1f - 3000)
            ) + "A"
        } else {
            val tvChongGuoV1 = view1.findViewById<TextView>(R.id.tvChongGuoV1)
            tvChongGuoV1.text = "--"
        }
        val contentByteArrayByReadSet5 =
            DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet
        val contentByteArrayByReadSet51 = 150 - iStartLication
        if (contentByteArrayByReadSet5[contentByteArrayByReadSet51] as Int? != 0xFFFF) {
            val tvFangGuoV1 = view1.findViewById<TextView>(R.id.tvFangGuoV1)
            tvFangGuoV1.text = String.format(
                Locale.ENGLISH, "%.1f",
                abs(DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[150 - iStartLication].toFloat() * 0.1f - 3000)
            ) + "A"
        } else {
            val tvFangGuoV1 = view1.findViewById<TextView>(R.id.tvFangGuoV1)
            tvFangGuoV1.text = "--"
        }
    }

    /**
     * Fills the second page from the current device's read block: battery type, rated capacity,
     * per-cell maximum, rest time, initial SOC and the two balancing thresholds.
     */
    internal fun updatePage2ByData() {

        // Index 9 (register 137) holds the battery type. Values 0, 1 and 2 match the item order
        // offered by deviceSelectMenu.
        when (DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[137-iStartLication]){
            0 ->{
                view2.findViewById<TextView>(R.id.tvDianLeiV2).text = Editable.Factory.getInstance().newEditable(getString(R.string.linsuan_tieli))
            }
            1 ->{
                view2.findViewById<TextView>(R.id.tvDianLeiV2).text =Editable.Factory.getInstance().newEditable(getString(R.string.san_yuan_li))
            }
            2 ->{
                view2.findViewById<TextView>(R.id.tvDianLeiV2).text = Editable.Factory.getInstance().newEditable(getString(R.string.tai_suanli))


            }
        }
        // Any other type value hides the label rather than clearing it, so the earlier text stays
        // in place but invisible.
        when(DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[137-iStartLication]){
            0,1,2->{
                view2.findViewById<TextView>(R.id.tvDianLeiV2).visibility =View.VISIBLE
            }
            else ->{
                view2.findViewById<TextView>(R.id.tvDianLeiV2).visibility =View.INVISIBLE
            }
        }

        // Capacity is scaled by 0.1. For example, a raw 1000 shows as 100.0AH.
        view2.findViewById<TextView>(R.id.tvERongV2).text =
            String.format(Locale.ENGLISH,"%.1f",DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[128-iStartLication].toFloat() * 0.1f)+ "AH"
        view2.findViewById<TextView>(R.id.tvDanJiV2).text =
            String.format(Locale.ENGLISH,"%.2f",DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[129-iStartLication].toFloat() * 0.001f)+ "V"
        // Shown unscaled in seconds.
        view2.findViewById<TextView>(R.id.tvXiuDengV2).text =
            (DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[138-iStartLication] * 1).toString() +"S"
        // 65535 means no value and shows as "--". Otherwise, a raw 800 shows as 80.0%.
        if (DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[167-iStartLication] == 65535){
            view2.findViewById<TextView>(R.id.tvSOCV2).text="--"
        }else{
            view2.findViewById<TextView>(R.id.tvSOCV2).text =
                String.format(Locale.ENGLISH,"%.1f",DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[167-iStartLication].toFloat() * 0.1f)+ "%"

        }
        view2.findViewById<TextView>(R.id.tvJunYaV2).text =
            String.format(Locale.ENGLISH,"%.2f",DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[163-iStartLication].toFloat() * 0.001f)+ "V"
        view2.findViewById<TextView>(R.id.tvJunChaV2).text =
            String.format(Locale.ENGLISH,"%.2f",DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[164-iStartLication].toFloat() * 0.001f)+ "V"
    }

// Fills the text views of pages 3 and 4 with values read from the current device's work data.

    internal fun updatePage3ByData() {
        // Registers 130 to 136 map to indexes 2 to 8. Each is shown as a plain integer with no
        // unit.
        view3.findViewById<TextView>(R.id.tvCaiDanV3).setText("" + (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(130 - iStartLication) * 1) )
        view3.findViewById<TextView>(R.id.tvCaiDan1V3).setText("" + (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(131 - iStartLication)  * 1))
        view3.findViewById<TextView>(R.id.tvCaiDan2V3).setText("" + (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(132 - iStartLication)  * 1))
        view3.findViewById<TextView>(R.id.tvCaiDan3V3).setText("" + (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(133 - iStartLication)  * 1) )

        view3.findViewById<TextView>(R.id.tvCaiWen1V3).setText("" + (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(134 - iStartLication)  * 1))
        view3.findViewById<TextView>(R.id.tvCaiWen2V3).setText("" + (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(135 - iStartLication)  * 1 ))
        view3.findViewById<TextView>(R.id.tvCaiWen3V3).setText("" + (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(136 - iStartLication) * 1))
    }


    internal fun updatePage4ByData() {


        // The raw value carries a +40 offset. For example, a raw 65 shows as 25℃, and a raw 0 as
        // −40℃.
        view4.findViewById<TextView>(R.id.tvChongGaoV4).setText("" + ((DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(152 - iStartLication)as Int ) -40) + "℃")
        view4.findViewById<TextView>(R.id.tvChongDiV4).setText("" + ((DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(154 - iStartLication)as Int )  -40) + "℃")
        view4.findViewById<TextView>(R.id.tvFangGaoV4).setText("" + ((DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(156 - iStartLication)as Int ) -40) + "℃")
        view4.findViewById<TextView>(R.id.tvFangDiV4).setText("" + (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(158 - iStartLication) -40) + "℃")

        //温差
        if (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(162 - iStartLication) != 65535) {
            // The difference is shown without the 40 offset, in line with how onSetClickListener4
            // sends it.
            view4.findViewById<TextView>(R.id.tvWenChaV4).setText("" + DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(162 - iStartLication) + "℃")

        }else{
            view4.findViewById<TextView>(R.id.tvWenChaV4).setText("--")
        }

      //工位水温度
        if (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(168 - iStartLication) != 65535) {
            // Shows "--" for 65535. Any other value has the 40 offset removed.
            view4.findViewById<TextView>(R.id.tvGongWenV4).setText("" + (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(168 - iStartLication) -40) + "℃")
        }else{
            view4.findViewById<TextView>(R.id.tvGongWenV4).setText("--")
        }

        //加热开启温度
        if (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.jiarekaiqiwendu == 65535){
            // These two thresholds come from the separate jiarekaiqiwendu and jiareguanbiwendu
            // fields rather than from the read block, but they use the same 65535 and −40 rules.
            view4.findViewById<TextView>(R.id.tvjiarekaiqiwendu).setText("--" )
        }else{
            view4.findViewById<TextView>(R.id.tvjiarekaiqiwendu).setText("" + (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.jiarekaiqiwendu-40) +"℃")
        }

        //加热关闭温度
        if (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.jiareguanbiwendu == 65535){
            view4.findViewById<TextView>(R.id.tvjiareguanbiwendu).setText("--" )
        }else{
            view4.findViewById<TextView>(R.id.tvjiareguanbiwendu).setText("" + (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.jiareguanbiwendu-40)  +"℃")
        }


    }

    /**
     * Fills the last page. That covers the charge and discharge switch states, the upgrade-prompt
     * switch, both spinner selections, the remote mode label and the balance board switch.
     */
    internal fun updatePage5ByData() {
        // This local has the same 0x80 value as the field and shadows it within this method.
        val iStartLication: Int = 0x80;
        // Entries of contentByteArrayByReadSet are read at (register - iStartLication), so
        // register 0xA5 maps to index 0x25 and 0xA6 to index 0x26.
        view5.findViewById<ImageView>(R.id.imgChongSwitch).setTag(
            DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[0xA5 - iStartLication] != 0
        )
        // A non-zero value at register 0xA5 (index 0x25) means on. The tag set above and this icon
        // use the same test, so they always agree.
        if (DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[0xA5 - iStartLication] != 0) {
            view5.findViewById<ImageView>(R.id.imgChongSwitch).setImageResource(R.drawable.img_switch_open)
        } else {
            view5.findViewById<ImageView>(R.id.imgChongSwitch).setImageResource(R.drawable.img_switch_close)
        }

        view5.findViewById<ImageView>(R.id.imgFangSwitch).setTag(DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[0xA6 - iStartLication] != 0)
        if (DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[0xA6 - iStartLication] != 0) {
            view5.findViewById<ImageView>(R.id.imgFangSwitch).setImageResource(R.drawable.img_switch_open)
        } else {
            view5.findViewById<ImageView>(R.id.imgFangSwitch).setImageResource(R.drawable.img_switch_close)
        }

        // The icon follows the local "isupdate" preference, not any device register.
        if(SharedPreferencesUtil.queryBooleanValue(sharedPreferences,"isupdate")){
            view5.findViewById<ImageView>(R.id.imgupdateSwitchwifi).setImageResource(R.drawable.img_switch_open)
        }else{
            view5.findViewById<ImageView>(R.id.imgupdateSwitchwifi).setImageResource(R.drawable.img_switch_close)
        }
        // The stored device values are used as spinner positions. They must fall within the lists
        // built in communicationModeProtocolTypeInit.
        view5.findViewById<CustomSpinner>(R.id.spiCommunicationMode).setSelection(
            DataAnalysisHelper
                .deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!
                .strCommunicationMode
        )
        view5.findViewById<CustomSpinner>(R.id.spiProtocolType).setSelection(
            DataAnalysisHelper
                .deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!
                .strProtocolType
        )

        // The text is compared with four-character codes that match the one-byte values
        // deviceSelectMenuyaoshi writes. Any other text shows "--".
        if (DataAnalysisHelper
                .deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!
                .yaochiluoji.equals("0055")
        ) {
            view5.findViewById<TextView>(R.id.tvyaochixianshi2).setText(getString(R.string.jinzhi))
        } else if (DataAnalysisHelper
                .deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!
                .yaochiluoji.equals("00A5")
        ) {
            view5.findViewById<TextView>(R.id.tvyaochixianshi2).setText(getString(R.string.kong_fangdian_gen_xiumian))
        } else if (DataAnalysisHelper
                .deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!
                .yaochiluoji.equals("005A")
        ) {
            view5.findViewById<TextView>(R.id.tvyaochixianshi2).setText(getString(R.string.kong_fangdian))
        } else if (DataAnalysisHelper
                .deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!
                .yaochiluoji.equals("00AA")
        ) {
            view5.findViewById<TextView>(R.id.tvyaochixianshi2).setText(getString(R.string.kong_chongdian_gen_fangdian))
        } else if (DataAnalysisHelper
                .deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!
                .yaochiluoji.equals("00A6")
        ) {
            view5.findViewById<TextView>(R.id.tvyaochixianshi2).setText(getString(R.string.kong_chongfangdian_gen_xiumian))
        } else {
            view5.findViewById<TextView>(R.id.tvyaochixianshi2).setText("--")
        }

        // 0 shows the closed icon. Every other value shows the open icon.
        if (DataAnalysisHelper
                .deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!
                .junhengbaobanbenqiyongkaiguan == 0
        ) {
            view5.findViewById<ImageView>(R.id.tvqiyongkaiguanstatu2).setImageResource(R.drawable.img_switch_close)
        } else {
            view5.findViewById<ImageView>(R.id.tvqiyongkaiguanstatu2).setImageResource(R.drawable.img_switch_open)
        }
    }

    /**
     * Offers the three battery types in the same order that updatePage2ByData decodes. It writes
     * the chosen index to register 0x89, which is 137, the register that method reads at index 9.
     */
    internal fun deviceSelectMenu(view: View) {
        var aList = ArrayList<String>()
        aList.add(getString(R.string.linsuan_tieli))
        aList.add(getString(R.string.san_yuan_li))
        aList.add(getString(R.string.tai_suanli))

        var mPeriodWindow = AddMenuWindowDialog(mContext, R.style.dialog_style, aList, getString(R.string.dianchi_leixing))
        mPeriodWindow.setListener(object : AddMenuWindowDialog.PeriodListener {
            override fun refreshListener(number: Int, strItem: String) {
                checkedPwd(0x89, number, view)
            }
        })
        mPeriodWindow.show()
    }

    /**
     * If the main activity already records a checked password, this hides the keyboard and sends
     * straight away. Otherwise it opens CheckPwdDialog, and WIFISetValueActivityCheckedPwd
     * receives the view, address and value it needs to continue the write.
     */
    private fun checkedPwd(iLocation: Int, iValue: Int, view: View) {
        if (WIFIMainControlActivity.instance.isCheckedPwd) {
            hideInputMethodManager(view)
            sendDataByValue(iLocation, iValue)
        } else {
            val dialog2 = CheckPwdDialog(mContext, R.style.dialog_style)
            // The dialog compares entries with the control password held in the device's state
            // entry.
            dialog2.setOldPwd(
                DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.strControlPwd
            )
            dialog2.setOnClickListener(WIFISetValueActivityCheckedPwd(this, view, iLocation, iValue))
            dialog2.show()
        }
    }

    /**
     * Every write from this screen ends here. It sets up the state that checkSetTheResult later
     * matches against an incoming reply.
     */
    internal fun sendDataByValue(iLocation: Int, iValue: Int) {
        sendLocation = iLocation;
        sendValue = iValue;

        getLoadingDialog().showAndMsg(getString(R.string.qing_shaohou))
        // If no matching reply clears it, setOutTimeRunnable fires after 25 s.
        handler.postDelayed(setOutTimeRunnable, 25000);

        // Pauses the main activity's periodic sending while the write is in flight. timeRunnable
        // turns it back on with true.
        WIFIMainControlActivity.instance.startSendTimer(false)

        val instance = DemoApplication.getInstance()
        // CreateCtrDataHelper builds the write frame from the address and value. It is sent to the
        // current device using that device's cloud flag, name and product key.
        instance.StartSendDataByIotIdTimeOut(
            HomeFragment.instance.nowCkDeviceInfoBean!!.iotId,
            CreateCtrDataHelper.getWriteDataByLocNumber(iLocation, iValue),
            HomeFragment.instance.nowCkDeviceInfoBean!!.isaliyundevide, HomeFragment.instance.nowCkDeviceInfoBean!!.deviceName, HomeFragment.instance.nowCkDeviceInfoBean!!.productKey
        )
    }

    /**
     * Receives device messages on the main thread. Messages for any device other than the
     * currently selected one return at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMessageInfo(wifiMessageInfo: WIFIMessageInfo) {
        var strIotID: String = wifiMessageInfo.strIotID
        if (strIotID != HomeFragment.instance.nowCkDeviceInfoBean!!.iotId) return

        when (wifiMessageInfo.iCode) {
            65297 -> {
                // Either way, the text after "=" becomes the version. For example, "X=1.0.3"
                // stores "1.0.3" and shows "V1.0.3". Text with no "=" changes nothing.
                if (wifiMessageInfo.strParam.equals("siyouyunvresion")) {

                    val versionddd = wifiMessageInfo.objects.toString().split("=");
                    if (versionddd.size > 1) {
                        DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!
                            .bleVersion = versionddd[1]
                        view5.findViewById<TextView>(R.id.tvVersions).setText("V" + versionddd[1])

                    }
                }else {

                    // Any other strParam for this code is assumed to carry a CheckBLEVersion. A
                    // different object type would make this cast throw.
                    var checkBLEVersion: CheckBLEVersion = wifiMessageInfo.objects as CheckBLEVersion;
                    val versionddd = checkBLEVersion.items.version_WiFi_To_App.value.split("=");

                    if (versionddd.size > 1) {
                        DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!
                            .bleVersion = versionddd[1]
                        view5.findViewById<TextView>(R.id.tvVersions).setText("V" + versionddd[1])
                    }
                }

            }
        }
    }

    /**
     * Confirms the pending write once a reply covers its address. It does nothing unless a write
     * is pending and writeReply is set, and the range startLocation to endLocation (inclusive)
     * contains sendLocation.
     */
    fun checkSetTheResult(startLocation: Int, endLocation: Int, location: String) {
        val iStartLication = 0x0080
        // Both conditions must hold. sendLocation of 0 means no write is pending, and writeReply
        // must have been raised before a reply counts.
        if (sendLocation != 0 && writeReply) {
            if (startLocation <= sendLocation) {
                if (sendLocation <= endLocation) {
                    loadingDialog.dismiss()
                    // For the force-start action, a forceStart of 0 counts as success, and any
                    // other value shows the retry/timeout toast.
                    if (location == "BROADCAST_WRITE_FORCESTART") {
                        Log.e(
                            TAG,
                            "checkSetTheResult: " + DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.forceStart
                        )
                        if (DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.forceStart == 0) {
                            showToast(getString(R.string.shezhi_chenggong))
                        } else {
                            showToast(getString(R.string.chongxing_chaoshi))
                        }
                    } else if (location == "BROADCAST_BMS_ALI_DATA_80TOEF") {
                        // For the 0x80 to 0xEF block, the read-back value at (address − 0x80) must
                        // equal the value sent. For example, a write to 0x8C is checked at index
                        // 0x0C.
                        val contentArray = DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet80toEF
                        val contentByte = contentArray[sendLocation - iStartLication]

                        if (sendValue == contentByte) {
                            Log.e(TAG, "checkSetTheResult:    +++++++")
                            showToast(getString(R.string.shezhi_chenggong))
                        } else {
                            showToast(getString(R.string.chongxing_chaoshi))
                        }
                    }
                    // 209 is 0xD1. In this case both spinners must match the device's reported
                    // protocol type and communication mode for success. A reply on another action
                    // with any address other than 209 only closes the dialog, with no toast.
                    if (sendLocation == 209) {
                        val spiProtocolType = view5.findViewById<CustomSpinner>(R.id.spiProtocolType)
                        if (spiProtocolType.selectedItemPosition == DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.strProtocolType) {
                            val spiCommunicationMode =
                                view5.findViewById<CustomSpinner>(R.id.spiCommunicationMode)
                            if (spiCommunicationMode.selectedItemPosition == DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.strCommunicationMode) {
                                showToast(getString(R.string.shezhi_chenggong))
                                Log.e(TAG, "checkSetTheResult:    -------")
                            } else {
                                showToast(getString(R.string.chongxing_chaoshi))
                            }
                        } else {
                            showToast(getString(R.string.chongxing_chaoshi))
                        }
                    }
                    // Clears the timeout and the pending state, so a later reply over the same
                    // range is ignored until the next sendDataByValue.
                    handler.removeCallbacks(setOutTimeRunnable)

                    sendLocation = 0
                    sendValue = 0
                    writeReply = false
                    handler.removeCallbacks(timeRunnable)
                }
            }
        }
    }

    /**
     * Reuses one hint dialog, creating it the first time. Each call updates its text and replaces
     * its listener before showing it. view must be non-null when confirmed, because the listener
     * uses view!!.
     */
    fun sureCtrAction(iLocation: Int, iValue: Int, view: View?, strMsg: String?) {
        if (!::areaAddWindowHint2.isInitialized) {
            areaAddWindowHint2 = AreaAddWindowHint(mContext, R.style.dialog_style)
        }
        areaAddWindowHint2.updateContent(strMsg)
        areaAddWindowHint2.setListener(object : AreaAddWindowHint.PeriodListener {
            override fun refreshListener(s: String?) {
                checkedPwd(iLocation, iValue, view!!)
                // After a write to 0xf0 is started, the main control activity is finished as well.
                if (iLocation == 0xf0) {
                    WIFIMainControlActivity.instance?.finish()
                }
            }
        })
        areaAddWindowHint2.show()
    }

    /**
     * The second OTA stage. The asset is copied to a file path, and SendOTAFileThread sends that
     * file from the start address that GetOTAAddrThread reported, reusing the same woperation and
     * handler.
     */
    private fun startSendFile(iStartAddr: Int) {
        isSendOTAFile = true

        val path = MiscUtil.copyAssetGetFilePath("2118.bin", mContext)

        val file = File(path)
        //bin 文件控制
        sendOTAAddrThread =
            SendOTAFileThread(handler, woperation, HomeFragment.instance.nowCkDeviceInfoBean!!.iotId, file, iStartAddr, 500)
        sendOTAAddrThread!!.start()
    }

    /**
     * Each call builds a new SendEmailWindowHint with WIFISetValueActivitySendEmailListener, then
     * shows it.
     */
    fun sendEmailWindow() {
        sendEmailWindowHint =
            SendEmailWindowHint(this, R.style.dialog_style, getString(R.string.fason_youxiang), WIFISetValueActivitySendEmailListener)

        if (sendEmailWindowHint!!.isShowing) {
            return
        }
        sendEmailWindowHint!!.show()
    }

    /**
     * Hides the soft keyboard using the token of the window that holds view.
     */
    fun hideInputMethodManager(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onRestart() {
        super.onRestart()
    }

    /**
     * Releases everything this screen started. That includes the receiver, pending callbacks on
     * all three handlers, the EventBus registration, the OTA threads and any open dialogs.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(broadcastReceiver)
        OTASucceedHandler.removeCallbacks(OTASucceedRunnable)
        mHandler.removeCallbacks(historyTimeOut)
        mHandler.removeCallbacks(D7D8Runnable)
        EventBus.getDefault().unregister(this@WIFISetValueActivity)
        // Each OTA thread is stopped by clearing isRun and then interrupting it, so a thread
        // blocked in a wait also wakes and ends.
        if (getOTAAddrThread != null) {
            getOTAAddrThread!!.isRun = false
            getOTAAddrThread!!.interrupt()
        }
        if (sendOTAAddrThread != null) {
            sendOTAAddrThread!!.isRun = false
            sendOTAAddrThread!!.interrupt()
        }
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }

        // areaCountDownWindow is created in onCreate, which is why the !! is expected to hold
        // here.
        areaCountDownWindow!!.dismiss()
        handler.removeCallbacks(setOutTimeRunnable)

        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }

        handler.removeCallbacks(timeRunnable)
    }

    /**
     * Any exception from the reflective call is caught and only printed, so the spinner is simply
     * left as it was.
     */
    fun hideSpinnerDropDown(spinner: Spinner) {
        try {
            // Invoke the hidden onDetachedFromWindow to close the drop-down
            val popup: Method = Spinner::class.java.getDeclaredMethod("onDetachedFromWindow")
            popup.setAccessible(true)
            popup.invoke(spinner)
        } catch (e: Exception) {
            // Couldn't do it, no big deal
            e.printStackTrace()
        }
    }

    /**
     * Asks for a security code. Entering one starts getFirmwareInfo with it and stores it in
     * safetyCode. Cancelling does nothing.
     */
    fun getSecurityCode() {
        areaSecurityCodeWindow =
            AreaSecurityCodeWindow(mContext, R.style.dialog_style, object : AreaSecurityCodeWindow.PeriodListener {
                override fun cancelListener() {

                }

                override fun refreshListener(code: String) {
                    getFirmwareInfo(code)
                    safetyCode = code
                }
            }, getString(R.string.shuru_anquan_gujian))
        if (!areaSecurityCodeWindow.isShowing) {
            areaSecurityCodeWindow!!.show()
        }
    }
    var safetyCode: String = ""

    /**
     * Shows the loading dialog and requests firmware info for the code in the app's current
     * language. The result goes to WIFISetValueFirmwareInfoCallback, which holds this activity.
     */
    private fun getFirmwareInfo(strCode: String) {
        loadingDialog.show()

        HttpHelperByUser.getInstance().getFirmwareInfoByValue(
            DemoApplication.getInstance().language,
            this,
            strCode,
            "",
            "",
            WIFISetValueFirmwareInfoCallback(this@WIFISetValueActivity)
        )
    }

    /**
     * Shows the download dialog with the given message. On confirm, it asks DemoApplication to
     * sync dataBean to the current device and shows a toast.
     */
    fun sureUpgradeByNow(strUpgradeMsg: String?, dataBean: ResultFirmwareInfo.DataBean?) {
        areaDownloadFirmwareWindow =
            AreaDownloadFirmwareWindow(this, R.style.ASlideDialog, strUpgradeMsg, object : AreaDownloadFirmwareWindow.PeriodListener{
                override fun refreshListener() {

                    DemoApplication.getInstance().RequestSyncDataByIotId(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId, dataBean)
                    showToast("指令已发出")
                }

                override fun cancelListener() {

                }

            })
        areaDownloadFirmwareWindow.show()
    }
}
