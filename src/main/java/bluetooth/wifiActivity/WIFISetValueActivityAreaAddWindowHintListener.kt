/*
 * Implements AreaAddWindowHint.PeriodListener with a refreshListener that ignores the string it
 * receives.
 */
package bluetooth.wifiActivity

import bluetooth.view.AreaAddWindowHint

class WIFISetValueActivityAreaAddWindowHintListener : AreaAddWindowHint.PeriodListener {


    override fun refreshListener(string: String) {
    }

}
