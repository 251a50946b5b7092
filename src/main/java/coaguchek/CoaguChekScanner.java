/*
 * Adapts DeviceScanner's scan listener into a discovery callback and passes connection requests
 * straight through. A discovery reports true first, then each device found, then false when the
 * scan ends, whether or not anything was found.
 */
package coaguchek;

import android.content.Context;

import app.bririra.CoaguChekDevice;
import app.bririra.DeviceScanner;

/**
 * Meter discovery for pairing: one scan of DeviceScanner, reported as a discovery that starts,
 * finds meters and ends.
 */
public class CoaguChekScanner {

    public interface DiscoveryCallback {
        void onDeviceDiscovered(CoaguChekDevice device);

        /**
         * True when discovery starts, false when its scan period has ended.
         */
        void onDiscoveringChanged(boolean discovering);
    }

    private final DeviceScanner scanner;
    /**
     * Read only when startDiscovery runs, so changing it during a scan does not affect that scan.
     */
    private DiscoveryCallback discoveryListener;

    public CoaguChekScanner(Context context) {
        scanner = new DeviceScanner(context);
    }

    public void setDiscoveryListener(DiscoveryCallback listener) {
        discoveryListener = listener;
    }

    public boolean isScanning() {
        return scanner.isScanning();
    }

    /**
     * Reports to the listener set before this call, also when a later discovery sets another one.
     */
    public void startDiscovery() {
        // A listener must be set first, because it is dereferenced right away below.
        final DiscoveryCallback listener = discoveryListener;
        scanner.setScanListener(new DeviceScanner.ScanListener() {
            @Override
            public void onDeviceFound(CoaguChekDevice device) {
                listener.onDeviceDiscovered(device);
            }

            @Override
            public void onScanFinished(boolean foundAny) {
                // foundAny is ignored; an empty scan still ends with false.
                listener.onDiscoveringChanged(false);
            }
        });
        // Reported before startScan, so "started" always comes before any device.
        listener.onDiscoveringChanged(true);
        scanner.startScan();
    }

    /**
     * Uses the same DeviceScanner that discovery uses.
     */
    public void connect(String address, CoaguChekDevice.DeviceListener listener) {
        scanner.connect(address, listener);
    }
}
