/*
 * Shows a firmware upgrade for one device and updates the screen as the device reports progress.
 * onCreate reads the device id, name and firmware details from the intent, fills the info text and
 * registers with EventBus. One second later it resets the progress view and asks DemoApplication
 * to start the upgrade. WIFIMessageInfo events for the same IotId then feed updateGradeState. A 30
 * second watchdog restarts on states 0 and 1, stops on states 2 to 4, and reports state 3 if no
 * update comes in time; onDestroy stops it and unregisters.
 */
package bluetooth.wifiActivity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import bluetooth.bean.OTAReportInfo

import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.zalleLia.data.WIFIMessageInfo

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pl.droidsonroids.gif.GifImageView

import alterio.BaseActivity
import alterio.data.ResultFirmwareInfo

class OTALogActivity : BaseActivity() {

    /**
     * Compared against each incoming event's strIotID, so only reports for this device change the
     * screen.
     */
    private var strNowDevIotId: String = ""
    private var strNowDevName: String = ""
    /**
     * Watchdog delay in milliseconds: 30 * 1000 = 30000, so 30 seconds.
     */
    private val lTimeOut : Long = 30 * 1000
    /**
     * Replaced on every restart, because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private var otaTimer: Timer = Timer()

    //   ota服务器 固件信息json解析
    private lateinit var dataBean: ResultFirmwareInfo.DataBean


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_otalog)
        strNowDevIotId    = intent.getStringExtra("strNowDevIotId").toString()
        strNowDevName     = intent.getStringExtra("strNowDevName").toString()

        // The cast throws if the extra is missing or of another type, so callers must always pass
        // a ResultFirmwareInfo.DataBean.
        dataBean = intent.getSerializableExtra("jsonFirmwareInfo") as ResultFirmwareInfo.DataBean
        initUI()

        // Registered before the delayed request, so replies to it reach onReceiveMessageInfo.
        EventBus.getDefault().register(this)

        // The reset passes a new OTAReportInfo, whose default upgrade_state decides which branch
        // of updateGradeState runs.
        mHandler.postDelayed({
                otaLogInfo("请求升级...")
                updateGradeState(OTAReportInfo())

            DemoApplication.getInstance()
                .RequestSyncDataByIotId(strNowDevIotId,dataBean)

        }, 1000)

    }

    private fun initUI() {

        //待升级版本信息
        var size: Int = dataBean.fileSize
        var remarks : String? = dataBean.remarks
        if(remarks == null || remarks == ""){
            remarks = "修复已知bug"
        }
        // The float divisor avoids integer division: fileSize 3145728 gives 3145728 / 1048576f =
        // 3.00, shown as "3.00MB".
        val sMB = String.format("%.2f", size / (1024 * 1024f))+"MB"
        val str_updateInfo =
            ("1.设备ID：" + strNowDevName + "\n"
                    + "2.当前版本：V" + "--" + "\n"
                    + "3.最新版本：V" + dataBean.versions + "\n"
                    + "4.文件大小：" + sMB + "\n"
                    + "5.更新内容：" +  remarks)
        val tvUpdateInfo = this.findViewById<TextView>(R.id.tvUpdateInfo)
        tvUpdateInfo.text = str_updateInfo

        // Confirm and cancel both just close the screen; neither stops a running upgrade.
        this.findViewById<TextView>(R.id.tvConfirm).setOnClickListener { finish() }
        this.findViewById<TextView>(R.id.tvCancel).setOnClickListener { finish() }
        // Retry repeats the steps of the delayed block in onCreate with the same device id and
        // firmware data.
        this.findViewById<TextView>(R.id.tvRetry).setOnClickListener {
            otaLogInfo("请求升级...")
            updateGradeState(OTAReportInfo())

            DemoApplication.getInstance().RequestSyncDataByIotId(strNowDevIotId,dataBean)
        }
    }



    /**
     * Delivered on the main thread, so the handler can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMessageInfo(wifiMessageInfo: WIFIMessageInfo) {

        if (wifiMessageInfo.strIotID != strNowDevIotId) return

        when (wifiMessageInfo.iCode) {
            // The payload is cast to OTAReportInfo, and the cast throws if another type arrives
            // with this code.
            62720 -> {
                updateGradeState(wifiMessageInfo.objects as OTAReportInfo)
            }
            62976 -> {
                // Only logs the MCU state; iParam values other than 0 and 1 are ignored.
                when (wifiMessageInfo.iParam) {
                    0 -> otaLogInfo("mcu状态：未升级")
                    1 -> otaLogInfo("mcu状态：升级中")
                }
            }
            else -> {

            }
        }
    }


    /**
     * 启动OTA升级超时定时器
     */
    private fun startOTATimeOut(isStart: Boolean) {
        // Cancelling first keeps at most one watchdog pending, so each progress report moves the
        // deadline 30 seconds later.
        otaTimer.cancel()
        if (isStart) {
            otaTimer = Timer()
            otaTimer.schedule(object : TimerTask() {
                override fun run() {
                    // TimerTask runs on the timer's own thread, so the failure is posted to the
                    // handler to update views on the main thread.
                    mHandler.post {
                        val otaFailInfo = OTAReportInfo()
                        otaFailInfo.upgrade_state = 3
                        otaFailInfo.desc = "升级超时！"
                        updateGradeState(otaFailInfo)
                    }
                }
            }, lTimeOut)
        }
    }

    /**
     *更新升级进度状态UI显示
     */
    fun updateGradeState(otaReportInfo: OTAReportInfo) {
        // step is used only in state 1, where it goes straight into the progress bar and the
        // percent label, e.g. 42 shows "42%".
        val step: Int = otaReportInfo.step
        when (otaReportInfo.upgrade_state) {
            //准备升级
            0 -> {
                // A fresh start of the upgrade arms the watchdog and sets the progress bar to 0.
                startOTATimeOut(true)
                otaLogInfo("准备升级...")
                this.findViewById<LinearLayout>(R.id.llWaitHint).visibility = View.VISIBLE
                this.findViewById<LinearLayout>(R.id.llFail).visibility = View.GONE
                this.findViewById<LinearLayout>(R.id.llSuccess).visibility = View.GONE
                this.findViewById<TextView>(R.id.tvResult).text = "准备升级..."
                this.findViewById<ProgressBar>(R.id.progressBar1).progress = 0
                this.findViewById<TextView>(R.id.tvProgress).text = "0%"
                this.findViewById<GifImageView>(R.id.gifWait).setImageResource(R.drawable.img_wait_animation4)
            }
            //升级中
            1 -> {
                // Each progress report restarts the watchdog, so the 30 seconds count from the
                // latest report and not from the start.
                startOTATimeOut(true)
                otaLogInfo("升级中：$step%")
                this.findViewById<LinearLayout>(R.id.llWaitHint).visibility = View.VISIBLE
                this.findViewById<LinearLayout>(R.id.llFail).visibility = View.GONE
                this.findViewById<LinearLayout>(R.id.llSuccess).visibility = View.GONE
                this.findViewById<TextView>(R.id.tvResult).text = "升级中..."
                this.findViewById<ProgressBar>(R.id.progressBar1).progress = step
                this.findViewById<TextView>(R.id.tvProgress).text = "$step%"
            }
            //升级成功
            2 -> {
                // A final state stops the watchdog, so a late timeout cannot replace the success
                // view.
                startOTATimeOut(false)
                otaLogInfo("恭喜你，升级成功！")
                this.findViewById<LinearLayout>(R.id.llWaitHint).visibility = View.GONE
                this.findViewById<LinearLayout>(R.id.llFail).visibility = View.GONE
                this.findViewById<LinearLayout>(R.id.llSuccess).visibility = View.VISIBLE
                this.findViewById<TextView>(R.id.tvResult).text = "恭喜你，升级成功！"
                this.findViewById<ProgressBar>(R.id.progressBar1).progress = 100
                this.findViewById<TextView>(R.id.tvProgress).text = "100%"
                this.findViewById<GifImageView>(R.id.gifWait).setImageResource(R.drawable.img_add_success)
            }
            //升级失败
            3 -> {
                // Also reached from the watchdog, with desc set to "升级超时！"; the progress bar keeps
                // its last value.
                startOTATimeOut(false)
                otaLogInfo("升级失败！" + otaReportInfo.desc)
                this.findViewById<LinearLayout>(R.id.llWaitHint).visibility = View.GONE
                this.findViewById<LinearLayout>(R.id.llFail).visibility = View.VISIBLE
                this.findViewById<LinearLayout>(R.id.llSuccess).visibility = View.GONE
                this.findViewById<TextView>(R.id.tvResult).text = "升级失败！"
                this.findViewById<TextView>(R.id.tvFailInfo).text = otaReportInfo.desc.toString()
                this.findViewById<GifImageView>(R.id.gifWait).setImageResource(R.drawable.img_add_fail)
            }
            //下载失败
            4 -> {
                // Handled like state 3, but the title reads "下载失败！".
                startOTATimeOut(false)
                otaLogInfo("下载失败！" + otaReportInfo.desc)
                this.findViewById<LinearLayout>(R.id.llWaitHint).visibility = View.GONE
                this.findViewById<LinearLayout>(R.id.llFail).visibility = View.VISIBLE
                this.findViewById<LinearLayout>(R.id.llSuccess).visibility = View.GONE
                this.findViewById<TextView>(R.id.tvResult).text = "下载失败！"
                this.findViewById<TextView>(R.id.tvFailInfo).text = otaReportInfo.desc.toString()
                this.findViewById<GifImageView>(R.id.gifWait).setImageResource(R.drawable.img_add_fail)
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the watchdog before the screen goes away, so no failure is posted to a destroyed
        // activity.
        startOTATimeOut(false)
        EventBus.getDefault().unregister(this)
    }




    private fun otaLogInfo(strLogin: String) {

    }


}
