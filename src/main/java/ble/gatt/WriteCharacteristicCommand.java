package ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import app.bririra.CoaguChekDevice;

import java.util.UUID;

/**
 * The class {@code WriteCharacteristicCommand} implements a command to write a value
 * to a Bluetooth Gatt characteristic.
 *
 * @see GattCommand
 * @see GattCallback
 */
public class WriteCharacteristicCommand implements GattCommand {
    private static final String TAG = "WriteCharacteristicCommand";

    private UUID serviceUuid;
    private UUID characteristicUuid;
    private GattCallback callback;
    private byte[] value;

    /**
     * Constructor
     *
     * @param serviceUuid UUID of the Gatt table service.
     * @param characteristicUuid UUID of the Gatt characteristic representing the value to be written.
     * @param value Value to be written.
     */
    public WriteCharacteristicCommand(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        // No constructor argument sets callback, so hasCallback() is false and the queue sends
        // this command without keeping it in flight.
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.value = value;
    }

    /**
     * Notification that the command has been completed.
     *
     * @param gatt Bluetooth gatt object returning the response.
     * @param descriptor Bluetooth descriptor returned in the response to the command.
     * @param characteristic Bluetooth characteristic returned in the response to the command.
     * @param status Status of the command.
     */
    @Override
    public void onComplete(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                           BluetoothGattCharacteristic characteristic, int status) {
        // Forwards only when a callback exists; with none, completion only clears the queue's busy
        // flag.
        if(callback != null)
            callback.onComplete(gatt, descriptor, characteristic, status);
    }

    /**
     * Send the command using the supplied Bluetooth gatt object.
     *
     * @param gatt Bluetooth gatt object on which to send the command.
     * @return True if the command was successfully sent. False otherwise.
     */
    @Override
    public boolean send(BluetoothGatt gatt) {
        // Stays false when the service or characteristic cannot be found on the connected device.
        boolean ok = false;
        // get the device service and characteristic.
        BluetoothGattService service = gatt.getService(serviceUuid);
        if (service != null) {
            // get the response characteristic
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);

            if (characteristic != null) {
                // The value goes onto the characteristic first because writeCharacteristic sends
                // the characteristic's current value.
                characteristic.setValue(value);
                // A false result leaves the queue free to send the next command on its next tick.
                ok = gatt.writeCharacteristic(characteristic);
                Log.e(TAG, "writeCharacteristic: " + ok);
            }
        }

        return ok;
    }

    /**
     * Indicator if a callback is specified for the command.
     *
     * @return True if a callback is supplied; false otherwise.
     */
    @Override
    public boolean hasCallback() {
        return (callback != null);
    }

    /**
     * Get the UUID of the response characteristic expected.
     *
     * @return UUID of the response characteristic expected.
     */
    @Override
    public UUID getUuid() {
        return characteristicUuid;
    }

    /**
     * String representation of the object.
     *
     * @return String representation.
     */
    @Override
    public String toString() {
        // Both UUIDs must be non-null because the queue logs this string before sending.
        return getClass().getSimpleName() + " serviceUUID:" + serviceUuid.toString()
                + " characteristicUUID:" + characteristicUuid.toString() + " value:0x" + CoaguChekDevice.toHexString(value);
    }
}
