/*
 * GATT command object. send() finds the service and characteristic on a connected BluetoothGatt
 * and starts an asynchronous read; the value arrives later, when onComplete is called, and is
 * passed on to the optional callback. send only reports whether the read began, never the value,
 * so whatever drives the BluetoothGattCallback must route the result to onComplete.
 */
package ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import java.util.UUID;

/**
 * The class {@code ReadCharacteristicCommand} implements a command to read the value
 * of a Bluetooth Gatt characteristic.
 *
 * @see GattCommand
 * @see GattCallback
 */
public class ReadCharacteristicCommand implements GattCommand {
    private static final String TAG = "ReadCharacteristicCommand";

    /**
     * The three fields are set only by the constructor. Both UUIDs must be non-null for send and
     * toString to work.
     */
    private UUID serviceUuid;
    private UUID characteristicUuid;
    private GattCallback callback;

    /**
     * Constructor
     *
     * @param serviceUuid UUID of the Gatt table service.
     * @param characteristicUuid UUID of the Gatt characteristic to be read.
     * @param callback Command callback method that receives the characteristic read.
     */
    public ReadCharacteristicCommand(UUID serviceUuid, UUID characteristicUuid, GattCallback callback) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.callback = callback;
    }

    @Override
    public void onComplete(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                           BluetoothGattCharacteristic characteristic, int status) {
        // With no callback, completion is dropped; hasCallback reports this case so that no result
        // is waited for.
        if(callback != null)
            callback.onComplete(gatt, descriptor, characteristic, status);
    }

    /**
     * Send the command using the supplied Bluetooth gatt object.
     *
     * @param gatt Bluetooth gatt object on which to send the command.
     * @return True if the read was started; false when the device lacks the service or
     * characteristic, or the read could not start.
     */
    @Override
    public boolean send(BluetoothGatt gatt) {
        boolean ok = false;
        // getService returns null when the device lacks the service or services have not been
        // discovered yet, so service discovery must have finished before send.
        BluetoothGattService service = gatt.getService(serviceUuid);
        if (service != null) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);

            if (characteristic != null) {
                // Only starts the read. The result comes through the GATT callback, and false
                // means the stack would not queue it, for example while another GATT operation is
                // pending.
                ok = gatt.readCharacteristic(characteristic);
                Log.e(TAG, "readCharacteristic: " + ok);
            }
        }

        return ok;
    }

    @Override
    public boolean hasCallback() {
        return (callback != null);
    }

    @Override
    public UUID getUuid() {
        // Identifies the command by its characteristic UUID, not its service UUID.
        return characteristicUuid;
    }

    @Override
    public String toString() {
        // Throws if either UUID was null.
        return getClass().getSimpleName() + " serviceUUID:" + serviceUuid.toString()
                + " characteristicUUID:" + characteristicUuid.toString();
    }
}
