/*
 * Collects the Wi-Fi SSID and password and passes them, with the device type, to
 * WaitConfigActivity for the device picked in ScanBLEDevActivity. The fields are filled from the
 * phone's current Wi-Fi on each resume and on each connectivity broadcast, with the password
 * looked up in shared preferences by SSID. Leaving Wi-Fi clears both fields. A text watcher on
 * both fields enables the next button only when neither is empty. The receiver is registered in
 * onCreate and unregistered in onDestroy, so the two must stay paired.
 */
package alterio.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication

import alterio.BaseActivity
import alterio.util.BaseVolume

class ConnectWifiActivity : BaseActivity() {

    /**
     * Passed through unchanged to WaitConfigActivity; 0 when the extra is absent.
     */
    private var devicetype =0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connect_wifi)
        initView()

        // Read after initView, but the click listener reads it only when tapped, so the order does
        // not change what is sent.
        devicetype=intent.getIntExtra("devicetype",0)
        val myIntentFilter = IntentFilter()
        myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION) //添加广播Action属性
        // Registered as not exported, so other apps cannot send to it, while the system
        // connectivity broadcast still arrives.
        registerReceiver(myNetReceiver, myIntentFilter, RECEIVER_NOT_EXPORTED)//注册接收器

    }
    private fun initView(){
        findViewById<ImageView>(R.id.tvDelete).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })
        findViewById<ImageView>(R.id.imgChangeWifi).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // On return from system settings, onResume refills the fields from the network now
                // in use.
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
        })
        // Needs a current selection in the ScanBLEDevActivity singleton.
        findViewById<TextView>(R.id.tvWillAddDev).setText(ScanBLEDevActivity.getInstance().getNowSelectBLEDev().strName.toString())
        findViewById<Button>(R.id.btnNext).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                val edSSID=findViewById<EditText>(R.id.edSSID)
                var strSSID=edSSID.text.toString()
                val edPWD=findViewById<EditText>(R.id.edPWD)
                var strPWD=edPWD.text.toString()
                // SSID and password are sent exactly as typed; finishing here means going back
                // skips this screen.
                startActivity(Intent(mContext,WaitConfigActivity()::class.java).putExtra("strSSID",strSSID).putExtra("strPWD",strPWD).putExtra("devicetype",devicetype))
                finish()
            }
        })

        // One watcher serves both fields, so an edit to either re-checks both.
        findViewById<EditText>(R.id.edSSID).addTextChangedListener(changeTextWatcher)
        findViewById<EditText>(R.id.edPWD).addTextChangedListener(changeTextWatcher)

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so text typed before leaving is replaced by the current network's
        // values.
        getSSIDInfo()
    }


    /**
     * Example: SSID "home" with an empty password leaves enable false, giving a disabled grey
     * button; any password then enables it with the wifimodeshape background.
     */
    var changeTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) : Unit {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) : Unit{

        }
        override fun afterTextChanged(s: Editable?) {
            var enable=false
            val edSSID=findViewById<EditText>(R.id.edSSID)
            var strSSID=edSSID.text.toString()
            if (strSSID!=""){
                val edPWD=findViewById<EditText>(R.id.edPWD)
                var strPWD=edPWD.text.toString()
                if (strPWD!="") enable=true
            }
            // setText in getSSIDInfo and in the receiver also triggers this watcher, so filling or
            // clearing the fields updates the button too.
            findViewById<Button>(R.id.btnNext).setEnabled(enable)
            if (enable){
                findViewById<Button>(R.id.btnNext).setBackgroundResource(R.drawable.wifimodeshape)
            }else{
                findViewById<Button>(R.id.btnNext).setBackgroundResource(R.drawable.bg_radius_grey3)
            }
        }

    }


    //读取当前WIFI名称，并填入已保存的密码
    private fun getSSIDInfo() {
        val ssid = BaseVolume.getWIFISSID(mContext)
        Log.e("网络监测","当前网络为wifi，ssid="+ssid)
        findViewById<EditText>(R.id.edSSID).setText(ssid)
        // The key is the literal "SHARED_CONNECT_WIFI_SSID+" followed by the SSID, e.g.
        // "SHARED_CONNECT_WIFI_SSID+home"; this class only reads it.
        val strPWD = DemoApplication.getInstance().getValueBySharedPreferences("SHARED_CONNECT_WIFI_SSID+"+ssid)//取出密码
        findViewById<EditText>(R.id.edPWD).setText(strPWD)
    }

    //定义广播接收器：
    private val myNetReceiver = object : BroadcastReceiver() {
        // Uses the activity's views directly, so it relies on being registered only between
        // onCreate and onDestroy.
        override fun onReceive(context: Context, intent: Intent) {
            // 获取联网状态的NetworkInfo对象
            if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                val cm =
                    getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                val info = cm.activeNetworkInfo
                if (info != null && info.isAvailable) {
                    // Only a Wi-Fi connection refills the fields; any other network, or none,
                    // clears both, which also disables the next button through the watcher.
                    if(info.type==ConnectivityManager.TYPE_WIFI){
                        getSSIDInfo()
                    }else{
                        findViewById<EditText>(R.id.edSSID).setText("")
                        findViewById<EditText>(R.id.edPWD).setText("")
                    }
                } else {
                    findViewById<EditText>(R.id.edSSID).setText("")
                    findViewById<EditText>(R.id.edPWD).setText("")
                }
            }

        }
    }
    override fun onDestroy() {
        super.onDestroy()
        //Activity销毁时取消网络状态监听
        unregisterReceiver(myNetReceiver)
    }


}
