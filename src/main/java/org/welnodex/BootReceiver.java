package org.welnodex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logMessage("BootReceiver", "BOOT_COMPLETED");

        // One-off checks are scheduled unpersisted, so they are lost on reboot and rebuilt here.
        // scheduleCheck ignores offers that are not pending.
        List<TrackedOffer> all = OffersHistory.loadAll(context);
        for (TrackedOffer offer : all) {
            PendingAppsCheckerService.scheduleCheck(context, offer);
        }
    }
}
