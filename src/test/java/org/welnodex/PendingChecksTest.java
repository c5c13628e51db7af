package org.welnodex;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastPendingResult;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import make.money.easy.TestHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 27-28: the pending-apps check, the install report's retry, and the receivers that reschedule checks. */
@RunWith(RobolectricTestRunner.class)
public class PendingChecksTest {

    private String user;
    private AppRemovedReceiver removedReceiver;

    @Before
    public void setUp() throws Exception {
        user = Wall.reset(true);
    }

    private static int runCheck() {
        return Robolectric.buildService(PendingAppsCheckerService.class).create().get()
                .onRunTask(new TaskParams("PendingAppsCheckerService", null));
    }

    private static int localStatus(String offerId) {
        for (TrackedOffer offer : OffersHistory.loadAll(Wall.app())) {
            if (offer.getId().equals(offerId)) {
                return offer.getStatus();
            }
        }
        return -1;
    }

    /**
     * Sends PACKAGE_REMOVED to an AppRemovedReceiver registered with the manifest's filter (Robolectric
     * registers manifest receivers with their actions only, so a package: intent never reaches them)
     * and waits for its work to finish.
     */
    private void removed(String pkg, boolean replacing) throws Exception {
        if (removedReceiver == null) {
            removedReceiver = new AppRemovedReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            Wall.app().registerReceiver(removedReceiver, filter, Context.RECEIVER_EXPORTED);
        }
        Wall.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_REPLACING, replacing));
        Wall.idle(Duration.ZERO);
        if (shadowOf(removedReceiver).wentAsync()) {
            ((ShadowBroadcastPendingResult) Shadow.extract(shadowOf(removedReceiver).getOriginalPendingResult())).getFuture().get(10, TimeUnit.SECONDS);
        }
    }

    /** Job 27: an app kept long enough is reported completed; the server's result updates the history. */
    @Test
    public void pendingCheckReportsKeptAppsAndStoresTheResult() throws Exception {
        Wall.install("com.example.foxtrot", 1);
        Wall.track(user, "o-103", 1);
        Wall.load(user);
        assertEquals(0, localStatus("o-103"));

        assertEquals(GcmNetworkManager.RESULT_SUCCESS, runCheck());

        assertEquals(1, Wall.status(user, "o-103"));
        assertEquals(20, TestHost.points(user));
        assertEquals(Collections.emptyList(), OffersHistory.loadAll(Wall.app()));
    }

    /** Rules of job 27: a removed app is reported invalid and kept so; an app inside its keep time is not sent. */
    @Test
    public void pendingCheckMarksRemovedAppsInvalidAndWaitsOutTheKeepTime() throws Exception {
        Wall.track(user, "o-101", 0);
        Wall.install("com.example.golf", 0);
        Wall.track(user, "o-104", 3);
        Wall.load(user);

        runCheck();

        assertEquals(2, Wall.status(user, "o-101"));
        assertEquals(2, localStatus("o-101"));
        assertEquals(0, Wall.status(user, "o-104"));
        assertEquals(0, localStatus("o-104"));
    }

    /** Jobs 23 and 27: a failed install report is scheduled again, and the scheduled run reports it. */
    @Test
    public void failedInstallReportIsRescheduledAndTheRetryReportsIt() throws Exception {
        PromoteApp delta = Wall.load(user).offers.get(0);
        Robolectric.buildService(AppTrackingService.class, new Intent(Wall.app(), AppTrackingService.class).putExtra("extra_promote_app", delta))
                .create().startCommand(0, 1);
        Wall.breakNetwork();
        Wall.install("com.example.delta", 0);
        Wall.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.delta")));
        Intent[] retry = new Intent[1];
        TestHost.waitFor(() -> {
            for (Intent i; (i = shadowOf(Wall.app()).getNextStartedService()) != null; ) {
                if (i.getComponent().getClassName().equals(SubmitAppInstalledService.class.getName())) {
                    retry[0] = i;
                }
            }
            return retry[0] != null;
        });
        assertEquals(-1, Wall.status(user, "o-101"));

        SubmitAppInstalledService service = Robolectric.buildService(SubmitAppInstalledService.class).create().get();
        TaskParams params = new TaskParams(retry[0].getStringExtra("tag"), retry[0].getBundleExtra("extras"));
        assertEquals(GcmNetworkManager.RESULT_RESCHEDULE, service.onRunTask(params));
        Wall.set(ApiClient.class, null, "instance", null);

        assertEquals(GcmNetworkManager.RESULT_SUCCESS, service.onRunTask(params));
        assertEquals(0, Wall.status(user, "o-101"));
        assertEquals(0, localStatus("o-101"));
    }

    /** Job 28: boot schedules the stored pending checks; a removed package's check is brought forward. */
    @Test
    public void bootAndPackageRemovalScheduleThePendingChecks() throws Exception {
        Wall.storeHistory(Wall.offer("o-101", "com.example.delta", 0, 24, 25), Wall.offer("o-102", "com.example.echo", 0, 48, 0),
                Wall.offer("o-104", "com.example.golf", 2, 2, 25));

        Wall.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Wall.idle(Duration.ofMinutes(3));
        assertEquals(Collections.singleton("PendingAppsCheckerService_com.example.delta"), Wall.ranTasks());

        removed("com.example.echo", false);
        Wall.idle(Duration.ofMinutes(3));
        assertEquals(Collections.singleton("PendingAppsCheckerService_com.example.echo"), Wall.ranTasks());
    }

    /** Rules of job 28: only a pending offer of the removed package is rescheduled, and not on an update. */
    @Test
    public void packageRemovalReschedulesOnlyThatPackagesPendingOffer() throws Exception {
        Wall.storeHistory(Wall.offer("o-101", "com.example.delta", 0, 24, 0), Wall.offer("o-104", "com.example.golf", 2, 2, 0));

        removed("com.example.golf", false);
        removed("com.example.foxtrot", false);
        removed("com.example.delta", true);
        Wall.idle(Duration.ofMinutes(10));

        assertEquals(Collections.emptySet(), Wall.ranTasks());
    }
}
