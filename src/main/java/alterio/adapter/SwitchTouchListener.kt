package alterio.adapter

import android.view.MotionEvent
import android.view.View
import android.widget.Switch

// Marks the switch as touched so its checked-change listener knows the user changed it.
internal object SwitchTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        (v as Switch).tag = true
        // Returning false lets the Switch still handle the touch and toggle.
        return false
    }
}
