/*
 * Dismisses the loading dialog and shows an AreaAddWindowHint built from string resources. When
 * the hint's listener fires, the main activity's OTA flag is cleared and the activity goes back.
 * The loadingDialog!! call throws if no loading dialog is set.
 */
package bluetooth.NEWBLE

import bluetooth.view.AreaAddWindowHint
import com.aliyun.iot.demo.R

internal class SetValueOtaSucceedRunnable(
    private val activity: SetValueActivity
) : Runnable {

    override fun run() {
        activity.loadingDialog!!.dismiss()
        val loadingDialog = AreaAddWindowHint(
            activity.mContext, R.style.dialog_style,
            activity.getString(R.string.xitong_tishi2),
            object : AreaAddWindowHint.PeriodListener {
                override fun refreshListener(cycle: String) {
                    /**
                     * 蓝牙升级成功提示
                     */
                    MainControlActivity.getInstance().setOTAing(false)
                    activity.onBackPressed()
                }
            }, activity.getString(R.string.shengji_wangcheng_liji_chongqi)
            , true)
        loadingDialog.show()
    }

}
