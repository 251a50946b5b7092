// Stand-in for play-services-gcm com.google.android.gms.gcm.OneoffTask (library not served here).
package com.google.android.gms.gcm;

import android.os.Bundle;

/** A task run once, somewhere in a window of seconds from now. */
public class OneoffTask extends Task {
    private final long windowStart;
    private final long windowEnd;

    private OneoffTask(Builder builder) {
        super(builder.serviceName, builder.tag, builder.extras);
        windowStart = builder.windowStart;
        windowEnd = builder.windowEnd;
    }

    public long getWindowStart() {
        return windowStart;
    }

    public long getWindowEnd() {
        return windowEnd;
    }

    public static class Builder {
        private String serviceName;
        private String tag;
        private Bundle extras;
        private long windowStart = -1;
        private long windowEnd = -1;

        public Builder setService(Class<? extends GcmTaskService> service) {
            serviceName = service.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /** Seconds from now. */
        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            windowStart = windowStartSeconds;
            windowEnd = windowEndSeconds;
            return this;
        }

        public OneoffTask build() {
            // This stub checks the tag only for null, whereas play-services-gcm also refuses a tag
            // longer than 100 characters with an IllegalArgumentException.
            if (serviceName == null || tag == null || windowStart < 0 || windowEnd < windowStart) {
                throw new IllegalArgumentException("A OneoffTask needs a service, a tag and a valid execution window");
            }
            return new OneoffTask(this);
        }
    }
}
