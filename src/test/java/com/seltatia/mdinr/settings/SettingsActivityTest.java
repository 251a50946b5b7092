package com.seltatia.mdinr.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.mdInrApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;

import app.inr.MeterModel;
import devices.CoaguChekMeter;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** J27: "Pair meter" finds the meter, connects, stores its address and leaves it bonded with the phone. */
    @Test
    public void pairMeterPairsTheAdvertisingMeter() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>());
        mdInrApplication.getSettings().setInrMeter(MeterModel.BRIRIRA_VANTUS);
        CoaguChekMeter meter = new CoaguChekMeter("00:11:22:33:44:55", "Vantus");
        meter.setPairingMode(true);

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.bluetooth_pair_meter).performClick();
        meter.advertise();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(meter.getAddress(), mdInrApplication.getSettings().getPairedMeterMacAddress());
        assertEquals(BluetoothDevice.BOND_BONDED, meter.getDevice().getBondState());
        assertTrue(adapter.getBondedDevices().contains(meter.getDevice()));
    }
}
