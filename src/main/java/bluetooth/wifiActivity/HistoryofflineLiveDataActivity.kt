/*
 * Shows one saved offline record, picked from a list passed in the launching Intent, in the
 * live-data screen layout: a SOC gauge with an animated needle, current and total voltage, three
 * on/off switch images, cell statistics, decoded alarm texts, and grids of temperature and cell
 * values. onCreate reads the list and position. initUI then wires navigation, seeds both grids
 * with placeholder values and creates their adapters, and only after that does updateUIByData fill
 * the views from the record's content, so that order must be kept. Four fault words are turned
 * into alarm strings by walking their binary text digit by digit through four lookup methods. The
 * resulting alarmInfoList is also read by getDataList, which builds a flat list of formatted
 * strings from a device state map for the device currently selected in HomeFragment.
 */
package bluetooth.wifiActivity

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import bluetooth.adapter.AlarmListAdapter
import bluetooth.adapter.DianChiNumberAdapter
import bluetooth.adapter.MyGridView
import bluetooth.adapter.TemperListAdapter
import bluetooth.bean.DeviceOtatimesBean
import bluetooth.circleprogress.CircleProgress
import bluetooth.circleprogress.DialProgress
import bluetooth.circleprogress.utils.MiscUtil
import bluetooth.view.AlarmInfoView
import bluetooth.view.AreaAddWindowHint
import bluetooth.view.AreaCountDownWindow
import bluetooth.view.AreaDownloadFirmwareWindow
import bluetooth.view.SendEmailWindowHint

import com.aliyun.iot.demo.R
import com.inuker.bluetooth.data.BaseVolume
import com.inuker.bluetooth.data.DataAnalysisHelper
import com.zalleLia.data.WIFIMessageInfo

import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import alterio.BaseActivity
import alterio.HomeFragment
import alterio.MainActivity
import alterio.data.HistorylistofflineBean
import alterio.myView.ChangedianchiTypeDailog

class HistoryofflineLiveDataActivity : BaseActivity() {

    /**
     * Seeded with 32 placeholder entries in initUI and given to graidAdapter; updateUIByData later
     * passes a new list to the adapter instead of refilling this one.
     */
    var dcList = ArrayList<String>()//存电池的电压值
    private lateinit var areaDownloadFirmwareWindow: AreaDownloadFirmwareWindow
    /**
     * Seeded with 8 placeholder entries in initUI so the temperature grid has cells before any
     * record is shown.
     */
    var temperList = ArrayList<String>()//存温感的值
    lateinit var graidAdapter: DianChiNumberAdapter//网格电池编号和电压值
    /**
     * Cleared and refilled by every updateUIByData call; getDataList joins whatever it holds at
     * that moment, so its alarm text comes from the last decoded record.
     */
    var alarmInfoList = ArrayList<String>()//存报警信息
    lateinit var changedianchiTypeDailog: ChangedianchiTypeDailog
    private var upgradetimce: Int = 0
    lateinit var alarmListAdapter: AlarmListAdapter//存报警信息
    lateinit var graidTemperAdapter: TemperListAdapter//网格温感温度列表
    lateinit var checkBMSOTAWindowHint: AreaAddWindowHint
    lateinit var BMSUpFail: AreaAddWindowHint
    private lateinit var areaCountDownWindow: AreaCountDownWindow
    private var sendEmailWindowHint: SendEmailWindowHint?=null
    /**
     * Replaced in onCreate by the list from the Intent; the empty default only exists until then.
     */
    private var historyInfoArrayList:ArrayList<HistorylistofflineBean.DataBean.Databean> = ArrayList()
    /**
     * Nullable record shown by updateUIByData, which returns without touching any view while this
     * is null.
     */
    private var databean: HistorylistofflineBean.DataBean.Databean?=null
    private var sharedPreferences: SharedPreferences?=null
    private var deviceOtatimesBean: DeviceOtatimesBean? =null
    private var checkD7D8 = true
    private var testobject = ""
    /**
     * Holds the most recently created instance, assigned in onCreate; getInstance throws
     * UninitializedPropertyAccessException if no instance has been created yet, because the field
     * is lateinit.
     */
    companion object {
        lateinit var liveDataActivity: HistoryofflineLiveDataActivity

        fun getInstance(): HistoryofflineLiveDataActivity {
            return HistoryofflineLiveDataActivity.liveDataActivity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_data)
        // The caller must put a serializable list of records under "listdata"; the cast has no
        // fallback, so a missing or differently typed extra makes onCreate throw.
        historyInfoArrayList = intent.getSerializableExtra("listdata") as ArrayList<HistorylistofflineBean.DataBean.Databean>
        // Defaults to 0 when no "Position" extra is given; it must index into the list, or the get
        // below throws IndexOutOfBoundsException.
        var position=intent.getIntExtra("Position",0)
        databean=historyInfoArrayList.get(position)
        sharedPreferences = getSharedPreferences("XlinkOfficiaDemo", Context.MODE_PRIVATE)
        // Set before any view work so getInstance returns this screen while its UI is being built.
        liveDataActivity = this

        // Created here so onDestroy can dismiss it; onDestroy would fail on this lateinit field if
        // it were never assigned.
        areaCountDownWindow = AreaCountDownWindow(this@HistoryofflineLiveDataActivity, R.style.dialog_style, 0)
        // initUI must run before updateUIByData, because it creates graidTemperAdapter and
        // graidAdapter, which updateUIByData uses.
        initUI()
        // Shows the title bar and hides the version area for this offline view.
        findViewById<RelativeLayout>(R.id.rytitle).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llVersionView).visibility = View.GONE
        updateUIByData()

    }

    private fun initUI() {
        findViewById<TextView>(R.id.tvBLEName).setOnClickListener {
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and removes the
            // activities above it instead of stacking a new copy; this screen is then finished as
            // well.
            startActivity(Intent(mContext,MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
            finish()
        }
        findViewById<TextView>(R.id.tvBackList).text = getString(R.string.yuancheng_lianjie)

        findViewById<ImageView>(R.id.imgBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<TextView>(R.id.tvBackType).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Placeholder values 0, 10, ... 70, one for each of the at most 8 temperature cells.
        for (i in 0 until 8) {
            temperList.add((i * 10).toString())
        }
        graidTemperAdapter = TemperListAdapter(mContext, temperList)
        findViewById<MyGridView>(R.id.gridViewTemper).setAdapter(graidTemperAdapter)

        // Placeholder values 0, 10, ... 310 for 32 cells until real cell values arrive.
        for (i in 0 until 32) {
            dcList.add((i * 10).toString())
        }
        graidAdapter = DianChiNumberAdapter(mContext, dcList)
        findViewById<MyGridView>(R.id.gridView).adapter = graidAdapter

        findViewById<TextView>(R.id.tvZuiGao).setOnClickListener {

        }
        findViewById<TextView>(R.id.tvZuiDi).setOnClickListener {

        }
        findViewById<TextView>(R.id.tvPingJun).setOnClickListener {

        }
        findViewById<TextView>(R.id.tvYaCha).setOnClickListener {

        }
        findViewById<TextView>(R.id.tvXunHuan).setOnClickListener {

        }
        findViewById<TextView>(R.id.tvGongLv).setOnClickListener {

        }

        // The dialog's listener finishes the activity whenever refreshListener is called, whatever
        // string it receives.
        BMSUpFail = AreaAddWindowHint(mContext, R.style.dialog_style,
                mContext.getString(R.string.xitong_tishi), object : AreaAddWindowHint.PeriodListener {
            override fun refreshListener(str: String) {
                finish()

            }
        }, getString(R.string.shengji_shibai_tuichu_yemian), true)


        // Both labels show "--" after their prefix, since the offline record carries no value for
        // them here.
        findViewById<TextView>(R.id.tvDianChiNumber).setText(getString(R.string.dianchi_bianma) + "--")
        findViewById<TextView>(R.id.tvAppVersion).setText(getString(R.string.ruanjian_banben) + "--")
    }

    /**
     * Fills every data view from databean.content; content and most of its fields are forced
     * non-null with !!, so a record without content throws here.
     */
    private fun updateUIByData() {
        if (databean==null) return

        // The SOC value is passed as a float to updateNowValue, which treats 65535 as "no value".
        var iSOC: Float = databean?.content?.soc!!.toFloat()
        updateNowValue(iSOC)

        var currentData: Double? = databean?.content?.currentData
        // Formatted with one decimal and English locale, so the decimal point is always a dot,
        // e.g. 12.34 becomes "12.3A".
        var strDianLiu = String.format(Locale.ENGLISH, "%.1f", currentData) + "A"
        findViewById<TextView>(R.id.tvDLValue).setText(strDianLiu)

        var totalBatteryVoltage = databean?.content!!.totalBatteryVoltage
        findViewById<TextView>(R.id.tvDYValue).setText("" + totalBatteryVoltage + "V")

        // Only the value 1 shows the on image; 0 or any other value shows the off image. The same
        // rule applies to the two switches below.
        if (databean?.content!!.chargingMOSStatus == 1) {
            findViewById<ImageView>(R.id.imgCDMOS).setImageResource(R.drawable.img_switch_on)
        } else {
            findViewById<ImageView>(R.id.imgCDMOS).setImageResource(R.drawable.img_switch_off)
        }
        if (databean?.content!!.dischargeMOSState == 1) {
            findViewById<ImageView>(R.id.imgFDMOS).setImageResource(R.drawable.img_switch_on)
        } else {
            findViewById<ImageView>(R.id.imgFDMOS).setImageResource(R.drawable.img_switch_off)
        }
        if (databean?.content!!.balancedState == 1) {
            findViewById<ImageView>(R.id.imgJH).setImageResource(R.drawable.img_switch_on)
        } else {
            findViewById<ImageView>(R.id.imgJH).setImageResource(R.drawable.img_switch_off)
        }

        // Each statistic is the raw field value plus a unit suffix, with no scaling, e.g. 3.45 is
        // shown as "3.45v".
        findViewById<TextView>(R.id.tvZuiGao).setText("" + databean?.content!!.maximumMonomerVoltage + "v")


        findViewById<TextView>(R.id.tvZuiDi).setText("" + databean?.content!!.minimumMonomerVoltage + "v")


        findViewById<TextView>(R.id.tvPingJun).setText("" + databean?.content!!.averageVoltage + "v")


        findViewById<TextView>(R.id.tvYaCha).setText("" + databean?.content!!.differentialPressure + "v")


        // The cycle count is followed by the localized count suffix string.
        findViewById<TextView>(R.id.tvXunHuan).setText("" + databean?.content!!.numberBatteryCycles+"" + getString(R.string.ci_shu))

        findViewById<TextView>(R.id.tvGongLv).setText("" + databean?.content!!.power + "kw")


        // Cleared first so that a repeated call does not append the same alarms twice.
        alarmInfoList.clear()
        // The binary text is walked from its last character to its first, and each character is
        // passed with its index; the lookup uses 15 minus the index, so for a 16-character string
        // index 15 selects case 0 and index 0 selects case 15. The same pattern repeats for all
        // four fault words.
        var sFaultState1 = BaseVolume.intToBinary(databean?.content!!.faultState1, 2)
        for (i in sFaultState1.length - 1 downTo 0) {
            val strNumber = sFaultState1.substring(i, i + 1)
            alarmInfoList.addAll(alarmInfoByNumber1(strNumber, i))
        }
        var sFaultState2 = BaseVolume.intToBinary(databean?.content!!.faultState2, 2)
        for (i in sFaultState2.length - 1 downTo 0) {
            val strNumber = sFaultState2.substring(i, i + 1)
            alarmInfoList.addAll(alarmInfoByNumber2(strNumber, i))
        }
        var sFaultState3 = BaseVolume.intToBinary(databean?.content!!.faultState3, 2)
        for (i in sFaultState3.length - 1 downTo 0) {
            val strNumber = sFaultState3.substring(i, i + 1)
            alarmInfoList.addAll(alarmInfoByNumber3(strNumber, i))
        }
        var sFaultState4 = BaseVolume.intToBinary(databean?.content!!.faultState4, 2)
        for (i in sFaultState4.length - 1 downTo 0) {
            val strNumber = sFaultState4.substring(i, i + 1)
            alarmInfoList.addAll(alarmInfoByNumber4(strNumber, i))
        }

        // The count equals the number of non-"0" digits that matched a case in the lookups.
        findViewById<TextView>(R.id.tvAlarmMaxNumber).setText(alarmInfoList.size.toString())
        // Old alarm rows are removed before new ones are added, so the list always matches
        // alarmInfoList.
        findViewById<LinearLayout>(R.id.llAlarmInfo).removeAllViews()
        for (strInfo in alarmInfoList) {
            val alarmInfoView = AlarmInfoView(mContext)
            alarmInfoView.setAlarmInfo(strInfo)
            findViewById<LinearLayout>(R.id.llAlarmInfo).addView(alarmInfoView)
        }

        // Capped at 8 to match the grid size; for example 10 becomes 8, while 0 or a negative
        // value leaves the grid empty.
        var iTemperNumber = databean?.content!!.batteryTemperatureSensorsNumber//最大8路温感
        if (iTemperNumber > 8) {
            iTemperNumber = 8
        }
        findViewById<TextView>(R.id.tvTemperMaxNumber).setText(iTemperNumber.toString())
        var array = ArrayList<String>()
        for (i in 0 until iTemperNumber) {
            // batteryTemperature is read as hex text, four digits per sensor, e.g. "00190020"
            // yields 25 and 32. The string must hold at least 4 × count characters, or substring
            // throws.
            val shortTemperNumber =
                databean?.content!!.batteryTemperature.substring(i * 4, i * 4 + 4).toInt(16)
            array.add(shortTemperNumber.toString())
        }
        graidTemperAdapter.setDataList(array)

        // Unlike the temperature count, the cell count is not capped.
        var iDianChiCellNumber = databean?.content!!.batteriesNumber

        findViewById<TextView>(R.id.tvDianChiMaxNumber).setText(iDianChiCellNumber.toString())
        array = ArrayList()
        for (i in 0 until iDianChiCellNumber) {
            // Each cell takes four hex digits parsed as a float, e.g. "0CE4" gives 3300 and is
            // shown as "3300.0" with no unit scaling.
            val value = databean?.content!!.singleCellVoltage.substring(
                    i * 4,
                    i * 4 + 4
                ).toInt(16).toFloat()
            array.add("" + (value))
        }
        graidAdapter.setDataList(array)
    }

    /**
     * 根据电量，更新指针位置
     */
    private fun updateNowValue(iValue: Float) {
        // A SOC of exactly 65535 (0xFFFF) is treated as having no value: the text shows "--", both
        // progress views are set to 0, and the needle swings to its -110° end stop.
        if (iValue == 0xFFFF.toFloat()) {
            findViewById<TextView>(R.id.tvNowValue).setText("--")
            findViewById<CircleProgress>(R.id.circle_progress_bar).setValue(0f)
            findViewById<DialProgress>(R.id.dial_progress_bar).setValue(0f)
            startAnimator(
                findViewById<ImageView>(R.id.imgZhiZhen).rotation, -110f
                , 1000L
            )
        } else {
            findViewById<TextView>(R.id.tvNowValue).setText(MiscUtil.getSOCData(iValue).toString() + "%")
            findViewById<CircleProgress>(R.id.circle_progress_bar).setValue(iValue)
            findViewById<DialProgress>(R.id.dial_progress_bar).setValue(iValue)
            // Maps SOC 0..100 onto a 220° sweep centred at 0°: 0 gives -110°, 50 gives 0°, 100
            // gives 110°. The raw value goes to both progress views, while the text uses
            // MiscUtil.getSOCData.
            startAnimator(
                findViewById<ImageView>(R.id.imgZhiZhen).rotation, iValue / 100f * 220f - 110f
                , 1000L
            )
        }
    }

    /**
     * Animates from the needle's current rotation, so it moves smoothly from wherever a previous
     * animation left it; each frame writes the value back to the same ImageView.
     */
    private fun startAnimator(start: Float, end: Float, animTime: Long) {
        val objectAnimator = ValueAnimator.ofFloat(start, end)
        objectAnimator.setDuration(animTime)
        objectAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // getAnimatedValue returns an untyped value, so it is converted through its string
                // form to a Float.
                val fValue = animation.getAnimatedValue()
                    .toString().toFloat()
                findViewById<ImageView>(R.id.imgZhiZhen).setRotation(fValue)
            }
        })
        objectAnimator.start()
    }


    override fun onResume() {
        super.onResume()

    }

    /**
     * 根据子项总高度设置 ListView 的高度
     *
     * @param listView
     */
    fun setListViewHeightBasedOnChildren(listView: ListView) {
        // Returns without changing the layout when the list has no adapter.
        val listAdapter = listView.adapter ?: return
        var totalHeight = 0
        for (i in 0 until listAdapter.count) {
            val listItem = listAdapter.getView(i, null, listView)
            listItem.measure(0, 0)
            totalHeight += (listItem.measuredHeight + 10)
        }

        val params = listView.layoutParams
        // With an empty adapter the count term is -1, so the height becomes 20 minus one divider
        // height.
        params.height = (totalHeight + listView.dividerHeight * (listAdapter.count - 1)
                + listAdapter.count * 10 + 20)
        listView.layoutParams = params
    }

    /**
     * Switches all seven sections between VISIBLE and GONE together; GONE also removes their space
     * from the layout.
     */
    fun showDataViewByCheck(isShowAll: Boolean) {
        if (isShowAll) {
            findViewById<LinearLayout>(R.id.llTopIcon).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.llTopName).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.llTopValue).setVisibility(View.VISIBLE)
            findViewById<View>(R.id.lineAlarmTop).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.llAlarmView).setVisibility(View.VISIBLE)
            findViewById<View>(R.id.lineBatteryTop).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.llBatteryView).setVisibility(View.VISIBLE)
        } else {
            findViewById<LinearLayout>(R.id.llTopIcon).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.llTopName).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.llTopValue).setVisibility(View.GONE)
            findViewById<View>(R.id.lineAlarmTop).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.llAlarmView).setVisibility(View.GONE)
            findViewById<View>(R.id.lineBatteryTop).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.llBatteryView).setVisibility(View.GONE)
        }
    }

    /**
     * 报警信息  //数据更新，更新报警信息
     *
     * @param strState
     * @param iNumber
     * @return
     */
    private fun alarmInfoByNumber1(strState: String, iNumber: Int): java.util.ArrayList<String> {
        var list = java.util.ArrayList<String>()
        if (strState.equals("0")) {
            return list
        }
        when (15 - iNumber) {
            0 -> list.add(mContext.getString(R.string.alarm_dianya_guogao1))
            1 -> list.add(mContext.getString(R.string.alarm_dianya_guogao2))
            2 -> list.add(mContext.getString(R.string.alarm_dianya_guodi1))
            3 -> list.add(mContext.getString(R.string.alarm_dianya_guodi2))
            4 -> list.add(mContext.getString(R.string.alarm_zongya_guogao1))
            5 -> list.add(mContext.getString(R.string.alarm_zongya_guogao2))
            6 -> list.add(mContext.getString(R.string.alarm_zongya_guodi1))
            7 -> list.add(mContext.getString(R.string.alarm_zongya_guodi2))
            8 -> list.add(mContext.getString(R.string.alarm_chongwen_guogao1))
            9 -> list.add(mContext.getString(R.string.alarm_chongwen_guogao2))
            10 -> list.add(mContext.getString(R.string.alarm_chongwen_guodi1))
            11 -> list.add(mContext.getString(R.string.alarm_chongwen_guodi2))
            12 -> list.add(mContext.getString(R.string.alarm_fangwen_guogao1))
            13 -> list.add(mContext.getString(R.string.alarm_fangwen_guogao2))
            14 -> list.add(mContext.getString(R.string.alarm_fangwen_guodi1))
            15 -> list.add(mContext.getString(R.string.alarm_fangwen_guodi2))
            else -> {
            }
        }

        return list
    }

    /**
     * 报警信息  //数据更新，更新报警信息
     *
     * @param strState
     * @param iNumber
     * @return
     */
    private fun alarmInfoByNumber2(strState: String, iNumber: Int): java.util.ArrayList<String> {
        var list = java.util.ArrayList<String>()
        if (strState.equals("0")) {
            return list
        }
        // Only cases 0..11 are mapped here, so a set digit whose case is 12..15 adds nothing to
        // the alarm list.
        when (15 - iNumber) {
            0 -> list.add(mContext.getString(R.string.alarm_chongdian_guoliu1))
            1 -> list.add(mContext.getString(R.string.alarm_chongdian_guoliu2))
            2 -> list.add(mContext.getString(R.string.alarm_fangdian_guoliu1))
            3 -> list.add(mContext.getString(R.string.alarm_fangdian_guoliu2))
            4 -> list.add(mContext.getString(R.string.alarm_soc_guogao1))
            5 -> list.add(mContext.getString(R.string.alarm_soc_guogao2))
            6 -> list.add(mContext.getString(R.string.alarm_soc_guodi1))
            7 -> list.add(mContext.getString(R.string.alarm_soc_guodi2))
            8 -> list.add(mContext.getString(R.string.alarm_yacha_guoda1))
            9 -> list.add(mContext.getString(R.string.alarm_yacha_guoda2))
            10 -> list.add(mContext.getString(R.string.alarm_wencha_guoda1))
            11 -> list.add(mContext.getString(R.string.alarm_wencha_guoda2))
            else -> {
            }
        }
        return list
    }

    /**
     * 报警信息   //数据更新，更新报警信息
     *
     * @param strState
     * @param iNumber
     * @return
     */
    private fun alarmInfoByNumber3(strState: String, iNumber: Int): java.util.ArrayList<String> {
        var list = java.util.ArrayList<String>()
        if (strState.equals("0")) {
            return list
        }
        // All 16 cases are mapped, so every non-"0" digit at indexes 0..15 adds one string.
        when (15 - iNumber) {
            0 -> list.add(mContext.getString(R.string.alarm_chongmos_guowen))
            1 -> list.add(mContext.getString(R.string.alarm_fangmos_guowen))
            2 -> list.add(mContext.getString(R.string.alarm_chongmos_chuangan))
            3 -> list.add(mContext.getString(R.string.alarm_fangmos_chuangan))
            4 -> list.add(mContext.getString(R.string.alarm_chongmos_zhanlian))
            5 -> list.add(mContext.getString(R.string.alarm_fangmos_zhanlian))
            6 -> list.add(mContext.getString(R.string.alarm_chongmos_duanlu))
            7 -> list.add(mContext.getString(R.string.alarm_fangmos_duanlu))
            8 -> list.add(mContext.getString(R.string.alarm_afe_xinpian))
            9 -> list.add(mContext.getString(R.string.alarm_canji_diaoxian))
            10 -> list.add(mContext.getString(R.string.alarm_danwen_guzhang))
            11 -> list.add(mContext.getString(R.string.alarm_eeprom_guzhang))
            12 -> list.add(mContext.getString(R.string.alarm_rtc_guzhang))
            13 -> list.add(mContext.getString(R.string.alarm_yuchong_shibai))
            14 -> list.add(mContext.getString(R.string.alarm_zhengche_tongxun))
            15 -> list.add(mContext.getString(R.string.alarm_neiwang_tongxun))
            else -> {
            }
        }
        return list
    }

    /**
     * 报警信息   //数据更新，更新报警信息
     *
     * @param strState
     * @param iNumber
     * @return
     */
    private fun alarmInfoByNumber4(strState: String, iNumber: Int): java.util.ArrayList<String> {
        var list = java.util.ArrayList<String>()
        if (strState.equals("0")) {
            return list
        }
        // Cases 12..15 all add the same alarm_resv text, so several set digits there put identical
        // strings into the list.
        when (15 - iNumber) {
            0 -> list.add(mContext.getString(R.string.alarm_dianliu_mokuai))
            1 -> list.add(mContext.getString(R.string.alarm_neizongya_mokuai))
            2 -> list.add(mContext.getString(R.string.alarm_duanlu_baohu))
            3 -> list.add(mContext.getString(R.string.alarm_diya_jinchong))
            4 -> list.add(mContext.getString(R.string.alarm_gps_ruan_kaiguang))
            5 -> list.add(mContext.getString(R.string.alarm_chongdian_gui_lixiang))
            6 -> list.add(mContext.getString(R.string.alarm_reshikong))
            7 -> list.add(mContext.getString(R.string.jiareguzhang22))
            8 -> list.add(mContext.getString(R.string.alarm_junhengmokuaitongxunguzhang))
            9 -> list.add(mContext.getString(R.string.alarm_jiunhengtiaojianbumanzu))
            10 -> list.add(mContext.getString(R.string.alarm_dianyacaijiyichang))
            11 -> list.add(mContext.getString(R.string.alarm_dianchichongman))
            12 -> list.add(mContext.getString(R.string.alarm_resv))
            13 -> list.add(mContext.getString(R.string.alarm_resv))
            14 -> list.add(mContext.getString(R.string.alarm_resv))
            15 -> list.add(mContext.getString(R.string.alarm_resv))
            else -> {
            }
        }
        return list
    }


    /**
     * Builds display strings in a fixed order from the device state map entry for HomeFragment's
     * current device. The instance, the selected device, the map entry and most read values are
     * forced with !!, so any missing one throws. Raw values come from fixed positions of
     * contentByteArrayByReadRun and are scaled per field.
     */
    private fun getDataList(): List<String> {
        val listData = ArrayList<String>()
        val mDeviceDataInfoMap = DataAnalysisHelper.getDeviceStateMap()
        val areaDeviceInfo = mDeviceDataInfoMap[HomeFragment.getInstance()!!.nowCkDeviceInfoBean!!.iotId]
        listData.add(HomeFragment.getInstance()!!.nowCkDeviceInfoBean!!.nickName!!)//1.设备名
        // Position 40 is scaled by 0.1, e.g. 520 becomes "52.0V".
        var dVoltage = String.format(Locale.ENGLISH, "%.1f",
            areaDeviceInfo!!.contentByteArrayByReadRun.get(40)!!.toDouble()* 0.1
        )
        listData.add("${dVoltage}V")//2.系统电压

        // Position 41 is offset by 30000 before scaling by 0.1, so 30150 gives 15.0 and 29900
        // gives -10.0.
        var dCurrent = (areaDeviceInfo.contentByteArrayByReadRun?.get(41)!!.toInt()- 30000)* 0.1
        var sCellHigh = String.format(Locale.ENGLISH, "%.2f", (areaDeviceInfo.contentByteArrayByReadRun.get(12)).toFloat() * 0.001F)
        var sCellLow = String.format(Locale.ENGLISH, "%.2f", (areaDeviceInfo.contentByteArrayByReadRun.get(14)).toFloat() * 0.001F)
        // The current is multiplied by a fixed factor only when the two-decimal strings match one
        // of these exact pairs. For example, raw 3710 and 2710 give "3.71" and "2.71", so 15.0
        // becomes 52.08 and is shown as "52.1A".
        if (sCellHigh.equals("3.71") && sCellLow.equals("2.71")) {
            dCurrent = dCurrent * 3.472
        } else if (sCellHigh.equals("3.72") && sCellLow.equals("2.72")) {
            dCurrent = dCurrent * 3.37
        }
        var sCurrent = String.format(Locale.ENGLISH, "%.1f", dCurrent)
        listData.add(sCurrent+"A")//3.系统电流
        // Position 42 is scaled by 0.1 and then passed through MiscUtil.getSOCData before the
        // percent sign is added.
        listData.add(MiscUtil.getSOCData(areaDeviceInfo.contentByteArrayByReadRun.get(42)!!.toFloat() * 0.1f).toString() + "%")//4.电池SOC

        // Positions 43 and 44 are divided by 1000 with three decimals, e.g. 3456 becomes "3.456V".
        var sPCellHigh = String.format(Locale.ENGLISH, "%.3f",
            (areaDeviceInfo.contentByteArrayByReadRun?.get(43)!!).toInt() / 1000f
        )
        listData.add("${sPCellHigh}V")//5.最高单体电压
        var sPCellLow = String.format(Locale.ENGLISH, "%.3f",
            (areaDeviceInfo.contentByteArrayByReadRun?.get(44)!!.toInt() / 1000f)
        )
        listData.add("${sPCellLow}V")//6.最低单体电压
        // Temperatures are stored with an offset of 40, so 65 gives "25℃".
        listData.add("${areaDeviceInfo.contentByteArrayByReadRun?.get(45)!!.toInt() - 40}℃")//7.最高电池温度
        listData.add("${areaDeviceInfo.contentByteArrayByReadRun?.get(46)!!.toInt() - 40}℃")//8最低电池温度
        // Position 47 maps 0, 1 and 2 to the three state names; any other value adds an empty
        // string, so the list keeps the same number of entries.
        var sWorkState = when(areaDeviceInfo?.contentByteArrayByReadRun?.get(47)) {
            0 -> this.getString(R.string.jingzhi)
            1 -> this.getString(R.string.chongdian)
            2 -> this.getString(R.string.fangdian)
            else -> ""
        }
        listData.add(sWorkState)//工作状态

        // The "--" branch is taken only when the value divided by 10 equals 65535, i.e. a raw
        // value of 655350; otherwise, for example, 1234 gives "123.4AH".
        if (areaDeviceInfo.contentByteArrayByReadSet[0].toInt() / 10f == 65535.0F) {
            listData.add("--")
        } else {
            var sSOH = String.format(Locale.ENGLISH, "%.1f",
                (areaDeviceInfo.contentByteArrayByReadSet[0].toInt()) / 10f
            )
            listData.add("${sSOH}AH")//剩余容量SOH
        }
        // A second capacity entry is always added, from position 48 scaled by 0.1, so the list
        // carries two "AH" values.
        var sSOH = String.format(Locale.ENGLISH, "%.1f",
            areaDeviceInfo.contentByteArrayByReadRun?.get(48)!!.toFloat() * 0.1
        )
        listData.add("${sSOH}AH")//剩余容量SOH

        var iBatteryNumber = (areaDeviceInfo.contentByteArrayByReadRun?.get(49)!!.toInt())
        listData.add("${iBatteryNumber}")//电池个数

        // Capped at 8 like the temperature grid; the capped count is reused below for the
        // temperature string.
        var iNumber = (areaDeviceInfo.contentByteArrayByReadRun?.get(50)!!.toInt())
        if (iNumber > 8) {
            iNumber = 8
        }
        listData.add("${iNumber}")//温感个数

        listData.add("${areaDeviceInfo.contentByteArrayByReadRun?.get(51)!!.toInt()}")//循环次数

        //3个温补模块显示
        var sWenBuA = ""
        // Positions 52, 53 and 54 each map 0 and 1 to off/on labels and anything else to an empty
        // string.
        sWenBuA = when(areaDeviceInfo?.contentByteArrayByReadRun?.get(52)) {
            0 -> this.getString(R.string.guangbi)
            1 -> this.getString(R.string.kaiqi)
            else -> ""
        }
        listData.add("$sWenBuA")

        var sWenBuB = ""
        sWenBuB = when(areaDeviceInfo?.contentByteArrayByReadRun?.get(53)) {
            0 -> this.getString(R.string.guangbi)
            1 -> this.getString(R.string.kaiqi)
            else -> ""
        }
        listData.add("$sWenBuB")

        var sWenBuC = ""
        sWenBuC = when(areaDeviceInfo?.contentByteArrayByReadRun?.get(54)) {
            0 -> this.getString(R.string.guangbi)
            1 -> this.getString(R.string.kaiqi)
            else -> ""
        }
        listData.add("$sWenBuC")

        var sAFEVoltage = String.format(Locale.ENGLISH, "%.3f",
            (areaDeviceInfo.contentByteArrayByReadRun?.get(56)!!.toInt()) / 1000f
        )
        listData.add("${sAFEVoltage}V")

        // Position 57 is divided by 1000 and labelled KW, e.g. 1500 becomes "1.500KW".
        var sPower = String.format(Locale.ENGLISH, "%.3f",
            (areaDeviceInfo.contentByteArrayByReadRun?.get(57)!!.toInt()) / 1000f
        )
        listData.add("${sPower}KW")
        // With a non-empty hex text, two entries are added (distance and a current); otherwise two
        // "0" entries keep later positions in place. For example, "3E8" is 1000, which gives
        // "100.000KM". Text that is not valid hex makes toInt(16) throw.
        if (!"".equals(areaDeviceInfo.strLiChengHex,ignoreCase = true)) {//不为空
            //有里程
            var sLiChengHex = String.format(
                Locale.ENGLISH, "%.3f",
                areaDeviceInfo.strLiChengHex.toInt(16) / 10f
            )
            listData.add("$sLiChengHex" + "KM")
            listData.add("${areaDeviceInfo.fJunHengDianLiu}A")
        } else {
            //无里程
            listData.add("0")
            listData.add("0")
        }

        //电池电压添加
        var iBV = (areaDeviceInfo.contentByteArrayByReadRun?.get(49)!!.toInt())
        var sAllBV = ""
        for (index in 0 until iBV) {
            if (areaDeviceInfo.batteryVArray.size > index) {
                sAllBV += areaDeviceInfo.batteryVArray[index] + " , "
            } else {
                sAllBV += "0.00V" + " , "
            }
        }
        if (sAllBV.length > 2) {
            listData.add("${sAllBV.substring(0, sAllBV.length - 2)}")
        } else {
            listData.add("")
        }

        //电池温度添加
        var iBT = iNumber
        var sAllBT = ""
        for (index in 0 until iBT) {
            sAllBT += areaDeviceInfo.batteryTemperArray[index] + " , "
        }
        if (sAllBT.length > 2) {
            listData.add("" + sAllBT.substring(0, sAllBT.length - 2))
        } else {
            listData.add("")
        }

        //报警信息
        var sAllBF = ""
        // Alarm text is taken from alarmInfoList as last filled by updateUIByData, not from the
        // device map used above.
        var BFSize = alarmInfoList.size

        for (index in 0 until BFSize) {
            sAllBF += alarmInfoList[index] + " , "
        }
        if (sAllBF.length > 2) {
            listData.add("" + sAllBF.substring(0, sAllBF.length - 2))
        } else {
            listData.add("")
        }
        return listData
    }


    /**
     * Dismisses the countdown window created in onCreate so it does not outlive the activity, then
     * unregisters from the default EventBus.
     */
    override fun onDestroy() {
        super.onDestroy()
        areaCountDownWindow.dismiss()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 接收WIFI数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMessageInfo(messageInfo: WIFIMessageInfo) {

    }


}
