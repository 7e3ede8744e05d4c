/*
 * Home screen for cloud-connected battery devices: it lists the devices the user has picked,
 * switches between single-unit, parallel and series connection modes, and shows live readings on a
 * gauge. The full bound-device list lives in wifiDeviceInfoBeanList. UPIotList filters it, using
 * the semicolon-separated iotIds saved under WIFI_IOTID_LIST, into selectWIFIDeviceInfoBeanList,
 * which the adapter displays. The chosen mode is kept as a string under WIFI_CONNECT_TYPE, and
 * changing it clears the saved selection. onViewCreated does its one-time setup only once per
 * instance. Each onResume or RefushEvent posts one polling pass, onPause cancels it, and onDestroy
 * undoes the EventBus and broadcast registrations.
 */
package alterio

import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import bluetooth.NEWBLE.SelectTypeWindowHint
import bluetooth.adapter.WIFIDeviceRecordListAdapter
import bluetooth.circleprogress.CircleProgress
import bluetooth.circleprogress.DialProgress
import bluetooth.wifiActivity.WIFIDeviceListActivity
import bluetooth.wifiActivity.WIFIMainControlActivity
import bluetooth.wifiActivity.WifiofflineHistoryActivity

import com.aliyun.alink.linksdk.tools.ThreadTools
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder
import com.aliyun.iot.aep.sdk.log.ALog
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.aliyun.iot.ilop.demo.page.bean.SeletDevicetypeBean
import com.inuker.bluetooth.data.CreateCtrDataHelper
import com.inuker.bluetooth.library.utils.BluetoothUtils
import com.smart.mqqtcloutlibrary.data.http.data.CKDeviceInfoBean
import com.zalleLia.data.MessageInfo
import com.zalleLia.data.WIFIMessageInfo

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

import alterio.accountInfo.MyLoginActivity
import alterio.data.RefushEvent
import alterio.http.HttpHelperByUser
import alterio.http.HttpVolume
import alterio.myView.AreaAddWindow
import alterio.myView.AreaAddWindowHint
import alterio.myView.AreaOTAProgressWindow
import alterio.myView.FloatProgressBar
import alterio.myView.LoadingDialog
import alterio.myView.LoadingProgressDialog
import alterio.myView.SelectMenuWindowDialog
import com.smart.mqqtcloutlibrary.udppackage.TCPClientS
import com.smart.mqqtcloutlibrary.udppackage.UDPApplyDeviceByCommand

/**
 * The fragment keeps one inflated view for its whole life, so the widgets found and the listeners
 * set in initUI stay valid when the view is shown again.
 */
class HomeFragment : Fragment() {

    /**
     * Replaced on every onViewCreated. The item click, refresh event, udpRunnable and
     * tcpConnectCountTime all use whichever instance is current, so touching it before the first
     * onViewCreated throws.
     */
    lateinit var loadingDialog: bluetooth.view.LoadingDialog

    /**
     * Posts and cancels udpRunnable and receives UDP replies. It is created in onViewCreated and
     * set to null in onDestroy.
     */
    var tcphandler: Handler? = null

    /**
     * Built only during the first onViewCreated of this instance.
     */
    private lateinit var areaOTAProgressWindow: AreaOTAProgressWindow

    internal val TAG = "HomeFragment"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates only the first time. Later calls return the same View, so state that initUI set
        // up once is still attached. With a null parent, the root's XML layout params are not
        // applied at inflate time.
        if (!::viewParent.isInitialized) viewParent = inflater.inflate(R.layout.fragment_home, null)
        return viewParent
    }

    /**
     * 界面元素实例化
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new dialog is made on every view creation, even when the isFirstShow block below is
        // skipped.
        loadingDialog = bluetooth.view.LoadingDialog(context, R.style.dialog_style)
        // The no-argument Handler binds to the Looper of the thread running onViewCreated. On a
        // UDP result it reads the reply's IP and name from the bundle and cancels any pending
        // udpRunnable retry.
        tcphandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == UDPApplyDeviceByCommand.UDP_Result) {
                    val data: Bundle = msg.data
                    val strIP = data.getString("IP")
                    val strNameID = data.getString("DeviceName")
                    Log.e(TAG, "handleMessage: 收到UDP回复")
                    removeCallbacks(udpRunnable)
                }
            }
        }

        // Guards one-time setup. Calling EventBus register twice for the same subscriber throws,
        // and initUI would add the listeners and the broadcast receiver a second time.
        if (isFirstShow) {

            loadingProgressDialog = LoadingProgressDialog(context, R.style.dialog_style)

            // Publishes this instance to the companion accessors.
            homeFragment = this

            areaOTAProgressWindow = AreaOTAProgressWindow(context, R.style.ASlideDialog)

            initUI()
            isFirstShow = false

            EventBus.getDefault().register(this)
        }

    }

    /**
     * 初始化UI
     */
    private fun initUI() {

        // Found on viewParent directly rather than through requireView.
        progressBar =  viewParent.findViewById<FloatProgressBar>(R.id.progressBar)

        // The adapter is given the selected list. Later code changes that list in place and then
        // calls notifyDataSetChanged, so the rows follow the list's contents.
        mAdapter = WIFIDeviceRecordListAdapter(context, selectWIFIDeviceInfoBeanList)
        mAdapter!!.setOnItemClick(object : WIFIDeviceRecordListAdapter.OnItemClick {
            override fun setOnItemClick(position: Int) {
                // Status 1 counts as online here and in runnableSendTime. Any other value only
                // shows the offline toast.
                if (selectWIFIDeviceInfoBeanList[position].status != 1) {
                    showToast(getString(R.string.shebei_yi_lixian))
                    return
                }

                nowCkDeviceInfoBean = selectWIFIDeviceInfoBeanList[position]

                loadingDialog.showAndMsg(getString(R.string.qing_shaohou))

                // Clears the TCP-mode flags on the app object before the control screen opens, so
                // that screen starts in cloud mode.
                DemoApplication.getInstance().istcpmode = false
                DemoApplication.getInstance().tcpdevicename = ""
                strwifimianactivity()
                loadingDialog.dismiss()
            }

            override fun setOnItemLongClick(position: Int) {
                nowCkDeviceInfoBean = selectWIFIDeviceInfoBeanList[position]

                // The product key decides ispuredevice. The second and third keys set it true,
                // which blocks history and shows a toast; every other key opens the offline
                // history screen with the device name.
                if (nowCkDeviceInfoBean!!.productKey.equals("YOUR_PRODUCT_KEY_1")) {
                    DemoApplication.getInstance().ispuredevice = false
                } else if (nowCkDeviceInfoBean!!.productKey.equals("YOUR_PRODUCT_KEY_2")) {
                    DemoApplication.getInstance().ispuredevice = true
                } else if (nowCkDeviceInfoBean!!.productKey.equals("YOUR_PRODUCT_KEY_3")) {
                    DemoApplication.getInstance().ispuredevice = true
                } else {
                    DemoApplication.getInstance().ispuredevice = false
                }

                val tempData = selectWIFIDeviceInfoBeanList[position]
                if (DemoApplication.getInstance().ispuredevice) {
                    showToast(getString(R.string.buzhichichaxun))
                } else {
                    startActivity(Intent(context, WifiofflineHistoryActivity::class.java).putExtra("devicename", tempData.deviceName))
                }
            }

            override fun setOnItemStateClick(position: Int) {
                // Drops the row, then rebuilds WIFI_IOTID_LIST with each remaining iotId followed
                // by ";". For example, removing position 1 from ids a, b, c saves "a;c;".
                // UPIotList then rebuilds the selection from that string, and onResume reruns the
                // version lookups and one polling pass.
                selectWIFIDeviceInfoBeanList.removeAt(position)
                var wifiListCon = ""
                for (index in selectWIFIDeviceInfoBeanList.indices) {
                    wifiListCon += selectWIFIDeviceInfoBeanList[index].iotId.toString() + ";"
                }
                DemoApplication.getInstance().saveValueBySharedPreferences("WIFI_IOTID_LIST", wifiListCon)
                UPIotList()
                onResume()
            }

        })
        requireView().findViewById<ListView>(R.id.listview).setAdapter(mAdapter)
        mAdapter!!.notifyDataSetChanged()

        loading = LoadingDialog(context, R.style.dialog_style)

        // An empty value means no mode was ever chosen, so the default backgrounds stay. Otherwise
        // the stored "0", "1" or "2" is parsed; a non-numeric value would make toInt throw.
        val connectType = DemoApplication.getInstance().getValueBySharedPreferences("WIFI_CONNECT_TYPE")
        if (connectType != "") {
            upConnectType(connectType.toInt())
        }

        // Requests the account's bound devices once, during first setup.
        initDeviceList()

        // Registered once here and unregistered in onDestroy.
        reciverBand()

        // Single-unit mode skips the hint dialog. Parallel and series pass their mode number to
        // selectTypeHintWindow, which asks for confirmation only when the mode actually changes.
        requireView().findViewById<LinearLayout>(R.id.llSingleUnit).setOnClickListener {
            selectSingleUnit()
        }
        
        requireView().findViewById<LinearLayout>(R.id.llParallel).setOnClickListener {
            selectTypeHintWindow(getString(R.string.binglian_tishi), 1)
        }
        
        requireView().findViewById<LinearLayout>(R.id.llSeries).setOnClickListener {
            selectTypeHintWindow(getString(R.string.chuanlian_tishi), 2)
        }

        // Adding a device depends on the stored mode. Mode 0 or no mode goes through
        // selectSingleUnit, which saves "0" and opens the device list. Modes 1 and 2 open the list
        // directly, and any other number does nothing.
        requireView().findViewById<ImageView>(R.id.imgAddDevice).setOnClickListener {
            val connectType = DemoApplication.getInstance().getValueBySharedPreferences("WIFI_CONNECT_TYPE")
            if (connectType != "") {
                when (connectType.toInt()) {
                    0 -> {
                        selectSingleUnit()
                    }
                    1 -> {
                        startActivity(Intent(context, WIFIDeviceListActivity::class.java))
                    }
                    2 -> {
                        startActivity(Intent(context, WIFIDeviceListActivity::class.java))
                    }
                }
            } else {
                selectSingleUnit()
            }
        }


    }

    /**
     * The JvmName is needed because the property's default getter and the explicit
     * getNowCkDeviceInfoBean function would otherwise compile to the same JVM signature.
     */
    @get:JvmName("nowCkDeviceInfoBeanProperty")
    var nowCkDeviceInfoBean: CKDeviceInfoBean? = null
    // Most callers read it through its Java-style getter.
    fun getNowCkDeviceInfoBean() = nowCkDeviceInfoBean


    /**
     * Maps the current device's product key to the devicetype extra and the ispuredevice flag: key
     * 1 gives 4g and false, key 2 gives wifi and true, key 3 gives 4g and true, anything else
     * gives wifi and false. nowCkDeviceInfoBean must be set first, or the !! throws.
     */
    private fun strwifimianactivity(){
        val intent = Intent(activity, WIFIMainControlActivity::class.java)
        if (nowCkDeviceInfoBean!!.productKey.equals("YOUR_PRODUCT_KEY_1")) {
            intent.putExtra("devicetype", "4g")
            DemoApplication.getInstance().ispuredevice = false
        } else if (nowCkDeviceInfoBean!!.productKey.equals("YOUR_PRODUCT_KEY_2")) {
            DemoApplication.getInstance().ispuredevice = true
            intent.putExtra("devicetype", "wifi")
        } else if (nowCkDeviceInfoBean!!.productKey.equals("YOUR_PRODUCT_KEY_3")) {
            DemoApplication.getInstance().ispuredevice = true
            intent.putExtra("devicetype", "4g")
        } else {
            DemoApplication.getInstance().ispuredevice = false
            intent.putExtra("devicetype", "wifi")
        }
        startActivity(intent)
    }

    /**
     * Created together with the fragment and handed this instance, so broadcasts for the listed
     * actions reach it.
     */
    private val mBroadcastReceiver: BroadcastReceiver = HomeFragmentReceiver(this)

    /**
     * Listens for five app-defined actions. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps
     * out of this receiver.
     */
    private fun reciverBand() {

        //注册广播
        var filter: IntentFilter = IntentFilter()
        filter.addAction("SCAN_QR")
        filter.addAction("BIND_DEV_SUCCESS")
        filter.addAction("BROADCAST_BMS_ALI_DATA_80TOEF")
        filter.addAction("BROADCAST_BMS_ALI_DATA_00TO7E")
        filter.addAction("BROADCAST_UPDATE_LAN")

        //注册广播
        getContext()!!.registerReceiver(
            mBroadcastReceiver, filter,
            Context.RECEIVER_NOT_EXPORTED
        );
    }

    /**
     * Mode 0 highlights the single-unit tile and mode 1 the parallel tile; mode 2 changes neither
     * background. Every call then resets the gauge to 0 and blanks the readings, so values from
     * the old mode are not left on screen.
     */
    private fun upConnectType(iType: Int) {
        when (iType) {
            0 -> {
                requireView().findViewById<LinearLayout>(R.id.llSingleUnit)
                    .setBackgroundResource(R.drawable.blemodeshape)
                requireView().findViewById<LinearLayout>(R.id.llParallel)
                    .setBackgroundResource(R.drawable.bg_radius_grey1)
            }
            1 -> {
                requireView().findViewById<LinearLayout>(R.id.llSingleUnit)
                    .setBackgroundResource(R.drawable.bg_radius_grey1)
                requireView().findViewById<LinearLayout>(R.id.llParallel)
                    .setBackgroundResource(R.drawable.blemodeshape)
            }
        }

        updateNowValue(0f)
        requireView().findViewById<TextView>(R.id.tvDYValue).text = "--"
        requireView().findViewById<TextView>(R.id.tvDLValue).text = "--"
        requireView().findViewById<TextView>(R.id.tvGLValue).text = ""
    }

    /**
     * Switching into single mode from any other stored value, including none, wipes the saved
     * selection. For example, a stored "1" is not "0", so WIFI_IOTID_LIST becomes "" and UPIotList
     * empties the list before "0" is saved.
     */
    private fun selectSingleUnit() {
        if (DemoApplication.getInstance().getValueBySharedPreferences("WIFI_CONNECT_TYPE") != 0.toString()) {
            DemoApplication.getInstance().saveValueBySharedPreferences("WIFI_IOTID_LIST", "")
            UPIotList()
        }

        DemoApplication.getInstance().saveValueBySharedPreferences("WIFI_CONNECT_TYPE", "0")
        upConnectType(0)
        startActivity(Intent(context, WIFIDeviceListActivity::class.java))
    }

    /**
     * Only saves the mode and opens the list. The saved selection is cleared beforehand by the
     * confirm path in selectTypeHintWindow.
     */
    private fun selectParallelConnection() {
        DemoApplication.getInstance().saveValueBySharedPreferences("WIFI_CONNECT_TYPE", "1")
        upConnectType(1)
        startActivity(Intent(context, WIFIDeviceListActivity::class.java))
    }

    /**
     * Same as the parallel case, with mode "2".
     */
    private fun selectSeriesConnection() {
        DemoApplication.getInstance().saveValueBySharedPreferences("WIFI_CONNECT_TYPE", "2")
        upConnectType(2)
        startActivity(Intent(context, WIFIDeviceListActivity::class.java))
    }

    /**
     * If the stored mode already equals iType, it switches straight away, with no dialog and no
     * clearing. Otherwise, for example stored "0" with iType 2, the hint dialog is shown and
     * nothing changes unless the user confirms.
     */
    private fun selectTypeHintWindow(strHint: String, iType: Int) {
        if (DemoApplication.getInstance()
                .getValueBySharedPreferences("WIFI_CONNECT_TYPE") == "" + iType.toString()
        ) {
            when (iType) {
                0 -> {
                    selectSingleUnit()
                }
                1 -> {
                    selectParallelConnection()
                }
                2 -> {
                    selectSeriesConnection()
                }

            }
            return
        }

        var onitemclick = object : SelectTypeWindowHint.PeriodListener {

            override fun cancelListener() {
            }

            // On confirm, the selection is cleared before the mode changes, because devices chosen
            // for one wiring mode are not kept for another.
            override fun confirmListener() {
                DemoApplication.getInstance().saveValueBySharedPreferences("WIFI_IOTID_LIST", "")
                UPIotList()
                when (iType) {
                    0 -> {
                        selectSingleUnit()
                    }
                    1 -> {
                        selectParallelConnection()
                    }
                    2 -> {
                        selectSeriesConnection()
                    }
                }
            }
        }

        var selectTypeHintWindow = SelectTypeWindowHint(
            getContext(),
            R.style.dialog_style,
            onitemclick,
            strHint,
            true
        )
        selectTypeHintWindow.show()
    }

    /**
     * 获取阿里云用户对应的 Region 信息
     */
    fun getRegionInfo() {
        // Sends the auth code from HttpVolume to the region endpoint. A 200 response passes its
        // regionId on to getdevicelisttohilinkcloud. Failures, other codes and JSON errors end the
        // chain, with only a log or a stack trace.
        Log.e(TAG, "获取阿里云用户对应的 Region 信息。。。。。。。。。")
        var params = HashMap<String, Any>()
        params.put("type", "THIRD_AUTHCODE")

        val aliAutoCode = HttpVolume.aliAutoCode
        params.put("authCode", aliAutoCode)

        val request = IoTRequestBuilder()
            .setPath("/living/account/region/get")
            .setScheme(Scheme.HTTPS)
            .setApiVersion("1.0.2")
            .setAuthType("iotAuth")
            .setParams(params)
            .setHost("api.link.aliyun.com")
            .build()
        IoTAPIClientFactory().client.send(request, object : IoTCallback {
            override fun onFailure(request: IoTRequest, e: Exception) {
                ALog.d(TAG, "onFailure")
                if ("request auth error." == e.message) {
                }
            }

            override fun onResponse(request: IoTRequest, response: IoTResponse) {
                val code = response.code
                val msg = response.localizedMsg

                if (code == 200) {

                    try {
                        val getRegionUrldata = response.data as JSONObject
                        var strregionId = getRegionUrldata.getString("regionId")

                        getdevicelisttohilinkcloud(strregionId)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

        })
    }

    /**
     * 获取阿里云用户下的所有设备列表
     */
    fun initDeviceList() {
        Log.e(TAG, "获取设备列表。。。。。。。。。")
        val params: HashMap<String, Any> = HashMap<String, Any>()

        // Sends no parameters. The callback object is given this fragment so it can act on the
        // response.
        val request = IoTRequestBuilder()
            .setPath("/uc/listBindingByAccount")
            .setScheme(Scheme.HTTPS)
            .setApiVersion("1.0.2")
            .setAuthType("iotAuth")
            .setParams(params as Map<String, Any>?)
            .build()
        IoTAPIClientFactory().client.send(request, InitDeviceListCallback(this))
    }

    /**
     * The host activity must be a BaseActivity; if it is not, or if the fragment is detached, the
     * cast throws.
     */
    fun getdevicelisttohilinkcloud(strregionId: String) {
        HttpHelperByUser.getInstance().bindDeviceWithProductKey(
            activity as BaseActivity,
            "zh",
            strregionId,
            DeviceListCallback(this)
        )
    }

    /**
     * Order matters: every grouping flag is cleared first, then set again only on matches, so
     * devices taken off the saved list lose their flag. The comparison ignores case, and the
     * result follows the full list's order. For example, saved "C;A;" with devices [A, B, C] gives
     * [A, C] and a count of "2".
     */
    fun UPIotList() {
        var wifiListCon = DemoApplication.getInstance().getValueBySharedPreferences("WIFI_IOTID_LIST")
        var arrayWifi = wifiListCon.split(";")

        selectWIFIDeviceInfoBeanList.clear()

        for (indexD in wifiDeviceInfoBeanList.indices) {
            wifiDeviceInfoBeanList[indexD].setSetGrouping(false)
        }

        for (indexD in wifiDeviceInfoBeanList.indices) {
            for (index in arrayWifi.indices) {
                if (wifiDeviceInfoBeanList[indexD].iotId.equals(arrayWifi[index], true)) {
                    wifiDeviceInfoBeanList[indexD].setSetGrouping(true)
                    selectWIFIDeviceInfoBeanList.add(wifiDeviceInfoBeanList[indexD])
                }
            }
        }


        mAdapter!!.notifyDataSetChanged()

        requireView().findViewById<TextView>(R.id.tvAddSum).text = ""+ selectWIFIDeviceInfoBeanList.size.toString()
    }

    /**
     * The value 65535 is handled separately: it shows "--", zeroes both progress views, leaves the
     * float bar alone and turns the needle to 45°. Any other value sets the needle to
     * iValue/100*270+45, so 0 gives 45°, 50 gives 180° and 100 gives 315°.
     */
    internal fun updateNowValue(iValue: Float) {

        if (iValue == 65535f) {
            requireView().findViewById<TextView>(R.id.tvNowValue).text = "--"
            requireView().findViewById<CircleProgress>(R.id.circle_progress_bar).setValue(0f)
            requireView().findViewById<DialProgress>(R.id.dial_progress_bar).setValue(0f)
            startAnimator(
                requireView().findViewById<ImageView>(R.id.imgZhiZhen).getRotation(),
                45f,
                1000
            )

        } else {
            var strSOCValue = bluetooth.circleprogress.utils.MiscUtil.getSOCData(iValue)
            requireView().findViewById<TextView>(R.id.tvNowValue).text = "$strSOCValue%"
            requireView().findViewById<CircleProgress>(R.id.circle_progress_bar).setValue(iValue)
            requireView().findViewById<DialProgress>(R.id.dial_progress_bar).setValue(iValue)

            progressBar.progress=iValue

            startAnimator(
                requireView().findViewById<ImageView>(R.id.imgZhiZhen).getRotation(),
                iValue / 100f * 270f + 45f,
                1000
            )
        }


    }

    /**
     * Animates from the needle's current rotation, so a new reading starts from wherever the
     * previous animation left the needle. Each frame's value is parsed back from its string form.
     */
    private fun startAnimator(start: Float, end: Float, animTime: Long) {
        //设置动画
        val animator = ValueAnimator.ofFloat(start, end)
        animator.setDuration(animTime)
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = animation.getAnimatedValue().toString().toFloat()
                if (requireView().findViewById<ImageView>(R.id.imgZhiZhen) != null)
                    requireView().findViewById<ImageView>(R.id.imgZhiZhen).setRotation(value)
            }
        })

        animator.start()
    }

    /**
     * On success, auto-login is turned off and the login screen starts with NEW_TASK and
     * CLEAR_TASK, which removes the existing task's activities; then the host finishes. On error,
     * a toast shows "code : message".
     */
    internal fun logoutHttp() {
        HttpHelperByUser.getInstance().logoutUser(
            DemoApplication.getInstance().getLanguage(), activity as BaseActivity,
            object : HttpHelperByUser.HttpHelperCallBack {
                override fun onSuccess(iCode: Int, strResultInfo: Any?) {

                    DemoApplication.getInstance()
                        .saveBooleanBySharedPreferences("SHARED_AUTO_LOGIN", false)
                    val intent = Intent(getContext(), MyLoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    activity!!.finish()
                }

                override fun onError(iCode: Int, strErrorInfo: String?) {
                    showToast("" + iCode + " : " + strErrorInfo)
                }

            })
    }

    /**
     * 接收消息 刷新设备列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMessageInfo(messageInfo: MessageInfo) {
        // Only iCode 1 reloads the bound-device list; other codes are ignored.
        if (messageInfo.iCode == 1) {
            initDeviceList()
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMessageInfo(refushEvent: RefushEvent) {
        // Shows the refresh dialog and runs one polling pass right away, instead of waiting for
        // the next onResume.
        loadingDialog.showAndMsg(getString(R.string.shuaxin))
        Log.e(TAG, "onReceiveMessageInfo: 首页刷新数据")
        timeSend = true
        handler.post(runnableSendTime)
    }
    /**
     * 接收设备状态消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMessageInfo(wifiMessageInfo: WIFIMessageInfo) {

        // Code 61440 carries an online/offline status. It updates only the first matching device
        // in the full list. The selected list holds the same objects (UPIotList adds these
        // references), so the visible rows show the change.
        if (wifiMessageInfo.iCode == 61440) {
            Log.e(TAG, "onReceive: /////////首页在离线状态" + wifiMessageInfo.iParam)
            for (indexA in wifiDeviceInfoBeanList.indices) {
                if (wifiDeviceInfoBeanList[indexA].iotId.equals(wifiMessageInfo.strIotID, true)) {
                    wifiDeviceInfoBeanList[indexA].status = wifiMessageInfo.iParam
                    mAdapter!!.notifyDataSetChanged()
                    break
                }

            }
            return
        }

        // For 61440 + 512 = 61952 with blParam false, the matching device is removed from the full
        // list only, and the package-scoped GET_BIND_DEV_LIST broadcast is sent. With blParam
        // true, nothing happens.
        if (wifiMessageInfo.iCode == (61440 + 512)) {
            if (!wifiMessageInfo.blParam) {
                for (indexA in wifiDeviceInfoBeanList.indices) {
                    if (wifiDeviceInfoBeanList[indexA].iotId.equals(wifiMessageInfo.strIotID, true)) {
                        wifiDeviceInfoBeanList.removeAt(indexA)
                        mAdapter!!.notifyDataSetChanged()
                        break
                    }

                }

                mAdapter!!.notifyDataSetChanged()
                val intent1 = Intent("GET_BIND_DEV_LIST")
                BluetoothUtils.sendBroadcast(intent1.setPackage(DemoApplication.getInstance().getPackageName()))
                return
            }

        }

    }


    /**
     * Menu indexes map to actions: 0 rename, 1 share QR code, 2 a toast, 3 delete after
     * confirmation. The dialog also receives the device's owned value.
     */
    private fun deviceSelectMenu(deviceInfoBean: CKDeviceInfoBean) {
        var selectMenuWindowDialog = SelectMenuWindowDialog(
            context,
            R.style.BottomDialog,
            deviceInfoBean.owned,
            object : SelectMenuWindowDialog.PeriodListener {
                override fun refreshListener(number: Int) {
                    when (number) {
                        0 -> {
                            reSetName(deviceInfoBean)
                        }
                        1 -> {
                            CreateShareCode(deviceInfoBean)
                        }
                        2 -> {
                            showToast("管理按钮")
                        }
                        3 -> {
                            removeDeviceByIotID(deviceInfoBean.iotId)
                        }
                    }
                }

            })

        selectMenuWindowDialog.show()
    }

    /**
     * 重命名设备命名
     */
    private fun reSetName(deviceInfoBean: CKDeviceInfoBean) {

        // The rename window opens prefilled with the current nickname. NickNameListener receives
        // both the fragment and the device.
        val nickName = deviceInfoBean.nickName

        var areaAddWindow = AreaAddWindow(context, R.style.ASlideDialog,
            getString(R.string.chong_mingming),
            NickNameListener(this, deviceInfoBean),
            nickName,
            false
        )
        areaAddWindow.show()
    }


    fun CreateShareCode(deviceInfoBean: CKDeviceInfoBean) {
        // Uses loading from initUI; calling this before initUI has run makes the !! throw.
        loading!!.show()
        val params = HashMap<String, Any>()
        val iotIdList: MutableList<String> = ArrayList()
        val sceneIdList: MutableList<String> = ArrayList()
        iotIdList.add(deviceInfoBean.iotId)
        // Shares exactly one device and an empty scene list.
        params["iotIdList"] = iotIdList as List<String>
        params["sceneIdList"] = sceneIdList as List<String>
        val request = IoTRequestBuilder()
            .setPath("/uc/generateShareQrCode")
            .setApiVersion("1.0.6")
            .setAuthType("iotAuth")
            .setParams(params)
            .build()
        IoTAPIClientFactory().client.send(request, ShareCodeCallback(this, deviceInfoBean))
    }

    /**
     * Unbinding happens only through the confirm callback. The string it passes is ignored, and
     * cancelling does nothing.
     */
    private fun removeDeviceByIotID(strIotID: String) {

        var areaAddWindow = AreaAddWindowHint(context, R.style.ASlideDialog, getString(R.string.xitong_tishi)
            , object : AreaAddWindowHint.PeriodListener {
                override fun refreshListener(str: String) {
                    unBindEwayInfoByALi(strIotID)
                }

                override fun cancelListener() {
                }
            }, getString(R.string.shanchu_shebei_tishi), false
        )
        areaAddWindow.show()
    }

    private fun unBindEwayInfoByALi(strIotID: String) {

        val params = java.util.HashMap<String, Any>()
        // The unbind request carries only the device's iotId.
        params["iotId"] = strIotID

        val request = IoTRequestBuilder()
            .setPath("/uc/unbindAccountAndDev")
            .setScheme(Scheme.HTTPS)
            .setApiVersion("1.0.2")
            .setAuthType("iotAuth")
            .setParams(params)
            .build()
        IoTAPIClientFactory().client.send(request, UnbindEwayCallback(this))
    }

    /**
     * Builds one sort entry per device: the position it came from (getiNowPosition) and its new
     * 1-based index. For example, a device previously at 3 that is now first gives fromOrder 3,
     * toOrder 1.
     */
    private fun setDrayWIFI() {
        var ListGroup: MutableList<HashMap<String, Any?>> = ArrayList<HashMap<String, Any?>>()

        for (indexD in wifiDeviceInfoBeanList.indices) {
            var params = HashMap<String, Any?>()
            params["iotId"] = wifiDeviceInfoBeanList[indexD].iotId
            params["fromOrder"] = wifiDeviceInfoBeanList[indexD].getiNowPosition()
            params["toOrder"] = indexD + 1
            ListGroup.add(params)
        }

        for (indexD in ListGroup.indices) {
            Log.e(
                TAG, "setDrayWIFI: " + ListGroup[indexD]["iotId"] + ",fromOrder:" + ListGroup[indexD]["fromOrder"]
                        + ",toOrder:" + ListGroup[indexD]["toOrder"]
            )
        }

        val params = HashMap<String, Any>()
        // The list is declared with nullable values; this cast succeeds at run time because
        // generic types are erased.
        params["sortDeviceDTOList"] = ListGroup as List<HashMap<String, Any>>

        var request = IoTRequestBuilder()
            .setPath("/uc/sortDevices")
            .setApiVersion("1.0.6")
            .setScheme(Scheme.HTTPS)
            .setAuthType("iotAuth")
            .setParams(params)
            .build()

        IoTAPIClientFactory().client.send(request, DrayWifiCallback(this))

    }


    /**
     * Keeps the firmware version text after its last "-", with the dots removed; for example
     * "x-1.2.3" becomes "123". With no "-", the whole string is used. The result goes on the bean
     * and also into the app-wide aligujianbanben, where the last response to arrive wins.
     */
    internal fun getdeviceinfo(seletDevicetypeBean: SeletDevicetypeBean) {

        val strIotID = seletDevicetypeBean.IotId
        val params = HashMap<String, Any>()
        params["iotId"] = strIotID

        val request = IoTRequestBuilder()
            .setPath("/thing/info/get")
            .setApiVersion("1.0.4")
            .setAuthType("iotAuth")
            .setParams(params)
            .build()

        IoTAPIClientFactory().client.send(
            request,
            object : IoTCallback {
                override fun onFailure(ioTRequest: IoTRequest, e: Exception) {//请求失败的回调接口
                    // On failure the bean is still added, without a version, so every finished
                    // request adds its bean exactly once.
                    DemoApplication.getInstance().seletDevicetypeBeans.add(seletDevicetypeBean)
                }

                override fun onResponse(request: IoTRequest, response: IoTResponse) {//请求成功的回调接口
                    ALog.d(TAG, "onResponse registerVirtualDevice")
                    val code = response.code
                    val msg = response.localizedMsg
                    if (code == 200) {

                        try {
                            val getRegionUrldata = response.data as JSONObject

                            var strregionId = getRegionUrldata.getString("firmwareVersion")


                            var listStr = strregionId.split(regex = "-".toRegex(), limit = 0)
                            var strr = listStr[listStr.size - 1].replace(".", "")

                            Log.e(TAG, "onResponse: ++++////" + strr)

                            DemoApplication.getInstance().aligujianbanben = strr
                            seletDevicetypeBean.version = strr

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                    // Runs for non-200 codes and after a JSONException too, not only on success.
                    DemoApplication.getInstance().seletDevicetypeBeans.add(seletDevicetypeBean)
                }
            })
    }

    /**
     * 获取固件版本
     */
    override fun onResume() {
        // Clears seletDevicetypeBeans and then starts one lookup per selected device. The
        // responses append in the order they finish, not in list order.
        super.onResume()

        timeSend = true
        Log.e(TAG, "onResume:++++++ " + selectWIFIDeviceInfoBeanList.size)
        DemoApplication.getInstance().seletDevicetypeBeans.clear()
        for (index in selectWIFIDeviceInfoBeanList.indices) {
            var temp = SeletDevicetypeBean()
            temp.IotId = selectWIFIDeviceInfoBeanList[index].iotId
            temp.DeviceName = selectWIFIDeviceInfoBeanList[index].deviceName
            getdeviceinfo(temp)
        }

        // Runs a single pass; runnableSendTime never posts itself again, so repeated polling needs
        // another onResume or RefushEvent.
        handler.post(runnableSendTime)

        //断开TCP连接
        TCPClientS.getInstance().manuallyDisconnect()

        // Resets the UDP retry budget used by udpRunnable.
        iFindCount = 10
        isFragmentVisible = true
    }

    override fun onPause() {
        super.onPause()

        timeSend = false
        // Cancels a pass that has been posted but not yet run. isFragmentVisible is true only
        // between onResume and onPause.
        handler.removeCallbacks(runnableSendTime)
        isFragmentVisible = false



    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registrations made once in onViewCreated and initUI, and cancels all three
        // runnables. tcphandler is set to null last, because udpRunnable reads it through a safe
        // call.
        EventBus.getDefault().unregister(this)
        getContext()!!.unregisterReceiver(mBroadcastReceiver)
        handler.removeCallbacks(runnableSendTime)
        mHandler.removeCallbacks(tcpConnectCountTime)
        tcphandler!!.removeCallbacks(udpRunnable)
        tcphandler = null
    }


    /**
     * Bound to the Looper of the thread that constructs the fragment; it only runs
     * runnableSendTime.
     */
    var handler: Handler = object : Handler() {}
    var timeSend = true

    /**
     * 向在线设备发送读取命令，无在线设备时清空显示
     */
    val runnableSendTime: Runnable = object : Runnable {
        // Each online selected device gets the read command built from 0x80 and 0x70, sent through
        // the app object with its iotId, cloud flag, name and product key. Offline devices are
        // skipped.
        override fun run() {

            var iSendNumber = 0

            for (indexA in selectWIFIDeviceInfoBeanList.indices) {
                if (selectWIFIDeviceInfoBeanList[indexA].status == 1) {
                    iSendNumber++
                    var command: String = CreateCtrDataHelper.getReadDataByLocNumber(0x80, 0x70)
                    DemoApplication.getInstance().StartSendDataByIotIdTimeOut(
                        selectWIFIDeviceInfoBeanList[indexA].iotId,
                        command,
                        selectWIFIDeviceInfoBeanList[indexA].isaliyundevide,
                        selectWIFIDeviceInfoBeanList[indexA].deviceName,selectWIFIDeviceInfoBeanList[indexA].productKey
                    )
                }

            }
            // With nothing online, the gauge and all three readings are reset, so stale values do
            // not stay on screen.
            if (iSendNumber == 0) {
                // The pass returns early when no view is attached or the needle view is missing.
                if (view?.findViewById<ImageView>(R.id.imgZhiZhen) == null) return
                updateNowValue(0f)
                requireView().findViewById<TextView>(R.id.tvDYValue).text = "--"
                requireView().findViewById<TextView>(R.id.tvDLValue).text = "--"
                requireView().findViewById<TextView>(R.id.tvGLValue).text = "--"
            }
        }
    }

    var loading: LoadingDialog? = null

    /**
     * Created on first access, using tcphandler as it is at that moment. A later reassignment of
     * tcphandler is not seen by this object.
     */
    val findDeviceIP by lazy { UDPApplyDeviceByCommand(tcphandler) }
    var wifiDeviceInfoBeanList = ArrayList<CKDeviceInfoBean>()//设备列表

    var selectWIFIDeviceInfoBeanList = ArrayList<CKDeviceInfoBean>()//选择的设备列表

    private var mAdapter: WIFIDeviceRecordListAdapter? = null

    lateinit var viewParent: View

    /**
     * Retry budget for udpRunnable: 10 tries, one every 300 ms, so a search stops after about
     * three seconds.
     */
    var iFindCount = 10

    /**
     * 发送UDP消息搜索设备
     */
    val udpRunnable: Runnable = object : Runnable {
        // Keeps retrying only while tries remain and the loading dialog is showing; hiding the
        // dialog ends the search early. A UDP reply cancels it through tcphandler. Once the budget
        // is used up, it cancels itself and dismisses the dialog.
        override fun run() {
            if (iFindCount > 0) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    Log.e(TAG, "udpRunnable 搜索次数: " + iFindCount + "," + nowCkDeviceInfoBean?.deviceName + "," + nowCkDeviceInfoBean?.iotId)
                    findDeviceIP.startConfiguration(nowCkDeviceInfoBean?.deviceName)
                    iFindCount -= 1
                    if (iFindCount <= 0) {//未扫描到设备
                    }
                    tcphandler?.postDelayed(this, 300)
                    return
                }
            }

            tcphandler?.removeCallbacks(this)
            Log.e(TAG, "udpRunnable 搜索次数: " + "没搜索到 ")

            if (loadingDialog != null) loadingDialog.dismiss()
        }
    }
    /**
     * Only tcpConnectCountTime is cancelled on this handler, in onDestroy.
     */
    var mHandler = Handler()

    private var isFirstShow = true

    val tcpConnectCountTime: Runnable = object : Runnable {
        override fun run() {
            // Logs the current device's iotId and dismisses the loading dialog.
            Log.e(TAG, "onReceive: HomeFragment连接成功且能发数据," + nowCkDeviceInfoBean?.iotId)
            if(loadingDialog != null) loadingDialog.dismiss()
        }
    }


    internal fun showToast(strMsg: String) {
        // Posts to the UI thread, so network callbacks on other threads can call it safely.
        ThreadTools.runOnUiThread(object : Runnable {
            override fun run() {
                Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show()
            }
        })
    }

    lateinit var progressBar:FloatProgressBar

    var isFragmentVisible = false

    private lateinit var loadingProgressDialog: LoadingProgressDialog

    companion object {
        /**
         * Holds the most recent instance to run its first onViewCreated. Reading it before any
         * instance has done so throws UninitializedPropertyAccessException.
         */
        private lateinit var homeFragment: HomeFragment

        fun getInstance(): HomeFragment {
            return homeFragment
        }

        // Most Kotlin callers read it as a property.
        val instance: HomeFragment
            /**
             * JvmName gives Java callers instance() instead of getInstance(), which would
             * otherwise clash with the explicit getInstance function above.
             */
            @JvmName("instance") get() = homeFragment
    }
}
