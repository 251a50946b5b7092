/*
 * A single Robolectric test of the "Notify contact" step after an INR result is submitted. It
 * signs in through StubServer, stores a contact in settings and opens TestResultsActivity with
 * extras built by InrResultIntents. It then submits a value, accepts the confirmation, waits for
 * the dialog offering "Notify contact" and checks the SMS intent that the tap starts. button finds
 * a dialog button by its label, so the wait can poll until that dialog appears.
 */
package com.seltatia.mdinr.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.StubServer;
import com.seltatia.mdinr.mdInrApplication;
import com.seltatia.mdinr.settings.reminders_utils.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.inr.InrResultIntents;

@RunWith(RobolectricTestRunner.class)
public class NotifyContactTest {

    /** The button of the latest shown dialog that bears the given text, or null. */
    private static Button button(int textResId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = RuntimeEnvironment.getApplication().getString(textResId);
        // Checks the positive, negative and neutral button ids in turn.
        for (int id : new int[]{android.R.id.button1, android.R.id.button2, android.R.id.button3}) {
            // With no dialog, or one not showing, every lookup is null and the method returns
            // null, which keeps the wait below polling.
            View button = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
            if (button instanceof Button && text.contentEquals(((Button) button).getText())) {
                return (Button) button;
            }
        }
        return null;
    }

    // J14: after a result is submitted, "Notify contact" opens the SMS app addressed to the contact chosen in Settings.
    @Test
    public void notifyContactAfterASubmitOpensTheSmsToTheChosenContact() throws Exception {
        StubServer.signIn();
        mdInrApplication.getSettings().setContact(new Gson().toJson(new Contact("5550001111", "Ann")));
        mdInrApplication.getSettings().setContactAdded(true);
        TestResultsActivity activity = Robolectric.buildActivity(TestResultsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TestResultsActivity.class)
                        .putExtras(InrResultIntents.buildResultIntent(null, null, null, null, true, false))).setup().get();

        ((EditText) activity.findViewById(R.id.edt_inr)).setText("5.7");
        // Submits the entered value; the confirmation dialog that follows is accepted through its
        // positive button.
        activity.findViewById(R.id.btn_submit).performClick();
        ShadowLooper.idleMainLooper();
        ((Button) ShadowDialog.getLatestDialog().findViewById(android.R.id.button1)).performClick();
        // The dialog offering "Notify contact" appears after the submission completes, so the test
        // polls for its button rather than reading it at once.
        StubServer.await(() -> button(R.string.notify_contact) != null);
        button(R.string.notify_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertNotNull(sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS is addressed to the number stored for the contact in Settings.
        assertEquals("smsto:5550001111", sms.getDataString());
        assertEquals(activity.getString(R.string.sms_body), sms.getStringExtra("sms_body"));
    }
}
