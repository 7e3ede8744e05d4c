/*
 * Opens the activity's device selection menu for the clicked view, but only while tvDianLeiV2 in
 * view2 is not INVISIBLE and the control password has been verified. If verification is already
 * recorded, the menu opens at once. Otherwise a CheckPwdDialog loaded with the selected device's
 * control password opens the menu from its confirm callback, which also records the verification.
 */
package bluetooth.NEWBLE

import android.view.View
import android.widget.TextView
import bluetooth.view.CheckPwdDialog
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.DataAnalysisHelper

internal class SetValueDeviceMenuClick(
    private val activity: SetValueActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val tvDianLeiV2 = activity.view2.findViewById<TextView>(R.id.tvDianLeiV2)
        // Only INVISIBLE blocks the click. A label set to GONE still lets the menu open.
        if (tvDianLeiV2.visibility == View.INVISIBLE) {
            return
        }
        val instance = MainControlActivity
            .getInstance()
        val checked = instance?.isCheckedPwd!!
        if (checked) {
            activity.deviceSelectMenu(view)
        } else {
            val dialog = CheckPwdDialog(activity.mContext, R.style.dialog_style)
            dialog.setOldPwd(
                DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance()
                    .nowSelectDevice
                    .address]!!.strControlPwd
            )
            dialog.setOnClickListener(object : CheckPwdDialog.onClickListener {

                override fun onClick(mima: String) {
                    val instance = MainControlActivity
                        .getInstance()
                    instance?.isCheckedPwd = true
                    activity.deviceSelectMenu(view)
                }

                override fun onCancel() {}
            })
            dialog.show()
        }
    }
}
