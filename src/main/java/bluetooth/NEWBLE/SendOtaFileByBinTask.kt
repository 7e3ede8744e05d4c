/*
 * Timer task that sends one firmware chunk from activity.fileList per run and shows progress in
 * the loading dialog. Each run treats binFileSendNumber as the chunk index. It frames the chunk
 * with an address of index×256 and a CRC, then sends the first 270 characters of the frame right
 * away. A second Timer sends the rest 165 ms later, and only then increments the index. When the
 * index reaches the list size, the task builds an end-of-upgrade frame and calls
 * informUpgradeOver.
 */
package bluetooth.NEWBLE

import android.util.Log

import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.BaseVolume
import com.inuker.bluetooth.data.CreateCtrDataHelper

import java.util.Timer
import java.util.TimerTask

class SendOtaFileByBinTask(private val activity:LiveDataActivity):TimerTask(){
    override fun run() {
        if(activity.binFileSendNumber<activity.fileList.size){
            // Progress counts the chunk now being sent: with 4 chunks and index 1, (1+1)/4.0*100
            // gives "50.00".
            var strProgress=String.format("%.2f",(activity.binFileSendNumber+1)/(activity.fileList.size*1.0f)*100)
            strProgress +="%"
            activity.loadprogress=1
            activity.runOnUiThread{
                if (!activity.loadingDialog.isShowing) {
                    activity.loadingDialog.show()
                }
                activity.loadingDialog.updateStatusText(strProgress)
            }
            // The offset grows by 256 per chunk: index 3 gives 768, which the next line formats as
            // "00000300".
            val addrData=activity.binFileSendNumber*256

            val addr=String.format("%08X",addrData)

            Log.e("LiveDataActivity","发送升级文件，第${activity.binFileSendNumber}包,数据开始位置：$addrData,Hex:$addr,$strProgress")
            val strData = CreateCtrDataHelper.getBinOTAData("0F02", "0083", addr + BaseVolume.bytesToHexString(activity.fileList[activity.binFileSendNumber]) + BaseVolume.getCRC(BaseVolume.bytesToHexString(activity.fileList[activity.binFileSendNumber])))
            if(activity.binFileSendNumber==activity.fileList.size-1){
                Log.e("LiveDataActivity","发送升级请求，最后一包，数据：$strData")
            }
            DemoApplication.getInstance().saveValueBySharedPreferences("isbleotaing", "no")
            MainControlActivity.instance.OTAing=false
            activity.chonglianhouchaxun=false
            val bleMap = ConnectTypeActivity.getInstance().bleCombination
            val tempAddr = DemoApplication.getInstance().nowSelectDevice.address
            val bluetooth = bleMap.get(tempAddr)
            if (bluetooth != null) {
                // first part of the packet; the rest follows after a short delay
                val strData1=strData.substring(0,270)
                bluetooth.startSendData(strData1)
            }
            // The new Timer is stored on the activity and replaces any Timer held there before.
            activity.sendOTABinTime2 = Timer()
            // The delay is 1*160+5 = 165 ms.
            activity.sendOTABinTime2?.schedule(object :TimerTask(){
                override fun run() {
                    val bleMap2 = ConnectTypeActivity.getInstance().bleCombination
                    val tempAddr2 = DemoApplication.getInstance().nowSelectDevice.address
                    val bluetooth2 = bleMap2.get(tempAddr2)
                    if (bluetooth2 != null) {
                        val strData2=strData.substring(270)
                        bluetooth2.startSendData(strData2)
                    }

                    // The index advances only inside this delayed task, after the second half has
                    // been handed to the connection.
                    activity.binFileSendNumber++
                }
            },1*160+5)
        }
        else{
            Log.e("LiveDataActivity","发送升级文件，所有升级包全发完啦！！！要通知设备")
            // The frame is stored in strSendData rather than sent here, and informUpgradeOver is
            // called right after.
            activity.strSendData = CreateCtrDataHelper.getBinOTAData("0F03", "0001", "0000")
            activity.strUpdateResult = "升级结果:"+"失败！"
            activity.informUpgradeOver()
        }
    }
}
