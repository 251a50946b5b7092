package ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * The interface {@code GattCallback} defines an interface to a Bluetooth Gatt command callback method.
 * It works in conjunction with the {@link GattCommand}.
 *
 * @see GattCommand
 */
public interface GattCallback {

    /**
     * Callback notification for Gatt commands (reads, enables, and writes).
     *
     * @param gatt Bluetooth Gatt object returning the command results.
     * @param descriptor Bluetooth Gatt descriptor returned in the command results.
     * @param characteristic Bluetooth Gatt characteristic returned in the command results.
     * @param status Status code returned.
     */
    void onComplete(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                    BluetoothGattCharacteristic characteristic, int status);
}
