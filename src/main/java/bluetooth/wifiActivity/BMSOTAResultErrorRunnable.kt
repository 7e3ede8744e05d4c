/*
 * Shows the callback's error text as a toast; a null text appears as the string "null".
 */
package bluetooth.wifiActivity

class BMSOTAResultErrorRunnable(
        val callback: BMSOTAResultCallback,
        val strErrorInfo: String?
) : Runnable {
    override fun run() {
        callback.activity.showToasta(strErrorInfo.toString())
    }
}
