/*
 * Robolectric tests that drive LoginActivity through agreeing to the terms, signing in and the
 * dialogs that refuse a sign-in, and through fingerprint sign-in, the guided tour and must-read
 * messages. Each test first writes flags into the application's shared settings and then builds
 * the activity, because setup reads them: without them the first screen is the agreement dialog.
 * signIn only fills the form and taps, and sign-in answers arrive later from StubServer. So
 * awaitNextActivity and awaitDialogText poll with StubServer.await until Home is started or a new
 * dialog shows. text flattens a view tree into lines so dialog contents can be matched with
 * contains.
 */
package com.seltatia.mdinr.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.StubServer;
import com.seltatia.mdinr.data.data_model.UserCredentials;
import com.seltatia.mdinr.help.HelpScreenActivity;
import com.seltatia.mdinr.home.activity.HomeActivity;
import com.seltatia.mdinr.mdInrApplication;
import com.seltatia.mdinr.settings.reminders_utils.Contact;
import com.seltatia.mdinr.settings.reminders_utils.NotificationScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

import app.api.LoginHeaders;
import app.storage.UserData;

/** Jobs J2 to J6: terms agreement, sign-in and its error dialogs, fingerprint, guided tour, must-read messages. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Context app;
    /**
     * The application's shared settings object, so values written here before an activity is built
     * are the ones it reads, and values sign-in saves can be read back here.
     */
    private UserData settings;

    @Before
    public void setUp() throws Exception {
        // StubServer is started before any activity exists, so that the sign-in requests made
        // later in a test get answers.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        settings = mdInrApplication.getSettings();
    }

    /** Terms accepted and tour offered already: the plain sign-in form. */
    private LoginActivity signInScreen() {
        // Both flags must be set before buildActivity: with either one false, setup puts the
        // agreement dialog or the tour offer over the form instead.
        settings.setUserAgreed(true);
        settings.setTutorialDialogShown(true);
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be clicked.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Returns right after the tap without waiting; the caller waits for the outcome with
     * awaitNextActivity or awaitDialogText.
     */
    private static void signIn(LoginActivity activity, String login, String pin) {
        ((TextView) activity.findViewById(R.id.loginText)).setText(login);
        ((TextView) activity.findViewById(R.id.passwordText)).setText(pin);
        activity.findViewById(R.id.tv_login).performClick();
    }

    private static Intent awaitNextActivity(LoginActivity activity) throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local variable but can store
        // into an array slot.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent must be kept from
        // the same poll that saw it; calling it again would return null or a later intent.
        StubServer.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String awaitDialogText(Dialog before) throws InterruptedException {
        // The dialog must differ from the one that was latest before the tap, or a dialog left
        // from an earlier case would be read as the answer; the null check covers the case where
        // no dialog has been shown yet.
        StubServer.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        String text = text(dialog.getWindow().getDecorView());
        // Dismissed so the dialogs from successive cases of one test do not stack up on screen.
        dialog.dismiss();
        return text;
    }

    /**
     * Walks the tree depth first and writes each TextView's text, buttons included, followed by a
     * newline. For a dialog with title "A" above message "B" it yields "A\nB\n", which is why
     * expected strings join a title and a message with "\n".
     */
    static String text(View view) {
        StringBuilder s = new StringBuilder();
        if (view instanceof TextView) s.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) s.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }

    /**
     * A tip is recognised only as the topmost child of the decor view whose class name starts with
     * "tutorial.TutorialTip". Otherwise null is returned, and the loop that taps through the tour
     * stops on that null.
     */
    private static View tutorialTip(LoginActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View last = decor.getChildAt(decor.getChildCount() - 1);
        return last.getClass().getName().startsWith("tutorial.TutorialTip") ? last : null;
    }

    @Test
    public void termsAreAgreedToAfterSwitchingTheirLanguage() {
        // Built without any flags set, so setup shows the agreement dialog fragment; idling runs
        // its posted fragment transaction.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment agreement = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("agreementDialog");
        assertTrue(agreement.getDialog().isShowing());

        agreement.requireView().findViewById(R.id.tv_switchLanguage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("es", settings.getLanguage());
        // The dialog's own agree label is checked, showing that it was redrawn in Spanish without
        // being reopened.
        assertEquals("Acepto", ((TextView) agreement.requireView().findViewById(R.id.tv_agree)).getText().toString());

        agreement.requireView().findViewById(R.id.tv_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isUserAgreed());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("agreementDialog"));
        // After the terms are agreed, the dialog that follows is the tour offer, and its text is
        // matched on a Spanish word.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("recorrido"));
    }

    @Test
    public void signInWithPatientIdAndPinOpensHome() throws Exception {
        LoginActivity activity = signInScreen();
        // Switches the form to sign-in by patient ID; the hint checked next shows the mode took
        // effect.
        activity.findViewById(R.id.idLoginBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.id_hint),
                ((com.google.android.material.textfield.TextInputLayout) activity.findViewById(R.id.loginTextLayout)).getHint().toString());

        signIn(activity, "8201", "8200");

        assertEquals(HomeActivity.class.getName(), awaitNextActivity(activity).getComponent().getClassName());
        // In ID mode the login text is saved as the patient ID, here the number 8201.
        assertEquals(Integer.valueOf(8201), settings.getPatientId());
    }

    // J31 and J34: signed in from the reminder notification, Home gets the request to text the chosen contact and
    // sends it; the sign-in screen left under Home (back to it on sign-out or session end) takes a new sign-in.
    @Test
    public void signInFromTheReminderHandsTheTextRequestToHomeAndTheFormTakesANewSignIn() throws Exception {
        settings.setUserAgreed(true);
        settings.setTutorialDialogShown(true);
        // The contact is kept in settings as Gson JSON, and setContactAdded marks it as present.
        settings.setContact(new Gson().toJson(new Contact("5550001111", "Ann")));
        settings.setContactAdded(true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)
                .putExtra(NotificationScheduler.NOTIFY_SOMEONE_KEY, true)).setup().get();

        signIn(activity, "5558200200", "8200");
        Intent home = awaitNextActivity(activity);
        // The reminder extra passed to LoginActivity is forwarded on the Home intent.
        assertTrue(home.getBooleanExtra(NotificationScheduler.NOTIFY_SOMEONE_KEY, false));
        // Home is built from the forwarded intent, so it receives the extra and starts the SMS to
        // the stored number.
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sms = shadowOf((Application) app).getNextStartedActivity();
        assertEquals("smsto:5550001111", sms.getDataString());

        // The sign-in screen stays under Home with its form re-enabled, so it can take a second
        // sign-in.
        assertTrue(activity.findViewById(R.id.loginText).isEnabled());
        assertTrue(activity.findViewById(R.id.tv_login).isClickable());
        signIn(activity, "5558200200", "8200");
        // The second Home intent carries no reminder extra, so the text request is handed on only
        // once.
        assertFalse(awaitNextActivity(activity).hasExtra(NotificationScheduler.NOTIFY_SOMEONE_KEY));
    }

    @Test
    public void eachRefusedSignInShowsItsDialog() throws Exception {
        LoginActivity activity = signInScreen();
        // Each row holds a login, a PIN and the text its dialog must contain; title and message
        // are joined by "\n" as text produces them, and the template is filled with the status
        // code, for example " (405)".
        String[][] cases = {
                {"5558200200", "0000", activity.getString(R.string.cannot_login)},
                {"5550000405", "0405", activity.getString(R.string.service_under_maintance_title) + "\n" + String.format(activity.getString(R.string.service_under_maintance_template), " (405)")},
                {"5550000410", "0410", activity.getString(R.string.service_unsupported_resource_title)},
                {"5550000426", "0426", activity.getString(R.string.service_require_update)},
                {"5558200403", "8403", activity.getString(R.string.service_error_title) + "\n" + String.format(activity.getString(R.string.service_under_maintance_template), " (403)")},
                {"5558200503", "8503", activity.getString(R.string.service_under_maintance_title) + "\n" + String.format(activity.getString(R.string.service_under_maintance_template), " (503)")},
        };
        for (String[] c : cases) {
            Dialog before = ShadowDialog.getLatestDialog();
            signIn(activity, c[0], c[1]);
            String shown = awaitDialogText(before);
            assertTrue(c[0] + ": " + shown, shown.contains(c[2]));
            // The sign-in button must be clickable again after every refusal, or the next case's
            // tap would do nothing.
            assertTrue(activity.findViewById(R.id.tv_login).isClickable());
        }
        // No refused sign-in started any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Makes the device report no active network, so the last sign-in must end in the
        // no-internet dialog.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Dialog before = ShadowDialog.getLatestDialog();
        signIn(activity, "5558200200", "8200");
        assertTrue(awaitDialogText(before).contains(activity.getString(R.string.no_internet_connection)));
    }

    @Test
    public void fingerprintSignsInWithTheStoredCredentials() throws Exception {
        // Fingerprint hardware, one enrolled fingerprint, the enabled flag and stored credentials
        // are all set before the activity is built, so that setup opens the fingerprint dialog
        // asserted below.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        settings.setFingerprintEnabled(true);
        settings.setUserHeaderForFingerprint(LoginHeaders.buildAuthorization(
                new UserCredentials("5558200200", "8200", UserCredentials.LoginType.phoneNumber)));

        LoginActivity activity = signInScreen();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        fingerprints.authenticationSucceeds();
        // idleFor advances the looper clock as well, so tasks posted with a delay of up to 600 ms
        // after the success callback also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertEquals(HomeActivity.class.getName(), awaitNextActivity(activity).getComponent().getClassName());
        // The phone number saved is the one from the stored credentials, since nothing was typed.
        assertEquals("5558200200", settings.getValue("phoneNumber"));
    }

    @Test
    public void tourIsOfferedTakenAndReplayedFromHelp() {
        // Only the agreement flag is set, so setup offers the tour and its positive button starts
        // it.
        settings.setUserAgreed(true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The first tip is the one for the phone sign-in button.
        assertTrue(text(tutorialTip(activity)).contains(activity.getString(R.string.tutorial_phone_login_button)));
        int tips = 0;
        // Taps the top tip until no tip is left on top, counting the taps; the count must come to
        // seven.
        for (View tip; (tip = tutorialTip(activity)) != null; tips++) tip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, tips);
        assertTrue(settings.isTutorialDialogShown());

        HelpScreenActivity help = Robolectric.buildActivity(HelpScreenActivity.class).setup().get();
        help.findViewById(R.id.play_tutorial_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The help screen's play button closes that screen.
        assertTrue(help.isFinishing());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh LoginActivity starts with a tip showing, even though the tour had already been
        // marked as shown.
        assertNotNull(tutorialTip(again));
    }

    @Test
    public void mustReadMessagesAreAnnouncedBeforeHome() throws Exception {
        LoginActivity activity = signInScreen();
        Dialog before = ShadowDialog.getLatestDialog();
        // A sign-in whose answer includes must-read messages; the expected dialog text is
        // formatted with the count 2.
        signIn(activity, "5558200006", "8206");

        StubServer.await(() -> ShadowDialog.getLatestDialog() != before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView()).contains(String.format(activity.getString(R.string.dialog_review_important_messages_msg), 2)));
        // Home is held back while the announcement is showing; only its positive button goes on to
        // Home.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals(HomeActivity.class.getName(), awaitNextActivity(activity).getComponent().getClassName());
        assertFalse(dialog.isShowing());
        // After moving on to Home, the sign-in form is enabled again for a later sign-in.
        assertTrue(activity.findViewById(R.id.loginText).isEnabled());
        assertTrue(activity.findViewById(R.id.tv_login).isClickable());
    }
}
