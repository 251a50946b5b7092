/*
 * Checks the background listener that watches for the paired meter. Each test grants permissions,
 * stores a paired address in settings and registers a local-broadcast counter before creating the
 * service. The service scans from its own thread, so the test polls the shadow scanner until a
 * scan is active before any meter advertises. Advertisements become scan results that the service
 * compares with the stored address, and a match produces the ready broadcast, which is counted
 * once per delivery. The second test drives Bluetooth off and on by sending the adapter's state
 * broadcast and changing the shadow adapter's enabled flag around it.
 */
package com.seltatia.mdinr.utils.bluetooth_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltatia.mdinr.mdInrApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import devices.CoaguChekMeter;

@RunWith(RobolectricTestRunner.class)
public class BleListenerServiceTest {

    /**
     * This must equal the action the service broadcasts; if it differed, the counter would stay at
     * zero.
     */
    private static final String READY = "com.seltatia.mdinr.utils.bluetooth_utils.ACTION_READY_TO_CONNECT";

    /** J28: the listener service hears the paired meter advertise among others and tells the app it is ready once. */
    @Test
    public void pairedMeterAdvertisingIsReported() throws InterruptedException {
        // Bluetooth is on with no bonded devices, so only the stored address identifies the paired
        // meter.
        grantPermissions();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>());
        CoaguChekMeter other = new CoaguChekMeter("00:11:22:33:44:66", "Other");
        CoaguChekMeter paired = new CoaguChekMeter("00:11:22:33:44:77", "Vantus");
        // The service reads this address to pick the paired meter out of other advertisements.
        mdInrApplication.getSettings().setPairedMeterMacAddress(paired.getAddress());
        // Registered before the service exists, so no broadcast can be missed.
        AtomicInteger ready = readyBroadcasts();

        BleListenerService service = Robolectric.buildService(BleListenerService.class).create().get();
        // Waits for the scan so the advertisements below reach a running scan.
        awaitScan(adapter);
        other.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        // An advertisement from another address produces no broadcast.
        assertEquals(0, ready.get());

        paired.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ready.get());
        // the first match ends the scan, and the service stops itself
        assertTrue(shadowOf(service).isStoppedBySelf());
        // A later advertisement, after the scan has ended, leaves the count at 1.
        paired.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ready.get());
    }

    /** J28: a service created while Bluetooth is off scans once it is on, and again after Bluetooth is turned off and on. */
    @Test
    public void scanFollowsBluetoothTurnedOffAndOn() throws InterruptedException {
        grantPermissions();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // a phone whose LE scanning stops with Bluetooth: while Bluetooth is off the adapter has no scanner
        shadowOf(adapter).setBleScanAlwaysAvailable(false);
        // The adapter is off when the service is created, so creation alone cannot start a scan.
        shadowOf(adapter).setEnabled(false);
        CoaguChekMeter paired = new CoaguChekMeter("00:11:22:33:44:79", "Vantus");
        mdInrApplication.getSettings().setPairedMeterMacAddress(paired.getAddress());
        AtomicInteger ready = readyBroadcasts();

        ServiceController<BleListenerService> service = Robolectric.buildService(BleListenerService.class).create();
        // Bluetooth is turned on before the start command, so the scan can begin when the service
        // handles startCommand, which passes flags 0 and start id 1.
        shadowOf(adapter).setEnabled(true);
        service.startCommand(0, 1);
        awaitScan(adapter);
        // Goes off and then on through the state broadcast; the second await shows that a new scan
        // started after Bluetooth came back.
        bluetooth(adapter, BluetoothAdapter.STATE_OFF);
        bluetooth(adapter, BluetoothAdapter.STATE_ON);
        awaitScan(adapter);

        paired.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        // One broadcast for the one advertisement, heard by the scan begun after Bluetooth came
        // back on.
        assertEquals(1, ready.get());
    }

    private static void grantPermissions() {
        // Grants coarse location, not fine, with both Bluetooth runtime permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Counts the service's "ready to connect" broadcasts. */
    private static AtomicInteger readyBroadcasts() {
        AtomicInteger ready = new AtomicInteger();
        // LocalBroadcastManager delivers through the main looper, so each idle() runs pending
        // broadcasts before the count is read.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ready.incrementAndGet();
            }
        }, new IntentFilter(READY));
        return ready;
    }

    /** The adapter's state broadcast; the adapter goes off after its scans have been stopped. */
    private static void bluetooth(BluetoothAdapter adapter, int state) {
        // For STATE_ON, the shadow adapter is enabled before the broadcast, so the adapter is
        // already usable when the service reacts.
        if (state == BluetoothAdapter.STATE_ON) {
            shadowOf(adapter).setEnabled(true);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
        if (state == BluetoothAdapter.STATE_OFF) {
            shadowOf(adapter).setEnabled(false);
        }
    }

    /** The service scans from its own thread. */
    private static void awaitScan(BluetoothAdapter adapter) throws InterruptedException {
        // Polls every 10 ms for up to 5 s of real time, because the scan starts on a thread the
        // main looper does not run. On timeout it returns without error, and the next assertion
        // fails instead.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }
}
