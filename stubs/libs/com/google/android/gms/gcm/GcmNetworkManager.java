// Stand-in for play-services-gcm com.google.android.gms.gcm.GcmNetworkManager (library not served here):
// a scheduled task starts its GcmTaskService from this process when its window opens.
package com.google.android.gms.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class GcmNetworkManager {
    /** onRunTask results. */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = 2;

    private static GcmNetworkManager instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new GcmNetworkManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Starts the task's service with its tag and extras once the task's window opens. */
    public synchronized void schedule(Task task) {
        long delaySeconds = task instanceof OneoffTask ? ((OneoffTask) task).getWindowStart() : 0;
        Intent intent = new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK)
                .setComponent(new ComponentName(context, task.getServiceName()))
                .putExtra(GcmTaskService.EXTRA_TAG, task.getTag())
                .putExtra(GcmTaskService.EXTRA_EXTRAS, task.getExtras());
        // The delay counts uptime, which stops in deep sleep, and the post is lost if the process
        // dies; the library keeps tasks in Google Play services.
        handler.postDelayed(() -> context.startService(intent), delaySeconds * 1000);
    }
}
