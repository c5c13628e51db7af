package org.welnodex;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.welnodex.api.PendingAppResultsResponse;
import org.welnodex.api.PendingAppsRequest;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Runs one periodic check plus one one-off check per pending package. All runs share a static lock
 * because they read and update the same stored history.
 */
public class PendingAppsCheckerService extends GcmTaskService {

    private static final Object lock = new Object();

    static void schedulePeriodicCheck(Context context, boolean updateScheduledTask) {
        long intervalInMinutes = DeviceUtils.getPendingAppsInterval(context);
        Logger.logMessage("PendingAppsCheckerService", "Scheduling pending apps checker with interval = " + intervalInMinutes + " minutes");
        // The task period is in seconds, for example 60 minutes becomes 3600.
        long intervalInSeconds = TimeUnit.MINUTES.toSeconds(intervalInMinutes);

        GcmNetworkManager gcmNetworkManager = GcmNetworkManager.getInstance(context);

        // Persisted, so this periodic task survives reboots, unlike the one-off tasks below.
        PeriodicTask task = new PeriodicTask.Builder()
                .setService(PendingAppsCheckerService.class)
                .setTag("PendingAppsCheckerService")
                .setPeriod(intervalInSeconds)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setRequiresCharging(false)
                .setPersisted(true)
                .setUpdateCurrent(updateScheduledTask)
                .build();

        gcmNetworkManager.schedule(task);
    }

    static void scheduleCheck(Context context, TrackedOffer offer) {
        scheduleCheckWithUpdate(context, offer, false);
    }

    static void scheduleCheckWithUpdate(Context context, TrackedOffer offer, boolean updateScheduledTask) {
        // Only pending (status 0) offers get a check. Completed or invalid ones are ignored.
        if (offer.getStatus() == 0) {
            String packageName = offer.getPackageName();
            long remainingSeconds = offer.getRemainingSeconds();
            Logger.logMessage("PendingAppsCheckerService", "Scheduling pending app [" + packageName + "] to be checked "
                    + (remainingSeconds > 0 ? "at " + new Date(offer.getExpiryMillis()) : "as soon as possible"));

            GcmNetworkManager gcmNetworkManager = GcmNetworkManager.getInstance(context);
            // The per-package tag lets an update replace that package's earlier task. With 300 s
            // remaining, the window is 360 to 420 s from now; with 0 it is 60 to 120 s.
            OneoffTask task = new OneoffTask.Builder()
                    .setService(PendingAppsCheckerService.class)
                    .setTag("PendingAppsCheckerService_" + packageName)
                    .setExecutionWindow(60 + remainingSeconds, remainingSeconds + 120) // run between one and two minutes after the remaining time
                    .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                    .setRequiresCharging(false)
                    .setPersisted(false)
                    .setUpdateCurrent(updateScheduledTask)
                    .build();

            gcmNetworkManager.schedule(task);
        }
    }

    @Override
    public void onInitializeTasks() {
        // Rebuilds the periodic task and every pending check, but only on a device that passes
        // validation.
        super.onInitializeTasks();
        DeviceValidationResult validationResult = DeviceUtils.checkDeviceValidity(getApplicationContext());
        if (validationResult == DeviceValidationResult.SUCCESS) {
            Context context = getApplicationContext();
            schedulePeriodicCheck(context, false);
            List<TrackedOffer> allOffers = OffersHistory.loadAll(context);
            for (TrackedOffer offer : allOffers) {
                scheduleCheck(context, offer);
            }
        }
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        // Periodic and one-off tasks can fire at the same time, so runs are serialized.
        synchronized (lock) {
            String tag = taskParams.getTag();
            Logger.logMessage(tag, "Running...");

            Context context = getApplicationContext();
            List<TrackedOffer> allSavedApps = OffersHistory.loadAll(context);
            List<TrackedOffer> eligibleApps = new ArrayList<>();

            for (TrackedOffer savedApp : allSavedApps) {
                // Check only pending apps
                if (savedApp.getStatus() == 0) {
                    PackageInfo packageInfo = AppLauncher.getPackageInfoOrNull(context, savedApp.getPackageName());
                    // An uninstalled package is marked invalid (status 2) and still reported to
                    // the server.
                    if (packageInfo == null) {
                        // Set package as invalid...
                        Logger.logMessage(tag, "Setting pending app as invalid: " + savedApp);
                        savedApp.setStatus(2);
                        eligibleApps.add(savedApp);
                    } else {
                        // Get time of target completion
                        long installTime = packageInfo.firstInstallTime;
                        // For example, installed at T with hoursToKeep 24, completion is T +
                        // 86,400,000 ms.
                        long completionTime = installTime + TimeUnit.HOURS.toMillis(savedApp.getHoursToKeep());
                        long currentTime = System.currentTimeMillis();

                        // Both the keep period and the offer's expiry must have passed before the
                        // app is reported as completed.
                        if (completionTime > currentTime || savedApp.getExpiryMillis() > currentTime) {
                            // If target completion time hasn't been reached yet, continue...
                            Logger.logMessage(tag, savedApp.getPackageName() + " not yet completed");
                        } else {
                            // Status changes here are in memory only. Stored history changes only
                            // from server results in removeApps.
                            savedApp.setStatus(1);
                            eligibleApps.add(savedApp);
                        }
                    }
                }
            }

            if (eligibleApps.isEmpty()) {
                Logger.logMessage(tag, "No pending apps ready. Skipping execution...");
            } else {
                Response<PendingAppResultsResponse> response = sendPendingApps(context, eligibleApps);

                // Null means the request threw, which sendPendingApps has already logged.
                if (response != null) {
                    if (response.isSuccessful()) {
                        PendingAppResultsResponse resultsResponse = response.body();
                        if (resultsResponse.isSuccess()) {
                            List<TrackedOffer> installedAppResults = resultsResponse.getInstalledAppResults();
                            removeApps(context, installedAppResults);
                        } else {
                            Logger.logMessage(tag, "Failed from server: " + resultsResponse.getMessage());
                        }
                    } else {
                        Logger.logMessage(tag, "Response failed: " + response.errorBody());
                    }
                }
            }

            // Always reports success, so a failed send is retried by the next scheduled run rather
            // than a GCM backoff retry.
            return GcmNetworkManager.RESULT_SUCCESS;
        }
    }

    private Response<PendingAppResultsResponse> sendPendingApps(Context context, List<TrackedOffer> pendingApps) {
        Response<PendingAppResultsResponse> response = null;

        try {
            String deviceId = DeviceUtils.getDeviceId(context);
            String date = RequestHelper.httpDate();
            String message = RequestHelper.joinLines(DeviceUtils.getDeviceId(context), date, "application/json; charset=UTF-8", "android");
            String authHeader = RequestHelper.basicAuth(deviceId, RequestHelper.sha1Digest(message));
            PendingAppsRequest pendingAppsRequest = new PendingAppsRequest(pendingApps);
            Call<PendingAppResultsResponse> call = ApiClient.getInstance(context).getOffersApi().submitCompleted(authHeader, date, pendingAppsRequest);
            // A blocking call is used because onRunTask already runs off the main thread.
            response = call.execute();
        } catch (Exception e) {
            Logger.logException("PendingAppsCheckerService", e);
        }

        return response;
    }

    private void removeApps(Context context, List<TrackedOffer> installedAppResults) {
        for (TrackedOffer app : installedAppResults) {
            // Stores each status the server returned. Nothing is deleted here.
            OffersHistory.updateStatus(context, app);
        }
    }

}
