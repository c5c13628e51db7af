// Stand-in for Google Play services' GCM PeriodicTask: a job run again every period.
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {
    private final long periodSeconds;

    private PeriodicTask(Builder b) {
        // Extras are always null, and the first run waits one full period.
        super(b.service, b.tag, null, b.updateCurrent, b.period);
        periodSeconds = b.period;
    }

    public long getPeriod() { return periodSeconds; }

    public static class Builder {
        Class<? extends GcmTaskService> service;
        String tag;
        boolean updateCurrent;
        long period;

        public Builder setService(Class<? extends GcmTaskService> service) { this.service = service; return this; }
        public Builder setTag(String tag) { this.tag = tag; return this; }
        public Builder setPeriod(long seconds) { period = seconds; return this; }
        /**
         * Ignored here, as are charging and persistence.
         */
        public Builder setRequiredNetwork(int state) { return this; }
        public Builder setRequiresCharging(boolean charging) { return this; }
        public Builder setPersisted(boolean persisted) { return this; }
        public Builder setUpdateCurrent(boolean updateCurrent) { this.updateCurrent = updateCurrent; return this; }

        public PeriodicTask build() { return new PeriodicTask(this); }
    }
}
