package bluetooth.wifiActivity

import android.text.Editable
import android.view.View
import android.widget.TextView
import com.aliyun.iot.demo.R
import com.inuker.bluetooth.data.DataAnalysisHelper
import java.util.Locale
import alterio.BaseActivity
import alterio.HomeFragment

class WIFISetValueActivity :BaseActivity() {

    /**
     * Offset taken from every register index below; at 0 the indexes are used as written.
     */
    private val iStartLication = 0


    private lateinit var view4: View

    internal lateinit var view2: View



    /**
     * Every read indexes the same device's contentByteArrayByReadSet: the current device's iotId
     * from HomeFragment. The !! calls throw if no device is selected or the map has no entry for
     * it.
     */
    internal fun updatePage2ByData() {

        when (DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[137-iStartLication]){
            0 ->{
                view2.findViewById<TextView>(R.id.tvDianLeiV2).text = Editable.Factory.getInstance().newEditable(getString(R.string.linsuan_tieli))
            }
            1 ->{
                view2.findViewById<TextView>(R.id.tvDianLeiV2).text =Editable.Factory.getInstance().newEditable(getString(R.string.san_yuan_li))
            }
            2 ->{
                view2.findViewById<TextView>(R.id.tvDianLeiV2).text = Editable.Factory.getInstance().newEditable(getString(R.string.tai_suanli))


            }
        }
        // Codes other than 0, 1 or 2 hide the cell type instead of leaving stale text visible.
        when(DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[137-iStartLication]){
            0,1,2->{
                view2.findViewById<TextView>(R.id.tvDianLeiV2).visibility =View.VISIBLE
            }
            else ->{
                view2.findViewById<TextView>(R.id.tvDianLeiV2).visibility =View.INVISIBLE
            }
        }

        // Scaled by 0.1: a raw 1000 shows as "100.0AH".
        view2.findViewById<TextView>(R.id.tvERongV2).text =
            String.format(Locale.ENGLISH,"%.1f",DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[128-iStartLication].toFloat() * 0.1f)+ "AH"
        // Scaled by 0.001: a raw 3200 shows as "3.20V". Locale.ENGLISH keeps a dot as the decimal
        // separator.
        view2.findViewById<TextView>(R.id.tvDanJiV2).text =
            String.format(Locale.ENGLISH,"%.2f",DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[129-iStartLication].toFloat() * 0.001f)+ "V"
        // Shown unscaled in seconds; the cast needs the element to be an Int at runtime.
        view2.findViewById<TextView>(R.id.tvXiuDengV2).text =
            ((DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[138-iStartLication] as Int) * 1).toString() +"S"
        // 65535 is treated as "no value" and shown as "--" rather than scaled to 6553.5%.
        if (DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[167-iStartLication] == 65535){
            view2.findViewById<TextView>(R.id.tvSOCV2).text="--"
        }else{
            // Scaled by 0.1: a raw 856 shows as "85.6%".
            view2.findViewById<TextView>(R.id.tvSOCV2).text =
                String.format(Locale.ENGLISH,"%.1f",DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[167-iStartLication].toFloat() * 0.1f)+ "%"

        }
        view2.findViewById<TextView>(R.id.tvJunYaV2).text =
            String.format(Locale.ENGLISH,"%.2f",DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[163-iStartLication].toFloat() * 0.001f)+ "V"
        view2.findViewById<TextView>(R.id.tvJunChaV2).text =
            String.format(Locale.ENGLISH,"%.2f",DataAnalysisHelper.getDeviceStateMap()[HomeFragment.getInstance().nowCkDeviceInfoBean!!.iotId]!!.contentByteArrayByReadSet[164-iStartLication].toFloat() * 0.001f)+ "V"
    }




}
