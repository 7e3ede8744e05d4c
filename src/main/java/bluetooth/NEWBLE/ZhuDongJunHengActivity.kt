/*
 * Shows and writes configuration values for the BLE device whose address is DemoApplication's
 * nowSelectDevice. onClick reads one EditText, scales the number to an integer register value and
 * range-checks it. checkedPwd may require a password dialog before sendDataByValue records the
 * pending location and value, arms a timeout and sends a write frame. Device replies arrive as
 * broadcasts; each read reply refreshes its views, may confirm the pending write, and requests the
 * next block in a fixed chain. sendLocation, sendValue, writeReply and the handler's two runnables
 * are shared by these paths, and a write is confirmed only after a BMS_WRITE_DATA broadcast and a
 * later read reply covering its location.
 */
package bluetooth.NEWBLE

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import bluetooth.view.AreaAddWindowHint
import bluetooth.view.CheckPwdDialog

import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.CreateCtrDataHelper
import com.inuker.bluetooth.data.DataAnalysisHelper

import java.util.Locale
import java.util.Objects

class ZhuDongJunHengActivity: BaseActivity(), View.OnClickListener {
    private var areaSetOutTimeWindow: AreaAddWindowHint? = null
    /**
     * Base location of contentByteArrayByReadSet: location L is read from index L - 128, so
     * location 138 is index 10.
     */
    private val iStartLication=128
    /**
     * Location of the write awaiting confirmation; 0 means nothing is pending, and
     * checkSetTheResult returns at once in that case.
     */
    var sendLocation=0
    /**
     * Scaled value that was written, compared with the value read back to decide between the
     * success and failure toasts.
     */
    var sendValue=0
    /**
     * Set by a BMS_WRITE_DATA broadcast and cleared once a read reply confirms the write, so a
     * read that arrives before the device acknowledges the write cannot close it.
     */
    var writeReply=false
    /**
     * One hint text styled once in initView and reused for every input field.
     */
    private lateinit var ss: SpannableString
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zhudong_junheng)
        initView()

        // Paired with unregisterReceiver in onDestroy, so replies are only handled while this
        // activity exists.
        bindReceiver()

    }

    private fun initView(){
        // The true flag makes 12 a dp size, so the hint scales with screen density.
        val absS = AbsoluteSizeSpan(12, true)
        ss = SpannableString(getString(R.string.qing_shuru))
        // The span covers the whole string, from 0 to its length, so the entire hint uses the
        // smaller size.
        ss.setSpan(absS, 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Each field gets its own SpannedString built from ss, and the same 12dp hint text is
        // reused across all ten inputs.
        findViewById<EditText>(R.id.edJunHengDianLiu).hint = SpannedString(ss)
        findViewById<EditText>(R.id.edDianChiChuanShu).hint = SpannedString(ss)
        findViewById<EditText>(R.id.edFangDianGaoWenBaoHu).hint = SpannedString(ss)
        findViewById<EditText>(R.id.edFangDianDiWenBaoHu).hint = SpannedString(ss)
        findViewById<EditText>(R.id.edXiuMianDengDai).hint = SpannedString(ss)
        findViewById<EditText>(R.id.edJunHengKaiQiYaCha).hint = SpannedString(ss)
        findViewById<EditText>(R.id.edJunHengKaiQiDianYa).hint = SpannedString(ss)
        findViewById<EditText>(R.id.edDanTiGuoYa).hint = SpannedString(ss)
        findViewById<EditText>(R.id.edDanTiQianYa).hint = SpannedString(ss)
        findViewById<EditText>(R.id.edJunHengjiezhidianya).hint = SpannedString(ss)


        // Titles get a full-width colon appended; tvJunHengCanShuTitle is the one title set
        // without it.
        findViewById<TextView>(R.id.tvJunHengZhuangTaiTitle).text=getString(R.string.junheng_zhuangtai)+"："
        findViewById<TextView>(R.id.tvJunHengDianLiuTitle).text=getString(R.string.junheng_dianliu)+"："
        findViewById<TextView>(R.id.tvJunHengWeiZhiTitle).text=getString(R.string.junheng_weizhi)+"："
        findViewById<TextView>(R.id.tvJunHengCanShuTitle).text=getString(R.string.junheng_canshu)
        findViewById<TextView>(R.id.tvJunHengDianLiuCSTitle).text=getString(R.string.junheng_dianliu)+"："
        findViewById<TextView>(R.id.tvDianChiChuanShuCSTitle).text=getString(R.string.dianchi_chuanshu_jh)+"："
        findViewById<TextView>(R.id.tvFangDianGaoWenBaoHuCSTitle).text=getString(R.string.fangdian_gaowen)+"："
        findViewById<TextView>(R.id.tvFangDianDiWenBaoHuCSTitle).text=getString(R.string.fangdian_diwen)+"："
        findViewById<TextView>(R.id.tvXiuMianDengDaiCSTitle).text=getString(R.string.xiumian_dengdai)+"："
        findViewById<TextView>(R.id.tvJunHengKaiQiYaChaCSTitle).text=getString(R.string.junheng_kaicha)+"："
        findViewById<TextView>(R.id.tvJunHengKaiQiDianYaCSTitle).text=getString(R.string.junheng_kaiya)+"："
        findViewById<TextView>(R.id.tvDanTiGuoYaCSTitle).text=getString(R.string.danti_guoya)+"："
        findViewById<TextView>(R.id.tvDanTiQianYaCSTitle).text=getString(R.string.danti_qianya)+"："
        findViewById<TextView>(R.id.tvJunHengKaiGuanCSTitle).text=getString(R.string.junheng_kaiguan)+"："



        // All buttons and the switch image share onClick, which relies on each view's tag holding
        // the target location as a hex string.
        findViewById<TextView>(R.id.btnJunHengDianLiu).setOnClickListener(this)
        findViewById<TextView>(R.id.btnDianChiChuanShu).setOnClickListener(this)
        findViewById<TextView>(R.id.btnFangDianGaoWenBaoHu).setOnClickListener(this)
        findViewById<TextView>(R.id.btnFangDianDiWenBaoHu).setOnClickListener(this)
        findViewById<TextView>(R.id.btnXiuMianDengDai).setOnClickListener(this)
        findViewById<TextView>(R.id.btnJunHengKaiQiYaCha).setOnClickListener(this)
        findViewById<TextView>(R.id.btnJunHengKaiQiDianYa).setOnClickListener(this)
        findViewById<TextView>(R.id.btnDanTiGuoYa).setOnClickListener(this)
        findViewById<TextView>(R.id.btnDanTiQianYa).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgJunHengKaiGuan).setOnClickListener(this)
        findViewById<TextView>(R.id.btJunHengjiezhidianya).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        var iFinValue=0
        var location: Int? =v?.id
        // The tag is parsed as base 16, so a tag of "CF" gives location 207. This runs before the
        // try block.
        val iLocation=v?.tag.toString().toInt(16)
        try {
        if(location==com.inuker.zenithlithium.R.id.btnJunHengDianLiu){
            var content= findViewById<EditText>(R.id.edJunHengDianLiu).text.toString()
            if(content==""){
                return
            }
            // Scaled by 10 and truncated by toInt: "3.5" gives 35, and "3.57" gives 35 too,
            // because 35.7 is cut to 35.
            iFinValue=(content.toFloat()*10).toInt()
        }else if(location==com.inuker.zenithlithium.R.id.btnDianChiChuanShu){
            var content= findViewById<EditText>(R.id.edDianChiChuanShu).text.toString()
            if(content==""){
                return
            }
            iFinValue=content.toInt()
        }else if(location==com.inuker.zenithlithium.R.id.btnFangDianGaoWenBaoHu){
            var content= findViewById<EditText>(R.id.edFangDianGaoWenBaoHu).text.toString()
            if(content==""){
                return
            }
            // Offset by +40 so negative temperatures fit the unsigned range: "25" gives 65, while
            // "-45" gives -5, which checkSetContent rejects.
            iFinValue=(content.toFloat()+40).toInt()
        }else if(location==com.inuker.zenithlithium.R.id.btnFangDianDiWenBaoHu){
            var content= findViewById<EditText>(R.id.edFangDianDiWenBaoHu).text.toString()
            if(content==""){
                return
            }
            iFinValue=(content.toFloat()+40).toInt()
        }else if(location==com.inuker.zenithlithium.R.id.btnXiuMianDengDai){
            var content= findViewById<EditText>(R.id.edXiuMianDengDai).text.toString()
            if(content==""){
                return
            }
            iFinValue=(content.toInt())
        }else if(location==com.inuker.zenithlithium.R.id.btnJunHengKaiQiYaCha){
            var content= findViewById<EditText>(R.id.edJunHengKaiQiYaCha).text.toString()
            if(content==""){
                return
            }
            // Voltages are entered in volts and sent as thousandths: "2.5" gives 2500.
            iFinValue=(content.toFloat()*1000).toInt()
        }else if(location==com.inuker.zenithlithium.R.id.btnJunHengKaiQiDianYa){
            var content= findViewById<EditText>(R.id.edJunHengKaiQiDianYa).text.toString()
            if(content==""){
                return
            }
            iFinValue=(content.toFloat()*1000).toInt()
        }else if(location==com.inuker.zenithlithium.R.id.btnDanTiGuoYa){
            var content= findViewById<EditText>(R.id.edDanTiGuoYa).text.toString()
            if(content==""){
                return
            }
            iFinValue=(content.toFloat()*1000).toInt()
        }else if(location==com.inuker.zenithlithium.R.id.btnDanTiQianYa){
            var content= findViewById<EditText>(R.id.edDanTiQianYa).text.toString()
            if(content==""){
                return
            }
            iFinValue=(content.toFloat()*1000).toInt()
        }else if(location==com.inuker.zenithlithium.R.id.btJunHengjiezhidianya){
            var content= findViewById<EditText>(R.id.edJunHengjiezhidianya).text.toString()
            if(content==""){
                return
            }
            iFinValue=(content.toFloat()*1000).toInt()
        }else if(location==com.inuker.zenithlithium.R.id.imgJunHengKaiGuan){
            // Toggles the switch: if the stored isJunHengKaiGuanValue is true it sends 0,
            // otherwise 1.
            iFinValue=(if(DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.isJunHengKaiGuanValue) "00" else "01").toInt()
        }
        } catch (e: NumberFormatException) {
            showToast(getString(R.string.shezhi_wuxiao))
            return
        }

        // This check rejects anything outside 0..65535, the range of an unsigned 16-bit register.
        // Input that is not a number never reaches it: the parse fails first and shows 设置无效.
        if(checkSetContent(iFinValue)){
            checkedPwd(iLocation, iFinValue,v!!)
        }
    }

    /**
     * Shows the invalid-setting toast and returns false for values outside 0..65535; otherwise it
     * returns true.
     */
    private fun checkSetContent(iFinValue:Int):Boolean{
        if(iFinValue>65535||iFinValue<0){
            showToast(getString(R.string.shezhi_wuxiao))
            return false
        }
        return true
    }

    private fun checkedPwd(iLocation:Int,iFinValue:Int, v: View){
        // The isCheckedPwd flag lives on the MainControlActivity instance, so once one password
        // check succeeds, later writes skip the dialog.
        if(MainControlActivity.getInstance().isCheckedPwd){
            hideInputMethodManager(v)
            sendDataByValue(iLocation, iFinValue)
        }else{
            var checkDialog=
                CheckPwdDialog(mContext, R.style.dialog_style)
            // The dialog receives the selected device's strControlPwd from the shared device state
            // map.
            checkDialog.setOldPwd(DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.strControlPwd)
            checkDialog.setOnClickListener(object : CheckPwdDialog.onClickListener{
                override fun onClick(oldPwd: String) {
                    // Sets the flag before sending, so the next write goes straight to
                    // sendDataByValue.
                    MainControlActivity.getInstance().isCheckedPwd=true
                    hideInputMethodManager(v)
                    // Runs on the UI thread because sendDataByValue shows a dialog and posts to
                    // the handler.
                    runOnUiThread {
                        sendDataByValue(iLocation, iFinValue)
                    }
                }

                // Cancelling drops the write; sendLocation stays unchanged and no timeout is
                // armed.
                override fun onCancel() {

                }
            })
            checkDialog.show()
        }
    }

    /**
     * Records the pending write, shows the loading dialog, arms the timeout, calls
     * startSendTimer(false), then builds and sends the write frame. A reply only counts if it
     * matches sendLocation and sendValue.
     */
    fun sendDataByValue(iLocation:Int,iFinValue:Int){
        sendLocation=iLocation
        sendValue=iFinValue
        loadingDialog.show()
        // Location 207 gets 8 seconds before timing out; every other location gets 5.
        val delayTime= if(sendLocation==207) 8 else 5
        handler.postDelayed(setOutTimeRunnable,(delayTime*1000).toLong())
        // Called with false before the write. timeRunnable calls it with true about one second
        // after the write is confirmed or times out.
        MainControlActivity.getInstance().startSendTimer(false)
        val set_data= CreateCtrDataHelper.getWriteDataByLocNumber(iLocation,iFinValue)
        // If there is no bleCombination entry for the address, nothing is sent, but the timeout
        // still fires and shows its toast.
        ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(set_data)
    }


    private fun bindReceiver() {
        val filter = IntentFilter()
        filter.addAction("BROADCAST_RECVPIPE_TYPE_SETINFO")
        filter.addAction("BROADCAST_RECVPIPE_TYPE_QUERY_JUNHENG_STATE")
        filter.addAction("BROADCAST_RECVPIPE_TYPE_QUERY_JUNHENG_SET")
        filter.addAction("BROADCAST_BMS_WRITE_DATA")
        filter.addAction("BROADCAST_READ_BLE_DF_EF")
        mContext.registerReceiver(broadcastReceiver,filter,Context.RECEIVER_NOT_EXPORTED)
    }

    var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Replies are handled only while nowShowViewNumber is 3 and only when BLE_MAC matches
            // the selected device's address, ignoring case.
            if (MainControlActivity.getInstance()!=null && MainControlActivity.getInstance().nowShowViewNumber == 3) {
                val strMac = intent.getStringExtra("BLE_MAC")
                if (!strMac.equals(DemoApplication.getInstance().nowSelectDevice.address, ignoreCase = true)) {
                    return
                }
                if (action.equals( "BROADCAST_RECVPIPE_TYPE_SETINFO", ignoreCase = true)) {
                    updateJunHengInfo()
                    // The SETINFO block can confirm a pending write at locations 128 through 168.
                    checkSetTheResult(iStartLication, iStartLication+40, "BROADCAST_RECVPIPE_TYPE_SETINFO")

                    Log.e("MainControlActivity","查询均衡状态！！！")
                    // Starts the read chain: 9 locations from 62 (62..70), then 5 from 204
                    // (204..208), then 17 from 223 (223..239). Each range matches the one its
                    // reply branch checks.
                    val query_data= CreateCtrDataHelper.getReadDataByLocNumber(62,9)
                    ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(query_data)

                } else if (action.equals( "BROADCAST_RECVPIPE_TYPE_QUERY_JUNHENG_STATE", ignoreCase = true)) {
                    updateJunHengState()
                    // The state block can confirm locations 62 through 70, which are read from
                    // contentByteArrayByReadSet3Eto46.
                    checkSetTheResult(62, 70, "BROADCAST_RECVPIPE_TYPE_QUERY_JUNHENG_STATE")
                    Log.e("MainControlActivity","查询均衡参数！！！")
                    val query_data= CreateCtrDataHelper.getReadDataByLocNumber(204,5)
                    ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(query_data)

                } else if (action.equals( "BROADCAST_RECVPIPE_TYPE_QUERY_JUNHENG_SET", ignoreCase = true)) {
                    updateJunHengValueState()
                    // Locations 204 through 208 are checked against
                    // contentByteArrayByReadSetCCtoD0, at index L - 204.
                    checkSetTheResult(204, 208, "BROADCAST_RECVPIPE_TYPE_QUERY_JUNHENG_SET")

                    val query_data= CreateCtrDataHelper.getReadDataByLocNumber(223,17)
                    ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(query_data)
                } else if (action.equals( "BROADCAST_READ_BLE_DF_EF", ignoreCase = true)) {
                    Log.e("onReceive","onReceive: 主动均衡收到查询")
                    // Stored in thousandths, so 3650 is shown as "3.65V".
                    findViewById<TextView>(R.id.tvJunHengjiezhidianya).text=String.format(Locale.ENGLISH,"%.2f",DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.junhengjiezhidianya*0.001f)+"V"
                    // This is the last step of the chain; nothing further is queried after it.
                    checkSetTheResult(223, 239, "BROADCAST_READ_BLE_DF_EF")
                }

                // This is a separate if rather than another else branch. It marks the write as
                // acknowledged and reschedules timeRunnable one second later, replacing any
                // earlier schedule.
                if (action.equals( "BROADCAST_BMS_WRITE_DATA", ignoreCase = true)) {
                    writeReply=true
                    handler.removeCallbacks(timeRunnable)
                    handler.postDelayed(timeRunnable,1000)
                }
            }
        }
    }

    var handler: Handler = object : Handler() {
    }

    /**
     * On timeout it dismisses the loading dialog, shows the timeout toast, reschedules
     * timeRunnable and clears the pending location and value. writeReply is not reset here.
     */
    var setOutTimeRunnable: Runnable =object : Runnable{
        override fun run() {
            runOnUiThread {
                loadingDialog.dismiss()
                showToast(getString(R.string.chongxing_chaoshi))
                handler.removeCallbacks(timeRunnable)
                handler.postDelayed(timeRunnable,1000)
                sendLocation=0
                sendValue=0
            }
        }

    }

    /**
     * Calls startSendTimer(true) on the UI thread. It is always posted with a 1000 ms delay after
     * removeCallbacks, so only the latest schedule runs.
     */
    var timeRunnable: Runnable =object : Runnable{
        override fun run() {
           runOnUiThread {
               MainControlActivity.getInstance().startSendTimer(true)
           }
        }
    }

    private fun updateJunHengInfo(){
        // Each display reads index location - 128. For example, location 138 is index 10, shown
        // unscaled with an "S" suffix.
        findViewById<TextView>(R.id.tvXiuMianDengDai).text=(DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[138-iStartLication].toInt()*1).toString()+"S"
        // Locations 140 and 142 hold thousandths of a volt and are shown with two decimals.
        findViewById<TextView>(R.id.tvDanTiGuoYa).text=String.format(Locale.ENGLISH,"%.2f",DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[140-iStartLication].toFloat()*0.001f)+"V"
        findViewById<TextView>(R.id.tvDanTiQianYa).text=String.format(Locale.ENGLISH,"%.2f",DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[142-iStartLication].toFloat()*0.001f)+"V"
        // Subtracting 40 reverses the +40 offset from onClick, so a stored 65 is shown as "25℃".
        findViewById<TextView>(R.id.tvFangDianGaoWenBaoHu).text=(DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[156-iStartLication].toInt()-40).toString()+"℃"
        findViewById<TextView>(R.id.tvFangDianDiWenBaoHu).text=(DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[158-iStartLication].toInt()-40).toString()+"℃"
        findViewById<TextView>(R.id.tvJunHengKaiQiDianYa).text=String.format(Locale.ENGLISH,"%.2f",DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[163-iStartLication].toFloat()*0.001f)+"V"
        findViewById<TextView>(R.id.tvJunHengKaiQiYaCha).text=String.format(Locale.ENGLISH,"%.2f",DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[164-iStartLication].toFloat()*0.001f)+"V"

    }

    private fun updateJunHengState(){
        // Set to "OFF" first and changed to "ON" only when isJunHengOpen is true.
        findViewById<TextView>(R.id.tvJunHengZhuangTaiState).text="OFF"
        if(DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.isJunHengOpen) {
            findViewById<TextView>(R.id.tvJunHengZhuangTaiState).text="ON"
        }
        // Current is shown with one decimal place.
        findViewById<TextView>(R.id.tvJunHengDianLiuState).text=String.format(Locale.ENGLISH,"%.1f",DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.fJunHengDianLiu)+"A"
        findViewById<TextView>(R.id.tvJunHengWeiZhiState).text=DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.iJunHengWeiZhi.toString()
    }

    private fun updateJunHengValueState(){
        findViewById<TextView>(R.id.tvDianChiChuanShu).text=DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.iChuanShuValue.toString()
        findViewById<TextView>(R.id.tvJunHengDianLiu).text=DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.fJunHengDianLiuValue.toString()+"A"
        // The switch image follows the stored isJunHengKaiGuanValue, which is also the value
        // onClick inverts when the switch is tapped.
        if(DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.isJunHengKaiGuanValue) {
            findViewById<ImageView>(R.id.imgJunHengKaiGuan).setImageResource(R.drawable.img_switch_open)
        }else{
            findViewById<ImageView>(R.id.imgJunHengKaiGuan).setImageResource(R.drawable.img_switch_close)
        }
    }

    /**
     * Checks a pending write against the block just read. Each command string selects the array
     * and base offset: 128 for SETINFO, 62 for state, 204 for settings. The DF_EF reply uses the
     * single junhengjiezhidianya field whatever the location.
     */
    private fun checkSetTheResult(iStart:Int,iEnd:Int, strCommand:String){
        if(sendLocation==0){
            return
        }
        // Both conditions are needed: the write must be acknowledged, and the location must fall
        // inside this block's inclusive range. Otherwise the write stays pending for a later block
        // or the timeout.
        if(writeReply&&iStart<=sendLocation&&sendLocation<=iEnd){
            var iRealValue=0
            if(strCommand=="BROADCAST_RECVPIPE_TYPE_SETINFO"){
                iRealValue=DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[sendLocation-iStartLication].toInt()
            }else if(strCommand=="BROADCAST_RECVPIPE_TYPE_QUERY_JUNHENG_STATE"){
                iRealValue=DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet3Eto46[sendLocation-62].toInt()
            }else if(strCommand=="BROADCAST_RECVPIPE_TYPE_QUERY_JUNHENG_SET"){
                iRealValue=DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSetCCtoD0[sendLocation-204].toInt()
            }else if(strCommand=="BROADCAST_READ_BLE_DF_EF"){
                iRealValue =DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance().nowSelectDevice.address]!!.junhengjiezhidianya
            }
            loadingDialog.dismiss()
            // The comparison is on exact integers. A mismatch shows chongxing_chaoshi, the same
            // message the timeout uses.
            if(sendValue==iRealValue){
                showToast(getString(R.string.shezhi_chenggong))
            }else{
                showToast(getString(R.string.chongxing_chaoshi))
            }

            // Cancels the timeout, clears all pending state, and schedules timeRunnable so
            // startSendTimer(true) runs one second later.
            handler.removeCallbacks(setOutTimeRunnable)
            sendLocation=0
            sendValue=0
            writeReply=false
            handler.removeCallbacks(timeRunnable)
            handler.postDelayed(timeRunnable,1000)
        }
    }
    /***
     * 隐藏虚拟键盘
     */
    fun hideInputMethodManager(view: View) {
        // requireNonNull throws if the system returns no input method service.
        val inputMethodManager = Objects.requireNonNull(view.context.getSystemService(INPUT_METHOD_SERVICE)) as InputMethodManager
        // Uses the clicked view's window token, so the keyboard is hidden for that view's window.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }


    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(broadcastReceiver)
        // Removes any queued timeout or timer-restart runnable, so neither runs after the activity
        // is destroyed.
        handler.removeCallbacks(setOutTimeRunnable)
        handler.removeCallbacks(timeRunnable)
    }
}
