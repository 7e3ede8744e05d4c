package bluetooth.NEWBLE

import android.content.BroadcastReceiver
import android.os.Handler
import android.widget.Spinner
import bluetooth.otaHelp.GetOTAAddrThread
import bluetooth.otaHelp.SendOTAFileThread
import bluetooth.view.AreaCountDownWindow
import java.lang.reflect.Method
import org.greenrobot.eventbus.EventBus
import alterio.BaseActivity

class SetValueActivity : BaseActivity() {

    private val handler = Handler()
    private var broadcastReceiver: BroadcastReceiver? = null

    private var timeRunnable: Runnable? = null
    private var setOutTimeRunnable: Runnable? = null
    private var D1D2Runnable: Runnable? = null
    private var D8Runnable: Runnable? = null
    private var D7Runnable: Runnable? = null
    private var historyTimeOut: Runnable? = null
    private var OTASucceedRunnable: Runnable? = null
    private var OTASucceedHandler = Handler()

    lateinit var areaCountDownWindow: AreaCountDownWindow

    // 下面是写升级文件要用到的线程
    var getOTAAddrThread: GetOTAAddrThread? = null
    var sendOTAAddrThread: SendOTAFileThread? = null

    private val loadlingrunnabale = Runnable {
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so broadcastReceiver must be registered before the activity can be
        // destroyed.
        unregisterReceiver(broadcastReceiver)

        OTASucceedHandler.removeCallbacks(OTASucceedRunnable)

        // Each runnable must be removed from the same handler it was posted on; historyTimeOut and
        // D1D2Runnable go through mHandler, D7Runnable and D8Runnable through the local handler.
        mHandler.removeCallbacks(historyTimeOut)
        handler.removeCallbacks(D7Runnable)
        handler.removeCallbacks(D8Runnable)
        mHandler.removeCallbacks(D1D2Runnable)

        if (getOTAAddrThread != null) {
            // Clearing isRun before interrupt lets the thread loop stop even when it is not
            // blocked in an interruptible call.
            getOTAAddrThread?.isRun = false
            getOTAAddrThread?.interrupt()
        }
        if (sendOTAAddrThread != null) {
            sendOTAAddrThread?.isRun = false
            sendOTAAddrThread?.interrupt()
        }

        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }

        // areaCountDownWindow is lateinit, so reaching here before it is assigned throws
        // UninitializedPropertyAccessException.
        areaCountDownWindow.dismiss()
        handler.removeCallbacks(setOutTimeRunnable)

        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
        handler.removeCallbacks(timeRunnable)
        mHandler.removeCallbacks(loadlingrunnabale)
        EventBus.getDefault().unregister(this)

    }


    // Closes the spinner's drop-down by invoking its hidden onDetachedFromWindow
    fun hideSpinnerDropDown(spinner: Spinner) {
        try {
            // Spinner does not declare onDetachedFromWindow publicly, so it is looked up by
            // reflection and made accessible; a missing method or denied access lands in the catch
            // and only prints the trace.
            val method: Method = Spinner::class.java.getDeclaredMethod("onDetachedFromWindow")
            method.isAccessible = true
            method.invoke(spinner)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

}
