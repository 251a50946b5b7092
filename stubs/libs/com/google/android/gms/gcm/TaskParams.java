// Stand-in for play-services-gcm com.google.android.gms.gcm.TaskParams (library not served here).
package com.google.android.gms.gcm;

import android.os.Bundle;

/** The tag and extras of the task a GcmTaskService is asked to run. */
public class TaskParams {
    private final String tag;
    private final Bundle extras;

    public TaskParams(String tag, Bundle extras) {
        this.tag = tag;
        this.extras = extras;
    }

    public String getTag() {
        return tag;
    }

    public Bundle getExtras() {
        return extras;
    }
}
