/*
 * Finds a meter over Bluetooth LE, connects to it through GATT and reads INR readings from it. A
 * scan started by startScanWithListener connects to the first advertiser whose name begins with
 * "Coag-Sense". After service discovery, notifications go on for the control characteristic when a
 * ConnectionListener is waiting, or for the data characteristic otherwise. Each confirmed
 * descriptor write triggers a command write, and the device answers with notifications. Data
 * records collect in measurements until none arrive for one second, and then the ResultCallback
 * gets the list. All state lives in the one shared instance and changes as GATT callbacks arrive.
 */
package app.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.util.Log;

import com.seltatia.mdinr.mdInrApplication;
import com.seltatia.mdinr.utils.bluetooth_utils.Decrypter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractInstant;

public class CoagSenseManager {
    private static final String TAG = "CoagSenseManager";
    private static final UUID SERVICE_UUID = UUID.fromString("194f9cb0-364b-4a00-84a1-5e30b969ba23");
    private static final UUID TARGET_DATA_CHARACTERISTIC_UUID = UUID.fromString("194f9cb1-364b-4a00-84a1-5e30b969ba23");
    private static final UUID CONTROL_CHARACTERISTIC_UUID = UUID.fromString("194f9cb2-364b-4a00-84a1-5e30b969ba23");

    private static CoagSenseManager instance = null;
    /**
     * Current connection; null until connectDevice runs and again after reset.
     */
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic targetDataCharacteristic;
    private BluetoothGattCharacteristic controlCharacteristic;
    /**
     * Set once the meter's service is found, so a reconnection skips discovery and reuses the
     * cached characteristics.
     */
    private boolean servicesDiscovered;
    private boolean scanning;
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Only stored by connect and logged; nothing else reads it.
     */
    private int mLastExpectedResult;
    /**
     * Set when connect is called while a connection object exists but is not up; the next
     * STATE_CONNECTED then enables data notifications.
     */
    private boolean pendingConnect;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the instance, so the
     * scan timeout runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Holds the last newState from onConnectionStateChange; reset puts it back to
     * STATE_DISCONNECTED.
     */
    private int connectionState;
    /**
     * Set by startScanWithListener and cleared by whichever of onDeviceAddress or onSessionAborted
     * fires first, so only one of them is ever reported per scan; while set, discovery enables
     * control rather than data notifications.
     */
    private ConnectionListener listener;
    /**
     * Replaced on every data record, so its task only fires once records stop arriving for one
     * second.
     */
    private Timer timer;

    public interface ConnectionListener {
        void onDeviceAddress(String address);

        void onSessionAborted();
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.d(TAG, "onCharacteristicChanged " + characteristic.getUuid());

            if (TARGET_DATA_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
                // getIntValue reads multi-byte values little-endian: sequence number at bytes 1-2,
                // year at 3-4, month through seconds at 5-9, and INR at 14-15.
                int seqNumber = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1);
                Log.d(TAG, "onCharacteristicChanged sequence number" + seqNumber);

                // Year of the Reading
                int year = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 3);

                // Month, Day, Hour, Minute, Second of the reading
                int month = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5);
                int day = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6);
                int hour = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);
                int minutes = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 8);
                int seconds = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9);

                Calendar incomingTimestamp = Calendar.getInstance();
                // Calendar months start at 0, so a device month of 1 becomes 0 here.
                incomingTimestamp.set(year, month - 1, day, hour, minutes, seconds);

                DateTime incomingDatetime = (new DateTime(DateUtils.fromUtcMillis(
                        incomingTimestamp.getTimeInMillis())));

                AbstractInstant incomingDatetimeTruncated = DateUtils.truncateToMinute(incomingDatetime);

                final byte[] data = characteristic.getValue();

                float inr;
                // INR is transmitted in tenths
                float rawValue = readInrValue(data[14], data[15]);
                // The cast binds to rawValue, so the count is made whole first and then divided as
                // a float.
                inr = (int) rawValue / 10.0F;
                Log.d(TAG,"onCharacteristicChanged inr value: " + inr);
                Log.d(TAG,"onCharacteristicChanged mLastExpectedResult" + mLastExpectedResult);

                Decrypter.InrReading dto = new Decrypter.InrReading(inr, incomingDatetimeTruncated.toDate());
                // requestAllRecords creates this list fresh, so each download starts empty.
                measurements.add(dto);

                // Each record pushes the one-second deadline back; see scheduleDataRead.
                scheduleDataRead();
                Log.d(TAG, "Sequence number: " + seqNumber + " -Date: " + incomingDatetimeTruncated + " -INR: " + inr);

            } else if (CONTROL_CHARACTERISTIC_UUID.equals(characteristic.getUuid()) && listener != null) {
                listener.onDeviceAddress(CoagSenseManager.this.gatt.getDevice().getAddress());
                // Cleared so a later control notification or a disconnect reports nothing more to
                // this listener.
                listener = null;
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange >>> " + newState);
            connectionState = newState;
            if (isConnected()) {
                if (!servicesDiscovered) {
                    gatt.discoverServices();
                } else if (pendingConnect) {
                    enableDataNotifications(CoagSenseManager.this.gatt);
                    pendingConnect = false;
                }
            } else if (isDisconnected()) {
                notifyListenerAborted();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d(TAG, "onDescriptorWrite " + descriptor.getUuid());

            // Only a successful write means notifications are on, so only then is the matching
            // command sent; a failed write sends nothing.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if(TARGET_DATA_CHARACTERISTIC_UUID.equals(descriptor.getCharacteristic().getUuid())) {
                    // The data descriptor leads to the records request, the control descriptor to
                    // the control command.
                    requestAllRecords();
                } else if(CONTROL_CHARACTERISTIC_UUID.equals(descriptor.getCharacteristic().getUuid())) {
                    sendControlCommand();

                }

            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(TAG, "onServicesDiscovered >>> ");
            // Cleared first so a failed discovery leaves both null, and the enable methods then
            // return without writing.
            targetDataCharacteristic = null;
            controlCharacteristic = null;

            if (status == BluetoothGatt.GATT_SUCCESS) {
                for (BluetoothGattService service : gatt.getServices()) {
                    if (SERVICE_UUID.equals(service.getUuid())) {
                        servicesDiscovered = true;
                        targetDataCharacteristic = service.getCharacteristic(TARGET_DATA_CHARACTERISTIC_UUID);
                        controlCharacteristic = service.getCharacteristic(CONTROL_CHARACTERISTIC_UUID);
                        // A waiting listener means the scan flow, which needs the device address;
                        // otherwise this connection is for reading data.
                        if (listener != null) {
                            enableControlNotifications(gatt);
                        } else {
                            enableDataNotifications(CoagSenseManager.this.gatt);
                        }
                    }
                }
            }
        }


    };
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override  // android.bluetooth.le.ScanCallback
        public void onScanResult(int callbackType, ScanResult result) {

            super.onScanResult(callbackType, result);
            String name = null;
            // The scan record, and the name inside it, can each be missing.
            if (result.getScanRecord() != null) {
                name = result.getScanRecord().getDeviceName();
            }

            // The scan is stopped at the first match, so only one device is connected even if
            // several advertise.
            if (name != null && name.startsWith("Coag-Sense")) {
                stopScan();
                connectDevice(result.getDevice().getAddress());
            }

        }
    };
    private ResultCallback callback;

    /**
     * Returns the low byte plus the low nibble of the high byte shifted left by 8, a range of 0 to
     * 4095; the high byte's upper nibble is dropped.
     */
    private float readInrValue(byte lowInrValue, byte highInrValue) {
        float value;
        int highBits;
        highBits = (unsignedByte(highInrValue) & 0xF);
        value = ((float) unsignedByte(lowInrValue) + (highBits << 8));
        return value;
    }

    public interface ResultCallback {
        void onResultsReady(List<Decrypter.InrReading> readings);
    }



    private CoagSenseManager() {
    }

    /**
     * Closes and drops the connection and its cached characteristics; listener, callback,
     * measurements, timer and the scanning flag are left unchanged.
     */
    private void reset() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        targetDataCharacteristic = null;
        controlCharacteristic = null;
        servicesDiscovered = false;
        connectionState = BluetoothGatt.STATE_DISCONNECTED;
        pendingConnect = false;
    }

    private void connectDevice(String address) {
        // With autoConnect true, Android connects whenever the device becomes available instead of
        // making one direct attempt; all events go to gattCallback.
        gatt = bluetoothAdapter.getRemoteDevice(address).connectGatt(mdInrApplication.getInstance(), true, gattCallback);
    }

    private void enableDataNotifications(BluetoothGatt gatt) {
        // Returns without writing when discovery did not find the characteristic.
        if (targetDataCharacteristic == null) {
            return;
        }
        gatt.setCharacteristicNotification(targetDataCharacteristic, true);
        BluetoothGattDescriptor descriptor = targetDataCharacteristic.getDescriptor(CLIENT_CONFIG_UUID);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    /**
     * The standard Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it asks the peripheral to notify, and onDescriptorWrite reports
     * the outcome.
     */
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private void enableControlNotifications(BluetoothGatt gatt) {
        if (controlCharacteristic == null) {
            return;
        }
        gatt.setCharacteristicNotification(controlCharacteristic, true);
        BluetoothGattDescriptor descriptor = controlCharacteristic.getDescriptor(CLIENT_CONFIG_UUID);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    private List<Decrypter.InrReading> measurements;

    /**
     * Created on the first call and reused afterward, so every caller shares one connection state.
     */
    public static CoagSenseManager getInstance() {
        if (instance == null) {
            instance = new CoagSenseManager();
        }
        return instance;
    }

    /**
     * Writes command 4 with argument 1 to the control characteristic; returns false without a
     * connection or characteristic, otherwise whether the write was queued.
     */
    private boolean sendControlCommand() {
        if (gatt == null || controlCharacteristic == null) {
            return false;
        }

        writeCommand(controlCharacteristic, 4, 1);
        return gatt.writeCharacteristic(controlCharacteristic);
    }

    private boolean isDisconnected() {
        return this.connectionState == BluetoothGatt.STATE_DISCONNECTED;
    }

    /**
     * stopScan returns true only if a scan was still running, so an abort is reported only when
     * no device was found within the timeout.
     */
    private void onScanTimeout() {
        if (stopScan()) {
            notifyListenerAborted();
        }
    }

    private void scheduleDataRead() {
        // Cancelling the old timer drops its pending task, so with records 300 ms apart only the
        // task scheduled after the last record fires.
        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "Data read successfully");

                // Runs on the Timer's own background thread, not on the handler's thread.
                callback.onResultsReady(measurements);

                refreshGatt(gatt);
                sendControlCommand();

            }
        }, 1000L);


    }

    private void notifyListenerAborted() {
        if (listener != null) {
            listener.onSessionAborted();
            listener = null;
        }
    }

    /**
     * Looks up a method named "refresh" by reflection, since BluetoothGatt has no public one; any
     * exception, including the method not existing, is logged and gives false.
     */
    private boolean refreshGatt(BluetoothGatt gatt) {
        try {
            Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh != null) {
                return (Boolean) refresh.invoke(gatt);
            }
        } catch (Exception e) {
            Log.d("exception", "refreshing device");
        }
        return false;
    }

    private void requestAllRecords() {
        // Without a connection or control characteristic, the old list is kept and nothing is
        // sent.
        if ((gatt == null) || (controlCharacteristic == null)) return;
        // A new list keeps earlier readings out of this download; the callback later receives this
        // same list object.
        measurements = new ArrayList<>();
        Log.d("-- all records", "data");
        writeCommand(controlCharacteristic, 1, 1);
        gatt.writeCharacteristic(controlCharacteristic);
    }

    /**
     * The buffer holds command and argument as two UINT8 values. If extra values are given, a
     * UINT8 1 at offset 2 is followed by each value as a little-endian UINT16 from offset 3. For
     * example, (c, 4, 1) gives 2 bytes, and (c, 4, 1, 500) gives 5.
     */
    private void writeCommand(BluetoothGattCharacteristic dataChar, int command, int argument, Integer... values) {
        if (dataChar == null) {
            return;
        }
        // Setting a new array first sizes the buffer so the offset writes below fit: 2 bytes with
        // no extra values, else 3 plus 2 per value, so two values give 1 + 2 + 4 = 7.
        dataChar.setValue(new byte[((values.length <= 0 ? 0 : 1) + 2 + (values.length * 2))]);
        dataChar.setValue(command, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        dataChar.setValue(argument, BluetoothGattCharacteristic.FORMAT_UINT8, 1);
        int i = 0;
        if (values.length > 0) {
            dataChar.setValue(1, BluetoothGattCharacteristic.FORMAT_UINT8, 2);
        }
        int length = values.length;
        int offset = 3;
        while (i < length) {
            dataChar.setValue(values[i].intValue(), BluetoothGattCharacteristic.FORMAT_UINT16, offset);
            offset += 2;
            i++;
        }
    }

    private void startScan() {
        // Set before the scan starts so stopScan can tell whether a scan is running.
        scanning = true;
        bluetoothAdapter.getBluetoothLeScanner().startScan(scanCallback);

    }

    private boolean stopScan() {
        // True only when this call actually stops a running scan; with the adapter off it reports
        // that nothing was stopped.
        if (bluetoothAdapter.isEnabled() && scanning) {
            scanning = false;
            bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            return true;
        }
        return false;
    }

    private int unsignedByte(byte value) {
        // Masks off sign extension, so byte -1 becomes 255.
        return value & 0xFF;
    }

    /**
     * Stores the callback, then takes one of three paths: a new connection when none exists, data
     * notifications at once when connected, or a deferred request picked up at the next
     * STATE_CONNECTED. A null address does nothing and keeps the old callback.
     */
    public void connect(String deviceAddress, int expectedResult, ResultCallback callback) {
        Log.d(TAG, "connect >>> " + deviceAddress);
        if (deviceAddress == null) {
            return;
        }
        mLastExpectedResult = expectedResult;
        this.callback = callback;
        if (gatt == null) {
            connectDevice(deviceAddress);
        } else if (isConnected()) {
            enableDataNotifications(gatt);
        } else {
            pendingConnect = true;
        }
    }

    public boolean isConnected() {
        return connectionState == BluetoothGatt.STATE_CONNECTED;
    }


    /**
     * The listener is set before reset(), which does not clear it. The scan times out after 30
     * seconds; an earlier scan's timeout is dropped first, so it cannot end this one.
     */
    public void startScanWithListener(ConnectionListener connectionListener) {
        listener = connectionListener;
        reset();
        startScan();
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> onScanTimeout(), 30000);
    }

}
