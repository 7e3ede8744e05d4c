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

    public static void sendBroadcast(Intent intent) {
        context.sendBroadcast(intent);
    }
}
