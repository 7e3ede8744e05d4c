package bluetooth.wifiActivity

import android.content.SharedPreferences
import android.widget.TextView
import bluetooth.adapter.AlarmListAdapter
import bluetooth.adapter.DianChiNumberAdapter
import bluetooth.adapter.TemperListAdapter
import bluetooth.bean.DeviceOtatimesBean
import bluetooth.view.AreaAddWindowHint
import bluetooth.view.AreaCountDownWindow
import bluetooth.view.AreaDownloadFirmwareWindow
import bluetooth.view.AreaSecurityCodeWindow
import bluetooth.view.AreaWIFIFirmwareWindow
import bluetooth.view.LoadingDialog
import bluetooth.view.SendEmailWindowHint
import bluetooth.view.code.ChaochutixingDailog
import bluetooth.view.code.ProhibitOtaDailog
import com.smart.datalibrary.data.http.data.FirmwareInfoResult
import java.util.ArrayList
import alterio.BaseActivity
import alterio.myView.ChangedianchiTypeDailog
import alterio.myView.FloatProgressBar

// Live data screen for a device reached over Wi-Fi; the companion keeps the current instance.
class WIFILiveDataActivity : BaseActivity() {
    //ui
    lateinit var graidAdapter: DianChiNumberAdapter
    lateinit var graidTemperAdapter: TemperListAdapter


    /**
     * Plain mutable lists with no synchronization; they are best changed only on the main thread
     * if adapters read them.
     */
    var dcList = ArrayList<String>()
    var temperList = ArrayList<String>()
    var alarmInfoList = ArrayList<String>()
    var checkD7D8 = true
    var testobject = ""
    lateinit var tvshengyushijian: TextView
    lateinit var tvzuixiaowendu: TextView
    lateinit var tvzuidawendu: TextView

    lateinit var alarmListAdapter: AlarmListAdapter

    lateinit var changedianchiTypeDailog: ChangedianchiTypeDailog

    lateinit var areaSecurityCodeWindow: AreaSecurityCodeWindow
    lateinit var areaWIFIFirmwareWindow: AreaWIFIFirmwareWindow
    lateinit var loading: LoadingDialog
    lateinit var areaSecurityCodeWindow2: AreaSecurityCodeWindow
    lateinit var prohibitOtaDailog: ProhibitOtaDailog
    lateinit var BMSUpFail: AreaAddWindowHint

    lateinit var chaochutixing: ChaochutixingDailog

    /**
     * Starts at zero, so nothing counts as abnormal until it is set.
     */
    private var yiChang = 0

    lateinit var checkBMSOTAWindowHint: AreaAddWindowHint
    /**
     * Starts at zero before any upgrade attempt.
     */
    var upgradetimce:Int = 0
    private var firsttag = 0
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var deviceOtatimesBean: DeviceOtatimesBean
    lateinit var progressBar:FloatProgressBar




    private var sended = false


    private var SEND_TYPE_DEFAULT = 0x00
    private lateinit var sendEmailWindowHint:SendEmailWindowHint
    /**
     * Zero means no timestamp has been taken yet.
     */
    private var timeStamp: Long = 0
    private var retryResolutionFile = false
    /**
     * Starts at zero and is meant to be read together with retryResolutionFile.
     */
    private var retrySum = 0
    private var OTADataListRow = 0
    private lateinit var areaDownloadFirmwareWindow: AreaDownloadFirmwareWindow
    private lateinit var areaCountDownWindow: AreaCountDownWindow
    /**
     * Lateinit, so reading it before assignment throws.
     */
    lateinit var firmwareInfoResult: FirmwareInfoResult
    companion object {
        /**
         * Holds a single activity, so a newer instance replaces the older one and callers always
         * get the last assigned.
         */
        lateinit var liveDataActivity: WIFILiveDataActivity
        fun getInstance(): WIFILiveDataActivity {
            // Throws UninitializedPropertyAccessException if called before liveDataActivity has
            // been assigned; being static, it also keeps that activity reachable after it
            // finishes.
            return liveDataActivity
        }
    }


}
