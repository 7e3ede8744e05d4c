package com.aliyun.iot.ilop.demo;

import android.app.Application;
import android.content.SharedPreferences;

import com.aliyun.iot.demo.R;
import com.aliyun.iot.ilop.demo.page.bean.AliDevicedataBean;
import com.aliyun.iot.ilop.demo.page.bean.SeletDevicetypeBean;
import com.inuker.bluetooth.data.DataAnalysisHelper;
import com.inuker.bluetooth.library.search.SearchResult;

import java.util.ArrayList;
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
    /** The Bluetooth pack that the screens show. */
    public SearchResult nowSelectDevice;
    /** The Wi-Fi/4G packs picked on the home screen, and their cloud data. */
    public ArrayList<SeletDevicetypeBean> seletDevicetypeBeans = new ArrayList<>();
    public ArrayList<AliDevicedataBean> aliDevicedataBeanList = new ArrayList<>();
    /** A pack reached over the local network (TCP) instead of the cloud, and its name. */
    public Boolean istcpmode = false;
    public String tcpdevicename = "";
    /** The firmware version the Aliyun cloud reports for the selected pack. */
    public String aligujianbanben = "";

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

    public boolean getBooleanBySharedPreferences(String key) {
        return pref.getBoolean(key, false);
    }

    public void saveBooleanBySharedPreferences(String key, boolean value) {
        pref.edit().putBoolean(key, value).commit();
    }

    /** The theme the user picked (a style resource), or the app's theme. */
    public int getStyleBySharedPreferences(String key) {
        return pref.getInt(key, R.style.AppTheme);
    }
}
