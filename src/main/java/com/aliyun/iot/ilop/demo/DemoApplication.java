package com.aliyun.iot.ilop.demo;

import android.app.Application;
import android.content.SharedPreferences;

import com.inuker.bluetooth.data.DataAnalysisHelper;

import java.util.Locale;

/**
 * The app: a static handle to itself, the app's key/value preferences, the UI language and the
 * state of the selected pack that the screens share.
 */
public class DemoApplication extends Application {
    private static DemoApplication instance;
    private SharedPreferences pref;

    /** The selected pack is a pure BMS (no radio module in front of it). */
    public Boolean ispuredevice = false;

    public static DemoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        pref = getSharedPreferences("XlinkOfficiaDemo", MODE_PRIVATE);
        // The pack replies are parsed only once the data helper knows the application.
        DataAnalysisHelper.Companion.initDataInfo(this, this);
    }

    /** "zh" when the system speaks Chinese, else "en": the Lng header of the cloud requests. */
    public String getLanguage() {
        return Locale.getDefault().getLanguage().contains("zh") ? "zh" : "en";
    }

    public String getValueBySharedPreferences(String key) {
        return pref.getString(key, "");
    }

    public void saveValueBySharedPreferences(String key, String value) {
        pref.edit().putString(key, value).commit();
    }
}
