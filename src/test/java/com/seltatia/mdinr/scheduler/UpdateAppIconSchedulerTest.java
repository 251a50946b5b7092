/*
 * Checks the task that UpdateAppIconScheduler runs when TaskScheduler fires. Scheduling it makes
 * GcmNetworkManager start the service; the test then reads that start intent and builds and starts
 * the service itself. With the app in the background the task posts the test-due reminder, and
 * with the app in the foreground it clears the notifications. Static state that would carry over
 * between tests is reset before each one.
 */
package com.seltatia.mdinr.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.seltatia.mdinr.StubServer;
import com.seltatia.mdinr.login.LoginActivity;
import com.seltatia.mdinr.settings.SettingsActivity;
import com.seltatia.mdinr.settings.reminders_utils.NotificationScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import app.util.SessionManager;
import scheduling.TaskScheduler;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppIconSchedulerTest {

    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void appInBackground() {
        app = RuntimeEnvironment.getApplication();
        // The notification shadow is read by every test's assertions; it is taken from the current
        // Application each time.
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // Both are static and outlive a test's Application: the count of started activities and
        // the GCM stand-in's manager, bound to the first Application it was asked for.
        ReflectionHelpers.setStaticField(SessionManager.class, "startedCount", 0);
        ReflectionHelpers.setStaticField(GcmNetworkManager.class, "instance", null);
    }

    /** Schedules the task now and runs the service that the GCM stand-in starts for it. */
    private void runScheduledTask() throws InterruptedException {
        // A delay of 0 with an empty bundle makes the task due at once.
        TaskScheduler.schedule(0, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        // The started service intent is taken from the application's shadow and must name
        // UpdateAppIconScheduler.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateAppIconScheduler.class.getName(), started.getComponent().getClassName());
        // create then startCommand(0, 1) runs the service as the system would: flags 0, start id
        // 1.
        Robolectric.buildService(UpdateAppIconScheduler.class, started).create().startCommand(0, 1);
    }

    @Test
    public void taskInBackground_showsTheTestDueReminder() throws Exception {
        runScheduledTask();
        // The reminder is posted under notification id 200 and may appear only after background
        // work finishes, hence the wait.
        StubServer.await(() -> notifications.getNotification(200) != null);

        assertNotNull(notifications.getNotification(200));
        // Tapping the reminder opens LoginActivity, as recorded in the pending intent's saved
        // intent.
        Intent opens = shadowOf(notifications.getNotification(200).contentIntent).getSavedIntents()[0];
        assertEquals(LoginActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void taskInForeground_clearsTheReminders() throws Exception {
        // A notification is posted first so that clearing it can be observed.
        NotificationScheduler.showNotification(app, LoginActivity.class, "t", "m", false);
        // Setting up an activity counts it as started, so the app is in the foreground when the
        // task runs.
        Robolectric.buildActivity(SettingsActivity.class).setup();

        runScheduledTask();
        StubServer.await(() -> notifications.getAllNotifications().isEmpty());

        assertEquals(0, notifications.getAllNotifications().size());
    }
}
