/*
 * Reports an installed offer to the server as a GcmNetworkManager one-off task. When the server
 * accepts it, the task records the returned offer as pending and schedules a later check.
 * scheduleInstall packs the auth value, date, offer id, hours to keep and both timestamps into the
 * task extras. onRunTask reads them back, performs the request synchronously and maps the outcome
 * to success, failure or reschedule. buildInstallCall and handleInstallResponse are static and
 * package-visible, so the request and the response handling can be used without the task.
 */
package org.welnodex;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;

import java.io.IOException;

import org.welnodex.api.InstallReport;
import org.welnodex.api.PendingAppResponse;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Reports an application installation to the server and schedules checks for the installed app.
 */
public class SubmitAppInstalledService extends GcmTaskService {

    static void scheduleInstall(Context context, String auth, String date, PromoteApp installedApp) {
        Logger.logMessage("SubmitAppInstalledService", "Scheduling install for " + installedApp);
        String orderId = installedApp.getId();
        Bundle extras = new Bundle();
        extras.putString("extra_auth", auth);
        extras.putString("extra_date", date);
        extras.putString("extra_order_id", orderId);
        extras.putLong("extra_hours_to_keep", installedApp.getHoursToKeep());
        extras.putLong("extra_click_timestamp", installedApp.getClickTimestamp());
        extras.putLong("extra_install_timestamp", installedApp.getInstallTimestamp());

        // The tag includes the offer id, so each offer gets its own task, and
        // setUpdateCurrent(false) keeps an already scheduled task for the same offer instead of
        // replacing it. The 0 to 30 second window runs it soon after a connection is available,
        // and persisting keeps it across device restarts.
        OneoffTask submitTask = new OneoffTask.Builder()
                .setService(SubmitAppInstalledService.class)
                .setTag("SubmitAppInstalledService." + orderId)
                .setExecutionWindow(0L, 30L)
                .setExtras(extras)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setRequiresCharging(false)
                .setPersisted(true)
                .setUpdateCurrent(false)
                .build();
        GcmNetworkManager.getInstance(context).schedule(submitTask);
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        // GcmTaskService calls this off the main thread, which is why the network call below may
        // block.
        String tag = taskParams.getTag();
        Logger.logMessage(tag, "Running " + taskParams.getTag());
        Bundle extras = taskParams.getExtras();
        // Missing extras fail for good rather than rescheduling, since a rerun would read the same
        // bundle.
        if (!hasRequiredExtras(extras)) {
            Logger.logMessage(tag, "Extras bundle invalid");
            return GcmNetworkManager.RESULT_FAILURE;
        }
        String auth = extras.getString("extra_auth");
        // The date and timestamps are not checked above; missing ones read as null and 0.
        String date = extras.getString("extra_date");
        String orderId = extras.getString("extra_order_id");
        long hoursToKeep = extras.getLong("extra_hours_to_keep");
        long clickTimestamp = extras.getLong("extra_click_timestamp");
        long installTimestamp = extras.getLong("extra_install_timestamp");
        Context context = getApplicationContext();
        Response<PendingAppResponse> response =
                fetchInstallResponse(context, tag, auth, date, orderId, clickTimestamp,
                        installTimestamp);
        // Null means the request threw an IOException, such as a dropped connection.
        // RESULT_RESCHEDULE has the task run again later.
        if (response == null) {
            return GcmNetworkManager.RESULT_RESCHEDULE;
        }
        // An HTTP error, or a body the server does not mark as successful, fails without a retry.
        // isSuccessful is checked first, so body() is used only for 2xx responses.
        if (!response.isSuccessful() || !handleInstallResponse(context, response.body(), hoursToKeep)) {
            Logger.logMessage(tag, "Failed to get valid response: " + response.toString());
            return GcmNetworkManager.RESULT_FAILURE;
        }
        return GcmNetworkManager.RESULT_SUCCESS;
    }

    /**
     * Only auth, order id and hours to keep are required.
     */
    private boolean hasRequiredExtras(Bundle extras) {
        return extras != null
                && extras.containsKey("extra_auth")
                && extras.containsKey("extra_order_id")
                && extras.containsKey("extra_hours_to_keep");
    }

    private Response<PendingAppResponse> fetchInstallResponse(Context context, String tag, String auth,
                                                              String date, String orderId,
                                                              long clickTimestamp,
                                                              long installTimestamp) {
        Call<PendingAppResponse> call =
                buildInstallCall(context, auth, date, orderId, clickTimestamp,
                        installTimestamp);
        Response<PendingAppResponse> response;
        try {
            response = call.execute();
        } catch (IOException e) {
            Logger.logException(tag, e);
            response = null;
        }
        return response;
    }

    /**
     * The report also carries the stored custom parameter and the account hash, both read when the
     * call is built, so values current at run time are sent rather than those at scheduling time.
     */
    static Call<PendingAppResponse> buildInstallCall(Context context, String auth, String date,
                                                     String orderId, long clickTimestamp,
                                                     long installTimestamp) {
        String customParam = DeviceUtils.getCustomParam(context);
        String accountHash = DeviceUtils.getAccountHash(context);
        InstallReport installReport = new InstallReport(orderId, customParam, accountHash,
                clickTimestamp, installTimestamp);
        return ApiClient.getInstance(context).getOffersApi().submitInstalled(auth, date, installReport);
    }

    /**
     * Returns true for any response the server marks as successful, even when nothing is tracked.
     * The pending entry and check happen only when hoursToKeep is positive and the response names
     * an installed app. A null body returns false.
     */
    static boolean handleInstallResponse(Context context, PendingAppResponse pendingAppResponse,
                                         long hoursToKeep) {
        boolean success;
        if (pendingAppResponse != null && pendingAppResponse.isSuccess()) {
            TrackedOffer installedApp = pendingAppResponse.getInstalledApp();
            if (hoursToKeep > 0 && installedApp != null) {
                OffersHistory.addPending(context, installedApp);
                PendingAppsCheckerService.scheduleCheck(context, installedApp);
            }
            success = true;
        } else {
            success = false;
        }
        return success;
    }

}
