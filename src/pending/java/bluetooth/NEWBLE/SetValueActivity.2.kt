package bluetooth.NEWBLE

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import bluetooth.otaHelp.GetOTAAddrThread
import bluetooth.otaHelp.SendOTAFileThread

import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.CreateCtrDataHelper
import com.inuker.bluetooth.data.DataAnalysisHelper
import alterio.BaseActivity
import java.util.ArrayList
import java.util.Calendar

class SetValueActivity : BaseActivity() {
    private var getOTAAddrThread: GetOTAAddrThread? = null
    private var isSendOTAFile = false
    private var sendOTAAddrThread: SendOTAFileThread? = null
    private var titleList = ArrayList<TextView>()
    private var lineList = ArrayList<TextView>()
    private var iNowSelectPager = 4
    //起始位置地址
    private val iStartLication = 0x80
    private val protocolTypeData = ArrayList<String>()
    private val communicationModeData = ArrayList<String>()

    private var D7Runnable: Runnable = object : Runnable {
        override fun run() {
            // Stops rescheduling after three sends. d7SendSum is never reset here, so later posts
            // of this runnable do nothing until something else clears it.
            if (d7SendSum < 3) {
                // The D7 flag is set before each query is sent.
                DataAnalysisHelper.setD7(true)
                val readData = CreateCtrDataHelper.getReadDataByLocNumber(0xD7, 1)
                Log.e("SetValieActivity", "run: 查询强启:$readData")
                ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(
                    readData
                )
                // Reposts itself one second later, so up to three queries go out one second apart.
                handler.postDelayed(this, 1000)
                d7SendSum++
            }
        }
    }

    private var D8Runnable: Runnable = object : Runnable {
        override fun run() {
            val dataSize = MainControlActivity.getInstance().dataSize

            // Sends the CMD_Read_D8 read for dataSize items only once at least 100 items exist,
            // and no earlier read is recorded (getPrevious returns -1). Once past 129 items, it
            // also resends whenever the earlier size plus 30, taken mod 255, is at most dataSize.
            // For example, previous 100 and dataSize 130 gives 130 <= 130, so it sends.
            if(mmBus.getPrevious(bluetooth.data.DataAnalysisHelper.CMD_Read_D8)==-1 && dataSize > 99 || ((mmBus.getPrevious(
                    bluetooth.data.DataAnalysisHelper.CMD_Read_D8) == -1 || (mmBus.getPrevious(bluetooth.data.DataAnalysisHelper.CMD_Read_D8) + 30) % 255 <= dataSize)) && dataSize > 129) {

                val readData = CreateCtrDataHelper.getReadDataByLocNumber(bluetooth.data.DataAnalysisHelper.CMD_Read_D8, dataSize)
                DemoApplication.getInstance().nowSelectDevice?.let {
                    ConnectTypeActivity.getInstance().bleCombination[it.address]?.startSendData(
                        readData
                    )
                    // Records the size just requested so the next run compares against it. It is
                    // written only when a device is selected, so with no device the next run sees
                    // the old value.
                    mmBus.setPrevious(bluetooth.data.DataAnalysisHelper.CMD_Read_D8, dataSize)
                }
            }
        }
    }

    private var D1D2Runnable: Runnable = object : Runnable {
        override fun run() {
            val dataSize = MainControlActivity.getInstance().dataSize
            // Needs more than 99 items, and the recorded D2designate value plus one, taken mod
            // 128, must not exceed dataSize. For example, previous 127 wraps to 0, so any size
            // above 99 passes.
            if (dataSize > 99 && ((mmBus.getPrevious(D2designate) + 1) % 128 <= dataSize)) {
                DemoApplication.getInstance().nowSelectDevice?.let {
                    // dataHex[0] is overwritten with CMD_ABH3262A before both reads below, so
                    // every later use of dataHex in this runnable carries that command.
                    dataHex[0] = bluetooth.data.DataAnalysisHelper.CMD_ABH3262A
                    val mD1Data = arrayListOf<Int>()
                    val mD2Data = arrayListOf<Int>()
                    mD1Data.add(D1designate)
                    // The D1 read for 30 items is queued before the D2 read for 1 item, and the
                    // toast shows between them.
                    ConnectTypeActivity.getInstance().bleCombination[it.address]?.startSendData(
                        mBTHelpBak.getReadDataByLocNumber(dataHex, 30, mD1Data));
                    MainControlActivity.getInstance().showToast(MainControlActivity.getInstance().getString(R.string.lian_meng_zhong));
                    mD2Data.add(D2designate);
                    ConnectTypeActivity.getInstance().bleCombination[it.address]?.startSendData(
                        mBTHelpBak.getReadDataByLocNumber(dataHex, 1, mD2Data));
                    mmBus.setPrevious(D2designate, dataSize)

                }
            }

            // Runs on every call whether or not the size check passed, and uses nowAddress rather
            // than the selected device's address.
            val mSon = arrayListOf(0, 1)
            ConnectTypeActivity.getInstance().bleCombination[nowAddress]?.startSendData(
                mBTHelpBak.getReadDataByLocNumber(
                    dataHex,
                    50,
                    mSon
                )
            );
        }
    }

    /**
     * Dismisses the progress dialog on the UI thread, since this may run from a handler not on
     * that thread, then shows the timeout toast.
     */
    private var historyTimeOut = Runnable {
        ConnectTypeActivity.getInstance().runOnUiThread { MainControlActivity.getInstance().bleProgressDialog.dismiss() }
        MainControlActivity.getInstance().showToast("获取历史数据超时")
    }
    /**
     * 接收 - 修改bin文件以及串口
     */
    private var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A BLE_SETBIN string-array extra takes priority over the action. An intent carrying
            // it only shows the success toast, even if its action is BLE_ZIGBEEADDRESS.
            if (intent.getStringArrayExtra(BLE_SETBIN) != null) {
                Log.e("SetValueActivity", "修改bin文件")
                showToast(getString(R.string.change_urlFile_success))
            } else if (intent.action == BLE_ZIGBEEADDRESS) {
                cotrlName_group.text = "${mmBus.zigbeeAddress}"
                return
            }
        }
    }

    private val pageChange = object : ViewPager.OnPageChangeListener {
        /**
         * 页面切换后调用
         * position  新的页面位置
         */
        override fun onPageSelected(position: Int) {
            Log.e("界面切换", " 界面选择：$position")
            // titleList and lineList must each hold at least position + 1 entries, or indexing
            // below throws.
            iNowSelectPager = position
            // Every tab is reset to the unselected colours first, then only the chosen one is
            // highlighted.
            for (temp in titleList) {
                temp.setTextColor(mContext.resources.getColor(R.color.edit_border_color))
            }
            for (temp in lineList) {
                temp.setBackgroundColor(mContext.resources.getColor(R.color.transparent_background))
            }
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

    private val onSetClickListener1 = object : View.OnClickListener {
        override fun onClick(view: View?) {
            // The view tag holds the target address as a hex string, e.g. "2A" gives 42. A missing
            // tag gives "null", and toInt(16) throws on it.
            val whereStr =
                view?.tag.toString().toInt(16)
            val setValue:Int
            val editText:EditText

            when(view?.id) {
                com.inuker.zenithlithium.R.id.tvDanGuoS1 ->{
                    editText = findViewById<EditText>(R.id.tvDanGuoE1)
                    val sEditTextValue = editText.text.toString()
                    // An empty field sends nothing. A non-numeric value throws in toFloat.
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    // Scales by 1000 and truncates toward zero, e.g. "3.65" gives 3650.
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
                    // Scales by 10, e.g. "58.4" gives 584.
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
                    // Stored as an offset below 3000 in tenths, e.g. "20" gives (3000 - 20) * 10 =
                    // 29800.
                    setValue = ((3000 - sEditTextValue!!.toFloat()) * 10).toInt()
                }
                com.inuker.zenithlithium.R.id.tvFangGuoS1 ->{
                    editText = findViewById<EditText>(R.id.tvFangGuoE1)
                    val sEditTextValue = editText.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    // Stored as an offset above 3000 in tenths, e.g. "20" gives (3000 + 20) * 10 =
                    // 30200.
                    setValue = ((3000 + sEditTextValue!!.toFloat()) * 10).toInt()
                }
                else ->{
                    // An unknown id yields 0, which still goes through checkSetContent.
                    setValue = 0
                }
            }
            // Only values accepted by checkSetContent reach checkedPwd, which gets the tag
            // address, the value and the clicked view.
            if (checkSetContent(setValue)) {
                // 判断是否判断pwd并发送
                checkedPwd(whereStr, setValue, view!!)
            }
        }
    }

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
                    // Sent unscaled, with the fraction dropped, e.g. "5.9" gives 5.
                    setValue = (sEditTextValue!!.toFloat() * 1).toInt()
                }
                com.inuker.zenithlithium.R.id.tvSOCS2 ->{
                    editText = findViewById<EditText>(R.id.tvSOCE2)
                    val sEditTextValue = editText?.text.toString()
                    if (sEditTextValue.equals("")) {
                        return
                    }
                    // Parsed with toInt, so a decimal such as "50.5" throws here before the 0 to
                    // 100 check. Negative values pass this check.
                    if (sEditTextValue!!.toInt() > 100) {
                        showToast(getString(R.string.qing_shuru) + ":0~100")
                        return
                    } else {
                        // Scales by 10, e.g. "80" gives 800.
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
                    // All fields in this group are sent as whole units, with the fraction
                    // truncated.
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
                    // Temperatures carry a +40 offset, e.g. "-10" gives 30 and "25" gives 65. The
                    // float is truncated to Int only at the send.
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
                    // The temperature difference is sent without the +40 offset.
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
            // Truncation happens here, e.g. 40 + 25.7 = 65.7 sends 65.
            if (checkSetContent(setValue.toInt())) {
                // 判断是否判断pwd并发送
                checkedPwd(whereStr, setValue.toInt(), view!!)
            }
        }
    }

    // 高级设置
    private val onSetClickListener5 = object : View.OnClickListener {
        override fun onClick(view: View?) {
            when (view?.id) {
                //恢复出厂设置
                R.id.tvSetExit -> {
                    // The exit password selects the reset command: "139" sends 0xF4 with 0x01, and
                    // anything else sends 0x0b with 0x55. Both use the tvHuiFuChuChang view.
                    if(BLEModeExitActivity.btExitPWD.equals("139")){
                        checkedPwd(0xF4, 0x01, findViewById<TextView>(R.id.tvHuiFuChuChang))
                    }else{
                        checkedPwd(0x0b, 0x55, findViewById<TextView>(R.id.tvHuiFuChuChang))
                    }
                }
            }
        }
    }


    private val loadlingrunnabale = Runnable { loadingDialog.dismiss() }


    //设置定时
    private var setOutTimeRunnable: Runnable = Runnable {
        showToast("定时或工况类型设置失败")
        loadingDialog.dismiss()
    }

    private var timeRunnable: Runnable = object : Runnable {
        override fun run() {
            runOnUiThread {
                // Reads the weekday from sysCalendar as it stands; this runnable does not refresh
                // that calendar.
                val weekDay = sysCalendar.get(Calendar.DAY_OF_WEEK)
                MainControlActivity.getInstance().invertConversionWeek()
                mmBus.setWeekView(weekDay)
                MainControlActivity.getInstance().showTimeOrTempView()
            }
        }
    }

    /**
     * The message codes are hex forms of 111, 222, 333 and 444, so they must not clash with other
     * what values on this handler.
     */
    val iUpdateLog = 0x6F// 111  更新固件日志类型

    val iUpdateStop = 0xDE//222  更新固件终止

    val iRecvLog = 0x14D//333  接收蓝牙日志类型

    val iSendFile = 0x1BC//444  开始发送文件

    val handler = object : Handler() {
        // dispatchMessage is overridden, and super runs first, so any callback or handleMessage
        // runs before these cases.
        override fun dispatchMessage(msg: Message) {
            super.dispatchMessage(msg)
            when (msg.what) {
                iUpdateLog -> {
                    val text = msg.obj.toString()
                    // msg.obj is shown as a percentage, e.g. "42" shows "42%".
                    loadingDialog.showAndMsg("$text%")
                }

                iUpdateStop -> {
                    // Clears the OTA state and thread references so a new transfer can start, then
                    // reports success after a 5 s delay.
                    MainControlActivity.getInstance().setOTAing(true)
                    isSendOTAFile = false
                    getOTAAddrThread = null
                    sendOTAAddrThread = null
                    Log.e("TAG", "dispatchMessage: 222"+msg.obj.toString() )
                    OTASucceedHandler.postDelayed(OTASucceedRunnable, 5000)
                }

                iRecvLog ->{
                    val text = msg.obj.toString()
                    Log.e("TAG", "dispatchMessage: 333"+text)
                    loadingDialog.showAndMsg(text)
                }

                iSendFile -> {
                    // msg.obj must be the decimal text of the start offset, or toInt throws.
                    val iStart = msg.obj.toString().toInt()
                    startSendFile(iStart)
                }
            }

        }
    }

    var OTASucceedHandler = Handler();

    /**
     * Runs 5 s after the stop message, then sends an empty command with true after the dialog
     * closes.
     */
    var OTASucceedRunnable = Runnable{
            //发送重连
        showToast("固件升级成功")
        loadingDialog.dismiss()
        DataAnalysisHelper.sendNullCmdData(true)

    }
}
