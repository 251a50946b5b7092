/*
 * Turns CoagSenseManager's scan listener into a PairingCallback: a reported device address becomes
 * onPaired and an aborted session becomes onNotDiscovered.
 */
package util;

import app.util.CoagSenseManager;

/**
 * Pairs a Coag-Sense PT2 meter: CoagSenseManager scans for it, connects and asks it to pair, and
 * the address of the meter that answers is handed on.
 */
public class MeterPairingFinder {

    public interface PairingCallback {
        void onPaired(String address);

        /**
         * No meter answered before the 30-second scan timeout, or the link dropped first.
         */
        void onNotDiscovered();
    }

    private static MeterPairingFinder instance;

    /**
     * Created on the first call and reused afterwards; it holds no state of its own.
     */
    public static MeterPairingFinder getInstance() {
        if (instance == null) {
            instance = new MeterPairingFinder();
        }
        return instance;
    }

    public void findPairedMeter(PairingCallback callback) {
        // Each call starts a new scan on the shared CoagSenseManager with a fresh listener that
        // only forwards to the given callback.
        CoagSenseManager.getInstance().startScanWithListener(new CoagSenseManager.ConnectionListener() {
            @Override
            public void onDeviceAddress(String address) {
                callback.onPaired(address);
            }

            @Override
            public void onSessionAborted() {
                callback.onNotDiscovered();
            }
        });
    }
}
