/*
 * Hides the soft keyboard tied to a view's window, only on HUAWEI devices at API level 27 or
 * above; the helper keeps no state, so each newInstance call just returns a fresh object.
 */
package com.aliyun.iot.ilop;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 处理键盘遮挡
 */
public class KeyboardHelper {

    public static KeyboardHelper newInstance() {
        return new KeyboardHelper();
    }

    /**
     * 华为手机BUG: 关闭输入法键盘
     */
    public void hideSoftInputForHw(Activity activity, View view) {
        if (!"HUAWEI".equalsIgnoreCase(android.os.Build.MANUFACTURER) || Build.VERSION.SDK_INT < 27) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The service lookup can return null, and the hide call is then skipped.
        if (null != inputMethodManager) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
