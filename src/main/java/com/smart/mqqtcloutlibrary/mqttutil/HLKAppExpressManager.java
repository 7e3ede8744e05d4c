/*
 * Android service that keeps one MQTT connection to a cloud broker alive, plus a partial wake
 * lock. A caller binds, takes the instance from CustomBinder.getService, registers its listener
 * with setIGetMessageCallBack and then calls setparameter; that derives the client id and
 * credentials through MqttConfig and has init build the client and connect. The listener must be
 * in place before the connect succeeds, since onSuccess calls it directly. registerThingObserver
 * subscribes a device's topics, sendTransparentTaskWithDevice publishes a SetProperty command, and
 * each incoming JSON payload is handed to the listener's setMessage. A failed connect or a lost
 * connection waits one second and reconnects with credentials rebuilt from the saved login fields.
 * The client and sendTopic are static, so the static publish methods use whichever connection init
 * created last.
 */
package com.smart.mqqtcloutlibrary.mqttutil;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.google.gson.Gson;
import com.smart.mqtt.MqttAndroidClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保持后台服务运行
 */
public class HLKAppExpressManager extends Service {

    public static final String TAG = "HLKAppExpressManager";

    /**
     * Source of the client id, user name, password and topic names; created in onCreate and
     * created again lazily by the subscribe methods if missing.
     */
    private MqttConfig mqttConfig;

    /**
     * Static so the static publish overloads can reach it; init closes and replaces it on every
     * call.
     */
    private static MqttAndroidClient client;
    /**
     * Rebuilt by each init and reused by reconnect after shuaxinuserinfo writes fresh credentials
     * into it.
     */
    private MqttConnectOptions conOpt;

    /**
     * These defaults stay in effect whenever setparameter's userNameType or loginType matches none
     * of its branches.
     */
    private String host = "";
    private String userName = "admin";
    private String passWord = "password";
    private String clientId = "000xxxx0000";
    /**
     * Topics of the device most recently passed to registerThingObserver or unsubscribetopics.
     */
    private List<String> cloudtopics = new ArrayList<>();
    /**
     * One list is appended per registerThingObserver call, duplicates included; unsubscribeall
     * walks every list.
     */
    private List<List<String>> allcloudtopics = new ArrayList<>();//记录所有订阅的主题
    private int tag = 0;

    /**
     * Empty until sendTransparentTaskWithDevice sets it; both publish overloads send to whatever
     * it holds at that moment.
     */
    private static String sendTopic = "";
    Gson gson = new Gson();

    /**
     * Login inputs kept so reconnect can rebuild the user name and password.
     */
    private String logstrPhone;
    private String logstrPwd;
    private String logloginType;
    private String loguserNameType;
    /**
     * Application context, null until onCreate runs.
     */
    public static Context context;

    /**
     * productId from setparameter, copied into mqttConfig by registerThingObserver.
     */
    public String IdentityIds = "";

    private boolean isConnecting = false;
    private Object connectLock = new Object();
    private HLKAppExpConnectListener mGetMessageCallBack;
    static HLKAppExpConnectListener mcallBack;

    @Override
    public void onCreate() {
        // mqttConfig and context must exist before setparameter runs, since it uses both; the wake
        // lock is held until onDestroy.
        super.onCreate();
        Log.e(this.getClass().getName(), "onCreate");
        mqttConfig = new MqttConfig();
        context = getApplicationContext();
        acquireWakeLock();
    }

    /**
     * 设置连接参数并初始化连接
     *
     * @param phone
     * @param pwd
     * @param loginType
     * @param userNameType
     */
    public void setparameter(String host ,String producterKey, String productId, String phone, String pwd, String loginType, String userNameType) {
        // Stored for shuaxinuserinfo, which reconnect calls after a failure.
        this.logstrPhone = phone;
        this.logstrPwd = pwd;
        this.logloginType = loginType;
        this.loguserNameType = userNameType;
        this.host =host;
        clientId = mqttConfig.getClientId(context,producterKey,productId);
        // Exact string match: an unknown type keeps the previous userName, and a null userNameType
        // throws NullPointerException.
        if (userNameType.equals("OLD_TYPE")) {
            userName = mqttConfig.getOldUserName(phone, loginType);
        } else if (userNameType.equals("SIGN_TYPE")) {
            userName = mqttConfig.getSignUserName(phone, loginType);
        } else if (userNameType.equals("SIGN_APP_KEY_TYPE")) {
            userName = mqttConfig.getSignAppKeyUserName(phone, loginType);
        }
        // Empty or "0" selects the phone password, "1" the OpenId one; any other value keeps the
        // previous passWord.
        if (loginType.isEmpty() || loginType.equals("0"))     // 手机号
        {
            passWord = mqttConfig.getPassWord(pwd);
        } else if (loginType.equals("1")) {       // OpenId
            passWord = mqttConfig.getOpenIdPassword(pwd);
        }
        IdentityIds = productId;
        try {
            // Connects at once; an MqttException is only printed, so the caller sees no error.
            init();
        } catch (MqttException e) {
            e.printStackTrace();
        }


    }

    /**
     * 刷新用户信息
     *
     * @param phone
     * @param pwd
     * @param loginType
     * @param userNameType
     */
    private void shuaxinuserinfo(String phone, String pwd, String loginType, String userNameType) {
        if (userNameType.equals("OLD_TYPE")) {
            userName = mqttConfig.getOldUserName(phone, loginType);
        } else if (userNameType.equals("SIGN_TYPE")) {
            userName = mqttConfig.getSignUserName(phone, loginType);
        } else if (userNameType.equals("SIGN_APP_KEY_TYPE")) {
            userName = mqttConfig.getSignAppKeyUserName(phone, loginType);
        }

        if (loginType.isEmpty() || loginType.equals("0"))     // 手机号
        {
            passWord = mqttConfig.getPassWord(pwd);
        } else if (loginType.equals("1")) {       // OpenId
            passWord = mqttConfig.getOpenIdPassword(pwd);
        }
        // Writes into the existing conOpt, so init must have run first.
        conOpt.setUserName(userName);
        conOpt.setPassword(passWord.toCharArray());
    }


    public static Context getcontext() {
        return context;
    }

    /**
     * 注册设备主题监听
     * @param ProductKey
     * @param DeviceCode
     */
    public void registerThingObserver(String ProductKey, String DeviceCode) {
        if (mqttConfig == null) {
            mqttConfig = new MqttConfig();
        }
        // Device key, code and identity are set on mqttConfig before its topic list is requested.
        mqttConfig.ProductKey = ProductKey;
        mqttConfig.DeviceCode = DeviceCode;
        mqttConfig.identityId = IdentityIds;
        cloudtopics = mqttConfig.getcloudtopics();
        allcloudtopics.add(cloudtopics);
        // Subscribes on the live client, so init must already have created it.
        subscribetopics();
    }

    public static void publish(String msg) {

        String topic = sendTopic;
        // QoS 0, not retained: sent at most once, with no delivery token checked; nothing is sent
        // while client is null.
        Integer qos = 0;
        Boolean retained = false;
        try {
            if (client != null) {
                client.publish(topic, msg.getBytes(), qos.intValue(), retained.booleanValue());
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }
    /**
     * 给设备发送数据
     *
     * @param msg
     */
    public static void publish(String msg,HLKAppExpConnectListener mcallback) {
        // Same as the one-argument publish, except that it first stores the listener in the static
        // mcallBack.
        mcallBack = mcallback;
        String topic = sendTopic;
        Integer qos = 0;
        Boolean retained = false;
        try {
            if (client != null) {
                client.publish(topic, msg.getBytes(), qos.intValue(), retained.booleanValue());
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化连接
     */
    public void init() throws MqttException {

        // The old client is released before replacement so a second setparameter starts from a
        // fresh client.
        if (client != null) {
            client.unregisterResources();
            client.close();
        }
        client = new MqttAndroidClient(HLKAppExpressManager.this, host, clientId);
        client.setCallback(mqttCallback);

        conOpt = new MqttConnectOptions();

        // Clean session: the broker keeps no subscriptions from earlier sessions of this client
        // id.
        conOpt.setCleanSession(true);
        // 10 s to establish the connection, 20 s keep-alive ping interval.
        conOpt.setConnectionTimeout(10);
        conOpt.setKeepAliveInterval(20);

        conOpt.setUserName(userName);
        conOpt.setPassword(passWord.toCharArray());

        boolean doConnect = true;
        // Will payload is {"terminal_uid":"<clientId>"}.
        String message = "{\"terminal_uid\":\"" + clientId + "\"}";
        Log.e(getClass().getName(), "message是:" + message);
        // The options hold a single will, so each pass overwrites the last: for topics [a, b] only
        // b's will remains.
        if (cloudtopics.size() > 0) {
            for (int i = 0; i < cloudtopics.size(); i++) {
                String topic = cloudtopics.get(i);
                Integer qos = 0;
                Boolean retained = false;

                if ((!message.equals("")) || (!topic.equals(""))) {
                    try {
                        conOpt.setWill(topic, message.getBytes(), qos.intValue(), retained.booleanValue());
                    } catch (Exception e) {
                        Log.i(TAG, "Exception Occured", e);
                        // On failure the direct connect is skipped, but onFailure then sleeps and
                        // calls reconnect, which does attempt a connection.
                        doConnect = false;
                        iMqttActionListener.onFailure(null, e);
                    }
                }
            }
        }

        if (doConnect) {
            doClientConnection();
        }

    }

    public void reconnect() {
        // Needs setparameter's stored fields and init's conOpt.
        shuaxinuserinfo(logstrPhone, logstrPwd, logloginType, loguserNameType);
        doClientConnection();
    }


    @Override
    public void onDestroy() {
        if (client != null) {
            client.unregisterResources();
            client.close();
        }
        releaseWakeLock();
        super.onDestroy();
    }

    /**
     * 连接MQTT服务器
     */
    private void doClientConnection() {

        // Does nothing when already connected or when no network is available, and nothing here
        // retries later; the outcome arrives asynchronously in iMqttActionListener.
        if (!client.isConnected() && isConnectIsNormal()) {

            try {
                client.connect(conOpt, null, iMqttActionListener);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    // MQTT是否连接成功
    private IMqttActionListener iMqttActionListener = new IMqttActionListener() {

        @Override
        public void onSuccess(IMqttToken token) {
            Log.e(TAG, "连接成功 ");

            mGetMessageCallBack.onconnectseccess();

        }

        @Override
        public void onFailure(IMqttToken token, Throwable error) {
            // Every failure calls reconnect after 1 s, as a lost connection does, on Paho's
            // callback thread; while the server keeps refusing, it is dialled once a second.
            error.printStackTrace();
            Log.e(TAG, "连接失败 ");
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            isConnecting = false;
            reconnect();
        }
    };

    //已发送消息的ID列表
    public List<Long> currentSendDateIDList = new ArrayList<>();

    /**
     * The id is the current time in milliseconds; two sends in the same millisecond get equal ids,
     * and both are listed.
     */
    long getCurrentSendDateID() {
        long dateID = System.currentTimeMillis();
        currentSendDateIDList.add(dateID);//将当前数据添加入当前ID
        return dateID;
    }

    public boolean checkCurrentSendDateID(String id) {
        // A non-numeric id throws NumberFormatException.
        long dateID = Long.parseLong(id);
        if (currentSendDateIDList.contains(dateID)) {
            // The long is boxed, so this removes one matching value, not an index; a duplicated id
            // stays listed for a second check.
            currentSendDateIDList.remove(dateID);
            return true;
        }
        return false;
    }

    /**
     * 私有云透传任务----点---设备
     */
    public void sendTransparentTaskWithDevice(String ProductKey, String DeviceCode, Object taskdata, String what) {

        // Sets the static topic that publish reads, so the target device changes for every later
        // publish call.
        sendTopic = mqttConfig.getSendcontrolTopic(ProductKey, DeviceCode);
        what.equals("AppToWifi");
        // Payload sent: Expire, StartTime and TraceId empty, InputData the given object,
        // DeviceCode, Id and Name "SetProperty".
        JSONObject result = new JSONObject();
        JSONArray propertiesArray = new JSONArray();
        JSONObject property = new JSONObject();
        try {
            result.put("Expire", "");
            result.put("StartTime", "");
            // org.json drops the key when taskdata is null.
            result.put("InputData", taskdata);
            result.put("DeviceCode", DeviceCode);
            // The id is recorded so a reply carrying it can be matched with
            // checkCurrentSendDateID.
            result.put("Id", getCurrentSendDateID());
            result.put("TraceId", "");
            result.put("Name", "SetProperty");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "私有云发送消息sendTransparentTaskWithDevice: " + result.toString());
        publish(result.toString(), mGetMessageCallBack);
    }

    public void subscribetopics() {
        String message = "{\"terminal_uid\":\"" + clientId + "\"}";
        Log.e(getClass().getName(), "message是:" + message);
        // conOpt was already used to connect, so these wills only apply to a later connect through
        // reconnect.
        if (cloudtopics.size() > 0) {
            for (int i = 0; i < cloudtopics.size(); i++) {
                String topic = cloudtopics.get(i);
                Integer qos = 2;
                Boolean retained = false;

                if ((!message.equals("")) || (!topic.equals(""))) {
                    try {
                        conOpt.setWill(topic, message.getBytes(), qos.intValue(), retained.booleanValue());
                    } catch (Exception e) {
                        Log.i(TAG, "Exception Occured", e);
                        // A setWill failure goes through onFailure, which sleeps and reconnects.
                        iMqttActionListener.onFailure(null, e);
                    }
                }
            }
        }

        if (cloudtopics.size() > 0) {
            for (int i = 0; i < cloudtopics.size(); i++) {
                Log.i(TAG, "SUB:" + cloudtopics.get(i));
                try {
                    // QoS 2, exactly once; each failure is only printed and the loop continues.
                    client.subscribe(cloudtopics.get(i), 2);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 取消订阅设备主题
     * @param ProductKey
     * @param DeviceCode
     */
    public void unsubscribetopics(String ProductKey, String DeviceCode) {
        if (mqttConfig == null) {
            mqttConfig = new MqttConfig();
        }
        mqttConfig.ProductKey = ProductKey;
        mqttConfig.DeviceCode = DeviceCode;

        // Replaces cloudtopics, so a later subscribetopics call subscribes this device's topics.
        cloudtopics = mqttConfig.getcloudtopics();

        if (cloudtopics.size() > 0) {
            for (int i = 0; i < cloudtopics.size(); i++) {
                Log.i(TAG, "SUB:" + cloudtopics.get(i));
                try {
                    client.unsubscribe(cloudtopics.get(i));
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 取消所有已订阅的主题
     *
     */
    public void unsubscribeall() {
        // Reads cloudtopics.get(0) for the log, so at least one device must have been registered
        // first.
        Log.i(TAG, "SUB:" + cloudtopics.get(0));
        // The try wraps both loops, so one MqttException skips every remaining unsubscribe.
        try {
            if (allcloudtopics.size() > 0) {
                for (int i = 0; i < allcloudtopics.size(); i++) {
                    for (int i1 = 0; i1 < allcloudtopics.get(i).size(); i1++) {
                        client.unsubscribe(allcloudtopics.get(i).get(i1));
                    }
                }
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    private MqttCallback mqttCallback = new MqttCallback() {

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            // Decodes the payload with the platform default charset.
            String msg = new String(message.getPayload());
            // A payload that is not a JSON object throws JSONException before the listener is
            // reached.
            JSONObject json = new JSONObject(msg);
            json.optJSONObject("msg");

            if (mGetMessageCallBack != null) {
                mGetMessageCallBack.setMessage(topic,json);
            }

            String tmp = topic + ";qos:" + message.getQos() + ";retained:" + message.isRetained();

            Log.i(TAG, "messageArrived:" + msg);
            Log.i(TAG, tmp);

        }

        @Override
        public void connectionLost(Throwable cause) {

            // Sleeps one second on the callback thread, then reconnects with rebuilt credentials.
            Log.e(TAG, "MQTT失去连接，重连?");
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            isConnecting = false;
            reconnect();
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {

        }
    };

    /**
     * 判断网络是否连接
     *
     * @return
     */
    private boolean isConnectIsNormal() {
        // Checks only that some active network reports itself available, not that the broker is
        // reachable.
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            String name = info.getTypeName();
            Log.i(TAG, "MQTT" + "当前网络名称：" + name);
            return true;
        } else {
            Log.i(TAG, "MQTT 没有可用网络");
            return false;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        Log.e(this.getClass().getName(), "onBind");
        // Each bind gets a new binder, but every binder's getService returns this same instance.
        return new CustomBinder();

    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After the system kills and restarts the service, the new instance has no login fields,
        // so it stays disconnected until setparameter is called again.
        return START_STICKY;
    }

    public void setIGetMessageCallBack(HLKAppExpConnectListener iGetMessageCallBack) {
        // The listener is notified at once on the caller's thread; passing null throws
        // NullPointerException.
        this.mGetMessageCallBack = iGetMessageCallBack;
        iGetMessageCallBack.onbondserviceed();
    }



    /**
     * 给服务增加binder
     */
    public class CustomBinder extends Binder {
        public HLKAppExpressManager getService() {
            return HLKAppExpressManager.this;
        }
    }

    PowerManager.WakeLock wakeLock;

    /**
     * 获取电源锁，保持该服务在屏幕熄灭时仍然获取CPU时，保持运行
     */
    private void acquireWakeLock() {
        // Acquired once with no timeout, so the CPU stays awake until onDestroy releases it.
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    //释放设备电源锁
    private void releaseWakeLock() {
        if (null != wakeLock) {
            wakeLock.release();
            // Cleared so a later acquireWakeLock creates a new lock and a second release does
            // nothing.
            wakeLock = null;
        }
    }


}
