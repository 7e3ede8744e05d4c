package com.smart.datalibrary.data.http;

import com.google.gson.annotations.SerializedName;

/**
 * A user in the cloud's answers about packs (HttpCallBack.onReceiveUsersList / onReceiveOneUser),
 * in the keys of the cloud's user data.
 */
public class UsersBean {
    /**
     * Gson leaves id at 0 when the answer has no UId.
     */
    @SerializedName("UId")
    public int id;
    /** Phone number or e-mail address. */
    @SerializedName("Mobile")
    public String account;
    @SerializedName("DisplayName")
    public String displayName;

    @Override
    public String toString() {
        return "UsersBean{id=" + id + ", account=" + account + ", displayName=" + displayName + "}";
    }
}
