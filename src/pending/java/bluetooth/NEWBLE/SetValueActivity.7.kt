package bluetooth.NEWBLE

import android.view.View
import android.widget.TextView
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.DataAnalysisHelper
import java.util.Locale
import kotlin.math.abs

/**
 * Labels are found in view1 each time, so view1 must be set before updatePage1ByData runs, or the
 * lateinit access throws.
 */
class SetValueActivity : alterio.BaseActivity() {
    // Offset subtracted from the register addresses when indexing the read data
    val iStartLication = 0

    private lateinit var view1: View
    private lateinit var view3: View

    // Refreshes the page-1 readout labels from the data of the currently selected device.
    fun updatePage1ByData() {
        // Each lookup repeats the map access with !!, so a missing entry for the selected device's
        // address throws before any label is updated. Cell values are in millivolts: raw 3650 ×
        // 0.001 → "3.65V".
        view1.findViewById<TextView>(R.id.tvDanGuoV1).text = "${String.format(Locale.ENGLISH, "%.2f", (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[140 - iStartLication] as Number).toFloat() * 0.001f)}V"
        view1.findViewById<TextView>(R.id.tvDanQianV1).text = "${String.format(Locale.ENGLISH, "%.2f", (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[142 - iStartLication] as Number).toFloat() * 0.001f)}V"
        // 65535 means no value, so the label shows "--". The cast to Int? makes the compare by
        // value, so the raw entry must be an Int for this check to match.
        if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[144 - iStartLication] as Int? != 65535) {
            // Total-voltage values use a 0.1 scale rather than 0.001: raw 5840 → "584.00V".
            view1.findViewById<TextView>(R.id.tvZongGuoV1).text = "${String.format(Locale.ENGLISH, "%.2f", (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[144- iStartLication] as Number).toFloat() * 0.1f)}V"
        } else {
            view1.findViewById<TextView>(R.id.tvZongGuoV1).text = "--"
        }
        if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[146 - iStartLication] as Int? != 65535) {
            view1.findViewById<TextView>(R.id.tvZongQianV1).text = "${String.format(Locale.ENGLISH, "%.2f", (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[146- iStartLication] as Number).toFloat() * 0.1f)}V"
        } else {
            view1.findViewById<TextView>(R.id.tvZongQianV1).text = "--"
        }
        if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[160 - iStartLication] as Int? != 65535) {
            view1.findViewById<TextView>(R.id.tvYaChaV1).text = "${String.format(Locale.ENGLISH, "%.2f", (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[160- iStartLication] as Number).toFloat() * 0.001f)}V"
        } else {
            view1.findViewById<TextView>(R.id.tvYaChaV1).text = "--"
        }
        if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[148 - iStartLication] as Int? != 65535) {
            // Charge overcurrent is stored offset: raw × 0.1 − 3000, then shown as a magnitude.
            // Example: raw 29500 → 2950.0 − 3000 = −50.0 → "50.0A".
            view1.findViewById<TextView>(R.id.tvChongGuoV1).text = "${String.format(Locale.ENGLISH, "%.1f", abs((DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[148 - iStartLication] as Number).toFloat() * 0.1f - 3000))}A"
        } else {
            view1.findViewById<TextView>(R.id.tvChongGuoV1).text = "--"
        }
        if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[150 - iStartLication] as Int? != 65535) {
            // Discharge overcurrent uses the same offset and abs as charge, so values above and
            // below 3000 A both read as positive.
            view1.findViewById<TextView>(R.id.tvFangGuoV1).text = "${String.format(Locale.ENGLISH, "%.1f", abs((DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[150 - iStartLication] as Number).toFloat() * 0.1f - 3000))}A"
        } else {
            view1.findViewById<TextView>(R.id.tvFangGuoV1).text = "--"
        }
    }

}
