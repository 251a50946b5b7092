package ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import app.bririra.CoaguChekDevice;

import java.util.UUID;

/**
 * The class {@code EnableNotificationCommand} implements a Gatt command to enable
 * data notifications. It is sent to the device as a message to enable characteristic
 * change notifications.
 *
 * @see GattCommand
 * @see GattCallback
 */
public class EnableNotificationCommand implements GattCommand  {
    private static final String TAG = "EnableNotificationCommand";

    private UUID serviceUuid;
    private UUID characteristicUuid;
    private UUID descriptorUuid;
    private GattCallback callback;
    private byte[] value;

    /**
     * Constructor
     *
     * @param serviceUuid UUID of the service providing the notification.
     * @param characteristicUuid UUID of the characteristic having its changes notified.
     * @param descriptorUuid UUID of the descriptor to be used for notification (typically CCCD).
     * @param value Bytes to be written to the descriptor.
     * @param callback Command callback method to receive result notifications.
     */
    public EnableNotificationCommand(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid, byte[] value, GattCallback callback) {
        // The value array is kept by reference, so caller changes before sending change what is
        // written.
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.descriptorUuid = descriptorUuid;
        this.value = value;
        this.callback = callback;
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
    public void onComplete(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, BluetoothGattCharacteristic characteristic, int status) {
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
        // Stays false when the service, characteristic or descriptor is missing on the connected
        // device, and the queue then moves on without waiting.
        boolean writeDescriptor = false;

        // get the device service and characteristic.
        BluetoothGattService service = gatt.getService(serviceUuid);
        if(service != null) {
            // get the response characteristic
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);

            if(characteristic != null) {
                // setCharacteristicNotification only turns on local delivery of changes; the
                // device sends them only after the descriptor write below. Its return value is not
                // checked.
                Log.d(TAG, "Set Characteristic Notification");
                // set the native notification callback
                gatt.setCharacteristicNotification(characteristic, true);

                // set the descriptor to accomplish the same
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descriptorUuid);
                // Without the descriptor nothing is written.
                if(descriptor == null)
                    return false;
                // The descriptor must hold the value before writeDescriptor, which sends its
                // current value. For a CCCD this is a value such as
                // BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE.
                descriptor.setValue(value);

                // Only this result decides success, so the queue becomes busy only when the
                // descriptor write was started.
                writeDescriptor = gatt.writeDescriptor(descriptor);
                Log.e(TAG, "writeDescriptor: " + writeDescriptor);
            }
        }

        return writeDescriptor;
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
        // Completion is matched on the characteristic UUID, not the descriptor, so the completing
        // side must pass the characteristic for the callback to run.
        return characteristicUuid;
    }

    /**
     * String representation of the object.
     *
     * @return String representation.
     */
    @Override
    public String toString() {
        // All three UUIDs must be non-null because the queue logs this string before every send.
        return getClass().getSimpleName() + " serviceUUID:" + serviceUuid.toString()
                + " characteristicUUID:" + characteristicUuid.toString() + " descriptorUUID:" + descriptorUuid.toString()
                + " value:0x" + CoaguChekDevice.toHexString(value);
    }
}
