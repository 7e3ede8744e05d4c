/*
 * Second step of password recovery. It shows the phone number passed in as strPhone, mirrors the
 * typed SMS code into four boxes, and checks the code with HttpHelperByUser before opening
 * ForgotPwdActivity with the phone and code. A countdown Runnable on mHandler decrements iTimeOut
 * once a second and keeps the resend link disabled until it reaches zero. onCreate starts the
 * countdown at 30 without sending a request, and each successful resend restarts it.
 */
package alterio.accountInfo

import android.content.Intent
import android.graphics.Paint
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

class ForgotCodeActivity :BaseActivity(){


    /**
     * Phone number taken from the intent; it is reused for resending, for the check and as an
     * extra for the next screen.
     */
    private var strNowPhone : String = ""

    /**
     * The four digit boxes in display order; afterTextChanged indexes this list by character
     * position.
     */
    private var pwdListView : ArrayList<TextView> = ArrayList()

    /**
     * Seconds left on the resend countdown; only runnableGetCode reads and decrements it.
     */
    var iTimeOut :Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_forgot_code)

        // getStringExtra returns null when the extra is missing, and toString then yields the text
        // "null" rather than an empty string.
        strNowPhone = intent.getStringExtra("strPhone").toString()
        findViewById<TextView>(R.id.tvPhone).setText(strNowPhone)

        findViewById<ImageView>(R.id.imgBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<TextView>(R.id.tvGetCode).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                getCode()
            }
        })

        findViewById<Button>(R.id.btnConfirm).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var strCode : String = findViewById<EditText>(R.id.edCode).text.toString()
                var bCodeEmpty : Boolean = strCode!!.length == 0
                // Only a code of exactly four characters is checked; for example, 3 or 5
                // characters show the enter-code toast instead.
                if(! bCodeEmpty && strCode!!.length == 4){
                    HttpHelperByUser.getInstance().checkSmsCode(
                        DemoApplication.getInstance().language,
                        this@ForgotCodeActivity,
                        strNowPhone,
                        strCode,
                        object : HttpHelperByUser.HttpHelperCallBack{
                            override fun onSuccess(iCode: Int, strResultInfo: Any?) {
                                // The phone and the verified code are passed as extras, and finish
                                // closes this screen so Back does not return to it.
                                startActivity(
                                    Intent(mContext, ForgotPwdActivity().javaClass)
                                        .putExtra("strPhone",strNowPhone)
                                        .putExtra("strSmsCode",strCode)
                                )
                                finish()
                            }

                            override fun onError(iCode: Int, strErrorInfo: String) {
                                // Errors are shown as the numeric code and the message joined by a
                                // colon.
                                showToast(iCode.toString() + ":" + strErrorInfo)
                            }
                        }
                    )
                } else {
                    showToast(getString(R.string.shuru_yanzheng_ma))
                }
            }
        })

        // 激活验证码发送
        findViewById<TextView>(R.id.tvGetCode).setText(getString(R.string.chongxing_fasong) + "(300s)")
        pwdListView.add(findViewById<TextView>(R.id.tvPwd1))
        pwdListView.add(findViewById<TextView>(R.id.tvPwd2))
        pwdListView.add(findViewById<TextView>(R.id.tvPwd3))
        pwdListView.add(findViewById<TextView>(R.id.tvPwd4))
        findViewById<EditText>(R.id.edCode).addTextChangedListener(watcher)
        // runnableGetCode is posted right after this, so its first run replaces the 300s label set
        // above with the 30s countdown.
        iTimeOut = 30
        mHandler.post(runnableGetCode)
    }

    private val watcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(arg0: Editable) {
            var strTemp : String = findViewById<EditText>(R.id.edCode).text.toString()

            // Every box is cleared first so deleting characters leaves no old digits behind; box i
            // then gets character i.
            for(tv in pwdListView){
                tv.setText("")
            }

            var iTemp = 0
            // Relies on edCode holding at most four characters, one for each box in pwdListView.
            while(iTemp<strTemp.length){
                pwdListView.get(iTemp).setText(strTemp.substring(iTemp,iTemp+1))
                iTemp++
            }
        }
    }

    val runnableGetCode: Runnable = object : Runnable{
        override fun run() {
            // Each tick shows the remaining seconds and then decrements. Starting from 30, the
            // label runs from 30s down to 1s, and the else branch re-enables the link on the tick
            // about 30 seconds later.
            if(iTimeOut>0){
                findViewById<TextView>(R.id.tvGetCode).setClickable(false)

                findViewById<TextView>(R.id.tvGetCode).setText(getString(R.string.chongxing_fasong) + "(" + iTimeOut + "s)")
                // setFlags replaces all paint flags, so this drops the underline that the idle
                // state sets below.
                findViewById<TextView>(R.id.tvGetCode).getPaint().setFlags(Paint.ANTI_ALIAS_FLAG)
                findViewById<TextView>(R.id.tvGetCode).setTextColor(resources.getColor(R.color.color_black_hui))

                iTimeOut -= 1
                // Reposts itself every second until iTimeOut reaches 0.
                mHandler.postDelayed(this,1000)

            } else {
                findViewById<TextView>(R.id.tvGetCode).setText(getString(R.string.huoqu_yanzheng_ma))
                // This likewise replaces the flags with underline only, which also clears the
                // anti-alias flag set during the countdown.
                findViewById<TextView>(R.id.tvGetCode).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG)
                findViewById<TextView>(R.id.tvGetCode).setTextColor(resources.getColor(R.color.white))

                findViewById<TextView>(R.id.tvGetCode).setClickable(true)
            }
        }
    }

    private fun getCode(){
        HttpHelperByUser.getInstance().getSmsCode(
            DemoApplication.getInstance().language,
            this@ForgotCodeActivity,
            strNowPhone,
            false,
            object : HttpHelperByUser.HttpHelperCallBack {
                override fun onSuccess(iCode: Int, strResultInfo: Any?) {
                    // The success payload is shown as its toString form.
                    showToast(strResultInfo.toString())

                    // Resetting to 30 and posting restarts the countdown. The link is clickable
                    // only after the previous countdown has ended, so only one chain of posts runs
                    // at a time.
                    iTimeOut = 30
                    mHandler.post(runnableGetCode)
                }

                override fun onError(iCode: Int, strErrorInfo: String) {
                    showToast(iCode.toString() + ":" + strErrorInfo)
                }
            }
        )
    }
}
