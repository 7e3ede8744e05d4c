/*
 * Checks a fixed set of runtime permissions against the application. The constructor keeps the
 * array, and checkPermissions answers true only when every entry is granted.
 */
package util;

import android.app.Application;
import android.content.pm.PackageManager;

/**
 * Tells whether the app holds all of the given permissions.
 */
public class GetPermissions {
    private final Application application;
    private final String[] permissions;

    public GetPermissions(Application application, String[] permissions) {
        this.application = application;
        this.permissions = permissions;
    }

    public boolean checkPermissions() {
        // Returns false at the first permission that is not granted. An empty array yields true.
        for (String permission : permissions) {
            if (application.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
