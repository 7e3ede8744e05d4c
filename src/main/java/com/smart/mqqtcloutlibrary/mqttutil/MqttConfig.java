package com.smart.mqqtcloutlibrary.mqttutil;

import android.content.Context;
import android.provider.Settings;

import com.smart.hlkhttp.HilinkHttpVolume;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of the HLK cloud's MQTT connection, all plain text: the client id, the user name and
 * password the broker checks, and the topics of one pack. A pack publishes what it sends on
 * "/<productKey>/<deviceName>/user/get" and takes commands on "/<productKey>/<deviceName>/user/set".
 */
public class MqttConfig {
    /** The pack whose topics getcloudtopics names. */
    public String ProductKey = "";
    /**
     * The <deviceName> part of the pack's topics.
     */
    public String DeviceCode = "";
    /** The signed-in user who subscribes (the user's HLK identity). */
    public String identityId = "";

    /** "<appKey>_<user's identity>_<ANDROID_ID>": one client per user and phone. */
    public String getClientId(Context context, String appKey, String userIdentity) {
        // On Android 8.0 and later ANDROID_ID differs per app signing key, user and phone. Under
        // MQTT a second client with the same id makes the broker drop the first, so two phones of
        // one user do not push each other off.
        String phoneId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return appKey + "_" + userIdentity + "_" + phoneId;
    }

    /** The account itself (phone number or e-mail). */
    public String getOldUserName(String account, String loginType) {
        // loginType is not used here.
        return account;
    }

    /** "<loginType>&<account>" (0 phone or e-mail, 1 OpenId). */
    public String getSignUserName(String account, String loginType) {
        return loginType + "&" + account;
    }

    /** "<appKey>&<loginType>&<account>". */
    public String getSignAppKeyUserName(String account, String loginType) {
        return HilinkHttpVolume.APPKEY + "&" + getSignUserName(account, loginType);
    }

    /** The account's password as it is. */
    public String getPassWord(String password) {
        return password;
    }

    /** The OpenId as it is. */
    public String getOpenIdPassword(String openId) {
        return openId;
    }

    /** What the app subscribes to for the pack: what the pack sends. */
    public List<String> getcloudtopics() {
        List<String> topics = new ArrayList<>();
        // An empty ProductKey or DeviceCode leaves "//" in the topic.
        topics.add("/" + ProductKey + "/" + DeviceCode + "/user/get");
        return topics;
    }

    /** Where the app publishes commands to a pack. */
    public String getSendcontrolTopic(String productKey, String deviceCode) {
        // Takes the pack as arguments, not ProductKey and DeviceCode, so commands can go to any
        // pack.
        return "/" + productKey + "/" + deviceCode + "/user/set";
    }
}
