/*
 * Runs the support message screen against the stub clinic server, signing in afresh before each
 * test. Tests choose a topic through the spinner, type text and tap submit. They then poll the
 * server's record of the patient's sent messages until the message appears, since posting finishes
 * asynchronously. The checks cover the sent JSON's subject, text, patient id and type id, the
 * submit button's enabled state and drawn tint, and the form filled from failed results passed in
 * the launch intent.
 */
package com.seltatia.mdinr.support_message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.StubServer;

import clinicserver.ClinicServer;

import org.junit.Before;
import org.junit.Test;


import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import result.FailedResult;

@RunWith(RobolectricTestRunner.class)
public class SupportMessageActivityTest {

    /**
     * Static so that sent() can read it; it is reassigned by the sign-in before each test.
     */
    private static ClinicServer server;

    @Before
    public void signIn() throws Exception {
        // ButterKnife's click debounce is a static flag set again by a posted task; a click at the end of an earlier
        // test leaves it off when that task is dropped, and every bound click of this test would be ignored.
        StubServer.enableClicks();
        // Keeps the returned server, whose patient record sent() searches for posted messages.
        server = StubServer.signIn();
    }

    /** J19: an app topic and a text are posted with the device details; the success dialog's OK closes the screen. */
    @Test
    public void supportMessageIsPostedWithDeviceDetails() throws Exception {
        SupportMessageActivity activity = Robolectric.buildActivity(SupportMessageActivity.class).setup().get();
        // Spinner position 1 is sent with the subject "Problem with This Application" and message
        // type id 1.
        selectTopic(activity, 1);
        ((EditText) activity.findViewById(R.id.et_message)).setText("The app closes when I scan.");
        // Device details are already shown for this topic before submit; the posted text is later
        // checked for them.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_device_info).getVisibility());

        activity.findViewById(R.id.btn_submit).performClick();
        // await polls until the message reaches the stub server; the lookup is then repeated to
        // get the object for the checks.
        StubServer.await(() -> sent("Problem with This Application", "The app closes when I scan.") != null);
        JsonObject sent = sent("Problem with This Application", "The app closes when I scan.");
        assertNotNull(sent);
        // The posted text starts with what was typed, as sent() requires, and the device details
        // with the app version line are added to it.
        assertTrue(sent.get("Message").getAsString().contains("mdINR for Android Version: 4.0.8"));
        assertEquals(StubServer.PATIENT_ID, sent.get("PatientId").getAsInt());
        assertEquals(1, sent.get("MessageTypeId").getAsInt());

        // The success dialog appears only after the post completes, so the test waits until it is
        // showing before pressing OK.
        StubServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK calls finish(), and isFinishing turns true once it has.
        StubServer.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    private static int drawnTint(View button) {
        // Resolves the tint list for the button's current drawable state, which gives the colour
        // actually drawn; 0 is returned when the list has no colour for that state.
        return button.getBackgroundTintList().getColorForState(button.getDrawableState(), 0);
    }

    /** Submit waits for both a topic and a text, and is drawn grey until then; another topic sends the text alone. */
    @Test
    public void submitNeedsTopicAndTextAndOnlyAppTopicsAddDeviceDetails() throws Exception {
        SupportMessageActivity activity = Robolectric.buildActivity(SupportMessageActivity.class).setup().get();
        // On a fresh screen there is no topic and no text, so submit is off and drawn in the
        // disabled colour.
        assertFalse(activity.findViewById(R.id.btn_submit).isEnabled());
        assertEquals(activity.getColor(R.color.colorMainButtonDisabled), drawnTint(activity.findViewById(R.id.btn_submit)));
        ((EditText) activity.findViewById(R.id.et_message)).setText("When does my new meter ship?");
        // Text alone does not enable submit.
        assertFalse(activity.findViewById(R.id.btn_submit).isEnabled());
        // Position 3 is sent with the subject "Question about my meter".
        selectTopic(activity, 3);
        assertTrue(activity.findViewById(R.id.btn_submit).isEnabled());
        assertEquals(activity.getColor(R.color.colorMainButtonBackground), drawnTint(activity.findViewById(R.id.btn_submit)));

        activity.findViewById(R.id.btn_submit).performClick();
        StubServer.await(() -> sent("Question about my meter", "When does my new meter ship?") != null);
        // The check is equality rather than a prefix, which shows nothing was appended to the text
        // for this topic.
        assertEquals("When does my new meter ship?", sent("Question about my meter", "When does my new meter ship?").get("Message").getAsString());
    }

    /** J19: failed results given in the intent pick the failed-results topic and list each result. */
    @Test
    public void failedResultsFillTheForm() throws Exception {
        // Builds a FailedResult by hand through its parcel creator. The position is reset to 0 so
        // createFromParcel reads the two written strings from the start; without the reset it
        // would read past the written data.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("INR 2.7");
        parcel.writeString("2026-12-09T14:30:00Z");
        parcel.setDataPosition(0);
        ArrayList<Parcelable> failed = new ArrayList<>();
        failed.add(FailedResult.CREATOR.createFromParcel(parcel));
        // The list is passed under the key the activity reads for failed results.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupportMessageActivity.class)
                .putParcelableArrayListExtra("FAILED_RESULTS", failed);

        SupportMessageActivity activity = Robolectric.buildActivity(SupportMessageActivity.class, intent).setup().get();
        // Idling lets posted work fill in the topic and text before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The spinner shows the failed-results topic even though nobody chose it.
        assertEquals("Results that could not be submitted", ((TextView) activity.findViewById(R.id.spinner_text)).getText().toString());
        // Each result is listed on a line beginning with "* " and its first string, followed by a
        // space.
        assertTrue(((TextView) activity.findViewById(R.id.et_message)).getText().toString().contains("* INR 2.7 "));
        // With both the topic and the text set from the intent, submit is enabled straight away.
        assertTrue(activity.findViewById(R.id.btn_submit).isEnabled());
    }

    /**
     * Sets the position, then idles so the spinner's posted selection callback runs and the form
     * updates before the next check.
     */
    private static void selectTopic(SupportMessageActivity activity, int position) throws Exception {
        Spinner spinner = activity.findViewById(R.id.sp_topics);
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject sent(String subject, String start) {
        // Walks the stub server's record of messages for the signed-in patient in order and
        // returns the first one with this exact subject whose text starts with start. It returns
        // null when none matches, which await treats as not yet sent.
        for (JsonElement m : server.patient(StubServer.PATIENT_ID).getAsJsonArray("sentMessages")) {
            JsonObject message = m.getAsJsonObject();
            if (subject.equals(message.get("Subject").getAsString()) && message.get("Message").getAsString().startsWith(start)) {
                return message;
            }
        }
        return null;
    }
}
