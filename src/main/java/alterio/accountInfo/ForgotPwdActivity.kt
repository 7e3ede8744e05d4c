/*
 * Final step of password recovery: takes the phone number and SMS code handed over by the previous
 * screen, has the user type a new password twice, and submits them all through
 * HttpHelperByUser.findUserPwd. Checks run on the confirm tap in order, length first and then
 * equality. Each failure shows its own error label and returns before any request is sent. Two
 * text watchers hide those labels again as soon as the matching field is edited, so an error shows
 * only until the input changes.
 */
package alterio.accountInfo

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication

import alterio.BaseActivity
import alterio.http.HttpHelperByUser

@Suppress("DEPRECATION")
class ForgotPwdActivity :BaseActivity() {

    /**
     * These are filled from the intent in onCreate and from the edit fields on each confirm tap,
     * so the request always sends the latest values.
     */
    var strNowPhone = ""
    var strSmsCode= ""
    var strPwd = ""
    var strAgainPwd= ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_pwd)

        // getStringExtra gives null when an extra is absent, and Kotlin's toString on null returns
        // the text "null", so a missing extra becomes that four-letter string rather than an empty
        // one.
        strNowPhone = intent.getStringExtra("strPhone").toString()
        strSmsCode = intent.getStringExtra("strSmsCode").toString()

        findViewById<EditText>(R.id.edPwd).addTextChangedListener(
            edPwdChange
        )
        findViewById<EditText>(R.id.edAgainPwd).addTextChangedListener(
            edAgainPwdChange
        )


        findViewById<ImageView>(R.id.imgBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })

        findViewById<Button>(R.id.btnConfirm).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                strPwd = findViewById<EditText>(R.id.edPwd).text.toString()
                strAgainPwd = findViewById<EditText>(R.id.edAgainPwd).text.toString()

                // A 7-character password such as abcd123 fails here and abcd1234 passes; this
                // check enforces only the lower bound.
                if (strPwd.length == 0 || strPwd.length < 8){
                    findViewById<TextView>(R.id.tvPwdError).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvPwdError).text = getString(R.string.shuru_8_32_mima)
                    return
                }

                if (strPwd != strAgainPwd){
                    findViewById<TextView>(R.id.tvAgainPwdError).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvAgainPwdError).text = getString(R.string.mima_buyizhi)
                    return
                }

                HttpHelperByUser.getInstance().findUserPwd(DemoApplication.getInstance().language,this@ForgotPwdActivity,strNowPhone,strPwd,strSmsCode,strAgainPwd,object : HttpHelperByUser.HttpHelperCallBack{
                    override fun onSuccess(iCode: Int, strResultInfo: Any?) {
                        showToast(strResultInfo.toString())
                        finish()
                    }

                    override fun onError(iCode: Int, strErrorInfo: String?) {
                        showToast("${iCode}:${strErrorInfo}")
                    }

                })

            }

        })

    }


    /**
     * This is built as a property initializer, so it exists before onCreate registers it. Its
     * findViewById runs only later, when the text changes, by which point the layout is set.
     */
    private val edPwdChange = object : TextWatcher{
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {

        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {

        }

        override fun afterTextChanged(s: Editable?) {

            findViewById<TextView>(R.id.tvPwdError).visibility = View.INVISIBLE
        }

    }

    private val edAgainPwdChange = object : TextWatcher{
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {

        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {

        }

        override fun afterTextChanged(s: Editable?) {
            findViewById<TextView>(R.id.tvAgainPwdError).visibility = View.INVISIBLE

        }

    }
}
