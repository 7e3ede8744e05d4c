/* Stand-in for BluetoothKit (com.inuker.bluetooth.library), written from this app's calls. */
package com.inuker.bluetooth.library;

public class Code {
    /** The stand-in's one failure code: no such pack, link, service or characteristic. */
    static final int REQUEST_FAILED = -1;

    public static String toString(int code) {
        switch (code) {
            case Constants.REQUEST_SUCCESS:
                return "REQUEST_SUCCESS";
            case REQUEST_FAILED:
                return "REQUEST_FAILED";
            default:
                return "unknown code: " + code;
        }
    }
}
