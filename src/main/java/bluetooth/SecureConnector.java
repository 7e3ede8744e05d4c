/*
 * Runs a two-step BLE exchange with one device through the client from ClientManager. processStep1
 * writes a fixed four-byte value to one characteristic. Only a write response code of 0 then
 * triggers processStep2, which enables notifications on another characteristic of the same
 * service.
 */
package bluetooth;

import android.bluetooth.BluetoothDevice;

import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.inuker.bluetooth.library.utils.UUIDUtils;

import java.util.UUID;

/**
 * 配对流程：先写入握手数据，成功后再开启通知。
 */

public class SecureConnector {

    /**
     * Static and shared by both steps: processStep2 reads it, so processStep1 must have set it
     * first, and only one device is tracked at a time.
     */
    private static BluetoothDevice mDevice;

    public static void processStep1(BluetoothDevice device) {
        mDevice = device;

        ClientManager.getClient().write(
                device.getAddress(), UUIDUtils.makeUUID(0xfe95),
                UUIDUtils.makeUUID(0x10), ByteUtils.fromInt(0xde85ca90),
                new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        // Any nonzero code ends the sequence here, with no retry.
                        if (code == 0) {
                            processStep2();
                        }
                    }
                }
        );
    }

    public static void processStep2() {
        ClientManager.getClient().notify(
                mDevice.getAddress(), UUIDUtils.makeUUID(0xfe95),
                UUIDUtils.makeUUID(0x1), new BleNotifyResponse() {
                    @Override
                    public void onResponse(int code) {

                    }

                    @Override
                    public void onNotify(UUID service, UUID character, byte[] value) {
                    }
                }
        );
    }
}
