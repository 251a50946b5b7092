/*
 * Manages one Bluetooth LE link to a coagulation meter, found by its MAC address. connect() opens
 * a GATT client that reports to gattCallback. When the link comes up, gattCallback creates a
 * GattCommandQueue, clears the reading buffer, reports CONNECTED and starts service discovery.
 * When the primary service appears, it queues notification and indication enables for the coag
 * characteristics. Read, write and descriptor completions are handed to the queue, while
 * notifications are routed by UUID: index values go to ValueListener, status bytes go through
 * coagStatusCallback, and reading packets build up until a whole reading goes to ReadingListener.
 * initialize() supplies the context and adapter that connect(), pairAndDisconnect(), isPaired()
 * and getBluetoothDevice() use.
 */
package app.bririra;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ble.gatt.CccdUuid;
import ble.gatt.CoagService;
import ble.gatt.EnableNotificationCommand;
import ble.gatt.GattCallback;
import ble.gatt.GattCommandQueue;
import ble.gatt.GattNames;
import ble.gatt.GattUuids;
import ble.gatt.ReadCharacteristicCommand;
import ble.gatt.WriteCharacteristicCommand;

public class CoaguChekDevice {

    /**
     * Valuelistener value for the COAG_INDEX charactristic
     */
    public interface ValueListener {
        /**
         * Receives the first byte of each COAG_INDEX notification as an unsigned value 0..255, so
         * a byte holding -16 arrives as 240.
         */
        public void onValue(int value);
    }

    public interface ReadingListener {
        /**
         * Receives one complete reading as the concatenated packet bytes: 40 bytes for a SmartClip
         * and 60 for other types when packets are 20 bytes long, or more when the last packet
         * pushes the buffer past that size.
         */
        public void update(byte[] readings);
    }

    /**
     * Connection state for 'CoaguChekBLEDevice'
     */
    public enum ConnectionState {
        /**
         * DISCONNECTED is the starting state. connect() moves to CONNECTING, the link callback to
         * CONNECTED, and closeGatt() back to DISCONNECTED.
         */
        CONNECTING, CONNECTED, DISCONNECTED
    }

    /**
     * Container class forListeners
     */
    public interface DeviceListener {
        /**
         * A notification for the 'connectionState' has changed
         */
        public void onConnectionStateChanged(CoaguChekDevice bririRaDevice, ConnectionState state);

        /**
         * Called after a characteristic value has been read
         */
        public void onValueRead(CoaguChekDevice bririRaDevice, String uuid);
    }

    /**
     * Enum to handle the device type
     */

    public enum DeviceType {
        /**
         * A SmartClip skips bonding in pairAndDisconnect(), always gets COAG_READING notifications
         * enabled, and completes a reading at 40 bytes.
         */
        SmartClip,
        /**
         * Any type other than SmartClip, including an unset null type, is handled like this one:
         * COAG_READING is enabled only when bonded, and a reading needs 60 bytes.
         */
        CoaguChekINRange
    }

    /**
     * Used both to fetch the remote device and to match bonded devices; it is compared with
     * String.equals, so it must match the adapter's address format exactly.
     */
    private String address;
    /**
     * Set only by initialize(). Without it, isPaired() throws, getBluetoothDevice() catches that
     * and returns null, and connect() then throws Device not found.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Needed by connectGatt and by the BLUETOOTH_CONNECT permission checks in closeGatt() and
     * pairAndDisconnect().
     */
    private Context context;
    /**
     * Percent taken from the first unsigned byte of the battery characteristic; it stays 0 until a
     * read returns a value.
     */
    private int batteryLevel;
    private String firmwareRevision;
    private int index = 0;
    private String manufacturerName;
    private String modelNumber;
    /**
     * Holds lowercase hex text built by toHexString, as systemId does.
     */
    private String pnpId;
    private String serialNumber;
    private String systemId;

    private ValueListener valueListener;
    private ReadingListener readingListener;

    /**
     * Reused for every COAG_INDEX read, which overwrites its low and high bytes rather than
     * replacing the object.
     */
    private CoagIndex coagIndex = new CoagIndex();
    /**
     * Holds the latest status byte, whether it came from a queued completion or from an
     * indication.
     */
    private CoagStatus coagStatus = new CoagStatus();
    /**
     * Reset each time the disconnect flag is queued.
     */
    private DisconnectHelper disconnectHelper = new DisconnectHelper();
    /**
     * Changed only through setConnectionState, so the listener hears of every change.
     */
    private ConnectionState connectionState;
    private DeviceListener deviceListener;
    private DeviceType deviceType;
    /**
     * Null until the first CONNECTED event, and replaced on each new link. Every enqueue call here
     * assumes a link has come up.
     */
    private GattCommandQueue gattClient;
    /**
     * Handle returned by connectGatt(). sendDisconnectFlagOnGatt() passes this one on, while the
     * callbacks use the handle Android gives them.
     */
    private BluetoothGatt gatt;

    /**
     * Cleared whenever a COAG_READING packet arrives. The status-6 branch of coagStatusCallback
     * acts only while this is true.
     */
    private boolean readingPending = false;
    /**
     * Set once the primary service shows up in discovery and never cleared, even across
     * reconnects. While it is false, each successful discovery starts another.
     */
    private boolean proprietaryServiceFound = false;

    /**
     * Constructor
     *
     * @param address The mac address of the device
     */
    public CoaguChekDevice(String address) {
        super();
        this.address = address;
        // Set directly rather than through setConnectionState, so no listener is called; none can
        // be set yet.
        connectionState = ConnectionState.DISCONNECTED;
    }

    /**
     * Setter for the coagulation check states
     */
    private void setConnectionState(ConnectionState connectionState) {
        this.connectionState = connectionState;

        // Only CONNECTED logs as Connected; CONNECTING also logs as Disconnected.
        String connected = connectionState == ConnectionState.CONNECTED ? "Connected" : "Disconnected";
        Log.d("CoaguChekBLEDevice", connected);

        if (deviceListener != null) {
            // The listener runs on the caller's thread, which for link changes is the thread that
            // delivers gattCallback events.
            deviceListener.onConnectionStateChanged(this, this.connectionState);
        }
    }

    /**
     * Helper for getting a nice logging representation of data values
     */
    public static String toHexString(byte[] data) {
        // Returns the text "null" instead of throwing, so the PnP and system ID callbacks store
        // that text when a read gives no value.
        if (data == null) return "null";
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b1 : data)
            sb.append(String.format("%02x", b1 & 0xff));
        return sb.toString();
    }

    /**
     * Close the gatt connection
     */
    private void closeGatt(BluetoothGatt gatt) {
        // gattClient is null if the link never reached CONNECTED, hence the check.
        if (gattClient != null) {
            gattClient.stop();
        }
        // Listeners hear DISCONNECTED whether or not the close below runs.
        setConnectionState(CoaguChekDevice.ConnectionState.DISCONNECTED);

        // BLUETOOTH_CONNECT exists from API 31 (S); below it closing needs no runtime permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this.context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Closes the handle passed in. Afterwards connect() must create a new one before any
        // further GATT work.
        gatt.close();
    }

    /**
     * Gets the firmware revision
     */
    private final GattCallback firmwareRevisionCallback = new GattCallback() {
        @Override
        public void onComplete(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, BluetoothGattCharacteristic characteristic, int status) {
            // getStringValue(0) decodes the whole value as UTF-8 text starting at offset 0.
            setFirmwareRevision(characteristic.getStringValue(0));

            Log.d("CoaguChekBLEDevice", "Read FIRMWARE_REVISION_STRING: " + getFirmwareRevision());

            if (deviceListener != null) {
                // The listener gets the characteristic UUID as text, so it can tell which field
                // has just been filled.
                deviceListener.onValueRead(CoaguChekDevice.this, characteristic.getUuid().toString());
            }
        }
    };

    /**
     * Gets the manufacturer name
     */
    private final GattCallback manufacturerCallback = new GattCallback() {
        @Override
        public void onComplete(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, BluetoothGattCharacteristic characteristic, int status) {
            // This callback is queued by coagStatusCallback when status 2 arrives.
            setManufacturerName(characteristic.getStringValue(0));

            Log.d("CoaguChekBLEDevice", "Read MANUFACTURER_NAME: " + getManufacturerName());

            if (deviceListener != null) {
                deviceListener.onValueRead(CoaguChekDevice.this, characteristic.getUuid().toString());
            }
        }
    };

    /**
     * Gets the model number
     */
    private final GattCallback modelNumberCallback = new GattCallback() {
        @Override
        public void onComplete(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, BluetoothGattCharacteristic characteristic, int status) {
            setModelNumber(characteristic.getStringValue(0));

            Log.d("CoaguChekBLEDevice", "Read MODEL_NUMBER_STRING: " + getModelNumber());

            if (deviceListener != null) {
                deviceListener.onValueRead(CoaguChekDevice.this, characteristic.getUuid().toString());
            }
        }
    };

    /**
     * Gets the serial number
     */
    private final GattCallback serialNumberCallback = new GattCallback() {
        @Override
        public void onComplete(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, BluetoothGattCharacteristic characteristic, int status) {
            setSerialNumber(characteristic.getStringValue(0));

            Log.d("CoaguChekBLEDevice", "Read SERIAL_NUMBER_STRING: " + getSerialNumber());

            if (deviceListener != null) {
                deviceListener.onValueRead(CoaguChekDevice.this, characteristic.getUuid().toString());
            }
        }
    };

    /**
     * Gets the pnp id
     */
    private final GattCallback pnpIdCallback = new GattCallback() {
        @Override
        public void onComplete(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, BluetoothGattCharacteristic characteristic, int status) {
            // Raw bytes become lowercase hex, so the bytes 0x02 0x0A are stored as "020a".
            String valueHex = toHexString(characteristic.getValue());

            setPnpId(valueHex);

            Log.d("CoaguChekBLEDevice", "Read PNP_ID: " + getPnpId());

            if (deviceListener != null) {
                deviceListener.onValueRead(CoaguChekDevice.this, characteristic.getUuid().toString());
            }
        }
    };

    /**
     * Get the system id
     */
    private final GattCallback systemIdCallback = new GattCallback() {
        @Override
        public void onComplete(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, BluetoothGattCharacteristic characteristic, int status) {
            // Uses the same hex form as the PnP ID, so a read with no value stores "null".
            String valueHex = toHexString(characteristic.getValue());

            setSystemId(valueHex);

            Log.d("CoaguChekBLEDevice", "Read SYSTEM_ID: " + getSystemId());

            if (deviceListener != null) {
                deviceListener.onValueRead(CoaguChekDevice.this, characteristic.getUuid().toString());
            }
        }
    };

    /**
     * Get the battery level
     */
    private final GattCallback batteryLevelCallback = new GattCallback() {
        @Override
        public void onComplete(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, BluetoothGattCharacteristic characteristic, int status) {
            String message = null;

            // A missing value is only logged; the stored level keeps its previous number.
            if (characteristic.getValue() == null) {
                message = "Read Battery Level: null";
            } else {
                // FORMAT_UINT8 reads one unsigned byte, so 0xFF gives 255 rather than -1; any
                // later bytes are ignored.
                setBatteryLevel(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));

                message = "Read Battery Level: " + getBatteryLevel() + "%";
            }

            Log.d("CoaguChekBLEDevice", message);

            if (deviceListener != null) {
                deviceListener.onValueRead(CoaguChekDevice.this, characteristic.getUuid().toString());
            }
        }
    };

    /**
     * Get the coag status
     */
    private final GattCallback coagStatusCallback = new GattCallback() {
        @Override
        public void onComplete(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, BluetoothGattCharacteristic characteristic, int status) {

            // Two paths reach this callback: the queue, once the COAG_STATUS indication enable
            // completes, and onCharacteristicChanged, which calls it directly with GATT_SUCCESS.
            // With no value, only the GATT status is logged.
            byte[] data = characteristic.getValue();

            if (data == null) {
                Log.d("CoaguChekBLEDevice", "Read COAG_STATUS -> GATT_STATUS: " + status);
            } else {
                // Only the first byte of the value is kept.
                coagStatus.setStatus(data[0]);

                Log.d("CoaguChekBLEDevice", "Read COAG_STATUS: " + coagStatus.getStatus() + " - " + coagStatus.toString());

                // Status 7 ends the link with disconnect(); the GATT is closed when the link is
                // reported down.
                if (coagStatus.getStatus() == 7) {
                    Log.d("CoaguChekBLEDevice", "Success pairing: disconnecting now");
                    gatt.disconnect();
                } else if (coagStatus.getStatus() == 2) {
                    // Status 2 queues a read of the manufacturer name from the device information
                    // service; the result arrives in manufacturerCallback.
                    gattClient.enqueue(new ReadCharacteristicCommand(CoagService.DEVICE_INFORMATION_SERVICE, GattUuids.MANUFACTURER_NAME, manufacturerCallback));
                } else if (coagStatus.getStatus() == 4) {
                    try {
                        // Sleeps one second on whichever thread delivered the status, then closes
                        // the handle through closeGatt().
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed; the close still follows.
                        e.printStackTrace();
                    }
                    closeGatt(gatt);
                } else if (readingPending && coagStatus.getStatus() == 6) {
                    // Status 6 queues the disconnect flag, but only while a reading is pending.
                    sendDisconnectFlag(gatt);
                }

                // The listener is told only when a value was present; a null value reports
                // nothing.
                if (deviceListener != null) {
                    deviceListener.onValueRead(CoaguChekDevice.this, characteristic.getUuid().toString());
                }
            }
        }
    };

    /**
     * Get the coag index
     */
    private final GattCallback coagIndexCallback = new GattCallback() {
        @Override
        public void onComplete(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, BluetoothGattCharacteristic characteristic, int status) {

            byte[] data = characteristic.getValue();

            if (data == null) {
                Log.d("CoaguChekBLEDevice", "Read COAG_INDEX -> GATT_STATUS: " + status);
            } else {
                // Byte 0 is stored as the low part and byte 1 as the high part.
                coagIndex.setLow(data[0]);
                coagIndex.setHigh(data[1]);

                Log.d("CoaguChekBLEDevice", "Read COAG_INDEX: [low:" + coagIndex.getLow() + "][high:" + coagIndex.getHigh() + "]");

                // Here too the listener is called only when bytes were present.
                if (deviceListener != null) {
                    deviceListener.onValueRead(CoaguChekDevice.this, characteristic.getUuid().toString());
                }

            }
        }
    };

    // Device connect call back

    /**
     * Called by tha Android SDK background thread
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        // Holds "BluetoothGattCallback", the simple name of the framework class rather than of
        // this class.
        private final String TAG = BluetoothGattCallback.class.getSimpleName();
        final Handler handler = new Handler(Looper.getMainLooper());

        // Collects COAG_READING packets across notifications until a whole reading is there. It is
        // cleared when a reading is handed off and on each new connection.
        private List<Byte> buffer = new ArrayList<Byte>();

        // Boxes each byte into the list so that packets of any length can be appended.
        private void appendBytes(byte[] values) {
            for (byte value : values) {
                buffer.add(value);
            }
        }

        // Unboxes back to a primitive array, the form ReadingListener takes.
        byte[] toByteArray(Byte[] bytes) {
            byte[] result = new byte[bytes.length];

            for (int i = 0; i < bytes.length; i++) {
                result[i] = bytes[i];
            }

            return result;
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            // Integer.parseInt(Byte.toString(b)) & 0xFF gives the unsigned value of the first
            // byte, so -1 logs as 255.
            Log.d(TAG, String.format("onCharacteristicChanged %s %s %s", GattNames.uuidName(characteristic.getUuid()), characteristic.getUuid(), Arrays.toString(characteristic.getValue())) + " Val: " + (Integer.parseInt(Byte.toString(characteristic.getValue()[0])) & 0xFF));

            Log.d("TAG_PT2", "onCharacteristicChanged: ");
            Log.d("TAG_PT2_reading", "BLEDevice onCharacteristicChanged: ");

            if (characteristic.getUuid().equals(GattUuids.COAG_INDEX)) {
                // Indications bypass the queue and go straight to the listener, so the value
                // listener must be set before COAG_INDEX indications start.
                valueListener.onValue(Integer.parseInt(Byte.toString(characteristic.getValue()[0])) & 0xFF);
            }

            if (characteristic.getUuid().equals(GattUuids.COAG_STATUS)) {
                // Status indications reuse the callback from the queued enable, passing
                // GATT_SUCCESS as the status.
                coagStatusCallback.onComplete(gatt, null, characteristic, BluetoothGatt.GATT_SUCCESS);
            }

            if (characteristic.getUuid().equals(GattUuids.COAG_READING)) {
                readingPending = false;

                byte[] value = characteristic.getValue();
                appendBytes(value);

                Log.d("CoaguChekBLEDevice", "Read COAG_READING: " + buffer.size());

                // A short packet is logged but still appended.
                if (value.length < 20) {
                    Log.d("CoaguChekBLEDevice", "buffer size too small: " + value.length);
                }

                // A reading is complete when the buffer holds this many bytes. With 20-byte
                // packets that is 2 packets for a SmartClip (40) and 3 for other types (60); a
                // short packet makes it pass the size, and the reading then fails its check.
                final int MAX_SIZE = getDeviceType() == DeviceType.SmartClip ? 40 : 60;

                if (buffer.size() >= MAX_SIZE) {
                    try {
                        // toArray with an array sized to the buffer, then unboxing, yields exactly
                        // buffer.size() bytes.
                        byte[] readings = toByteArray(buffer.toArray(new Byte[buffer.size()]));
                        // Cleared whether or not a listener takes it, so the next reading starts
                        // at zero.
                        buffer.clear();

                        if (readingListener != null) {
                            // The listener runs on the callback thread. An exception it throws
                            // lands in the catch below and is logged.
                            readingListener.update(readings);
                        }
                    } catch (Exception e) {
                        Log.d("CoaguChekBLEDevice", "Error parsing COAG_READING:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            Log.d(TAG, String.format("onCharacteristicRead %s Status: %d Value: %s", GattNames.uuidName(characteristic.getUuid()), status, Arrays.toString(characteristic.getValue())));
            Log.d("TAG_PT2", "onCharacteristicRead: ");
            Log.d("TAG_PT2_reading", "BLEDevice onCharacteristicRead: ");
            // Each completion goes to the queue together with its status. Characteristic events
            // pass null for the descriptor.
            gattClient.onCommandComplete(gatt, null, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.d(TAG, String.format("onCharacteristicWrite %s Status: %d", GattNames.uuidName(characteristic.getUuid()), status));
            Log.d("TAG_PT2", "onCharacteristicWrite: ");
            Log.d("TAG_PT2_reading", "BLEDevice onCharacteristicWrite: ");
            // Writes queued by sendCommand() and sendDisconnectFlag() complete here.
            gattClient.onCommandComplete(gatt, null, characteristic, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, String.format("onConnectionStateChange %s Status: %s New State: %s", gatt.getDevice().getName(), GattNames.gattStatusName(status), GattNames.stateName(newState)));
            Log.d("TAG_PT2", "onConnectionStateChange bledevice: newState");
            Log.d("TAG_PT2", String.format("onConnectionStateChange bledevice %s Status: %s New State: %s", gatt.getDevice().getName(), GattNames.gattStatusName(status), GattNames.stateName(newState)));
            Log.d("TAG_PT2_reading", String.format("BLEDevice onConnectionStateChange: Device: %s Status: %s New State: %s", gatt.getDevice().getName(), GattNames.gattStatusName(status), GattNames.stateName(newState)));
            switch (newState) {
                case BluetoothGatt.STATE_CONNECTED:
                    Log.d("TAG_PT2", "onConnectionStateChange bledevice: newState = connected");

                    // A fresh queue for each link. The one before it, if any, was stopped in
                    // closeGatt() when the last link went down.
                    gattClient = new GattCommandQueue(gatt);
                    gattClient.start();
                    // Bytes left from a link that dropped mid-reading are not part of the next one.
                    buffer.clear();

                    // CONNECTED is reported before services are known, so listeners must not
                    // assume the coag characteristics are ready yet.
                    setConnectionState(ConnectionState.CONNECTED);

                    // The result arrives in onServicesDiscovered, which queues the subscriptions.
                    gatt.discoverServices();

                    break;
                case BluetoothGatt.STATE_DISCONNECTED:
                    // closeGatt() stops the queue, reports DISCONNECTED and closes the GATT, so a
                    // later connect() starts a new link.
                    Log.d("TAG_PT2", "onConnectionStateChange bledevice: newState = disconnected | trying to reconnect1");
                    Log.d("TAG_PT2_reading", "onConnectionStateChange bledevice: newState = disconnected | trying to reconnect1");
                    closeGatt(gatt);
                    break;
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            Log.d(TAG, String.format("onDescriptorRead %s Status: %d", GattNames.uuidName(descriptor.getUuid()), status));
            Log.d("TAG_PT2", "onDescriptorRead: ");
            Log.d("TAG_PT2_reading", "BLEDevice onDescriptorRead: ");
            // Descriptor events pass both the descriptor and its owning characteristic to the
            // queue.
            gattClient.onCommandComplete(gatt, descriptor, descriptor.getCharacteristic(), status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.d(TAG, String.format("onDescriptorWrite %s Status: %d", GattNames.uuidName(descriptor.getUuid()), status));
            Log.d("TAG_PT2", "onDescriptorWrite: ");
            Log.d("TAG_PT2_reading", "BLEDevice onDescriptorWrite: ");
            // Descriptor writes finish here and are handed to the queue in the same way as
            // descriptor reads.
            gattClient.onCommandComplete(gatt, descriptor, descriptor.getCharacteristic(), status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            Log.d(TAG, String.format("onServicesDiscovered %s Status: %d", gatt.getDevice().getName(), status));
            Log.d("TAG_PT2", "onServicesDiscovered: ");
            Log.d("TAG_PT2_reading", "BLEDevice onServicesDiscovered: status = " + status);

            // After a failed discovery nothing more happens: the link stays up with no
            // subscriptions.
            if (status == BluetoothGatt.GATT_SUCCESS) {

                Log.d("TAG_PT2_reading", "onServicesDiscovered: GATT_SUCCESS begin");

                for (BluetoothGattService s : gatt.getServices()) {
                    Log.d("TAG_PT2_reading", "onServicesDiscovered: GATT_SUCCESS service: Type = " + s.getType() + " Uuid = " + s.getUuid());
                    Log.d(TAG, String.format("onServicesDiscovered %s Status: %d", GattNames.uuidName(s.getUuid()), status));

                    if (s.getUuid().equals(CoagService.PRIMARY_SERVICE)) {
                        Log.d("TAG_PT2_reading", "onServicesDiscovered: GATT_SUCCESS uuid==PROPERIETARY_COAGULATION_PRIMARY_SERVICE");

                        Log.d(TAG, "--> PROPERIETARY_COAGULATION_PRIMARY_SERVICE");

                        proprietaryServiceFound = true;

                        Log.d("TAG_PT2_reading", "onServicesDiscovered: GATT_SUCCESS isPaired = " + isPaired()  + " deviceType = " + getDeviceType());
                        // COAG_READING is subscribed only when the device is bonded or is a
                        // SmartClip. An unbonded device of another type gets only index and
                        // status.
                        if (isPaired() || getDeviceType() == DeviceType.SmartClip) {
                            Log.d("TAG_PT2_reading", "onServicesDiscovered: GATT_SUCCESS isPaired && deviceType == smartclip");
                            // Uses the NOTIFICATION value with no callback, whereas index and
                            // status below use INDICATION values with callbacks.
                            gattClient.enqueue(new EnableNotificationCommand(CoagService.PRIMARY_SERVICE, GattUuids.COAG_READING, CccdUuid.CCCD_UUID, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, null));
                        }

                        // The enables are queued in the order reading, index, status, each time
                        // the primary service is seen.
                        gattClient.enqueue(new EnableNotificationCommand(CoagService.PRIMARY_SERVICE, GattUuids.COAG_INDEX, CccdUuid.CCCD_UUID, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, CoaguChekDevice.this.coagIndexCallback));

                        gattClient.enqueue(new EnableNotificationCommand(CoagService.PRIMARY_SERVICE, GattUuids.COAG_STATUS, CccdUuid.CCCD_UUID, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, CoaguChekDevice.this.coagStatusCallback));

                        Log.d("TAG_PT2_reading", "onServicesDiscovered: GATT_SUCCESS end...");
                    }
                }


                // Checked only after a successful discovery; each pass that misses the service
                // starts another discovery.
                if (isProprietaryServiceFound() == false) {
                    Log.d("TAG_PT2_reading", "onServicesDiscovered: GATT_SUCCESS discoverServices");
                    Log.d(TAG, "--> re-discover services!!!");
                    gatt.discoverServices();
                }

            }

        }

    };

    /**
     * Get the pnpId
     */
    public String getPnpId() {
        return pnpId;
    }

    /**
     * Is proprietary service found
     */
    public boolean isProprietaryServiceFound() {
        return proprietaryServiceFound;
    }

    /**
     * Gets the serial number
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Gets the system id
     */
    public String getSystemId() {
        return systemId;
    }

    /**
     * Initialise CoaguChekDevice
     *
     * @param context The context
     */
    public void initialize(Context context, BluetoothAdapter bluetoothAdapter) {
        // Both values are needed before connect() or any bonding call.
        this.context = context;
        this.bluetoothAdapter = bluetoothAdapter;
    }


    /**
     * SmartClip devices return at once. An unbonded device asks for a bond (from Android 12 only
     * with BLUETOOTH_CONNECT granted), waits 1.5 s and then sends the disconnect flag. A bonded
     * device only logs.
     */
    public void pairAndDisconnect() {

        Log.d("CoaguChekBLEDevice", "pairAndDisconnect");

        if (getDeviceType() == DeviceType.SmartClip) {
            Log.d("CoaguChekBLEDevice", "SmartClip cannot be paired..");
            return;
        }

        if (isPaired() == false) {
            Log.d("CoaguChekBLEDevice", "pairAndDisconnect: not paired");
            Log.d("CoaguChekBLEDevice", "Creating bond with CoaguChekINRange..");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this.context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // createBond() starts bonding and returns at once. Its outcome is not awaited; only
            // the fixed 1.5-second sleep below follows.
            getBluetoothDevice().createBond();

            try {
                Thread.sleep(1500L);
                // The flag is queued only if the sleep was not interrupted.
                sendDisconnectFlagOnGatt();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            Log.d("CoaguChekBLEDevice", "pairAndDisconnect: paired");
        }
    }

    /**
     * Writes a command to the COAG_INDEX characteristic
     */
    public void sendCommand(int cmd) {
        // Sends two bytes: the low 8 bits of cmd and then 0. byteValue() truncates, so cmd 300
        // sends {0x2C, 0x00}.
        WriteCharacteristicCommand command = new WriteCharacteristicCommand(CoagService.PRIMARY_SERVICE, GattUuids.COAG_INDEX, new byte[]{Integer.valueOf(cmd).byteValue(), Integer.valueOf(0).byteValue()});

        // Needs a live link, because gattClient exists only after CONNECTED.
        gattClient.enqueue(command);
    }

    /**
     * Sends a set of bytes to close the gatt connection
     */
    public void sendDisconnectFlag(BluetoothGatt gatt) {

        Log.d("CoaguChekBLEDevice", "sendDisconnectFlag");

        disconnectHelper.reset();

        // Queues the single byte 0x01 as a write to COAG_CONFIG.
        WriteCharacteristicCommand command = new WriteCharacteristicCommand(CoagService.PRIMARY_SERVICE, GattUuids.COAG_CONFIG, new byte[]{0x01});

        gattClient.enqueue(command);
    }

    /**
     * Setters
     */
    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    /**
     * Set the value listener
     */
    public void setValueListener(ValueListener valueListener) {
        this.valueListener = valueListener;
    }

    public void setDeviceListener(DeviceListener deviceListener) {
        this.deviceListener = deviceListener;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setFirmwareRevision(String firmwareRevision) {
        this.firmwareRevision = firmwareRevision;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public void setReadingListener(ReadingListener readingListener) {
        this.readingListener = readingListener;
    }

    public void setPnpId(String pnpId) {
        this.pnpId = pnpId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    /**
     * Connect to the given device
     *
     * @throws Exception If the device cannot be found
     */
    public void connect(DeviceListener devicelistener) throws Exception {

        Log.d("TAG_PT2", "connect IDeviceNofitiy: begin");

        // Returns early only when already CONNECTED, and in that case the listener is left
        // unchanged.
        if (this.connectionState == ConnectionState.CONNECTED) {
            Log.d("TAG_PT2", "connect IDeviceNofitiy: state==connected");
            return;
        }

        this.setDeviceListener(devicelistener);
        // CONNECTING is reported before the device lookup, so when the lookup fails the state
        // stays CONNECTING as the exception is thrown.
        setConnectionState(ConnectionState.CONNECTING);

        BluetoothDevice device = getBluetoothDevice();

        if (device == null) {
            Log.d("TAG_PT2", "connect IDeviceNofitiy: device==null");
            throw new Exception("Device not found");
        }

        Log.d("TAG_PT2", "connect IDeviceNofitiy: go to connect gatt");

        // autoConnect false asks for a direct connection. The outcome arrives in
        // gattCallback.onConnectionStateChange.
        gatt = device.connectGatt(context, false, gattCallback);
    }

    /**
     * Send disconnect on gatt
     */
    public void sendDisconnectFlagOnGatt() {
        // Uses the handle that connect() stored.
        sendDisconnectFlag(gatt);
    }

    /**
     * Gets the battery level
     */
    public int getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * Gets the bluetooth device
     */
    public BluetoothDevice getBluetoothDevice() {
        try {
            if (!isPaired()) {
                // An unbonded device comes from getRemoteDevice, and a bonded one from the bonded
                // set. Any exception, such as one for an invalid address, leads to the null return
                // below.
                return bluetoothAdapter.getRemoteDevice(getAddress());
            }

            for (BluetoothDevice matchedDevice : bluetoothAdapter.getBondedDevices()) {
                if (matchedDevice.getAddress().equals(getAddress())) {
                    return matchedDevice;
                }
            }
        } catch (Exception e) {
        }
        // Reached when a bonded scan finds no match or an exception was caught; connect() turns
        // this into Device not found.
        return null;
    }

    /**
     * Gets the device type
     */
    public DeviceType getDeviceType() {
        return deviceType;
    }

    /**
     * Gets the firmware revision
     */
    public String getFirmwareRevision() {
        return firmwareRevision;
    }

    /**
     * Is the device paired
     */
    public boolean isPaired() {
        boolean result = false;

        // Scans the bonded devices and stops at the first address that equals this one, so an
        // empty bonded set gives false.
        for (BluetoothDevice matchedDevice : bluetoothAdapter.getBondedDevices()) {
            if (matchedDevice.getAddress().equals(getAddress())) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Getters
     */
    public String getAddress() {
        return address;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public String getModelNumber() {
        return modelNumber;
    }
}
