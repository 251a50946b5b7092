/*
 * Handles GCM network-manager tasks. onRunTask accepts only the TAG_SINGLE_TASK tag and posts its
 * TaskParams to a Handler, whose callback runs handleMessage on the looper of the thread that
 * constructed this service. handleMessage reads a flag from the extras and passes it to
 * updateIcon. updateIcon clears scheduled notifications while the app is in the foreground, and
 * refreshes them while it is in the background.
 */
package com.seltatia.mdinr.scheduler;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.seltatia.mdinr.mdInrApplication;

import scheduling.TaskScheduler;
import app.util.SessionManager;

public class UpdateAppIconScheduler extends GcmTaskService {

    private Handler handler;

    public UpdateAppIconScheduler() {
        handler = new Handler(message -> {
            handleMessage(message);
            return true;
        });
    }

    private void refreshIcon() {
        mdInrApplication.getInstance().showNotificationsIfEnabled();
    }

    private void scheduleIconUpdate(boolean isStartedAlarm) {
        refreshIcon();
        // Only a run without the flag, below API 23, schedules a follow-up. The follow-up carries
        // IS_SCHEDULED_FROM_BACKGROUND=true, so its own run refreshes the icon without scheduling
        // again, and each untagged run chains at most one more.
        if (!isStartedAlarm && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_SCHEDULED_FROM_BACKGROUND", true);
            TaskScheduler.schedule(86400L, bundle);
        }
    }

    private void updateIcon(boolean isStartedAlarm) {
        if(!SessionManager.isInBackground()) {
            mdInrApplication.getInstance().removeScheduledNotifications();
        } else {
            scheduleIconUpdate(isStartedAlarm);
        }
    }

    private boolean handleMessage(Message message) {
        TaskParams mTaskParams = (TaskParams) message.obj;
        // Missing params or missing extras leave the flag false, so such a run is treated as not
        // scheduled from the background.
        boolean isStartedAlarm = false;
        if (mTaskParams != null && mTaskParams.getExtras() != null) {
            isStartedAlarm = mTaskParams.getExtras().getBoolean("IS_SCHEDULED_FROM_BACKGROUND");
        }
        updateIcon(isStartedAlarm);
        return true;
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        switch (taskParams.getTag()) {
            case "TAG_SINGLE_TASK":
                // Success is reported as soon as the message is queued, before updateIcon has run.
                handler.sendMessage(Message.obtain(handler, 1, taskParams));
                return GcmNetworkManager.RESULT_SUCCESS;
            default:
                return GcmNetworkManager.RESULT_FAILURE;
        }
    }
}
