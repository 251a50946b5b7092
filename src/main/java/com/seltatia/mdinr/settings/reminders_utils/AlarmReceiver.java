/*
 * Handles the reminder alarm: with the app in the background it posts a notification that opens
 * LoginActivity with the notify extra set, and in the foreground it instead sends a
 * REMINDING_RECEIVE broadcast for the running app to handle.
 */
package com.seltatia.mdinr.settings.reminders_utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.login.LoginActivity;
import com.seltatia.mdinr.mdInrApplication;

import app.util.SessionManager;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Action of the in-app broadcast; a receiver must register this same string to get foreground
     * reminders.
     */
    public static final String REMINDING_RECEIVE = "REMINDING_RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(AlarmReceiver.class.getSimpleName(), "onReceive: alarm receiver");
        if (SessionManager.isInBackground()) {
            NotificationScheduler.showNotification(context, LoginActivity.class, String.format(context.getResources().getString(R.string.notification_title), mdInrApplication.getAppDisplayName()), context.getResources().getString(R.string.notification_message), true);
        } else {
            context.sendBroadcast(new Intent(REMINDING_RECEIVE));
        }
    }
}
