package bluetooth.NEWBLE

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
import bluetooth.view.SendEmailWindowHint
import bluetooth.view.SetingpasswordDailog
import java.util.ArrayList

class SetValueActivity : alterio.BaseActivity() {
    private var woperation: WriterOperation? = null
    private var sendValue = 0
    private var sendLocation = 0
    private var typetag = false
    private var pagerList: ArrayList<View> = ArrayList()
    private var titleList: ArrayList<TextView> = ArrayList()
    private var lineList: ArrayList<TextView> = ArrayList()
    /**
     * Starts at 4 rather than 0, so any code that indexes a list with it before the first page
     * change needs at least five entries there.
     */
    private var iNowSelectPager = 4
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, and the same
     * holds for every lateinit property below.
     */
    lateinit var areaCountDownWindow: AreaCountDownWindow

    private var selectProtocolTypeAdapter: SelectTypeAdapter? = null
    private var selectCommunicationModeAdapter: SelectTypeAdapter? = null
    lateinit var getOTAAddrThread: GetOTAAddrThread
    lateinit var sendOTAAddrThread: SendOTAFileThread
    var needOTA = false
    var areaAddWindowHint2: AreaAddWindowHint? = null
    private var sendEmailWindowHint: SendEmailWindowHint? = null
    lateinit var setingpasswordDailog: SetingpasswordDailog
    /**
     * Declared val, so it is set once during construction and cannot change afterwards. The same
     * holds for the log and file constants below.
     */
    val iStartLication: Int
    var isnewactivity = false
    private var writeReply = false

    private lateinit var protocolTypeData: ArrayList<String>
    private lateinit var loadlingrunnabale: Runnable
    private lateinit var pageChange: ViewPager.OnPageChangeListener
    private lateinit var communicationModeData: ArrayList<String>
    private lateinit var ss: SpannableString
    private lateinit var onSetClickListener1: OnSetClickListener1
    private lateinit var onSetClickListener2: OnSetClickListener2
    private lateinit var onSetClickListener3: OnSetClickListener3
    private lateinit var onSetClickListener4: OnSetClickListener4
    private lateinit var onSetClickListener5: OnSetClickListener5
    private lateinit var broadcastReceiver: BroadcastReceiver

    /**
     * view1 and view3 may be null, unlike the lateinit view2, view4 and view5, so uses of them
     * need a null check.
     */
    private var view1: View? = null
    private var view3: View? = null
    lateinit var view2: View
    lateinit var view4: View
    lateinit var view5: View

    private val iUpdateLog: Int
    private val iRecvLog: Int
    /**
     * Mutable counter that starts at zero for each new activity instance.
     */
    private var D7SendSum = 0
    private val iUpdateStop: Int
    private val iSendFile: Int
    lateinit var sharedPreferences: SharedPreferences

    private lateinit var handler: Handler
    /**
     * Stays null until it is assigned, so posting or removing callbacks through it needs a null
     * check.
     */
    private var OTASucceedHandler: Handler? = null
    private var OTASucceedRunnable: Runnable? = null
    var isSendOTAFile = false

    /**
     * These runnables are nullable, so each must be checked before it is posted or removed.
     */
    private var historyTimeOut: Runnable? = null
    private var D7Runnable: Runnable? = null
    private var D8Runnable: Runnable? = null
    private var D1D2Runnable: Runnable? = null
    private var setOutTimeRunnable: Runnable? = null
    private var timeRunnable: Runnable? = null

}
