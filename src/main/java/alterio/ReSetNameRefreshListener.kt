package alterio

import com.aliyun.iot.demo.R

class ReSetNameRefreshListener(val act: ReSetNameDialog) : Runnable {
    /**
     * Shows the new-name toast on the dialog's HomeFragment when posted.
     */
    override fun run() {
        act.homeFragment.apply {
            act.homeFragment.showToast(act.homeFragment.getString(R.string.xin_mingcheng))

        }
    }
}
