/*
 * When the password dialog's confirm callback fires, this marks the main activity as
 * password-checked, hides the keyboard for the given view, and then sends iValue to iLocation on
 * the UI thread.
 */
package bluetooth.NEWBLE

import android.view.View
import bluetooth.view.CheckPwdDialog

class SetValueCheckedPwdListener(
    private val activity: SetValueActivity, private val view: View,
    private val iLocation: Int, private val iValue: Int
) : CheckPwdDialog.onClickListener {
    override fun onClick(pwd: String) {
        MainControlActivity.getInstance().isCheckedPwd = true
        activity.hideInputMethodManager(view)
        activity.runOnUiThread(Runnable { activity.sendDataByValue(iLocation, iValue) })
    }

    override fun onCancel() {

    }
}
