package bluetooth.wifiActivity

import android.graphics.drawable.ColorDrawable
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.CreateCtrDataHelper
import com.inuker.bluetooth.data.DataAnalysisHelper
import java.util.Locale
import kotlin.math.roundToInt
import org.greenrobot.eventbus.EventBus
import alterio.BaseActivity
import alterio.HomeFragment
import alterio.data.DianchileixingEvent
import alterio.myView.ChangedianchiTypeDailog

/**
 * Holds the most recently assigned instance through the companion. Assigning it is up to the code
 * that sets liveDataActivity.
 */
class WIFILiveDataActivity : BaseActivity() {

    companion object {

        /**
         * Throws UninitializedPropertyAccessException if liveDataActivity has not been assigned
         * yet.
         */
        fun getInstance(): WIFILiveDataActivity {
            return liveDataActivity
        }

        lateinit var liveDataActivity: WIFILiveDataActivity

    }

    //初始化电池形式弹框
    lateinit var changedianchiTypeDailog: ChangedianchiTypeDailog

    /**
     * 显示切换电池类型弹框
     * */
    private fun showchangdianchitype() {
        /*当前电池类型型号*/
        var type = ""
        // Element 9 of the set-read content picks the current battery type. Any value other than
        // 0, 1 or 2 leaves type empty, so no branch in refreshListener matches and nothing is
        // written.
        type = when (DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[9] as Int?) {
            0 -> {
                getResources().getString(R.string.linsuan_tieli)
            }
            1 -> {
                getResources().getString(R.string.san_yuan_li)
            }
            2 -> {
                getResources().getString(R.string.tai_suanli)
            }
            else->{""}
        }
        // The dialog gets the type string captured here. The listener compares against this same
        // captured value, not strState, so the chosen branch is fixed when the dialog is built.
        changedianchiTypeDailog = ChangedianchiTypeDailog(
            this@WIFILiveDataActivity,
            type,
            object : ChangedianchiTypeDailog.PeriodListener{
            // Each branch builds 26 fields of four hex digits each (104 characters) in a fixed
            // order and hands them to getWriteDataByLocNumber with code 0x8a and count 26. The
            // order of the concatenation is the wire layout, so fields must not be reordered,
            // added or dropped without changing the count.
            override fun refreshListener(strState: String) {
                if (type.equals(getResources().getString(R.string.linsuan_tieli))) {
                    // 容量
                    val rongliValue =(DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[49] as Number).toInt()
                    // "%04X" only keeps the four-character width for values from 0 to 65535. A
                    // larger or negative value yields more digits and shifts every later field.
                    val ssopcv=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[10])
                    // The four fixed values are the same figures as the per-cell factors below
                    // times 1000, e.g. 3550 formats as "0DDE".
                    val susenjiezhi=String.format(Locale.ENGLISH, "%04X", 3550)
                    val sjinhuanjiezhi=String.format(Locale.ENGLISH, "%04X", 3600)
                    val slinsuanfang=String.format(Locale.ENGLISH, "%04X", 2650)
                    val ssopfang=String.format(Locale.ENGLISH, "%04X", 2600)
                    // Worked number: with capacity 16, 16 * 3.55 * 10 = 568, formatted as "0238".
                    val susencell=String.format(Locale.ENGLISH, "%04X",(rongliValue*3.55*10).roundToInt())
                    val sjinhuancell=String.format(Locale.ENGLISH, "%04X",(rongliValue*3.6*10).roundToInt())
                    val slinsuancell=String.format(Locale.ENGLISH, "%04X",(rongliValue*2.65*10).roundToInt())
                    val ssopcell=String.format(Locale.ENGLISH, "%04X",(rongliValue*2.6*10).roundToInt())

                    // Elements 19 to 34 of the set-read content are copied through unchanged, so
                    // only the type-dependent fields differ from what the device last reported.
                    val sRunfang=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[19])
                    val sluoji=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[20])
                    val sceil=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[21])
                    val sfloor=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[22])
                    val sceilcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[23])
                    val sfloorcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[24])
                    val ssuodian=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[25])
                    val ssuodiancell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[26])

                    val sbcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[27])
                    val sbcellcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[28])
                    val scceilBi=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[29])
                    val scfloorBi=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[30])

                    val scurrent=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[31])
                    val scurrentcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[32])
                    val sopen=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[33])
                    val sopencell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[34])

                    // The last field is always the fixed value 3000, formatted as "0BB8".
                    val srun=String.format(Locale.ENGLISH, "%04X", 3000)
                    CreateCtrDataHelper.getWriteDataByLocNumber(
                        0x8a, ssopcv+susenjiezhi+sjinhuanjiezhi+slinsuanfang+ssopfang+susencell+sjinhuancell+slinsuancell+ssopcell+
                                sRunfang+sluoji+sceil+sfloor+sceilcell+sfloorcell+ssuodian+ssuodiancell+sbcell+sbcellcell+scceilBi+scfloorBi+scurrent+scurrentcell+sopen+sopencell+srun, 26
                    )
                } else if (type.equals(getResources().getString(R.string.san_yuan_li))) {  //当前电池类型型号:三元
                    // 容量
                    val rongliValue =(DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[49] as Number).toInt()
                    // For this type the write is skipped when the capacity is above 20. Nothing is
                    // sent and no error is shown.
                    if(rongliValue>20){
                        return
                    }
                    val ssopcv=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[10])
                    // For this type the fixed values are 4100, 4200, 2850 and 2820, with matching
                    // per-cell factors 4.1, 4.2, 2.85 and 2.82.
                    val susenjiezhi=String.format(Locale.ENGLISH, "%04X", 4100)
                    val sjinhuanjiezhi=String.format(Locale.ENGLISH, "%04X", 4200)
                    val slinsuanfang=String.format(Locale.ENGLISH, "%04X", 2850)
                    val ssopfang=String.format(Locale.ENGLISH, "%04X", 2820)
                    // Worked number: with capacity 20, the highest allowed here, 20 * 4.2 * 10 =
                    // 840 gives "0348", well inside four digits.
                    val susencell=String.format(Locale.ENGLISH, "%04X",(rongliValue*4.1*10).roundToInt())
                    val sjinhuancell=String.format(Locale.ENGLISH, "%04X",(rongliValue*4.2*10).roundToInt())
                    val slinsuancell=String.format(Locale.ENGLISH, "%04X",(rongliValue*2.85*10).roundToInt())
                    val ssopcell=String.format(Locale.ENGLISH, "%04X",(rongliValue*2.82*10).roundToInt())
                    val sRunfang=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[19])
                    val sluoji=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[20])
                    val sceil=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[21])
                    val sfloor=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[22])
                    val sceilcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[23])
                    val sfloorcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[24])
                    val ssuodian=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[25])
                    val ssuodiancell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[26])

                    val sbcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[27])
                    val sbcellcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[28])
                    val scceilBi=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[29])
                    val scfloorBi=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[30])

                    val scurrent=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[31])
                    val scurrentcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[32])
                    val sopen=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[33])
                    val sopencell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[34])

                    val srun=String.format(Locale.ENGLISH, "%04X", 3000)

                    CreateCtrDataHelper.getWriteDataByLocNumber(
                        0x8a, ssopcv+susenjiezhi+sjinhuanjiezhi+slinsuanfang+ssopfang+susencell+sjinhuancell+slinsuancell+ssopcell+
                                sRunfang+sluoji+sceil+sfloor+sceilcell+sfloorcell+ssuodian+ssuodiancell+sbcell+sbcellcell+scceilBi+scfloorBi+scurrent+scurrentcell+sopen+sopencell+srun, 26
                    )
                } else if (type.equals(getResources().getString(R.string.tai_suanli))) {  //当前电池类型型号:钛酸锂
                    // Same capacity source as the other branches. The write must follow the
                    // capacity check below.
                    val rongliValue =(DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadRun[49] as Number).toInt()
                    // For this type the write is skipped when the capacity is below 6. Nothing is
                    // sent.
                    if(rongliValue<6){
                        return
                    }
                    val ssopcv=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[10])
                    // For this type the fixed values are 2650, 2700, 1850 and 1800, with matching
                    // per-cell factors 2.65, 2.7, 1.85 and 1.8.
                    val susenjiezhi=String.format(Locale.ENGLISH, "%04X", 2650)
                    val sjinhuanjiezhi=String.format(Locale.ENGLISH, "%04X", 2700)
                    val slinsuanfang=String.format(Locale.ENGLISH, "%04X", 1850)
                    val ssopfang=String.format(Locale.ENGLISH, "%04X", 1800)
                    // Worked number: with capacity 6, the lowest allowed here, 6 * 2.65 * 10 = 159
                    // gives "009F".
                    val susencell=String.format(Locale.ENGLISH, "%04X",(rongliValue*2.65*10).roundToInt())
                    val sjinhuancell=String.format(Locale.ENGLISH, "%04X",(rongliValue*2.7*10).roundToInt())
                    val slinsuancell=String.format(Locale.ENGLISH, "%04X",(rongliValue*1.85*10).roundToInt())
                    val ssopcell=String.format(Locale.ENGLISH, "%04X",(rongliValue*1.8*10).roundToInt())
                    val sRunfang=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[19])
                    val sluoji=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[20])
                    val sceil=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[21])
                    val sfloor=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[22])
                    val sceilcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[23])
                    val sfloorcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[24])
                    val ssuodian=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[25])
                    val ssuodiancell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[26])

                    val sbcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[27])
                    val sbcellcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[28])
                    val scceilBi=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[29])
                    val scfloorBi=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[30])

                    val scurrent=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[31])
                    val scurrentcell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[32])
                    val sopen=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[33])
                    val sopencell=String.format(Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[34])

                    val srun=String.format(Locale.ENGLISH, "%04X", 3000)
                    CreateCtrDataHelper.getWriteDataByLocNumber(
                        0x8a, ssopcv+susenjiezhi+sjinhuanjiezhi+slinsuanfang+ssopfang+susencell+sjinhuancell+slinsuancell+ssopcell+
                                sRunfang+sluoji+sceil+sfloor+sceilcell+sfloorcell+ssuodian+ssuodiancell+sbcell+sbcellcell+scceilBi+scfloorBi+scurrent+scurrentcell+sopen+sopencell+srun, 26
                    )
                }

            }

            // Closing the dialog posts an event with an empty string, so subscribers receive no
            // type value on this path.
            override fun backListener() {
                EventBus.getDefault().post(DianchileixingEvent(""))
            }
        })
        // Throws if the dialog has no window. The window must be fetched before show() so the
        // background applies from the first frame.
        val window = changedianchiTypeDailog.window!!
        // A fully transparent background lets only the dialog's own layout show.
        window.setBackgroundDrawable(ColorDrawable(0x00000000))
        changedianchiTypeDailog.show()
        // Stores the literal text "type" under the key made of the current iotId plus "//type".
        // This runs on every call, whether or not a write is sent later.
        DemoApplication.getInstance().saveValueBySharedPreferences("${HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId}//type", "type")
    }
}
