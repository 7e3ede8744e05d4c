/*
 * Keeps a process-wide reference to the Application and a private SharedPreferences file for
 * storing string key/value pairs.
 */
package bluetooth;

import android.app.Application;
import android.content.SharedPreferences;

public class MyApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    private SharedPreferences pref = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = MyApplication.this;
        pref = getSharedPreferences("BuildConfig.APPLICATION_ID", MODE_PRIVATE);

    }

    /**
     * 根据Key取Value
     *
     * @param key
     * @return
     */
    public String getValueByKey(String key) {
        // A missing key yields an empty string rather than null.
        return pref.getString(key, "");
    }

    /**
     * 存Key/Value
     *
     * @param key
     * @param value
     */
    public void saveValueByKey(String key, String value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether it succeeded; that result is not
        // checked.
        editor.commit();
    }

}
