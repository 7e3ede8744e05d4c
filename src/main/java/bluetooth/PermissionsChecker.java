/*
 * Tells whether the app's own package is missing any permission from a given set, asking
 * PackageManager about each one.
 */
package bluetooth;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionsChecker {

    private final Context mContext;
    PackageManager pm = null;

    public PermissionsChecker(Context context) {
        // Keeps the application context rather than the context passed in.
        mContext = context.getApplicationContext();
        pm = mContext.getPackageManager();
    }

    // 判断权限集合
    public boolean lacksPermissions(String... permissions) {
        // Returns at the first denied permission; an empty argument list returns false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    // 判断是否缺少权限
    private boolean lacksPermission(String permission) {
        return PackageManager.PERMISSION_DENIED ==
                pm.checkPermission(permission, mContext.getPackageName());
    }
}
