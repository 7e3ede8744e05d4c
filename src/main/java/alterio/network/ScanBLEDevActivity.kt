/*
 * Shows nearby Bluetooth LE devices found by a scan and lets the user pick one to go on to Wi-Fi
 * setup. The three flags for Wi-Fi, Bluetooth and GPS are updated by the presenter callbacks, the
 * broadcast receiver and the initial system reads, and every change goes through
 * checkEnableBLEGPSWIFI. That method shows a prompt for each radio that is off, and it starts the
 * scan only when all three are on. Otherwise it stops the scan. Scan results arrive as EventBus
 * MessageInfo events and are filtered by advertisement tags before they are added to the list.
 * Choosing a row records the device and opens ConnectWifiActivity.
 */
package alterio.network

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import alterio.BaseActivity
import alterio.bleTool.MessageInfo
import alterio.myView.WaveView
import alterio.util.BaseVolume

class ScanBLEDevActivity : BaseActivity(),WifiSwitch_Interface {
    var isOenWIFI=false
    var isOpenBLE=false
    var isOpenGPS=false
    private lateinit var mBluetoothAdapter: BluetoothAdapter
    private lateinit var mLocationManager: LocationManager
    private val TAG="ScanBLEDevActivity"
    private lateinit var wifiManager: WifiManager
    private lateinit var wifiSwitch_presenter:WifiSwitch_Presenter
    private val bleDeviceInfoArrayList= ArrayList<DiscoverBLEDevInfo>()
    private var nowSelectBLEDev:DiscoverBLEDevInfo?=null
    private lateinit var scanDeviceListAdapter:ScanDeviceListAdapter
    private val filtrationName="B35"
    companion object{
        /**
         * Holds the most recently created instance. Because the property is lateinit, getInstance
         * throws if it is called before any onCreate has run.
         */
        private lateinit var scanBLEDevActivity:ScanBLEDevActivity
        fun getInstance():ScanBLEDevActivity{
            return scanBLEDevActivity
        }
    }
    /**
     * Throws NullPointerException if no row has been tapped yet, because nowSelectBLEDev stays
     * null until onSelectDevClick runs.
     */
    fun getNowSelectBLEDev():DiscoverBLEDevInfo{
        return nowSelectBLEDev!!
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_ble_dev)
        // Registers with EventBus before any scan can start, so no result event is missed.
        // onDestroy unregisters it.
        EventBus.getDefault().register(this)
        scanBLEDevActivity=this
        val bluetoothManager=getSystemService(BLUETOOTH_SERVICE) as BluetoothManager;
        mBluetoothAdapter=bluetoothManager.adapter
        mLocationManager=getSystemService(LOCATION_SERVICE) as LocationManager
        wifiManager=applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        // The presenter reports Wi-Fi and GPS changes back through wifiSwitchState and
        // gpsSwitchState on this object.
        wifiSwitch_presenter=WifiSwitch_Presenter(this,this)
        initBLE()
        // initView performs the first flag check and may start a scan, so initBLE must run before
        // it to hand the adapter to the application.
        initView()
    }
    private fun initView(){
        findViewById<TextView>(R.id.tvBLETip).paint.flags=Paint.UNDERLINE_TEXT_FLAG
        findViewById<ImageView>(R.id.tvDelete).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.llOPenBluetooth).setOnClickListener {
            mBluetoothAdapter.enable()
        }
        findViewById<LinearLayout>(R.id.llOpenLocation).setOnClickListener {
            val myIntent=Intent()
            myIntent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.startActivity(myIntent)
        }
        findViewById<LinearLayout>(R.id.llOpenWIFI).setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
        scanDeviceListAdapter=ScanDeviceListAdapter(this,bleDeviceInfoArrayList,object : ScanDeviceListAdapter.OnSelectDevDataListener{
            override fun onSelectDevClick(position: Int) {
                // position indexes the same list the adapter was built on, so the tapped row and
                // the stored device always match.
                nowSelectBLEDev=bleDeviceInfoArrayList[position]
                if (nowSelectBLEDev!!.ispure){
                    Log.e(TAG, "initView: ++++++++++++", )
                    DemoApplication.getInstance().ispuredevice=true

                }else{
                    DemoApplication.getInstance().ispuredevice=false
                }
                // Saves the chosen device's productpk under the key onclickproductpk, next to the
                // global pure flag set above.
                DemoApplication.getInstance().saveValueBySharedPreferences("onclickproductpk", nowSelectBLEDev!!.productpk)
                // devicetype comes from the advertisement parse: 1 or 2 for the two special tags
                // and 0 otherwise.
                startActivity(Intent(mContext,ConnectWifiActivity::class.java).putExtra("devicetype",nowSelectBLEDev!!.devicetype))
            }
        })
        findViewById<RecyclerView>(R.id.recyclerScan).layoutManager=LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(R.id.recyclerScan).adapter=scanDeviceListAdapter
        findViewById<RecyclerView>(R.id.recyclerScan).itemAnimator=DefaultItemAnimator()
        //注册广播监听蓝牙开关
        isOpenBLE=mBluetoothAdapter.isEnabled
        // The flags are seeded from the current system state so that the first check reflects
        // reality before any callback arrives.
        isOenWIFI=wifiManager.isWifiEnabled
        isOpenGPS=mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        checkEnableBLEGPSWIFI()
        val intentFilter =IntentFilter()
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED) //开启关闭了
        intentFilter.addAction("BIND_DEV_SUCCESS") //绑定成功
        // The receiver is not exported, so only broadcasts from this app reach it; this covers the
        // custom BIND_DEV_SUCCESS action.
        registerReceiver(bluetoothReceiver,intentFilter,Context.RECEIVER_NOT_EXPORTED)
    }
    private fun oPenLocation(isOPen:Boolean){
        if(isOPen){
            findViewById<LinearLayout>(R.id.llOpenLocation).visibility=View.GONE
        }else{
            findViewById<LinearLayout>(R.id.llOpenLocation).visibility=View.VISIBLE
        }
    }
    private fun oPenBluetooth(isOPen:Boolean){
        if(isOPen){
            findViewById<LinearLayout>(R.id.llOPenBluetooth).visibility=View.GONE
        }else{
            findViewById<LinearLayout>(R.id.llOPenBluetooth).visibility=View.VISIBLE
        }
    }
    private fun oPenWIFI(isOPen:Boolean){
        if(isOPen){
            findViewById<LinearLayout>(R.id.llOpenWIFI).visibility=View.GONE
        }else{
            findViewById<LinearLayout>(R.id.llOpenWIFI).visibility=View.VISIBLE
        }
    }
    override fun wifiSwitchState(state: Int) {
        // 1 marks Wi-Fi as on, 3 marks it as off; other states leave it unchanged
        when(state){
            1->{
                isOenWIFI=true
            }
            3->{
                isOenWIFI=false
            }
        }
        // The recheck runs for every state, including ones that left the flag unchanged.
        checkEnableBLEGPSWIFI()
    }

    override fun gpsSwitchState(isEnable: Boolean) {
        isOpenGPS=isEnable
        // Unlike the Wi-Fi callback, the recheck here is posted through mHandler instead of being
        // run directly.
        mHandler.post {
            checkEnableBLEGPSWIFI()
        }
    }
    private fun checkEnableBLEGPSWIFI(){
        oPenWIFI(isOenWIFI)
        oPenBluetooth(isOpenBLE)
        oPenLocation(isOpenGPS)
        // Scanning requires all three radios. If any one is off, the list is cleared and any
        // pending or running scan is stopped.
        if (isOenWIFI&&isOpenBLE&&isOpenGPS){
            scanDevice()
        }else{
            permissionsListeningStopScan()
        }
    }
    private fun initBLE(){
        val bluetoothManager=getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
        val mBluetoothAdapter=bluetoothManager.adapter
        DemoApplication.getInstance().initBLEClass(mBluetoothAdapter)
    }
    private fun scanDevice(){
        findViewById<WaveView>(R.id.waveView).visibility= View.VISIBLE
        findViewById<WaveView>(R.id.waveView).startAnim()
        // Each new scan starts from an empty list, so devices from an earlier scan are never
        // shown.
        bleDeviceInfoArrayList.clear()
        scanDeviceListAdapter.notifyDataSetChanged()
        // The start is delayed by 1000 ms. stopScanDevice removes this runnable, so a stop within
        // that second cancels the start.
        mHandler.postDelayed(startScanBLEDevRunnable,1000)
    }
    var startScanBLEDevRunnable=Runnable {
        runOnUiThread {
            DemoApplication.getInstance().startScanBLEDev()
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMessageInfo(msg: MessageInfo) {
        when (msg.iCode) {
            // Only this event code is handled; other codes are ignored.
            24576 ->{
                val bluetoothDevice=msg.objects as BluetoothDevice
                // advData is a hex string with two characters per byte. For example, substring(28,
                // 32) is bytes 14 and 15, and substring(32, 34) is byte 16.
                val advData = BaseVolume.bytesToHexString(msg.byteArray)
                var hasDL = false;
                var rssiIsRight=false
                var isPure=false
                var devicetype=0
                // Short advertisements are left unparsed, which leaves hasDL false, so the device
                // is dropped.
                if(advData.length>34){
                    val dlTag = advData.substring(28, 32)
                    // The three tags differ in their first four hex characters, so at most one of
                    // these branches matches. For a two-byte tag, the byte after it must be 00.
                    if (dlTag.equals("444C", true)) {
                        hasDL = true
                        val rssi = advData.substring(32, 34)
                        rssiIsRight = rssi.equals("00", true)
                    }
                    if(advData.substring(28, 32).equals("5055", true)){
                        hasDL=true
                        isPure=true
                        val rssi = advData.substring(32, 34)
                        rssiIsRight = rssi.equals("00", true)
                        devicetype=2
                    }
                    // This tag is three bytes long (characters 28 to 34), so its status byte is at
                    // characters 34 to 36.
                    if(advData.substring(28, 34).equals("4A4842", true)){
                        devicetype=1
                        hasDL = true
                        val rssi = advData.substring(34, 36)
                        rssiIsRight = rssi.equals("00", true)
                    }
                }
                Log.e(TAG, "onReceiveMessageInfo: 搜出来的蓝牙名称："+bluetoothDevice.name+"   MAC地址："+bluetoothDevice.address+"   配网状态:"+rssiIsRight)
                if (hasDL){
                    Log.e(TAG, "onReceiveMessageInfo: 搜出来的蓝牙名称："+bluetoothDevice.name+"   MAC地址："+bluetoothDevice.address+"   配网状态:"+rssiIsRight)
                    // A device is listed only when a tag matched and the status byte after it is
                    // 00.
                    if (rssiIsRight){
                        val discoverBLEDevInfo=DiscoverBLEDevInfo(bluetoothDevice,advData)
                        var isAbsent = false
                        // The loop scans the list by MAC address. isAbsent becomes true when the
                        // address is already present, and the device is then not added again.
                        for(i in 0..<bleDeviceInfoArrayList.size){
                            if (bluetoothDevice.address==bleDeviceInfoArrayList[i].bluetoothDevice.address){
                                isAbsent=true
                                break
                            }
                        }
                        if(isPure){
                            Log.e(TAG, "initView: -------", )
                            discoverBLEDevInfo.ispure=true
                        }
                        // The type and pure marking are set even when the device is a duplicate,
                        // but the new object is discarded in that case.
                        discoverBLEDevInfo.devicetype=devicetype
                        if (!isAbsent) {
                            bleDeviceInfoArrayList.add(discoverBLEDevInfo)
                            scanDeviceListAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }
    //停止搜索
    private fun permissionsListeningStopScan(){
        // Clears the list before stopping, so the screen never shows devices while a required
        // radio is off.
        bleDeviceInfoArrayList.clear()
        scanDeviceListAdapter.notifyDataSetChanged()
        stopScanDevice()
    }
    private fun stopScanDevice(){
        // Removes a delayed start that has not yet run, and then stops any scan already in
        // progress.
        mHandler.removeCallbacks(startScanBLEDevRunnable)
        findViewById<WaveView>(R.id.waveView).stopAnim()
        findViewById<WaveView>(R.id.waveView).visibility=View.GONE
        DemoApplication.getInstance().stopScanBLEDev()
    }
    var bluetoothReceiver:BroadcastReceiver=object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The bind-success broadcast closes the screen; every other action is treated as a
            // Bluetooth state change.
            if (intent.action=="BIND_DEV_SUCCESS"){
                finish()
                return
            }
            oPenBluetooth(mBluetoothAdapter.isEnabled)
            Log.e(TAG, "蓝牙开关有变化" )
            // The flag is re-read from the adapter instead of from the intent extras, so
            // intermediate turning-on or turning-off states read as disabled.
            isOpenBLE=mBluetoothAdapter.isEnabled
            checkEnableBLEGPSWIFI()
        }
    }
    override fun onResume() {
        super.onResume()
        // Re-evaluates on each return to the foreground, which restarts the scan that onPause
        // stopped.
        checkEnableBLEGPSWIFI()
    }
    override fun onPause() {
        super.onPause()
        stopScanDevice()

    }
    override fun onDestroy() {
        super.onDestroy()
        // The isInitialized guard avoids calling onDestroy on a presenter that was never created,
        // for example if onCreate failed early.
        if (this::wifiSwitch_presenter.isInitialized){
            wifiSwitch_presenter.onDestroy()
        }
        // The receiver is unregistered before the final stop, so no Bluetooth broadcast can
        // trigger a new check during teardown.
        unregisterReceiver(bluetoothReceiver)
        stopScanDevice()
        EventBus.getDefault().unregister(this)
    }
}
