package bluetooth.NEWBLE

import android.text.Editable
import android.view.View
import android.widget.TextView
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.DataAnalysisHelper
import alterio.BaseActivity
import java.util.Locale

class SetValueActivity : BaseActivity() {
    lateinit var view2: View
    private lateinit var view3: View
    lateinit var view4: View
    val iStartLication = 0
    /**
     * 更新p2
     */
    fun updatePage2ByData() {
        // A missing entry for the selected device's address throws on the first recv!!
        // dereference, so this must run only after a reading for that address has been stored.
        val recv = DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)
        //电池类型刷新
        val dianLeiData = recv!!.contentByteArrayByReadSet[137-iStartLication] //文档里第138个字节
        if (dianLeiData == 0) { //临梳铁梨
            view2.findViewById<TextView>(R.id.tvDianLeiV2).setText(
                Editable.Factory.getInstance().newEditable(getString(
                    R.string.linsuan_tieli
                ))
            )

        }else if (dianLeiData == 1){ //三元里
            view2.findViewById<TextView>(R.id.tvDianLeiV2).setText(
                Editable.Factory.getInstance().newEditable(
                    getString(
                        R.string.san_yuan_li
                    )
                )
            )
        }else if (dianLeiData == 2){ //钛酸锂
            view2.findViewById<TextView>(R.id.tvDianLeiV2).setText(
                Editable.Factory.getInstance().newEditable(
                    getString(
                        R.string.tai_suanli
                    )
                )
            )
        }

        //类型为0、1、2时显示,否则隐藏
        val dianLeiGe = recv!!.contentByteArrayByReadSet[137-iStartLication] //文档里第138个字节
        // Only battery types 0 to 2 have a label. Any other value hides the field but keeps its
        // space in the layout, and leaves whatever text it held before.
        if(dianLeiGe==0 || dianLeiGe == 1 || dianLeiGe ==2){
            view2.findViewById<TextView>(R.id.tvDianLeiV2).visibility =View.VISIBLE
        }else{
            view2.findViewById<TextView>(R.id.tvDianLeiV2).visibility =View.INVISIBLE
        }



        //---电量刷新
        val TVERong = view2.findViewById<TextView>(R.id.tvERongV2)
        var dianLiangData = recv!!.contentByteArrayByReadSet[128-iStartLication]  //文档里的第129个字节
        // The raw value is in tenths of an amp-hour: 125 shows "12.5AH". Locale.ENGLISH keeps the
        // decimal point a dot whatever the device language is.
        var result :String = String.format(Locale.ENGLISH,"%.1f",dianLiangData!!.times(0.1f))
        TVERong.setText("$result" +"AH") //更新电量


        //更新工作电压
        val TVDanJi =view2.findViewById<TextView>(R.id.tvDanJiV2)
        val dianYaData = recv!!.contentByteArrayByReadSet[129-iStartLication]  //文档里的第130个字节 更新工作电压
        // The raw value is in millivolts: 3350 shows "3.35V" at two decimals.
        val resultDianYa = String.format(Locale.ENGLISH,"%.2f",dianYaData!!.times(0.001f))
        TVDanJi.setText("$resultDianYa" + "V") //以V为单位


        //更新5S的显示 文档里第139个字节
        val TVXiudeng = view2.findViewById<TextView>(R.id.tvXiuDengV2)
        var shuDengData = recv!!.contentByteArrayByReadSet[138-iStartLication]  //文档里的第139个字节
        // The value is shown as whole seconds; multiplying by 1 leaves it unchanged.
        val result02: String = ((shuDengData!!.toInt() * 1).toString())
        TVXiudeng.setText(result02+"S")

        //更新SOC数据
        if(recv!!.contentByteArrayByReadSet[167-iStartLication]!=65535){ //如果是65535则显示--
            val TVSOC = view2.findViewById<TextView>(R.id.tvSOCV2)
            val dianYaData = recv!!.contentByteArrayByReadSet[167-iStartLication]
            val resultresultDianYa = String.format(Locale.ENGLISH,"%.1f",dianYaData!!.times(0.1f))
            TVSOC.setText("$resultresultDianYa" + "%")
        }else{
            val TVSOC = view2.findViewById<TextView>(R.id.tvSOCV2)
            TVSOC.setText("--")
        }

        //更新均压,文档中的164字节
        val TVJunYa = view2.findViewById<TextView>(R.id.tvJunYaV2)
        val JunYaData = recv!!.contentByteArrayByReadSet[163-iStartLication]
        // Millivolts, shown in volts as for the working voltage: 3300 shows "3.30V".
        val JunYaresult = String.format(Locale.ENGLISH,"%.2f",JunYaData!!.times(0.001f))
        TVJunYa.setText("$JunYaresult" + "V")

        //更新均差,文档中的165字节
        val TVJunCha = view2.findViewById<TextView>(R.id.tvJunChaV2)
        val JunChaData = recv!!.contentByteArrayByReadSet[164-iStartLication]
        // Also millivolts: 15 shows "0.02V" after rounding to two decimals.
        val JunChaResult = String.format(Locale.ENGLISH,"%.2f",JunChaData!!.times(0.001f))
        TVJunCha.setText("$JunChaResult" + "V")

    }


    /**
     * 更新p3
     */
    fun updatePage3ByData() {
        // This has the same precondition as page 2: the selected device must have a stored
        // reading, or recv!! throws.
        val recv = DataAnalysisHelper.getDeviceStateMap().get(DemoApplication.getInstance().nowSelectDevice.address)

        //更新菜单类型
        val TVCaiDan = view3.findViewById<TextView>(R.id.tvCaiDanV3)
        val CaiDanData = recv!!.contentByteArrayByReadSet[130-iStartLication]
        // The menu and temperature fields on this page are shown as raw integers with no scaling
        // or unit.
        TVCaiDan.setText(  ((CaiDanData!!.times(1)).toString()))


        //更新菜单1类型
        val TVCaiDan1 = view3.findViewById<TextView>(R.id.tvCaiDan1V3)
        val CaiDanData1 = recv!!.contentByteArrayByReadSet[131-iStartLication]
        TVCaiDan1.setText(((CaiDanData1!!.times(1)).toString()))


        //更新菜单2类型
        val TVCaiDan2 = view3.findViewById<TextView>(R.id.tvCaiDan2V3)
        val CaiDanData2 =recv!!.contentByteArrayByReadSet[132-iStartLication]
        TVCaiDan2.setText( ((CaiDanData2!!.times(1)).toString()))


        //更新菜单3类型
        val TVCaiDan3 = view3.findViewById<TextView>(R.id.tvCaiDan3V3)
        val CaiDanData3 =recv!!.contentByteArrayByReadSet[133-iStartLication]
        TVCaiDan3.setText(((CaiDanData3!!.times(1)).toString()))


        //更新菜1温度
        val TVCaiWen1 = view3.findViewById<TextView>(R.id.tvCaiWen1V3)
        val CaiWen1Data =recv!!.contentByteArrayByReadSet[134-iStartLication]
        TVCaiWen1.setText( ((CaiWen1Data!!.times(1)).toString()))


        //更新菜2温度
        val TVCaiWen2 =view3.findViewById<TextView>(R.id.tvCaiWen2V3)
        val CaiWen2Data = recv!!.contentByteArrayByReadSet[135-iStartLication]
        TVCaiWen2.setText(  ((CaiWen2Data!!.times(1)).toString()))

        //更新菜3温度
        val TVCaiWen3 = view3.findViewById<TextView>(R.id.tvCaiWen3V3)
        val CaiWen3Data = recv!!.contentByteArrayByReadSet[136-iStartLication]
        TVCaiWen3.setText(((CaiWen3Data!!.times(1)).toString()))
    }
}
