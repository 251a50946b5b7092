// Stand-in for play-services-gcm com.google.android.gms.gcm.Task (library not served here).
package com.google.android.gms.gcm;

import android.os.Bundle;

/** A task for GcmNetworkManager: which GcmTaskService runs it, under which tag, with which extras. */
public abstract class Task {
    private final String serviceName;
    private final String tag;
    private final Bundle extras;

    Task(String serviceName, String tag, Bundle extras) {
        this.serviceName = serviceName;
        this.tag = tag;
        this.extras = extras;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTag() {
        return tag;
    }

    public Bundle getExtras() {
        return extras;
    }
}
