/*
 * Shows the signed-in user's profile screen, with display name, avatar, push setting and app
 * version, and sends taps on its rows to dialogs, a manual screen, logout or account deletion.
 * onCreateView inflates the layout once and keeps it. onViewCreated wires the listeners and
 * registers a receiver only on its first run, then calls initData, which refills the fields from
 * LoginBusiness and HttpVolume.nowUserInfo every time the view is created. An "UpdateUserInfo"
 * broadcast fetches fresh user data from the server and then runs initData again; the receiver is
 * unregistered in onDestroy. Logout and deletion both end by writing false to the auto-login
 * preference and starting MyLoginActivity in a new task.
 */
package alterio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.aliyun.alink.linksdk.tools.ThreadTools
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder
import com.aliyun.iot.aep.sdk.login.ILogoutCallback
import com.aliyun.iot.aep.sdk.login.LoginBusiness
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication

import java.io.File
import java.util.HashMap

import alterio.accountInfo.MyLoginActivity
import alterio.http.HttpHelperByUser
import alterio.http.HttpVolume
import alterio.http.NewAppInfoCache
import alterio.myView.AreaAddWindow
import alterio.myView.AreaAddWindowHint
import alterio.util.BaseVolume

/**
 * The fragment is its own click listener: onClick dispatches on the id of each row that
 * onViewCreated registers.
 */
class MySelfFragment : Fragment(), View.OnClickListener {


    /**
     * Kept for the fragment's whole lifetime, so a later onCreateView returns the same view tree,
     * with its listeners and field values, instead of inflating a new one.
     */
    lateinit var viewParent: View
    private var newIconFile: File? = null
    /**
     * Set to false after the one-time setup, so later onViewCreated calls on the reused view only
     * run initData and do not register listeners or the receiver again.
     */
    private var isFirstShow = true
    /**
     * Assigned only in getNewAPPInfo's success callback; reading it before then throws
     * UninitializedPropertyAccessException because it is lateinit.
     */
    private lateinit var newAppInfoCache: NewAppInfoCache

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates only while viewParent is still unset, which happens on the first call.
        if (!this::viewParent.isInitialized) viewParent =
            inflater.inflate(R.layout.fragment_myself, null)
        return viewParent
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isFirstShow) {
            requireView().findViewById<RelativeLayout>(R.id.rlGongSi).setOnClickListener(this)
            requireView().findViewById<RelativeLayout>(R.id.rlGeXingHua).setOnClickListener(this)
            requireView().findViewById<RelativeLayout>(R.id.rlShuoMing).setOnClickListener(this)
            requireView().findViewById<RelativeLayout>(R.id.rlVerUpgradle).setOnClickListener(this)
            requireView().findViewById<RelativeLayout>(R.id.rlXiuGai).setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.tvTuiChu).setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.tvZhuXiao).setOnClickListener(this)
            requireView().findViewById<LinearLayout>(R.id.llManual).setOnClickListener(this)
            // The switch's tag works as a flag shared by two listeners: the touch listener sets it
            // to true and the checked-change listener reads it and clears it.
            requireView().findViewById<Switch>(R.id.swiPush)
                .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        // Only toggles marked by the touch listener (user actions) are sent to the server
                        if (requireView().findViewById<Switch>(R.id.swiPush).tag.toString()
                                .toBoolean()
                        ) {
                            // Clearing the flag keeps later programmatic isChecked writes, such as
                            // the one in initData, from reaching the server. Before any touch the
                            // tag is null, and in Kotlin null.toString() is "null", which
                            // toBoolean() turns into false, so the first initData call sends
                            // nothing.
                            requireView().findViewById<Switch>(R.id.swiPush).tag = false
                            // The server call sends the new checked state; both outcomes only show
                            // a toast.
                            HttpHelperByUser.getInstance()
                                .changePushEnable(
                                    activity as BaseActivity,
                                    isChecked,
                                    object : HttpHelperByUser.HttpHelperCallBack {
                                        override fun onSuccess(iCode: Int, strResultInfo: Any?) {
                                            Toast.makeText(
                                                context,
                                                "操作成功！",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }

                                        override fun onError(iCode: Int, strErrorInfo: String?) {
                                            Toast.makeText(
                                                context,
                                                "$iCode : $strErrorInfo",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    })
                        }
                    }
                })
            requireView().findViewById<Switch>(R.id.swiPush)
                .setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        (v as Switch).tag = true
                        // Returning false leaves the touch unconsumed, so the Switch still handles
                        // it and toggles itself, which fires onCheckedChanged while the flag is
                        // set.
                        return false
                    }

                })
            requireView().findViewById<TextView>(R.id.tvVersion).text =
                "V " + BaseVolume.getVersion(requireContext())
            isFirstShow = false

            // With RECEIVER_NOT_EXPORTED, only broadcasts sent from this app with the
            // "UpdateUserInfo" action reach mBroadcastReceiver.
            val mFilter = IntentFilter()
            mFilter.addAction("UpdateUserInfo")
            context?.registerReceiver(mBroadcastReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED)
        }
        // Runs on every view creation, not only the first, so returning to this fragment shows the
        // current cached values.
        initData()
    }

    /**
     * Picks the display name in priority order: the nick unless it is empty or the literal text
     * "null" in any case, then phone, email, openId, and finally a placeholder. For example, a
     * nick of "Null", an empty phone and a non-empty email display the email. If getUserInfo
     * returns null, the label gets the initial value of displayName.
     */
    private fun initData() {
        val userInfo = LoginBusiness.getUserInfo()
        var displayName = ""
        if (userInfo != null) {
            displayName = if (!TextUtils.isEmpty(userInfo.userNick) && !"null".equals(
                    userInfo.userNick,
                    ignoreCase = true
                )
            ) {
                userInfo.userNick
            } else if (!TextUtils.isEmpty(userInfo.userPhone)) {
                userInfo.userPhone
            } else if (!TextUtils.isEmpty(userInfo.userEmail)) {
                userInfo.userEmail
            } else if (!TextUtils.isEmpty(userInfo.openId)) {
                userInfo.openId
            } else {
                "未获取到用户名"
            }
        }
        requireView().findViewById<TextView>(R.id.tvUserNick).text = displayName

        // The avatar and push state come from HttpVolume.nowUserInfo, not from LoginBusiness.
        // Setting isChecked here fires onCheckedChanged, but the tag is not true at that point, so
        // no request is sent.
        requireView().findViewById<ImageView>(R.id.imgIcon)
            .setImageBitmap(HttpVolume.nowUserInfo.imageBitmap)
        requireView().findViewById<Switch>(R.id.swiPush).isChecked =
            HttpVolume.nowUserInfo.allowPush

    }


    /**
     * Asks the server for the latest app version and compares it with the installed one through
     * BaseVolume.contrastVersion. A true result shows the imgAllowUpgradle badge and false hides
     * it; the rlVerUpgradle branch of onClick reads that badge's visibility. The result is cast to
     * NewAppInfoCache, and any other type throws ClassCastException.
     */
    private fun getNewAPPInfo() {
        HttpHelperByUser.getInstance()
            .getAPPVersionByService(activity as BaseActivity, object :
                HttpHelperByUser.HttpHelperCallBack {
                override fun onSuccess(iCode: Int, strResultInfo: Any?) {
                    if (strResultInfo != null && requireView().findViewById<ImageView>(R.id.imgAllowUpgradle) != null) {
                        newAppInfoCache = strResultInfo as NewAppInfoCache
                        if (BaseVolume.contrastVersion(
                                BaseVolume.getVersion(requireContext()),
                                newAppInfoCache.versionInfo
                            )
                        ) {
                            requireView().findViewById<ImageView>(R.id.imgAllowUpgradle).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<ImageView>(R.id.imgAllowUpgradle).visibility =
                                View.GONE
                        }
                    }
                }

                override fun onError(iCode: Int, strErrorInfo: String?) {
                    Toast.makeText(context, "$iCode : $strErrorInfo", Toast.LENGTH_SHORT).show()
                }

            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rlUserInfo -> {
            }
            // Opens an input dialog prefilled with the cached remark. On confirm,
            // BaseVolume.compressImage turns the current avatar bitmap and mobile value into a
            // file, and edUserInfo sends that file with the current display name and the entered
            // text.
            R.id.rlGongSi -> {
                AreaAddWindow(
                    context, R.style.ASlideDialog,
                    "请输入账号相关信息",
                    object : AreaAddWindow.PeriodListener {
                        override fun refreshListener(ltValues: String?) {
                            val mFile = BaseVolume.compressImage(
                                HttpVolume.nowUserInfo.imageBitmap,
                                HttpVolume.nowUserInfo.mobile
                            )
                            HttpHelperByUser.getInstance()
                                .edUserInfo(
                                    activity as BaseActivity, mFile,
                                    HttpVolume.nowUserInfo.displayName,
                                    ltValues,
                                    object : HttpHelperByUser.HttpHelperCallBack {
                                        override fun onSuccess(iCode: Int, strResultInfo: Any?) {
                                            Toast.makeText(
                                                context,
                                                strResultInfo.toString(),
                                                Toast.LENGTH_SHORT
                                            ).show()
                                            // The cached remark changes only after the server
                                            // reports success, so a failed save leaves the
                                            // dialog's prefill at the old value next time.
                                            HttpVolume.nowUserInfo.remark = ltValues
                                        }

                                        override fun onError(iCode: Int, strErrorInfo: String?) {
                                            Toast.makeText(
                                                context,
                                                "$iCode : $strErrorInfo",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }

                                    })
                        }
                    },
                    HttpVolume.nowUserInfo.remark, false
                ).show()

            }
            R.id.rlGeXingHua -> {
            }
            R.id.rlShuoMing -> {

            }
            R.id.rlXiuGai -> {
            }
            // Depends on the badge visibility that getNewAPPInfo sets; the badge keeps its layout
            // default until that call has succeeded.
            R.id.rlVerUpgradle -> {
                if (requireView().findViewById<ImageView>(R.id.imgAllowUpgradle).visibility == View.VISIBLE) {
                }
            }
            // Logout needs confirmation: only the dialog's confirm callback calls logoutHttp, and
            // cancel does nothing.
            R.id.tvTuiChu -> {
                AreaAddWindowHint(
                    context, R.style.ASlideDialog, getString(R.string.xitong_tishi),
                    object : AreaAddWindowHint.PeriodListener {
                        override fun refreshListener(ltValues: String) {
                            logoutHttp()
                        }

                        override fun cancelListener() {
                        }
                    }, getString(R.string.shifou_queding_tuichu_denglu)
                ).show()
            }
            // Account deletion is behind the same kind of confirmation dialog, and only confirm
            // calls deleteHttp.
            R.id.tvZhuXiao -> {
                AreaAddWindowHint(
                    context, R.style.ASlideDialog, getString(R.string.xitong_tishi),
                    object : AreaAddWindowHint.PeriodListener {
                        override fun refreshListener(ltValues: String) {
                            deleteHttp()
                        }

                        override fun cancelListener() {
                        }
                    }, getString(R.string.zhuxiao_zhanghao_shifou_zhuxiao)
                ).show()
            }
            R.id.llManual -> {
                // The Intent's target class is taken from a new ShowPDFActivity instance.
                startActivity(Intent(context, ShowPDFActivity().javaClass))
            }

        }
    }


    /**
     * Logs out in two steps: first on the app server through HttpHelperByUser, passing the app
     * language, and only if that succeeds, in the SDK session through LoginBusiness.logout. If the
     * server step fails, the SDK session is left as it is and only a toast shows the error code
     * and text.
     */
    private fun logoutHttp() {
        HttpHelperByUser.getInstance()
            .logoutUser(
                DemoApplication.getInstance().getLanguage(),
                activity as BaseActivity,
                object : HttpHelperByUser.HttpHelperCallBack {
                    override fun onSuccess(iCode: Int, strResultInfo: Any?) {
                        LoginBusiness.logout(object : ILogoutCallback {
                            override fun onLogoutSuccess() {
                                // The SDK callbacks are posted to the UI thread before they touch
                                // preferences, views or activities.
                                ThreadTools.runOnUiThread {
                                    // Writes false to the SHARED_AUTO_LOGIN preference before the
                                    // login screen is opened.
                                    DemoApplication.getInstance()
                                        .saveBooleanBySharedPreferences(
                                            "SHARED_AUTO_LOGIN",
                                            false
                                        )
                                    val intent = Intent(context, MyLoginActivity::class.java)
                                    // CLEAR_TASK together with NEW_TASK makes the login screen the
                                    // only activity in a fresh task, so Back cannot return to this
                                    // screen. The host activity is also finished, and activity!!
                                    // throws if the fragment is already detached.
                                    intent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                    activity!!.finish()

                                }
                            }

                            override fun onLogoutFailed(i: Int, s: String) {
                                // The SDK's failure text is appended to the localized failure
                                // prefix.
                                ThreadTools.runOnUiThread {
                                    Toast.makeText(
                                        context,
                                        getString(R.string.account_logout_failed).toString() + s,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        })
                    }

                    override fun onError(iCode: Int, strErrorInfo: String?) {
                        Toast.makeText(
                            context, "$iCode : $strErrorInfo",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
    }

    /**
     * Deletes the account in two stages: first through the IoT platform's "/account/unregister"
     * API, version 1.0.6 with iotAuth and no parameters, and only if that returns code 200, on the
     * app server through DeleteUser. A full success ends the same way as logout.
     */
    private fun deleteHttp() {
        val parameters: MutableMap<String, String> = HashMap()
        val ioTRequest = IoTRequestBuilder()
            .setPath("/account/unregister")
            .setApiVersion("1.0.6")
            .setScheme(Scheme.HTTPS)
            .setAuthType("iotAuth")
            .setParams(null).build()
        // The request is sent asynchronously, and every result is posted back to the UI thread
        // before a toast or navigation.
        val ioTAPIClient = IoTAPIClientFactory().client
        ioTAPIClient.send(ioTRequest, object : IoTCallback {
            override fun onFailure(ioTRequest: IoTRequest, e: Exception) {
                // onFailure covers transport-level errors; the exception message is shown as it
                // is.
                ThreadTools.runOnUiThread { Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show() }
            }

            override fun onResponse(ioTRequest: IoTRequest, ioTResponse: IoTResponse) {
                ThreadTools.runOnUiThread {
                    // Any code other than 200 shows the platform's localized message and stops, so
                    // the app-server deletion never runs; return@runOnUiThread leaves only the
                    // posted lambda.
                    if (ioTResponse.code != 200) {
                        Toast.makeText(context, ioTResponse.localizedMsg, Toast.LENGTH_SHORT).show()
                        return@runOnUiThread
                    }
                    HttpHelperByUser.getInstance()
                        .DeleteUser(
                            DemoApplication.getInstance().getLanguage(),
                            activity as BaseActivity,
                            object : HttpHelperByUser.HttpHelperCallBack {
                                // Runs only after both the platform and the app server have
                                // accepted the deletion.
                                override fun onSuccess(iCode: Int, strResultInfo: Any?) {
                                    DemoApplication.getInstance().saveBooleanBySharedPreferences(
                                        "SHARED_AUTO_LOGIN",
                                        false
                                    )
                                    val intent = Intent(context, MyLoginActivity::class.java)
                                    intent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                    activity!!.finish()
                                }

                                override fun onError(iCode: Int, strErrorInfo: String?) {
                                    Toast.makeText(
                                        context,
                                        "$iCode : $strErrorInfo",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            })
                }
            }
        })
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }


    /**
     * Matches the single registration made in the first onViewCreated. The receiver lives as long
     * as this fragment instance, not only as long as its view.
     */
    override fun onDestroy() {
        super.onDestroy()
        context?.unregisterReceiver(mBroadcastReceiver)
    }

    /**
     * Fetches the user's data from the server through HttpHelperByUser.getUserInfo. On success
     * initData runs again on the UI thread, but only while the fragment still has a view, because
     * initData calls requireView, which throws when there is none.
     */
    private fun updateUserInfo() {
        HttpHelperByUser.getInstance().getUserInfo(activity as BaseActivity,
            object : HttpHelperByUser.HttpHelperCallBack {
                override fun onSuccess(iCode: Int, strResultInfo: Any) {
                    activity?.runOnUiThread { if (view != null) initData() }
                }

                override fun onError(iCode: Int, strErrorInfo: String) {
                    Toast.makeText(context, "$iCode : $strErrorInfo", Toast.LENGTH_SHORT).show()
                }

            })
    }

    /**
     * Receives the broadcast registered in onViewCreated and, for "UpdateUserInfo", starts
     * updateUserInfo.
     */
    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Actions are matched by exact string equality.
            if (intent.action == "UpdateUserInfo") updateUserInfo() else if (intent.action == "Receive_JPush_New_Message") {
                intent.getIntExtra("Push_Message_Type", 1)
            }
        }
    }
}
