package bluetooth.NEWBLE

import android.content.SharedPreferences
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import bluetooth.SharedPreferencesUtil
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.DataAnalysisHelper
import alterio.BaseActivity

class SetValueActivity : BaseActivity() {

    private var sharedPreferences: SharedPreferences? = null

    // Offset subtracted from the register positions when reading the settings data
    private val iStartLication = 20

    internal lateinit var view4: View
    internal lateinit var view5: View


    /**
     * Fills the temperature limits on page 4 from the settings data of the currently selected
     * device. Call this only after view4 is set and that data has been read.
     */
    private fun updatePage4ByData() {
        // 冲高
        val tvChongGaoV4 = view4.findViewById<TextView>(R.id.tvChongGaoV4)
        // Readings are stored with a +40 offset, so raw 65 at index 152-20=132 shows as 25℃. The
        // !! throws if the selected device has no map entry or no settings array yet.
        tvChongGaoV4.text = (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]?.contentByteArrayByReadSet!![152-iStartLication].toInt()-40).toString() +"℃"
        // 冲低
        val tvChongDiV4 = view4. findViewById<TextView>(R.id.tvChongDiV4)
        tvChongDiV4.text = (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]?.contentByteArrayByReadSet!![154-iStartLication].toInt()-40).toString()+"℃"
        // 防高
        val tvFangGaoV4 = view4.findViewById<TextView>(R.id.tvFangGaoV4)
        tvFangGaoV4.text = (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]?.contentByteArrayByReadSet!![156-iStartLication].toInt()-40).toString()+"℃"
        // 防低
        val tvFangDiV4 = view4.findViewById<TextView>(R.id.tvFangDiV4)
        tvFangDiV4.text = (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]?.contentByteArrayByReadSet!![158-iStartLication].toInt()-40).toString()+"℃"
        // 温差
        if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]?.contentByteArrayByReadSet!![162-iStartLication] != 0xFFFF) {
            val tvWenChaV4 = view4.findViewById<TextView>(R.id.tvWenChaV4)
            // Unlike the other temperatures, the difference is shown as the raw value with no -40
            // offset.
            tvWenChaV4.text = DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]?.contentByteArrayByReadSet!![162-iStartLication].toString()+"℃"
        } else {
            val tvWenChaV4 = view4.findViewById<TextView>(R.id.tvWenChaV4)
            tvWenChaV4.text = "--"
        }

        // 供温
        if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]?.contentByteArrayByReadSet!![168 - iStartLication] != 0xFFFF) {
            val tvGongWenV4 = view4.findViewById<TextView>(R.id.tvGongWenV4)
            tvGongWenV4.text = (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]?.contentByteArrayByReadSet!![168 - iStartLication].toInt() - 40).toString()+"℃"
        } else {
            val tvGongWenV4 = view4.findViewById<TextView>(R.id.tvGongWenV4)
            tvGongWenV4.text = "--"
        }

    }

    /**
     * Fills the switch states on page 5. The first two come from device data and the last from
     * stored preferences. Call this only after view5 is set.
     */
    private fun updatePage5ByData() {
        // 冲
        val imgChongSwitch = view5.findViewById<ImageView>(R.id.imgChongSwitch)
        // The tag keeps the on/off state as a Boolean, so that other code can read the state
        // without checking the image. Any non-zero byte at index 165-20=145 counts as on.
        imgChongSwitch.tag =
                DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]?.contentByteArrayByReadSet!![165-iStartLication] != 0
        if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]?.contentByteArrayByReadSet!![165-iStartLication] != 0) {
            view5.findViewById<ImageView>(R.id.imgChongSwitch).setImageResource(
                    R.drawable.img_switch_open)
        } else {
            view5.findViewById<ImageView>(R.id.imgChongSwitch).setImageResource(
                    R.drawable.img_switch_close)
        }
        // 防
        val imgFangSwitch = view5.findViewById<ImageView>(R.id.imgFangSwitch)
        // Same rule as above, using index 166-20=146.
        imgFangSwitch.tag = DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]?.contentByteArrayByReadSet!![166-iStartLication] != 0
        if (DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]?.contentByteArrayByReadSet!![166-iStartLication] != 0) {
            view5.findViewById<ImageView>(R.id.imgFangSwitch).setImageResource(
                    R.drawable.img_switch_open)
        } else {
            view5.findViewById<ImageView>(R.id.imgFangSwitch).setImageResource(
                    R.drawable.img_switch_close)
        }
       // 推送更新
        if(SharedPreferencesUtil.queryBooleanValue(sharedPreferences,"isupdate")){
            (view5.findViewById<ImageView>(R.id.imgupdateSwitch)).setImageResource(
                R.drawable.img_switch_open)
        }else{
            (view5.findViewById<ImageView>(R.id.imgupdateSwitch)).setImageResource(
                R.drawable.img_switch_close)
        }
    }

}
