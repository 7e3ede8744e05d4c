/* Stand-in for BluetoothKit (com.inuker.bluetooth.library), written from this app's calls. */
package com.inuker.bluetooth.library;

public class Constants {
    /** Code of a request that succeeded (some callers test it as 0). */
    public static final int REQUEST_SUCCESS = 0;
    /** Status a BleConnectStatusListener gets when a link opens (WaitConfigActivity tests 16). */
    public static final int STATUS_CONNECTED = 16;
    /** Set by the app at start. */
    public static String PACKAGE_NAME;
}
