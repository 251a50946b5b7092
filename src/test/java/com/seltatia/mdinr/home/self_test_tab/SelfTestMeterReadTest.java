/*
 * Robolectric tests of a full meter read started from the self-test tab. A simulated CoaguChek
 * (Vantus) or Coag-Sense meter holding records advertises through the shadow Bluetooth stack. The
 * app scans, reads the records and submits each one to the stub server. Each test first grants
 * Bluetooth and location permissions, turns the adapter on and stores the pairing in UserData. It
 * then clicks "enter test results", advances the main looper by a few simulated seconds, and
 * answers the dialog chain with positive-button clicks. Success is judged by the growth of the
 * server's result list, failure by the message of the latest dialog.
 */
package com.seltatia.mdinr.home.self_test_tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.StubServer;
import com.seltatia.mdinr.home.activity.HomeActivity;
import com.seltatia.mdinr.mdInrApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;

import app.inr.MeterModel;
import app.storage.UserData;
import clinicserver.ClinicServer;
import devices.CoagSenseMeter;
import devices.CoaguChekMeter;

@RunWith(RobolectricTestRunner.class)
public class SelfTestMeterReadTest {

    /**
     * 32 hex digits, stored as the meter key and also set on the meter wherever decryption must
     * succeed.
     */
    private static final String KEY = "00112233445566778899AABBCCDDEEFF";
    /**
     * One hour in milliseconds, used to backdate records, so 50 * HOUR is 180,000,000 ms.
     */
    private static final long HOUR = 3_600_000L;

    @Before
    public void bluetoothOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The same default adapter the app gets, enabled with the permissions granted above.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Empties the bonded set, so each test bonds only its own meter through bond().
        shadowOf(adapter).setBondedDevices(new HashSet<>());
    }

    /** J10: "enter test results" reads the paired Vantus meter's new records and submits each one to the server. */
    @Test
    public void vantusRecordsAreReadAndSubmitted() throws Exception {
        StubServer.signIn();
        long now = System.currentTimeMillis();
        CoaguChekMeter meter = new CoaguChekMeter("00:11:22:33:44:88", "Vantus");
        meter.setKey(KEY);
        // Two records, 50 and 49 hours old, so the test expects two submissions.
        meter.addRecord(now - 50 * HOUR, 2.7);
        meter.addRecord(now - 49 * HOUR, 2.9);
        UserData settings = pairedVantus(meter);
        // The server's list may already hold results, so every count is taken relative to this
        // value.
        int before = results().size();

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_enter_test_results).performClick();
        // Captured right after the click, so submitEach can wait for a dialog other than this one.
        Dialog scanning = ShadowDialog.getLatestDialog();
        // The meter advertises only after the click, so the scan the click starts is the one that
        // hears it.
        meter.advertise();
        // idleFor advances the simulated clock by 2 seconds and runs the tasks that fall due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        submitEach(scanning, 2, () -> results().size() >= before + 2);
        assertEquals(before + 2, results().size());
        assertTrue(values().contains("2.7"));
        assertTrue(values().contains("2.9"));
        // The stored index moves to the meter's newest index, so the next read starts after the
        // records just submitted.
        assertEquals(meter.newestIndex(), settings.getCoagIndex());
    }

    /** A record that does not decrypt under the stored key (asked for twice) ends the read with the decryption error. */
    @Test
    public void recordUnderAnotherKeyShowsTheDecryptionError() throws Exception {
        StubServer.signIn();
        CoaguChekMeter meter = new CoaguChekMeter("00:11:22:33:44:8A", "Vantus");
        // A key different from KEY, so records from this meter don't decrypt under the stored key.
        meter.setKey("FFEEDDCCBBAA99887766554433221100");
        meter.addRecord(System.currentTimeMillis() - 30 * HOUR, 2.2);
        UserData settings = pairedVantus(meter);
        int before = results().size();

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_enter_test_results).performClick();
        meter.advertise();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.bt_error_decryption), message.getText().toString());
        // The index set by pairedVantus stays at 16, and the result count is unchanged.
        assertEquals(16, settings.getCoagIndex());
        assertEquals(before, results().size());
    }

    /** A scan that hears only another meter, not the paired one, ends with the not-discovered error. */
    @Test
    public void scanHearingOnlyAnotherMeterShowsNotDiscovered() throws Exception {
        StubServer.signIn();
        CoaguChekMeter paired = new CoaguChekMeter("00:11:22:33:44:8C", "Vantus");
        // The paired meter is bonded but never advertises; only a second meter at another address
        // does.
        paired.bond();
        UserData settings = mdInrApplication.getSettings();
        settings.setInrMeter(MeterModel.BRIRIRA_VANTUS);
        settings.setPairedMeterMacAddress(paired.getAddress());
        settings.setMeterKey(KEY);

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_enter_test_results).performClick();
        new CoaguChekMeter("00:11:22:33:44:8D", "Vantus").advertise();
        // The test expects the scan to have given up within 31 simulated seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.bt_error_results_device_not_discovered), message.getText().toString());
    }

    /** A reading whose submission gets no answer (the server unreachable) ends the wait with the failure message. */
    @Test
    public void submissionWithoutAnAnswerShowsTheFailure() throws Exception {
        ClinicServer server = StubServer.signIn();
        CoaguChekMeter meter = new CoaguChekMeter("00:11:22:33:44:8E", "Vantus");
        meter.setKey(KEY);
        meter.addRecord(System.currentTimeMillis() - 40 * HOUR, 2.6);
        UserData settings = pairedVantus(meter);

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_enter_test_results).performClick();
        Dialog scanning = ShadowDialog.getLatestDialog();
        meter.advertise();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The first showing dialog that is not the scanning dialog is the found-results offer.
        StubServer.await(() -> ShadowDialog.getLatestDialog() != scanning && ShadowDialog.getLatestDialog().isShowing());
        clickPositive(); // Start
        // The port is kept so the server can be restarted on the same address.
        int port = server.getPort();
        // The server stops after Start but before the OK that submits, so the submission itself
        // gets no answer.
        server.stop();
        try {
            clickPositive(); // OK on "submit next result"
            String failed = activity.getString(R.string.inr_result_submit_fail);
            StubServer.await(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                    && failed.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
            assertEquals(failed, ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        } finally {
            // Restarted in finally, with the keystore and password taken from system properties,
            // so later tests still find the server.
            server.start(port, System.getProperty("stub.keystore"), System.getProperty("stub.password").toCharArray());
        }
    }

    /** J11: a paired Coag-Sense PT2 meter's new record is read and submitted the same way. */
    @Test
    public void coagSenseRecordIsReadAndSubmitted() throws Exception {
        StubServer.signIn();
        CoagSenseMeter meter = new CoagSenseMeter("00:11:22:33:44:99", "Coag-Sense PT2");
        // A single record one hour old, so exactly one submission is expected.
        meter.addRecord(System.currentTimeMillis() - HOUR, 3.3);
        meter.bond();
        UserData settings = mdInrApplication.getSettings();
        settings.setInrMeter(MeterModel.COAG_SENSE_PT_2_INR);
        settings.setPairedMeterMacAddress(meter.getAddress());
        int before = results().size();

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_enter_test_results).performClick();
        Dialog scanning = ShadowDialog.getLatestDialog();
        meter.advertise();
        // Three simulated seconds here, against two in the Vantus tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        submitEach(scanning, 1, () -> results().size() >= before + 1);
        assertEquals(before + 1, results().size());
        assertTrue(values().contains("3.3"));
    }

    /** "N new results found / Start", then for each reading "Submit next result" OK, then the success dialog's Done. */
    private static void submitEach(Dialog scanning, int count, Check submitted) throws Exception {
        // the "scanning for results" dialog stays until the read ends (the PT2's records come in on a timer thread)
        StubServer.await(() -> ShadowDialog.getLatestDialog() != scanning && ShadowDialog.getLatestDialog().isShowing());
        // Clicks Start on the dialog that announces the found results.
        clickPositive(); // Start
        for (int i = 0; i < count; i++) {
            // The clicked dialog is kept, so the wait below can look for the next one.
            Dialog offer = clickPositive(); // OK on "submit next result"
            StubServer.await(() -> {
                Dialog latest = ShadowDialog.getLatestDialog();
                // Skips the ProgressDialog shown while a result is sent, so the next click lands
                // on the success dialog and not the progress.
                return latest != offer && latest.isShowing() && !(latest instanceof android.app.ProgressDialog);
            });
            clickPositive(); // Done on "submit success"
        }
        // The server is polled last, since a submission can reach it after its dialog has shown.
        StubServer.await(() -> {
            try {
                return submitted.holds();
            } catch (Exception e) {
                // Any exception from the check is rethrown unchecked, which makes the wait fail.
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * A condition that may throw, which lets the callers query the server through results().
     */
    interface Check {
        boolean holds() throws Exception;
    }

    /**
     * Idles first so a dialog posted by the previous step is showing. Both appcompat and framework
     * AlertDialogs are handled; any other dialog type throws a ClassCastException. The clicked
     * dialog is returned so the caller can wait for a different one.
     */
    private static Dialog clickPositive() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static JsonArray results() throws Exception {
        // Fetched anew on each call, so a count always reflects the server's current list.
        return StubServer.start().patient(StubServer.PATIENT_ID).getAsJsonArray("results");
    }

    private static String values() throws Exception {
        // Joins every InrResultValue, separated by spaces, for the contains checks.
        StringBuilder all = new StringBuilder();
        for (JsonElement result : results()) {
            all.append(result.getAsJsonObject().get("InrResultValue").getAsString()).append(' ');
        }
        return all.toString();
    }

    /** The Vantus bonded and stored as the paired meter, its key stored, its index at 16. */
    private static UserData pairedVantus(CoaguChekMeter meter) {
        // Bonds the meter, then stores its model, address and KEY. The caller's meter must already
        // hold any key it needs.
        meter.bond();
        UserData settings = mdInrApplication.getSettings();
        settings.setInrMeter(MeterModel.BRIRIRA_VANTUS);
        settings.setPairedMeterMacAddress(meter.getAddress());
        settings.setMeterKey(KEY);
        // The starting index, which the decryption test checks is left unchanged.
        settings.setCoagIndex(16);
        return settings;
    }
}
