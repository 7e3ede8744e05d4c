package bluetooth.wifiActivity

import android.view.View

/**
 * Click handler with no action.
 */
class InitUIClickListener7 : View.OnClickListener {


    override fun onClick(v: View) {
    }

}
