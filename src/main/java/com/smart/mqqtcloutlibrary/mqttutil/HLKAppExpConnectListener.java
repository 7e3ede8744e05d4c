/*
 * Callbacks an app implements to hear from the MQTT service: cloud connect success, service
 * binding, and each incoming message as its topic plus parsed JSON.
 */
package com.smart.mqqtcloutlibrary.mqttutil;

import org.json.JSONObject;

public interface HLKAppExpConnectListener {

    /**
    *
    *连接云端成功
    */
    public void onconnectseccess();
    /**
     *
     *绑定服务成功
     */
    public void onbondserviceed();
    /**
     *
     *接收消息
     */
    public void setMessage(String topic, JSONObject message);
    /**
     *
     *重连接
     */
    public void reconnectfeild();


}
