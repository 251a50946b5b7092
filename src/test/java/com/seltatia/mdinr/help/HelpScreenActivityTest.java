/*
 * Drives HelpScreenActivity under Robolectric without signing in. One test taps the forgotten
 * ID/PIN button and confirms the call dialog, then checks the dial intent. It then taps the log
 * button and unwraps the chooser to reach the send intent. The other test picks Spanish, confirms,
 * and checks both the saved setting and the text now shown. Every tap goes through click, so
 * posted work has run before the assertions that follow it.
 */
package com.seltatia.mdinr.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.StubServer;
import com.seltatia.mdinr.mdInrApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs J7 and J8: help without signing in (call the clinic, send the logs) and changing the language. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreenActivityTest {

    /**
     * Performs the click and then drains the main looper, so that dialogs shown and activities
     * started from posted tasks exist before the next assertion reads them.
     */
    private static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void forgottenPinCallsTheClinicAndLogsGoByEmail() throws Exception {
        // Turns bound clicks back on, since a click left over from an earlier test can leave the
        // app's click handling off.
        StubServer.enableClicks();
        HelpScreenActivity help = Robolectric.buildActivity(HelpScreenActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();

        click(help.findViewById(R.id.i_forgot_my_id_pin_btn));
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("(800) 555-0120", ((TextView) call.findViewById(R.id.alertTitle)).getText().toString());
        click(call.getButton(Dialog.BUTTON_POSITIVE));
        // The number reaches the dialer as a tel URI with its brackets, space and dash stripped,
        // while the dialog title shows it formatted.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:8005550120", dial.getDataString());

        click(help.findViewById(R.id.generate_logs_btn));
        // The logs go out through a chooser, so the send intent sits inside its EXTRA_INTENT and
        // must be unwrapped before its action and attachment can be checked.
        Intent chooser = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // Only the end of the stream URI is checked, so the assertion holds whatever path comes
        // before the log file's name.
        assertTrue(email.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("LincareLogs.txt"));
    }

    @Test
    public void spanishIsChosenAfterConfirming() {
        HelpScreenActivity help = Robolectric.buildActivity(HelpScreenActivity.class).setup().get();
        // English is the starting choice; the language changes only after the confirmation
        // dialog's positive button, not on the radio tap alone.
        assertTrue(((RadioButton) help.findViewById(R.id.english_button)).isChecked());

        click(help.findViewById(R.id.spanish_button));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));

        // The same activity instance is read after confirming, so the stored language and the
        // Spanish button label show the screen was updated in place.
        assertEquals("es", mdInrApplication.getSettings().getLanguage());
        assertEquals("Olvidé mi ID o PIN", ((TextView) help.findViewById(R.id.i_forgot_my_id_pin_btn)).getText().toString());
        assertTrue(((RadioButton) help.findViewById(R.id.spanish_button)).isChecked());
    }
}
