// Stand-in for GcmNetworkManager: keeps pending tasks by tag; starts their service when due.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    private static GcmNetworkManager instance;

    private final Context context;
    /**
     * Tasks live only in this main-thread Handler and are lost when the process dies; the real
     * scheduler holds them in Play services.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> pending = new HashMap<String, Runnable>();

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new GcmNetworkManager(app);
        }
        return instance;
    }

    public synchronized void schedule(final Task task) {
        final String tag = task.getTag();
        Runnable old = pending.get(tag);
        if (old != null) {
            if (!task.isUpdateCurrent()) return;
            handler.removeCallbacks(old);
        }
        Runnable run = new Runnable() {
            public void run() {
                synchronized (GcmNetworkManager.this) {
                    if (pending.get(tag) != this) return;
                    if (task instanceof PeriodicTask) {
                        handler.postDelayed(this, ((PeriodicTask) task).getPeriod() * 1000L);
                    } else {
                        pending.remove(tag);
                    }
                }
                context.startService(new Intent(context, task.service)
                        .putExtra("tag", tag)
                        .putExtra("extras", task.getExtras()));
            }
        };
        pending.put(tag, run);
        // Runs at the window start, ignoring the window end and any network or charging needs.
        handler.postDelayed(run, task.getWindowStartSeconds() * 1000L);
    }

    /** Runs a task again 30 seconds later, as its service asked with RESULT_RESCHEDULE. */
    void reschedule(Class<? extends GcmTaskService> service, String tag, Bundle extras) {
        schedule(new OneoffTask.Builder().setService(service).setTag(tag).setExecutionWindow(30L, 60L)
                .setExtras(extras).setUpdateCurrent(true).build());
    }
}
