package bluetooth.NEWBLE

import android.graphics.drawable.ColorDrawable
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.CreateCtrDataHelper
import com.inuker.bluetooth.data.DataAnalysisHelper
import java.util.Locale
import kotlin.math.roundToInt
import org.greenrobot.eventbus.EventBus
import alterio.data.DianchileixingEvent
import alterio.myView.ChangedianchiTypeDailog

class LiveDataActivity : alterio.BaseActivity(){
    lateinit var changedianchiTypeDailog:ChangedianchiTypeDailog

    companion object {
        /**
         * getInstance returns this field directly. It throws UninitializedPropertyAccessException
         * if called before liveDataActivity has been assigned.
         */
        lateinit var liveDataActivity: LiveDataActivity

        fun getInstance(): LiveDataActivity {
            return liveDataActivity
        }
    }

    /**
     * This method reads the current type code for the selected device and builds the
     * type-selection dialog from it. It then shows the dialog and stores a preference entry keyed
     * by that device's address.
     */
    private  fun showchangdianchitype() {
        var type =""
        // The cast reads entry 9 of the read-set content as the type code. A code other than 0, 1
        // or 2, or a null, leaves type empty, so no branch in refreshListener matches and nothing
        // is built. The !! calls throw if the state map is absent or has no entry for the selected
        // device's address.
        var result = DataAnalysisHelper.getDeviceStateMap()!!
            .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
            getContentByteArrayByReadSet().get(9) as Int?
        if (result==0){
            type= resources.getString(R.string.linsuan_tieli)
        }else if (result==1){
            type= resources.getString(R.string.san_yuan_li)
        }else if (result==2){
            type= resources.getString(R.string.tai_suanli)
        }
        // The listener captures type as it was when the dialog was built, so later changes to the
        // device state do not change which branch runs.
        changedianchiTypeDailog = ChangedianchiTypeDailog(this, type, object :
            ChangedianchiTypeDailog.PeriodListener {
            override fun refreshListener(strState: String) {
               // The branch is chosen by comparing type against the same resource strings used to
               // set it. It follows the type read when the dialog was built, not the strState
               // passed to this callback, so the three string resources must stay distinct.
               if(type == resources.getString(R.string.linsuan_tieli)){
                  // Entry 49 of the run data is used as the multiplier for the four scaled fields
                  // in every branch below.
                  var litum =  DataAnalysisHelper.getDeviceStateMap()!!
                      .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                      getContentByteArrayByReadRun().get(49)
                   val myvalue= litum.toInt()
                   // Each field is formatted as at least four uppercase hex digits, so 3550
                   // becomes "0DDE". Values above 0xFFFF give more digits and negative values give
                   // eight, which would shift every later field. The string has 26 fields: the
                   // read-set entry at index 10, four fixed values, four values scaled by the cell
                   // count, read-set entries 19 through 34, and a final 3000. That count matches
                   // the 0x1a passed below, so adding or removing a field also means changing that
                   // argument.
                   val result = String.format(Locale.ENGLISH,"%04X", DataAnalysisHelper.getDeviceStateMap()!!
                       .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                       getContentByteArrayByReadSet().get(10))+
                           String.format(Locale.ENGLISH,"%04X", 3550)+
                           String.format(Locale.ENGLISH,"%04X", 3600)+
                           String.format(Locale.ENGLISH,"%04X", 2650)+
                           String.format(Locale.ENGLISH,"%04X", 2600)+
                           String.format(Locale.ENGLISH,"%04X", (myvalue* 3.55*10).roundToInt())+
                           String.format(Locale.ENGLISH,"%04X", (myvalue*3.6*10).roundToInt())+
                           String.format(Locale.ENGLISH,"%04X", (myvalue*2.65*10).roundToInt())+
                           String.format(Locale.ENGLISH,"%04X", (myvalue*2.6*10).roundToInt())+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(19))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(20))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(21))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(22))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(23))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(24))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(25))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(26))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(27))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(28))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(29))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(30))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(31))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(32))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(33))+
                           String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                               .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                               getContentByteArrayByReadSet().get(34))+
                           String.format(Locale.ENGLISH,"%04X", 3000)
                   // 0x8a is passed with the hex string and a field count of 0x1a (26), one count
                   // per four-character field in result.
                   CreateCtrDataHelper.getWriteDataByLocNumber(0x8a,
                       result,0x1a)
                }else if(type == resources.getString(R.string.san_yuan_li)){
                    // The state map is looked up again here, at callback time, so the multiplier
                    // reflects the data present when the user confirms, not when the dialog
                    // opened.
                    var litum =  DataAnalysisHelper.getDeviceStateMap()!!
                        .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                        getContentByteArrayByReadRun().get(49)
                    val myvalue= litum.toInt()
                    // This branch stops without building a frame when myvalue is above 0x14 (20).
                    // At that limit, 20 * 4.2 * 10 = 840 = "0348", which still fits in four
                    // digits.
                    if(myvalue>0x14){
                        return
                    }
                  var result = String.format(Locale.ENGLISH,"%04X", DataAnalysisHelper.getDeviceStateMap()!!
                        .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                        getContentByteArrayByReadSet().get(10))+
                            String.format(Locale.ENGLISH,"%04X", 4100)+
                            String.format(Locale.ENGLISH,"%04X", 4200)+
                            String.format(Locale.ENGLISH,"%04X", 2850)+
                            String.format(Locale.ENGLISH,"%04X", 2820)+
                            String.format(Locale.ENGLISH,"%04X", (myvalue*4.1*10).roundToInt())+
                            String.format(Locale.ENGLISH,"%04X", (myvalue*4.2*10).roundToInt())+
                            String.format(Locale.ENGLISH,"%04X", (myvalue*2.85*10).roundToInt())+
                            String.format(Locale.ENGLISH,"%04X", (myvalue*2.82*10).roundToInt())+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(19))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(20))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(21))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(22))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(23))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(24))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(25))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(26))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(27))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(28))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(29))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(30))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(31))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(32))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(33))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(34))+
                            String.format(Locale.ENGLISH,"%04X", 3000)
                   // The same command code and field count are used as in the other branches, so
                   // all three frames have the same 26-field layout.
                   CreateCtrDataHelper.getWriteDataByLocNumber(0x8a,
                       result,0x1a)
                }else if(type == resources.getString(R.string.tai_suanli)){
                    // As in the other branches, the multiplier comes from entry 49 of the run
                    // data, read when the callback fires.
                    var litum =  DataAnalysisHelper.getDeviceStateMap()!!
                        .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                        getContentByteArrayByReadRun().get(49)
                    val myvalue= litum.toInt()
                    // This branch stops without building a frame when myvalue is below 6.
                    if(myvalue<0x06){
                        return
                    }
                    var result = String.format(Locale.ENGLISH,"%04X", DataAnalysisHelper.getDeviceStateMap()!!
                        .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                        getContentByteArrayByReadSet().get(10))+
                            String.format(Locale.ENGLISH,"%04X", 2650)+
                            String.format(Locale.ENGLISH,"%04X", 2700)+
                            String.format(Locale.ENGLISH,"%04X", 1850)+
                            String.format(Locale.ENGLISH,"%04X", 1800)+
                            String.format(Locale.ENGLISH,"%04X", (myvalue*2.65*10).roundToInt())+
                            String.format(Locale.ENGLISH,"%04X", (myvalue*2.7*10).roundToInt())+
                            String.format(Locale.ENGLISH,"%04X", (myvalue*1.85*10).roundToInt())+
                            String.format(Locale.ENGLISH,"%04X", (myvalue*1.8*10).roundToInt())+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(19))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(20))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(21))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(22))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(23))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(24))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(25))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(26))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(27))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(28))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(29))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(30))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(31))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(32))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(33))+
                            String.format(Locale.ENGLISH,"%04X",  DataAnalysisHelper.getDeviceStateMap()!!
                                .get(DemoApplication.getInstance().nowSelectDevice.getAddress())!!.
                                getContentByteArrayByReadSet().get(34))+
                            String.format(Locale.ENGLISH,"%04X", 3000)

                 CreateCtrDataHelper.getWriteDataByLocNumber(0x8a,
                     result,0x1a)
                }
            }

            override fun backListener() {
               // Closing the dialog through back only posts the event. No frame is built on this
               // path.
               EventBus.getDefault().post(DianchileixingEvent(""))
            }
        })
        // window is read after construction; the !! below throws if the dialog has no window.
        var window = changedianchiTypeDailog.window
        // ColorDrawable(0) is fully transparent, so only the dialog's own layout is visible
        // against the activity.
        window!!.setBackgroundDrawable(ColorDrawable(0))
        changedianchiTypeDailog.show()
        // The key is the selected device's address followed by "//type", and the value stored is
        // the literal "type", not the type name read above. This runs right after show(), before
        // the user makes any choice.
        DemoApplication.getInstance().saveValueBySharedPreferences(DemoApplication.getInstance().nowSelectDevice.getAddress()+"//type", "type")
    }
}
