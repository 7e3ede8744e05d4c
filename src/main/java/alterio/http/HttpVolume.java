/*
 * Holds the shared configuration and session state for the app's HTTP and MQTT calls. It keeps the
 * endpoint URL constants, the signing helpers that produce the Nonce, Signature and TimeStamp
 * request parameters, and the access/refresh token pair. isTimeOutByToken and getNewToken both
 * test Access_Token_Time. getNewToken posts the stored refresh token with a fresh signature and,
 * on a Code of 1 reply, overwrites the four static token fields that later calls read. All state
 * is static and mutable, so any caller can read or replace it.
 */
package alterio.http;

import android.util.Log;

import com.aliyun.iot.ilop.demo.DemoApplication;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import alterio.data.UserInfo;

/**
 * Every member is static, so the class acts as a global holder reached as HttpVolume.name.
 */
public class HttpVolume {
    public static final String APPKEY = "YOUR_APP_KEY";
    public static final String productKey = "YOUR_PRODUCT_KEY";
    public static final String pureproductKey = "YOUR_PURE_PRODUCT_KEY";

    public static final int TYPE_LOUDONG = 0;
    public static final int TYPE_LOUCENG = 1;
    public static final int TYPE_DANYUAN = 2;
    //服务器接口地址===================================================================================

    public static final String BASE_URL = "https://api.cloud.example/api/v2/Http2/";
    /**
     * Older v1 plain-HTTP base; GetMode_ByID, SaveMode_ByID and PushData_Server point at it, while
     * the other endpoints use the v2 base.
     */
    public static final String BASE_URL_HTTP = "http://old-api.example/api/v1/Http2/";

    /**
     * Each endpoint below is a full literal URL rather than BASE_URL plus a path, so editing
     * BASE_URL or BASE_URL_HTTP leaves them unchanged; each one has to be edited on its own.
     */
    public static final String Register_User          = "https://api.cloud.example/api/v2/Http2/register";                   //注册用户
    public static final String Get_Code_SMS           = "https://api.cloud.example/api/v2/Http2/sendsms";
    public static final String Check_Code_SMS         = "https://api.cloud.example/api/v2/Http2/getsmscode";
    public static final String Login_User             = "https://api.cloud.example/api/v2/Http2/login";
    public static final String Logout_User            = "https://api.cloud.example/api/v2/Http2/logout";
    public static final String Delete_User            = "https://api.cloud.example/api/v2/Http2/DeleteUser";
    public static final String User_Info              = "https://api.cloud.example/api/v2/Http2/usercenter";
    public static final String User_Info_Edit         = "https://api.cloud.example/api/v2/Http2/useredition";
    public static final String Change_Pwd             = "https://api.cloud.example/api/v2/Http2/changepassword";
    public static final String Find_Pwd               = "https://api.cloud.example/api/v2/Http2/retrievepassword";
    /**
     * getNewToken posts Nonce, Signature, TimeStamp and refreshToken here and reads a JSON body
     * with Code, Message and Data.
     */
    public static final String Get_New_Token          = "https://api.cloud.example/api/v2/Http2/refreshtoken";               //刷新token
    public static final String GetSchool_AllProject   = "https://api.cloud.example/api/v2/Http2/projectlist";                //获取学校下所有的项目
    public static final String GetModelList_ByProjectID = "https://api.cloud.example/api/v2/Http2/GatPIdByTemplate";        //根据项目ID获取模板列表
    public static final String GetBuildList_ByProjectID = "https://api.cloud.example/api/v2/Http2/buildingfloorslist";      //根据项目ID获取楼栋层数列表
    public static final String GetUnitInfoList_ByBuildID= "https://api.cloud.example/api/v2/Http2/elementrelationlist";     //根据楼栋层数ID获取对应的房间信息列表
    public static final String QueryUnitInfo_ByID       = "https://api.cloud.example/api/v2/Http2/elementdetails";         //根据房间ID获取房间信息
    public static final String Add_New_UnitInfo         = "https://api.cloud.example/api/v2/Http2/createelementrelation";  //创建新建房间信息
    public static final String Edit_UnitInfo            = "https://api.cloud.example/api/v2/Http2/editelementrelation";    //修改房间信息
    public static final String Remove_UnitInfo          = "https://api.cloud.example/api/v2/Http2/deletedelement";         //删除房间
    public static final String GetEwayList_ByProjectID  = "https://api.cloud.example/api/v2/Http2/gatewaylist";            //根据项目ID获取网关信息列表
    public static final String Add_New_Eway             = "https://api.cloud.example/api/v2/Http2/creategateway";          //创建新网关
    public static final String Remove_EwayInfo          = "https://api.cloud.example/api/v2/Http2/deletedgateway";         //删除网关
    public static final String GetMode_ByID             = "http://old-api.example/api/v1/Http2/SceneTemplateDetails";  //根据模板ID获取模板配置信息
    public static final String GetFamily_AllProject     = "https://api.cloud.example/api/v2/Http2/GetFamilyItems";         //获取家庭下所有的项目列表
    public static final String GetProject               = "https://api.cloud.example/api/v2/Http2/GetProject";             //获取项目详情
    public static final String SaveMode_ByID            = "http://old-api.example/api/v1/Http2/CreateSceneTemplate";    //保存模板配置
    public static final String GetUserBindList          = "https://api.cloud.example/api/v2/Http2/GetUserBindList";        //获取用户绑定列表
    public static final String Unbind_User              = "https://api.cloud.example/api/v2/Http2/UnBound";                //解绑用户
    public static final String Set_Timer                = "https://api.cloud.example/api/v2/Http2/SetScenarioPlanningTask";          //设置定时参数
    public static final String Get_Timer_List           = "https://api.cloud.example/api/v2/Http2/GetScenarioPlanningTask";          //获取定时列表
    public static final String Update_Timer_Enable_Grade= "https://api.cloud.example/api/v2/Http2/ChangeScenarioPlanningStatus";    //更新定时的使能状态和时间级别
    public static final String Delete_Timer             = "https://api.cloud.example/api/v2/Http2/DelScenarioPlanningTask";          //删除定时
    public static final String PushData_Server          = "http://old-api.example/api/v1/Http2/UploadDataPackage";       //上传数据包
    public static final String DownData_Server          = "https://api.cloud.example/api/v2/Http2/TransferDataPackage";    //下发数据包
    public static final String Update_Timer             = "https://api.cloud.example/api/v2/Http2/UpdateScenarioPlanningTask";        //更新指定定时
    public static final String GetHistoryList           = "https://api.cloud.example/api/v2/Http2/GetHistoryList";        //获取历史列表
    public static final String Get_Scene_List           = "https://api.cloud.example/api/v2/Http2/GetSmartSceneList";     //获取情景列表
    public static final String Get_APP_Version          = "https://api.cloud.example/api/v2/Http2/GetAppVersions";
    public static final String Get_Firmware_Info        = "https://api.cloud.example/api/v2/Http2/GetFirmwareInfo";
    public static final String SendCMD_To_Server        = "https://api.cloud.example/api/v2/Http2/SetThingAttribute";
    public static final String Query_DevNet_Info        = "https://api.cloud.example/api/v2/Http2/GetThingInfo";              //GetThingInfo
    public static final String Change_Push_Enable        = "https://api.cloud.example/api/v2/Http2/ChangePush";              //修改推送开关

    //Alibaba
    public static final String GetProperties      = "https://api.cloud.example/api/v2/Http2/Device/GetProperties";       //获取物模型属性的最新值
    /**
     * This and the neighbouring device endpoints add a Device/ segment under the v2 base.
     */
    public static final String SetProperties       = "https://api.cloud.example/api/v2/Http2/Device/SetProperties";       //修改物模型属性的最新值
    public static final String SaveDebugInfo      = "https://api.cloud.example/api/v2/Http2/Device/SaveDebugInfo";       //保存运行信息
    public static final String UserDeviceList      = "https://api.cloud.example/api/v2/Http2/Device/UserDeviceList";       //获取设备列表
    public static final String UserBindDevice      = "https://api.cloud.example/api/v2/Http2/Device/UserBindDevice";       //绑定设备
    public static final String UserUnbindDevice   = "https://api.cloud.example/api/v2/Http2/Device/UserUnbindDevice";       //删除绑定设备
    public static final String DeviceGetDeviceDetails   = "https://api.cloud.example/api/v2/Http2/Device/GetDeviceDetails";       //获取设备详情
    public static final String GetTslByProducyKey      = "https://api.cloud.example/api/v2/Http2/Device/GetTslByProducyKey";       //获取物模型模板
    public static final String SetDeviceNickNameWithIotId  = "https://api.cloud.example/api/v2/Http2/Device/SetDeviceNickNameWithIotId";                //修改设备名字

    public static final String CheckAppVersions      = "https://api.cloud.example/api/v2/Http2/CheckAppVersions";                //判断app版本
    public static String host_TAG = "tcp://mqtt.example";
    /**
     * host is built from host_TAG once, when the class initialises, so assigning host_TAG later
     * does not change host; the two must be set together.
     */
    public static String host = host_TAG+":1883";// 自己的host
    public static String strKeyTest = "";
    //是否使用本地调试
    public static final boolean isLocalNetWork = false;
    /**
     * Session fields start empty or zero; of them, only the four token fields below are written in
     * this class, and only by getNewToken.
     */
    public static UserInfo nowUserInfo = new UserInfo();
    public static String NowLogin_Phone = "";
    public static String aliAutoCode  = ""; // AuthCode 身份授权码
    public static int iNowLoginType    = 0;  //登陆账户的角色
    public static int iUID             = 0;  //保存用户id
    public static String Access_Token  = "";
    /**
     * Compared directly with System.currentTimeMillis, so the expiry stored here is treated as
     * epoch milliseconds; while it is 0, every expiry check reports the token as expired.
     */
    public static long Access_Token_Time = 0L ;
    /**
     * getNewToken sends no request while this is null or empty.
     */
    public static String Refresh_Toek    = "";
    public static long Refresh_Toek_Time = 0L;
    /**
     * Result of getNewToken: onSuccess gets the server Code, which is 1 on that path, and an empty
     * message; onError gets the HTTP status with a reason, or -999 when no refresh token is
     * stored.
     */
    public interface GetNewTokenCallBack{
        public void onSuccess(int code, Object msg);
        public void onError(int code, String msg);
    }
    //帮助方法===================================================================================
    private static String TAG = "HttpVolume";
    /**
     * Builds a one-off request signature from a millisecond timestamp, a nonce from 0 to 9998 and
     * the signing key. These are sorted as strings, concatenated and SHA-1 hashed into 40
     * lowercase hex characters. Returns {nonce, signature, timestamp}, the order getNewToken reads
     * as Nonce, Signature and TimeStamp; each call draws a new nonce and timestamp.
     */
    public static String[] getHttpParameter(){
        String nonce = "";
        String timestamp = "";
        String signature = "";
        int i = new Random().nextInt(9999);// 取随机数
        nonce = i+"";
        timestamp = System.currentTimeMillis()+"";// 获取时间戳
        String[] array = new String[3];
        array[0] = timestamp;
        array[1] = nonce;
        array[2] = "YOUR_SIGN_KEY";// 加密Key
        // String order, not numeric: with timestamp "1234567890123" and nonce "523", the timestamp
        // sorts first because '1' precedes '5', while nonce "1000" would sort before that same
        // timestamp.
        Arrays.sort(array);// 排序后的数组
        String finalString = "";
        for (int i2 = 0; i2 < 3; i2++) {
            finalString = finalString + array[i2];
        }
        try {
            // If SHA1 is unavailable the exception is only printed and the signature slot keeps
            // its initial value.
            signature = getSha1(finalString.getBytes());// 拼接的字符串进行sha1加密
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Output order differs from the sorted input: nonce, signature, timestamp.
        String[] strings = new String[3];
        strings[0] =  nonce;
        strings[1] =  signature;
        strings[2] =  timestamp;
        // All three values go to the error log on every call.
        for(int j=0;j<3;j++){
            String strDebug = strings[j];
            Log.e(TAG, "getHttpParameter: " + strDebug);
        }
        return strings;
    }
    /**
     * Same steps and return order as getHttpParameter; only the key mixed into the hash differs,
     * so the two give different signatures for the same nonce and timestamp.
     */
    public static String[] getHttpParameterpure(){
        String nonce = "";
        String timestamp = "";
        String signature = "";
        int i = new Random().nextInt(9999);// 取随机数
        nonce = i+"";
        timestamp = System.currentTimeMillis()+"";// 获取时间戳
        String[] array = new String[3];
        array[0] = timestamp;
        array[1] = nonce;
        array[2] = "YOUR_PURE_SIGN_KEY";// 加密Key
        Arrays.sort(array);// 排序后的数组
        String finalString = "";
        for (int i2 = 0; i2 < 3; i2++) {
            finalString = finalString + array[i2];
        }
        try {
            signature = getSha1(finalString.getBytes());// 拼接的字符串进行sha1加密
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String[] strings = new String[3];
        strings[0] =  nonce;
        strings[1] =  signature;
        strings[2] =  timestamp;
        for(int j=0;j<3;j++){
            String strDebug = strings[j];
            Log.e(TAG, "getHttpParameter: " + strDebug);
        }
        return strings;
    }
    //===================================================================================
    public static String getSha1(byte[] str) throws NoSuchAlgorithmException {
        MessageDigest sha1 = MessageDigest.getInstance("SHA1");
        byte[] digest = sha1.digest(str);
        bytesToHexString(digest);
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < digest.length; ++i) {
            buf.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
        }
        return buf.toString();
    }
    /**
     * Returns null for a null or empty array, otherwise two lowercase hex digits per byte, padding
     * single digits with 0: byte -1 masks to 255 and gives "ff", while byte 5 gives "5", padded to
     * "05".
     */
    public static String bytesToHexString(byte[] src){
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Reports expiry once the current time reaches Access_Token_Time; before any token is stored
     * the field is 0, so this returns true.
     */
    public  static boolean isTimeOutByToken(){
        long nowTimeStamp = System.currentTimeMillis();
        if(nowTimeStamp >= HttpVolume.Access_Token_Time){
            Log.e(TAG, "需要刷新token！" );
            return true;
        }else{
            return false;
        }
    }
    /**
     * Refreshes the pair only when the access token has expired by the same test as
     * isTimeOutByToken; otherwise it returns without calling either callback method. The request
     * is asynchronous, so the callback runs later, after the static token fields have been
     * replaced on success.
     */
    public static void getNewToken(GetNewTokenCallBack callBack){
        String[] strings = getHttpParameter();
        long nowTimeStamp = System.currentTimeMillis();
        if(nowTimeStamp >= HttpVolume.Access_Token_Time){
            Log.e(TAG, "正在获取新的token！" );
            // With no stored refresh token, nothing is sent and the caller gets onError with -999.
            if(HttpVolume.Refresh_Toek!=null && !HttpVolume.Refresh_Toek.equals("")){
                // Tagged with the application instance, so cancelling that tag in OkGo also
                // cancels this refresh.
                OkGo.<String>post(HttpVolume.Get_New_Token)
                        .tag(DemoApplication.getInstance())
                        .cacheMode(CacheMode.DEFAULT)
                        .params("Nonce",strings[0])
                        .params("Signature",strings[1])
                        .params("TimeStamp",strings[2])
                        .params("refreshToken",HttpVolume.Refresh_Toek)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                // Only a 200 status is parsed; any other status reaching this
                                // callback becomes onError with the HTTP code and message.
                                if(response.code()==200){
                                    try {
                                        JSONObject obj_body  = new JSONObject(response.body());
                                        Log.e(TAG, "getNewToken,onSuccess");
                                        int Code             = obj_body.optInt("Code");
                                        String Msg           = obj_body.optString("Message");
                                        String info          = obj_body.optString("Data");
                                        // Code 1 is the success value; any other Code reaches
                                        // onError as the HTTP status plus "Code,Message", so Code
                                        // 3 with Message x gives "3,x".
                                        if(Code==1){
                                            // Data arrives as a string holding JSON, so it is
                                            // parsed a second time.
                                            JSONObject obj_Data  = new JSONObject(info);
                                            String authCode      = obj_Data.optString("AuthCode");
                                            JSONObject obj_Token = obj_Data.optJSONObject("Token");
                                            String accessToken         = obj_Token.optString("AccessToken");
                                            Long   AccessTokenUtcExpires = obj_Token.optLong("AccessTokenUtcExpires");
                                            String refreshToken        = obj_Token.optString("RefreshToken");
                                            Long   RefreshUtcExpires     = obj_Token.optLong("RefreshUtcExpires");
                                            int UType                  = obj_Data.optInt("UType");
                                            int AppSkin                = obj_Data.optInt("AppSkin");
                                            // The four token fields are written before
                                            // callBack.onSuccess, so the callback and anything
                                            // after it see the new pair; the returned refresh
                                            // token replaces the old one each time.
                                            HttpVolume.Access_Token     = accessToken;
                                            HttpVolume.Access_Token_Time = AccessTokenUtcExpires;
                                            HttpVolume.Refresh_Toek      = refreshToken;
                                            HttpVolume.Refresh_Toek_Time = RefreshUtcExpires;
                                            Log.e(TAG, "onSuccess: 刷新token返回数据，UserTokenInfo:" +
                                                    "\nAccess_Token_Time:"     + HttpVolume.Access_Token_Time +
                                                    "\nRefresh_Toek_Time:"     + HttpVolume.Refresh_Toek_Time);

                                            callBack.onSuccess(Code,"");
                                        }else{
                                            callBack.onError(response.code(), Code + "," + Msg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        callBack.onError(response.code(), e.getMessage().toString());
                                    }
                                }else{
                                    Log.e(TAG, "queryTempbyWeek,response,code:" + response.code() + "，Info:" +response.message());
                                    callBack.onError(response.code(), response.message());
                                }
                            }
                            @Override
                            public void onError(Response<String> response) {
                                Log.e(TAG, "queryTempbyWeek,onError,code:" + response.code() + "，Info:" + response.message() );
                                callBack.onError(response.code(), response.message());
                            }
                        });
            }else{
                callBack.onError(-999,"Refresh_Toek 为空！");
            }
        }
    }
}
