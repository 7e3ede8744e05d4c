package bluetooth.NEWBLE

import android.view.View
import bluetooth.view.AddMenuWindowDialog
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.CreateCtrDataHelper
import com.inuker.bluetooth.data.DataAnalysisHelper
import com.inuker.bluetooth.data.DeviceWorkInfo
import com.inuker.bluetooth.library.search.SearchResult
import java.util.ArrayList
import kotlin.math.roundToInt
import alterio.BaseActivity

class SetValueActivity : BaseActivity() {

    // Shows the battery-type menu: on a pick it reads the device state,
    // builds the value table and sends it, or asks for the password.
    fun deviceSelectMenu(v: View) {
        val dalist: MutableList<String> = ArrayList()
        dalist.add(getString(R.string.linsuan_tieli))
        dalist.add(getString(R.string.san_yuan_li))
        dalist.add(getString(R.string.tai_suanli))
        // Only type-1 devices read live state here to trim the list. Other types get all three
        // entries and go through checkedPwd on a pick.
        if (MainControlActivity.getInstance().devicetype == 1) {
            val deviceStateMap = DataAnalysisHelper.deviceStateMap
            val nowSelectDevice: SearchResult = DemoApplication.getInstance().nowSelectDevice
            // The !! throws if the selected device has no entry in deviceStateMap yet, so the menu
            // cannot open before the first state read has filled it.
            val mDeviceWorkInfo: DeviceWorkInfo = deviceStateMap[nowSelectDevice.address]!!
            // Run-state byte 49 sets which entries are offered and scales the four LvKaiqi values
            // below.
            val monitorData = mDeviceWorkInfo.contentByteArrayByReadRun[49]
            // Above 20 the second entry (san_yuan_li) is dropped. This and the check below cannot
            // both be true, so at most one removal happens and the indices stay valid.
            if (monitorData > 20) {
                dalist.removeAt(1)
            }
            // Below 6 the entry at index 2 (tai_suanli) is dropped. This index is only right
            // because the removal above did not run in this case.
            if (monitorData < 6) {
                dalist.removeAt(2)
            }
        }
        // The list may hold two items, so the number passed to the listener is a position in the
        // shown list. It is not a fixed battery-type code, which is why the type-1 branch matches
        // on strItem instead.
        val selectMenuWindowDialog = AddMenuWindowDialog(mContext, R.style.dialog_style, dalist, getString(R.string.dianchi_leixing))
        selectMenuWindowDialog.setListener(object : AddMenuWindowDialog.PeriodListener {
            override fun refreshListener(number: Int, strItem: String) {
                // Re-read on every pick, not taken from the menu-opening branch, so the table uses
                // the state current at selection time.
                if (MainControlActivity.getInstance().devicetype == 1) {
                    // Each branch sends one block write of 35 registers starting at location 129.
                    // The three branches differ only in the first value, the jcqSc code (0, 1 or
                    // 2), the four fixed thresholds and the four per-monitorData multipliers.
                    // Every other slot copies the device's current set values back unchanged.
                    if (strItem.equals(getString(R.string.linsuan_tieli))) {
                        val monitorData = DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadRun[49]
                        // Every field is formatted with %04X, so each register is exactly four
                        // upper-case hex digits, 140 characters in all for 35 registers. A value
                        // above 0xFFFF or a negative Int formats wider and would shift every later
                        // field. Locale.ENGLISH keeps the digits ASCII whatever the phone locale
                        // is.
                        val data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 3200)
                        // The set values are copied by index: positions 2 to 8, 10, and 19 to 34
                        // of contentByteArrayByReadSet. Slots 9 and 11 to 18 are replaced by the
                        // values computed here. The concatenation order in writeData must match
                        // this field order exactly.
                        val lineData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[2])
                        val outDriveData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[3])
                        val inMaxCurrentData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[4])
                        val outMaxCurrentData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[5])
                        val LidianOvercurrentData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[6])
                        val jcqMaxData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[7])
                        val jcqSCData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[8])
                        // The jcqSc code for this entry is 0. The other two entries send 1 and 2.
                        val jcqScData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 0)
                        val moShiData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[10])
                        // These four fixed thresholds (3550, 3600, 2650, 2600) are ten times the
                        // multipliers used in the four LvKaiqi lines below.
                        val LvqianzhongData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 3550)
                        val LvqianzhongguoData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 3600)
                        val LvqianzhongQianData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 2650)
                        val LvqianzhongQian2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 2600)
                        // This scales by monitorData and rounds to the nearest integer. For
                        // example, monitorData 16 gives 3.55*16*10 = 568, sent as "0238".
                        val LvKaiqiData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", (3.55*monitorData*10).roundToInt())
                        val LvKaiqiGuoData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", (3.60*monitorData*10).roundToInt())
                        val LvKaiqiQian1Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", (2.65*monitorData*10).roundToInt())
                        val LvKaiqiQian2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", (2.60*monitorData*10).roundToInt())
                        val fdChuLiuData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[19])
                        val sizeBatteryData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[20])
                        val isAutoSleepData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[21])
                        val monitoringProtocolData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[22])
                        val lockTypeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[23])
                        val lockTimeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[24])
                        val seekCarTypeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[25])
                        val seekCarWorkTimeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[26])
                        val instructionTypeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[27])
                        val proportionData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[28])
                        val proportion2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[29])
                        val hallProportion1Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[30])
                        val hallProportion2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[31])
                        val hallProportion3Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[32])
                        val nonlinearityRecursion1Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[33])
                        val nonlinearityRecursion2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[34])
                        // This is the 35th and last register, fixed at 3000 in all three branches.
                        val BattInductorData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 3000)
                        // The 35 passed here must equal the number of four-digit fields
                        // concatenated. If a field is added or removed, update both.
                        val writeData = CreateCtrDataHelper.getWriteDataByLocNumber(129, (data + lineData + outDriveData + inMaxCurrentData + outMaxCurrentData + LidianOvercurrentData + jcqMaxData +jcqSCData +jcqScData + moShiData + LvqianzhongData + LvqianzhongguoData + LvqianzhongQianData + LvqianzhongQian2Data + LvKaiqiData + LvKaiqiGuoData + LvKaiqiQian1Data + LvKaiqiQian2Data + fdChuLiuData + sizeBatteryData + isAutoSleepData + monitoringProtocolData + lockTypeData + lockTimeData + seekCarTypeData + seekCarWorkTimeData + instructionTypeData + proportionData + proportion2Data + hallProportion1Data + hallProportion2Data + hallProportion3Data + nonlinearityRecursion1Data + nonlinearityRecursion2Data+BattInductorData), 35)
                        // If no connection is registered for this address, the ?. skips the send.
                        // The location, value and write-reply flags below are still set.
                        ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(writeData)
                        // Records the start location and the first value sent, presumably for
                        // matching the device's reply. These must stay in step with the first
                        // argument of getWriteDataByLocNumber and with the value in data.
                        setSendLocation(129)
                        setSendValue(3200)
                    } else if (strItem.equals(getString(R.string.san_yuan_li))) {
                        val monitorData = DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadRun[49]
                        // The first register for this entry is 3700. It is repeated in
                        // setSendValue below.
                        val data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 3700)
                        val lineData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[2])
                        val outDriveData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[3])
                        val inMaxCurrentData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[4])
                        val outMaxCurrentData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[5])
                        val LidianOvercurrentData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[6])
                        val jcqMaxData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[7])
                        val jcqSCData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[8])
                        // The jcqSc code for this entry is 1.
                        val jcqScData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 1)
                        val moShiData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[10])
                        // These fixed thresholds (4100, 4200, 2850, 2820) are ten times the
                        // multipliers below.
                        val LvqianzhongData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 4100)
                        val LvqianzhongguoData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 4200)
                        val LvqianzhongQianData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 2850)
                        val LvqianzhongQian2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 2820)
                        // For example, monitorData 13 gives 4.1*13*10 = 533, sent as "0215". This
                        // entry is only offered when monitorData is at most 20.
                        val LvKaiqiData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", (4.1*monitorData*10).roundToInt())
                        val LvKaiqiGuoData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", (4.2*monitorData*10).roundToInt())
                        val LvKaiqiQian1Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", (2.85*monitorData*10).roundToInt())
                        val LvKaiqiQian2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", (2.82*monitorData*10).roundToInt())
                        val fdChuLiuData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[19])
                        val sizeBatteryData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[20])
                        val isAutoSleepData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[21])
                        val monitoringProtocolData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[22])
                        val lockTypeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[23])
                        val lockTimeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[24])
                        val seekCarTypeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[25])
                        val seekCarWorkTimeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[26])
                        val instructionTypeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[27])
                        val proportionData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[28])
                        val proportion2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[29])
                        val hallProportion1Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[30])
                        val hallProportion2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[31])
                        val hallProportion3Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[32])
                        val nonlinearityRecursion1Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[33])
                        val nonlinearityRecursion2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[34])
                        val BattInductorData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 3000)
                        // This uses the same layout and register count as the first branch. Only
                        // the computed fields differ.
                        val writeData = CreateCtrDataHelper.getWriteDataByLocNumber(129, (data + lineData + outDriveData + inMaxCurrentData + outMaxCurrentData + LidianOvercurrentData + jcqMaxData +jcqSCData +jcqScData + moShiData + LvqianzhongData + LvqianzhongguoData + LvqianzhongQianData + LvqianzhongQian2Data + LvKaiqiData + LvKaiqiGuoData + LvKaiqiQian1Data + LvKaiqiQian2Data + fdChuLiuData + sizeBatteryData + isAutoSleepData + monitoringProtocolData + lockTypeData + lockTimeData + seekCarTypeData + seekCarWorkTimeData + instructionTypeData + proportionData + proportion2Data + hallProportion1Data + hallProportion2Data + hallProportion3Data + nonlinearityRecursion1Data + nonlinearityRecursion2Data+BattInductorData), 35)
                        ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(writeData)
                        setSendLocation(129)
                        setSendValue(3700)
                    } else if (strItem.equals(getString(R.string.tai_suanli))) {
                        val monitorData = DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadRun[49]
                        // The first register for this entry is 2400. It is repeated in
                        // setSendValue below.
                        val data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 2400)
                        val lineData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[2])
                        val outDriveData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[3])
                        val inMaxCurrentData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[4])
                        val outMaxCurrentData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[5])
                        val LidianOvercurrentData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[6])
                        val jcqMaxData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[7])
                        val jcqSCData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[8])
                        // The jcqSc code for this entry is 2.
                        val jcqScData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 2)
                        val moShiData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[10])
                        // These fixed thresholds (2650, 2700, 1850, 1800) are ten times the
                        // multipliers below.
                        val LvqianzhongData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 2650)
                        val LvqianzhongguoData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 2700)
                        val LvqianzhongQianData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 1850)
                        val LvqianzhongQian2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 1800)
                        // For example, monitorData 6, the smallest value for which this entry is
                        // offered, gives 2.65*6*10 = 159, sent as "009F".
                        val LvKaiqiData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", (2.65*monitorData*10).roundToInt())
                        val LvKaiqiGuoData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", (2.70*monitorData*10).roundToInt())
                        val LvKaiqiQian1Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", (1.85*monitorData*10).roundToInt())
                        val LvKaiqiQian2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", (1.80*monitorData*10).roundToInt())
                        val fdChuLiuData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[19])
                        val sizeBatteryData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[20])
                        val isAutoSleepData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[21])
                        val monitoringProtocolData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[22])
                        val lockTypeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[23])
                        val lockTimeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[24])
                        val seekCarTypeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[25])
                        val seekCarWorkTimeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[26])
                        val instructionTypeData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[27])
                        val proportionData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[28])
                        val proportion2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[29])
                        val hallProportion1Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[30])
                        val hallProportion2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[31])
                        val hallProportion3Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[32])
                        val nonlinearityRecursion1Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[33])
                        val nonlinearityRecursion2Data = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", DataAnalysisHelper.deviceStateMap[DemoApplication.getInstance().nowSelectDevice.address]!!.contentByteArrayByReadSet[34])
                        val BattInductorData = java.lang.String.format(java.util.Locale.ENGLISH, "%04X", 3000)
                        val writeData = CreateCtrDataHelper.getWriteDataByLocNumber(129, (data + lineData + outDriveData + inMaxCurrentData + outMaxCurrentData + LidianOvercurrentData + jcqMaxData +jcqSCData +jcqScData + moShiData + LvqianzhongData + LvqianzhongguoData + LvqianzhongQianData + LvqianzhongQian2Data + LvKaiqiData + LvKaiqiGuoData + LvKaiqiQian1Data + LvKaiqiQian2Data + fdChuLiuData + sizeBatteryData + isAutoSleepData + monitoringProtocolData + lockTypeData + lockTimeData + seekCarTypeData + seekCarWorkTimeData + instructionTypeData + proportionData + proportion2Data + hallProportion1Data + hallProportion2Data + hallProportion3Data + nonlinearityRecursion1Data + nonlinearityRecursion2Data+BattInductorData), 35)
                        ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]?.startSendData(writeData)
                        setSendLocation(129)
                        setSendValue(2400)
                    }
                    // This runs after any type-1 pick, including one that matched no branch and
                    // sent nothing.
                    setWriteReply(true)
                } else {
                    // Other device types do not build a table here. The pick goes to checkedPwd
                    // with location 137 and the position in the shown list.
                    checkedPwd(137, number, v)
                }
            }
        })
        // Nothing is sent until an item is picked. Dismissing the menu leaves the device
        // unchanged.
        selectMenuWindowDialog.show()
    }

}
