/*
 * Drives the settings screen's meter pairing under Robolectric. Each test switches Bluetooth on
 * with chosen permissions through shadows, stores a meter model before building the activity, taps
 * the pair button, lets a simulated meter advertise, and idles the main looper so the scan,
 * connection and bonding callbacks run. Results are read back from the stored paired address, the
 * shadow adapter's bonded set and the shadow GATT links. Tests that fake an older or newer Android
 * level overwrite the static SDK level, and the after-hook puts back the value captured at class
 * load so later tests are not affected.
 */
package com.seltatia.mdinr.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Build;
import android.os.Looper;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.StubServer;
import com.seltatia.mdinr.mdInrApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import app.inr.MeterModel;
import devices.BlePeripheral;
import devices.CoagSenseMeter;
import devices.CoaguChekMeter;

@RunWith(RobolectricTestRunner.class)
public class SettingsPairingTest {

    /**
     * Captured once when the class loads, before any test changes it, so restoreSdkInt can put
     * back the real level of the Robolectric run.
     */
    private static final int SDK_INT = Build.VERSION.SDK_INT;

    /** ButterKnife's bound clicks, left off by a click at the end of an earlier test. */
    @Before
    public void enableClicks() throws Exception {
        // Runs before every test, so each test's first performClick reaches its bound handler
        // whatever order JUnit picks for the tests.
        StubServer.enableClicks();
    }

    @After
    public void restoreSdkInt() {
        // A static field written through reflection keeps its value across tests in the same JVM.
        // Without this reset, a test that set R or S would leave every later test running at that
        // level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK_INT);
    }

    /**
     * Grants exactly the given permissions, turns the shadow adapter on and gives it an empty
     * bonded set, so any bond found afterwards can only come from the pairing under test. Returns
     * the default adapter so callers can check its bonds or scanner.
     */
    private static BluetoothAdapter bluetoothOn(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>());
        return adapter;
    }

    /** Settings, with the meter model chosen. */
    private static SettingsActivity settingsFor(MeterModel model) {
        // setup() drives the activity through create, start and resume, so the model is written
        // first and is already in place when the screen reads the settings.
        mdInrApplication.getSettings().setInrMeter(model);
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static CoaguChekMeter vantusInPairingMode(String address) {
        CoaguChekMeter meter = new CoaguChekMeter(address, "Vantus");
        // Set before the meter first advertises, which pair() does only after the click.
        meter.setPairingMode(true);
        return meter;
    }

    /** "Pair meter", then the meter starts advertising. */
    private static void pair(SettingsActivity activity, BlePeripheral meter) {
        // Clicks first, then advertises. idleFor advances the main looper's clock by three
        // seconds, so the posted and delayed tasks of the scan, connection and bonding run before
        // the caller asserts.
        activity.findViewById(R.id.bluetooth_pair_meter).performClick();
        meter.advertise();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Every link the app opened to the meter has been closed. */
    private static boolean linksClosed(BlePeripheral meter) {
        // Walks every GATT the shadow device recorded, so one link left open among several still
        // fails the check. With no connection at all the loop is empty and the result is true.
        for (BluetoothGatt gatt : shadowOf(meter.getDevice()).getBluetoothGatts()) {
            if (!shadowOf(gatt).isClosed()) {
                return false;
            }
        }
        return true;
    }

    /** J27: "Pair meter" finds the meter, connects, stores its address and leaves it bonded with the phone. */
    @Test
    public void pairMeterPairsTheAdvertisingMeter() {
        // All three permissions are granted, so pairing runs straight through without the
        // permission request the Android 12 test expects.
        BluetoothAdapter adapter = bluetoothOn(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        CoaguChekMeter meter = vantusInPairingMode("00:11:22:33:44:55");

        pair(settingsFor(MeterModel.BRIRIRA_VANTUS), meter);

        // The stored address equals the advertising meter's, which shows the scan matched it and
        // pairing went far enough for the settings to be written.
        assertEquals(meter.getAddress(), mdInrApplication.getSettings().getPairedMeterMacAddress());
        assertEquals(BluetoothDevice.BOND_BONDED, meter.getDevice().getBondState());
        assertTrue(adapter.getBondedDevices().contains(meter.getDevice()));
        // the meter's "paired" status ends the link, and the app closes it
        assertTrue(linksClosed(meter));
    }

    /** Below Android 12 there is no Bluetooth connect permission to grant, and the link is closed all the same. */
    @Test
    public void pairMeterBelowAndroid12ClosesTheLink() {
        // R is Android 11. The after-hook restores the real level once this test ends.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        // Only location is granted, since at this level the Bluetooth connect and scan runtime
        // permissions do not exist.
        bluetoothOn(Manifest.permission.ACCESS_FINE_LOCATION);
        CoaguChekMeter meter = vantusInPairingMode("00:11:22:33:44:57");

        pair(settingsFor(MeterModel.BRIRIRA_VANTUS), meter);

        assertEquals(meter.getAddress(), mdInrApplication.getSettings().getPairedMeterMacAddress());
        assertTrue(linksClosed(meter));
    }

    /** On Android 12 "Pair meter" first asks for the Bluetooth permissions (request 94) and does not scan yet. */
    @Test
    public void pairMeterOnAndroid12AsksForTheBluetoothPermissions() {
        // S is Android 12, where connect and scan are runtime permissions. Only location is
        // granted below, so the click has to stop at a permission request.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S);
        BluetoothAdapter adapter = bluetoothOn(Manifest.permission.ACCESS_FINE_LOCATION);
        SettingsActivity activity = settingsFor(MeterModel.BRIRIRA_VANTUS);

        activity.findViewById(R.id.bluetooth_pair_meter).performClick();

        // The shadow activity keeps the last requestPermissions call, so the code read here comes
        // from the click just made.
        assertEquals(94, shadowOf(activity).getLastRequestedPermission().requestCode);
        // An empty list of active scans shows the scan waits for the permission result instead of
        // starting alongside the request.
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().isEmpty());
    }

    /** J27 for a Coag-Sense PT2: pairing again soon after a pairing is not cut short by the first scan's timeout. */
    @Test
    public void pairCoagSenseAgainSoonAfterAPairing() {
        BluetoothAdapter adapter = bluetoothOn(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        // Built without pairing mode, unlike the meter of the other tests.
        CoagSenseMeter meter = new CoagSenseMeter("00:11:22:33:44:58", "Coag-Sense PT2");
        SettingsActivity activity = settingsFor(MeterModel.COAG_SENSE_PT_2_INR);
        pair(activity, meter);
        // The first pairing must succeed, or the rest of the test would not exercise a repeat.
        assertEquals(meter.getAddress(), mdInrApplication.getSettings().getPairedMeterMacAddress());
        // Cancel is tapped at 3 s of looper time, after the first pairing has finished.
        activity.findViewById(R.id.bluetooth_cancel_pair).performClick();
        // the meter is switched off: scans started from now on no longer hear it
        ReflectionHelpers.<Set<?>>getField(shadowOf(adapter.getBluetoothLeScanner()), "scanResults").clear();
        // Moves looper time from 3 s to 20 s, where the second scan starts. Any delayed stop left
        // pending by the first scan that falls due between 20 s and 35 s would end the second scan
        // before the meter advertises again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));

        // 20 s after the first, and switched on again 15 s into this scan (35 s after the first began)
        activity.findViewById(R.id.bluetooth_pair_meter).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        meter.advertise();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(meter.getAddress(), mdInrApplication.getSettings().getPairedMeterMacAddress());
    }
}
