/*
 * Implements AreaAddWindowHint.PeriodListener with a refresh callback that ignores its nullable
 * tag and does nothing.
 */
package bluetooth.NEWBLE

import bluetooth.view.AreaAddWindowHint

class AreaAddWindowHintListener : AreaAddWindowHint.PeriodListener {
    override fun refreshListener(strTag: String?) {}
}
