/*
 * Runs a time-limited BLE scan filtered to one service UUID and reports each new address once to
 * the listener. It also keeps a CoaguChekDevice per connected address. startScan arms a
 * main-looper timer that ends the scan and reports whether anything was seen, and stopScan cancels
 * that timer. connect always builds a fresh device and records it, so later getDevice calls for
 * that address return the same instance. The found set and the scanning flag are shared by the
 * scan callback, the timer and the public methods.
 */
package app.bririra;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ble.gatt.CoagService;

/**
 * Scans for coagulation meters, which advertise CoagService.PRIMARY_SERVICE, for 30 seconds, and
 * keeps the CoaguChekDevice of each address so that the device connected here is the one
 * getDevice returns.
 */
public class DeviceScanner {

    public interface ScanListener {
        /**
         * Each meter is reported once per scan, however often it advertises.
         */
        void onDeviceFound(CoaguChekDevice device);

        /**
         * The scan period has ended (not called for stopScan); foundAny tells whether any meter
         * was found in it.
         */
        void onScanFinished(boolean foundAny);
    }

    private static final String TAG = "DeviceScanner";
    private static final long SCAN_PERIOD_MILLIS = 30000L;

    private final Context context;
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Bound to the main looper, so the end of the scan period runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Filled only by connect; a device that getDevice creates for an unknown address is not
     * stored.
     */
    private final Map<String, CoaguChekDevice> devices = new HashMap<>();
    /**
     * Cleared at each startScan and read when the period ends to decide foundAny.
     */
    private final Set<String> found = new HashSet<>();
    /**
     * Held in a field so removeCallbacks gets the same Runnable that was posted; a new method
     * reference would not match it.
     */
    private final Runnable scanPeriodEnd = this::onScanPeriodEnd;
    private ScanListener scanListener;
    private boolean scanning;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String address = result.getDevice().getAddress();
            // add returns false for an address already seen, so repeated advertisements are
            // dropped; without a listener the address is still recorded.
            if (found.add(address) && scanListener != null) {
                scanListener.onDeviceFound(getDevice(address));
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failed scan is only logged; scanning stays true until the period timer fires.
            Log.d(TAG, "scan failed: " + errorCode);
        }
    };

    public DeviceScanner(Context context) {
        this.context = context;
    }

    public void setScanListener(ScanListener listener) {
        scanListener = listener;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Needs Bluetooth on. A call during a scan is ignored.
     */
    public void startScan() {
        if (scanning) {
            return;
        }
        // Set before the scanner starts, so a second call during the scan returns early.
        scanning = true;
        found.clear();
        ScanFilter meters = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(CoagService.PRIMARY_SERVICE)).build();
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        // getBluetoothLeScanner gives no scanner while Bluetooth is off, which is why the caller
        // must have it on.
        bluetoothAdapter.getBluetoothLeScanner().startScan(Collections.singletonList(meters), settings, scanCallback);
        // onScanPeriodEnd runs 30000 ms later unless stopScan removes it first.
        handler.postDelayed(scanPeriodEnd, SCAN_PERIOD_MILLIS);
    }

    /**
     * Ends the scan without telling the listener. While Bluetooth is off there is no scanner to
     * stop.
     */
    public void stopScan() {
        // Removing the timer first keeps onScanPeriodEnd from firing after a manual stop.
        handler.removeCallbacks(scanPeriodEnd);
        if (scanning && bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        scanning = false;
    }

    private void onScanPeriodEnd() {
        // found is read before stopping; it stays filled until the next startScan clears it.
        boolean foundAny = !found.isEmpty();
        stopScan();
        if (scanListener != null) {
            scanListener.onScanFinished(foundAny);
        }
    }

    /**
     * The device last connected at this address, or a new one.
     */
    public CoaguChekDevice getDevice(String address) {
        CoaguChekDevice device = devices.get(address);
        // A device made here is not stored, so two calls for an unconnected address return
        // different instances.
        return device != null ? device : newDevice(address);
    }

    /**
     * Connects a new device: one whose earlier link is still up counts itself CONNECTED and would
     * ignore connect. Failures are only logged; the listener has then heard
     * CONNECTING and nothing more.
     */
    public void connect(String address, CoaguChekDevice.DeviceListener listener) {
        // Any device already stored for this address is replaced in the map, not disconnected.
        CoaguChekDevice device = newDevice(address);
        devices.put(address, device);
        try {
            device.connect(listener);
        } catch (Exception e) {
            Log.e(TAG, "connect " + address + ": " + e.getMessage());
        }
    }

    private CoaguChekDevice newDevice(String address) {
        CoaguChekDevice device = new CoaguChekDevice(address);
        // Every device gets the same context and adapter before it is used.
        device.initialize(context, bluetoothAdapter);
        return device;
    }
}
