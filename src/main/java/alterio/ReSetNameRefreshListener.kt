/*
 * Runnable that shows the fragment's xin_mingcheng string as a toast when run.
 */
package alterio

import com.aliyun.iot.demo.R

class ReSetNameRefreshListener(val act: NickNameListener) : Runnable {
    override fun run() {
        act.fragment.apply {
            act.fragment.showToast(act.fragment.getString(R.string.xin_mingcheng))

        }
    }
}
