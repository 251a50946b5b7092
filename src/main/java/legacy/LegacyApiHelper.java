/*
 * Hands the reminder delay to the task scheduler; there is nothing to set up beforehand.
 */
package legacy;

import android.os.Bundle;

import scheduling.TaskScheduler;

/**
 * The "test due" reminder below API 23, where HomeActivity hands its due time here: a GCM task
 * (UpdateAppIconScheduler) that runs when the test falls due and then reschedules itself daily.
 */
public class LegacyApiHelper {

    /**
     * Nothing to prepare: GcmNetworkManager is reached through TaskScheduler once a due time is
     * known.
     */
    public static void init() {
    }

    /**
     * secondsUntilDue counts from today's midnight to the expected test date and is negative once
     * that date has passed; the task then runs at once.
     */
    public static void scheduleTestDueReminder(Long secondsUntilDue) {
        // An empty Bundle is passed, so the task receives no extras; the delay is passed on
        // unchanged, whether it is positive or negative.
        TaskScheduler.schedule(secondsUntilDue, new Bundle());
    }
}
