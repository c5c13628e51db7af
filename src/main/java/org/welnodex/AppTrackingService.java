package org.welnodex;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.util.concurrent.TimeUnit;

import org.welnodex.api.BaseResponse;
import org.welnodex.api.PendingAppResponse;

import retrofit2.Call;

/**
 * Started service that waits up to 30 minutes for ACTION_PACKAGE_ADDED of the tracked app, then
 * submits the install. Any later start pushes the stop alarm another 30 minutes ahead.
 */
public class AppTrackingService extends Service {

    private PromoteApp promoteApp;
    private PendingIntent pendingResult;

    private boolean registered;

    static void start(Context context, PromoteApp app) {
        Intent intent = new Intent(context, AppTrackingService.class);
        intent.putExtra("extra_promote_app", app);
        context.startService(intent);
    }

    static void startForResult(Activity activity, PromoteApp app, int requestCode) {
        // The result is delivered to the activity's onActivityResult with this requestCode.
        // FLAG_UPDATE_CURRENT refreshes an existing matching PendingIntent instead of creating a
        // second one.
        PendingIntent pendingIntent = activity.createPendingResult(requestCode, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        Intent intent = new Intent(activity, AppTrackingService.class);
        intent.putExtra("extra_promote_app", app);
        intent.putExtra("extra_pending_result", pendingIntent);
        activity.startService(intent);
    }

    static PromoteApp getPromoteApp(Intent data) {
        return (data != null) ? data.getParcelableExtra("extra_promote_app") : null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logMessage("AppInstallService", "onCreate");
        // The receiver lives for the whole service lifetime and is unregistered in onDestroy.
        registerInstallReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logMessage("AppInstallService", "onStart");

        if (intent != null) {
            if ("action.stop".equals(intent.getAction())) {
                Logger.logMessage("AppInstallService", "Received stop");
                stopSelf();
            } else {
                if (intent.hasExtra("extra_promote_app")) {
                    PromoteApp app = intent.getParcelableExtra("extra_promote_app");
                    // shouldTrack is true whenever promoteApp is null, so the else branch always
                    // has a tracked app to log.
                    if (shouldTrack(app)) {
                        promoteApp = app;
                        // The alarm uses the same PendingIntent each time, so every start replaces
                        // the previous deadline rather than adding one.
                        scheduleStopAlarm(getApplicationContext());
                        Logger.logMessage("AppInstallService", "Start tracking install: " + promoteApp.getPackageName());
                    } else {
                        scheduleStopAlarm(getApplicationContext());
                        Logger.logMessage("AppInstallService", "Continue tracking install: " + promoteApp.getPackageName());
                    }
                } else {
                    Logger.logMessage("AppInstallService", "Started with no promote app. Stopping...");
                    stopSelf();
                }

                // The latest start that carries a result PendingIntent wins. Starts without one
                // keep the earlier value.
                if (intent.hasExtra("extra_pending_result")) {
                    pendingResult = intent.getParcelableExtra("extra_pending_result");
                    Logger.logMessage("AppInstallService", "Got pending intent result");
                }
            }
        } else {
            Logger.logMessage("AppInstallService", "Service restarted with null intent. Stopping...");
            stopSelf();
        }

        // If the process is killed, the last intent is redelivered so tracking resumes. A restart
        // with no intent stops the service.
        return (intent != null) ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    /**
     * Track the given app if nothing is tracked yet, or if it is not installed and differs from the tracked app.
     */
    private boolean shouldTrack(PromoteApp app) {
        return promoteApp == null || (!AppLauncher.isPackageInstalled(this, app.getPackageName()) && !app.getPackageName().equals(promoteApp.getPackageName()));
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        Logger.logMessage("AppInstallService", "onDestroy");
        cancelStopAlarm();
        unregisterInstallReceiver();
        super.onDestroy();
    }

    private void scheduleStopAlarm(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AppTrackingService.class);
        intent.setAction("action.stop");
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // RTC_WAKEUP fires even while the device sleeps, so the stop happens 30 minutes from now.
        manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(30), pendingIntent);
    }

    private void cancelStopAlarm() {
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(getApplicationContext(), AppTrackingService.class);
        intent.setAction("action.stop");

        // Must match scheduleStopAlarm exactly (component, action, request code 0), or cancel
        // finds no alarm to remove.
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.cancel(pendingIntent);
    }

    private void submitInstall(final PromoteApp app) {
        // The activity is notified before the network call, so its list updates whether or not
        // submission succeeds.
        notifyPendingResult(app);

        final Context context = getApplicationContext();
        final String deviceId = DeviceUtils.getDeviceId(context);
        final String offerId = app.getId();
        final long clickTime = app.getClickTimestamp();
        final long installTime = app.getInstallTimestamp();
        final String date = RequestHelper.httpDate();

        String saltedDeviceId = DeviceUtils.getSaltedDeviceId(context, offerId);
        // The field order and the content type and platform strings are part of the signed
        // message. Changing any of them changes the signature.
        String message = RequestHelper.joinLines(saltedDeviceId, offerId, String.valueOf(clickTime), String.valueOf(installTime), date, "application/json; charset=UTF-8", "android");
        final String authHeader = RequestHelper.basicAuth(deviceId, RequestHelper.sha1Digest(message));

        Call<PendingAppResponse> call = SubmitAppInstalledService.buildInstallCall(context, authHeader, date, offerId, clickTime, installTime);

        call.enqueue(new BaseCallback<PendingAppResponse>() {
            @Override
            protected void onSuccess(PendingAppResponse response) {
                SubmitAppInstalledService.handleInstallResponse(context, response, app.getHoursToKeep());
                stopSelf();
            }

            @Override
            protected void onError(BaseResponse response, int code) {
                // The retry is handed the same header and date, so it resends the values that were
                // signed here.
                SubmitAppInstalledService.scheduleInstall(context, authHeader, date, app);
                stopSelf();
            }
        });
    }

    private void registerInstallReceiver() {
        try {
            // Guards against registering the receiver twice if onCreate logic runs again.
            if (!registered) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                intentFilter.addDataScheme("package");
                registerReceiver(installReceiver, intentFilter);
                registered = true;
            }
        } catch (Exception e) {
            Logger.logException("AppInstallService", e);
        }
    }

    private void unregisterInstallReceiver() {
        try {
            if (registered) {
                unregisterReceiver(installReceiver);
            }
        } catch (Exception e) {
            Logger.logException("AppInstallService", e);
        }
    }

    private void notifyPendingResult(PromoteApp app) {
        try {
            // Null when the service was started with start() rather than startForResult().
            if (pendingResult != null) {
                Logger.logMessage("AppInstallService", "Notifying pending result intent...");
                Intent intent = new Intent();
                intent.putExtra("extra_promote_app", app);
                pendingResult.send(getApplicationContext(), Activity.RESULT_OK, intent);
            }
        } catch (Exception e) {
            Logger.logException("AppInstallService", e);
        }
    }
    
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null
                    && Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(intent.getAction())
                    && intent.getData() != null) {

                String packageName = intent.getData().getEncodedSchemeSpecificPart();
                Logger.logMessage("AppInstallService", "Installed: " + packageName);

                // The install time is recorded before submitting because submitInstall signs it
                // into the request.
                if (promoteApp != null && promoteApp.getPackageName().equalsIgnoreCase(packageName)) {
                    promoteApp.recordInstallTime();
                    submitInstall(promoteApp);
                }
            }
        }
    };

}
