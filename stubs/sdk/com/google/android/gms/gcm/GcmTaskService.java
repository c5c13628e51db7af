// Stand-in for GcmTaskService: runs onRunTask on a background thread when started, and again
// later when it answers RESULT_RESCHEDULE.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public abstract int onRunTask(TaskParams params);

    /**
     * Never called in this stub.
     */
    public void onInitializeTasks() {}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || !intent.hasExtra("tag")) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final TaskParams params = new TaskParams(intent.getStringExtra("tag"), intent.getBundleExtra("extras"));
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (onRunTask(params) == GcmNetworkManager.RESULT_RESCHEDULE) {
                        // Retries after a fixed 30 seconds; the real scheduler applies its own
                        // backoff.
                        GcmNetworkManager.getInstance(GcmTaskService.this).reschedule(GcmTaskService.this.getClass(), params.getTag(), params.getExtras());
                    }
                } finally {
                    stopSelf(startId);
                }
            }
        }).start();
        return START_NOT_STICKY;
    }
}
