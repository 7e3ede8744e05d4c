package com.smart.datalibrary.data.http;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.smart.hlkhttp.HttpVolume;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The pack data requests to the cloud (one instance for the process).
 */
public class HttpHelper {
    public static final int REQUEST_SUCCESS = 0;
    private static HttpHelper instance;
    /** The link the cloud gives for the app's state, once it has answered. */
    public String appStateLink = "";

    public static synchronized HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    /** Asks the cloud for the app's state link and keeps it. */
    public void getAPPStateLink() {
        HttpUtil.get(HttpVolume.BASE_URL + "GetAPPStateLink", new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                appStateLink = response.body();
            }
        });
    }

    /** True when text has the pattern's length and is a real date in that pattern. */
    public static boolean isLegalDate(int length, String text, String pattern) {
        if (text == null || length != pattern.length()) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setLenient(false);
        try {
            format.parse(text);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
