/*
 * Shows the result of adding a device, reading the bind outcome, device kind and ids from the
 * launching intent. On success the name field is prefilled and the button saves a new name. On
 * failure it shows the fail code and message, and the button only closes the screen. A non-empty
 * name first passes through a password dialog. It is then sent through HLKSmartIoTRequest when the
 * siyouyun flag is set, or through the IoT API client, whose callback classes return to this
 * activity via its handler. Successful paths broadcast BIND_DEV_SUCCESS within this app's package
 * before finishing, and closing the screen refreshes the home device list.
 */
package alterio.network

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import bluetooth.view.SetingpasswordDailog

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder
import com.aliyun.iot.demo.R
import com.aliyun.iot.ilop.demo.DemoApplication

import alterio.BaseActivity
import alterio.HomeFragment
import alterio.http.HLKSmartIoTRequest

class ConfigResultActivity : BaseActivity() {

    /**
     * Set from the "deviceType" extra in initView; only "wifi" takes the default name from the
     * selected BLE device.
     */
    private var strDeviceType=""
    private var strName=""
    /**
     * Filled only on success; it is the iotId of the nickname request and the device argument of
     * changedevicename.
     */
    private var strIotId=""
    private var isBindSuccess=false
    /**
     * Internal so UpdateDevNameFailure and UpdateDevNameResponse can read it; those runnables act
     * only when it is true, and it becomes true once a non-empty name is submitted.
     */
    internal  var isChangeName=false
    /**
     * Picks the rename route in showsettingpassword: true gives tag 0, false gives tag 1.
     */
    private var issiyouyundevice=false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_config_result)
        // Both flags are read before initView, which relies on them for layout and button
        // behaviour; missing extras default to false, giving the failure state.
        isBindSuccess=intent.getBooleanExtra("isBindSuccess",false)
        issiyouyundevice=intent.getBooleanExtra("issiyouyundevice",false)
        initView()
    }

    private fun initView(){
        findViewById<ImageView>(R.id.tvDelete).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Closing after a success still tells listeners in this app that binding finished,
                // even without a rename.
                if (isBindSuccess) sendBroadcast(Intent("BIND_DEV_SUCCESS").setPackage(mContext.packageName))
                finish()
            }
        })

        strDeviceType=intent.getStringExtra("deviceType").toString()
        when(strDeviceType){
            "wifi"->{
                if (isBindSuccess){
                    // For wifi devices the name comes from the device currently chosen in
                    // ScanBLEDevActivity, so that singleton must still hold a selection.
                    strName=ScanBLEDevActivity.getInstance().getNowSelectBLEDev().strName
                }
            }
            else->{
                if (isBindSuccess) strName=intent.getStringExtra("strDevID").toString()
            }
        }

        // On failure strName stays empty, so the field is blank.
        findViewById<EditText>(R.id.edName).setText(strName)
        if (isBindSuccess){//绑定成功
            findViewById<TextView>(R.id.tvBindResult).setText(getString(R.string.tianjia_chenggong))
            findViewById<ImageView>(R.id.imgBindResult).setImageResource(R.drawable.img_bind_result_ok)
            findViewById<LinearLayout>(R.id.llAddFail).visibility=View.GONE
            findViewById<LinearLayout>(R.id.llAddSuccess).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tvDevID).setText(intent.getStringExtra("strDevID"))
            strIotId= intent.getStringExtra("strIotId").toString()
            findViewById<Button>(R.id.btnNext).setText(getString(R.string.baocun))
        }else{
            val strFailCode=intent.getStringExtra("strFailCode")
            val strFailMsg=intent.getStringExtra("strFailMsg")
            findViewById<TextView>(R.id.tvBindResult).setText(getString(R.string.tianjia_shibai))
            findViewById<ImageView>(R.id.imgBindResult).setImageResource(R.drawable.img_bind_result_fail)
            findViewById<LinearLayout>(R.id.llAddFail).visibility=View.VISIBLE
            findViewById<LinearLayout>(R.id.llAddSuccess).visibility=View.GONE
            findViewById<TextView>(R.id.tvFailCode).setText(strFailCode.toString())
            findViewById<TextView>(R.id.tvFailMsg).setText(strFailMsg.toString())
            findViewById<Button>(R.id.btnNext).setText(getString(R.string.chonshi))
            // On failure btnNext is restyled red as a retry button, yet its click only finishes.
            findViewById<Button>(R.id.btnNext).setBackgroundResource(R.drawable.redshape)
        }

        findViewById<Button>(R.id.btnNext).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                if (isBindSuccess){
                    val edName=findViewById<EditText>(R.id.edName)
                    var strNewName=edName.text.toString()
                    // An empty name skips renaming and is treated as done, the same as the close
                    // button after success.
                    if (strNewName==""){
                        sendBroadcast(Intent("BIND_DEV_SUCCESS").setPackage(mContext.packageName))
                        finish()
                    }else{
                        isChangeName=true
                        if(issiyouyundevice){
                            // Tag 0 leads to changedevicename and tag 1 to updateDevName; nothing
                            // is sent until the dialog is confirmed.
                            showsettingpassword(0,strNewName)
                        }else{
                            showsettingpassword(1,strNewName)
                        }

                    }
                }else{
                    finish()
                }
            }
        })

    }

    private fun showsettingpassword(tag: Int, devicename: String) {
        val dailog = SetingpasswordDailog(mContext, R.style.dialog_style)
        dailog.setOldPwd("373312")
        dailog.setOnClickListener(object : SetingpasswordDailog.onClickListener {
            override fun onClick(pwd: String?) {
                if (tag==0){
                    // The product key comes from shared preferences under "onclickproductpk", so
                    // it must be stored before this screen opens.
                    val strPK = DemoApplication.getInstance().getValueBySharedPreferences("onclickproductpk")
                    changedevicename(strPK,strIotId,devicename)
                }else{
                    updateDevName(devicename)
                }
            }

            // Cancelling leaves the screen open with the name unchanged and isChangeName already
            // true.
            override fun onCancel() {

            }
        })
        dailog.show()
    }
    private fun updateDevName(strNewName:String){

        // True on the only call path, since btnNext sets it before the dialog; the loading dialog
        // is closed by UpdateDevNameFailure or UpdateDevNameResponse.
        if (isChangeName){
            var strLoading=getString(R.string.qing_shaohou)
            loadingDialog.showAndMsg(strLoading)
        }
        var arg=HashMap<String,Any?>()
        // groupId is sent explicitly as null, which the Any? map allows.
        arg.put("groupId",null)
        arg.put("iotId",strIotId)
        arg.put("nickName",strNewName)//新名称
        val ioTRequest = IoTRequestBuilder()
            .setPath("/uc/setDeviceNickName")
            .setScheme(Scheme.HTTPS)
            .setApiVersion("1.0.2")
            .setAuthType("iotAuth")
            .setParams(arg)
            .build()

        // The callback holds this activity and posts results to its mHandler, so UI updates run
        // through that handler.
        IoTAPIClientFactory().getClient().send(ioTRequest,UpdateDevNameCallback(this))
    }

    private fun changedevicename(strPK:String,strDN:String,strNewName:String){
        // On success it broadcasts and finishes like the other paths; on error it toasts
        // "code:message" and keeps the screen open so the user can try again.
        HLKSmartIoTRequest.getInstance().changedevicename("zh",strPK,strDN,strNewName,object : HLKSmartIoTRequest.HttpHelperCallBack{
            override fun onSuccess(iCode: Int, strResultInfo: Any?) {
                sendBroadcast(Intent("BIND_DEV_SUCCESS").setPackage(mContext.packageName))
                finish()

            }

            override fun onError(iCode: Int, strErrorInfo: String?) {
                showToast(((iCode.toString()+":"+strErrorInfo)))

            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        // Runs on every exit, so the home device list reloads whether or not anything was bound or
        // renamed.
        HomeFragment.getInstance().initDeviceList()
    }
}
