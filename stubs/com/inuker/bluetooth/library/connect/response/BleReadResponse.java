/* Stand-in for BluetoothKit (com.inuker.bluetooth.library), written from this app's calls. */
package com.inuker.bluetooth.library.connect.response;

public interface BleReadResponse {
    void onResponse(int code, byte[] data);
}
