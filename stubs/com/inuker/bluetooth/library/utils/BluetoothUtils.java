/* Stand-in for BluetoothKit (com.inuker.bluetooth.library), written from this app's calls. */
package com.inuker.bluetooth.library.utils;

import android.content.Context;
import android.content.Intent;

public class BluetoothUtils {
    private static Context context;

    /** BluetoothClient hands over the application context it is made with. */
    public static void setContext(Context appContext) {
        context = appContext;
    }

    /** Before any BluetoothClient (the Wi-Fi/4G side), the broadcast goes out through the running application. */
    public static void sendBroadcast(Intent intent) {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        context.sendBroadcast(intent);
    }
}
