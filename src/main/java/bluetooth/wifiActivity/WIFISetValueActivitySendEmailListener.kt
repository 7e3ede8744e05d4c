/*
 * Singleton SendEmailWindowHint listener that passes each string it receives to
 * WIFILiveDataActivity.getInstance().sendXlsxFile.
 */
package bluetooth.wifiActivity

import bluetooth.view.SendEmailWindowHint

object WIFISetValueActivitySendEmailListener : SendEmailWindowHint.PeriodListener {


    override fun refreshListener(s: String) {
        //执行发送邮件过程
        WIFILiveDataActivity.getInstance().sendXlsxFile(s)
    }
}
