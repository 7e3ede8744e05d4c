package bluetooth.wifiActivity

import android.animation.ValueAnimator
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import bluetooth.NEWBLE.ConnectTypeActivity
import bluetooth.circleprogress.CircleProgress
import bluetooth.circleprogress.DialProgress
import bluetooth.circleprogress.utils.MiscUtil
import bluetooth.view.AreaAddWindowHint
import bluetooth.view.AreaSecurityCodeWindow

import com.aliyun.iot.demo.R
import alterio.BaseActivity
import alterio.myView.FloatProgressBar

class WIFILiveDataActivity : BaseActivity() {
    lateinit var progressBar: FloatProgressBar
    private fun updateNowValue(iValue: Float) {
        // 65535 is handled as "no reading": the text shows "--", both progress views go to zero
        // and the needle swings back to -110 degrees.
        if (iValue == 65535f) {
            findViewById<TextView>(R.id.tvNowValue).text = "--"
            findViewById<CircleProgress>(R.id.circle_progress_bar).value = 0f
            findViewById<DialProgress>(R.id.dial_progress_bar).value = 0f
            val imgZhiZhen = findViewById<ImageView>(R.id.imgZhiZhen)
            // 设置动画的开始角度 和 结束角度
            startAnimator(
                imgZhiZhen.rotation,
                -110F,
                1000
            )
        } else {
            findViewById<TextView>(R.id.tvNowValue).text = MiscUtil.getSOCData(iValue as Float?) + "%"
            progressBar.progress = MiscUtil.getSOCData(iValue).toFloat()
            findViewById<CircleProgress>(R.id.circle_progress_bar).value = iValue
            findViewById<DialProgress>(R.id.dial_progress_bar).value = iValue
            val imgZhiZhen = findViewById<ImageView>(R.id.imgZhiZhen)
            // 设置动画的开始角度 和 结束角度
            startAnimator(imgZhiZhen.rotation, iValue / 100 * 220 - 110, 1000)
        }

        // This block runs after the if/else for every value, including 65535, so it overwrites the
        // text, both progress values and the needle animation set just above.
        findViewById<TextView>(R.id.tvNowValue).text = MiscUtil.getSOCData(iValue as Float?) + "%"
        findViewById<CircleProgress>(R.id.circle_progress_bar).value = iValue
        findViewById<DialProgress>(R.id.dial_progress_bar).value = iValue
        val imgZhiZhen = findViewById<ImageView>(R.id.imgZhiZhen)
        // 设置动画的开始角度 和 结束角度
        startAnimator(imgZhiZhen.rotation, 
            iValue / 100 * 270 + 45, 
            1000)

    }

    private fun startAnimator(start: Float, end: Float, animTime: Long) {
        // Each call starts a new animator from the image's current rotation. Earlier animators are
        // not cancelled, so they can still be writing the same rotation at the same time.
        val valueAnimator = ValueAnimator.ofFloat(start, end)
        valueAnimator.setDuration(animTime)
        valueAnimator.addUpdateListener { animation ->
            val currentValue: Float =
                animation.getAnimatedValue().toString().toFloat()
            findViewById<ImageView>(R.id.imgZhiZhen).rotation = currentValue
        }
        valueAnimator.start()
    }

    override fun onResume() {
        super.onResume()

    }

    lateinit var BMSUpFail: AreaAddWindowHint

    /**
     * Sizes the list to show every row at once. Each row adds its measured height plus 10, then
     * the dividers between rows, another 10 per row, and 20 extra. Three 50px rows with a 1px
     * divider give 180 + 2 + 30 + 20 = 232. With no adapter the height is left unchanged.
     */
    fun setListViewHeightBasedOnChildren(listView: ListView) {
        val listAdapter = listView.adapter ?: return
        var totalHeight = 0
        for (i in 0 until listAdapter.count) {
            val listItem = listAdapter.getView(i, null, listView)
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
            // natural height.
            listItem.measure(0, 0)
            totalHeight += listItem.measuredHeight + 10
        }
        val params = listView.layoutParams
        params.height = (totalHeight + listView.dividerHeight * (listAdapter.count - 1)
                + (listAdapter.count * 10) + 20)
        listView.layoutParams = params
    }

    private var SEND_TYPE_DEFAULT = 0

    // OTA 升级步骤，SEND_TYPE_DEFAULT 表示当前没有升级任务
    private val SEND_TYPE_BOOT_REQUEST: Int = 31//请求升级
    private val SEND_TYPE_BOOT_CHECK: Int = 32//检查升级状态
    private val SEND_TYPE_FLASH_CLEAR: Int = 33//清空Flash
    private val SEND_TYPE_BOOT_DATA: Int = 34//发送升级固件数据
    private val SEND_TYPE_BOOT_FINISH: Int = 35//结束升级

    private var sendDataType: Int = SEND_TYPE_DEFAULT

    //超时未收到回复重发次数
    private var retrySum = 0
    private var OTARetryRunnable: Runnable? = null//超时重发任务


    /**
     * The hint is shown only when the reply to 0x0F05 is exactly 0x5500, neither popup is already
     * open, and no file path is set. Any result that is not hex makes toInt(16) throw.
     */
    fun binFileOTAResult(id: String, result: String) {
        if (id.equals("0F05" , true)) {
            Log.e("LiveDataActivity", "查询设备是否处于升级状态，0x0F05,回复：$result")
            val isUp = result.toInt(16)
            if (isUp == 0x5500) {
                if (!checkBMSOTAWindowHint.isShowing) {
                    if (!areaSecurityCodeWindow.isShowing) {
                        if (ConnectTypeActivity.getInstance().filePath == null) {
                            checkBMSOTAWindowHint.show()
                        }
                    }
                }
            }
        }
    }

    private var OTADataListRow = 0 //OTADataList 第几行

    private var OTADataList = ArrayList<String>()

    private fun runUpdateStep(iStep: Int, strData: String) {
        if (iStep == SEND_TYPE_BOOT_REQUEST) {
            oldDevice = true
            // The byte at positions length-4 to length-2 marks the device type. Only "5A",
            // compared without case, clears oldDevice. strData must be at least 4 characters long.
            val select: String = strData.substring(strData.length - 4 , strData.length - 2)
            var isOld = "旧设备"
            if (select.equals("5A",true)) {
                isOld = "新设备"
                oldDevice = false
            }
            val features: String = strData.substring(strData.length - 4 , strData.length - 2)
            Log.e("TAG", "onReceive: 新旧设备特征值" + features + "，" + isOld)
            retrySum = 0
            // Cancels any pending retry before splitting the file, so a late timeout cannot resend
            // the request.
            getMHandler().removeCallbacks(OTARetryRunnable)
            //收到升级回复后，进行整包数据处理
            fileSplit()
        } else if (iStep == SEND_TYPE_BOOT_CHECK) {
            // A check reply that arrives with no upgrade running only shows the hint, and at most
            // once per needShowHint flag.
            if (sendDataType == SEND_TYPE_DEFAULT) {
                if (needShowHint) {
                    if (!checkBMSOTAWindowHint.isShowing) {
                        checkBMSOTAWindowHint.show()
                    }
                    needShowHint = false
                }
                return
            }
            // Each step moves forward only when analysisBMSOTAReply accepts the reply. Otherwise
            // the state stays the same and the pending retry is left in place.
            if (!analysisBMSOTAReply(strData)) {
                return
            }
            sendDataType = SEND_TYPE_FLASH_CLEAR
            retrySum = 0
            getMHandler().removeCallbacks(OTARetryRunnable)
            // Posting the retry task right away sends the command for the new state, and the same
            // task also handles the resend on timeout.
            getMHandler().post(OTARetryRunnable)
        } else if (iStep == SEND_TYPE_FLASH_CLEAR) {
            if (!analysisBMSOTAReply(strData)) {
                return
            }
            sendDataType = SEND_TYPE_BOOT_DATA
            retrySum = 0
            getMHandler().removeCallbacks(OTARetryRunnable)
            getMHandler().post(OTARetryRunnable)
        } else if (iStep == SEND_TYPE_BOOT_DATA) {
            // Characters 8..10 hold the status byte. 1 means the row was accepted, and any other
            // value means the same row is resent.
            val err = strData.substring(8, 10)
            if (Integer.parseInt(err, 16) != 1) {
                // yiChang counts consecutive bad replies. After three resends (yiChang above 2)
                // the failure popup is shown and nothing else is sent.
                if (yiChang > 2) {
                    if (!BMSUpFail.isShowing) {
                        BMSUpFail.show()
                    }
                } else {
                    yiChang += 1
                    Log.e(
                        "TAG",
                        "onReceive: 第" + OTADataListRow + "行数据出现异常，需要重发！！！！"
                    )
                    getMHandler().removeCallbacks(OTARetryRunnable)
                    getMHandler().post(OTARetryRunnable)
                }
            } else {
                OTADataListRow += 1
                yiChang = 0
                // Once the last row is acknowledged, the next post sends the finish command
                // instead of data.
                if (OTADataListRow >= OTADataList.size) {
                    //已发送完毕所有数据，进行结束命令发送
                    sendDataType = SEND_TYPE_BOOT_FINISH
                }
                retrySum = 0
                getMHandler().removeCallbacks(OTARetryRunnable)
                getMHandler().post(OTARetryRunnable)
            }
        } else if (iStep == SEND_TYPE_BOOT_FINISH) {
            if (!analysisBMSOTAReply(strData)) {
                return
            }
            // Going back to SEND_TYPE_DEFAULT ends the upgrade, so a later check reply only shows
            // the hint.
            sendDataType = SEND_TYPE_DEFAULT
            retrySum = 0
            getMHandler().removeCallbacks(OTARetryRunnable)
            showToasta(getString(R.string.shengji_jieshu))

            BMSOTAResult(true, "")
            getLoadingDialog().dismiss()
        }
    }

    private var needShowHint: Boolean = false
    var yiChang: Int = 0
    var oldDevice: Boolean = true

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

    private fun alarmInfoByNumber1(strState: String, iNumber: Int): ArrayList<String> {
        val arrayList = ArrayList<String>()
        if (strState == "0") {
        } else {
            // Bit iNumber maps to alarm 15 - iNumber, so bit 15 is the first over-voltage alarm.
            // Values outside 0..15 add nothing, and neither does the state "0".
            when (15 - iNumber) {
                0 -> arrayList.add(getMContext().getString(R.string.alarm_dianya_guogao1))

                1 -> arrayList.add(getMContext().getString(R.string.alarm_dianya_guogao2))

                2 -> arrayList.add(getMContext().getString(R.string.alarm_dianya_guodi1))

                3 -> arrayList.add(getMContext().getString(R.string.alarm_dianya_guodi2))

                4 -> arrayList.add(getMContext().getString(R.string.alarm_zongya_guogao1))

                5 -> arrayList.add(getMContext().getString(R.string.alarm_zongya_guogao2))

                6 -> arrayList.add(getMContext().getString(R.string.alarm_zongya_guodi1))

                7 -> arrayList.add(getMContext().getString(R.string.alarm_zongya_guodi2))

                8 -> arrayList.add(getMContext().getString(R.string.alarm_chongwen_guogao1))

                9 -> arrayList.add(getMContext().getString(R.string.alarm_chongwen_guogao2))

                10 -> arrayList.add(getMContext().getString(R.string.alarm_chongwen_guodi1))

                11 -> arrayList.add(getMContext().getString(R.string.alarm_chongwen_guodi2))

                12 -> arrayList.add(getMContext().getString(R.string.alarm_fangwen_guogao1))

                13 -> arrayList.add(getMContext().getString(R.string.alarm_fangwen_guogao2))

                14 -> arrayList.add(getMContext().getString(R.string.alarm_fangwen_guodi1))

                15 -> arrayList.add(getMContext().getString(R.string.alarm_fangwen_guodi2))
            }
        }

        return arrayList
    }

    lateinit var areaSecurityCodeWindow: AreaSecurityCodeWindow
    lateinit var checkBMSOTAWindowHint: AreaAddWindowHint
}
