/*
 * Backs the settings screen. Most calls read or write a stored setting in UserData, and the rest
 * pair or unpair a Bluetooth INR meter. Every pairing outcome and Bluetooth problem goes through
 * one PublishSubject exposed by getBluetoothErrors, so a caller must subscribe before startScan or
 * unpair to see their events. startScan turns the adapter on if needed and relies on the state
 * subscription made in startObserving to run itself again once the adapter is on. A
 * COAG_SENSE_PT_2_INR meter is found through MeterPairingFinder; other meters go through
 * CoaguChekScanner discovery, with one DiscoveryListener per run.
 */
package com.seltatia.mdinr.settings;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import lifecycle.BasePresenter;

import app.bririra.CoaguChekDevice;
import coaguchek.CoaguChekScanner;

import com.seltatia.mdinr.mdInrApplication;
import com.seltatia.mdinr.settings.reminders_utils.Contact;

import app.bluetooth.BluetoothError;

import interactors.SettingsPresenter;

import java.lang.reflect.Method;

import io.reactivex.subjects.PublishSubject;

import app.inr.MeterModel;

import app.storage.UserData;

import io.reactivex.Observable;

import util.MeterPairingFinder;

import io.reactivex.disposables.CompositeDisposable;

class SettingsInteractor extends BasePresenter implements SettingsPresenter {
    static final String TAG = "SettingsInteractor";
    /**
     * Holds the Bluetooth state subscription made in startObserving; stopObserving disposes it,
     * which ends the calls to onBluetoothStateChanged.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Settings store from the application, fetched once when the interactor is built; most getters
     * and setters below only delegate to it.
     */
    final UserData preferences = mdInrApplication.getUserData();
    /**
     * Built from the application context; its isScanning state keeps startScan from starting a
     * second discovery and decides whether turning Bluetooth off is reported.
     */
    final CoaguChekScanner scanner = new CoaguChekScanner(mdInrApplication.getInstance().getApplicationContext());
    /**
     * A PublishSubject has no replay, so only events sent after a subscriber joins reach it; it
     * carries success events such as DEVICE_PAIRED and DEVICE_UNPAIRED as well as failures.
     */
    final PublishSubject<BluetoothError> subject = PublishSubject.create();

    /**
     * Listens to one discovery run. discovered becomes true only when a found meter reports
     * CONNECTED; a fresh instance per scan makes it start false each time. connecting counts the
     * found meters whose connection has not ended yet, and ended is set when discovery ends.
     */
    class DiscoveryListener implements CoaguChekScanner.DiscoveryCallback {
        boolean discovered = false;
        int connecting = 0;
        boolean ended = false;
        final SettingsInteractor interactor;

        /**
         * Follows one found meter's connection; it keeps the DiscoveryListener of its own scan, so
         * the outcome updates that run's flags and counter.
         */
        class ConnectionListener implements CoaguChekDevice.DeviceListener {
            final DiscoveryListener discoveryListener;

            ConnectionListener(DiscoveryListener iListener) {
                this.discoveryListener = iListener;
            }

            @Override
            public void onValueRead(CoaguChekDevice iDevice, String str) {
                Log.d(SettingsInteractor.TAG, "onInformationDiscovered " + str);
                Log.d("TAG_PT2", "OnInformationDiscovered: ");
            }

            @Override
            public void onConnectionStateChanged(CoaguChekDevice iDevice, CoaguChekDevice.ConnectionState iState) {
                Log.d(SettingsInteractor.TAG, "onConnectionStateChanged " + iState);
                Log.d("TAG_PT2", "OnConnectionStateChanged interactor state: " + iState.toString());
                // Only CONNECTED and DISCONNECTED are acted on; CONNECTING is just logged.
                if (iState == CoaguChekDevice.ConnectionState.CONNECTED) {
                    Log.d("TAG_PT2", "OnConnectionStateChanged interactor: CONNECTED");
                    // Set first so that neither the DISCONNECTED that follows pairAndDisconnect
                    // nor the end of discovery reports DEVICE_NOT_DISCOVERED for this run.
                    this.discoveryListener.discovered = true;
                    // The address is stored before DEVICE_PAIRED is sent, so a subscriber that
                    // reacts to the event at once already finds it in preferences.
                    this.discoveryListener.interactor.preferences.setPairedMeterMacAddress(iDevice.getAddress());
                    Log.d("MyCheck", "meter paired on next true");
                    this.discoveryListener.interactor.subject.onNext(BluetoothError.DEVICE_PAIRED);
                    iDevice.pairAndDisconnect();
                } else if (iState == CoaguChekDevice.ConnectionState.DISCONNECTED) {
                    // A discovery that ended while this connection was in progress is reported
                    // once the last connection ends without one having connected.
                    if (--this.discoveryListener.connecting == 0 && this.discoveryListener.ended && !this.discoveryListener.discovered) {
                        this.discoveryListener.interactor.subject.onNext(BluetoothError.DEVICE_NOT_DISCOVERED);
                    }
                }
            }

        }

        DiscoveryListener(SettingsInteractor interactor) {
            this.interactor = interactor;
        }

        @Override
        public void onDeviceDiscovered(CoaguChekDevice iDevice) {
            Log.d(SettingsInteractor.TAG, "onDeviceDiscovered " + iDevice.getAddress());
            Log.d("TAG_PT2", "onDeviceDiscovered: ");
            // Any existing system bond with this address is removed first through the hidden
            // removeBond method, looked up by reflection; a failure is only logged, and the
            // connection below is still attempted.
            for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
                if (iDevice.getAddress().equals(device.getAddress())) {
                    try {
                        Class<?> cls = device.getClass();
                        Method removeBondMethod = cls.getMethod("removeBond");
                        removeBondMethod.invoke(device);
                    } catch (Exception e) {
                        Log.e(SettingsInteractor.TAG, String.valueOf(e.getMessage()));
                    }
                }
            }
            // Counted before connect so that a DISCONNECTED for this meter, even one delivered
            // during the connect call, decrements a total that already includes it.
            this.connecting++;
            this.interactor.scanner.connect(iDevice.getAddress(), new ConnectionListener(this));
        }

        @Override
        public void onDiscoveringChanged(boolean discovering) {
            Log.d(SettingsInteractor.TAG, "onDiscovering " + discovering);
            Log.d("TAG_PT2", "onDiscovering: " + discovering);
            // Only the end of discovery (false) without a connection, and with none in progress,
            // counts as not discovered; the start is ignored.
            if (!discovering) {
                // Kept so that, when discovery ends while connections are still open, the last of
                // them to disconnect can send the report that is skipped here.
                this.ended = true;
            }
            if (!discovering && !this.discovered && this.connecting == 0) {
                Log.d("TAG_PT2", "onDiscovering: device not discovered");
                this.interactor.subject.onNext(BluetoothError.DEVICE_NOT_DISCOVERED);
            }
        }
    }

    SettingsInteractor() {
    }

    /**
     * Turning off reports BLUETOOTH_TURNED_OFF only while a scan runs. Turning on runs startScan
     * again only when startScan itself asked for it; that run finds the adapter enabled and sets
     * enablingBluetooth back to false, so later STATE_ON values do nothing.
     */
    private void onBluetoothStateChanged(Integer state) {
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                if (this.scanner.isScanning()) {
                    this.subject.onNext(BluetoothError.BLUETOOTH_TURNED_OFF);
                }
                break;
            case BluetoothAdapter.STATE_ON:
                if (this.enablingBluetooth) {
                    startScan();
                }
                break;
            default:
        }
    }

    @Override
    public void clearInrMeter() {
        this.preferences.clearInrMeter();
    }

    @Override
    public Contact getContact() {
        return this.preferences.getContact();
    }

    @Override
    public MeterModel getInrMeter() {
        return this.preferences.getInrMeter();
    }

    @Override
    public Observable<BluetoothError> getBluetoothErrors() {
        return this.subject;
    }


    @Override
    public void setReminderState(boolean iState) {
        this.preferences.setReminderState(iState);
    }

    @Override
    public int getReminderMinutes() {
        return this.preferences.getReminderMinutes();
    }

    @Override
    public int getReminderHours() {
        return this.preferences.getReminderHours();
    }

    @Override
    public boolean isBleAutoEnabled() {
        return this.preferences.isBleAutoEnabled();
    }

    @Override
    public boolean isReminderState() {
        return this.preferences.isReminderState();
    }

    @Override
    public boolean isContactAdded() {
        return this.preferences.isContactAdded();
    }

    @Override
    public void setContact(Contact contact) {
        // A null contact is stored as "{}"; otherwise its toString form, such as {mNumber='12',
        // mName='Al'}, is saved.
        this.preferences.setContact(contact != null ? contact.toString() : "{}");
    }

    @Override
    public void setReminderHours(int hours) {
        this.preferences.setReminderHours(hours);
    }

    @Override
    public void setMinutes(int minutes) {
        this.preferences.setMinutes(minutes);
    }

    @Override
    public String getHeader() {
        return this.preferences.getHeader();
    }

    @Override
    public void setContactAdded(boolean added) {
        this.preferences.setContactAdded(added);
    }

    @Override
    public int getReminderDay() {
        return this.preferences.getReminderDay();
    }

    @Override
    public void setReminderDay(int day) {
        this.preferences.setReminderDay(day);
    }

    @Override
    public void setBleAutoEnabled(boolean iEnabled) {
        this.preferences.setBleAutoEnabled(iEnabled);
    }

    @Override
    public boolean isAutoCameraScan() {
        return this.preferences.isAutoCameraScan();
    }

    @Override
    public void setAutoCameraScan(boolean autoScan) {
        this.preferences.setAutoCameraScan(autoScan);
    }

    @Override
    public boolean isFingerprintAvailable() {
        // Read from the application, not from stored settings, unlike isFingerprintEnabled.
        return mdInrApplication.isFingerprintAvailable();
    }

    @Override
    public boolean isFingerprintEnabled() {
        return this.preferences.isFingerprintEnabled();
    }

    @Override
    public void setFingerprintEnabled(boolean enabled) {
        this.preferences.setFingerprintEnabled(enabled);
    }

    @Override
    public String getUserHeaderForFingerprint() {
        return this.preferences.getUserHeaderForFingerprint();
    }

    @Override
    public void setUserHeaderForFingerprint(String str) {
        this.preferences.setUserHeaderForFingerprint(str);
    }

    @Override
    public boolean isMeterPaired() {
        MeterModel inrMeter = this.preferences.getInrMeter();
        // Paired means both a meter address and a meter model are stored; with an address saved
        // but no model stored, this returns false.
        return (this.preferences.getPairedMeterMacAddress() == null || inrMeter == null) ? false : true;
    }

    @Override
    public void unpair() {
        Log.d("Check", "unpair");
        // The address is read before it is cleared, since the bond removal below needs it.
        String pairedMeterMacAddress = this.preferences.getPairedMeterMacAddress();
        this.preferences.setPairedMeterMacAddress(null);
        this.preferences.setMeterKey(null);
        this.preferences.setCoagIndex(UserData.DEFAULT_COAG_INDEX);
        // DEVICE_UNPAIRED is sent as soon as the stored pairing data is cleared, whether or not a
        // system bond is later found or removed.
        this.subject.onNext(BluetoothError.DEVICE_UNPAIRED);
        // Bonds are removed only when an address was stored and the adapter is on; each bonded
        // device with that address is unbonded by reflection, and errors are logged.
        if (pairedMeterMacAddress != null && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
                if (pairedMeterMacAddress.equals(device.getAddress())) {
                    try {
                        Class<?> cls = device.getClass();
                        Method removeBondMethod = cls.getMethod("removeBond");
                        removeBondMethod.invoke(device);
                    } catch (Exception e) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }
                }
            }
        }
    }

    @Override
    public void setMeterKey(String key) {
        this.preferences.setMeterKey(key);
    }

    /**
     * True from the moment startScan asks a disabled adapter to turn on until the next startScan
     * finds it enabled; onBluetoothStateChanged reads it on STATE_ON.
     */
    private boolean enablingBluetooth = false;

    @Override
    @SuppressLint("CheckResult")
    public void startObserving() {
        super.startObserving();
        // Bluetooth state values go to onBluetoothStateChanged. The result is kept in disposables,
        // on which stopObserving calls dispose().
        this.disposables.add(mdInrApplication.getBluetoothState().subscribe(this::onBluetoothStateChanged));
    }

    @Override
    public void stopObserving() {
        super.stopObserving();
        this.disposables.dispose();
    }

    @Override
    public void startScan() {
        if (this.scanner.isScanning()) {
            Log.d(TAG, "already scanning, return");
            return;
        }
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // when Bluetooth is off, the scan starts again once the adapter reports it is on
        this.enablingBluetooth = !defaultAdapter.isEnabled();
        // enable() only requests the change; the scan resumes from onBluetoothStateChanged when
        // STATE_ON arrives, which needs startObserving to have been called.
        if (this.enablingBluetooth) {
            defaultAdapter.enable();
            return;
        }
        MeterModel inrMeter = this.preferences.getInrMeter();
        // The PT2 model is located by MeterPairingFinder instead of a discovery run; its callback
        // sends DEVICE_PAIRED and saves the found address, or sends DEVICE_NOT_DISCOVERED.
        if (inrMeter.equals(MeterModel.COAG_SENSE_PT_2_INR)) {
            MeterPairingFinder.getInstance().findPairedMeter(new MeterPairingFinder.PairingCallback() {
                @Override
                public void onPaired(String iAddress) {
                    SettingsInteractor.this.subject.onNext(BluetoothError.DEVICE_PAIRED);
                    SettingsInteractor.this.preferences.setPairedMeterMacAddress(iAddress);
                }

                @Override
                public void onNotDiscovered() {
                    SettingsInteractor.this.subject.onNext(BluetoothError.DEVICE_NOT_DISCOVERED);
                }
            });
            return;
        }
        // A fresh listener is set before discovery begins, so callbacks for the first found meter
        // already reach this run's counters.
        this.scanner.setDiscoveryListener(new DiscoveryListener(this));
        this.scanner.startDiscovery();
    }
}
