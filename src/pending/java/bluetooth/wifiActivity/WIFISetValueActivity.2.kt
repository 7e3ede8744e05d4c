package bluetooth.wifiActivity

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.DialogInterface
import android.os.Handler
import android.os.Message
import android.text.TextUtils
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
import org.greenrobot.eventbus.EventBus

import alterio.BaseActivity
import alterio.HomeFragment

class WIFISetValueActivity : BaseActivity() {

    private var titleList: ArrayList<TextView> = ArrayList()  //标题的集合
    private var lineList: ArrayList<TextView> = ArrayList()
    /**
     * Starts at 4, so the fifth page counts as selected until the first onPageSelected call.
     */
    private var iNowSelectPager = 4  //现在选中的是哪个界面

    private var devicetype = ""
    private val pageChange: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            Log.e("界面切换", " 界面选择：" + position)
            // The page index picks the title and underline to highlight, so titleList and lineList
            // must match the pager's page order and count, or get(position) throws.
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
     * Starts true; this class only declares it and never reads or changes it.
     */
    var isSetProtocolTypeCommunicationMode = true
    private val onSetClickListener1 = object : View.OnClickListener{
        override fun onClick(v: View?) {
            // Every button's tag holds its register address in hex, e.g. tag "8D" gives 141. A
            // view without a tag, or with non-hex text, throws here before any branch runs.
            var iLocation: Int = v?.tag.toString().toInt(16)
            when (v?.id) {
                com.inuker.zenithlithium.R.id.tvZongGuoS1 -> {
                    var sValue = findViewById<EditText>(R.id.tvZongGuoE1).text.toString()
                    if (sValue.equals(""))return
                    var iValue: Int

                    // Voltage-style entries are sent in tenths, so 54.3 becomes 543; toInt
                    // truncates, so 54.39 also becomes 543.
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

                    // Per-cell values are sent in thousandths, so 3.65 becomes 3650; any further
                    // digits are truncated.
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

                    // Stored as (entered value + 3000) * 10, so 5.5 gives 30055 and -20 gives
                    // 29800; the offset keeps the entry and its sign in one non-negative field.
                    iValue = ((sValue.toFloat() + 3000) * 10).toInt()
                    if (checkSetContent(iValue)) checkedPwd(iLocation, iValue, v!!)
                }
                com.inuker.zenithlithium.R.id.tvChongGuoS1 -> {
                    var sValue = findViewById<EditText>(R.id.tvChongGuoE1).text.toString()
                    if (sValue.equals(""))return
                    var iValue: Int
                    // Mirror of the discharge case: stored as (3000 - entered value) * 10, so 5.5
                    // gives 29945. Larger entries give smaller stored numbers, so any range check
                    // in checkSetContent sees the reversed scale.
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
                    // Buttons without an input field of their own end up here and send value 0 to
                    // their tagged address, still behind the content check and the password step.
                    if (checkSetContent(0)) checkedPwd(iLocation, 0, v!!)
                }
            }

        }
    }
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
                    // Times are sent as whole units; a decimal entry is accepted and its fraction
                    // is dropped, so 2.7 sends 2.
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
                    // The 0..100 check uses toInt, so a decimal such as 50.5 throws before the
                    // check. A negative entry passes and is scaled by 10 like any other, so 80 is
                    // sent as 800.
                    if (sValue.toInt() > 100) {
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

    private val onSetClickListener3 = object : View.OnClickListener{
        override fun onClick(v: View?) {
            var iLocation: Int = v?.tag.toString().toInt(16)
            // iValue starts at 0 so the else branch sends 0 for any tagged button without a field.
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
    private val onSetClickListener4 = object : View.OnClickListener{
        override fun onClick(v: View?) {
            var iLocation: Int = v?.tag.toString().toInt(16)
            var iValue = 0
            when (v?.id) {
                com.inuker.zenithlithium.R.id.tvChongGaoS4 -> {
                    var sValue = findViewById<EditText>(R.id.tvChongGaoE4).text.toString()
                    if (sValue.equals(""))return
                    // Temperatures are stored with a +40 offset, so -10 becomes 30 and 25 becomes
                    // 65; anything below -40 turns negative before checkSetContent sees it.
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
                    // The temperature difference is the only entry on this page sent without the
                    // +40 offset, because it is a difference and not an absolute temperature.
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
    private val onSetClickListener5 = object : View.OnClickListener{
        override fun onClick(v: View?) {
            // Unlike listeners 1 to 4, a null view throws here at once. The iLocation parsed from
            // the tag is unused in this listener, because every branch passes a fixed address.
            var iLocation: Int = v!!.tag.toString().toInt(16)
            var iValue = 0
            when (v?.id) {
                R.id.tvGaoErS5, R.id.tvDiErS5 -> {
                    var sValue = findViewById<EditText>(R.id.tvGaoErE5).text.toString()
                    if (sValue.equals(""))return
                    // Both the high and the low button read tvGaoErE5 and write to 0x8d0D,
                    // whatever tag the pressed view carries; the entry is scaled by 3.8 and
                    // truncated, so 10 gives 38.
                    iValue = (sValue.toFloat()*3.8).toInt()
                    if (checkSetContent(iValue)) checkedPwd(0x8d0D, iValue, v!!)

                }
                R.id.bt_StartAuto_5 -> {
                    judgeCarFourState("startauto")
                }
                R.id.bt_StopAuto_5 -> {
                    // Stopping auto charging sends one control item without the password step;
                    // element 2 of the built frame is the one sent, and a null result throws.
                    var mapItem = mapOf(Pair(0xD315L, 0x0D))
                    var sSetStopAutoData = CreateCtrDataHelper.getCreateCtrData(
                            0xDD0BL,
                            mapItem
                    )
                    sendData(
                            sSetStopAutoData?.get(2)!!
                    )
                }
                R.id.tvShiJianS5 -> {
                    var sValue = findViewById<EditText>(R.id.tvShiJianE5).text.toString()
                    if (sValue.equals(""))return
                    iValue = sValue.toInt()
                    if (checkSetContent(iValue)) checkedPwd(0x8d04, iValue, v!!)
                }
                R.id.tv_rish3 -> {
                    var sValue = findViewById<EditText>(R.id.ed_rish3).text.toString()
                    if (sValue.equals(""))return
                    iValue = sValue.toInt()
                    if (checkSetContent(iValue)) checkedPwd(0x8d0F, iValue, v!!)
                }

                // Sends a fixed prebuilt frame and sets devicetype to "8520" as a side effect;
                // there is no content or password check.
                R.id.ta_TiaoguoTiyan_5 -> {
                    var sSetStopAutoData = CreateCtrDataHelper.getCreateCtrData26Code(
                            "180a07e104001b2b201b2020661b001800000000",
                            intArrayOf(0,0,0,0))
                    devicetype = "8520"
                    sendData(
                            sSetStopAutoData
                    )
                }

                else -> {

                }
            }

        }
    }

    /**
     * The device type is read from the tag of the tvCaiWen2S3 view. Types 10 to 13 are refused
     * with the same toast; any other type goes on to auto charging or to the Wi-Fi hotspot
     * connection.
     */
    private fun judgeCarFourState(type: String) {
        var carType:String = findViewById<TextView>(R.id.tvCaiWen2S3).tag.toString()
        when (carType){
            "10" -> {
                showMyToast(this,getString(R.string.gaidianchexingfailid),2000)
            }
            //龙门吊
            "11" -> {
                showMyToast(this,getString(R.string.gaidianchexingfailid),2000)
            }
            //牵引车
            "12" -> {
                showMyToast(this,getString(R.string.gaidianchexingfailid),2000)
            }
            //堆高车
            "13" -> {
                showMyToast(this,getString(R.string.gaidianchexingfailid),2000)
            }
            else -> {
                if (type.equals("startauto")){
                    startAutoCharging()
                }else{
                    SNController.instance.getSafetyCode(false){
                        connectToWIFIDevice(it)
                    }
                }
            }
        }

    }

    /**
     * The start frame is built and sent only when the user confirms; cancel just closes the
     * dialog.
     */
    private fun startAutoCharging() {
        var builder: AlertDialog.Builder = AlertDialog.Builder(mContext)
        builder.setTitle(getString(R.string.shifougaidian))
        builder.setMessage("")
        builder.setPositiveButton(R.string.ok, DialogInterface.OnClickListener { dialogInterface, i ->
            //确定修改按钮被点击后，向云端同步数据

            var mapItem = mapOf(Pair(0xDD3B, 1))
            var sSetStartAutoData = CreateCtrDataHelper.getCreateCtrData(
                    0xDD0B.toLong(),
                    mapItem
            )
            sendData(
                    sSetStartAutoData?.get(2)!!
            )

        })
        builder.setNegativeButton(R.string.cancle, DialogInterface.OnClickListener { dialogInterface, i ->
            dialogInterface.cancel()
        })
        builder.create().show()
    }

    /**
     * The cloud connection is dropped before the safety code is checked, so an empty code still
     * leaves the cloud link disconnected. The hotspot SSID is the selected device's name.
     */
    private fun connectToWIFIDevice(safetyCode: String) {
        L.e("safetyCode",safetyCode.toString())

        //重置mqtt 连接上设备热点
        DemoApplication.getInstance().disconnect()
        val ssid = HomeFragment.instance!!.nowCkDeviceInfoBean?.deviceName
        if (TextUtils.isEmpty(safetyCode)) {
            ToastUtils.showToast(this, "Empty SecurityCode via PK+DN")
            return
        }
        WIFIConnect.instance.connect(
                this,
                ssid,
                WIFIConnect.getPassWord(safetyCode),
                "",
                isFirst = false,
                isShowFailToast = false
        ) {
            // Other screens listen for this exact string on EventBus to learn that the hotspot
            // connection has finished.
            EventBus.getDefault().post("连接完成")
        }
    }

    val iStartLication = 0x0080
    private val protocolTypeData: ArrayList<String> = ArrayList()
    private val communicationModeData: ArrayList<String> = ArrayList()
    internal inner class SetClickListener5(private val that: WIFISetValueActivity): View.OnClickListener  {
        override fun onClick(v: View?) {
            var iLocation: Int = v!!.tag.toString().toInt(16)
            var iValue = 0
            when (v?.id) {
                R.id.tvProtocolS5 -> {  //协议类型
                    var sValue = findViewById<EditText>(R.id.tvProtocolE5).text.toString()
                    if (sValue.equals(""))return
                    // If the text matches no entry, iValue stays 0 and the first protocol type is
                    // sent.
                    for (iIndex in 0 until (protocolTypeData?.size!!)) {
                        if (sValue.equals(that.protocolTypeData.get(iIndex))) {
                            iValue = iIndex
                            break
                        }
                    }
                    if (checkSetContent(iValue)) checkedPwd(0x8d02, iValue, v!!)
                }
                R.id.tvCommunicationS5 -> { //通讯方式
                    var sValue = findViewById<EditText>(R.id.tvCommunicationE5).text.toString()
                    if (sValue.equals(""))return
                    // As with the protocol type, unmatched text falls back to index 0.
                    for (iIndex in 0 until (that.communicationModeData?.size!!)) {
                        if (sValue.equals(that.communicationModeData.get(iIndex))) {
                            iValue = iIndex
                            break
                        }
                    }
                    if (checkSetContent(iValue)) checkedPwd(0x8d01, iValue, v!!)


                }
                R.id.tvHeartbeatS5 -> {
                    var sValue = findViewById<EditText>(R.id.tvHeartbeatE5).text.toString()
                    if (sValue.equals(""))return
                    iValue = sValue.toFloat().toInt()
                    if (checkSetContent(iValue)) checkedPwd(0x8d07, iValue, v!!)
                }
                R.id.tvBaoJingS5 -> {
                    var sValue = findViewById<EditText>(R.id.tvBaoJingE5).text.toString()
                    if (sValue.equals(""))return
                    // "OFF" means the alarm is switched off and is sent as 0; any other text has
                    // to be an integer or toInt throws.
                    if (sValue.equals("OFF")) {
                        iValue = 0
                    } else iValue = sValue.toInt()
                    if (checkSetContent(iValue)) checkedPwd(0x8d03, iValue, v!!)
                }
                R.id.tvMinZuShuS5 -> {
                    var sValue = findViewById<EditText>(R.id.tvMinZuShuE5).text.toString()
                    if (sValue.equals(""))return
                    iValue = sValue.toInt()
                    if (checkSetContent(iValue)) checkedPwd(0x8d08, iValue, v!!)
                }
                R.id.tvFrameIntervalS5 -> {
                    var sValue = findViewById<EditText>(R.id.tvFrameIntervalE5).text.toString()
                    if (sValue.equals(""))return
                    iValue = sValue.toInt()
                    if (checkSetContent(iValue)) checkedPwd(0x8d0C, iValue, v!!)
                }

                R.id.tvHeartbeatIImeS5 -> {
                    var sValue = findViewById<EditText>(R.id.tvHeartbeatIImeE5).text.toString()
                    if (sValue.equals(""))return
                    iValue = sValue.toInt()
                    if (checkSetContent(iValue)) checkedPwd(0x8d0E, iValue, v!!)
                }

                R.id.tvSetTimeS5 -> {   //设置时间

                // The value is sent from the dialog's confirm callback, once a time is chosen;
                // cancelling only logs.
                IosAlertDialog(that,getString(R.string.tvshezhishijian),getString(R.string.tvshezhishijian))!!.show(
                        Listener1 =  object : OnTouchListViewClick {
                            override fun doClick(text: String?) {
                                iValue = text!!.toInt()
                                if (checkSetContent(iValue)) checkedPwd(0x8d05, iValue, v!!)

                            }
                        },
                        Listener2 =  object : OnTouchListViewClick {
                            override fun doClick(text: String?) {
                                L.e("取消路线选择")
                            }
                        },
                        isSetTime = true
                )
                }
                R.id.tvSetTimeS52 -> {
                    var iValue: Int

                        // Sends the current time from getTime() to 0x8d05 without asking the user,
                        // the same address the dialog path writes.
                        iValue = getTime().toInt()

                        if (checkSetContent(iValue)) checkedPwd(0x8d05, iValue, v!!)
                }
                else -> {

                }
            }

        }
    }

    private var iState:Int = 1
    private var broadcastReceiver: BroadcastReceiver = ValueBroadcastReceiver(this)
    var d7SendSum = 0


    //定时获取D1 D2
    private var D1D2Runnable: Runnable = D1D2RunnableTask(this)

    var getOTAAddrThread: GetOTAAddrThread?  = null
    var sendOTAAddrThread: SendOTAFileThread?  = null
    var isSendOTAFile = false
    //OTA 升级相关
    val iUpdateLog = 0x6f
    val iUpdateStop = 0xde
    val iRecvLog = 0x14d
    val iSendFile = 0x1bc




    /**
     * Worker threads report OTA progress through these what-codes; the handler is tied to the
     * thread that created the activity.
     */
    val handler: Handler = object : Handler() {
        override fun dispatchMessage(msg: Message) {
            super.dispatchMessage(msg)
            if (msg.what == iUpdateLog) {
                var sMsgData = msg.obj.toString()
                getLoadingDialog().showAndMsg(sMsgData+"%")

            } else if (msg.what == iUpdateStop) {
                // Once the upgrade ends, the OTA threads are dropped and the send flag is cleared,
                // so a new upgrade can start; the success task runs 5 s later.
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
                // The device replies with the address the file should be sent from; msg.obj has to
                // hold a decimal integer.
                var iStartAddress = msg.obj.toString().toInt() //发送起始地址
                startSendFile(iStartAddress)


            }

        }
    }


    var OTASucceedHandler =  Handler()
    var OTASucceedRunnable: Runnable = OTASucceedRunnableTask(this)
    private var historyTimeOut: Runnable = HistoryTimeOutRunnable(this)//连接历史记录超时
    private var D7D8Runnable: Runnable = D7D8RunnableTask(this)

    private var setOutTimeRunnable: Runnable = SetOutTimeRunnable(this)
    //定时获取D7
    private var D7Runnable: Runnable = object :Runnable{
        override fun run() {
            // Polls D7 at most three times, one second apart; d7SendSum caps the retries and is
            // not reset in this runnable.
            if (d7SendSum<3) {
                // Sets the shared flag in DataAnalysisHelper before sending, so the reply that
                // comes back is handled as a D7 read.
                DataAnalysisHelper.d7 = true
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

    private var D8Runnable: Runnable = D8RunnableTask(this)

    private var timeRunnable: Runnable = object : Runnable {
        override fun run() {
            // Runs its work on the UI thread, since TimeRunnableUiAction may be posted from a
            // background thread.
            this@WIFISetValueActivity.runOnUiThread(TimeRunnableUiAction)
        }
    }

    private var safetyCode = ""

}
