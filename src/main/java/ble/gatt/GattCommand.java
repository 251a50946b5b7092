package ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;

/**
 * The interface {@code GattCommand} defines an interface for Bluetooth Gatt commands
 * sent to the device through the {@link GattCommandQueue}.
 *
 * @see GattCallback
 */
public interface GattCommand {
    /**
     * Send the command using the supplied Bluetooth gatt object.
     *
     * @param gatt Bluetooth gatt object on which to send the command.
     * @return True if the command was successfully sent. False otherwise.
     */
    public boolean send(BluetoothGatt gatt);

    /**
     * Indicator if a callback is specified for the command.
     *
     * @return True if a callback is supplied; false otherwise.
     */
    public boolean hasCallback();

    /**
     * Get the UUID of the response characteristic expected.
     *
     * @return UUID of the response characteristic expected.
     */
    public UUID getUuid();

    /**
     * Notification that the command has completed and is returning the resulting elements.
     *
     * @param gatt Bluetooth gatt object returning the response.
     * @param descriptor Bluetooth descriptor returned in the response to the command.
     * @param characteristic Bluetooth characteristic returned in the response to the command.
     * @param status Status of the command.
     *
     */
    public void onComplete(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                           BluetoothGattCharacteristic characteristic, int status);
}
