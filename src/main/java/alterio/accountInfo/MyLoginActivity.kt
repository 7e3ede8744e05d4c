/*
 * Shows the phone-and-password login screen and, on success, turns the account server's reply into
 * a platform auth-code session, saves the login for automatic sign-in, fetches the IoT identity
 * and opens MainActivity. Control runs from the login button through HttpHelperByUser.loginUser to
 * LoginBusiness.authCodeLogin and then getaliIdenlityid, and each step starts only from the
 * previous step's success callback. Registration works as a chain of activity results: the country
 * list returns 777, which opens the register screen under request 999, and that screen's result
 * either fills in the phone or completes the login directly. strPhone and strPwd are shared by the
 * button handler, the callbacks and onActivityResult.
 */
package alterio.accountInfo

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import bluetooth.NEWBLE.BlueWindowHint

import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialListener
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManage
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageError
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData
import com.aliyun.iot.aep.sdk.login.ILoginCallback
import com.aliyun.iot.aep.sdk.login.LoginBusiness
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication
import com.aliyun.iot.ilop.demo.page.ilopmain.PermissionsActivity
import com.aliyun.iot.ilop.demo.page.ilopmain.SelectControlModeActivity

import alterio.BaseActivity
import alterio.MainActivity
import alterio.http.HttpHelperByUser

import util.GetPermissions

class MyLoginActivity : BaseActivity() {

    /**
     * These fields hold the phone and password last read from the form or returned by
     * registration. The nested login callbacks read them later, so they must be set before
     * loginUser is called.
     */
    var strPhone = "";
    var strPwd = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_login)

        if (Build.VERSION.SDK_INT < 31) {
            PERMISSIONS = arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        } else {
            PERMISSIONS = arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }


        // PERMISSIONS must be assigned above this line, because reading the lateinit property
        // before it is set throws UninitializedPropertyAccessException.
        getPermissions = GetPermissions(application, PERMISSIONS)


        // Pre-fills the phone field with the number saved by the last successful login or
        // registration.
        strPhone = DemoApplication.getInstance().getValueBySharedPreferences("SHARED_USER_PHONE")
        findViewById<EditText>(R.id.edPhone).setText(strPhone)

        findViewById<TextView>(R.id.tvRegister).setOnClickListener {
            val intent = Intent(this, SelectCountryListActivity::class.java)
            // Request code 777 is matched in onActivityResult, and registration continues only if
            // the country list also returns result code 777.
            startActivityForResult(intent, 777)
        }
        findViewById<TextView>(R.id.tvForgotPwd).setOnClickListener {
            startActivity(Intent(mContext,ForgotPhoneActivity().javaClass))
        }
        findViewById<Button>(R.id.btnLogin).setOnClickListener {
            strPhone = findViewById<EditText>(R.id.edPhone).text.toString()
            strPwd = findViewById<EditText>(R.id.edPwd).text.toString()
            // Both fields must be non-empty before any request is sent. Text made only of spaces
            // still counts as non-empty here.
            if(strPhone.isNotEmpty() && strPwd.isNotEmpty()){
                HttpHelperByUser.getInstance().loginUser(
                    DemoApplication.getInstance().getLanguage(),
                    true,
                    this,
                    strPhone,
                    strPwd,
                    object : HttpHelperByUser.HttpHelperCallBack {
                        override fun onSuccess(iCode: Int, strResultInfo: Any?) {
                            // The success payload is used as the auth code through toString(), so
                            // a null payload would become the text "null".
                            val authCode = strResultInfo.toString()
                            // The dialog stays up while authCodeLogin runs, and both its success
                            // and failure callbacks dismiss it.
                            loadingDialog.showAndMsg(getString(R.string.zhengzai_yanzheng))
                            LoginBusiness.authCodeLogin(authCode, object : ILoginCallback {
                                override fun onLoginSuccess() {
                                    loadingDialog.dismiss()
                                    // The auto-login flag and the phone are saved only after
                                    // authCodeLogin succeeds, so a rejected code leaves any
                                    // earlier saved values in place.
                                    DemoApplication.getInstance().saveBooleanBySharedPreferences("SHARED_AUTO_LOGIN",true);
                                    DemoApplication.getInstance().saveValueBySharedPreferences("SHARED_USER_PHONE",strPhone);
                                    DemoApplication.getInstance().saveValueBySharedPreferences("SHARED_USER_PWD",strPwd);
                                    // The screen does not close here. getaliIdenlityid opens
                                    // MainActivity only once an identity is available.
                                    getaliIdenlityid()
                                }

                                override fun onLoginFailed(code: Int, str: String?) {

                                    loadingDialog.dismiss()
                                    Log.e("MyLoginActivity", "onLoginFailed,code: $code, str: $str")
                                    // The raw code and message from authCodeLogin are shown to the
                                    // user, as well as written to the log.
                                    showToast("authCodeLogin,code: $code, str: $str")
                                }
                            })
                        }

                        override fun onError(iCode: Int, strErrorInfo: String?) {
                            // The server code is joined to the error text, or to a fallback string
                            // when the text is null. For example, code 500 with a null message
                            // shows "500:" followed by the fallback.
                            showToast("$iCode:${strErrorInfo ?: getString(R.string.wangluo_yichang)}")
                        }

                    }
                )
            }else{
                showToast(getString(R.string.zhanghao_mima_buneng_weikong))
            }
        }

        findViewById<ImageView>(R.id.img_left).setOnClickListener { finish() }
    }


    /**
     * Gets the IoT credential identity, saves it under aliidentityId, then opens MainActivity and
     * finishes. A cached credential with a non-empty identity is used at once. An empty identity
     * or a missing credential starts asyncRefreshIoTCredential, and the screen moves on only from
     * that call's success callback, so after a failed refresh the user stays on the login screen.
     * A null manager does nothing.
     */
    fun getaliIdenlityid(){
        val manage: IoTCredentialManage? =
            IoTCredentialManageImpl.getInstance(DemoApplication.getInstance()) as IoTCredentialManage?
        if (manage != null) {
            if (manage.ioTCredential != null) {
                val identityString: String = manage.ioTCredential.identity
                // An empty identity is treated like a missing credential and is refreshed rather
                // than saved.
                if(identityString == ""){
                    manage.asyncRefreshIoTCredential(object : IoTCredentialListener {
                        override fun onRefreshIoTCredentialSuccess(ioTCredentialData: IoTCredentialData) {
                            val identityString: String = ioTCredentialData.identity

                            DemoApplication.getInstance().saveValueBySharedPreferences("aliidentityId",identityString)

                            val intent = Intent(mContext, MainActivity::class.java)
                            startActivity(intent)
                            finish()
                        }

                        override fun onRefreshIoTCredentialFailed(ioTCredentialManageError: IoTCredentialManageError) {

                        }
                    })

                }else{
                    DemoApplication.getInstance().saveValueBySharedPreferences("aliidentityId",identityString)

                    startActivity(Intent(mContext,MainActivity::class.java))
                    finish()
                }

            }else {
                // No credential is cached yet, so one is requested asynchronously. This branch
                // dismisses the loading dialog on both outcomes.
                manage.asyncRefreshIoTCredential(object : IoTCredentialListener {
                    override fun onRefreshIoTCredentialSuccess(ioTCredentialData: IoTCredentialData) {
                        val identityString: String = ioTCredentialData.identity
                        DemoApplication.getInstance().saveValueBySharedPreferences("aliidentityId",identityString)
                        loadingDialog.dismiss()
                        val intent = Intent(mContext, MainActivity::class.java)
                        startActivity(intent)
                        finish()

                    }

                    override fun onRefreshIoTCredentialFailed(ioTCredentialManageError: IoTCredentialManageError) {
                        loadingDialog.dismiss()

                    }
                })
            }

        }

    }

    private var getPermissions: GetPermissions? = null

    /**
     * Assigned in onCreate before GetPermissions is built, and passed as varargs when
     * PermissionsActivity is started.
     */
    lateinit var PERMISSIONS: Array<String>
    private var REQUEST_CODE = 0
    private var permissionsDialog: BlueWindowHint? = null
    private fun selectBLE() {
        //定位权限提示只弹出一次
        val b = DemoApplication.getInstance().getValueBySharedPreferences("location")
        if (b != "1") {
            permissionsDialog = BlueWindowHint(
                mContext, R.style.dialog_style,
                getString(R.string.xitong_tishi),
                object : BlueWindowHint.PeriodListener {
                    override fun confirmListener() {
                        DemoApplication.getInstance().saveValueBySharedPreferences("location", "1")
                    }

                    override fun cancelListener() {
                        DemoApplication.getInstance().saveValueBySharedPreferences("location", "1")
                    }
                }, getString(R.string.zhuce_dingwei_quanxian), false
            )
            if (!permissionsDialog!!.isShowing) {
                permissionsDialog!!.show()
            }
        }
    }


    private fun startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, *PERMISSIONS)
    }


    /**
     * Drives the registration chain. Request 777 with result 777 opens MyRegisterActivity under
     * request 999. Request 999 with result 999 only fills the phone field. Request 999 with result
     * 888 saves the returned phone and password as an auto-login and opens MainActivity. Any other
     * combination is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 999){
            if(resultCode == 999){
                // data is dereferenced with !!, so the register screen must return an Intent with
                // these result codes or this line throws.
                strPhone = data!!.getStringExtra("strPhone").toString()
                findViewById<EditText>(R.id.edPhone).setText(strPhone)
            }else if(resultCode == 888){
                strPhone = data!!.getStringExtra("strPhone").toString()
                strPwd = data!!.getStringExtra("strPwd").toString()
                DemoApplication.getInstance().saveBooleanBySharedPreferences("SHARED_AUTO_LOGIN",true);
                DemoApplication.getInstance().saveValueBySharedPreferences("SHARED_USER_PHONE",strPhone);
                DemoApplication.getInstance().saveValueBySharedPreferences("SHARED_USER_PWD",strPwd);
                // The 888 path skips loginUser, authCodeLogin and getaliIdenlityid, so no
                // aliidentityId is saved on this route.
                startActivity(Intent(mContext, MainActivity::class.java))
                finish()
            }
        }else if(requestCode == 777){
            if(resultCode == 777){
                val intent = Intent(mContext, MyRegisterActivity().javaClass)
                startActivityForResult(intent, 999)
            }
        }


    }

    private fun gotoLoginActivity() {
        // If a platform session already exists, MainActivity opens at once without a transition
        // animation. Otherwise the login flow of LoginBusiness runs, and only its success callback
        // leaves this screen.
        if (LoginBusiness.isLogin()) {
            //已经登陆
            startActivity(Intent(this@MyLoginActivity, MainActivity::class.java))
            finish()
            /**
             * 关闭跳转的动画
             */
            overridePendingTransition(0, 0)
        } else {
            LoginBusiness.login(object : ILoginCallback {
                override fun onLoginSuccess() {
                    //登陆成功跳转到主界面
                    MainActivity.start(mContext)
                    finish()
                    /**
                     * 关闭跳转的动画
                     */
                    overridePendingTransition(0, 0)
                }

                override fun onLoginFailed(i: Int, s: String) {
                    //登陆失败，弹出提示
                    showToast(getString(R.string.denglu_shibai_qing_chongxin_denglu) + s)
                }
            })
        }
    }

    /**
     * The default handling runs first and finishes this screen. SelectControlModeActivity is then
     * started only when its getInstance() returns null.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if(SelectControlModeActivity.getInstance() == null){
            startActivity(Intent(mContext, SelectControlModeActivity().javaClass))
        }

    }
}
