/*
 * Collects a phone number, asks the server to text a verification code to it, and then passes the
 * number on to ForgotCodeActivity. The back arrow only closes the screen. The send button checks
 * that the field is not empty and calls HttpHelperByUser.getSmsCode with the app language. On
 * success it opens the next screen with the number in the "strPhone" extra and finishes itself, so
 * pressing back from there skips this screen.
 */
package alterio.accountInfo

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication

import alterio.BaseActivity
import alterio.http.HttpHelperByUser

@Suppress("DEPRECATION")
class ForgotPhoneActivity : BaseActivity() {
    private val TAG = "ForgotPhoneActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_forgot_phone)

        findViewById<ImageView>(R.id.imgBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })


        findViewById<Button>(R.id.btnSendCode).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                val strPhone = findViewById<EditText>(R.id.edPhone).text.toString()
                // Only an empty field is rejected here, with no format check, so any non-empty
                // text, even spaces, is sent to the server.
                if (strPhone.length == 0){
                    showToast(getString(R.string.shuru_zhengque_youxiang_hao))
                    return
                }
                HttpHelperByUser.getInstance().getSmsCode(DemoApplication.getInstance().language,this@ForgotPhoneActivity,strPhone,false,object : HttpHelperByUser.HttpHelperCallBack {
                    override fun onSuccess(iCode: Int, strResultInfo: Any?) {
                        showToast(strResultInfo.toString())
                        startActivity(Intent(mContext,ForgotCodeActivity().javaClass).putExtra("strPhone",strPhone))
                        finish()
                    }

                    override fun onError(iCode: Int, strErrorInfo: String?) {
                        // On failure the screen stays open and shows the code and message joined
                        // by a colon, for example 500:error.
                        showToast("${iCode}:${strErrorInfo}")
                    }

                })

            }


        })
    }
}
