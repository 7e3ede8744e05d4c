package bluetooth.wifiActivity

import android.text.SpannableString
import android.text.SpannedString
import android.view.View
import android.widget.EditText
import android.widget.TextView
import bluetooth.view.SetingpasswordDailog
import com.aliyun.iot.demo.R
import alterio.BaseActivity

class WIFISetValueActivity : BaseActivity() {
    private val tag: String = "WIFISetValueActivity"

    /**
     * Built during construction, before onCreate, so these listeners should only keep the
     * reference and not touch views or context until a click arrives.
     */
    private val onSetClickListener2 = SetClickListener2(this)
    private val onSetClickListener3 = SetClickListener3(this)
    private val onSetClickListener4 = SetClickListener4(this)

    lateinit var setingpasswordDailog: SetingpasswordDailog
    /**
     * Must be assigned before any initUI method runs, because each of them reads it to build hints
     * and an unassigned lateinit throws UninitializedPropertyAccessException.
     */
    private lateinit var ss: SpannableString

    lateinit var view2: View
    private lateinit var view3: View
    private lateinit var view4: View

    /**
     * Requires view2 to be assigned first; the same holds for view3 in initUI3 and view4 in
     * initUI4.
     */
    private fun initUI2() {

        // Picking the battery uses a fresh listener, separate from the one shared by the set
        // buttons.
        view2.findViewById<TextView>(R.id.tvSelectDianChi).setOnClickListener(InitUI2ClickListener(this))
        // One listener serves all six set buttons on this panel, so it has to tell them apart by
        // the clicked view's id; a new button here needs a matching branch there.
        view2.findViewById<TextView>(R.id.tvERongS2).setOnClickListener(onSetClickListener2)
        view2.findViewById<TextView>(R.id.tvDanJiS2).setOnClickListener(onSetClickListener2)
        view2.findViewById<TextView>(R.id.tvXiuDengS2).setOnClickListener(onSetClickListener2)
        view2.findViewById<TextView>(R.id.tvSOCS2).setOnClickListener(onSetClickListener2)
        view2.findViewById<TextView>(R.id.tvJunYaS2).setOnClickListener(onSetClickListener2)
        view2.findViewById<TextView>(R.id.tvJunChaS2).setOnClickListener(onSetClickListener2)

        // Each field gets its own immutable SpannedString copy of the styled hint, so later
        // changes to the shared spannable do not reach hints already set.
        view2.findViewById<EditText>(R.id.tvERongE2).hint = SpannedString(ss)
        view2.findViewById<EditText>(R.id.tvDanJiE2).hint = SpannedString(ss)
        view2.findViewById<EditText>(R.id.tvXiuDengE2).hint = SpannedString(ss)
        view2.findViewById<EditText>(R.id.tvSOCE2).hint = SpannedString(ss)
        view2.findViewById<EditText>(R.id.tvJunYaE2).hint = SpannedString(ss)
        view2.findViewById<EditText>(R.id.tvJunChaE2).hint = SpannedString(ss)
    }

    private fun initUI3() {
        view3.findViewById<TextView>(R.id.tvCaiDanS3).setOnClickListener(onSetClickListener3)

        view3.findViewById<TextView>(R.id.tvCaiDan1S3).setOnClickListener(onSetClickListener3)
        view3.findViewById<TextView>(R.id.tvCaiDan2S3).setOnClickListener(onSetClickListener3)
        view3.findViewById<TextView>(R.id.tvCaiDan3S3).setOnClickListener(onSetClickListener3)
        view3.findViewById<TextView>(R.id.tvCaiWen1S3).setOnClickListener(onSetClickListener3)
        view3.findViewById<TextView>(R.id.tvCaiWen2S3).setOnClickListener(onSetClickListener3)
        view3.findViewById<TextView>(R.id.tvCaiWen3S3).setOnClickListener(onSetClickListener3)
        view3.findViewById<EditText>(R.id.tvCaiDanE3).hint = SpannedString(ss)
        view3.findViewById<EditText>(R.id.tvCaiDan1E3).hint = SpannedString(ss)
        view3.findViewById<EditText>(R.id.tvCaiDan2E3).hint = SpannedString(ss)
        view3.findViewById<EditText>(R.id.tvCaiDan3E3).hint = SpannedString(ss)
        view3.findViewById<EditText>(R.id.tvCaiWen1E3).hint = SpannedString(ss)
        view3.findViewById<EditText>(R.id.tvCaiWen2E3).hint = SpannedString(ss)
        view3.findViewById<EditText>(R.id.tvCaiWen3E3).hint = SpannedString(ss)

    }


    private fun initUI4() {
        view4.findViewById<TextView>(R.id.tvChongGaoS4).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.tvChongDiS4).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.tvFangGaoS4).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.tvFangDiS4).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.tvWenChaS4).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.tvGongWenS4).setOnClickListener(onSetClickListener4)
        // The two heating temperature buttons share the panel's listener with the charge and
        // discharge limit buttons.
        view4.findViewById<TextView>(R.id.btjiarekaiqiwendu).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.btjiareguanbiwendu).setOnClickListener(onSetClickListener4)

        view4.findViewById<EditText>(R.id.tvChongGaoE4).hint = SpannedString(ss)
        view4.findViewById<EditText>(R.id.tvChongDiE4).hint = SpannedString(ss)
        view4.findViewById<EditText>(R.id.tvFangGaoE4).hint = SpannedString(ss)
        view4.findViewById<EditText>(R.id.tvFangDiE4).hint = SpannedString(ss)
        view4.findViewById<EditText>(R.id.tvWenChaE4).hint = SpannedString(ss)
        view4.findViewById<EditText>(R.id.tvGongWenE4).hint = SpannedString(ss)
        view4.findViewById<EditText>(R.id.edjiarekaiqiwendu).hint = SpannedString(ss)
        view4.findViewById<EditText>(R.id.edjiareguanbiwendu).hint = SpannedString(ss)
    }


    // Asks for the settings password before the change identified by tag is applied
    private fun showsettingpassword(tag: Int) {
        val dailog = SetingpasswordDailog(mContext, R.style.dialog_style)
        dailog.setOldPwd("373312")
        // The tag goes into the click listener so that the requested change can be matched after
        // the password step.
        dailog.setOnClickListener(SettingPasswordClickListener(tag))
        dailog.show()
    }

}
