/*
 * Drives the INR result entry form under Robolectric against the local test server. Each test
 * signs in and opens the form with the intent the app itself builds, then types a value, presses
 * submit and answers the dialogs that follow in order. The helpers share one rule: the latest
 * shown dialog is the one being asked about, so each step dismisses or answers it before the next
 * one appears. Outcomes are checked two ways, through the dialog text and through the results the
 * server holds for the test patient.
 */
package com.seltatia.mdinr.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.StubServer;
import com.seltatia.mdinr.data.data_model.ResultModel;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.api.ApiClient;
import app.inr.InrResultIntents;
import clinicserver.ClinicServer;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class TestResultsActivityTest {

    /**
     * Runs before every test, so each test starts with clicks delivered and a signed-in session
     * for the form's server calls.
     */
    @Before
    public void signIn() throws Exception {
        // ButterKnife lets one click through per main-looper turn (a static flag set back by a posted task): a
        // test that ends before that task runs leaves every later click dropped.
        StubServer.enableClicks();
        StubServer.signIn();
    }

    /** The form opened with the given time (today's date) and value; the load-time dialog closed. */
    private static TestResultsActivity open(String inr, String date, String time, boolean detected) throws Exception {
        // Building the intent with the app's own helper gives the extras the form really reads;
        // setClass then points it at this activity. Null values open an empty form with today's
        // date.
        Intent intent = InrResultIntents.buildResultIntent(inr, date, time, null, detected, false)
                .setClass(RuntimeEnvironment.getApplication(), TestResultsActivity.class);
        // setup() takes the activity through create, start and resume, and the form raises a
        // dialog while it loads; submit() dismisses it.
        TestResultsActivity activity = Robolectric.buildActivity(TestResultsActivity.class, intent).setup().get();
        // The condition is always true, so this call only lets pending work run; it does not wait
        // for any particular state.
        StubServer.await(() -> true);
        return activity;
    }

    /**
     * Both framework and AppCompat alert dialogs put their body text in android.R.id.message, so
     * this one lookup serves every dialog in these tests.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The previous dialog (the load-time one, or an earlier error) is dismissed first, so the
     * dialog returned afterwards is the one this submit raised. Tests that call submit several
     * times on one form depend on this.
     */
    private static Dialog submit(TestResultsActivity activity, String inr) throws InterruptedException {
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) activity.findViewById(R.id.edt_inr)).setText(inr);
        activity.findViewById(R.id.btn_submit).performClick();
        StubServer.await(() -> true);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The wait ends only once a different AlertDialog is showing, so this helper suits clicks that
     * are expected to raise a follow-up dialog. The final success dialog is therefore clicked
     * directly instead.
     */
    private static Dialog answer(Dialog dialog, int button) throws InterruptedException {
        ((AlertDialog) dialog).getButton(button).performClick();
        StubServer.await(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Counts server-side results whose InrResultValue string equals value exactly, so "6.83" and
     * "6.830" are counted separately.
     */
    private static long stored(String value) throws Exception {
        long count = 0;
        // StubServer.start() returns the running server here; the same call gives the server
        // object in the no-answer test.
        for (JsonElement r : StubServer.start().patient(StubServer.PATIENT_ID).getAsJsonArray("results")) {
            if (r.getAsJsonObject().get("InrResultValue").getAsString().equals(value)) count++;
        }
        return count;
    }

    @Test
    public void typedResultIsConfirmedAndStoredByTheServerWhichListsIt() throws Exception {
        TestResultsActivity activity = open(null, null, null, false);
        // Today's date fills the field as eight characters, the same shape as the "12-15-26" date
        // the scan test passes.
        assertTrue(((TextView) activity.findViewById(R.id.et_msg_date)).getText().length() == 8);

        Dialog confirm = submit(activity, "7.13");
        assertTrue(message(confirm).startsWith(text(R.string.you_are_about_to_submit)));
        assertTrue(message(confirm).contains("7.13"));
        // Yes on the confirmation sends the value, and the next dialog reports the outcome.
        Dialog done = answer(confirm, DialogInterface.BUTTON_POSITIVE);

        assertEquals(text(R.string.submit_success_message), message(done));
        // The result is listed again through the app's API client. This proves the server kept it,
        // not just that the form reported success; the callback stores into an AtomicReference
        // that the wait polls.
        AtomicReference<Response<List<ResultModel>>> listed = new AtomicReference<>();
        ApiClient.fetchInrResults().subscribe(listed::set);
        StubServer.await(() -> listed.get() != null);
        assertTrue(listed.get().body().stream().anyMatch(r -> "7.13".equals(r.inrResultValue)));

        ((AlertDialog) done).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK on the success dialog closes the form, but the activity may not be finishing until
        // queued work has run.
        StubServer.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithAnUnsentResultAsksAndYesLeavesTheForm() throws Exception {
        TestResultsActivity activity = open(null, null, null, false);
        // The load-time dialog goes first so that the dialog read after Back is the leave prompt.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) activity.findViewById(R.id.edt_inr)).setText("4.4");
        activity.onBackPressed();
        StubServer.await(() -> true);
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.result_not_submitted_message), message(leave));
        ((AlertDialog) leave).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServer.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    /**
     * All three submissions use today's date. The first, at 00:02, stores one 6.83. The second, at
     * 00:03 with the same value, first raises the same-date warning and is stored only after yes,
     * giving 2. The third repeats 00:02, is reported as a duplicate, and the count stays 2.
     */
    @Test
    public void sameDayAndValueNeedsConfirmingAndTheSameTimeIsADuplicate() throws Exception {
        answer(submit(open(null, null, "00:02", false), "6.83"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, stored("6.83"));

        Dialog warning = answer(submit(open(null, null, "00:03", false), "6.83"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(text(R.string.test_result_warning_same_date__msg), message(warning));
        Dialog done = answer(warning, DialogInterface.BUTTON_POSITIVE);
        assertEquals(text(R.string.submit_success_message), message(done));
        assertEquals(2, stored("6.83"));

        Dialog duplicate = answer(submit(open(null, null, "00:02", false), "6.83"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(text(R.string.test_result_warning_duplicate_msg), message(duplicate));
        assertEquals(2, stored("6.83"));
    }

    @Test
    public void aResultTheServerNeverAnswersIsReportedAsNotSubmitted() throws Exception {
        // The port is kept so that the server comes back at the address the client already uses.
        ClinicServer server = StubServer.start();
        int port = server.getPort();
        Dialog confirm = submit(open(null, null, null, false), "5.17");
        // The server is stopped after the confirmation appears, so only the submit call meets a
        // server that does not answer.
        server.stop();
        try {
            Dialog failed = answer(confirm, DialogInterface.BUTTON_POSITIVE);
            assertEquals(text(R.string.inr_result_submit_fail), message(failed));
        } finally {
            // The restart sits in finally so that a failed assertion here still leaves a running
            // server for later tests.
            server.start(port, System.getProperty("stub.keystore"), System.getProperty("stub.password").toCharArray());
        }
        assertEquals(0, stored("5.17"));
    }

    @Test
    public void emptyOutOfRangeOldAndOfflineEntriesAreNotSent() throws Exception {
        // An empty field and 8.1 are both rejected before any confirmation dialog; 8 passes the
        // range check.
        TestResultsActivity activity = open(null, null, null, false);
        assertEquals(text(R.string.empty_field_message), message(submit(activity, "")));
        assertEquals(text(R.string.ensure_if_value_is_in_range), message(submit(activity, "8.1")));

        Dialog confirm = submit(activity, "8");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network reported, pressing yes yields the no-internet message instead of
        // a send, and nothing is stored.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServer.await(() -> true);
        assertEquals(text(R.string.no_internet_connection_message), message(ShadowDialog.getLatestDialog()));
        assertEquals(0, stored("8.0"));

        // A detected value dated "01-02-20" is rejected while the form loads, so the activity
        // itself is never touched.
        open("2.4", "01-02-20", "10:00", true);
        assertEquals(text(R.string.values_are_too_old_message), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void dateConfirmedInTheDatePickerWestOfUtcStaysTheSameDay() throws Exception {
        // Java's and Joda's default zones are both moved west of UTC, and both are restored in
        // finally because they are static and outlive this test.
        TimeZone zone = TimeZone.getDefault();
        DateTimeZone jodaZone = DateTimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        DateTimeZone.setDefault(DateTimeZone.forID("America/Chicago"));
        try {
            TestResultsActivity activity = open(null, null, null, false);
            ShadowDialog.getLatestDialog().dismiss();
            TextView date = activity.findViewById(R.id.et_msg_date);
            String today = date.getText().toString();
            // Confirming the picker without choosing a day keeps the day it opened on. West of
            // UTC, a day-start selection in UTC millis read back in local time would show the day
            // before, and the equality check catches that.
            date.performClick();
            // Idling commits the picker fragment's transaction so that the lookup by tag finds it.
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MaterialDatePicker");
            picker.requireDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(today, date.getText().toString());
        } finally {
            TimeZone.setDefault(zone);
            DateTimeZone.setDefault(jodaZone);
        }
    }
}
