/*
 * Builds a write command for location 209 from the communication-mode and protocol spinner
 * selections, then asks the activity to confirm it once the control password is verified. If
 * MainControlActivity already records the password as checked, the confirmation window opens at
 * once. Otherwise a CheckPwdDialog is loaded with the selected device's control password, and its
 * confirm callback opens the same window on the UI thread. That callback also sets the flag, so
 * later clicks skip the dialog.
 */
package bluetooth.NEWBLE

import android.view.View
import bluetooth.view.CheckPwdDialog
import bluetooth.view.CustomSpinner
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.CreateCtrDataHelper
import com.inuker.bluetooth.data.DataAnalysisHelper
import java.util.Locale

internal class SetValueCommunicationModeClick(
    private val activity: SetValueActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Each selected item id becomes four upper-case hex digits, e.g. id 1 gives "0001" and id
        // 10 gives "000A". Locale.ENGLISH keeps the digits ASCII.
        val communicationMode =
            String.format(
                Locale.ENGLISH, "%04X",
                activity.view5.findViewById<CustomSpinner>(R.id.spiCommunicationMode).selectedItemId.toInt()
            )
        val protocol = String.format(
            Locale.ENGLISH, "%04X",
            activity.view5.findViewById<CustomSpinner>(R.id.spiProtocolType).selectedItemId.toInt()
        )
        // The two four-digit fields are joined into eight hex characters, with mode first, e.g.
        // "0001" + "0002" = "00010002". The result is passed with location 209 and the extra
        // argument 2.
        val str = CreateCtrDataHelper.getWriteDataByLocNumber(
            209, communicationMode + protocol, 2
        )
        val instance = MainControlActivity.getInstance()
        // The !! throws when getInstance() returns null, because the ?. call then yields null.
        val checked = instance?.isCheckedPwd!!
        if (checked) {
            activity.setDataWindow(
                str, activity.getString(R.string.shifou_shezhi_xieyi) +
                        activity.getString(R.string.tishi) + activity.getString(R.string.xuanpei_gongneng),
                true
            )
        } else {
            val dialog = CheckPwdDialog(activity.mContext, R.style.dialog_style)
            dialog.setOldPwd(
                DataAnalysisHelper.getDeviceStateMap()[DemoApplication.getInstance()
                    .nowSelectDevice
                    .address]!!.strControlPwd
            )
            dialog.setOnClickListener(object : CheckPwdDialog.onClickListener {
                override fun onClick(mima: String) {
                    activity.runOnUiThread(Runnable {
                        MainControlActivity.getInstance()?.isCheckedPwd = true
                        // 密码验证成功
                        activity.setDataWindow(
                            str,
                            activity.getString(R.string.shifou_shezhi_xieyi) +
                                    activity.getString(R.string.tishi) + activity.getString(R.string.xuanpei_gongneng),
                            true
                        )
                    })
                }

                override fun onCancel() {}
            })
            dialog.show()
        }
    }
}
