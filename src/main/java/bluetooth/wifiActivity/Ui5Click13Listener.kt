package bluetooth.wifiActivity

import android.view.View
import bluetooth.NEWBLE.MainControlActivity
import bluetooth.view.CheckPwdDialog
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.inuker.bluetooth.data.DataAnalysisHelper

/**
 * Uses the Bluetooth MainControlActivity flag and the selected device address, not the Wi-Fi
 * instance.
 */
internal class Ui5Click13Listener(private val activity: WIFISetValueActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (MainControlActivity.instance?.isCheckedPwd!!) { //验证通过
            activity.deviceSelectMenuyaoshi(v)
        } else {
            val checkPwdDialog = CheckPwdDialog(activity.mContext, R.style.dialog_style)
            val nowSelectDevice = DemoApplication.getInstance().nowSelectDevice
            // State is keyed by Bluetooth address; a missing entry throws on the next line.
            val oldLockInfo = DataAnalysisHelper.getDeviceStateMap()[nowSelectDevice.address]
            checkPwdDialog.setOldPwd(oldLockInfo!!.strControlPwd)
            checkPwdDialog.setOnClickListener(object : CheckPwdDialog.onClickListener {
                override fun onClick(strNowPwd: String) {
                    // The flag is set and the menu is opened on the UI thread.
                    activity.runOnUiThread {
                        MainControlActivity.instance?.isCheckedPwd = true
                        activity.deviceSelectMenuyaoshi(v)
                    }
                }

                override fun onCancel() {}
            })
            checkPwdDialog.show()
        }
    }

}
