/*
 * Re-arms the reminder after the device finishes booting, using the stored hour, minute and day,
 * since AlarmManager alarms do not survive a reboot; NotificationScheduler enables this receiver
 * when it sets a reminder and disables it on cancel.
 */
package com.seltatia.mdinr.settings.reminders_utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.storage.UserData;
import app.storage.UserDataStore;

public class BootAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = BootAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        UserData preferences = new UserDataStore(context);
        // A null action or context ends the call silently; other actions fail the case-insensitive
        // check below.
        if (intent.getAction() != null && context != null) {
            Log.d(TAG, "onReceive: boot receiver");
            if (intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
                Log.d(TAG, "onReceive: BOOT_COMPLETED");
                NotificationScheduler.setRepeatAlarm(context, preferences.getReminderHours(), preferences.getReminderMinutes(), preferences.getReminderDay());
            }
        }
    }
}
