package bluetooth.wifiActivity

import android.view.View

/**
 * Click handler with no action.
 */
class InitUIClickListener5 : View.OnClickListener {

    override fun onClick(view: View?) {
    }


}
