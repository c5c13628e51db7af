package org.welnodex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AppRemovedReceiver extends BroadcastReceiver {

    private static final Object lock = new Object();

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Skips removals that are part of an update (EXTRA_REPLACING) and broadcasts without a
        // package URI. The API 11 check is there because goAsync needs it.
        if (intent != null
                && intent.getData() != null
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            final String packageName = intent.getData().getEncodedSchemeSpecificPart();
            // goAsync keeps the broadcast alive while the thread runs. The finally block below
            // must call finish() on every path.
            final PendingResult pendingResult = goAsync();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The static lock serializes removal broadcasts that arrive close together, so
                    // each one reads and reschedules the history in turn.
                    synchronized (lock) {
                        try {
                            for (TrackedOffer offer : OffersHistory.loadAll(context)) {
                                // Only pending (status 0) offers for the removed package are
                                // rescheduled. Passing true replaces that package's already
                                // scheduled check.
                                if (offer.getPackageName().equals(packageName) && offer.getStatus() == 0) {
                                    Logger.logMessage("AppRemovedReceiver", "Package removed for pending app: " + packageName);
                                    offer.clearExpiry();
                                    PendingAppsCheckerService.scheduleCheckWithUpdate(context, offer, true);
                                }
                            }
                        } catch (Exception e) {
                            Logger.logException("AppRemovedReceiver", e);
                        } finally {
                            pendingResult.finish();
                        }
                    }
                }
            }).start();

        }
    }

}
