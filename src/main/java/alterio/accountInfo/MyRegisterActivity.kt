/*
 * Registers a new account from a phone, password and SMS code, then logs the new user in straight
 * away. A text watcher on each field hides that field's error label as soon as the user edits it.
 * The get-code tap checks the phone, requests a code and starts a resend countdown that
 * runnableGetCode drives through mHandler. The confirm tap copies the fields into strPhone, strPwd
 * and strCode, checks them, and calls registerNewUser. On success, autoLogin reuses strPhone and
 * strPwd and always finishes the activity with result code 888 or 999.
 */
package alterio.accountInfo

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.aliyun.iot.aep.sdk.login.ILoginCallback
import com.aliyun.iot.aep.sdk.login.LoginBusiness
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication

import alterio.BaseActivity
import alterio.http.HttpHelperByUser

class MyRegisterActivity: BaseActivity() {
    private val TAG = "MyRegisterActivity"

    /**
     * Seconds left before the code can be requested again; set to 60 by getCode and counted down
     * by runnableGetCode.
     */
    var iTimeOut:Int = 0
    /**
     * Written by both click handlers and read later by autoLogin and its result intents, so it
     * must hold the value that was registered.
     */
    var strPhone:String = ""
    var strPwd:String = ""
    var strCode:String = ""

    /**
     * Each of the three watchers only hides its own error label; the label is shown again only by
     * the validation and error paths below.
     */
    private val edPhoneChange = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            findViewById<TextView>(R.id.tvPhoneError).visibility = View.INVISIBLE
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    private val edPwdChange = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            findViewById<TextView>(R.id.tvPwdError).visibility = View.INVISIBLE
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    private val edCodeChange = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            findViewById<TextView>(R.id.tvCodeError).visibility = View.INVISIBLE
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    // Counts the resend timer down once per second, then re-enables the button
    val runnableGetCode = object:Runnable{
        // Starting from iTimeOut = 60, the label reads 60s, then 59s, down to 1s, one second
        // apart. The next run finds 0 and restores the button, so there are 61 runs about 60
        // seconds after the first post.
        override fun run() {
            if(iTimeOut > 0){
                findViewById<TextView>(R.id.tvGetCode).isClickable = false
                findViewById<TextView>(R.id.tvGetCode).text = getString(R.string.chongxing_huoqu)+"(" + iTimeOut + "s)"
                findViewById<TextView>(R.id.tvGetCode).setTextColor(resources.getColor(R.color.color_black_hui))
                // The decrement comes after the label update, so the number shown is the value
                // before this tick.
                iTimeOut--
                mHandler.postDelayed(this,1000)
            }else{
                // This branch also runs if the runnable is posted while iTimeOut is already 0,
                // resetting the button at once.
                findViewById<TextView>(R.id.tvGetCode).text = getString(R.string.huoqu_yanzheng_ma)
                findViewById<TextView>(R.id.tvGetCode).isClickable = true
                findViewById<TextView>(R.id.tvGetCode).setTextColor(resources.getColor(R.color.color_normal_blue))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_register)

        findViewById<EditText>(R.id.edPhone).addTextChangedListener(edPhoneChange)
        findViewById<EditText>(R.id.edPwd).addTextChangedListener(edPwdChange)
        findViewById<EditText>(R.id.edCode).addTextChangedListener(edCodeChange)

        findViewById<ImageView>(R.id.imgBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<TextView>(R.id.tvGetCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                strPhone = findViewById<EditText>(R.id.edPhone).text.toString()
                // Only emptiness is checked here; any other problem with the number comes back
                // through getCode's onError.
                if(strPhone.isEmpty()){
                    findViewById<TextView>(R.id.tvPhoneError).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvPhoneError).text = getString(R.string.youjian_hao_bukong)
                    return
                }
                getCode(strPhone)
            }
        })

        // The fields are checked in a fixed order (phone, password, code), and only the first
        // failing field shows an error. For example, with an empty phone and a short password,
        // only the phone error appears.
        findViewById<Button>(R.id.btnConfirm).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                strPhone = findViewById<EditText>(R.id.edPhone).text.toString()
                strPwd = findViewById<EditText>(R.id.edPwd).text.toString()
                strCode = findViewById<EditText>(R.id.edCode).text.toString()
                if(strPhone.isEmpty()){
                    findViewById<TextView>(R.id.tvPhoneError).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvPhoneError).text = getString(R.string.youjian_hao_bukong)
                    return
                }
                // The check rejects passwords under 8 characters; no upper bound is checked here.
                if(strPwd.isEmpty() ||strPwd.length < 8) {
                    findViewById<TextView>(R.id.tvPwdError).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvPwdError).text = getString(R.string.shuru_8_32_mima)
                    return
                }
                if(strCode.isEmpty()){
                    findViewById<TextView>(R.id.tvCodeError).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvCodeError).text = getString(R.string.shuru_yanzheng_ma)
                    return
                }
                HttpHelperByUser.getInstance().registerNewUser(DemoApplication.getInstance().language,this@MyRegisterActivity,strPhone,strPwd,strCode,
                    object : HttpHelperByUser.HttpHelperCallBack{
                        override fun onSuccess(iCode: Int, strResultInfo: Any?) {
                            showToast(getString(R.string.zhuce_chenggong_qing_denglu))
                            autoLogin()
                        }

                        // Registration errors are shown under the code field whichever input
                        // caused them.
                        override fun onError(iCode: Int, strErrorInfo: String?) {
                            showToast(iCode.toString()+":"+strErrorInfo)
                            findViewById<TextView>(R.id.tvCodeError).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvCodeError).text = strErrorInfo
                        }

                    })
            }
        })
    }

    /**
     * The countdown starts only after the request succeeds, so a failed request leaves the button
     * clickable.
     */
    private fun getCode(strPhone:String){
        HttpHelperByUser.getInstance().getSmsCode(DemoApplication.getInstance().language,this@MyRegisterActivity,strPhone,true,
            object :HttpHelperByUser.HttpHelperCallBack{
                override fun onSuccess(iCode: Int, strResultInfo: Any?) {
                    showToast(strResultInfo.toString())
                    // Setting iTimeOut before posting means the first run shows 60s at once, with
                    // no one-second delay.
                    iTimeOut = 60
                    mHandler.post(runnableGetCode)
                }

                override fun onError(iCode: Int, strErrorInfo: String?) {
                    showToast(iCode.toString()+":"+strErrorInfo)
                    findViewById<TextView>(R.id.tvPhoneError).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvPhoneError).text = strErrorInfo
                }

            })
    }

    /**
     * Runs only after a successful registration. It logs in with the phone and password just
     * registered to get an auth code, then passes that code to authCodeLogin. Every outcome ends
     * in finish().
     */
    fun autoLogin(){
        HttpHelperByUser.getInstance().loginUser(DemoApplication.getInstance().language,true, this@MyRegisterActivity,
            strPhone, strPwd, object : HttpHelperByUser.HttpHelperCallBack{
                override fun onSuccess(iCode: Int, strResultInfo: Any?) {
                    //带着获取到的code一起后续操作
                    val authCode =  strResultInfo.toString()
                    loadingDialog.showAndMsg(resources.getString(R.string.zhengzai_yanzheng))
                    LoginBusiness.authCodeLogin(authCode,object : ILoginCallback {
                        override fun onLoginSuccess() {
                            loadingDialog.dismiss()
                            // On full success, the caller receives code 888 with both phone and
                            // password, so it can fill in or reuse the credentials.
                            setResult(888,Intent().putExtra("strPhone",strPhone).putExtra("strPwd",strPwd))
                            finish()
                        }
                        // If the login step fails, the caller receives code 999 with only the
                        // phone. The account was already created, so the caller can still offer a
                        // manual login.
                        override fun onLoginFailed(p0: Int, p1: String?) {
                            loadingDialog.dismiss()
                            Log.e("MyLoginActivity","onLoginFailed,code: $p0, str: $p1")
                            showToast("authCodeLogin,code: $p0, str: $p1")
                            setResult(999,Intent().putExtra("strPhone",strPhone))
                            finish()
                        }
                    })
                }

                // A null error text falls back to a generic network message before the activity
                // closes with 999.
                override fun onError(iCode: Int, strErrorInfo: String?) {
                    showToast(iCode.toString()+":"+(strErrorInfo ?: resources.getString(R.string.wangluo_yichang)))
                    setResult(999,Intent().putExtra("strPhone",strPhone))
                    finish()
                }

            })
    }
}
