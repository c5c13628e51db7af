// Stand-in for Google Play services' GCM Task: the settings of one scheduled job.
package com.google.android.gms.gcm;

import android.os.Bundle;

public abstract class Task {
    public static final int NETWORK_STATE_CONNECTED = 0;

    final Class<? extends GcmTaskService> service;
    private final String tag;
    private final Bundle extras;
    private final boolean updateCurrent;
    private final long windowStartSeconds;

    Task(Class<? extends GcmTaskService> service, String tag, Bundle extras,
         boolean updateCurrent, long windowStartSeconds) {
        this.service = service;
        this.tag = tag;
        this.extras = extras;
        this.updateCurrent = updateCurrent;
        // A plain field holder; the real Task is Parcelable and also keeps constraints such as the
        // required network.
        this.windowStartSeconds = windowStartSeconds;
    }

    public String getTag() { return tag; }
    public String getServiceName() { return service == null ? null : service.getName(); }
    public Bundle getExtras() { return extras; }
    public boolean isUpdateCurrent() { return updateCurrent; }
    public long getWindowStartSeconds() { return windowStartSeconds; }
}
