package bluetooth.wifiActivity

import bluetooth.view.AreaDownloadFirmwareWindow
import bluetooth.view.AreaSecurityCodeWindow
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.DataAnalysisHelper
import com.smart.datalibrary.data.http.HttpHelper
import com.smart.datalibrary.data.http.data.FirmwareInfoResult
import java.io.File
import alterio.BaseActivity
import alterio.HomeFragment
import util.Utils

class WIFILiveDataActivity : BaseActivity() {

    companion object {

        /**
         * Holds the last created instance; getInstance throws if it was never assigned.
         */
        lateinit var liveDataActivity: WIFILiveDataActivity

        fun getInstance(): WIFILiveDataActivity {
            return liveDataActivity
        }

    }

    private var areaDownloadFirmwareWindow: AreaDownloadFirmwareWindow? = null

    lateinit var firmwareInfoResult: FirmwareInfoResult

    var safetyCode: String = ""

    lateinit var areaSecurityCodeWindow: AreaSecurityCodeWindow

    /**
     * Posted as a timeout so the loading dialog cannot stay up forever when no answer arrives.
     */
    var historyTimeOut: Runnable = object : Runnable {

        override fun run() {

            loadingDialog.dismiss()

        }

    }

    private fun alarmInfoByNumber2(strState: String, iNumber: Int): ArrayList<String> {

        val infoList: ArrayList<String> = arrayListOf()

        // A state of "0" means the alarm bit is clear, so no text is produced regardless of
        // iNumber.
        if (strState == "0") {

            return infoList

        }

        // The alarm index is counted down from 15: iNumber 15 gives 0, the first entry, and
        // iNumber 4 gives 11, the last; any iNumber outside 4..15 here matches no branch and
        // returns an empty list.
        val fei = 0xF - iNumber

        when (fei) {

            0 -> { infoList.add(mContext.getString(R.string.alarm_chongdian_guoliu1)) }

            1 -> { infoList.add(mContext.getString(R.string.alarm_chongdian_guoliu2)) }
            2 -> { infoList.add(mContext.getString(R.string.alarm_fangdian_guoliu1)) }
            3 -> { infoList.add(mContext.getString(R.string.alarm_fangdian_guoliu2)) }
            4 -> { infoList.add(mContext.getString(R.string.alarm_soc_guogao1)) }

            5 -> { infoList.add(mContext.getString(R.string.alarm_soc_guogao2)) }

            6 -> { infoList.add(mContext.getString(R.string.alarm_soc_guodi1)) }

            7 -> { infoList.add(mContext.getString(R.string.alarm_soc_guodi2)) }
            8 -> { infoList.add(mContext.getString(R.string.alarm_yacha_guoda1)) }
            9 -> { infoList.add(mContext.getString(R.string.alarm_yacha_guoda2)) }

            10 -> { infoList.add(mContext.getString(R.string.alarm_wencha_guoda1)) }
            11-> { infoList.add(mContext.getString(R.string.alarm_wencha_guoda2)) }

        }

        return infoList

    }

    private fun alarmInfoByNumber3(strState: String, iNumber: Int): ArrayList<String> {

        val infoList: ArrayList<String> = arrayListOf()

        if (strState == "0") {

            return infoList

        }

        // Same reversed mapping as the group above, but all sixteen values 0..15 have a message;
        // iNumber outside 0..15 yields an empty list.
        val fei = 0xF - iNumber

        when (fei) {

            0 -> { infoList.add(mContext.getString(R.string.alarm_chongmos_guowen)) }

            1 -> { infoList.add(mContext.getString(R.string.alarm_fangmos_guowen)) }
            2 -> { infoList.add(mContext.getString(R.string.alarm_chongmos_chuangan)) }
            3 -> { infoList.add(mContext.getString(R.string.alarm_fangmos_chuangan)) }
            4 -> { infoList.add(mContext.getString(R.string.alarm_chongmos_zhanlian)) }

            5 -> { infoList.add(mContext.getString(R.string.alarm_fangmos_zhanlian)) }

            6 -> { infoList.add(mContext.getString(R.string.alarm_chongmos_duanlu)) }

            7 -> { infoList.add(mContext.getString(R.string.alarm_fangmos_duanlu)) }
            8 -> { infoList.add(mContext.getString(R.string.alarm_afe_xinpian))
            }
            9 -> { infoList.add(mContext.getString(R.string.alarm_canji_diaoxian)) }

            10 -> { infoList.add(mContext.getString(R.string.alarm_danwen_guzhang)) }
            11-> { infoList.add(mContext.getString(R.string.alarm_eeprom_guzhang)) }
            12 -> {infoList.add(mContext.getString(R.string.alarm_rtc_guzhang))}
            13 -> {infoList.add(mContext.getString(R.string.alarm_yuchong_shibai))}
            14 -> {infoList.add(mContext.getString(R.string.alarm_zhengche_tongxun))}
            15 -> {infoList.add(mContext.getString(R.string.alarm_neiwang_tongxun))}

        }

        return infoList

    }

    private fun alarmInfoByNumber4(strState: String, iNumber: Int): ArrayList<String> {

        val infoList: ArrayList<String> = arrayListOf()

        if (strState == "0") {

            return infoList

        }

        // Values 12 through 15 all map to the same reserved text, so these four bits cannot be
        // told apart in the output.
        val fei = 0xF - iNumber

        when (fei) {

            0 -> { infoList.add(mContext.getString(R.string.alarm_dianliu_mokuai)) }

            1 -> { infoList.add(mContext.getString(R.string.alarm_neizongya_mokuai)) }
            2 -> { infoList.add(mContext.getString(R.string.alarm_duanlu_baohu)) }
            3 -> { infoList.add(mContext.getString(R.string.alarm_diya_jinchong)) }
            4 -> {infoList.add(mContext.getString(R.string.alarm_gps_ruan_kaiguang))}
            5 -> {infoList.add(mContext.getString(R.string.alarm_chongdian_gui_lixiang))}
            6 -> {infoList.add(mContext.getString(R.string.alarm_reshikong))}
            7 -> {infoList.add(mContext.getString(R.string.jiareguzhang22))}
            8 -> {infoList.add(mContext.getString(R.string.alarm_junhengmokuaitongxunguzhang))}
            9 -> {infoList.add(mContext.getString(R.string.alarm_jiunhengtiaojianbumanzu))}
            10 -> { infoList.add(mContext.getString(R.string.alarm_dianyacaijiyichang)) }
            11 -> { infoList.add(mContext.getString(R.string.alarm_dianchichongman)) }
            12 -> {infoList.add(mContext.getString(R.string.alarm_resv))}
            13 -> {infoList.add(mContext.getString(R.string.alarm_resv))}
            14 -> {infoList.add(mContext.getString(R.string.alarm_resv))}
            15 -> {infoList.add(mContext.getString(R.string.alarm_resv))}

        }

        return infoList

    }

    fun getSecurityCode() {

        areaSecurityCodeWindow = AreaSecurityCodeWindow(mContext, R.style.dialog_style, object : AreaSecurityCodeWindow.PeriodListener {

            override fun refreshListener(code: String) {

                // The request is started before safetyCode is stored, so safetyCode still holds
                // the previous code while getFirmwareInfo builds its request.
                getFirmwareInfo(code)
                safetyCode = code

            }

            override fun cancelListener() {

            }

        }, getString(R.string.shuru_anquan_gujian))


        // Guards against showing the same window twice if this is called again while it is open.
        if (!areaSecurityCodeWindow.isShowing) {

            areaSecurityCodeWindow.show()


        }


    }

    fun getFirmwareInfo(code: String) {

        // Use the device SN code instead of the iotId when it passes the SN check
        var productKey = HomeFragment.instance.nowCkDeviceInfoBean!!.iotId
        // The iotId stays the key when no device state is known or its SN code fails the check.
        if (DataAnalysisHelper.getDeviceStateMap().get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId) != null) {

            if (!Utils.SNCodeCheck(DataAnalysisHelper.getDeviceStateMap().get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.getSNCode()))

                productKey = HomeFragment.instance.nowCkDeviceInfoBean!!.iotId

            else productKey = DataAnalysisHelper.getDeviceStateMap().get(HomeFragment.instance.nowCkDeviceInfoBean!!.iotId)!!.getSNCode()

        }


        HttpHelper.getInstance().getFirmwareInfo(DemoApplication.getInstance().getLanguage(), code, productKey, DemoApplication.getInstance().ispuredevice

                , object : HttpHelper.HttpCallBack {

            override fun onSuccess(iCode: Int, strResultInfo: Any?) {

                // firmwareInfoResult is lateinit; downloadFile must only run after this assignment
                // or it throws.
                firmwareInfoResult = strResultInfo as FirmwareInfoResult

                showFirmwareInfo(firmwareInfoResult)

            }

            override fun onError(iCode: Int, strErrorInfo: String?) {

                showToasta(getString(R.string.chaxun_gujian_shibai) + strErrorInfo)

                // strErrorInfo is forced non-null here, so a null error text from the callback
                // throws after the toast.
                BMSOTAResult(false, strErrorInfo!!)

            }

        })

    }



    fun showFirmwareInfo(firmwareInfoResult: FirmwareInfoResult) {

        // Requires getSecurityCode to have run first, since areaSecurityCodeWindow is lateinit.
        areaSecurityCodeWindow.dismiss()

        areaDownloadFirmwareWindow = AreaDownloadFirmwareWindow(mContext, R.style.dialog_style, firmwareInfoResult.data.versions,
                (firmwareInfoResult.data.fileSize / 1024).toString() + "KB", object : AreaDownloadFirmwareWindow.PeriodListener {

            override fun refreshListener(securityCode: String) {

                downloadFile()

            }

            override fun cancelListener() {

            }

        })

        // The download window is only shown when no loading dialog is up, so a result arriving
        // during loading is dropped silently.
        if (!loadingDialog.isShowing) {

            areaDownloadFirmwareWindow!!.show()

        }


    }

    fun downloadFile() {

        HttpHelper.getInstance().onDownloadFirmware(this, firmwareInfoResult.getData().getOriginFileName(), firmwareInfoResult.getData().getFileUrl(),
                DemoApplication.getInstance().ispuredevice, object : HttpHelper.HttpCallBack {

                    override fun onError(iCode: Int, strErrorInfo: String?) {

                        showToasta(getString(R.string.xiazai_gujian_shibai) + strErrorInfo)

                        BMSOTAResult(false, strErrorInfo!!)

                    }

                    override fun onSuccess(iCode: Int, strResultInfo: Any?) {

                        // The loading dialog stays up while the device receives the file; failure
                        // paths below do not dismiss it.
                        showLoadingDialog()

                        // Reported with false because the update has only started, not finished.
                        BMSOTAResult(false, "正在更新中 ...")

                        // mDevice must be set by now; the file path is the downloaded firmware
                        // handed to the device.
                        mDevice!!.setFirmwareUpdateInfo((strResultInfo as File).absolutePath) { iCode, strResultInfo ->

                            if (iCode!!.equals(HttpHelper.REQUEST_SUCCESS)) {

                                // Progress starts at 0 once the device accepts the update request.
                                createProgressWindow(0)

                            } else {

                                BMSOTAResult(false, strResultInfo as String)

                                progressWindow?.dismiss()

                            }

                        }



                    }

                })



    }

}
