/*
 * Opens the activity's deviceSelectMenuyaoshi menu for the clicked view once the control password
 * is verified. If verification is already recorded, the menu opens directly. Otherwise a
 * CheckPwdDialog loaded with the selected device's control password is shown, and its confirm
 * callback sets the verification flag and opens the menu on the UI thread.
 */
package bluetooth.NEWBLE

import android.view.View
import bluetooth.view.CheckPwdDialog
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.DataAnalysisHelper

internal class SetValueYaoshiClick(
    private val activity: SetValueActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val instance = MainControlActivity.getInstance()
        // The !! throws when getInstance() returns null.
        val checkedPwd2 = instance?.isCheckedPwd!!
        if (checkedPwd2) {
            activity.deviceSelectMenuyaoshi(view)
        } else {
            val dialog = CheckPwdDialog(
                activity.mContext,
                R.style.dialog_style
            )
            dialog.setOldPwd(
                DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance()
                    .nowSelectDevice
                    .address]!!.strControlPwd
            )
            dialog.setOnClickListener(object : CheckPwdDialog.onClickListener {

                override fun onClick(mima: String) {
                    activity.runOnUiThread(Runnable {
                        MainControlActivity.getInstance()?.isCheckedPwd = true
                        activity.deviceSelectMenuyaoshi(view)
                    })
                }

                override fun onCancel() {

                }
            })
            dialog.show()
        }
    }

}
