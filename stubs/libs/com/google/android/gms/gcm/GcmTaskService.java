// Stand-in for play-services-gcm com.google.android.gms.gcm.GcmTaskService (library not served here).
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A service that runs each task GcmNetworkManager hands it, on a thread of its own, then stops. */
public abstract class GcmTaskService extends Service {
    public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";
    static final String EXTRA_TAG = "tag";
    static final String EXTRA_EXTRAS = "extras";

    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !SERVICE_ACTION_EXECUTE_TASK.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        TaskParams params = new TaskParams(intent.getStringExtra(EXTRA_TAG), intent.getBundleExtra(EXTRA_EXTRAS));
        new Thread(() -> {
            // The result is ignored here; in the library, a reschedule result runs the task again.
            onRunTask(params);
            stopSelf(startId);
        }, "GcmTaskService").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
