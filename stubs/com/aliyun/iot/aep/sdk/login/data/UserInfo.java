/*
 * Stand-in for the Aliyun IoT SDK, written from this app's calls (not served here): the
 * signed-in user as the IoT platform knows them ("" where a field is not known).
 */
package com.aliyun.iot.aep.sdk.login.data;

public class UserInfo {
    public final String userNick;
    public final String userPhone;
    public final String userEmail;
    public final String openId;

    public UserInfo(String userNick, String userPhone, String userEmail, String openId) {
        this.userNick = userNick;
        this.userPhone = userPhone;
        this.userEmail = userEmail;
        this.openId = openId;
    }
}
