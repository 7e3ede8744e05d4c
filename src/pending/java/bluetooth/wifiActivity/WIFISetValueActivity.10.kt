package bluetooth.wifiActivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import bluetooth.SharedPreferencesUtil
import bluetooth.view.AddMenuWindowDialog
import bluetooth.view.CheckPwdDialog
import bluetooth.view.CustomSpinner
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.aliyun.iot.ilop.demo.page.bean.CheckBLEVersion
import com.inuker.bluetooth.data.CreateCtrDataHelper
import com.inuker.bluetooth.data.DataAnalysisHelper
import com.zalleLia.data.WIFIMessageInfo
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import alterio.BaseActivity
import alterio.HomeFragment

class WIFISetValueActivity : BaseActivity() {

    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * First register of the read block; register addresses minus this value give indexes into
     * contentByteArrayByReadSet.
     */
    val iStartLication: Int = 0xa0;

    //发送的位置和值
    var sendLocation: Int = 0;
    var sendValue: Int = 0;

    var a: Int = 0
    var b: Int = 0

    internal var sharedPreferences: SharedPreferences? = null

    internal lateinit var view2: View

    internal lateinit var view5: View

    var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
        }
    }

    /**
     * Hides the loading dialog if no reply clears it within the 25 s set by sendDataByValue.
     */
    private var setOutTimeRunnable: Runnable = Runnable {
        getLoadingDialog().dismiss()
    }

    /**
     * Throws if no device is selected or the selected iotId has no entry in deviceStateMap, so
     * call it only after state for that device has arrived.
     */
    internal fun updatePage5ByData() {
        // Entries of contentByteArrayByReadSet are read at (register - iStartLication), so
        // register 0xA5 maps to index 5 and 0xA6 to index 6; the array must hold at least seven
        // entries.
        view5.findViewById<ImageView>(R.id.imgChongSwitch).setTag(
            DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[0xA5 - iStartLication] != 0
        )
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

        // This switch follows a locally stored "isupdate" flag rather than device state.
        if(SharedPreferencesUtil.queryBooleanValue(sharedPreferences,"isupdate")){
            view5.findViewById<ImageView>(R.id.imgupdateSwitchwifi).setImageResource(R.drawable.img_switch_open)
        }else{
            view5.findViewById<ImageView>(R.id.imgupdateSwitchwifi).setImageResource(R.drawable.img_switch_close)
        }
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

        // Yaochiluoji is compared as a four-character hex string; any value not listed, including
        // an empty one, shows "--".
        if (DataAnalysisHelper
                .deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!
                .Yaochiluoji.equals("0055")
        ) {
            view5.findViewById<TextView>(R.id.tvyaochixianshi2).setText(getString(R.string.jinzhi))
        } else if (DataAnalysisHelper
                .deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!
                .Yaochiluoji.equals("00A5")
        ) {
            view5.findViewById<TextView>(R.id.tvyaochixianshi2).setText(getString(R.string.kong_fangdian_gen_xiumian))
        } else if (DataAnalysisHelper
                .deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!
                .Yaochiluoji.equals("005A")
        ) {
            view5.findViewById<TextView>(R.id.tvyaochixianshi2).setText(getString(R.string.kong_fangdian))
        } else if (DataAnalysisHelper
                .deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!
                .Yaochiluoji.equals("00AA")
        ) {
            view5.findViewById<TextView>(R.id.tvyaochixianshi2).setText(getString(R.string.kong_chongdian_gen_fangdian))
        } else if (DataAnalysisHelper
                .deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!
                .Yaochiluoji.equals("00A6")
        ) {
            view5.findViewById<TextView>(R.id.tvyaochixianshi2).setText(getString(R.string.kong_chongfangdian_gen_xiumian))
        } else {
            view5.findViewById<TextView>(R.id.tvyaochixianshi2).setText("--")
        }

        // Zero means disabled; every other value shows the switch as open.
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
     * Runs on a background thread because it sleeps: six frames for register 0x89, 100 ms apart,
     * take about 600 ms before the UI refresh.
     */
    var D1D2Runnable: Runnable = Runnable {
        // writeReply stays true for the whole burst and is reset before the list refresh is posted
        // to the UI thread.
        writeReply = true;

        var i = 0;
        while (i < 6) {
            // The frame this call returns is discarded here, so nothing is sent from this loop
            // unless the helper sends it itself.
            CreateCtrDataHelper.getWriteDataByLocNumber(0x89, 0)

            i++;
            try {
                Thread.sleep(100)
            } catch (e: InterruptedException) {
                e.printStackTrace();
            }
        }
        writeReply = false;

        runOnUiThread {
            queryK1k2Tolist()
        }
    }

    /**
     * Menu positions 0, 1 and 2 are passed unchanged as the value for register 0x89, so the order
     * of these items fixes the value sent.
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
     * After a password check has passed in WIFIMainControlActivity, writes go out with no prompt;
     * otherwise the dialog checks against the stored control password, and cancelling sends
     * nothing.
     */
    private fun checkedPwd(iLocation: Int, iValue: Int, view: View) {
        if (WIFIMainControlActivity.instance.isCheckedPwd) {
            hideInputMethodManager(view)
            sendDataByValue(iLocation, iValue)
        } else {
            val dialog2 = CheckPwdDialog(mContext, R.style.dialog_style)
            dialog2.setOldPwd(
                DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!.strControlPwd
            )
            dialog2.setOnClickListener(object : CheckPwdDialog.onClickListener {
                override fun confirm(pwdDialog: CheckPwdDialog) {
                    pwdDialog.cancel()
                    hideInputMethodManager(view)
                    sendDataByValue(iLocation, iValue)
                }

                override fun cancel() {}
            })
            dialog2.show()
        }
    }

    /**
     * Location and value are kept so a later reply can be matched to this write.
     */
    internal fun sendDataByValue(iLocation: Int, iValue: Int) {
        sendLocation = iLocation;
        sendValue = iValue;

        getLoadingDialog().showAndMsg(getString(R.string.qing_shaohou))
        // The posted runnable is the only place in this class that dismisses the dialog, so a lost
        // reply still frees the screen after 25000 ms.
        handler.postDelayed(setOutTimeRunnable, 25000);

        // Stops the main screen's send timer before this write is sent, so the two do not send to
        // the device at the same time.
        WIFIMainControlActivity.instance.startSendTimer(false)

        val instance = DemoApplication.getInstance()
        instance.StartSendDataByIotIdTimeOut(
            HomeFragment.instance.nowCkDeviceInfoBean!!.iotId,
            CreateCtrDataHelper.getWriteDataByLocNumber(iLocation, iValue),
            HomeFragment.instance.nowCkDeviceInfoBean!!.isaliyundevide, HomeFragment.instance.nowCkDeviceInfoBean!!.deviceName, HomeFragment.instance.nowCkDeviceInfoBean!!.productKey
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMessageInfo(wifiMessageInfo: WIFIMessageInfo) {
        // Events for any device other than the selected one are ignored.
        var strIotID: String = wifiMessageInfo.strIotID
        if (strIotID != HomeFragment.instance.nowCkDeviceInfoBean!!.iotId) return

        when (wifiMessageInfo.iCode) {
            // 65297 is the version reply. Its payload is either a "key=version" string, for the
            // private cloud, or a CheckBLEVersion object.
            65297 -> {
                if (wifiMessageInfo.strParam.equals("siyouyunvresion")) {

                    // Only the text after the first '=' is kept. A payload with no '=' changes
                    // nothing, so the old version stays on screen.
                    val versionddd = wifiMessageInfo.objects.toString().split("=");
                    if (versionddd.size > 1) {
                        DataAnalysisHelper.deviceStateMap[HomeFragment.instance.nowCkDeviceInfoBean!!.iotId]!!
                            .bleVersion = versionddd[1]
                        view5.findViewById<TextView>(R.id.tvVersions).setText("V" + versionddd[1])

                    }
                }else {

                    // Throws ClassCastException if a non-private-cloud reply does not carry a
                    // CheckBLEVersion.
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

    var writeReply: Boolean = false;
}
