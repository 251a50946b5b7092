package com.seltatia.mdinr.utils.bluetooth_utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.login.LoginActivity;
import com.seltatia.mdinr.mdInrApplication;

import app.storage.UserData;

import java.util.ArrayList;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A foreground service that scans for the paired BLE meter
 * and broadcasts when the meter is found.
 * */
public class BleListenerService extends Service {
    private static final String TAG = BleListenerService.class.getSimpleName();

    private static final int NOTIFICATION_ID = 14273950;
    private static final String PRIMARY_CHANNEL = "blelistener service";
    private final int scanTimeoutMillis = 1000 * 90; //1 min 30 sec
    private BluetoothAdapter bluetoothAdapter;
    private NotificationManager notificationManager;
    /**
     * Static so isScanning() can be read without a service instance. It is set in startDiscovery
     * and reset when the scanning task stops, and it keeps a second scan thread from starting.
     */
    private static boolean scanning;
    /**
     * Marks that startScan has run, so stopScan only touches leScanner after a scan was started.
     */
    private boolean scanActive;
    private CompositeDisposable disposables = new CompositeDisposable();
    private UserData deviceSettings;

    private BluetoothLeScanner leScanner = null;
    private Handler handler = new Handler();
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (result != null) {
                // The scan uses no filters, so every advertiser arrives here and only the paired
                // meter's address is acted on.
                if (deviceSettings.getPairedMeterMacAddress().equals(result.getDevice().getAddress())) {
                    Log.d(TAG, "onScanResult: found coagu");
                    // sendReadyBroadcast also stops the scan and the service, so the first match
                    // ends scanning.
                    sendReadyBroadcast();
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Log.d(TAG, "error:" + errorCode);
        }
    };

    /**
     * This runs on every buildNotification call; creating a channel whose id already exists does
     * not add a second one.
     */
    private void createNotificationChannel() {
        // Notification channel needed for Android O+
        NotificationChannel notificationChannel;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(PRIMARY_CHANNEL, "BleListener Service Channel", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager nm = getSystemService(NotificationManager.class);
            nm.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * A disposed CompositeDisposable also disposes anything added later, so subscriptions added
     * after this never stay active.
     */
    private void disposeSubscriptions() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    public static boolean isScanning() {
        return scanning;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the background thread. If scanning was cleared before the thread got here,
            // it tears down instead of scanning.
            if (scanning) {
                startScan();
                // Set even when startScan skipped the scan for lack of location permission.
                scanActive = true;
            } else {
                stopScanningTask();
            }
        }
    };

    /**
     * Uses the same NOTIFICATION_ID as startForeground, so notify replaces the foreground
     * notification rather than adding one.
     */
    private Notification buildNotification(boolean isSearching) {
        String notificationMessage;

        if (isSearching) {
            notificationMessage = getString(R.string.scanning_for_device);
        } else {
            notificationMessage = getString(R.string.not_scanning_for_device);
        }

        createNotificationChannel();

        Intent notificationIntent = new Intent(this, LoginActivity.class);
        PendingIntent pendingIntent;
        // With request code 0 and FLAG_UPDATE_CURRENT, repeated builds reuse one PendingIntent to
        // LoginActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent =
                    PendingIntent.getActivity(this, 0, notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else
            pendingIntent =
                    PendingIntent.getActivity(this, 0, notificationIntent, 0);


        return new NotificationCompat.Builder(this, PRIMARY_CHANNEL)
                .setContentTitle(getString(R.string.ble_scanning_status))
                .setContentText(notificationMessage)
                .setSmallIcon(R.drawable.ic_app_logo)
                .setContentIntent(pendingIntent)
                .build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //Getting the reference of bluetooth adapter and notification manager
        initBluetooth();
        observeBluetoothState();

        // onStartCommand also calls startDiscovery; the scanning flag keeps this from starting a
        // second thread.
        startDiscovery();
    }

    private void initBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        leScanner = bluetoothAdapter.getBluetoothLeScanner();
        notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        deviceSettings = mdInrApplication.getSettings();
        // The service goes foreground immediately with the "not scanning" text; startDiscovery
        // later replaces it with the searching text.
        startForeground(NOTIFICATION_ID, buildNotification(false));
    }

    @SuppressLint("CheckResult")
    private void observeBluetoothState() {

        // Emitted integers are handled as BluetoothAdapter state constants. The subscription is
        // kept in disposables so onDestroy ends it.
        disposables.add(mdInrApplication.getBluetoothState().subscribe(this::onBluetoothStateChanged));

    }

    private void stopScanningTask() {
        Log.d(TAG, "killRunnable");
        if (scanning) {
            stopScan();
            scanning = false;
            notificationManager.notify(NOTIFICATION_ID, buildNotification(false));
            // A null token removes every pending callback and message on this handler, not just
            // scanRunnable.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void onBluetoothStateChanged(Integer newState) {
        // Only STATE_OFF and STATE_ON matter; the turning-on and turning-off states are ignored.
        switch (newState) {
            case BluetoothAdapter.STATE_OFF:
                stopScanningTask();
                break;
            case BluetoothAdapter.STATE_ON:
                startDiscovery();
                break;
            default:
                break;
        }

    }

    private void sendReadyBroadcast() {
        Log.d(TAG, "sendDiscoveryMessage");
        // Delivered only inside this process, to receivers registered with LocalBroadcastManager
        // for this action string.
        Intent intent = new Intent("com.seltatia.mdinr.utils.bluetooth_utils.ACTION_READY_TO_CONNECT");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        stopScanningTask();
        stopSelf();
    }

    private void startScan() {
        // Taken anew: the adapter has no scanner while Bluetooth is off, e.g. when the service was
        // created.
        leScanner = bluetoothAdapter.getBluetoothLeScanner();
        // Low latency scans at the highest duty cycle. A report delay of 0 sends each result
        // straight to onScanResult instead of batching.
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(0L)
                .build();
        Log.d(TAG, "startScan: set settings");

        ArrayList<ScanFilter> filters = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "startScan: permissions OK");

            // Flushing and stopping first lets the same callback be started again without a
            // SCAN_FAILED_ALREADY_STARTED error.
            leScanner.flushPendingScanResults(scanCallback);
            leScanner.stopScan(scanCallback);
            leScanner.startScan(filters, settings, scanCallback);

        }
    }

    private void stopScan() {
        // BLUETOOTH_SCAN exists from API 31 (S); below it stopping needs no runtime permission.
        if (scanActive) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
                    leScanner.flushPendingScanResults(scanCallback);
                    leScanner.stopScan(scanCallback);
                }
            } catch (Exception ignored) {
            }
            scanActive = false;
        }
    }

    //Starts Bluetooth discovery on every start command if a Bluetooth adapter is present
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            startDiscovery();
        }
        // After the system kills the service it is not recreated until a new start command
        // arrives.
        return START_NOT_STICKY;
    }

    /**
     * Starts searching for BLE devices on a new thread if bluetooth is enabled
     * and no scan is running yet, and updates the notification
     * informing the user that BLE discovery started.
     */
    void startDiscovery() {
        //Check if bluetooth is enabled on device
        if (bluetoothAdapter.isEnabled()) {
            //If BLE Scan is already running, then there is no need to start it again
            if (scanning) {
                return;
            } else {
                // Set before the thread starts, so scanRunnable sees true and a concurrent call
                // returns early.
                scanning = true;
                //If there is no scan running, then start it
                Log.d(TAG, "startDiscovery");
                Thread thread = new Thread(scanRunnable);
                thread.setName("BLE Scanning");
                thread.start();
                notificationManager.notify(NOTIFICATION_ID, buildNotification(true));
            }
        } else {
            Log.d(TAG, "bluetooth adapter disabled");
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: unregistering receiver");

        // Order matters: stopScanningTask only acts while scanning is true, so clearing the flag
        // first would leave the scan running.
        stopScanningTask();
        disposeSubscriptions();
        // Static, so without this reset a new service instance would see a scan as running and
        // never start one.
        scanning = false;
        super.onDestroy();
    }
}
