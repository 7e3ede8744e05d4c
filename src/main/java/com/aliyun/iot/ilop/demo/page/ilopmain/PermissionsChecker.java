/*
 * Reports whether the app still lacks any of the given runtime permissions by asking the package
 * manager about each one for the app's own package.
 */
package com.aliyun.iot.ilop.demo.page.ilopmain;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionsChecker {

    PackageManager pm = null;
    private final Context mContext;

    public PermissionsChecker(Context context) {

        mContext = context.getApplicationContext();
        pm = mContext.getPackageManager();
    }



    // 判断权限集合
    public boolean lacksPermissions(String... permissions) {
        // Stops at the first denied permission, so one missing permission gives true; an empty
        // list gives false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    // 判断是否缺少权限
    private boolean lacksPermission(String permission) {
        return pm.checkPermission(permission,
                mContext.getPackageName()) == PackageManager.PERMISSION_DENIED;
    }
}
