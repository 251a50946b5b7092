/*
 * Exercises the reminder alarm receivers under Robolectric. AlarmReceiver is called directly with
 * the app context, and its effects are read from the shadow notification manager, the shadow
 * application's started activities and the shadow alarm manager. Whether the app counts as
 * foreground depends on SessionManager's static count of started activities. The before-hook
 * zeroes that count, so each test starts in the background and only an activity it builds moves it
 * to the foreground. The boot test checks that the boot receiver schedules the stored day and
 * time, and that firing that alarm leads to the reminder notification.
 */
package com.seltatia.mdinr.settings.reminders_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.seltatia.mdinr.login.LoginActivity;
import com.seltatia.mdinr.mdInrApplication;
import com.seltatia.mdinr.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import app.storage.UserData;
import app.util.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    /**
     * Set fresh before each test; it serves both as the receivers' context and as the way to reach
     * shadow system services.
     */
    private Application app;

    @Before
    public void appInBackground() {
        app = RuntimeEnvironment.getApplication();
        // The count of started activities is static; activities of earlier tests in this JVM stay counted.
        ReflectionHelpers.setStaticField(SessionManager.class, "startedCount", 0);
    }

    private Notification reminder() {
        // Reads the notification posted under id 200, or null when none was posted; the tests use
        // null to show that no reminder appeared.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(200);
    }

    private Intent opens(Notification notification) {
        // Reads the first intent wrapped in the notification's content PendingIntent, which is the
        // screen a tap would open.
        return shadowOf(notification.contentIntent).getSavedIntents()[0];
    }

    @Test
    public void alarmInBackground_showsTheReminderThatOpensSignIn() {
        // No activity has been started in this test, so the zeroed count makes the receiver treat
        // the app as in the background.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));

        Notification notification = reminder();
        assertNotNull(notification);
        // The expected title is built the same way, from the string resource formatted with the
        // app's display name, so the check does not depend on the current display name.
        assertEquals(String.format(app.getString(com.seltatia.lincare.mdinr.R.string.notification_title), mdInrApplication.getAppDisplayName()),
                shadowOf(notification).getContentTitle().toString());
        assertEquals("NOTIFICATION_CHANNEL_ID", notification.getChannelId());
        Intent opens = opens(notification);
        assertEquals(LoginActivity.class.getName(), opens.getComponent().getClassName());
        // Background reminders carry this extra set to true. The foreground test below checks that
        // its fallback reminder has no such extra.
        assertTrue(opens.getBooleanExtra(NotificationScheduler.NOTIFY_SOMEONE_KEY, false));
    }

    /** In the foreground the app texts the chosen contact; without one it shows the reminder. */
    @Test
    public void alarmInForeground_textsTheContactOrShowsTheReminder() {
        // Building and resuming an activity raises the started count, which puts the app in the
        // foreground for the receiver.
        Robolectric.buildActivity(SettingsActivity.class).setup();
        UserData prefs = mdInrApplication.getUserData();
        // Both the contact and the added flag are stored. Clearing only the flag later is enough
        // to switch the receiver to the notification.
        prefs.setContact(new Contact("5550001111", "Bo").toString());
        prefs.setContactAdded(true);

        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        // Idling runs whatever the receiver posted to the main looper before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5550001111", sms.getDataString());
        assertEquals("Some test message", sms.getStringExtra("sms_body"));
        // With the text sent, no reminder notification is posted.
        assertEquals(null, reminder());

        // The contact string stays stored; only the flag is cleared.
        prefs.setContactAdded(false);
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(opens(reminder()).hasExtra(NotificationScheduler.NOTIFY_SOMEONE_KEY));
    }

    /** After a reboot the stored reminder is armed again, and when it fires the reminder shows. */
    @Test
    public void bootCompleted_reArmsTheStoredReminder() {
        UserData prefs = mdInrApplication.getUserData();
        // BootAlarmReceiver reads this stored hour, minute and day back to compute the next alarm.
        prefs.setReminderHours(6);
        prefs.setMinutes(30);
        prefs.setReminderDay(2); // Monday

        // The receiver is called directly with the boot action, as the system would deliver it
        // after a restart.
        new BootAlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        java.util.Calendar at = java.util.Calendar.getInstance();
        // The trigger is on the elapsed-realtime clock, so its distance from now is added to the
        // wall-clock time to get the calendar moment it fires. The extra 30 s moves that moment to
        // mid-minute, so small drift around 6:30:00 still reads as minute 30: for example, 6:29:55
        // becomes 6:30:25. A week ahead is 604,800,000 ms, which is within int range, so the cast
        // keeps the value.
        at.add(java.util.Calendar.MILLISECOND, (int) (alarm.triggerAtTime - android.os.SystemClock.elapsedRealtime()) + 30_000);
        assertEquals(java.util.Calendar.MONDAY, at.get(java.util.Calendar.DAY_OF_WEEK));
        assertEquals(6, at.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(java.util.Calendar.MINUTE));
        // After re-arming, the boot receiver is left enabled in the package manager.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootAlarmReceiver.class)));

        // Firing delivers the alarm's PendingIntent, and idling then runs the receiver, which
        // posts the reminder.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        // No activity was built in this test, so the reminder is shown as it would be in the
        // background.
        assertNotNull(reminder());
    }
}
