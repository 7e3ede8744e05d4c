/*
 * Runs Wi-Fi provisioning over Bluetooth LE for the device picked on the scan screen, then binds
 * that device to a cloud account. The calls form a fixed chain: connectDevice, getProFileInfo,
 * enabling notifications, an MTU request and then a write of the SSID and password as a JSON
 * command. After that, the device's notification reports move a four-step progress display
 * forward. Once the device reports it is on the cloud, a delayed runnable binds it through either
 * the IoT API or the private-cloud request. A one-second tick doubles as the progress percentage
 * and the overall timeout. Every outcome ends in configResultDialog, which opens the result screen
 * at most once.
 */
package alterio.network

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.library.Code
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener
import com.inuker.bluetooth.library.connect.options.BleConnectOptions
import com.inuker.bluetooth.library.connect.response.BleConnectResponse
import com.inuker.bluetooth.library.connect.response.BleMtuResponse
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse
import com.inuker.bluetooth.library.connect.response.BleWriteResponse
import com.inuker.bluetooth.library.model.BleGattProfile
import org.json.JSONException
import org.json.JSONObject
import pl.droidsonroids.gif.GifImageView
import alterio.BaseActivity
import alterio.bleTool.ClientManager
import alterio.data.ProductInfo
import alterio.http.HLKSmartIoTRequest
import alterio.myView.AreaAddWindowHint
import java.nio.charset.StandardCharsets
import java.util.UUID

/**
 * Several callbacks and two Handler runnables share the fields below, so each step reads state
 * that an earlier step wrote.
 */
class WaitConfigActivity : BaseActivity() {

    /**
     * This is set in startBLEAssistConfigNetworkInfo and is the key for every connect, notify,
     * write, disconnect and listener call.
     */
    internal var strBleMacAddress = ""
    /**
     * SSID and password come from the launching intent; toString() on a missing extra yields the
     * text "null".
     */
    internal var strSSID = ""
    internal var strPWD = ""
    internal val TAG = "WaitConfigActivity"
    /**
     * This guard makes configResultDialog launch the result screen only once; onResume clears it
     * again.
     */
    var haveResult = false

    /**
     * It is set to "HLK" only when a successful reply carries that DT field; any non-null,
     * non-empty value routes binding to bandhilingcioud.
     */
    internal var cloudType: String? = null


    /**
     * The binding runnable sets this before the result screen reads it as an extra.
     */
    var issiyouyundevice: Boolean = false


    /**
     * runnableTimeOut raises this once a second; it is shown as a percentage, past 100 it ends the
     * flow, and binding retries stop once it reaches 100.
     */
    private var iNowWaitTime = 0//当前等待时间，超过100则超时
    /**
     * These step codes go to updatStep; each shows the earlier steps as done and animates the
     * current one.
     */
    private val TYPE_WAIT_CONNECT_DEV = 1//等待连接设备
    private val TYPE_WAIT_CONFIG_DEV = 2//等待设备配网
    internal val TYPE_WAIT_CONNECT_CLOUD = 3//等待设备连接服务器
    internal val TYPE_WAIT_BIND_DEV = 4//等待绑定设备

    /**
     * This runnable reposts itself every 1000 ms. The first post is immediate, so the value reads
     * 1 at once, and the 101st run (about 100 s later) reports failure with code "-999" instead of
     * reposting.
     */
    private val runnableTimeOut = object : Runnable {
        override fun run() {
            iNowWaitTime++
            val i = iNowWaitTime

            if (iNowWaitTime > 100) {
                Log.e(TAG, "配网超时了...")
                configResultDialog(false, getString(R.string.peiwang_chaoshi), "-999")
            } else {
                val tvTime = findViewById(R.id.tvTime) as TextView
                tvTime.setText(iNowWaitTime.toString() + "%")
                mHandler.postDelayed(this, 1000)
            }
        }
    }

    /**
     * Setup runs in order: read the credentials, build the animated view, then start the BLE
     * chain.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wait_config)
        strSSID = intent.getStringExtra("strSSID").toString()
        strPWD = intent.getStringExtra("strPWD").toString()
        devicetype = intent.getIntExtra("devicetype", 0)
        initView()
        startBLEAssistConfigNetworkInfo()
    }

    private fun initView() {
        // The spinner turns from 360 to 0 degrees around its own centre, one turn every 2 s; a
        // repeatCount of -1 makes it spin forever.
        val animation = RotateAnimation(360.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f)
        animation.interpolator = LinearInterpolator()
        animation.duration = 2000
        animation.repeatCount = -1
        animation.fillAfter = true
        animation.startOffset = 10
        (findViewById(R.id.imgWait) as ImageView).startAnimation(animation)
        (findViewById(R.id.tvDelete) as ImageView).setOnClickListener { onCancelConfig() }
    }

    //刷新配网进度
    internal fun updatStep(iState: Int) {
        // BLE callbacks and handler code call this, so it posts to the UI thread. First it resets
        // all four steps to the waiting icon, grey text and no GIF, then applies the given state.
        runOnUiThread {
            (findViewById(R.id.imgConnectDev) as ImageView).visibility = View.VISIBLE
            (findViewById(R.id.imgConfigNetwork) as ImageView).visibility = View.VISIBLE
            (findViewById(R.id.imgConnectCloud) as ImageView).visibility = View.VISIBLE
            (findViewById(R.id.imgBindDev) as ImageView).visibility = View.VISIBLE
            (findViewById(R.id.imgConnectDev) as ImageView).setImageResource(R.drawable.img_config_wait)
            (findViewById(R.id.imgConfigNetwork) as ImageView).setImageResource(R.drawable.img_config_wait)
            (findViewById(R.id.imgConnectCloud) as ImageView).setImageResource(R.drawable.img_config_wait)
            (findViewById(R.id.imgBindDev) as ImageView).setImageResource(R.drawable.img_config_wait)
            (findViewById(R.id.tvConnectDev) as TextView).setTextColor(resources.getColor(R.color.color_999999))
            (findViewById(R.id.tvConfigNetwork) as TextView).setTextColor(resources.getColor(R.color.color_999999))
            (findViewById(R.id.tvConnectCloud) as TextView).setTextColor(resources.getColor(R.color.color_999999))
            (findViewById(R.id.tvBindDev) as TextView).setTextColor(resources.getColor(R.color.color_999999))
            (findViewById(R.id.gifConnection) as GifImageView).visibility = View.GONE
            (findViewById(R.id.gifConfigNetwork) as GifImageView).visibility = View.GONE
            (findViewById(R.id.gifConnectCloud) as GifImageView).visibility = View.GONE
            (findViewById(R.id.gifBindDev) as GifImageView).visibility = View.GONE

            // Example: TYPE_WAIT_CONNECT_CLOUD (3) turns steps 1 and 2 green, swaps step 3's icon
            // for its GIF and leaves step 4 waiting. Any value outside 1 to 4 leaves everything in
            // the reset state.
            if (iState == TYPE_WAIT_CONNECT_DEV) {
                (findViewById(R.id.gifConnection) as GifImageView).visibility = View.VISIBLE
                (findViewById(R.id.imgConnectDev) as ImageView).visibility = View.GONE
            } else if (iState == TYPE_WAIT_CONFIG_DEV) {
                (findViewById(R.id.imgConnectDev) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.imgConnectDev) as ImageView).setImageResource(R.drawable.img_config_ok_green)
                (findViewById(R.id.tvConnectDev) as TextView).setTextColor(resources.getColor(R.color.green_24B21D))
                (findViewById(R.id.gifConfigNetwork) as GifImageView).visibility = View.VISIBLE
                (findViewById(R.id.imgConfigNetwork) as ImageView).visibility = View.GONE
            } else if (iState == TYPE_WAIT_CONNECT_CLOUD) {
                (findViewById(R.id.imgConnectDev) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.imgConnectDev) as ImageView).setImageResource(R.drawable.img_config_ok_green)
                (findViewById(R.id.tvConnectDev) as TextView).setTextColor(resources.getColor(R.color.green_24B21D))
                (findViewById(R.id.imgConfigNetwork) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.imgConfigNetwork) as ImageView).setImageResource(R.drawable.img_config_ok_green)
                (findViewById(R.id.tvConfigNetwork) as TextView).setTextColor(resources.getColor(R.color.green_24B21D))
                (findViewById(R.id.gifConnectCloud) as GifImageView).visibility = View.VISIBLE
                (findViewById(R.id.imgConnectCloud) as ImageView).visibility = View.GONE
            } else if (iState == TYPE_WAIT_BIND_DEV) {
                (findViewById(R.id.imgConnectDev) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.imgConnectDev) as ImageView).setImageResource(R.drawable.img_config_ok_green)
                (findViewById(R.id.tvConnectDev) as TextView).setTextColor(resources.getColor(R.color.green_24B21D))
                (findViewById(R.id.imgConfigNetwork) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.imgConfigNetwork) as ImageView).setImageResource(R.drawable.img_config_ok_green)
                (findViewById(R.id.tvConfigNetwork) as TextView).setTextColor(resources.getColor(R.color.green_24B21D))
                (findViewById(R.id.imgConnectCloud) as ImageView).visibility = View.VISIBLE
                (findViewById(R.id.imgConnectCloud) as ImageView).setImageResource(R.drawable.img_config_ok_green)
                (findViewById(R.id.tvConnectCloud) as TextView).setTextColor(resources.getColor(R.color.green_24B21D))
                (findViewById(R.id.gifBindDev) as GifImageView).visibility = View.VISIBLE
                (findViewById(R.id.imgBindDev) as ImageView).visibility = View.GONE
            }
        }
    }

    /**
     * Back presses lead to the same confirmation as the close icon, so the flow cannot be left
     * without that prompt.
     */
    public override fun onBackPressed() {
        onCancelConfig()
    }

    /**
     * The refresh callback finishes the activity, and onDestroy then cancels the timers and
     * disconnects. The cancel callback does nothing, so provisioning continues.
     */
    private fun onCancelConfig() {
        showDialog(getString(R.string.zhengzai_peizhi_wangluo_shengzhong_kaolv), object : AreaAddWindowHint.PeriodListener {
            override fun refreshListener(string: String?) {
                finish()
            }

            override fun cancelListener() {}
        }, false, getString(R.string.jixu_peiwang), getString(R.string.liji_quxiao))
    }

    /**
     * 开始真正的默认蓝牙的配网过程
     */
    private fun startBLEAssistConfigNetworkInfo() {
        // The timer starts before connecting, so BLE connect and discovery time also count toward
        // the 100-tick limit.
        mHandler.post(runnableTimeOut)
        updatStep(TYPE_WAIT_CONNECT_DEV)
        // This relies on the ScanBLEDevActivity singleton still holding the device the user
        // selected.
        strBleMacAddress = ScanBLEDevActivity.getInstance().getNowSelectBLEDev().bluetoothDevice.address
        // The status listener is registered before connecting so that later link drops end the
        // flow.
        ClientManager.getClient().registerConnectStatusListener(ScanBLEDevActivity.getInstance().getNowSelectBLEDev().bluetoothDevice.address, mConnectStatusListener)
        connectDevice()
    }

    /**
     * 连接蓝牙
     */
    private fun connectDevice() {
        // While this flag is true, the status listener ignores changes, so connect retries do not
        // count as failures; the connect response reports the outcome.
        this@WaitConfigActivity.connecting = true
        // There are two retries each for connecting and service discovery, with 10 s timeouts for
        // each attempt.
        val options = BleConnectOptions.Builder()
            .setConnectRetry(2)
            .setConnectTimeout(10000)
            .setServiceDiscoverRetry(2)
            .setServiceDiscoverTimeout(10000)
            .build()
        ClientManager.getClient().connect(strBleMacAddress, options, object : BleConnectResponse {
            override fun onResponse(i: Int, profile: BleGattProfile?) {
                // Code 0 is success, and the profile is then assumed non-null and searched for the
                // provisioning service.
                if (i == 0) {
                    this@WaitConfigActivity.connecting = false
                    Log.e(TAG, "连接成功，获取并绑定通道！")
                    this@WaitConfigActivity.getProFileInfo(profile!!)
                } else {
                    this@WaitConfigActivity.connecting = false
                    Log.e(TAG, "连接失败，code：" + Code.toString(i))
                    ClientManager.getClient().disconnect(strBleMacAddress)
                    // Failure codes get a "ble_" prefix so the result screen can tell BLE errors
                    // from cloud errors.
                    configResultDialog(false, Code.toString(i), "ble_" + i)
                }
            }
        })
    }


    /*
    蓝牙连接状态监听，用于监测设备有效性
     */
    private var connecting = false
    /**
     * The listener acts only after the connect attempt is over. Status 16 is only logged; any
     * other status unregisters the listener and reports failure. It is removed before the planned
     * disconnect at CONN_CLOUD_OK so that the disconnect does not count as a failure.
     */
    internal val mConnectStatusListener: BleConnectStatusListener = object : BleConnectStatusListener {
        override fun onConnectStatusChanged(mac: String, status: Int) {
            Log.e(TAG, "onConnectStatusChanged: 蓝牙监听有变化")
            if (!connecting) {
                if (status == 16) {
                    Log.e(TAG, "蓝牙连接成功")
                } else {
                    Log.e(TAG, "蓝牙连接失败")
                    ClientManager.getClient().unregisterConnectStatusListener(mac, this)
                    configResultDialog(false, getString(R.string.lianjie_shibai), "ble_" + status)
                }
            }
        }
    }

    /**
     * getProFileInfo fills these; the notify subscription and the credential write use them.
     */
    internal var mService: UUID? = null
    private var mCharacterWrite: UUID? = null
    internal var mCharacterRead: UUID? = null
    /**
     * These are matched case-insensitively against each UUID's string form.
     */
    private val UUID_BY_SERVER_3432 = "0000ff00-0000-1000-8000-00805f9b34fb"
    private val UUID_BY_READ_3432 = "0000ff01-0000-1000-8000-00805f9b34fb"
    private val UUID_BY_WRITE_3432 = "0000ff02-0000-1000-8000-00805f9b34fb"

    /**
     * The method scans every service for the provisioning UUID. On a match it stores the read and
     * write characteristics and subscribes to the read one, and that subscription's callback
     * continues the chain. The flag i becomes 1 once the service is found.
     */
    private fun getProFileInfo(profile: BleGattProfile) {
        var i = 0
        for (service in profile.services) {
            if (service.uuid.toString().equals(UUID_BY_SERVER_3432, ignoreCase = true)) {
                mService = service.uuid
                for (character in service.characters) {
                    if (character.uuid.toString().equals(UUID_BY_READ_3432, ignoreCase = true)) {
                        mCharacterRead = character.uuid
                        ClientManager.getClient().notify(strBleMacAddress, mService, mCharacterRead, mNotifyRsp)
                    } else if (character.uuid.toString().equals(UUID_BY_WRITE_3432, ignoreCase = true)) {
                        mCharacterWrite = character.uuid
                    }
                }
                i = 1
            }
        }
        // If the service is missing, the link is dropped and the flow fails. Only the first
        // report, "ble_-222", reaches the screen, because configResultDialog ignores later calls
        // once haveResult is set.
        if (i == 0) {
            ClientManager.getClient().disconnect(strBleMacAddress)
            Log.e(TAG, "getProFileInfo: 获取服务通道失败")
        }
        if (i == 0) {
            ClientManager.getClient().disconnect(strBleMacAddress)
            configResultDialog(false, getString(R.string.queshi_biyao_caoshu), "ble_-222")
            Log.e(TAG, "getProFileInfo: 获取服务通道失败")
        }
        if (i == 0) {
            ClientManager.getClient().disconnect(strBleMacAddress)
            configResultDialog(false, getString(R.string.queshi_biyao_caoshu), "ble_-333")
            Log.e(TAG, "getProFileInfo: 获取服务通道失败")
        }
    }


    /**
     * This comes from the DN field of a successful reply and is the device name used by both bind
     * paths.
     */
    var receiveDN = ""


    /**
     * onResponse fires once after the notify subscription, and onNotify fires for each incoming
     * packet.
     */
    private val mNotifyRsp = object : BleNotifyResponse {
        override fun onNotify(service: UUID, character: UUID, value: ByteArray) {
            // Notifications from other characteristics are ignored.
            if (service == mService && character == mCharacterRead) {
                runOnUiThread {
                    val str = String(value, StandardCharsets.UTF_8)
                    Log.e(TAG, "接收数据:$str")
                    // Each notification is decoded as UTF-8 and must parse as one JSON object;
                    // anything else is dropped without a report.
                    val json = try { JSONObject(str) } catch (e: JSONException) { return@runOnUiThread }
                    // Matching is by substring on the raw text, so exact spacing and a leading
                    // comma matter. Example: {"DN":"a1","reply":"OK","DT":"HLK"} matches the reply
                    // check and sets cloudType, while {"reply":"OK",...} at the start of the
                    // object does not.
                    if (str.contains(",\"reply\":\"OK\",") || str.contains(",\"reply\":\"has configured!!\"")) {
                        receiveDN = json.optString("DN")
                        if (str.contains(",\"DT\":\"HLK\"")) {
                            Log.e(TAG, "接收数据:$str")
                            cloudType = "HLK"
                        }

                    } else if (str.contains("\"report\":\"CONN_WIFI_OK\"")) {
                        Log.e(TAG, "onNotify: 连上路由器了，开始连服务器...")
                        // The product key saved here is the one bindDeviceInternal later uses.
                        DEVICEPK = json.getString("PK")
                        updatStep(TYPE_WAIT_CONNECT_CLOUD)
                        // The password is saved under a key built from a fixed prefix plus the
                        // SSID.
                        DemoApplication.getInstance().saveValueBySharedPreferences("SHARED_CONNECT_WIFI_SSID+" + strSSID, strPWD)
                    } else if (str.contains("\"report\":\"DT\"")) {
                        Log.e(TAG, "onNotify: 连上路由器了，开始连服务器...DT")
                        // This stores the private-cloud product key under the same preference that
                        // runnableBindDev reads.
                        DemoApplication.getInstance().saveValueBySharedPreferences("onclickproductpk",
                            ProductInfo.TYPE_PURE_WIFI_HLKCLOUD.strProductKey)
                    } else if (str.contains("\"report\":\"CONN_CLOUD_OK\"")) {
                        Log.e(TAG, "onNotify: 设备上云了")
                        // The order matters: unregister, disconnect, show step 4, then wait 10 s
                        // before the first bind attempt.
                        ClientManager.getClient().unregisterConnectStatusListener(strBleMacAddress, mConnectStatusListener)
                        ClientManager.getClient().disconnect(strBleMacAddress)
                        updatStep(TYPE_WAIT_BIND_DEV)
                        mHandler.postDelayed(runnableBindDev, 10000)
                    }
                }
            }
        }

        // Once notifications are on, an MTU of 512 is requested. A failed subscription disconnects
        // and reports "ble_" plus the code.
        override fun onResponse(code: Int) {
            if (code == 0) {
                Log.e(TAG, "接收广播已开启！")
                ClientManager.getClient().requestMtu(strBleMacAddress, DEFAULT_MTU, mMtuResponse)
            } else {
                Log.e(TAG, "接收广播开启失败！code：" + Code.toString(code))
                ClientManager.getClient().disconnect(strBleMacAddress)
                configResultDialog(false, Code.toString(code), "ble_$code")
            }
        }
    }

    // 默认MTU
    private val DEFAULT_MTU = 512
    /**
     * The credentials are written only after MTU negotiation succeeds, as
     * {"cmd":"WiFi_Config","params":{"ssid":...,"pwd":...}}. On MTU failure the code only
     * disconnects, leaving the report to the status listener or the timeout.
     */
    internal val mMtuResponse = BleMtuResponse { i, integer ->
        if (i == 0) {
            updatStep(TYPE_WAIT_CONFIG_DEV)
            Log.e(TAG, "request mtu success,!!!!!!!!! MTU = $integer!!!!!!!!")
            val sendStr = JSONObject()
                .put("cmd", "WiFi_Config")
                .put("params", JSONObject().put("ssid", strSSID).put("pwd", strPWD))
                .toString()
            Log.e(TAG, "发送蓝牙配网的指令")
            // toByteArray() uses UTF-8 by default, which matches the decoding of replies.
            ClientManager.getClient().write(strBleMacAddress, mService, mCharacterWrite, sendStr.toByteArray(), mWriteRsp)
            Log.e(TAG, "发送蓝牙配网的指令" + sendStr.toByteArray())
        } else {
            Log.e(TAG, "request mtu failed")
            ClientManager.getClient().disconnect(strBleMacAddress)
        }
    }

    /**
     * This only logs; progress after the write depends entirely on notifications.
     */
    private val mWriteRsp = object : BleWriteResponse {
        override fun onResponse(code: Int) {
            if (code == 0) {
                Log.e(TAG, "数据发送成功！")
            } else {
                Log.e(TAG, "数据发送失败！code：" + Code.toString(code))
            }
        }
    }

    /**
     * savepk starts from the stored preference and is overwritten with the private-cloud key on
     * that path.
     */
    var savepk: String = ""

    /**
     * This stays empty until a CONN_WIFI_OK report supplies its value.
     */
    var DEVICEPK: String = ""

    /**
     * The runnable is posted with a delay and re-posted on retries, so it returns if the activity
     * is already gone. A non-empty cloudType selects the private-cloud bind with a fixed product
     * key; otherwise the IoT API bind uses DEVICEPK and receiveDN.
     */
    private val runnableBindDev = Runnable {
        if (isDestroyed) return@Runnable
        Log.e(TAG, "开始绑定设备:" + receiveDN)
        savepk = DemoApplication.getInstance().getValueBySharedPreferences("onclickproductpk")
        if (cloudType != null && cloudType != "") {
            issiyouyundevice = true
            savepk=ProductInfo.TYPE_PURE_WIFI_HLKCLOUD.strProductKey
            DemoApplication.getInstance().saveValueBySharedPreferences("onclickproductpk",savepk)
            bandhilingcioud(savepk, receiveDN)
        } else {
            issiyouyundevice = false
            if (DemoApplication.getInstance().ispuredevice) {
                Log.e(TAG, "initView: ++++++++++++？？？？？？？")
                bindDeviceInternal(DEVICEPK, receiveDN)
            } else {
                Log.e(TAG, "initView: ++++++++++++----------")
                bindDeviceInternal(DEVICEPK, receiveDN)
            }
        }
    }

    /**
     * 绑定设备到云平台，调云云接口
     */
    internal fun bindDeviceInternal(strPK: String, strDN: String) {
        // The bind request is built from the product key and device name; both callbacks share one
        // retry rule.
        val params = HashMap<String, Any>()
        params["productKey"] = strPK
        params["deviceName"] = strDN
        val request = IoTRequestBuilder()
            .setPath("/awss/time/window/user/bind")
            .setApiVersion("1.0.8")
            .setAuthType("iotAuth")
            .setParams(params)
            .build()
        IoTAPIClientFactory().client.send(request, object : IoTCallback {
            override fun onFailure(ioTRequest: IoTRequest, e: Exception) {
                Log.e(TAG, "onFailure:" + e.message)
                // While fewer than 100 ticks have passed, a failure schedules another attempt in 3
                // s. Example: a failure at tick 99 queues a retry, but tick 101 then reports the
                // timeout, and configResultDialog removes the queued retry.
                if (iNowWaitTime < 100) {
                    Log.e(TAG, "绑定失败，再试一次！")
                    mHandler.postDelayed(runnableBindDev, 3000)
                } else {
                    configResultDialog(false, e.message ?: e.toString(), e.hashCode().toString())
                }

            }

            override fun onResponse(ioTRequest: IoTRequest, ioTResponse: IoTResponse) {
                Log.e(TAG, "onResponse error:" + ioTResponse.code + "," + ioTResponse.localizedMsg)
                // Any code other than 200 is treated as a failure and retried under the same tick
                // limit.
                if (200 != ioTResponse.code) {
                    if (iNowWaitTime < 100) {
                        Log.e(TAG, "绑定失败，再试一次！")
                        mHandler.postDelayed(runnableBindDev, 3000)
                    } else {
                        configResultDialog(false, ioTResponse.localizedMsg, ioTResponse.code.toString())
                    }
                } else {
                    // The iotId from the response data travels to the result screen as strMsg.
                    val strIotID = (ioTResponse.data as JSONObject).opt("iotId").toString()
                    configResultDialog(true, strIotID, "")
                }
            }
        })
    }

    //定义成员变量，跳转的设备类型
    private var devicetype = 0

    //绑定到私有云平台
    internal fun bandhilingcioud(strpk: String, strDN: String) {
        // The private-cloud bind is sent with the language "zh". An error here is not retried: it
        // shows a toast and fails at once.
        HLKSmartIoTRequest.getInstance().bindDeviceWithProductKey(this, "zh", strpk, strDN,
            object : HLKSmartIoTRequest.HttpHelperCallBack {
                override fun onSuccess(iCode: Int, strResultInfo: Any?) {
                    // On success the device name takes the place of an IoT id.
                    configResultDialog(true, receiveDN, "")
                }

                override fun onError(iCode: Int, strErrorInfo: String?) {
                    showToast(iCode.toString() + ":" + strErrorInfo)
                    configResultDialog(false, strErrorInfo!!, iCode.toString())
                }
            })
    }

    //显示配网结果
    internal fun configResultDialog(isSuccess: Boolean, strMsg: String, strCode: String) {
        // Removing both runnables first stops the timer and any pending bind from producing a
        // second result.
        mHandler.removeCallbacks(runnableBindDev)
        mHandler.removeCallbacks(runnableTimeOut)
        runOnUiThread {
            // The first call wins; later calls, including duplicate failures, are dropped.
            if (!haveResult) {
                if (isSuccess) {

                    // On success the result screen receives the BLE MAC from the scan screen and
                    // strMsg as the IoT id. On failure it receives strMsg and strCode.
                    startActivity(Intent(mContext, ConfigResultActivity().javaClass
                    ).putExtra("isBindSuccess", isSuccess).putExtra("strDevID", ScanBLEDevActivity.getInstance().getNowSelectBLEDev().bluetoothDevice.address).putExtra("issiyouyundevice", issiyouyundevice).putExtra("strIotId", strMsg).putExtra("deviceType", "wifi"
                    ))
                } else {
                    startActivity(Intent(mContext, ConfigResultActivity().javaClass
                    ).putExtra("isBindSuccess", isSuccess).putExtra("strFailCode", strCode).putExtra("issiyouyundevice", issiyouyundevice).putExtra("strFailMsg", strMsg).putExtra("deviceType", "wifi"))
                }
                // Both calls run on the UI thread, so no second posted call can pass the check
                // before the flag is set.
                finish()
                haveResult = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The guard is reset each time the screen comes back to the foreground.
        haveResult = false
    }

    /**
     * Cleanup also covers the cancel path: it stops both runnables, unregisters the listener and
     * drops the BLE link.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacks(runnableTimeOut)
        mHandler.removeCallbacks(runnableBindDev)
        ClientManager.getClient().unregisterConnectStatusListener(strBleMacAddress, mConnectStatusListener)
        ClientManager.getClient().disconnect(strBleMacAddress)
    }


}
