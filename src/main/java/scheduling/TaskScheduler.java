/*
 * Builds a one-off GcmNetworkManager task for UpdateAppIconScheduler with the caller's extras and
 * an execution window that opens after the delay.
 */
package scheduling;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.seltatia.mdinr.mdInrApplication;
import com.seltatia.mdinr.scheduler.UpdateAppIconScheduler;

/**
 * Schedules the "test due" task that UpdateAppIconScheduler runs.
 */
public class TaskScheduler {

    /**
     * One fixed tag, shared by every task scheduled here.
     */
    private static final String TAG_SINGLE_TASK = "TAG_SINGLE_TASK";
    /**
     * The task may run up to this many seconds after its delay.
     */
    private static final long WINDOW_SECONDS = 60L;

    /**
     * A delay that is already over (negative) runs the task now.
     */
    public static void schedule(long delaySeconds, Bundle extras) {
        // Clamped at zero: a delay of -30 gives a window of 0 to 60 seconds, and 120 gives 120 to
        // 180.
        long start = Math.max(0L, delaySeconds);
        OneoffTask task = new OneoffTask.Builder()
                .setService(UpdateAppIconScheduler.class)
                .setTag(TAG_SINGLE_TASK)
                .setExtras(extras)
                .setExecutionWindow(start, start + WINDOW_SECONDS)
                .build();
        GcmNetworkManager.getInstance(mdInrApplication.getInstance()).schedule(task);
    }
}
