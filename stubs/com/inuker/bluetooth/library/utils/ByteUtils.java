/* Stand-in for BluetoothKit (com.inuker.bluetooth.library), written from this app's calls. */
package com.inuker.bluetooth.library.utils;

import java.nio.charset.StandardCharsets;

public class ByteUtils {

    /** Upper-case hex of the bytes, "" for null. */
    public static String byteToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b & 0xFF));
            }
        }
        return sb.toString();
    }

    /** The text that hex digits spell, as UTF-8 (an odd last digit is dropped). */
    public static String hexStringToString(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** The four bytes of an int, low byte first. */
    public static byte[] fromInt(int n) {
        return new byte[] {(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)};
    }
}
