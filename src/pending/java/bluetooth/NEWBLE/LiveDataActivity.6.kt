package bluetooth.NEWBLE

import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import bluetooth.circleprogress.CircleProgress
import bluetooth.circleprogress.DialProgress
import bluetooth.circleprogress.utils.MiscUtil
import bluetooth.view.AreaAddWindowHint
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.DataAnalysisHelper
import alterio.myView.FloatProgressBar

// This file shows part 6 of 13 of the LiveDataActivity class. This part covers updating the
// gauge and progress views, the needle animation, list height measuring, the over-the-air
// firmware update steps and the alarm text lookups. Members used here but declared elsewhere:
//   companion object Companion
//   private var broadcastReceiver: BroadcastReceiver
//   fun BMSOTAResult(state: Boolean, msg: String)
//   fun fileSplit()
//   fun analysisBMSOTAReply(data: String): Boolean
class LiveDataActivity : alterio.BaseActivity() {

    private var SEND_TYPE_DEFAULT: Int
    private val SEND_TYPE_BOOT_REQUEST: Int
    private val SEND_TYPE_BOOT_CHECK: Int
    private val SEND_TYPE_FLASH_CLEAR: Int
    private val SEND_TYPE_BOOT_DATA: Int
    private val SEND_TYPE_BOOT_FINISH: Int
    private lateinit var OTARetryRunnable: Runnable
    private var sendDataType: Int = 0
    private var OTADataList: ArrayList<String> = ArrayList()
    private var OTADataListRow: Int = 0
    private var needShowHint = false
    private var isshouwpage = false

    lateinit var progressBar: FloatProgressBar
    private fun updateNowValue(iValue: Float) {

        // Needle rotation: 45 degrees at 0%, sweeping 270 degrees up to 100%
        if (iValue == 65535f) {
            findViewById<TextView>(R.id.tvNowValue).text = "--"
            findViewById<CircleProgress>(R.id.circle_progress_bar).value = 0f
            findViewById<DialProgress>(R.id.dial_progress_bar).value = 0f
            startAnimator(findViewById<ImageView>(R.id.imgZhiZhen).rotation, 45f, 1000)
        } else {
            findViewById<TextView>(R.id.tvNowValue).text = MiscUtil.getSOCData(iValue) + "%"
            progressBar.setProgress(iValue)
            findViewById<CircleProgress>(R.id.circle_progress_bar).value = iValue
            findViewById<DialProgress>(R.id.dial_progress_bar).value = iValue
            // Worked example: a value of 50 gives 45 + 50 / 100 * 270 = 180 degrees, and 100 gives
            // 315 degrees.
            val endValue = 45f + iValue / 100 * 270f
            startAnimator(findViewById<ImageView>(R.id.imgZhiZhen).rotation, endValue, 1000)
        }

    }

    private fun startAnimator(start: Float, end: Float, animTime: Long) {
        val valueAnimator = ValueAnimator.ofFloat(start, end)
        valueAnimator.setDuration(animTime)
        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value: String = animation!!.animatedValue.toString()
                val valueFloat = value.toFloat()
                findViewById<ImageView>(R.id.imgZhiZhen).rotation = valueFloat

            }
        })
        valueAnimator.start()
    }

    override fun onResume() {
        super.onResume()
        // isshouwpage is true only between onResume and onPause, while the screen is in the
        // foreground.
        isshouwpage = true
    }

    override fun onPause() {
        super.onPause()
        isshouwpage = false
    }

    fun setListViewHeightBasedOnChildren(listView: ListView) {
        // 获取ListView对应的Adapter
        val listAdapter = listView.getAdapter() ?: return

        var totalHeight = 0
        val itemCount = listAdapter.getCount()
        for (i in 0 until itemCount) {
            val listItem = listAdapter.getView(i, null, listView)
            // 测量子布局的高度
            listItem.measure(0, 0)
            totalHeight += listItem.measuredHeight + 10// 统计所有子项的总高度
        }

        val params = listView.getLayoutParams()
        // Worked example: 3 items, each 40 px tall, with a 2 px divider. totalHeight = 3 * (40 +
        // 10) = 150, and the height set is 150 + 2 * 2 + 3 * 10 + 20 = 204. The 10 px per item is
        // added both in the loop and here.
        params.height = (totalHeight
                + listView.getDividerHeight() * (listAdapter.getCount() - 1) + listAdapter.getCount() * 10 + 20)
        listView.setLayoutParams(params)
    }

    fun getBroadcastReceiver(): BroadcastReceiver {
        return broadcastReceiver
    }

    fun setBroadcastReceiver(broadcastReceiver: BroadcastReceiver) {
        this.broadcastReceiver = broadcastReceiver
    }

    private val TAG = LiveDataActivity.javaClass.simpleName
    val iStartLication: Int
    private var retrySum = 0

    var writeReply = false

    private var sendLocation = 0
    private var sendValue = 0
    private fun checkSetTheResult(startLocation: Int, endLocation: Int, location: String) {


        Log.e(TAG, "checkSetTheResult: 云端放电读取 设置本地后 读取校验 ")

        if (sendLocation != 0 && writeReply) {
            Log.e(TAG, "checkSetTheResult: 云端放电读取 设置本地后 读取校验++++++ ")
            // Only a read that covers the written address is checked. Other reads leave the
            // pending write in place.
            if (startLocation <= sendLocation && sendLocation <= endLocation) {
                var intValue = 0
                if (location == "BROADCAST_RECVPIPE_TYPE_SETINFO") {
                    val deviceStateMap =
                        DataAnalysisHelper.deviceStateMap
                    val device = DemoApplication.getInstance().nowSelectDevice

                    val deviceWorkInfo = deviceStateMap[device!!.address]!!
                    // Addresses are absolute, so iStartLication is subtracted to index the
                    // read-back bytes. The device must already have an entry in deviceStateMap, or
                    // the !! throws.
                    val byteValue = deviceWorkInfo.contentByteArrayByReadSet[sendLocation - iStartLication]
                    intValue = byteValue
                }
                // The dialog closes whether or not the read-back value matches.
                loadingDialog.dismiss()

                Log.e(TAG, "checkSetTheResult: 云端放电读取 设置本地后 读取校验------ ")
                //比较
                if (sendValue == intValue) {
                    Log.e(TAG, "checkSetTheResult: 云端放电读取 设置本地后 读取校验********* ")
                }

                // Clearing these makes each write checked once, and later reads do nothing until a
                // new write sets them again.
                sendLocation = 0
                sendValue = 0
                writeReply = false
            }
        }
    }

    var oldDevice = false

    lateinit var checkBMSOTAWindowHint: AreaAddWindowHint
    lateinit var BMSUpFail: AreaAddWindowHint
    private fun runUpdateStep(iStep: Int, strData: String) {
        if (iStep == SEND_TYPE_BOOT_REQUEST) {
            oldDevice = true
            // The two characters just before the last two decide the device type. Only "5a", in
            // any case, marks a new device. strData must be at least 4 characters long, or
            // substring throws.
            val tzValue = strData.substring(strData.length - 4, strData.length - 2)
            val strType: String = if (tzValue.equals("5a", true)) {
                oldDevice = false
                "新设备"
            } else {
                "旧设备"
            }
            val tzValue2 = strData.substring(strData.length - 4, strData.length - 2)
            Log.e("TAG", "onReceive: 新旧设备特征值$tzValue2，$strType")
            retrySum = 0;
            // Removing the callback before going on keeps a pending retry from resending the
            // request. This holds in every branch that later posts OTARetryRunnable, so only one
            // retry is queued at a time.
            mHandler.removeCallbacks(OTARetryRunnable)
            fileSplit();
        } else if (iStep == SEND_TYPE_BOOT_CHECK) {
            // A BOOT_CHECK reply that arrives while no transfer is running only shows the hint,
            // once, and only when no file path is set. needShowHint is cleared even if the hint
            // was already showing.
            if (sendDataType == SEND_TYPE_DEFAULT) {
                if (needShowHint && !checkBMSOTAWindowHint.isShowing() && ConnectTypeActivity.getInstance().filePath == null) {
                    checkBMSOTAWindowHint.show()
                }
                needShowHint = false
                return
            }
            if (!analysisBMSOTAReply(strData)) {
                return
            }
            sendDataType = SEND_TYPE_FLASH_CLEAR
            retrySum = 0
            mHandler.removeCallbacks(OTARetryRunnable)
            mHandler.post(OTARetryRunnable);
        } else if (iStep == SEND_TYPE_FLASH_CLEAR) {
            if (!analysisBMSOTAReply(strData)) {
                return
            }
            sendDataType = SEND_TYPE_BOOT_DATA
            retrySum = 0
            mHandler.removeCallbacks(OTARetryRunnable)
            mHandler.post(OTARetryRunnable);
        } else if (iStep == SEND_TYPE_BOOT_DATA) {

            // Characters 8 to 10 of the reply are read as a hex byte, and 1 means the row was
            // accepted. The reply must be at least 10 characters long, or substring throws.
            // Non-hex text makes toInt throw.
            val tzValue2 = strData.substring(8, 10)
            val yes = tzValue2.toInt(16) == 1
            if (!yes) {
                // yiChang counts consecutive rejected rows. Rejections seen with yiChang at 0, 1
                // or 2 resend the same row, so a row gets three resends. The fourth rejection
                // shows BMSUpFail and posts no retry, which leaves the transfer stopped.
                if (yiChang > 2) {
                    if (!BMSUpFail.isShowing()) {
                        BMSUpFail.show()
                    }
                    return
                }
                yiChang++
                Log.e("TAG", "onReceive: 第" + OTADataListRow + "行数据出现异常，需要重发！！！！")
                mHandler.removeCallbacks(OTARetryRunnable)
                mHandler.post(OTARetryRunnable)
            } else {
                OTADataListRow++
                yiChang = 0
                // OTADataListRow has just moved past the last row, so the next posted step sends
                // the finish command instead of data.
                if (OTADataListRow >= OTADataList.size) {
                    sendDataType = SEND_TYPE_BOOT_FINISH
                }
                retrySum = 0
                mHandler.removeCallbacks(OTARetryRunnable)
                mHandler.post(OTARetryRunnable);
            }
        } else if (iStep == SEND_TYPE_BOOT_FINISH) {
            if (!analysisBMSOTAReply(strData)) {
                return
            }
            // Going back to the default type makes later BOOT_CHECK replies take the hint-only
            // path above.
            sendDataType = SEND_TYPE_DEFAULT
            retrySum = 0
            mHandler.removeCallbacks(OTARetryRunnable)
            showToast(getString(R.string.shengji_jieshu));
            BMSOTAResult(true, "");
            loadingDialog.dismiss()
        }
    }

    var yiChang = 0

    fun showDataViewByCheck(isShowAll: Boolean) {
        if (isShowAll) {
            findViewById<LinearLayout>(R.id.llTopIcon).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llTopName).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llTopValue).visibility = View.VISIBLE

            findViewById<LinearLayout>(R.id.llAlarmView).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llTopIcon).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llTopName).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llTopValue).visibility = View.GONE

            findViewById<View>(R.id.lineAlarmTop).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llAlarmView).visibility = View.GONE

            findViewById<View>(R.id.lineBatteryTop).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llBatteryView).visibility = View.GONE
        }
    }


    private fun alarmInfoByNumber1(
        strState: String, iNumber: Int
    ): ArrayList<String> {
        val tempList = ArrayList<String>()
        // A cleared bit yields an empty list, so callers can add the results together without
        // checking first.
        if (strState == "0") {
            return tempList
        }
        // Bits are numbered from the high end, so iNumber 15 maps to case 0 and iNumber 0 to case
        // 15. An iNumber outside 0 to 15 adds nothing and returns an empty list.
        when (15 - iNumber) {
            0 -> tempList.add(mContext.getString(R.string.alarm_dianya_guogao1))
            1 -> tempList.add(mContext.getString(R.string.alarm_dianya_guogao2))
            2 -> tempList.add(mContext.getString(R.string.alarm_dianya_guodi1))
            3 -> tempList.add(mContext.getString(R.string.alarm_dianya_guodi2))
            4 -> tempList.add(mContext.getString(R.string.alarm_zongya_guogao1))
            5 -> tempList.add(mContext.getString(R.string.alarm_zongya_guogao2))
            6 -> tempList.add(mContext.getString(R.string.alarm_zongya_guodi1))
            7 -> tempList.add(mContext.getString(R.string.alarm_zongya_guodi2))
            8 -> tempList.add(mContext.getString(R.string.alarm_chongwen_guogao1))
            9 -> tempList.add(mContext.getString(R.string.alarm_chongwen_guogao2))
            10 -> tempList.add(mContext.getString(R.string.alarm_chongwen_guodi1))
            11 -> tempList.add(mContext.getString(R.string.alarm_chongwen_guodi2))
            12 -> tempList.add(mContext.getString(R.string.alarm_fangwen_guogao1))
            13 -> tempList.add(mContext.getString(R.string.alarm_fangwen_guogao2))
            14 -> tempList.add(mContext.getString(R.string.alarm_fangwen_guodi1))
            15 -> tempList.add(mContext.getString(R.string.alarm_fangwen_guodi2))
        }
        return tempList
    }

    private fun alarmInfoByNumber2(
        strState: String, iNumber: Int
    ): ArrayList<String> {
        val tempList = ArrayList<String>()
        if (strState == "0") {
            return tempList
        }
        // Only cases 0 to 11 exist here, so iNumber 0 to 3, or anything outside 0 to 15, returns
        // an empty list.
        when (15 - iNumber) {
            0 -> tempList.add(mContext.getString(R.string.alarm_chongdian_guoliu1))
            1 -> tempList.add(mContext.getString(R.string.alarm_chongdian_guoliu2))
            2 -> tempList.add(mContext.getString(R.string.alarm_fangdian_guoliu1))
            3 -> tempList.add(mContext.getString(R.string.alarm_fangdian_guoliu2))
            4 -> tempList.add(mContext.getString(R.string.alarm_soc_guogao1))
            5 -> tempList.add(mContext.getString(R.string.alarm_soc_guogao2))
            6 -> tempList.add(mContext.getString(R.string.alarm_soc_guodi1))
            7 -> tempList.add(mContext.getString(R.string.alarm_soc_guodi2))
            8 -> tempList.add(mContext.getString(R.string.alarm_yacha_guoda1))
            9 -> tempList.add(mContext.getString(R.string.alarm_yacha_guoda2))
            10 -> tempList.add(mContext.getString(R.string.alarm_wencha_guoda1))
            11 -> tempList.add(mContext.getString(R.string.alarm_wencha_guoda2))
        }
        return tempList
    }
}
