package bluetooth.wifiActivity

import android.view.View
import android.widget.TextView
import com.aliyun.iot.demo.R
import com.inuker.bluetooth.data.DataAnalysisHelper
import java.util.Locale
import kotlin.math.abs
import alterio.BaseActivity
import alterio.HomeFragment

/**
 * Holds one connected device's read-back settings page; every field comes from
 * DataAnalysisHelper.deviceStateMap keyed by the selected device's iotId, so nowCkDeviceInfoBean
 * and its map entry must exist before any refresh or the !! casts throw.
 */
class WIFISetValueActivity : BaseActivity() {

    /**
     * Subtracted from each absolute register address below to give the index into
     * contentByteArrayByReadSet, so it must be the start address of that read block.
     */
    private val iStartLication: Int
    private lateinit var view1: View
    private lateinit var view3: View

    // Refreshes the readings on the first page from the current device's state;
    // a raw value of 0xFFFF means "no value" and is shown as "--".
    fun updatePage1ByData() {

        // Single-cell readings are scaled by 0.001, so a raw 3650 shows as "3.65V"; unlike the
        // totals, these two fields have no 0xFFFF check.
        val tvDanGuoV1 = view1.findViewById<TextView>(R.id.tvDanGuoV1)
        tvDanGuoV1.text = String.format(
            Locale.ENGLISH,
            "%.2f",
            (DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[140 - iStartLication] as Number).toFloat() * 0.001f
        ) + "V"
        val tvDanQianV1 = view1.findViewById<TextView>(R.id.tvDanQianV1)
        tvDanQianV1.text = String.format(
            Locale.ENGLISH,
            "%.2f",
            (DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[142 - iStartLication] as Number).toFloat() * 0.001f
        ) + "V"
        val contentByteArrayByReadSet =
            DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet
        val contentByteArrayByReadSet1 = 144 - iStartLication
        // The element is cast to Int? and compared with 0xFFFF, so a missing (null) entry takes
        // the formatting branch, where the cast to Number then fails.
        if (contentByteArrayByReadSet[contentByteArrayByReadSet1] as Int? != 0xFFFF) {
            val tvZongGuoV1 = view1.findViewById<TextView>(R.id.tvZongGuoV1)
            // Pack totals use a 0.1 scale: raw 584 becomes "58.40V".
            tvZongGuoV1.text = String.format(
                Locale.ENGLISH,
                "%.2f",
                (DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[144 - iStartLication] as Number).toFloat() * 0.1f
            ) + "V"
        } else {
            val tvZongGuoV1 = view1.findViewById<TextView>(R.id.tvZongGuoV1)
            tvZongGuoV1.text = "--"
        }
        val contentByteArrayByReadSet2 =
            DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet
        val contentByteArrayByReadSet21 = 146 - iStartLication
        if (contentByteArrayByReadSet2[contentByteArrayByReadSet21] as Int? != 0xFFFF) {
            val tvZongQianV1 = view1.findViewById<TextView>(R.id.tvZongQianV1)
            tvZongQianV1.text = String.format(
                    Locale.ENGLISH, "%.2f",
                    (DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[146 - iStartLication] as Number).toFloat() * 0.1f
                ) + "V"
        } else {
            val tvZongQianV1 = view1.findViewById<TextView>(R.id.tvZongQianV1)
            tvZongQianV1.text = "--"
        }
        val contentByteArrayByReadSet3 =
            DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet
        val contentByteArrayByReadSet31 = 160 - iStartLication
        // Although read from address 160, this field shares the 0.001 cell scale, not the 0.1 pack
        // scale.
        if (contentByteArrayByReadSet3[contentByteArrayByReadSet31] as Int? != 0xFFFF) {
            val tvYaChaV1 = view1.findViewById<TextView>(R.id.tvYaChaV1)
            tvYaChaV1.text = String.format(
                Locale.ENGLISH,
                "%.2f",
                (DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!
                    .contentByteArrayByReadSet[160 - iStartLication] as Number).toFloat() * 0.001f
            ) + "V"
        } else {
            val tvYaChaV1 = view1.findViewById<TextView>(R.id.tvYaChaV1)
            tvYaChaV1.text = "--"
        }
        val contentByteArrayByReadSet4 =
            DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet
        val contentByteArrayByReadSet41 = 148 - iStartLication
        if (contentByteArrayByReadSet4[contentByteArrayByReadSet41] as Int? != 0xFFFF) {
            val tvChongGuoV1 = view1.findViewById<TextView>(R.id.tvChongGuoV1)
            // Current is stored with a 3000 A offset in 0.1 A units, and only its magnitude is
            // shown: raw 31500 gives 3150.0 - 3000 = 150.0, and raw 28500 also shows "150.0A".
            tvChongGuoV1.text = String.format(
                Locale.ENGLISH, "%.1f",
                abs((DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[148 - iStartLication] as Number).toFloat() * 0.1f - 3000)
            ) + "A"
        } else {
            val tvChongGuoV1 = view1.findViewById<TextView>(R.id.tvChongGuoV1)
            tvChongGuoV1.text = "--"
        }
        val contentByteArrayByReadSet5 =
            DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet
        val contentByteArrayByReadSet51 = 150 - iStartLication
        if (contentByteArrayByReadSet5[contentByteArrayByReadSet51] as Int? != 0xFFFF) {
            val tvFangGuoV1 = view1.findViewById<TextView>(R.id.tvFangGuoV1)
            // Same offset encoding as the charge field, so the sign of the stored value is dropped
            // here too.
            tvFangGuoV1.text = String.format(
                Locale.ENGLISH, "%.1f",
                abs((DataAnalysisHelper.deviceStateMap[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[150 - iStartLication] as Number).toFloat() * 0.1f - 3000)
            ) + "A"
        } else {
            val tvFangGuoV1 = view1.findViewById<TextView>(R.id.tvFangGuoV1)
            tvFangGuoV1.text = "--"
        }
    }

}
