package bluetooth.wifiActivity

import android.view.View
import android.widget.TextView
import com.aliyun.iot.demo.R
import com.inuker.bluetooth.data.DataAnalysisHelper
import alterio.BaseActivity
import alterio.HomeFragment

// Fills the text views of pages 3 and 4 with values read from the current device's work data.
class WIFISetValueActivity : BaseActivity() {
    private lateinit var view3: View
    private lateinit var view4: View
     lateinit var view5: View

    /**
     * Every index below is shifted down by this value, so it must match where the read set starts;
     * at 0 the indexes are used as written.
     */
    private val iStartLication = 0

    /**
     * view3 must be set before this is called, or the lateinit access throws.
     */
    internal fun updatePage3ByData() {
        // Each lookup fails with a NullPointerException if no device is selected or the selected
        // iotId has no entry in deviceStateMap.
        view3.findViewById<TextView>(R.id.tvCaiDanV3).setText("" + ((DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(130 - iStartLication)as Int) * 1) )
        view3.findViewById<TextView>(R.id.tvCaiDan1V3).setText("" + ((DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(131 - iStartLication)as Int)  * 1))
        view3.findViewById<TextView>(R.id.tvCaiDan2V3).setText("" + ((DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(132 - iStartLication)as Int)  * 1))
        view3.findViewById<TextView>(R.id.tvCaiDan3V3).setText("" + ((DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(133 - iStartLication)as Int)  * 1) )

        view3.findViewById<TextView>(R.id.tvCaiWen1V3).setText("" + ((DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(134 - iStartLication)as Int)  * 1))
        view3.findViewById<TextView>(R.id.tvCaiWen2V3).setText("" + ((DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(135 - iStartLication)as Int)  * 1 ))
        view3.findViewById<TextView>(R.id.tvCaiWen3V3).setText("" + ((DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(136 - iStartLication)as Int )* 1 ))
    }


    /**
     * view4 must be set before this is called, or the lateinit access throws.
     */
    internal fun updatePage4ByData() {


        // Temperatures are stored with an offset of 40, so a stored 65 displays as 25℃ and a
        // stored 0 as -40℃.
        view4.findViewById<TextView>(R.id.tvChongGaoV4).setText("" + ((DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(152 - iStartLication)as Int ) -40) + "℃")
        view4.findViewById<TextView>(R.id.tvChongDiV4).setText("" + ((DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(154 - iStartLication)as Int )  -40) + "℃")
        view4.findViewById<TextView>(R.id.tvFangGaoV4).setText("" + ((DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(156 - iStartLication)as Int ) -40) + "℃")
        view4.findViewById<TextView>(R.id.tvFangDiV4).setText("" + ((DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(158 - iStartLication)as Int) -40) + "℃")

        //温差
        if (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(162 - iStartLication) != 65535) {
            // Unlike the other temperature fields, this value is shown raw with no 40 subtracted,
            // so it reads as a difference, not an offset reading.
            view4.findViewById<TextView>(R.id.tvWenChaV4).setText("" + (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(162 - iStartLication)) + "℃")

        }else{
            view4.findViewById<TextView>(R.id.tvWenChaV4).setText("--")
        }

      //工位水温度
        if (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(168 - iStartLication) != 65535) {
            view4.findViewById<TextView>(R.id.tvGongWenV4).setText("" + ((DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.contentByteArrayByReadSet.get(168 - iStartLication)as Int) -40) + "℃")
        }else{
            view4.findViewById<TextView>(R.id.tvGongWenV4).setText("--")
        }

        //加热开启温度
        if (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.jiarekaiqiwendu == 65535){
            view4.findViewById<TextView>(R.id.tvjiarekaiqiwendu).setText("--" )
        }else{
            view4.findViewById<TextView>(R.id.tvjiarekaiqiwendu).setText("" + (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.jiarekaiqiwendu-40) +"℃")
        }

        //加热关闭温度
        if (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.jiareguanbiwendu == 65535){
            view4.findViewById<TextView>(R.id.tvjiareguanbiwendu).setText("--" )
        }else{
            view4.findViewById<TextView>(R.id.tvjiareguanbiwendu).setText("" + (DataAnalysisHelper.deviceStateMap.get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.jiareguanbiwendu-40)  +"℃")
        }


    }



}
