/*
 * Builds a write command for location 215 with value 0 and asks the activity to confirm sending
 * it, once the control password is verified. If MainControlActivity already records verification,
 * the confirmation window opens directly. Otherwise a CheckPwdDialog loaded with the selected
 * device's control password is shown; its confirm callback records verification and opens the same
 * window on the UI thread.
 */
package bluetooth.NEWBLE

import android.view.View
import bluetooth.view.CheckPwdDialog
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.CreateCtrDataHelper
import com.inuker.bluetooth.data.DataAnalysisHelper

internal class SetValueQiangqiClick(
    private val activity: SetValueActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The value is fixed, so every click requests the same write of 0 to location 215.
        val iNowValue = 0
        val instance = MainControlActivity.getInstance()
        // The !! throws when MainControlActivity has no instance.
        val checkedPwd = instance?.isCheckedPwd!!
        if (checkedPwd) {
            val str = CreateCtrDataHelper.getWriteDataByLocNumber(
                215,
                iNowValue
            )
            activity.setDataWindow(
                str, activity.getString(R.string.shifou_yao_kongzhi_qiangqi) + "\n" +
                        activity.getString(R.string.tishi) + activity.getString(R.string.xuanpei_gongneng),
                true
            )
        } else {
            val dialog = CheckPwdDialog(activity.mContext, R.style.dialog_style)
            // The !! throws if the device-state map has no entry for the selected device's
            // address.
            val deviceState = DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance()
                .nowSelectDevice.address]!!
            dialog.setOldPwd(deviceState.strControlPwd)
            dialog.setOnClickListener(object : CheckPwdDialog.onClickListener {

                override fun onClick(mima: String) {
                    activity.runOnUiThread(Runnable {
                        MainControlActivity.getInstance()?.isCheckedPwd = true
                        // 密码验证成功
                        val str = CreateCtrDataHelper.getWriteDataByLocNumber(
                            215,
                            iNowValue
                        )

                        activity.setDataWindow(
                            str,
                            activity.getString(R.string.shifou_yao_kongzhi_qiangqi) + "\n" +
                                    activity.getString(R.string.tishi) + activity.getString(R
                                    .string.xuanpei_gongneng), true
                        )
                    })
                }

                override fun onCancel() {}
            })
            dialog.show()
        }
    }

}
