package bluetooth.NEWBLE

import android.util.Log
import bluetooth.data.BluetoothRegulate
import bluetooth.view.AreaCountDownWindow
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.DataAnalysisHelper
import com.inuker.bluetooth.data.MessageWrap
import java.util.Timer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import alterio.BaseActivity

class LiveDataActivity : BaseActivity(){

    lateinit var timer: Timer

    companion object{
        lateinit var liveDataActivity : LiveDataActivity
        fun getInstance() : LiveDataActivity = liveDataActivity
    }


    private val TAG = LiveDataActivity.javaClass.simpleName


    private var historyTimeOut: Runnable? = null
    private var OTARetryRunnable: Runnable? = null

    private var checkOTAStateRunnable: Runnable? = null
    /**
     * 获取设备生产日期秒和SN码
     */
    private var checkDateManufactureAndSNCodeRunnable: Runnable? = null


    private var sendOTABinTime: Timer?=null

    private lateinit var areaCountDownWindow: AreaCountDownWindow


    private var getchisgmosrunnable: Runnable? = null

    private var bletag = 0;

    private var loadprogress = 0;

    private val runnableSendUpgradeOver = object : Runnable {
        override fun run() {
        }
    }

    /**
     * Delivered on the main thread, so the loading dialog can be shown here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEventMessage(messageWrap: MessageWrap){
        Log.e(TAG, "getEventMessage: ")
        val blMsgCode = messageWrap.msgCode//蓝牙mac

        val address = DemoApplication.getInstance().nowSelectDevice.address //当前历史连接的mac
        //蓝牙的连接状态
        if (blMsgCode.equals(address,ignoreCase = true)){
            val blstate = messageWrap.blState//连接状态
            Log.e(TAG, "getEventMessage:+++++++ ")
            if(!blstate){
                Log.e(TAG, "getEventMessage:------蓝牙断开了 ")

                if (MainControlActivity.getInstance().isOTAing) {
                    Log.e(TAG, "getEventMessage:------- 蓝牙断开了111111")
                    // Once the link drops during OTA, the pending upgrade-over callback is removed
                    // so it does not run against a disconnected device.
                    mHandler.removeCallbacks(runnableSendUpgradeOver)
                    // A reconnect is attempted only while both loadprogress and bletag are still
                    // 0, and only while an OTA is in progress.
                    if (loadprogress==0&&bletag==0){
                        if (!loadingDialog.isShowing)
                            loadingDialog.showAndMsg(getString(R.string.qing_shaohou))
                        startTimer()
                        val address = DemoApplication.getInstance().nowSelectDevice.address //当前历史连接的mac
                        reconnectble(address,true)
                    }
                }
            }
        }


    }

    fun reconnectble(mac:String,isconcect:Boolean){
        val bluetoothRecord = BluetoothRegulate(mac,mContext, object : BluetoothRegulate.OnConnectListener {
            override fun onConnectSuccess() {
                // The dialog is dismissed only for a reconnect started with isconcect true, and
                // only if it is still showing.
                if (isconcect && loadingDialog.isShowing)
                    loadingDialog.dismiss()
            }

            override fun onConnectFail() {
                Log.e(TAG, "reconnectble: fail")
            }
        })
        // The map is cleared first, so afterwards it holds only this MAC's connection record.
        ConnectTypeActivity.getInstance().bleCombination.clear()
        ConnectTypeActivity.getInstance().bleCombination[mac] = bluetoothRecord
    }

    var tag = 0;
    private fun startTimer() {
        // Ticks every 1000 ms starting immediately on a non-daemon thread; it cancels itself on
        // the 30th tick, about 30 seconds.
        timer = kotlin.concurrent.timer("",false,0,1000,{

            Log.d("MainActivity","得瑟中。。。")
            tag ++

            if(tag==30){
                stopTimer()
            }
        })
    }



    private fun stopTimer() {
        timer.cancel()
        Log.d("MainActivity","醒醒！！！")
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(broadcastReceiver)
        mHandler.removeCallbacks(historyTimeOut)
        mHandler.removeCallbacks(OTARetryRunnable)
        mHandler.removeCallbacks(checkOTAStateRunnable)
        mHandler.removeCallbacks(checkDateManufactureAndSNCodeRunnable)
        mHandler.removeCallbacks(runnableSendUpgradeOver)
        areaCountDownWindow.dismiss()
        EventBus.getDefault().unregister(this)//注销

        // The OTA send timer is cancelled and then dropped, so no send tick runs after the screen
        // is destroyed.
        if (sendOTABinTime!=null) {
            sendOTABinTime!!.cancel()
        }
        sendOTABinTime = null

        // The SN code is cleared only when the stored value is longer than one character; a
        // missing device entry is skipped.
        if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!=null){
            if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.getSNCode().length>1){
                //清空sn码
                DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.setSNCode("")
            }
        }

        mHandler.removeCallbacks(getchisgmosrunnable)


    }

}
