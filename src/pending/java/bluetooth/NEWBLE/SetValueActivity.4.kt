package bluetooth.NEWBLE

import android.annotation.SuppressLint
import android.text.SpannableString
import android.text.SpannedString
import android.view.View
import android.widget.EditText
import android.widget.TextView
import bluetooth.view.SetingpasswordDailog
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import alterio.BaseActivity
import util.Utils

class SetValueActivity : BaseActivity() {

    private lateinit var ss: SpannableString
    private lateinit var view3: View
    lateinit var view4: View
    lateinit var view5: View

    @SuppressLint("SetTextI18n")
    private fun initUI3() {
        // All seven buttons share onSetClickListener3, so it must tell them apart by view.
        view3.findViewById<TextView>(R.id.tvCaiDanS3).setOnClickListener(onSetClickListener3)
        view3.findViewById<TextView>(R.id.tvCaiDan1S3).setOnClickListener(onSetClickListener3)
        view3.findViewById<TextView>(R.id.tvCaiDan2S3).setOnClickListener(onSetClickListener3)
        view3.findViewById<TextView>(R.id.tvCaiDan3S3).setOnClickListener(onSetClickListener3)
        view3.findViewById<TextView>(R.id.tvCaiWen1S3).setOnClickListener(onSetClickListener3)
        view3.findViewById<TextView>(R.id.tvCaiWen2S3).setOnClickListener(onSetClickListener3)
        view3.findViewById<TextView>(R.id.tvCaiWen3S3).setOnClickListener(onSetClickListener3)
        // Each hint gets its own SpannedString built from ss. ss must be assigned before initUI3
        // or initUI4 runs, or the lateinit access throws.
        view3.findViewById<EditText>(R.id.tvCaiDanE3).setHint(SpannedString(ss))
        view3.findViewById<EditText>(R.id.tvCaiDan1E3).setHint(SpannedString(ss))
        view3.findViewById<EditText>(R.id.tvCaiDan2E3).setHint(SpannedString(ss))
        view3.findViewById<EditText>(R.id.tvCaiDan3E3).setHint(SpannedString(ss))
        view3.findViewById<EditText>(R.id.tvCaiWen1E3).setHint(SpannedString(ss))
        view3.findViewById<EditText>(R.id.tvCaiWen2E3).setHint(SpannedString(ss))
        view3.findViewById<EditText>(R.id.tvCaiWen3E3).setHint(SpannedString(ss))

    }
    @SuppressLint("SetTextI18n")
    private fun initUI4() {

        // All eight buttons share onSetClickListener4, so it must tell them apart by view.
        view4.findViewById<TextView>(R.id.tvChongGaoS4).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.tvChongDiS4).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.tvFangGaoS4).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.tvFangDiS4).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.tvWenChaS4).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.tvGongWenS4).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.btjiarekaiqiwendu).setOnClickListener(onSetClickListener4)
        view4.findViewById<TextView>(R.id.btjiareguanbiwendu).setOnClickListener(onSetClickListener4)
        view4.findViewById<EditText>(R.id.tvChongGaoE4).setHint(SpannedString(ss))
        view4.findViewById<EditText>(R.id.tvChongDiE4).setHint(SpannedString(ss))
        view4.findViewById<EditText>(R.id.tvFangGaoE4).setHint(SpannedString(ss))
        view4.findViewById<EditText>(R.id.tvFangDiE4).setHint(SpannedString(ss))
        view4.findViewById<EditText>(R.id.tvWenChaE4).setHint(SpannedString(ss))
        view4.findViewById<EditText>(R.id.tvGongWenE4).setHint(SpannedString(ss))
        view4.findViewById<EditText>(R.id.edjiarekaiqiwendu).setHint(SpannedString(ss))
        view4.findViewById<EditText>(R.id.edjiareguanbiwendu).setHint(SpannedString(ss))
    }

    lateinit var setingpasswordDailog: SetingpasswordDailog

    @SuppressLint("WrongConstant")
    private fun showsettingpassword(tag:Int) {
        val dailog = SetingpasswordDailog(mContext, R.style.dialog_style)
        dailog.setOldPwd("373312")
        dailog.setOnClickListener(object : SetingpasswordDailog.onClickListener {
            override fun onClick(pwd:String) {
                // Tag 0 renames the device. Any other tag asks LiveDataActivity for the security
                // code.
                if(tag==0){
                    changedevicename()
                }else{
                    LiveDataActivity.getInstance().getSecurityCode()
                }
            }

            override fun onCancel() {

            }
        })
        dailog.show()
    }

    @SuppressLint("SetTextI18n")
    private fun changedevicename() {

        var name = view5.findViewById<EditText>(R.id.etChangeName).text.toString().trim()
        // The firmware version decides the maximum name length in bytes
        var sa = 19
        if (DemoApplication.getInstance().nowSelectDevice.versions != null) {
            if (DemoApplication.getInstance().nowSelectDevice.versions.length >= 16) {
                val s1121: String = DemoApplication.getInstance().nowSelectDevice.versions
                val s112: String = s1121.substring(10, 16)
                // A non-hex character in this slice makes toInt(16) throw NumberFormatException.
                val s11712: Int = s112.toInt(16)
                if (s11712 < 0x02010B) {
                    sa = 12
                }
            } else {
                sa = 12
            }
        }

        // Only whitespace counts as empty, because the name is trimmed before this check.
        // Rejecting it here stops the loading dialog from opening.
        if (name == "") {
            showToast(getString(R.string.mingcheng_buneng_weikong))
            return
        }
        // The limit is checked against the value Utils.stringToByte returns for the trimmed name.
        // Any "DL-" prefix added later is not counted.
        if (Utils.stringToByte(name) > sa) {
            showToast(getString(R.string.mingcheng_guochang))
            return
        }
        // The loading dialog is shown before any send attempt. Nothing in this method dismisses
        // it.
        loadingDialog.showAndMsg(getString(R.string.qing_shaohou))

        // Characters 10..13 are read as hex, and 0x0203 sends the name unchanged. From here on
        // versions is read without a null or length check, so a null or short string throws.
        val s11241: String = DemoApplication.getInstance().nowSelectDevice.versions
        val s1124: String = s11241.substring(10, 14)
        val s11242: Int = s1124.toInt(16)
        if (s11242 == 0x0203) {
            // The !! throws if bleCombination holds no entry for the selected device's address.
            ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]!!.sendChangeName(name)
        } else {
            val s1122: String = DemoApplication.getInstance().nowSelectDevice.versions
            // Only characters 10..11 are read from here down. The values 3, 4, 5, 8 and 13 (0x0D)
            // each send the name as typed.
            val s111: String = s1122.substring(10, 12)
            val s112: Int = s111.toInt(16)
            if (s112 == 3) {
                ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]!!.sendChangeName(name)
            } else {
                val s11222: String = DemoApplication.getInstance().nowSelectDevice.versions
                val s1112: String = s11222.substring(10, 12)
                val s1122: Int = s1112.toInt(16)
                if (s1122 == 4) {
                    ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]!!.sendChangeName(name)
                } else {
                    val s12 = DemoApplication.getInstance().nowSelectDevice.versions
                    val s1 = s12.substring(10, 12)
                    val s2 = s1.toInt(16)
                    if (s2 == 5) {
                        ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]!!.sendChangeName(name)
                    } else {
                        val s12d = DemoApplication.getInstance().nowSelectDevice.versions
                        val s1d = s12d.substring(10, 12)
                        val s2d = s1d.toInt(16)
                        if (s2d == 8) {
                            ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]!!.sendChangeName(name)
                        } else {
                            val s122d= DemoApplication.getInstance().nowSelectDevice.versions
                            val s111d: String = s122d.substring(10, 12)
                            val s112d: Int = s111d.toInt(16)
                            if(s112d == 13){
                                ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]!!.sendChangeName(name)
                            }else{
                                // Every other value sends the name with a "DL-" prefix. For
                                // example, "0C" parses to 12, so "Lamp" is sent as "DL-Lamp".
                                ConnectTypeActivity.getInstance().bleCombination[DemoApplication.getInstance().nowSelectDevice.address]!!.sendChangeName("DL-" + name)
                            }
                        }
                    }
                }
            }
        }
    }

}
