/*
 * Robolectric tests of the self-test tab on the home screen. They cover how the tab shows the
 * newest result and its status, and what "enter test results" does for each meter setup. Each test
 * signs in, then prepares the app settings and Robolectric's shadow Bluetooth adapter. Only after
 * that does it launch HomeActivity and find the tab's view through the fragment manager. Expected
 * values are computed from the stub server's own patient data, so the tests follow whatever
 * results it serves. Checks read either the title of the latest AlertDialog or the next started
 * activity.
 */
package com.seltatia.mdinr.home.self_test_tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.StubServer;
import com.seltatia.mdinr.home.activity.HomeActivity;
import com.seltatia.mdinr.mdInrApplication;
import com.seltatia.mdinr.results.TestResultsActivity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.inr.InrResultIntents;
import app.inr.MeterModel;

@RunWith(RobolectricTestRunner.class)
public class SelfTestFragmentTest {

    /**
     * The same address is stored as the paired meter and used for the bonded device, so the two
     * match.
     */
    private static final String MAC = "00:11:22:33:44:55";

    @Before
    public void signIn() throws Exception {
        StubServer.signIn();
    }

    private static HomeActivity launch() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static View tab(HomeActivity activity) {
        // Searches the fragments currently added to the activity. If none is a
        // SelfTestFragmentImpl, it throws instead of returning null, so the caller fails with a
        // clear message.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SelfTestFragmentImpl) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no self-test tab");
    }

    /** Clicks, then runs the main looper (ButterKnife's click debouncing re-enables clicks from there). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String dialogTitle() {
        // getLatestDialog can return a dialog that was already dismissed, hence the isShowing
        // check. The cast fails if the latest dialog is not an appcompat AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** A Vantus paired and bonded with its key, location allowed, Bluetooth on or off. */
    private static void vantusReady(boolean bluetoothOn) {
        // Sets each thing the button checks: meter model, paired address, key, location permission
        // and Bluetooth state, plus a bonded device with that address.
        mdInrApplication.getSettings().setInrMeter(MeterModel.BRIRIRA_VANTUS);
        mdInrApplication.getSettings().setPairedMeterMacAddress(MAC);
        mdInrApplication.getSettings().setMeterKey("0123456789ABCDEF0123456789ABCDEF");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(adapter()).setEnabled(bluetoothOn);
        BluetoothDevice meter = adapter().getRemoteDevice(MAC);
        // Replaces the whole bonded set with this one device.
        shadowOf(adapter()).setBondedDevices(Collections.singleton(meter));
    }

    // J9: the newest result on the server, its date and a test status.
    @Test
    public void tabShowsTheLastResultAndTheTestStatus() throws Exception {
        JsonElement newest = null;
        // Keeps the result with the latest TestDateUtc; on a tie the earlier entry stays. An empty
        // array leaves newest null, and the next read then throws.
        for (JsonElement result : StubServer.start().patient(StubServer.PATIENT_ID).getAsJsonArray("results")) {
            if (newest == null || new DateTime(result.getAsJsonObject().get("TestDateUtc").getAsString())
                    .isAfter(new DateTime(newest.getAsJsonObject().get("TestDateUtc").getAsString()))) {
                newest = result;
            }
        }
        String value = newest.getAsJsonObject().get("InrResultValue").getAsString();
        // DateTime converts the ISO string to the JVM's default zone before formatting, so the
        // expected day follows the same zone the app's display uses.
        String date = new DateTime(newest.getAsJsonObject().get("TestDateUtc").getAsString()).toString("MM/dd/yy");

        HomeActivity activity = launch();
        View tab = tab(activity);
        // Polls until the tab shows the value, because the results load after launch.
        StubServer.await(() -> value.equals(text(tab, R.id.result_value)));

        assertEquals(value, text(tab, R.id.result_value));
        assertEquals(date, text(tab, R.id.result_date));
        assertFalse(text(tab, R.id.result_status).isEmpty());
    }

    // J9 with reminders off: a result whose next test lies ahead is submitted, one whose next test has passed is due.
    @Test
    public void withRemindersOffAFreshResultIsSubmittedAndAnOldOnePastDue() throws Exception {
        // Clears the first-use flag and turns reminders off, so the status comes from the
        // next-test date alone.
        mdInrApplication.getSettings().setFirstAppUse(false);
        mdInrApplication.getSettings().setReminderState(false);
        JsonArray results = StubServer.start().patient(StubServer.PATIENT_ID).getAsJsonArray("results");
        // Two passes, 240 hours ago and then 3 hours ago. Each appends a copy of result 0 to the
        // server's list with a new date. Because the 3-hour copy comes second and is newer, it
        // becomes the newest result in the second pass.
        for (int hoursAgo : new int[]{10 * 24, 3}) {
            // deepCopy keeps the date change off the original result 0.
            JsonElement result = results.get(0).deepCopy();
            // Written in UTC with a literal Z, so the server and the app read it as UTC.
            result.getAsJsonObject().addProperty("TestDateUtc",
                    DateTime.now(DateTimeZone.UTC).minusHours(hoursAgo).toString("yyyy-MM-dd'T'HH:mm:ss'Z'"));
            results.add(result);
            // A fresh activity each pass makes the tab load the list again with the new result.
            View tab = tab(launch());
            // 3 hours ago expects submitted; 240 hours ago expects past due.
            String expected = RuntimeEnvironment.getApplication()
                    .getString(hoursAgo == 3 ? R.string.test_submitted : R.string.test_past_due);
            StubServer.await(() -> expected.equals(text(tab, R.id.result_status)));
            assertEquals(expected, text(tab, R.id.result_status));
        }
    }

    // J10 (the tab's side): with the meter paired, bonded and keyed, and Bluetooth on, "enter test results"
    // opens the scanning dialog while the model starts the read.
    @Test
    public void enterResultsWithAReadyBluetoothMeterStartsTheScan() {
        vantusReady(true);
        HomeActivity activity = launch();

        click(tab(activity).findViewById(R.id.btn_enter_test_results));

        assertEquals(activity.getString(R.string.scan_for_results), dialogTitle());
    }

    // What "enter test results" asks for first: the meter, its pairing, the Vantus key, Bluetooth on.
    @Test
    public void enterResultsAsksForWhatTheBluetoothReadLacks() {
        mdInrApplication.getSettings().setInrMeter(MeterModel.COAG_SENSE_PT_2_INR);
        HomeActivity activity = launch();
        // The same button is clicked three times. Settings are changed between clicks, and each
        // click shows the check that still fails.
        View button = tab(activity).findViewById(R.id.btn_enter_test_results);
        click(button);
        // Coag-Sense is chosen but no pairing is stored, so the first check fails with the
        // Bluetooth error title.
        assertEquals(activity.getString(R.string.bt_error_title), dialogTitle());

        // vantusReady(false) pairs and bonds but leaves Bluetooth off. Clearing the key makes the
        // key the first thing missing.
        vantusReady(false);
        mdInrApplication.getSettings().setMeterKey(null);
        click(button);
        assertEquals(activity.getString(R.string.key_required), dialogTitle());

        // With the key back, only Bluetooth is still off, so the turn-on prompt follows.
        mdInrApplication.getSettings().setMeterKey("0123456789ABCDEF0123456789ABCDEF");
        click(button);
        assertEquals(activity.getString(R.string.settings_bluetooth_turn_on), dialogTitle());
    }

    // J13 reached from here: a meter without Bluetooth and no camera scan opens the manual form.
    @Test
    public void enterResultsWithoutBluetoothMeterOpensTheManualForm() {
        mdInrApplication.getSettings().setInrMeter(MeterModel.BRIRIRA_XS);
        // Camera scan is off, so the button has no scanner to offer.
        mdInrApplication.getSettings().setAutoCameraScan(false);
        HomeActivity activity = launch();

        click(tab(activity).findViewById(R.id.btn_enter_test_results));

        // The started intent names TestResultsActivity. It is null if nothing was started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestResultsActivity.class.getName(), started.getComponent().getClassName());
        // On this path the intent carries add-missing as false.
        assertFalse(InrResultIntents.getAddMissing(started.getExtras()));
    }
}
