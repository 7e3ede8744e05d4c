/*
 * Runs a five-page settings screen for a Bluetooth-connected device, where each page shows values
 * from the device's settings registers and lets the user write one register at a time. A Set
 * button parses its EditText and scales the number to the register's integer form. It checks the
 * result against 0..65535, then goes through checkedPwd to sendDataByValue, which records the
 * pending location and value, shows a loading dialog, arms a timeout and sends a write frame. When
 * broadcastReceiver gets a reply, checkSetTheResult compares the register read back with the
 * pending value, shows a result toast and restarts the periodic send timer one second later. The
 * updatePageNByData methods redraw each page from DataAnalysisHelper's state for the selected
 * device, and handler carries progress and control messages from the firmware-upgrade threads.
 */
package bluetooth.NEWBLE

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
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import alterio.BaseActivity
import alterio.data.DianchileixingEvent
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
import bluetooth.view.CheckPwdDialog
import bluetooth.view.CustomSpinner
import bluetooth.view.SendEmailWindowHint
import bluetooth.view.SetingpasswordDailog
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.CreateCtrDataHelper
import com.inuker.bluetooth.data.DataAnalysisHelper
import com.inuker.bluetooth.data.DeviceWorkInfo
import com.inuker.bluetooth.library.search.SearchResult
import java.io.File
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import util.Utils
import com.aliyun.iot.demo.R

/**
 * Activity for the settings pager. Several listeners and runnables are built with a reference to
 * it, such as ChargeMosSwitchListener, SetValueCheckedPwdListener and SetOutTimeRunnable, and its
 * internal and public members give them access from outside the class. The HandlerLeak suppression
 * covers the anonymous Handler subclass held in handler, which keeps a reference to this activity
 * while messages are queued.
 */
class SetValueActivity @SuppressLint("HandlerLeak")
constructor() : BaseActivity() {
    /**
     * Created in startOTA's confirm callback and passed to GetOTAAddrThread. startSendFile hands
     * the same field to SendOTAFileThread, so startOTA must have run before an iSendFile message
     * arrives, or the file thread gets null.
     */
    private var woperation: WriterOperation? = null
    /**
     * Value of the write still waiting for confirmation. checkSetTheResult compares the register
     * read back with it and resets it to 0 after judging.
     */
    var sendValue = 0
    /**
     * Register address of the pending write. 0 means nothing is pending, and checkSetTheResult
     * ignores every reply while it is 0.
     */
    var sendLocation = 0
    /**
     * Read from the launching intent's "tag" extra in onCreate; it is false when the extra is
     * absent.
     */
    private var typetag = false
    /**
     * pagerList, titleList and lineList are filled in the same order by initUI, so index n in each
     * refers to the same page, and onPageSelected relies on this.
     */
    private var pagerList: ArrayList<View> = ArrayList()
    private var titleList: ArrayList<TextView> = ArrayList()
    private var lineList: ArrayList<TextView> = ArrayList()
    /**
     * Index of the page on screen. It starts at 4, so the fifth page opens first, and pageChange
     * updates it on every swipe or title tap.
     */
    private var iNowSelectPager = 4
    /**
     * Built in onCreate with mode 0 and dismissed in onDestroy.
     */
    lateinit var areaCountDownWindow: AreaCountDownWindow

    /**
     * Adapters for the protocol and communication-mode spinners, created in
     * communicationModeProtocolTypeInit over protocolTypeData and communicationModeData.
     */
    private var selectProtocolTypeAdapter: SelectTypeAdapter? = null
    private var selectCommunicationModeAdapter: SelectTypeAdapter? = null
    // 下面是写升级文件要用到的线程
    var getOTAAddrThread: GetOTAAddrThread? = null
    /**
     * Upgrade threads: startOTA starts getOTAAddrThread and startSendFile starts
     * sendOTAAddrThread. The iUpdateStop message nulls both, and onDestroy stops them with isRun =
     * false plus an interrupt.
     */
    var sendOTAAddrThread: SendOTAFileThread? = null
    /**
     * Set by the version checks in initUI5; it decides whether the version row shows the upgrade
     * text and the red marker.
     */
    var needOTA = false
    /**
     * Confirmation dialog reused across sureCtrAction calls. It is created on the first call,
     * after which only its text and listener change.
     */
    lateinit var areaAddWindowHint2: AreaAddWindowHint
    /**
     * Replaced by a new dialog on every sendEmailWindow call.
     */
    private var sendEmailWindowHint: SendEmailWindowHint? = null
    lateinit var setingpasswordDailog: SetingpasswordDailog
    /**
     * Declared val, so it is set once during construction and cannot change afterwards. The same
     * holds for the log and file constants below.
     */
    // Offset subtracted from the register positions when reading the settings data
    // (0x80, where the list begins; also ChargeMosSwitchListener/3 at 165/166). Pages 1 to 3 use a
    // local 128 and checkSetTheResult a local 0x80.
    val iStartLication = 128
    /**
     * Set to true when the history query is sent from page five.
     */
    var isnewactivity = false
    /**
     * Must be true for checkSetTheResult to accept a reply. deviceSelectMenu sets it after its
     * direct write, and checkSetTheResult clears it after judging a result.
     */
    var writeReply = false

    /**
     * Display strings for the two spinners; each item's list index is its adapter position.
     */
    private val protocolTypeData = ArrayList<String>()
    private val communicationModeData = ArrayList<String>()
    /**
     * Shared hint text for every input field: the R.string.qing_shuru text with a 12dp absolute
     * size span over its whole length. It is set up in onCreate before the initUI methods copy it.
     */
    private lateinit var ss: SpannableString
    /**
     * One RestartClearClickListener instance serves both the llChongQi and llGuiLing rows on page
     * five.
     */
    private val onSetClickListener5: View.OnClickListener = RestartClearClickListener(this@SetValueActivity)
    /**
     * Registered in bindReceiver for the actions listed there and unregistered in onDestroy.
     */
    private var broadcastReceiver: BroadcastReceiver = SetValueActivityBroadcastReceiver(this)

    /**
     * view1 and view3 are private, unlike view2, view4 and view5; all five are lateinit and set
     * in initUI.
     */
    private lateinit var view1: View
    private lateinit var view3: View
    lateinit var view2: View
    lateinit var view4: View
    lateinit var view5: View

    /**
     * Number of 0xD7 reads sent by d7Runnable. The runnable stops re-posting once the count
     * reaches 3, so it must be reset to 0 before a new post of d7Runnable sends anything.
     */
    var d7SendSum = 0
    /**
     * The "XlinkOfficiaDemo" preferences, opened in onCreate. They hold the "isupdate" flag that
     * the page-five update switch toggles and updatePage5ByData shows.
     */
    lateinit var sharedPreferences: SharedPreferences
    /**
     * True from startSendFile until the iUpdateStop message arrives.
     */
    var isSendOTAFile = false

    /**
     * Posted on mHandler with a 10 s delay when the history query starts, and removed from
     * mHandler in onDestroy.
     */
    var historyTimeOut: Runnable = SetValueHistoryTimeOut(this)

    /**
     * Queries register 0xD7 up to three times, one second apart, by re-posting itself on handler.
     * Each run sets DataAnalysisHelper.isD7 before sending, then posts the next run and counts the
     * send. onDestroy removes any run still pending.
     */
    var d7Runnable: Runnable = object : Runnable {
        override fun run() {
            if (d7SendSum < 3) {
                DataAnalysisHelper.isD7 = true
                val readData = CreateCtrDataHelper.getReadDataByLocNumber(0xD7, 1)
                Log.e("SetValieActivity", "run: 查询强启:$readData")
                // The ?. skips the send when bleCombination has no entry for the selected address,
                // but the counter still advances, so the three runs happen either way.
                ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(
                    readData
                )
                handler.postDelayed(this, 1000)
                d7SendSum++
            }
        }
    }

    /**
     * onDestroy removes any pending run of this from handler.
     */
    var d8Runnable: Runnable = SetValueD8Runnable()

    /**
     * onDestroy removes this from mHandler, not handler, so it has to be posted on mHandler for
     * that removal to cancel it.
     */
    var d1D2Runnable: Runnable = SetValueD1D2Runnable()

    /**
     * Keeps the title row in step with the pager: the selected title text turns white and its
     * underline becomes visible, while the rest go back to the border colour and a transparent
     * line.
     */
    private val pageChange = object : ViewPager.OnPageChangeListener {
        /**
         * 页面切换后调用
         * position  新的页面位置
         */
        override fun onPageSelected(position: Int) {
            Log.e("界面切换", " 界面选择：$position")
            iNowSelectPager = position
            // Every title and line is reset first, so only the new position stays highlighted,
            // whichever page was selected before.
            for (temp in titleList) {
                temp.setTextColor(mContext.resources.getColor(R.color.edit_border_color))
            }
            for (temp in lineList) {
                temp.setBackgroundColor(mContext.resources.getColor(R.color.transparent_background))
            }
            // position indexes titleList and lineList directly. This works because both lists have
            // one entry per page, five in all.
            titleList[position].setTextColor(mContext.resources.getColor(R.color.color_white))
            lineList[position].setBackgroundColor(mContext.resources.getColor(R.color.color_white))
        }


        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        /**
         * state == 0的时候表示什么都没做，就是停在那
         * state == 1的时候表示正在滑动,
         * state == 2的时候表示滑动完毕了
         */

        override fun onPageScrollStateChanged(state: Int) {
        }

    }

    /**
     * Handles the seven Set buttons of page one. Each branch reads its EditText, returns silently
     * on empty input and scales the entered number to the register's integer form. The pressed
     * button's layout tag, parsed as hex, is the register address written.
     */
    private val onSetClickListener1 = object : View.OnClickListener {
        override fun onClick(view: View?) {
            // The tag must be a hex string. A null view gives the text "null", and a non-hex tag
            // throws NumberFormatException before any field is read. For example, a tag of "8C"
            // gives address 140.
            val whereStr =
                view?.tag.toString().toInt(16)
            val setValue:Int
            val editText:EditText

            when(view?.id) {
                com.inuker.zenithlithium.R.id.tvDanGuoS1 ->{
                    editText = findViewById<EditText>(R.id.tvDanGuoE1)
                    val sEditTextValue = editText.text.toString()
                    // Only the empty string returns early; text such as "." or "-" reaches toFloat
                    // and throws NumberFormatException.
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    // Volts become millivolts: 3.65 gives 3650. toInt drops any fraction instead
                    // of rounding, so 3.6504 also gives 3650.
                    setValue = (sEditTextValue!!.toFloat() * 1000).toInt()
                }
                com.inuker.zenithlithium.R.id.tvDanQianS1 ->{
                    editText = findViewById<EditText>(R.id.tvDanQianE1)
                    val sEditTextValue = editText.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    setValue = (sEditTextValue!!.toFloat() * 1000).toInt()
                }
                com.inuker.zenithlithium.R.id.tvZongGuoS1 ->{
                    editText = findViewById<EditText>(R.id.tvZongGuoE1)
                    val sEditTextValue = editText.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    // Total voltages use a 0.1 step: 52.5 gives 525.
                    setValue = (sEditTextValue!!.toFloat() * 10).toInt()
                }
                com.inuker.zenithlithium.R.id.tvZongQianS1 ->{
                    editText = findViewById<EditText>(R.id.tvZongQianE1)
                    val sEditTextValue = editText.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    setValue = (sEditTextValue!!.toFloat() * 10).toInt()
                }
                com.inuker.zenithlithium.R.id.tvYaChaS1 ->{
                    editText = findViewById<EditText>(R.id.tvYaChaE1)
                    val sEditTextValue = editText.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    setValue = (sEditTextValue!!.toFloat() * 1000).toInt()
                }
                com.inuker.zenithlithium.R.id.tvChongGuoS1 ->{
                    editText = findViewById<EditText>(R.id.tvChongGuoE1)
                    val sEditTextValue = editText.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    // Charge current is stored below an offset of 3000 in 0.1 steps: 100 gives
                    // (3000 - 100) * 10 = 29000, which updatePage1ByData turns back into abs(2900
                    // - 3000) = 100.0A. An entry above 3000 gives a negative value, which
                    // checkSetContent rejects.
                    setValue = ((3000 - sEditTextValue!!.toFloat()) * 10).toInt()
                }
                com.inuker.zenithlithium.R.id.tvFangGuoS1 ->{
                    editText = findViewById<EditText>(R.id.tvFangGuoE1)
                    val sEditTextValue = editText.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    // Discharge current is stored above the same offset: 100 gives (3000 + 100) *
                    // 10 = 31000, shown again as abs(3100 - 3000) = 100.0A. Entries above 3553.5
                    // exceed 65535 and are rejected.
                    setValue = ((3000 + sEditTextValue!!.toFloat()) * 10).toInt()
                }
                else ->{
                    // Any other view writes 0. checkSetContent accepts 0, so that case still goes
                    // on to checkedPwd with the tag's address.
                    setValue = 0
                }
            }
            // Only values in 0..65535 go on. checkedPwd then either sends at once or asks for the
            // password first.
            if (checkSetContent(setValue)) {
                // 判断是否判断pwd并发送
                checkedPwd(whereStr, setValue, view!!)
            }
        }
    }

    /**
     * Page-two Set buttons, with the same flow as page one: read, return on empty, scale,
     * range-check, then checkedPwd with the hex tag as the address.
     */
    private val onSetClickListener2 = object : View.OnClickListener {
        override fun onClick(view: View?) {
            val editText: EditText
            val whereStr =
                view?.tag.toString().toInt(16)

            val setValue: Int
            when(view?.id){
                com.inuker.zenithlithium.R.id.tvERongS2 ->{
                    editText = findViewById<EditText>(R.id.tvERongE2)
                    val sEditTextValue = editText?.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    // Capacity in 0.1 steps: 100 gives 1000, which updatePage2ByData shows again
                    // as 100.0AH.
                    setValue = (sEditTextValue!!.toFloat() * 10).toInt()
                }
                com.inuker.zenithlithium.R.id.tvDanJiS2 ->{
                    editText = findViewById<EditText>(R.id.tvDanJiE2)
                    val sEditTextValue = editText?.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    setValue = (sEditTextValue!!.toFloat() * 1000).toInt()
                }
                com.inuker.zenithlithium.R.id.tvXiuDengS2 ->{
                    editText = findViewById<EditText>(R.id.tvXiuDengE2)
                    val sEditTextValue = editText?.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    // Whole seconds, truncated: 5.9 gives 5.
                    setValue = (sEditTextValue!!.toFloat() * 1).toInt()
                }
                com.inuker.zenithlithium.R.id.tvSOCS2 ->{
                    editText = findViewById<EditText>(R.id.tvSOCE2)
                    val sEditTextValue = editText?.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    // Parsed as a float, so a decimal such as "50.5" is accepted by the 0 to 100
                    // check. Negative values pass this check.
                    if (sEditTextValue!!.toFloat() > 100) {
                        showToast(getString(R.string.qing_shuru) + ":0~100")
                        return
                    } else {
                        // Stored in 0.1 steps: 50.5 gives 505, shown again as 50.5%. A negative
                        // entry gets past the check above but is refused by checkSetContent.
                        setValue = (sEditTextValue!!.toFloat() * 10).toInt()
                    }
                }
                com.inuker.zenithlithium.R.id.tvJunYaS2 ->{
                    editText = findViewById<EditText>(R.id.tvJunYaE2)
                    val sEditTextValue = editText?.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    setValue = (sEditTextValue!!.toFloat() * 1000).toInt()
                }
                com.inuker.zenithlithium.R.id.tvJunChaS2 ->{
                    editText = findViewById<EditText>(R.id.tvJunChaE2)
                    val sEditTextValue = editText?.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    setValue = (sEditTextValue!!.toFloat() * 1000).toInt()
                }
                else ->{
                    setValue = 0
                }
            }

            if (checkSetContent(setValue)) {
                // 判断是否判断pwd并发送
                checkedPwd(whereStr, setValue, view!!)
            }
        }
    }

    /**
     * Page-three Set buttons. Each field is written as a plain integer with no scaling, so 2.7
     * becomes 2, and checkSetContent rejects negatives.
     */
    private val onSetClickListener3 = object : View.OnClickListener {
        override fun onClick(view: View?) {
            val editText: EditText
            val whereStr =
                view?.tag.toString().toInt(16)
            val setValue: Int
            when(view?.id){
                com.inuker.zenithlithium.R.id.tvCaiDanS3 ->{
                    editText = findViewById<EditText>(R.id.tvCaiDanE3)
                    val sEditTextValue = editText?.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    setValue = (sEditTextValue!!.toFloat() * 1).toInt()
                }
                com.inuker.zenithlithium.R.id.tvCaiDan1S3 ->{
                    editText = findViewById<EditText>(R.id.tvCaiDan1E3)
                    val sEditTextValue = editText?.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    setValue = (sEditTextValue!!.toFloat() * 1).toInt()
                }
                com.inuker.zenithlithium.R.id.tvCaiDan2S3 ->{
                    editText = findViewById<EditText>(R.id.tvCaiDan2E3)
                    val sEditTextValue = editText?.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    setValue = (sEditTextValue!!.toFloat() * 1).toInt()
                }
                com.inuker.zenithlithium.R.id.tvCaiDan3S3 ->{
                    editText = findViewById<EditText>(R.id.tvCaiDan3E3)
                    val sEditTextValue = editText?.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    setValue = (sEditTextValue!!.toFloat() * 1).toInt()
                }
                com.inuker.zenithlithium.R.id.tvCaiWen1S3 ->{
                    editText = findViewById<EditText>(R.id.tvCaiWen1E3)
                    val sEditTextValue = editText?.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    setValue = (sEditTextValue!!.toFloat() * 1).toInt()
                }
                com.inuker.zenithlithium.R.id.tvCaiWen2S3 ->{
                    editText = findViewById<EditText>(R.id.tvCaiWen2E3)
                    val sEditTextValue = editText?.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    setValue = (sEditTextValue!!.toFloat() * 1).toInt()
                }
                com.inuker.zenithlithium.R.id.tvCaiWen3S3 ->{
                    editText = findViewById<EditText>(R.id.tvCaiWen3E3)
                    val sEditTextValue = editText?.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    setValue = (sEditTextValue!!.toFloat() * 1).toInt()
                }
                else ->{
                    setValue = 0
                }
            }

            if (checkSetContent(setValue)) {
                // 判断是否判断pwd并发送
                checkedPwd(whereStr, setValue, view!!)
            }
        }
    }

    /**
     * Page-four temperature Set buttons. Here the when block yields a Float: most fields add an
     * offset of 40 before conversion, while the tvWenChaS4 field does not.
     */
    private val onSetClickListener4 = object : View.OnClickListener {
        override fun onClick(view: View?) {
            val editText:EditText
            val whereStr = view?.tag.toString().toInt(16)

            val setValue = when(view?.id){
                com.inuker.zenithlithium.R.id.tvChongGaoS4 ->{
                     editText = findViewById<EditText>(R.id.tvChongGaoE4)
                    val sEditTextValue = editText?.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    // Stored with a +40 offset: 25 gives 65 and -10 gives 30. Temperatures below
                    // -40 become negative and checkSetContent rejects them.
                    40 + sEditTextValue.toFloat()
                }
                com.inuker.zenithlithium.R.id.tvChongDiS4 ->{
                    editText = findViewById<EditText>(R.id.tvChongDiE4)
                    val sEditTextValue = editText?.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    40 + sEditTextValue.toFloat()
                }
                com.inuker.zenithlithium.R.id.tvFangGaoS4 ->{
                    editText = findViewById<EditText>(R.id.tvFangGaoE4)
                    val sEditTextValue = editText?.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    40 + sEditTextValue.toFloat()
                }
                com.inuker.zenithlithium.R.id.tvFangDiS4 ->{
                    editText = findViewById<EditText>(R.id.tvFangDiE4)
                    val sEditTextValue = editText?.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    40 + sEditTextValue.toFloat()
                }
                com.inuker.zenithlithium.R.id.tvWenChaS4 -> {
                    editText = findViewById<EditText>(R.id.tvWenChaE4)
                    val sEditTextValue = editText?.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    // No offset here, so 5 stays 5. This matches updatePage4ByData, which shows
                    // register 162 without subtracting 40.
                    sEditTextValue.toFloat()
                }
                com.inuker.zenithlithium.R.id.tvGongWenS4 ->{
                    editText = findViewById<EditText>(R.id.tvGongWenE4)
                    val sEditTextValue = editText?.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    40 + sEditTextValue.toFloat()
                }
                com.inuker.zenithlithium.R.id.btjiarekaiqiwendu ->{
                    editText = findViewById<EditText>(R.id.edjiarekaiqiwendu)
                    val sEditTextValue = editText?.text.toString()
                    // isEmpty gives the same result as the equals("") checks in the other
                    // branches.
                    if (sEditTextValue.isEmpty()) {
                        return
                    }
                    40 + sEditTextValue.toFloat()
                }
                com.inuker.zenithlithium.R.id.btjiareguanbiwendu ->{
                    editText = findViewById<EditText>(R.id.edjiareguanbiwendu)
                    val sEditTextValue = editText?.text.toString()
                    if (sEditTextValue.isEmpty()) {
                        return
                    }
                    40 + sEditTextValue.toFloat()
                }else -> 0f
            }
            // toInt truncates toward zero, so 65.9 writes 65. The same conversion feeds both the
            // range check and the send.
            if (checkSetContent(setValue.toInt())) {
                // 判断是否判断pwd并发送
                checkedPwd(whereStr, setValue.toInt(), view!!)
            }
        }
    }

    /**
     * Dismisses loadingDialog if it is still showing; onDestroy removes any pending run from
     * mHandler.
     */
    private val loadlingrunnabale = Runnable {
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    /**
     * 设置项超时
     */
    var setOutTimeRunnable: Runnable = SetOutTimeRunnable(this)

    /**
     * 设置完成后，延时1s执行
     */
    var timeRunnable: Runnable = object : Runnable {
        override fun run() {
            // runOnUiThread runs the block at once when already on the main thread, as it is when
            // handler runs this, and posts it there otherwise.
            runOnUiThread {
                // Turns the periodic read back on after a set completes or times out
                // (sendDataByValue and AreaAddHintListener stop it).
                MainControlActivity.getInstance().startSendTimer(true)
            }
        }
    }

    /**
     * Message codes for handler. Both upgrade threads receive handler, so they can post these
     * codes back to the main thread.
     */
    val iUpdateLog = 0x6F// 111  更新固件日志类型

    val iUpdateStop = 0xDE//222  更新固件终止

    val iRecvLog = 0x14D//333  接收蓝牙日志类型

    val iSendFile = 0x1BC//444  开始发送文件

    /**
     * Created during construction with the no-argument constructor, which binds it to the looper
     * of the constructing thread, the main thread for an activity. Its messages and runnables
     * therefore run on the UI thread.
     */
    val handler = object : Handler() {
        override fun dispatchMessage(msg: Message) {
            // dispatchMessage is overridden instead of handleMessage. Calling super first still
            // runs posted Runnables such as setOutTimeRunnable and d7Runnable; those carry what 0,
            // which matches no case below.
            super.dispatchMessage(msg)
            when (msg.what) {
                iUpdateLog -> {
                    // obj holds the progress number as text and the % sign is appended here, so an
                    // obj of 45 shows "45%".
                    val text = msg.obj.toString()
                    loadingDialog.showAndMsg("$text%")
                }

                iUpdateStop -> {
                    // Clears the upgrade state and, five seconds later, runs OTASucceedRunnable on
                    // OTASucceedHandler. onDestroy removes that run if it is still pending.
                    MainControlActivity.getInstance().setOTAing(true)
                    isSendOTAFile = false
                    getOTAAddrThread = null
                    sendOTAAddrThread = null
                    Log.e("TAG", "dispatchMessage: 222"+msg.obj.toString() )
                    OTASucceedHandler.postDelayed(OTASucceedRunnable, 5000)
                }

                iRecvLog ->{
                    // Unlike iUpdateLog, this text is shown as sent, with no % appended.
                    val text = msg.obj.toString()
                    Log.e("TAG", "dispatchMessage: 333"+text)
                    loadingDialog.showAndMsg(text)
                }

                iSendFile -> {
                    // obj must be the decimal text of the start address; it is passed to
                    // startSendFile, which builds the file thread with it.
                    val iStart = msg.obj.toString().toInt()
                    startSendFile(iStart)
                }
            }

        }
    }

    /**
     * Separate handler used only for OTASucceedRunnable.
     */
    var OTASucceedHandler = Handler();

    var OTASucceedRunnable: Runnable = SetValueOtaSucceedRunnable(this)

    /**
     * Sets up the screen in a fixed order: EventBus registration, preferences, the hint span, the
     * countdown dialog, page inflation and wiring, the spinners, the broadcast receiver, and
     * finally one read request for two registers from 0xD1.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_value)
        // 注册 EventBus
        EventBus.getDefault().register(this)
        typetag = intent.getBooleanExtra("tag", false);
        sharedPreferences = getSharedPreferences("XlinkOfficiaDemo", Context.MODE_PRIVATE)
        // The second argument, true, makes the size 12 in dip units rather than pixels.
        val absSize = AbsoluteSizeSpan(12, true)
        ss = SpannableString(getString(R.string.qing_shuru))
        // ss must be ready before initUI1 to initUI4, which copy it into each hint.
        ss.setSpan(absSize, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        areaCountDownWindow = AreaCountDownWindow(this, R.style.dialog_style, 0)
        // initUI inflates view1 to view5. initUI1 to initUI5 and communicationModeProtocolTypeInit
        // use those lateinit views, so initUI has to run first.
        initUI()
        initUI1()
        initUI2()
        initUI3()
        initUI4()
        initUI5()
        communicationModeProtocolTypeInit()
        // 注册广播
        bindReceiver()
        // Same read as the page-five read button (location 0xD1, count 2), sent once at start
        // without a loading dialog or a timeout.
        val data = CreateCtrDataHelper.getReadDataByLocNumber(0xd1, 2)
        val bleCombination = ConnectTypeActivity.getInstance().bleCombination
        val nowSelectDevice = DemoApplication.getInstance().nowSelectDevice
        // nowSelectDevice!! throws when no device is selected. The ?. then skips the send when
        // bleCombination has no entry for that address.
        bleCombination[nowSelectDevice!!.address]?.startSendData(data);
    }

    /**
     * Registers broadcastReceiver for the fifteen action strings below. checkSetTheResult is later
     * told by action name which of them delivered a reply.
     */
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
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; only this app's own
        // broadcasts of these actions reach the receiver.
        mContext.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Builds the five-page pager. The change listener is attached before currentItem is set, so
     * moving to page iNowSelectPager fires onPageSelected and highlights its title and line.
     */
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

        // Inflated with a null parent. MyPagerAdapter receives these views in pagerList order,
        // which is also the title order.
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
                    // Title tags are decimal page indexes, unlike the hex address tags on the Set
                    // buttons: tag "2" selects the third page.
                    val iNow = tag.toString().toInt()
                    findViewById<ViewPager>(R.id.viewPager).setCurrentItem(iNow)
                }
            })
        }
    }

    /**
     * Wires page one. Every Set button shares onSetClickListener1, which tells them apart by view
     * id.
     */
    private fun initUI1() {
        view1.findViewById<TextView>(R.id.tvDanGuoS1).setOnClickListener(this.onSetClickListener1)
        view1.findViewById<TextView>(R.id.tvDanQianS1).setOnClickListener(this.onSetClickListener1)
        view1.findViewById<TextView>(R.id.tvZongGuoS1).setOnClickListener(this.onSetClickListener1)
        view1.findViewById<TextView>(R.id.tvZongQianS1).setOnClickListener(this.onSetClickListener1)
        view1.findViewById<TextView>(R.id.tvYaChaS1).setOnClickListener(this.onSetClickListener1)
        view1.findViewById<TextView>(R.id.tvChongGuoS1).setOnClickListener(this.onSetClickListener1)
        view1.findViewById<TextView>(R.id.tvFangGuoS1).setOnClickListener(this.onSetClickListener1)
        // Each hint gets its own SpannedString copy of ss, which carries the 12dp size span.
        view1.findViewById<EditText>(R.id.tvDanGuoE1).hint = SpannedString(ss)
        view1.findViewById<EditText>(R.id.tvDanQianE1).hint = SpannedString(ss)
        view1.findViewById<EditText>(R.id.tvZongGuoE1).hint = SpannedString(ss)
        view1.findViewById<EditText>(R.id.tvZongQianE1).hint = SpannedString(ss)
        view1.findViewById<EditText>(R.id.tvYaChaE1).hint = SpannedString(ss)
        view1.findViewById<EditText>(R.id.tvChongGuoE1).hint = SpannedString(ss)
        view1.findViewById<EditText>(R.id.tvFangGuoE1).hint = SpannedString(ss)
    }

    /**
     * Wires page two. The tvSelectDianChi row gets its own SetValueDeviceMenuClick listener, and
     * the Set buttons share onSetClickListener2.
     */
    private fun initUI2() {
        view2.findViewById<TextView>(R.id.tvSelectDianChi)
            .setOnClickListener(SetValueDeviceMenuClick(this))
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

    /**
     * Wires page three to onSetClickListener3 and sets each field's hint.
     */
    @SuppressLint("SetTextI18n")
    private fun initUI3() {
        view3.findViewById<TextView>(R.id.tvCaiDanS3).setOnClickListener(onSetClickListener3)
        view3.findViewById<TextView>(R.id.tvCaiDan1S3).setOnClickListener(onSetClickListener3)
        view3.findViewById<TextView>(R.id.tvCaiDan2S3).setOnClickListener(onSetClickListener3)
        view3.findViewById<TextView>(R.id.tvCaiDan3S3).setOnClickListener(onSetClickListener3)
        view3.findViewById<TextView>(R.id.tvCaiWen1S3).setOnClickListener(onSetClickListener3)
        view3.findViewById<TextView>(R.id.tvCaiWen2S3).setOnClickListener(onSetClickListener3)
        view3.findViewById<TextView>(R.id.tvCaiWen3S3).setOnClickListener(onSetClickListener3)
        view3.findViewById<EditText>(R.id.tvCaiDanE3).setHint(SpannedString(ss))
        view3.findViewById<EditText>(R.id.tvCaiDan1E3).setHint(SpannedString(ss))
        view3.findViewById<EditText>(R.id.tvCaiDan2E3).setHint(SpannedString(ss))
        view3.findViewById<EditText>(R.id.tvCaiDan3E3).setHint(SpannedString(ss))
        view3.findViewById<EditText>(R.id.tvCaiWen1E3).setHint(SpannedString(ss))
        view3.findViewById<EditText>(R.id.tvCaiWen2E3).setHint(SpannedString(ss))
        view3.findViewById<EditText>(R.id.tvCaiWen3E3).setHint(SpannedString(ss))

    }
    /**
     * Wires page four, including the btjiarekaiqiwendu and btjiareguanbiwendu buttons, which share
     * onSetClickListener4 with the other Set buttons.
     */
    @SuppressLint("SetTextI18n")
    private fun initUI4() {

        view4.findViewById<TextView>(R.id.tvChongGaoS4).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.tvChongDiS4).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.tvFangGaoS4).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.tvFangDiS4).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.tvWenChaS4).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.tvGongWenS4).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.btjiarekaiqiwendu).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.btjiareguanbiwendu).setOnClickListener(onSetClickListener4)
        view4.findViewById<EditText>(R.id.tvChongGaoE4).setHint(SpannedString(ss))
        view4.findViewById<EditText>(R.id.tvChongDiE4).setHint(SpannedString(ss))
        view4.findViewById<EditText>(R.id.tvFangGaoE4).setHint(SpannedString(ss))
        view4.findViewById<EditText>(R.id.tvFangDiE4).setHint(SpannedString(ss))
        view4.findViewById<EditText>(R.id.tvWenChaE4).setHint(SpannedString(ss))
        view4.findViewById<EditText>(R.id.tvGongWenE4).setHint(SpannedString(ss))
        view4.findViewById<EditText>(R.id.edjiarekaiqiwendu).setHint(SpannedString(ss))
        view4.findViewById<EditText>(R.id.edjiareguanbiwendu).setHint(SpannedString(ss))
    }

    /**
     * Shows the password-setting dialog. On confirm it renames the device when tag is 0, or calls
     * LiveDataActivity.getSecurityCode otherwise. Page five passes 0 from the rename button and 1
     * from the upgrade button.
     */
    @SuppressLint("WrongConstant")
    private fun showsettingpassword(tag:Int) {
        val dailog = SetingpasswordDailog(mContext, R.style.dialog_style)
        dailog.setOldPwd("373312")
        dailog.setOnClickListener(object : SetingpasswordDailog.onClickListener {
            override fun onClick(pwd:String) {
                if(tag==0){
                    changedevicename()
                }else{
                    LiveDataActivity.getInstance().getSecurityCode()
                }
            }

            override fun onCancel() {

            }
        })
        dailog.show()
    }

    /**
     * Renames the selected device from page five's name field. The firmware version in
     * nowSelectDevice.versions sets the byte limit and also decides whether "DL-" is put in front
     * of the name before sendChangeName.
     */
    @SuppressLint("SetTextI18n")
    private fun changedevicename() {

        var name = view5.findViewById<EditText>(R.id.etChangeName).text.toString().trim()
        // The firmware version decides the maximum name length in bytes
        var sa = 19
        // A null version keeps the 19-byte limit; a version string shorter than 16 characters
        // lowers it to 12.
        if (DemoApplication.getInstance().nowSelectDevice.versions != null) {
            if (DemoApplication.getInstance().nowSelectDevice.versions.length >= 16) {
                val s1121: String = DemoApplication.getInstance().nowSelectDevice.versions
                val s112: String = s1121.substring(10, 16)
                val s11712: Int = s112.toInt(16)
                // Characters 10 to 15 form a six-digit hex number compared with 0x02010B. "020200"
                // gives 0x020200, which is not below it, so the limit stays 19; "020105" is below
                // it and gives 12.
                if (s11712 < 0x02010B) {
                    sa = 12
                }
            } else {
                sa = 12
            }
        }

        // Checked after trim, so a name made only of spaces is rejected too.
        if (name == "") {
            showToast(getString(R.string.mingcheng_buneng_weikong))
            return
        }
        // The value from Utils.stringToByte is compared with the limit: with sa at 12, a result of
        // 13 is refused with the too-long toast.
        if (Utils.stringToByte(name) > sa) {
            showToast(getString(R.string.mingcheng_guochang))
            return
        }
        // The loading dialog is shown before sending and is not dismissed in this method.
        loadingDialog.showAndMsg(getString(R.string.qing_shaohou))

        // Characters 10..13 are read as hex, and 0x0203 sends the name unchanged. A missing or
        // short version string is an unknown version: it takes the last branch, the "DL-" prefix.
        if ((DemoApplication.getInstance().nowSelectDevice.versions?.length ?: 0) < 14) {
            ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]!!.sendChangeName("DL-" + name)
            return
        }
        val s11241: String = DemoApplication.getInstance().nowSelectDevice.versions
        val s1124: String = s11241.substring(10, 14)
        val s11242: Int = s1124.toInt(16)
        // Worked example: characters 10 to 13 reading "0203" give 0x0203, so the name is sent as
        // typed. "0402" fails this test, but its first byte, 4, matches a later branch, so it is
        // also sent plainly. "0101" matches none and is sent as "DL-" plus the name.
        if (s11242 == 0x0203) {
            ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]!!.sendChangeName(name)
        } else {
            val s1122: String = DemoApplication.getInstance().nowSelectDevice.versions
            val s111: String = s1122.substring(10, 12)
            val s112: Int = s111.toInt(16)
            // Each nested branch reads characters 10 and 11 again as one hex byte. The values 3,
            // 4, 5, 8 and 13 send the plain name; any other value falls through to the prefixed
            // form.
            if (s112 == 3) {
                ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]!!.sendChangeName(name)
            } else {
                val s11222: String = DemoApplication.getInstance().nowSelectDevice.versions
                val s1112: String = s11222.substring(10, 12)
                val s1122: Int = s1112.toInt(16)
                if (s1122 == 4) {
                    ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]!!.sendChangeName(name)
                } else {
                    val s12 = DemoApplication.getInstance().nowSelectDevice.versions
                    val s1 = s12.substring(10, 12)
                    val s2 = s1.toInt(16)
                    if (s2 == 5) {
                        ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]!!.sendChangeName(name)
                    } else {
                        val s12d = DemoApplication.getInstance().nowSelectDevice.versions
                        val s1d = s12d.substring(10, 12)
                        val s2d = s1d.toInt(16)
                        if (s2d == 8) {
                            ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]!!.sendChangeName(name)
                        } else {
                            val s122d= DemoApplication.getInstance().nowSelectDevice.versions
                            val s111d: String = s122d.substring(10, 12)
                            val s112d: Int = s111d.toInt(16)
                            if(s112d == 13){
                                ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]!!.sendChangeName(name)
                            }else{
                                ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]!!.sendChangeName("DL-" + name)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets up page five's rows and switches from the selected device's connection entry and
     * version string, and attaches their click listeners. Nothing here sends data until a row is
     * tapped.
     */
    private fun initUI5() {


        val regulate = ConnectTypeActivity.getInstance().bleCombination.get(DemoApplication.getInstance().nowSelectDevice.getAddress())
        // The version row starts visible only for connections flagged isB40; a version whose first
        // byte is 3 makes it visible further down.
        if (regulate != null && regulate.isB40) {
            val rlVersions = view5.findViewById<View>(R.id.rlVersions) as RelativeLayout
            rlVersions.visibility = View.VISIBLE
        } else {
            val rlVersions = view5.findViewById<View>(R.id.rlVersions) as RelativeLayout
            rlVersions.visibility = View.GONE
        }

        // The length check keeps substring(10, 16) in range; a missing version string skips the
        // block. toInt(16) below throws NumberFormatException if those six characters are not hex
        // digits.
        if ((DemoApplication.getInstance().nowSelectDevice.versions?.length ?: 0) > 16) {
            val versions = DemoApplication.getInstance().nowSelectDevice.versions
            // Characters 10..16 hold the firmware version as three hex bytes
            val version = versions.substring(10, 16)
            // Versions are compared byte by byte. "010F00" (first byte 1) and "020200" (bytes 2
            // and 2, second byte below 3) both set needOTA.
            if (version.substring(0, 2).toInt(16) < 2) {
                needOTA = true
            } else if (version.substring(0, 2).toInt(16) == 2
                    && version.substring(2, 4).toInt(16) < 3) {
                needOTA = true
            } else if (version.substring(0, 2).toInt(16) == 2
                    && version.substring(2, 4).toInt(16) == 1
                    && version.substring(4, 6).toInt(16) < 22) {
                needOTA = true
            }

            // Exceptions clear the flag again: 131350 is 0x020116, bytes 2, 1 and 22, and 514 is
            // 0x0202, which is any version starting with bytes 2 and 2.
            if (version.toInt(16) == 131350) {
                needOTA = false
            }
            if (version.substring(0, 4).toInt(16) == 514) {
                needOTA = false
            }
            // First byte 3 shows the version row even when isB40 was false above.
            if (version.substring(0, 2).toInt(16) == 3) {
                val rlVersions = view5.findViewById<View>(R.id.rlVersions) as RelativeLayout
                rlVersions.visibility = View.VISIBLE
            }
            needOTA = false//关闭升级功能
            Log.e("TAG", "initUI5: 蓝牙版本号" + version.substring(0, 2).toInt(16).toString() + "."
                    + version.substring(2, 4).toInt(16) + "."
                    + version.substring(4, 6).toInt(16))
            // The version prints as three decimal numbers taken from the hex bytes, so "020116"
            // shows as 2.1.22. The upgrade text and red marker appear only when needOTA is true.
            if (needOTA) {
                (view5.findViewById<View>(R.id.tvVersions) as TextView).text = (version.substring(0, 2).toInt(16).toString() + "."
                        + version.substring(2, 4).toInt(16) + "."
                        + version.substring(4, 6).toInt(16)
                        + resources.getString(R.string.ke_shengji))
                val imgRed = view5.findViewById<View>(R.id.imgRed) as ImageView
                imgRed.visibility = View.VISIBLE
            } else {
                (view5.findViewById<View>(R.id.tvVersions) as TextView).text = (version.substring(0, 2).toInt(16).toString() + "."
                        + version.substring(2, 4).toInt(16) + "."
                        + version.substring(4, 6).toInt(16))
                val imgRed = view5.findViewById<View>(R.id.imgRed) as ImageView
                imgRed.visibility = View.GONE
            }
        }
        // The upgrade and rename buttons both go through showsettingpassword; 1 and 0 select the
        // action taken on confirm.
        view5.findViewById<View>(R.id.tvUpgrade).setOnClickListener { showsettingpassword(1) }
        // Each switch gets a listener object holding this activity. updatePage5ByData stores the
        // current charge and discharge states in these images' tags.
        view5.findViewById<View>(R.id.imgChongSwitch).setOnClickListener(ChargeMosSwitchListener(this@SetValueActivity))
        view5.findViewById<View>(R.id.imgFangSwitch).setOnClickListener(DischargeMosSwitchListener(this@SetValueActivity))
        // The llChongQi and llGuiLing rows share onSetClickListener5, and the llHuiFu row only
        // shows a placeholder hint.
        view5.findViewById<View>(R.id.llChongQi).setOnClickListener(onSetClickListener5)
        view5.findViewById<View>(R.id.llHuiFu).setOnClickListener { noSuchFunction() }
        view5.findViewById<View>(R.id.llGuiLing).setOnClickListener(onSetClickListener5)
        view5.findViewById<View>(R.id.llMiMa).setOnClickListener { startActivity(Intent(mContext, SetPwdActivity().javaClass)) }
        view5.findViewById<View>(R.id.rlVersions).setOnClickListener(StartOTAClickListener(this@SetValueActivity))
        val regulate1 = ConnectTypeActivity.getInstance().bleCombination.get(DemoApplication.getInstance().nowSelectDevice.getAddress())
        // The rename row is shown only when the connection entry has a non-null mCharacterName; a
        // missing entry hides it as well.
        if (regulate1?.mCharacterName != null) {
            val llChangeName = view5.findViewById<View>(R.id.llChangeName) as LinearLayout
            llChangeName.visibility = View.VISIBLE
        } else {
            val llChangeName = view5.findViewById<View>(R.id.llChangeName) as LinearLayout
            llChangeName.visibility = View.GONE
        }

        //获取设备名字
        val etChangeName = view5.findViewById<View>(R.id.etChangeName) as EditText
        // The name field starts with the device's nameLong, so the user edits the current name.
        etChangeName.setText(DemoApplication.getInstance().nowSelectDevice.nameLong)
        view5.findViewById<View>(R.id.tvChangeName).setOnClickListener { showsettingpassword(0) }
        //查询历史记录
        view5.findViewById<View>(R.id.tvHistory).setOnClickListener {
            // History query: shows the loading dialog, pauses the periodic send timer, arms the 10
            // s historyTimeOut on mHandler and requests location 0x100 with count 0x7F.
            loadingDialog.showAndMsg(getString(R.string.zhengzai_chaxun_lishi_jilu))
            MainControlActivity.getInstance().startSendTimer(false)
            mHandler.postDelayed(historyTimeOut, 10000L)
            val data = CreateCtrDataHelper.getReadDataByLocNumber(0x100, 0x7F)
            val reg = ConnectTypeActivity.getInstance().bleCombination.get(DemoApplication.getInstance().nowSelectDevice.getAddress())
            reg?.startSendData(data)
            isnewactivity = true
        }
        //加热开关
        view5.findViewById<View>(R.id.imgJiaReSwitch).setOnClickListener(HeatingSwitchListener(this@SetValueActivity))
        view5.findViewById<View>(R.id.tvQiangQi).setOnClickListener(SetValueQiangqiClick(this@SetValueActivity))
        //消息自动更新
        view5.findViewById<View>(R.id.imgupdateSwitch).setOnClickListener {
            // Flips the stored "isupdate" flag and swaps the image to match. updatePage5ByData
            // reads the same flag, so both places show the same state.
            if (SharedPreferencesUtil.queryBooleanValue(sharedPreferences, "isupdate")) {
                SharedPreferencesUtil.keepShared(sharedPreferences, "isupdate", false)
                (view5.findViewById<View>(R.id.imgupdateSwitch) as ImageView).setImageResource(R.drawable.img_switch_close)
            } else {
                SharedPreferencesUtil.keepShared(sharedPreferences, "isupdate", true)
                (view5.findViewById<View>(R.id.imgupdateSwitch) as ImageView).setImageResource(R.drawable.img_switch_open)
            }
        }
        view5.findViewById<View>(R.id.tvyaochistatuset).setOnClickListener(SetValueYaoshiClick(this@SetValueActivity))
        view5.findViewById<View>(R.id.tvqiyongkaiguanstatu).setOnClickListener(BalanceBoardSwitchListener(this@SetValueActivity))
    }

    /**
     * 初始化协议类型和通信方式的下拉框
     */
    private fun communicationModeProtocolTypeInit() {
        // Nineteen protocol names. Their order fixes each name's spinner position, so inserting or
        // moving an entry changes the position that stands for it.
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
        // Called once from onCreate. A second call would append every name again, because the
        // lists are never cleared.
        selectProtocolTypeAdapter = SelectTypeAdapter(this,protocolTypeData)
        view5.findViewById<CustomSpinner>(R.id.spiProtocolType).adapter = selectProtocolTypeAdapter
        // Opening and closing the spinner only swap its background between the bordered and
        // borderless drawables.
        view5.findViewById<CustomSpinner>(R.id.spiProtocolType).setSpinnerEventsListener(object:
            CustomSpinner.OnSpinnerEventsListener{
            override fun onSpinnerOpened() {
                view5.findViewById<CustomSpinner>(R.id.spiProtocolType).setBackgroundResource(R.drawable.spinner_bg_have_border)
            }

            override fun onSpinnerClosed() {
                view5.findViewById<CustomSpinner>(R.id.spiProtocolType).setBackgroundResource(R.drawable.spinner_bg_no_border)
            }

        })

        // Two modes: RS485 at position 0 and CAN at position 1.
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

        // Read button: requests two registers from 0xD1 and arms a 15 s setOutTimeRunnable on
        // handler, shorter than the 20 s used by sendDataByValue.
        view5.findViewById<TextView>(R.id.tvRedType).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                val loc = 0xD1
                val redData = CreateCtrDataHelper.getReadDataByLocNumber(loc,2)
                var bleCombination =
                    ConnectTypeActivity.getInstance().bleCombination
                var regulate =
                    bleCombination[DemoApplication.getInstance().nowSelectDevice.address]
                if (regulate != null) {
                    regulate.startSendData(redData)
                }
                loadingDialog.showAndMsg(getString(R.string.qing_shaohou))
                // Posted on handler, so the removeCallbacks calls in checkSetTheResult and
                // onDestroy cancel this timeout too.
                handler.postDelayed(setOutTimeRunnable, 15000)
            }

        })
        view5.findViewById<TextView>(R.id.tvSetType).setOnClickListener(SetValueCommunicationModeClick(this))
        // Registers a resume callback on MainControlActivity that closes both spinner drop-downs
        // through hideSpinnerDropDown whenever that activity reports a resume.
        MainControlActivity.getInstance().OnResumeListener(object: MainControlActivity.OnLifeCycleListener{
            override fun OnResumeListener() {
                hideSpinnerDropDown(view5.findViewById(R.id.spiProtocolType))
                hideSpinnerDropDown(view5.findViewById(R.id.spiCommunicationMode))
            }
        })
    }

    /**
     * Shows a system hint dialog whose listener does nothing; page five uses it for the llHuiFu
     * row.
     */
    private fun noSuchFunction(){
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
        // The dialog shows tip and has no title. data and outTime go to AreaAddHintListener, which
        // receives the dialog's result.
        val areaAddWindowHint = AreaAddWindowHint(mContext,R.style.dialog_style,"",AreaAddHintListener(this, data, outTime),tip)
        areaAddWindowHint.show()
    }

    /**
     * Asks for confirmation. On confirm it creates a fresh WriterOperation and starts a
     * GetOTAAddrThread with handler, the selected address and the length of the asset file
     * 2322.bin.
     */
    internal fun startOTA(){
        val areaAddWindowHint = AreaAddWindowHint(mContext,R.style.dialog_style,getString(R.string.ota_shengji),object: AreaAddWindowHint.PeriodListener{
            override fun refreshListener(otaData: String?) {
                // Stored in woperation, so startSendFile, run later from the iSendFile message,
                // hands the same instance to SendOTAFileThread.
                woperation = WriterOperation()
                MiscUtil.getFileArrayFromAssetsByFileName("2322.bin",mContext)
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
        // 0..65535 is the range of an unsigned 16-bit value: 70000 or -1 show the invalid-setting
        // toast and return false.
        if(content > 65535 || content < 0){
            showToast(getString(R.string.shezhi_wuxiao))
            return false
        }
        return true
    }

    /**
     * Labels are found in view1 each time, so view1 must be set before updatePage1ByData runs, or the
     * lateinit access throws.
     */
    // Refreshes the page-1 readout labels from the data of the currently selected device.
    fun updatePage1ByData() {
        // Offset subtracted from the register addresses when indexing the read data
        val iStartLication = 128
        // Register 140 is index 12. A raw 3650 shows as 3.65V, with two decimals formatted in the
        // English locale so the separator is always a dot. The !! throws if the selected device
        // has no state entry.
        view1.findViewById<TextView>(R.id.tvDanGuoV1).text = "${String.format(Locale.ENGLISH, "%.2f", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[140 - iStartLication].toFloat() * 0.001f)}V"
        view1.findViewById<TextView>(R.id.tvDanQianV1).text = "${String.format(Locale.ENGLISH, "%.2f", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[142 - iStartLication].toFloat() * 0.001f)}V"
        // 65535 means no value here and shows "--"; the as Int? cast makes the comparison one
        // between Ints.
        if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[144 - iStartLication] as Int? != 65535) {
            view1.findViewById<TextView>(R.id.tvZongGuoV1).text = "${String.format(Locale.ENGLISH, "%.2f", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[144- iStartLication].toFloat() * 0.1f)}V"
        } else {
            view1.findViewById<TextView>(R.id.tvZongGuoV1).text = "--"
        }
        if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[146 - iStartLication] as Int? != 65535) {
            view1.findViewById<TextView>(R.id.tvZongQianV1).text = "${String.format(Locale.ENGLISH, "%.2f", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[146- iStartLication].toFloat() * 0.1f)}V"
        } else {
            view1.findViewById<TextView>(R.id.tvZongQianV1).text = "--"
        }
        if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[160 - iStartLication] as Int? != 65535) {
            view1.findViewById<TextView>(R.id.tvYaChaV1).text = "${String.format(Locale.ENGLISH, "%.2f", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[160- iStartLication].toFloat() * 0.001f)}V"
        } else {
            view1.findViewById<TextView>(R.id.tvYaChaV1).text = "--"
        }
        if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[148 - iStartLication] as Int? != 65535) {
            // Currents undo the encoding of onSetClickListener1: raw 29000 gives abs(2900 - 3000)
            // = 100.0A, and raw 31000 from the discharge register also shows as 100.0A.
            view1.findViewById<TextView>(R.id.tvChongGuoV1).text = "${String.format(Locale.ENGLISH, "%.1f", abs(DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[148 - iStartLication].toFloat() * 0.1f - 3000))}A"
        } else {
            view1.findViewById<TextView>(R.id.tvChongGuoV1).text = "--"
        }
        if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[150 - iStartLication] as Int? != 65535) {
            view1.findViewById<TextView>(R.id.tvFangGuoV1).text = "${String.format(Locale.ENGLISH, "%.1f", abs(DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[150 - iStartLication].toFloat() * 0.1f - 3000))}A"
        } else {
            view1.findViewById<TextView>(R.id.tvFangGuoV1).text = "--"
        }
    }

    /**
     * 更新p2
     */
    fun updatePage2ByData() {
        // Redraws page two from the selected device's settings array, where register r sits at
        // index r - 128. recv!! throws if the device has no state entry.
        val iStartLication = 128
        val recv = DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)
        //电池类型刷新
        val dianLeiData = recv!!.contentByteArrayByReadSet[137-iStartLication] //文档里第138个字节
        // Type codes 0, 1 and 2 pick one of three names. Any other code leaves the old text in
        // place, and the check below hides the field.
        if (dianLeiData == 0) { //临梳铁梨
            view2.findViewById<TextView>(R.id.tvDianLeiV2).setText(
                Editable.Factory.getInstance().newEditable(getString(
                    R.string.linsuan_tieli
                ))
            )

        }else if (dianLeiData == 1){ //三元里
            view2.findViewById<TextView>(R.id.tvDianLeiV2).setText(
                Editable.Factory.getInstance().newEditable(
                    getString(
                        R.string.san_yuan_li
                    )
                )
            )
        }else if (dianLeiData == 2){ //钛酸锂
            view2.findViewById<TextView>(R.id.tvDianLeiV2).setText(
                Editable.Factory.getInstance().newEditable(
                    getString(
                        R.string.tai_suanli
                    )
                )
            )
        }

        //类型为0、1、2时显示,否则隐藏
        val dianLeiGe = recv!!.contentByteArrayByReadSet[137-iStartLication] //文档里第138个字节
        // INVISIBLE hides the text but keeps its space, so the row layout does not shift.
        if(dianLeiGe==0 || dianLeiGe == 1 || dianLeiGe ==2){
            view2.findViewById<TextView>(R.id.tvDianLeiV2).visibility =View.VISIBLE
        }else{
            view2.findViewById<TextView>(R.id.tvDianLeiV2).visibility =View.INVISIBLE
        }



        //---电量刷新
        val TVERong = view2.findViewById<TextView>(R.id.tvERongV2)
        // Raw capacity in 0.1 steps: 1000 shows as 100.0AH.
        var dianLiangData = recv!!.contentByteArrayByReadSet[128-iStartLication]  //文档里的第129个字节
        var result :String = String.format(Locale.ENGLISH,"%.1f",dianLiangData!!.times(0.1f))
        TVERong.setText("$result" +"AH") //更新电量


        //更新工作电压
        val TVDanJi =view2.findViewById<TextView>(R.id.tvDanJiV2)
        // Raw millivolts: 3200 shows as 3.20V.
        val dianYaData = recv!!.contentByteArrayByReadSet[129-iStartLication]  //文档里的第130个字节 更新工作电压
        val resultDianYa = String.format(Locale.ENGLISH,"%.2f",dianYaData!!.times(0.001f))
        TVDanJi.setText("$resultDianYa" + "V") //以V为单位


        //更新5S的显示 文档里第139个字节
        val TVXiudeng = view2.findViewById<TextView>(R.id.tvXiuDengV2)
        // Seconds, shown as a plain integer with an S suffix.
        var shuDengData = recv!!.contentByteArrayByReadSet[138-iStartLication]  //文档里的第139个字节
        val result02: String = ((shuDengData!!.toInt() * 1).toString())
        TVXiudeng.setText(result02+"S")

        //更新SOC数据
        if(recv!!.contentByteArrayByReadSet[167-iStartLication]!=65535){ //如果是65535则显示--
            val TVSOC = view2.findViewById<TextView>(R.id.tvSOCV2)
            // Stored in 0.1 steps: 505 shows as 50.5%.
            val dianYaData = recv!!.contentByteArrayByReadSet[167-iStartLication]
            val resultresultDianYa = String.format(Locale.ENGLISH,"%.1f",dianYaData!!.times(0.1f))
            TVSOC.setText("$resultresultDianYa" + "%")
        }else{
            val TVSOC = view2.findViewById<TextView>(R.id.tvSOCV2)
            TVSOC.setText("--")
        }

        //更新均压,文档中的164字节
        val TVJunYa = view2.findViewById<TextView>(R.id.tvJunYaV2)
        // Registers 163 and 164 are in millivolts: 3400 shows as 3.40V.
        val JunYaData = recv!!.contentByteArrayByReadSet[163-iStartLication]
        val JunYaresult = String.format(Locale.ENGLISH,"%.2f",JunYaData!!.times(0.001f))
        TVJunYa.setText("$JunYaresult" + "V")

        //更新均差,文档中的165字节
        val TVJunCha = view2.findViewById<TextView>(R.id.tvJunChaV2)
        val JunChaData = recv!!.contentByteArrayByReadSet[164-iStartLication]
        val JunChaResult = String.format(Locale.ENGLISH,"%.2f",JunChaData!!.times(0.001f))
        TVJunCha.setText("$JunChaResult" + "V")

    }


    /**
     * 更新p3
     */
    fun updatePage3ByData() {
        // Redraws page three. Registers 130 to 136 (indexes 2 to 8) are shown as plain integers,
        // matching the unscaled writes of onSetClickListener3.
        val iStartLication = 128
        val recv = DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)

        //更新菜单类型
        val TVCaiDan = view3.findViewById<TextView>(R.id.tvCaiDanV3)
        val CaiDanData = recv!!.contentByteArrayByReadSet[130-iStartLication]
        TVCaiDan.setText(  ((CaiDanData!!.times(1)).toString()))


        //更新菜单1类型
        val TVCaiDan1 = view3.findViewById<TextView>(R.id.tvCaiDan1V3)
        val CaiDanData1 = recv!!.contentByteArrayByReadSet[131-iStartLication]
        TVCaiDan1.setText(((CaiDanData1!!.times(1)).toString()))


        //更新菜单2类型
        val TVCaiDan2 = view3.findViewById<TextView>(R.id.tvCaiDan2V3)
        val CaiDanData2 =recv!!.contentByteArrayByReadSet[132-iStartLication]
        TVCaiDan2.setText( ((CaiDanData2!!.times(1)).toString()))


        //更新菜单3类型
        val TVCaiDan3 = view3.findViewById<TextView>(R.id.tvCaiDan3V3)
        val CaiDanData3 =recv!!.contentByteArrayByReadSet[133-iStartLication]
        TVCaiDan3.setText(((CaiDanData3!!.times(1)).toString()))


        //更新菜1温度
        val TVCaiWen1 = view3.findViewById<TextView>(R.id.tvCaiWen1V3)
        val CaiWen1Data =recv!!.contentByteArrayByReadSet[134-iStartLication]
        TVCaiWen1.setText( ((CaiWen1Data!!.times(1)).toString()))


        //更新菜2温度
        val TVCaiWen2 =view3.findViewById<TextView>(R.id.tvCaiWen2V3)
        val CaiWen2Data = recv!!.contentByteArrayByReadSet[135-iStartLication]
        TVCaiWen2.setText(  ((CaiWen2Data!!.times(1)).toString()))

        //更新菜3温度
        val TVCaiWen3 = view3.findViewById<TextView>(R.id.tvCaiWen3V3)
        val CaiWen3Data = recv!!.contentByteArrayByReadSet[136-iStartLication]
        TVCaiWen3.setText(((CaiWen3Data!!.times(1)).toString()))
    }

    /**
     * Redraws page four from registers 152 to 168, using the class field iStartLication. A raw
     * 0xFFFF in register 162 or 168 shows "--".
     */
    fun updatePage4ByData() {
        // 冲高
        val tvChongGaoV4 = view4.findViewById<TextView>(R.id.tvChongGaoV4)
        // Readings are stored with a +40 offset, so raw 65 at index 152-128=24 shows as 25℃. The
        // !! throws if the selected device has no map entry or no settings array yet.
        tvChongGaoV4.text = (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]?.contentByteArrayByReadSet!![152-iStartLication].toInt()-40).toString() +"℃"
        // 冲低
        val tvChongDiV4 = view4. findViewById<TextView>(R.id.tvChongDiV4)
        tvChongDiV4.text = (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]?.contentByteArrayByReadSet!![154-iStartLication].toInt()-40).toString()+"℃"
        // 防高
        val tvFangGaoV4 = view4.findViewById<TextView>(R.id.tvFangGaoV4)
        tvFangGaoV4.text = (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]?.contentByteArrayByReadSet!![156-iStartLication].toInt()-40).toString()+"℃"
        // 防低
        val tvFangDiV4 = view4.findViewById<TextView>(R.id.tvFangDiV4)
        tvFangDiV4.text = (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]?.contentByteArrayByReadSet!![158-iStartLication].toInt()-40).toString()+"℃"
        // 温差
        if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]?.contentByteArrayByReadSet!![162-iStartLication] != 0xFFFF) {
            val tvWenChaV4 = view4.findViewById<TextView>(R.id.tvWenChaV4)
            // Register 162 has no offset, so raw 5 shows as 5℃.
            tvWenChaV4.text = DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]?.contentByteArrayByReadSet!![162-iStartLication].toString()+"℃"
        } else {
            val tvWenChaV4 = view4.findViewById<TextView>(R.id.tvWenChaV4)
            tvWenChaV4.text = "--"
        }

        // 供温
        if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]?.contentByteArrayByReadSet!![168 - iStartLication] != 0xFFFF) {
            val tvGongWenV4 = view4.findViewById<TextView>(R.id.tvGongWenV4)
            // Register 168 uses the +40 offset, so raw 65 shows as 25℃.
            tvGongWenV4.text = (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]?.contentByteArrayByReadSet!![168 - iStartLication].toInt() - 40).toString()+"℃"
        } else {
            val tvGongWenV4 = view4.findViewById<TextView>(R.id.tvGongWenV4)
            tvGongWenV4.text = "--"
        }

    }

    /**
     * Redraws page five's charge and discharge switches from registers 165 and 166, and the update
     * switch from the stored "isupdate" flag.
     */
    fun updatePage5ByData() {
        // 冲
        val imgChongSwitch = view5.findViewById<ImageView>(R.id.imgChongSwitch)
        // The tag keeps the on/off state as a Boolean, so that other code can read the state
        // without checking the image. Any non-zero byte at index 165-128=37 counts as on.
        imgChongSwitch.tag =
                DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]?.contentByteArrayByReadSet!![165-iStartLication] != 0
        if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]?.contentByteArrayByReadSet!![165-iStartLication] != 0) {
            view5.findViewById<ImageView>(R.id.imgChongSwitch).setImageResource(
                    R.drawable.img_switch_open)
        } else {
            view5.findViewById<ImageView>(R.id.imgChongSwitch).setImageResource(
                    R.drawable.img_switch_close)
        }
        // 防
        val imgFangSwitch = view5.findViewById<ImageView>(R.id.imgFangSwitch)
        // Same rule as above, using index 166-128=38.
        imgFangSwitch.tag = DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]?.contentByteArrayByReadSet!![166-iStartLication] != 0
        if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]?.contentByteArrayByReadSet!![166-iStartLication] != 0) {
            view5.findViewById<ImageView>(R.id.imgFangSwitch).setImageResource(
                    R.drawable.img_switch_open)
        } else {
            view5.findViewById<ImageView>(R.id.imgFangSwitch).setImageResource(
                    R.drawable.img_switch_close)
        }
       // 推送更新
        if(SharedPreferencesUtil.queryBooleanValue(sharedPreferences,"isupdate")){
            (view5.findViewById<ImageView>(R.id.imgupdateSwitch)).setImageResource(
                R.drawable.img_switch_open)
        }else{
            (view5.findViewById<ImageView>(R.id.imgupdateSwitch)).setImageResource(
                R.drawable.img_switch_close)
        }
    }

    // Shows the battery-type menu: on a pick it reads the device state,
    // builds the value table and sends it, or asks for the password.
    fun deviceSelectMenu(v: View) {
        // Names in display order. Without removals, positions 0, 1 and 2 line up with the type
        // codes that updatePage2ByData reads from register 137.
        val dalist: MutableList<String> = ArrayList()
        dalist.add(getString(R.string.linsuan_tieli))
        dalist.add(getString(R.string.san_yuan_li))
        dalist.add(getString(R.string.tai_suanli))
        // The choices are trimmed by the run-data value at index 49 only when
        // MainControlActivity.devicetype is 1.
        if (MainControlActivity.getInstance().devicetype == 1) {
            val deviceStateMap = DataAnalysisHelper.deviceStateMap
            val nowSelectDevice: SearchResult = DemoApplication.getInstance().nowSelectDevice
            val mDeviceWorkInfo: DeviceWorkInfo = deviceStateMap[nowSelectDevice.address]!!
            val monitorData = mDeviceWorkInfo.contentByteArrayByReadRun[49]
            // Above 20 the second name goes, below 6 the third. Both cannot hold at once, so at
            // most one item is removed and removeAt(2) never sees a two-item list.
            if (monitorData > 20) {
                dalist.removeAt(1)
            }
            if (monitorData < 6) {
                dalist.removeAt(2)
            }
        }
        val selectMenuWindowDialog = AddMenuWindowDialog(mContext, R.style.dialog_style, dalist, getString(R.string.dianchi_leixing))
        selectMenuWindowDialog.setListener(object : AddMenuWindowDialog.PeriodListener {
            // When devicetype is 1, the choice is matched by its text, not its position, because
            // the removals above can shift positions. Otherwise number is written straight to
            // register 137 through checkedPwd.
            override fun refreshListener(number: Int, strItem: String) {
                if (MainControlActivity.getInstance().devicetype == 1) {
                    if (strItem.equals(getString(R.string.linsuan_tieli))) {
                        val monitorData = DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadRun[49]
                        // Builds a 35-word write starting at register 129, each word four
                        // upper-case hex digits. Word k is register 129 + k and, where not fixed,
                        // copies contentByteArrayByReadSet[k + 1], which holds that register's
                        // current value.
                        val data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 3200)
                        val lineData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[2])
                        val outDriveData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[3])
                        val inMaxCurrentData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[4])
                        val outMaxCurrentData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[5])
                        val LidianOvercurrentData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[6])
                        val jcqMaxData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[7])
                        val jcqSCData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[8])
                        // Word 8, register 137, is the battery type code: 0 here, and 1 and 2 in
                        // the other branches, the same codes updatePage2ByData reads.
                        val jcqScData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 0)
                        val moShiData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[10])
                        // Words 10 to 13 (registers 139 to 142) are fixed for each type. Register
                        // 140 is the one updatePage1ByData shows in millivolts, so 3600 reads back
                        // as 3.60V.
                        val LvqianzhongData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 3550)
                        val LvqianzhongguoData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 3600)
                        val LvqianzhongQianData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 2650)
                        val LvqianzhongQian2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 2600)
                        // Words 14 to 17 (registers 143 to 146) scale a per-unit figure by the
                        // run-data value. With 16 there, word 14 is 3.55 * 16 * 10 = 568 (0x0238)
                        // and word 15 is 576, which page one shows as 57.6V. A word above 0xFFFF
                        // would print five digits and shift every later word.
                        val LvKaiqiData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", (3.55*monitorData*10).roundToInt())
                        val LvKaiqiGuoData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", (3.60*monitorData*10).roundToInt())
                        val LvKaiqiQian1Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", (2.65*monitorData*10).roundToInt())
                        val LvKaiqiQian2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", (2.60*monitorData*10).roundToInt())
                        val fdChuLiuData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[19])
                        val sizeBatteryData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[20])
                        val isAutoSleepData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[21])
                        val monitoringProtocolData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[22])
                        val lockTypeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[23])
                        val lockTimeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[24])
                        val seekCarTypeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[25])
                        val seekCarWorkTimeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[26])
                        val instructionTypeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[27])
                        val proportionData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[28])
                        val proportion2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[29])
                        val hallProportion1Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[30])
                        val hallProportion2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[31])
                        val hallProportion3Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[32])
                        val nonlinearityRecursion1Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[33])
                        val nonlinearityRecursion2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[34])
                        // Word 34, register 163, is fixed at 3000 in every branch, which page two
                        // shows as 3.00V.
                        val BattInductorData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 3000)
                        // The joined hex string is 35 * 4 = 140 characters, which matches the
                        // count of 35 passed here.
                        val writeData = CreateCtrDataHelper.getWriteDataByLocNumber(129, (data + lineData + outDriveData + inMaxCurrentData + outMaxCurrentData + LidianOvercurrentData + jcqMaxData +jcqSCData +jcqScData + moShiData + LvqianzhongData + LvqianzhongguoData + LvqianzhongQianData + LvqianzhongQian2Data + LvKaiqiData + LvKaiqiGuoData + LvKaiqiQian1Data + LvKaiqiQian2Data + fdChuLiuData + sizeBatteryData + isAutoSleepData + monitoringProtocolData + lockTypeData + lockTimeData + seekCarTypeData + seekCarWorkTimeData + instructionTypeData + proportionData + proportion2Data + hallProportion1Data + hallProportion2Data + hallProportion3Data + nonlinearityRecursion1Data + nonlinearityRecursion2Data+BattInductorData), 35)
                        ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(writeData)
                        // Records the first word as the pending write, so checkSetTheResult can
                        // confirm register 129 when the settings reply arrives.
                        sendLocation = 129
                        sendValue = 3200
                    } else if (strItem.equals(getString(R.string.san_yuan_li))) {
                        val monitorData = DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadRun[49]
                        val data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 3700)
                        val lineData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[2])
                        val outDriveData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[3])
                        val inMaxCurrentData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[4])
                        val outMaxCurrentData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[5])
                        val LidianOvercurrentData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[6])
                        val jcqMaxData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[7])
                        val jcqSCData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[8])
                        val jcqScData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 1)
                        val moShiData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[10])
                        val LvqianzhongData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 4100)
                        val LvqianzhongguoData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 4200)
                        val LvqianzhongQianData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 2850)
                        val LvqianzhongQian2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 2820)
                        val LvKaiqiData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", (4.1*monitorData*10).roundToInt())
                        val LvKaiqiGuoData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", (4.2*monitorData*10).roundToInt())
                        val LvKaiqiQian1Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", (2.85*monitorData*10).roundToInt())
                        val LvKaiqiQian2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", (2.82*monitorData*10).roundToInt())
                        val fdChuLiuData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[19])
                        val sizeBatteryData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[20])
                        val isAutoSleepData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[21])
                        val monitoringProtocolData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[22])
                        val lockTypeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[23])
                        val lockTimeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[24])
                        val seekCarTypeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[25])
                        val seekCarWorkTimeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[26])
                        val instructionTypeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[27])
                        val proportionData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[28])
                        val proportion2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[29])
                        val hallProportion1Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[30])
                        val hallProportion2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[31])
                        val hallProportion3Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[32])
                        val nonlinearityRecursion1Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[33])
                        val nonlinearityRecursion2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[34])
                        val BattInductorData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 3000)
                        val writeData = CreateCtrDataHelper.getWriteDataByLocNumber(129, (data + lineData + outDriveData + inMaxCurrentData + outMaxCurrentData + LidianOvercurrentData + jcqMaxData +jcqSCData +jcqScData + moShiData + LvqianzhongData + LvqianzhongguoData + LvqianzhongQianData + LvqianzhongQian2Data + LvKaiqiData + LvKaiqiGuoData + LvKaiqiQian1Data + LvKaiqiQian2Data + fdChuLiuData + sizeBatteryData + isAutoSleepData + monitoringProtocolData + lockTypeData + lockTimeData + seekCarTypeData + seekCarWorkTimeData + instructionTypeData + proportionData + proportion2Data + hallProportion1Data + hallProportion2Data + hallProportion3Data + nonlinearityRecursion1Data + nonlinearityRecursion2Data+BattInductorData), 35)
                        ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(writeData)
                        sendLocation = 129
                        sendValue = 3700
                    } else if (strItem.equals(getString(R.string.tai_suanli))) {
                        val monitorData = DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadRun[49]
                        val data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 2400)
                        val lineData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[2])
                        val outDriveData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[3])
                        val inMaxCurrentData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[4])
                        val outMaxCurrentData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[5])
                        val LidianOvercurrentData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[6])
                        val jcqMaxData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[7])
                        val jcqSCData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[8])
                        val jcqScData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 2)
                        val moShiData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[10])
                        val LvqianzhongData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 2650)
                        val LvqianzhongguoData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 2700)
                        val LvqianzhongQianData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 1850)
                        val LvqianzhongQian2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 1800)
                        val LvKaiqiData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", (2.65*monitorData*10).roundToInt())
                        val LvKaiqiGuoData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", (2.70*monitorData*10).roundToInt())
                        val LvKaiqiQian1Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", (1.85*monitorData*10).roundToInt())
                        val LvKaiqiQian2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", (1.80*monitorData*10).roundToInt())
                        val fdChuLiuData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[19])
                        val sizeBatteryData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[20])
                        val isAutoSleepData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[21])
                        val monitoringProtocolData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[22])
                        val lockTypeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[23])
                        val lockTimeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[24])
                        val seekCarTypeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[25])
                        val seekCarWorkTimeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[26])
                        val instructionTypeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[27])
                        val proportionData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[28])
                        val proportion2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[29])
                        val hallProportion1Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[30])
                        val hallProportion2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[31])
                        val hallProportion3Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[32])
                        val nonlinearityRecursion1Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[33])
                        val nonlinearityRecursion2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[34])
                        val BattInductorData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 3000)
                        val writeData = CreateCtrDataHelper.getWriteDataByLocNumber(129, (data + lineData + outDriveData + inMaxCurrentData + outMaxCurrentData + LidianOvercurrentData + jcqMaxData +jcqSCData +jcqScData + moShiData + LvqianzhongData + LvqianzhongguoData + LvqianzhongQianData + LvqianzhongQian2Data + LvKaiqiData + LvKaiqiGuoData + LvKaiqiQian1Data + LvKaiqiQian2Data + fdChuLiuData + sizeBatteryData + isAutoSleepData + monitoringProtocolData + lockTypeData + lockTimeData + seekCarTypeData + seekCarWorkTimeData + instructionTypeData + proportionData + proportion2Data + hallProportion1Data + hallProportion2Data + hallProportion3Data + nonlinearityRecursion1Data + nonlinearityRecursion2Data+BattInductorData), 35)
                        ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(writeData)
                        sendLocation = 129
                        sendValue = 2400
                    }
                    // Set after whichever branch ran, because checkSetTheResult needs it to accept
                    // the reply. Unlike sendDataByValue, this path shows no loading dialog, arms
                    // no timeout and leaves the periodic timer running.
                    writeReply = true
                } else {
                    // Other device types write the menu position itself to register 137 and go
                    // through the password check.
                    checkedPwd(137, number, v)
                }
            }
        })
        selectMenuWindowDialog.show()
    }


    /**
     * Offers five key modes and writes the chosen mode code to register 229 through checkedPwd.
     */
    internal fun deviceSelectMenuyaoshi(view: View) {

        val dataList = ArrayList<String>()
        dataList.add(getString(R.string.jinzhi))
        dataList.add(getString(R.string.kong_fangdian_gen_xiumian))
        dataList.add(getString(R.string.kong_fangdian))
        dataList.add(getString(R.string.kong_chongdian_gen_fangdian))
        dataList.add(getString(R.string.kong_chongfangdian_gen_xiumian))


        val myOptionsPicker = AddMenuWindowDialog(getMContext(), R.style.dialog_style, dataList, getString(R.string.qing_xuanze_yaoshi_moshi))

        // Each position maps to a one-byte code: 0 to 0x55, 1 to 0xA5, 2 to 0x5A, 3 to 0xAA and 4
        // to 0xA6. Any other position keeps the 0x55 default.
        myOptionsPicker.setListener { number, strItem ->
            var iValue = 0x55
            when (number) {
                0-> {
                    iValue=0x55
                }
                1-> {
                    iValue=0xA5
                }
                2-> {
                    iValue=0x5A
                }
                3-> {
                    iValue=0xAA
                }
                4-> {
                    iValue=0xA6
                }

            }

            checkedPwd(229, iValue,view)

        }

        myOptionsPicker.show()
    }

    /**
     * 操作是否进行密码验证
     * @param iLocation：写地址
     * @param iValue：写数据
     */
    @SuppressLint("InflateParams")
    private fun checkedPwd(iLocation: Int, iValue: Int, view: View) {

        // Once MainControlActivity records a passed password check, later writes skip the dialog
        // for as long as that flag stays true.
        if (MainControlActivity.getInstance().isCheckedPwd) {
            hideInputMethodManager(view)
            sendDataByValue(iLocation, iValue)
            return
        }
        val checkPwdDialog = CheckPwdDialog(getMContext(), R.style.dialog_style)
        var dataAnalysisBean = DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address)
        // The dialog compares against the control password stored in the device's state entry; the
        // !! throws if the selected device has none.
        checkPwdDialog.setOldPwd(dataAnalysisBean!!.strControlPwd)

        // SetValueCheckedPwdListener receives the same view, location and value that this call was
        // given.
        checkPwdDialog.setOnClickListener(SetValueCheckedPwdListener(this, view, iLocation, iValue))
        checkPwdDialog.show()


    }



    /**
     * 下发操作指令，开启定时器
     */
    internal fun sendDataByValue(iLocation: Int, iValue: Int) {
        // Stores the pending write for checkSetTheResult. writeReply is not set here, so a reply
        // is judged only once something else sets it.
        sendLocation = iLocation
        sendValue = iValue

        loadingDialog.showAndMsg(getString(R.string.qing_shaohou))
        // 20 s timeout on handler. checkSetTheResult removes it when a matching reply is judged,
        // and onDestroy removes it otherwise.
        handler.postDelayed(setOutTimeRunnable, 20 * 1000.toLong())
        // The periodic send timer stays off until timeRunnable restarts it, one second after a
        // result.
        MainControlActivity.getInstance().startSendTimer(false)
        // One write frame for a single register, with address iLocation and value iValue.
        val byteArray = CreateCtrDataHelper.getWriteDataByLocNumber(iLocation, iValue)
        val connRegulate = ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]
        connRegulate?.startSendData(byteArray)

    }

    /**
     * 收到电池类型事件后切换到第二页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gettypeEventMessage(messageWrap: DianchileixingEvent) {
        // Main-thread EventBus handler: any DianchileixingEvent switches the pager to index 1, the
        // second page, which pageChange then highlights.
        val viewPager = findViewById<View>(R.id.viewPager) as ViewPager
        viewPager.currentItem = 1
    }

    /**
     * 判断设置结果
     */
    internal fun checkSetTheResult(startLocation: Int, endLocation: Int, location: String) {

        // A reply is judged only while a write is pending, writeReply is set and the pending
        // address lies within startLocation..endLocation; any other reply leaves the pending state
        // as it is.
        if (sendLocation != 0) {
            val receiveValue: Int
            if (writeReply && startLocation <= sendLocation && sendLocation <= endLocation) {
                if (location == "BROADCAST_RECVPIPE_TYPE_SETINFO") {
                    var dataAnalysisBean = DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address)
                    //起始位置地址
                    val iStartLication = 0x80
                    // Register minus 0x80, so a pending write to 129 reads index 1.
                    receiveValue = dataAnalysisBean!!.contentByteArrayByReadSet[sendLocation - iStartLication]
                    Log.e("checkSetTheResult", ":验证ef-ef $sendLocation///$receiveValue")
                } else if (location == "BROADCAST_READ_COMMUNICATION_MODE_PROTOCOL_TYPE") {
                    // Both values are formatted as four hex digits and joined: mode 1 and protocol
                    // 2 give "00010002", which parses to 65538. "FFFFFFFF" is swapped for 65539
                    // instead, since parseInt throws on a value above the Int range.
                    val commMode = String.format("%04X", DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address)!!.strCommunicationMode)
                    val protoType = String.format("%04X", DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address)!!.strProtocolType)

                    if ((commMode + protoType).equals("FFFFFFFF", ignoreCase = true)) {
                        receiveValue = 65539
                    } else {
                        receiveValue = Integer.parseInt(commMode + protoType, 16)
                    }
                    Log.e("checkSetTheResult", ":验证ef-ef+++++++ $sendLocation///$receiveValue")
                } else if (location == "BROADCAST_RECVPIPE_TYPE_QUERY_JUNHENG_SET") {
                    Log.e("checkSetTheResult", ":验证ef-ef --------$sendLocation///0")
                    // Block starting at 205: address 205 reads index 0 and 206 reads index 1.
                    receiveValue = DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadSetCCtoD0[sendLocation - 204 - 1]
                } else if (location == "BROADCAST_READ_CALEFACTION") {
                    Log.e("checkSetTheResult", ":验证ef-ef *******$sendLocation///0")
                    // strCalefaction is a hex string, and an empty string gives 0.
                    receiveValue = if (DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address)!!.strCalefaction != "") {
                        Integer.parseInt(DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address)!!.strCalefaction, 16)
                    } else {
                        0
                    }
                } else if (location == "BROADCAST_READ_BLE_DF_EF") {
                    // Address 226 (0xE2) maps to index 0 of this block, so sendLocation must be at
                    // least 226 here.
                    receiveValue = DataAnalysisHelper.deviceStateMap.get(DemoApplication.getInstance().nowSelectDevice.address)!!.contentByteArrayByReadSetDFtoEF[sendLocation - 225 - 1]
                    Log.e("checkSetTheResult", ":验证ef-ef ///////$sendValue///$receiveValue")
                } else {
                    // Any other action compares against 0, so only a pending value of 0 counts as
                    // success.
                    receiveValue = 0
                }
                // From here on the result is final: the dialog closes, a success or failure toast
                // shows, the timeout is cancelled, the pending state is cleared and the periodic
                // send restarts after one second.
                loadingDialog.dismiss()
                if (sendValue == receiveValue) {
                    showToast(getString(R.string.shezhi_chenggong))
                } else {
                    showToast(getString(R.string.chongxing_chaoshi))
                }

                handler.removeCallbacks(setOutTimeRunnable)
                sendLocation = 0
                sendValue = 0
                writeReply = false
                handler.removeCallbacks(timeRunnable)
                // Removing first keeps at most one timeRunnable queued when replies arrive close
                // together.
                handler.postDelayed(timeRunnable, (1 * 1000).toLong())
            }

        }
    }

    /**
     * Shows a confirmation dialog with strMsg and, on confirm, runs checkedPwd for the given
     * write. For address 240 it also finishes MainControlActivity right after starting that check.
     */
    internal fun sureCtrAction(iLocation: Int, iValue: Int, view: View, strMsg: String) {
        // isInitialized skips rebuilding the dialog. The listener is replaced on each call, so
        // only the latest location and value are used.
        if (!this::areaAddWindowHint2.isInitialized) {
            areaAddWindowHint2 = AreaAddWindowHint(getMContext(), R.style.dialog_style)
        }
        areaAddWindowHint2?.updateContent(strMsg)
        areaAddWindowHint2.setListener {
            checkedPwd(iLocation, iValue, view)
            if (iLocation == 240) {
                MainControlActivity.getInstance()?.finish()
            }
        }
        areaAddWindowHint2.show()
    }

    /**
     * 开启升级
     */
    private fun startSendFile(iStartAddr: Int) {
        // Marks the upgrade as sending until the iUpdateStop message clears the flag.
        isSendOTAFile = true


        val fileName = "2322.bin"


        // The asset is copied out to a path because SendOTAFileThread takes a File; the start
        // address comes from the iSendFile message.
        val path = MiscUtil.copyAssetGetFilePath(fileName, getMContext())
        var file = File(path)
        sendOTAAddrThread = SendOTAFileThread(handler, woperation, DemoApplication.getInstance().nowSelectDevice.address, file, iStartAddr, 500)
        sendOTAAddrThread?.start()
    }


    /**
     * Builds a new email dialog with SendEmailListener on each call and shows it.
     */
    fun sendEmailWindow() {
        this.sendEmailWindowHint = SendEmailWindowHint(this@SetValueActivity, R.style.dialog_style,
                getString(R.string.fason_youxiang), SendEmailListener)

        if (sendEmailWindowHint!!.isShowing) {
            return
        }

        sendEmailWindowHint!!.show()
    }

    /**
     * 隐藏键盘
     * @param view
     */
    fun hideInputMethodManager(view: View) {
        // Hides the soft keyboard of the pressed button's window. checkedPwd calls this before
        // sending when no password prompt is needed.
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Tears down the receiver, the success runnable, the timeouts and polling runnables, the
     * upgrade threads, the dialogs and the EventBus registration. Each runnable is removed from
     * the handler it is posted on: historyTimeOut, d1D2Runnable and loadlingrunnabale from
     * mHandler, the rest from handler.
     */
    override fun onDestroy() {
        super.onDestroy()

        unregisterReceiver(broadcastReceiver)

        OTASucceedHandler.removeCallbacks(OTASucceedRunnable)

        mHandler.removeCallbacks(historyTimeOut)
        handler.removeCallbacks(d7Runnable)
        handler.removeCallbacks(d8Runnable)
        mHandler.removeCallbacks(d1D2Runnable)

        // Each upgrade thread gets isRun set to false and an interrupt; the fields keep their
        // references.
        if (getOTAAddrThread != null) {
            getOTAAddrThread?.isRun = false
            getOTAAddrThread?.interrupt()
        }
        if (sendOTAAddrThread != null) {
            sendOTAAddrThread?.isRun = false
            sendOTAAddrThread?.interrupt()
        }

        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }

        // areaCountDownWindow is lateinit and set in onCreate, so this call needs onCreate to have
        // reached that point.
        areaCountDownWindow.dismiss()
        handler.removeCallbacks(setOutTimeRunnable)

        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
        handler.removeCallbacks(timeRunnable)
        mHandler.removeCallbacks(loadlingrunnabale)
        // Pairs with the register call in onCreate, so no DianchileixingEvent reaches a destroyed
        // activity.
        EventBus.getDefault().unregister(this)

    }


    // Closes the spinner's drop-down by invoking its hidden onDetachedFromWindow
    fun hideSpinnerDropDown(spinner: Spinner) {
        // getDeclaredMethod looks only in Spinner itself. If the method is missing or access is
        // refused, the exception is printed and the drop-down stays open.
        try {
            val method: Method = Spinner::class.java.getDeclaredMethod("onDetachedFromWindow")
            method.isAccessible = true
            method.invoke(spinner)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

}
