/*
 * Drives the settings screen: the weekly reminder alarm, the meter model, the meter key by typing
 * or scanning, the camera and fingerprint switches, the notify contact, the language, log export
 * and Back. Each test seeds preferences through the application's UserData, opens
 * SettingsActivity, clicks views and idles the main looper so posted work runs. It then checks
 * stored preferences, the AlarmManager shadow or the intents started. Activities opened for a
 * result are never run; their answers are fed back through the activity shadow's receiveResult.
 */
package com.seltatia.mdinr.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.acker.simplezxing.activity.CaptureActivity;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.StubServer;
import com.seltatia.mdinr.bluetooth_tutorial.BluetoothTutorialActivity;
import com.seltatia.mdinr.home.activity.HomeActivity;
import com.seltatia.mdinr.mdInrApplication;
import com.seltatia.mdinr.select_meter.SelectMeterActivity;
import com.seltatia.mdinr.settings.reminders_utils.AlarmReceiver;

import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.home.HomeTab;
import app.inr.MeterModel;
import app.navigation.Screen;
import app.storage.UserData;
import language.Language;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * A 32-character lower-case key: one character short leaves the dialog's save button disabled,
     * and the saved form is upper case.
     */
    private static final String KEY = "00112233445566778899aabbccddeeff";

    private static SettingsActivity open(Intent intent) {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Idling after setup lets work posted during creation run before a test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static SettingsActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
    }

    private static UserData prefs() {
        return mdInrApplication.getUserData();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The wall-clock time at which the alarm first fires, to the minute. */
    private static Calendar firstFiring(ShadowAlarmManager.ScheduledAlarm alarm) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MILLISECOND, (int) (alarm.triggerAtTime - SystemClock.elapsedRealtime()));
        at.add(Calendar.SECOND, 30);
        return at;
    }

    /**
     * Spinner positions follow DAY_OF_WEEK % 7: Tuesday 3, Wednesday 4, and Saturday 7 becomes 0.
     */
    private static void selectDay(SettingsActivity activity, int position) {
        ((Spinner) activity.findViewById(R.id.sp_days)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A paired Vantus: "Pair meter" then opens the dialog that asks for its key. */
    private static AlertDialog openKeyChoices(SettingsActivity activity) {
        click(activity, R.id.bluetooth_pair_meter);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * With a model and a paired address saved, "Pair meter" opens the key choices, not the meter
     * list.
     */
    private static void pairedVantus() {
        prefs().setInrMeter(MeterModel.BRIRIRA_VANTUS);
        prefs().setPairedMeterMacAddress("00:11:22:33:44:55");
    }

    @Test
    public void weeklyReminder_switchDayAndTimeSetTheRepeatingAlarm() {
        // The reminder starts off at position 1 (Sunday) at 20:15, so the switch and the spinner
        // are what produce the alarm checked below.
        prefs().setReminderState(false);
        prefs().setReminderDay(1);
        prefs().setReminderHours(20);
        prefs().setMinutes(15);
        SettingsActivity activity = open();

        // The time picker is left out: Robolectric draws its material shapes through java.awt (over a minute).
        click(activity, R.id.sw_reminder);
        selectDay(activity, 4); // Wednesday

        assertTrue(prefs().isReminderState());
        assertEquals(4, prefs().getReminderDay());
        assertEquals("08:15 PM", text(activity, R.id.select_time));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
        // The alarm repeats every seven days on the elapsed-realtime clock and fires
        // AlarmReceiver.
        assertEquals(TimeUnit.DAYS.toMillis(7), alarm.interval);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar at = firstFiring(alarm);
        assertEquals(Calendar.WEDNESDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(Calendar.MINUTE));
        // The first firing falls within the coming week, not a week or more away.
        assertTrue(alarm.triggerAtTime - SystemClock.elapsedRealtime() <= TimeUnit.DAYS.toMillis(7));

        click(activity, R.id.sw_reminder);

        assertFalse(prefs().isReminderState());
        // Turning the switch off cancels the alarm as well as storing the state.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    // J25 on first use: Home, once ready, sets the reminder to the current day and time; Settings shows them and
    // a chosen weekday gets the alarm at that time.
    @Test
    public void firstUseReminder_setWhenHomeIsReadyShownInSettingsAndAlarmOnTheChosenDay() throws Exception {
        // Home needs a signed-in session before it is ready to set the reminder.
        StubServer.signIn();
        Calendar now = Calendar.getInstance();
        now.set(Calendar.MINUTE, 7); // in the hour's first quarter, so the reminder takes minute 0
        int minutes = 0;
        // Joda's clock is pinned so Home sees minute 7, and it is released in finally so later
        // code reads the real time.
        DateTimeUtils.setCurrentMillisFixed(now.getTimeInMillis());
        try {
            Robolectric.buildActivity(HomeActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
        SettingsActivity activity = open();

        // The expected text uses the rounded minute; the hour and day are the real ones.
        now.set(Calendar.MINUTE, minutes);
        assertEquals(new SimpleDateFormat("hh:mm a", Locale.US).format(now.getTime()), text(activity, R.id.select_time));
        // Example: on a Friday, DAY_OF_WEEK 6 gives position 6; on a Saturday, 7 gives 0.
        assertEquals(now.get(Calendar.DAY_OF_WEEK) % 7, ((Spinner) activity.findViewById(R.id.sp_days)).getSelectedItemPosition());
        assertTrue(prefs().isReminderState());
        selectDay(activity, 3); // Tuesday

        Calendar at = firstFiring(alarms().peekNextScheduledAlarm());
        assertEquals(Calendar.TUESDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(now.get(Calendar.HOUR_OF_DAY), at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minutes, at.get(Calendar.MINUTE));
    }

    @Test
    public void chooseMeterModel_isStoredAndShownInSettings() {
        prefs().clearInrMeter();
        SettingsActivity settings = open();
        assertEquals(settings.getString(R.string.settings_select_meter), text(settings, R.id.select_meter));

        click(settings, R.id.select_meter);
        // The meter list is opened for a result, so the intent is read and the activity is run
        // separately.
        ShadowActivity.IntentForResult opened = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(SelectMeterActivity.class.getName(), opened.intent.getComponent().getClassName());
        SelectMeterActivity select = Robolectric.buildActivity(SelectMeterActivity.class, opened.intent).setup().get();
        RecyclerView list = select.findViewById(R.id.meter_list);
        // Measuring and laying out the list creates view holders, without which
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(MeterModel.values().length, list.getAdapter().getItemCount());
        // The enum ordinal is used as the row, so the list must keep MeterModel's declaration
        // order.
        list.findViewHolderForAdapterPosition(MeterModel.BRIRIRA_VANTUS.ordinal()).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(select.isFinishing());
        assertEquals(MeterModel.BRIRIRA_VANTUS, prefs().getInrMeter());
        // Choosing from Settings shows no toast; the hint toast belongs to the route tested next.
        assertEquals(null, ShadowToast.getLatestToast());
        // The result is delivered by hand, and Settings then reads the stored model into its label
        // and shows the cancel control.
        shadowOf(settings).receiveResult(opened.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(settings.getString(R.string.meter_bririra_vantus), text(settings, R.id.select_meter));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.cancel_meter).getVisibility());

        click(settings, R.id.cancel_meter);

        assertEquals(null, prefs().getInrMeter());
        assertEquals(settings.getString(R.string.settings_select_meter), text(settings, R.id.select_meter));
    }

    @Test
    public void pairWithoutMeter_opensTheMeterChoiceWithItsHint() {
        prefs().clearInrMeter();
        SettingsActivity settings = open();

        // With no meter stored, Pair opens the meter list directly, and that list shows the
        // first-select hint when it is set up.
        click(settings, R.id.bluetooth_pair_meter);

        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(SelectMeterActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(SelectMeterActivity.class, opened).setup();
        assertEquals(settings.getString(R.string.settings_first_select_meter), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void meterKeyTyped_savedOnlyAt32CharactersInUpperCase() {
        pairedVantus();
        SettingsActivity activity = open();

        openKeyChoices(activity).findViewById(R.id.dialogEnterBtn).performClick();
        AlertDialog keyDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(keyDialog.isShowing());
        EditText key = activity.keyEditText;
        // 31 characters leave save disabled; the full 32 enable it.
        key.setText(KEY.substring(1));
        assertFalse(keyDialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        key.setText(KEY);
        assertTrue(keyDialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        keyDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(KEY.toUpperCase(), prefs().getMeterKey());
    }

    @Test
    public void meterKeyScanned_fillsTheKeyDialogAndIsSaved() {
        pairedVantus();
        // With the camera already granted, Scan opens the scanner without asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SettingsActivity activity = open();

        openKeyChoices(activity).findViewById(R.id.dialogScanBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // The scanner's request code is the BARCODE_SCANNER screen position, which is how the
        // result is recognised.
        assertEquals(Screen.BARCODE_SCANNER.getPosition(), scanner.requestCode);
        // The scanned key comes back in CaptureActivity's result extra and fills the key field.
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_OK,
                new Intent().putExtra(CaptureActivity.EXTRA_SCAN_RESULT, KEY.toUpperCase()));
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog keyDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(keyDialog.isShowing());
        assertEquals(KEY.toUpperCase(), activity.keyEditText.getText().toString());
        keyDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(KEY.toUpperCase(), prefs().getMeterKey());
    }

    /** Without the camera the scan asks for it; a refusal unpairs the meter. */
    @Test
    public void meterKeyScan_cameraRefused_unpairs() {
        pairedVantus();
        SettingsActivity activity = open();

        openKeyChoices(activity).findViewById(R.id.dialogScanBtn).performClick();
        // Without the grant, Scan asks for the camera with code 100.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        // Refusing removes the paired address and hides the cancel-pairing control.
        assertEquals(null, prefs().getPairedMeterMacAddress());
        assertEquals(View.GONE, activity.findViewById(R.id.bluetooth_cancel_pair).getVisibility());
    }

    @Test
    public void meterTutorial_opensFromTheKeyDialog() {
        pairedVantus();
        SettingsActivity activity = open();

        openKeyChoices(activity).findViewById(R.id.dialogTutorialBtn).performClick();

        Intent tutorial = shadowOf(activity).getNextStartedActivity();
        assertEquals(BluetoothTutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        BluetoothTutorialActivity pages = Robolectric.buildActivity(BluetoothTutorialActivity.class, tutorial).setup().get();
        androidx.viewpager.widget.ViewPager pager = pages.findViewById(R.id.bluetooth_tutorial_pager);
        // The tutorial pager holds nine pages, and its close control finishes the activity.
        assertEquals(9, pager.getAdapter().getCount());
        pages.findViewById(R.id.bluetooth_tutorial_close).performClick();
        assertTrue(pages.isFinishing());
    }

    @Test
    public void cameraAutoScanAndFingerprintSwitches_areStored() throws Exception {
        // Signing in provides the header that turning on fingerprint copies for fingerprint
        // sign-in.
        StubServer.signIn();
        // The camera and fingerprint features, detected hardware and one enrolled fingerprint are
        // all set up before the screen opens, and both switch groups are then shown.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        android.hardware.fingerprint.FingerprintManager fingerprints = RuntimeEnvironment.getApplication().getSystemService(android.hardware.fingerprint.FingerprintManager.class);
        ShadowFingerprintManager fingerprintShadow = Shadow.extract(fingerprints);
        fingerprintShadow.setIsHardwareDetected(true);
        fingerprintShadow.setDefaultFingerprints(1);
        prefs().setAutoCameraScan(false);
        prefs().setFingerprintEnabled(false);
        SettingsActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group_camera_auto_scan).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group_fingerprint).getVisibility());

        click(activity, R.id.sw_camera_auto_scan);
        click(activity, R.id.sw_fingerprint);

        assertTrue(prefs().isAutoCameraScan());
        assertTrue(prefs().isFingerprintEnabled());
        assertEquals(prefs().getHeader(), prefs().getUserHeaderForFingerprint());
    }

    @Test
    public void notifyContact_pickedThenCancelled() {
        prefs().setContactAdded(false);
        SettingsActivity activity = open();

        click(activity, R.id.notify_pick_contact);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri chosen = Uri.parse("content://com.android.contacts/data/phones/7");
        // The cursor answers the lookup made for the chosen contact's Uri.
        shadowOf(activity.getContentResolver()).setCursor(chosen, new ContactCursor("5559876543", "Ann Lee"));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(prefs().isContactAdded());
        assertEquals("5559876543", prefs().getContact().getNumber());
        // The button then shows the contact's display name in place of its label, and cancelling
        // restores the label.
        assertEquals("Ann Lee", text(activity, R.id.notify_pick_contact));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notify_cancel).getVisibility());

        click(activity, R.id.notify_cancel);

        assertFalse(prefs().isContactAdded());
        assertEquals(activity.getString(R.string.label_pick_contact), text(activity, R.id.notify_pick_contact));
        assertEquals(View.GONE, activity.findViewById(R.id.notify_cancel).getVisibility());
    }

    @Test
    public void language_confirmedSwitchShowsTheScreenInSpanish() {
        SettingsActivity activity = open();
        try {
            // The language switch only happens after the confirmation dialog's positive button is
            // pressed.
            click(activity, R.id.spanish_button);
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(Language.SPANISH, mdInrApplication.getLanguage());
            assertEquals("< Autoprueba", text(activity, R.id.tv_left_button));
        } finally {
            // The language is application-wide, so it is set back to English on both the activity
            // and the application for later tests.
            mdInrApplication.getInstance().updateLocale(activity, Language.ENGLISH);
            mdInrApplication.getInstance().updateLocale(RuntimeEnvironment.getApplication(), Language.ENGLISH);
        }
    }

    @Test
    public void sendLogs_offersTheLogFileByEmailToSupport() {
        SettingsActivity activity = open();

        click(activity, R.id.send_logcat_button);

        // The chooser wraps an ACTION_SEND carrying the support address and the log file as a
        // stream.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(mdInrApplication.getCustomerSupportEmail(), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertNotNull(email.getParcelableExtra(Intent.EXTRA_STREAM));
        // The log is first written under the app's files directory in logs/.
        assertTrue(new File(activity.getFilesDir(), "logs/LincareLogs.txt").exists());
    }

    /** Saving asks for storage first (code 96); the grant repeats the save. */
    @Test
    public void saveLogs_afterTheStorageGrant_writesToDownloads() {
        // The Downloads folder is created and any old file deleted, so the later check proves this
        // run wrote it.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "LincareLogs.txt");
        saved.getParentFile().mkdirs();
        saved.delete();
        SettingsActivity activity = open();

        click(activity, R.id.save_logcat_button);
        // Nothing is written before the grant.
        assertEquals(96, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(saved.exists());
        // The grant is recorded in the shadow and then delivered by hand with code 96, which
        // repeats the save.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(96, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(saved.exists());
    }

    /** J30, the Settings side: opened from the History tab, Back names that tab and closes. */
    @Test
    public void openedFromHome_backNamesTheTabAndCloses() {
        // createArguments carries the tab the screen was opened from, and Back shows that tab's
        // name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtras(SettingsActivity.createArguments(HomeTab.HISTORY));
        SettingsActivity activity = open(intent);

        assertEquals("< History", text(activity, R.id.tv_left_button));
        click(activity, R.id.tv_left_button);
        assertTrue(activity.isFinishing());
    }

    /** The contact picker's row: number and display name. */
    private static class ContactCursor extends BaseCursor {
        private final String[] values;

        ContactCursor(String number, String name) {
            values = new String[]{number, name};
        }

        @Override
        public boolean moveToFirst() {
            return true;
        }

        @Override
        public int getColumnIndex(String column) {
            return ContactsContract.CommonDataKinds.Phone.NUMBER.equals(column) ? 0 : 1;
        }

        @Override
        public String getString(int column) {
            return values[column];
        }

        @Override
        public void close() {
        }
    }
}
