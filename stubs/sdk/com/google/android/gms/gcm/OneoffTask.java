// Stand-in for Google Play services' GCM OneoffTask: a job run once, at the start of its window.
package com.google.android.gms.gcm;

import android.os.Bundle;

public class OneoffTask extends Task {
    private OneoffTask(Builder b) {
        super(b.service, b.tag, b.extras, b.updateCurrent, b.start);
    }

    public static class Builder {
        Class<? extends GcmTaskService> service;
        String tag;
        Bundle extras;
        boolean updateCurrent;
        long start;

        public Builder setService(Class<? extends GcmTaskService> service) { this.service = service; return this; }
        public Builder setTag(String tag) { this.tag = tag; return this; }
        /**
         * Keeps only the start; the real task also honors the end as a deadline.
         */
        public Builder setExecutionWindow(long startSeconds, long endSeconds) { start = startSeconds; return this; }
        public Builder setExtras(Bundle extras) { this.extras = extras; return this; }
        /**
         * These three settings are ignored here.
         */
        public Builder setRequiredNetwork(int state) { return this; }
        public Builder setRequiresCharging(boolean charging) { return this; }
        public Builder setPersisted(boolean persisted) { return this; }
        public Builder setUpdateCurrent(boolean updateCurrent) { this.updateCurrent = updateCurrent; return this; }

        public OneoffTask build() { return new OneoffTask(this); }
    }
}
