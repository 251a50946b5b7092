package com.seltatia.mdinr.utils.bluetooth_utils;

import static org.junit.Assert.assertEquals;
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

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import devices.CoaguChekMeter;

@RunWith(RobolectricTestRunner.class)
public class BleListenerServiceTest {

    private static final String READY = "com.seltatia.mdinr.utils.bluetooth_utils.ACTION_READY_TO_CONNECT";

    /** J28: the listener service hears the paired meter advertise among others and tells the app it is ready once. */
    @Test
    public void pairedMeterAdvertisingIsReported() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>());
        CoaguChekMeter other = new CoaguChekMeter("00:11:22:33:44:66", "Other");
        CoaguChekMeter paired = new CoaguChekMeter("00:11:22:33:44:77", "Vantus");
        mdInrApplication.getSettings().setPairedMeterMacAddress(paired.getAddress());
        AtomicInteger ready = new AtomicInteger();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ready.incrementAndGet();
            }
        }, new IntentFilter(READY));

        Robolectric.buildService(BleListenerService.class).create();
        // the service scans from its own thread
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        other.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ready.get());

        paired.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ready.get());
        // the first match ends the scan
        paired.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ready.get());
    }
}
