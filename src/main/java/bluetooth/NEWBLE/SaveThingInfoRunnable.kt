/*
 * Runnable that switches to the activity's UI thread, logs a marker and calls sendSaveThingInfo
 * there.
 */
package bluetooth.NEWBLE

import android.util.Log

class SaveThingInfoRunnable(private val activity:LiveDataActivity):Runnable{
    override fun run() {
        activity.runOnUiThread {
            Log.e("getchosgingmos","onSuccess: ///////")
            activity.sendSaveThingInfo()
        }
    }
}
