/*
 * Schedules, cancels and shows the testing reminder. setRepeatAlarm drops any earlier alarm, finds
 * the next time matching the chosen weekday, hour and minute, and arms a repeating broadcast to
 * AlarmReceiver every testing interval in days; it also records the expected reminder date and
 * enables BootAlarmReceiver. cancelReminder cancels the alarm and disables that receiver.
 * showNotification posts the reminder itself and moves the expected date one interval ahead. The
 * brand picks one request code, shared by the alarm, the notification's tap intent and the
 * notification ID.
 */
package com.seltatia.mdinr.settings.reminders_utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.TaskStackBuilder;
import androidx.core.app.NotificationCompat;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.mdInrApplication;

import java.util.Calendar;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.storage.UserData;

public class NotificationScheduler {
    private static final String ANDROID_O_NOTIFICATION_CHANNEL_ID = "NOTIFICATION_CHANNEL_ID";
    /**
     * cancelReminder matches the scheduled alarm only because it builds the same brand code with
     * an Intent for the same AlarmReceiver component; extras are ignored in that match.
     */
    private static final int DAILY_REMINDER_MDINR_REQUEST_CODE = 200;
    private static final int DAILY_REMINDER_RCS_REQUEST_CODE = 100;
    private static final String DEFAULT_NOTIFICATION_CHANNEL_ID = "default";
    public static final String NOTIFY_SOMEONE_KEY = "notify_number_key";
    private static final String TAG = NotificationScheduler.class.getSimpleName();

    public static void cancelReminder(Context context) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pending = PendingIntent.getBroadcast(context, mdInrApplication.isMdInrBrand() ? DAILY_REMINDER_MDINR_REQUEST_CODE : DAILY_REMINDER_RCS_REQUEST_CODE, new Intent(context, AlarmReceiver.class), Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : 0);
            if (alarmManager != null) {
                alarmManager.cancel(pending);
            }
            ComponentName receiver = new ComponentName(context, BootAlarmReceiver.class);
            // Disabled so that a reboot does not re-arm a reminder that was cancelled.
            context.getPackageManager().setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            Log.d(TAG, "cancel reminder");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private static int getSmallIconId() {
        int organizationId = mdInrApplication.getOrganizationId();
        // The default organization gets ic_app_logo; otherwise an organization ID equal to the
        // schema version gets ic_rcs_app_logo, and any other ID gets ic_mdinr_app_logo.
        return organizationId != UserData.DEFAULT_ORGANIZATION_ID ? organizationId == mdInrApplication.getSchemaVersion() ? R.drawable.ic_rcs_app_logo : R.drawable.ic_mdinr_app_logo : R.drawable.ic_app_logo;
    }

    private static boolean isAndroidOreoOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static void removeNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    public static void setRepeatAlarm(Context iContext, int iHours, int iMinutes, int iDay) {
        try {
            // Cancelling first also disables BootAlarmReceiver, which is enabled again at the end
            // once the new alarm is set.
            cancelReminder(iContext);
            int nextTestingInterval = mdInrApplication.getUserData().getNextTestingInterval();
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(System.currentTimeMillis());
            // DAY_OF_WEEK takes Calendar's constants, SUNDAY 1 to SATURDAY 7, and moves the date
            // within the current week, so the result may lie in the past.
            instance.set(Calendar.DAY_OF_WEEK, iDay);
            instance.set(Calendar.HOUR_OF_DAY, iHours);
            instance.set(Calendar.MINUTE, iMinutes);
            instance.set(Calendar.SECOND, 0);
            instance.set(Calendar.MILLISECOND, 0);
            // Example: on Wednesday at 10:00 with Monday 09:00 chosen, this week's Monday is
            // already past, so the date moves one week ahead, or two when the interval differs
            // from the default.
            if (instance.before(Calendar.getInstance())) {
                instance.add(Calendar.WEEK_OF_MONTH, Objects.equals(nextTestingInterval, UserData.DEFAULT_TESTING_INTERVAL) ? 1 : 2);
            }
            Log.d(TAG, "reminder when: hour: " + iHours + " minutes: " + iMinutes + " day:" + iDay + " in millis: " + instance.getTimeInMillis());
            AlarmManager alarmManager = (AlarmManager) iContext.getSystemService(Context.ALARM_SERVICE);
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;
            Intent intent = new Intent(iContext, AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(iContext, mdInrApplication.isMdInrBrand() ? DAILY_REMINDER_MDINR_REQUEST_CODE : DAILY_REMINDER_RCS_REQUEST_CODE, intent, flags);
            long now = Calendar.getInstance().getTimeInMillis();
            // The wall-clock gap is added to elapsedRealtime because ELAPSED_REALTIME alarms count
            // from boot; this type does not wake the device. The repeat period is the interval in
            // days, so 7 gives 604800000 ms.
            long delay = instance.getTimeInMillis() - now;
            if (alarmManager != null) {
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, TimeUnit.DAYS.toMillis(nextTestingInterval), pendingIntent);
                updateExpectedReminderDate(instance.getTimeInMillis());
            }
            ComponentName componentName = new ComponentName(iContext, BootAlarmReceiver.class);
            iContext.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            Log.d(TAG, "enable reminder");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static void showNotification(Context context, Class<?> activityClass, String title, String message, boolean isWithIntent) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created before each post on Android 8 and later; creating an existing
        // channel ID again does not add a second channel.
        if (isAndroidOreoOrHigher()) {
            NotificationChannel channel = new NotificationChannel(ANDROID_O_NOTIFICATION_CHANNEL_ID, ANDROID_O_NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setShowBadge(true);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(channel);
            }
        }
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(context, activityClass);
        if (isWithIntent) {
            // AlarmReceiver passes true, so its notification carries NOTIFY_SOMEONE_KEY for the
            // activity it opens.
            intent.putExtra(NOTIFY_SOMEONE_KEY, true);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The back stack is the manifest parents of activityClass followed by the intent itself,
        // so going back from the opened screen leads to its parent.
        stackBuilder.addParentStack(activityClass);
        stackBuilder.addNextIntent(intent);
        PendingIntent contentIntent = stackBuilder.getPendingIntent(mdInrApplication.isMdInrBrand() ? DAILY_REMINDER_MDINR_REQUEST_CODE : DAILY_REMINDER_RCS_REQUEST_CODE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(context, !isAndroidOreoOrHigher() ? DEFAULT_NOTIFICATION_CHANNEL_ID : ANDROID_O_NOTIFICATION_CHANNEL_ID).setContentTitle(title).setContentText(message).setAutoCancel(true).setSound(defaultUri).setSmallIcon(getSmallIconId()).setContentIntent(contentIntent).build();
        // Passing 0 sets the expected date one interval from now.
        updateExpectedReminderDate(0);
        if (mNotificationManager != null) {
            // Reusing the brand's code as the ID replaces an earlier reminder notification instead
            // of adding another.
            mNotificationManager.notify(!mdInrApplication.isMdInrBrand() ? DAILY_REMINDER_RCS_REQUEST_CODE : DAILY_REMINDER_MDINR_REQUEST_CODE, notification);
        }
    }

    /**
     * Example: iTime 0 with an interval of 14 stores now plus 14 days; any other value is stored
     * as given.
     */
    private static void updateExpectedReminderDate(long iTime) {
        UserData preferences = mdInrApplication.getUserData();
        int nextTestingInterval = preferences.getNextTestingInterval();
        if (iTime == 0) {
            Calendar instance = Calendar.getInstance();
            instance.add(Calendar.DATE, nextTestingInterval);
            iTime = instance.getTimeInMillis();
        }
        preferences.setExpectedReminderDateLong(iTime);
    }
}
