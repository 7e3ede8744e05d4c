/* Stand-in for BluetoothKit (com.inuker.bluetooth.library), written from this app's calls. */
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

/** onResponse tells whether notify was turned on; onNotify brings each notification. */
public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
