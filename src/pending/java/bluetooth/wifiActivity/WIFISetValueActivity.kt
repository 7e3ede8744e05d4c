package bluetooth.wifiActivity

import android.content.BroadcastReceiver
import android.content.SharedPreferences
import android.os.Handler
import android.text.SpannableString
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import bluetooth.adapter.SelectTypeAdapter
import bluetooth.otaHelp.GetOTAAddrThread
import bluetooth.otaHelp.SendOTAFileThread
import bluetooth.otaHelp.WriterOperation
import bluetooth.view.AreaAddWindowHint
import bluetooth.view.AreaCountDownWindow
import bluetooth.view.AreaSecurityCodeWindow
import bluetooth.view.SendEmailWindowHint
import bluetooth.view.SetingpasswordDailog
import java.util.ArrayList

import alterio.BaseActivity
import alterio.myView.AreaDownloadFirmwareWindow

class WIFISetValueActivity:BaseActivity() {
    val TAG=WIFISetValueActivity::class.java.simpleName
    private var pagerList =ArrayList<View>()
    private var titleList =ArrayList<TextView>()//Tab
    private var lineList =ArrayList<TextView>()//Tab
    /**
     * The selected page index starts at 4, not at iStartLication (0), so the two values disagree
     * until a page change updates this one.
     */
    private var iNowSelectPager = 4//当前选中的页面
    private val iStartLication = 0//视图初始位置


    /**
     * Accessing any lateinit property before it is assigned throws
     * UninitializedPropertyAccessException, so these lists, the listeners and the handler must be
     * set before first use.
     */
    private lateinit var protocolTypeData: ArrayList<String>
    private lateinit var communicationModeData: ArrayList<String>
    private var devicetype: String? = null
    private var view1: View? = null
    private var view3: View? = null
    private var view4: View? = null
    internal var view2: View? = null
    internal var view5: View? = null

    private var selectProtocolTypeAdapter : SelectTypeAdapter? = null
    private var selectCommunicationModeAdapter : SelectTypeAdapter? = null
    private var sendEmailWindowHint : SendEmailWindowHint? = null
    private var areaCountDownWindow : AreaCountDownWindow? = null

    var setingpasswordDailog: SetingpasswordDailog? = null
    private var ss: SpannableString? = null

    var sharedPreferences : SharedPreferences? = null
    /**
     * Starts false. It is a plain instance field, so a newly created activity always begins with
     * false.
     */
    private var isnewactivity = false

    private lateinit var pageChange: ViewPager.OnPageChangeListener

    var isSetProtocolTypeCommunicationMode = false

    private lateinit var onSetClickListener1: OnSetClickListener1
    private lateinit var onSetClickListener2 : OnSetClickListener2
    private lateinit var onSetClickListener3 : OnSetClickListener3
    private lateinit var onSetClickListener4 : OnSetClickListener4
    private lateinit var onSetClickListener5 : OnSetClickListener5

    internal var sendOTAAddrThread : SendOTAFileThread? = null
    internal var getOTAAddrThread : GetOTAAddrThread? = null
    var areaSecurityCodeWindow : AreaSecurityCodeWindow? = null
    var areaAddWindowHint2 : AreaAddWindowHint? = null
    private var iState: Int = 0
    private var iValue: Int = 0
    /**
     * Starts at 1 rather than 0, unlike iState, iValue, D7SendSum and sendValue.
     */
    private var sendLocation = 1
    internal var isSendOTAFile = false
    internal var needOTA : Boolean = false
    private var D7SendSum : Int = 0
    private var writeReply : Boolean = false
    private var woperation : WriterOperation? = null
    var areaDownloadFirmwareWindow: AreaDownloadFirmwareWindow? = null
    private var sendValue = 0


    private var broadcastReceiver : BroadcastReceiver? = null

    private var D1D2Runnable: Runnable? = null
    /**
     * These four are vals fixed at 0 and cannot be reassigned, so every one of them always
     * compares equal to 0.
     */
    private val iUpdateLog = 0
    private val iUpdateStop = 0
    private val iRecvLog : Int = 0
    private val iSendFile : Int = 0

    /**
     * Declared lateinit, unlike OTASucceedHandler, which is nullable and needs a null check at
     * each use.
     */
    private lateinit var handler: Handler
    private var OTASucceedHandler: Handler? = null
    private var OTASucceedRunnable: Runnable? = null
    private var historyTimeOut: Runnable? = null
    private var D7D8Runnable: Runnable? = null
    private var setOutTimeRunnable: Runnable? = null
    private var D7Runnable: Runnable? = null
    private var D8Runnable: Runnable? = null
    /**
     * Each Runnable here is nullable and starts as null, so it must be checked before it is posted
     * or removed.
     */
    private var timeRunnable : Runnable? = null

    /**
     * Starts as null.
     */
    private var safetyCode : String? = null

}
