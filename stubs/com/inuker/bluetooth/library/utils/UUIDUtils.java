/* Stand-in for BluetoothKit (com.inuker.bluetooth.library), written from this app's calls. */
package com.inuker.bluetooth.library.utils;

import java.util.UUID;

public class UUIDUtils {

    /** The Bluetooth base UUID with this number (0xfe95: 0000fe95-0000-1000-8000-00805f9b34fb). */
    public static UUID makeUUID(int value) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", value));
    }
}
