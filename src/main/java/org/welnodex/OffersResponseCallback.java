/*
 * Handles the offers reply. When the body reports success, it stores the returned installed-app
 * list, schedules a check for each entry, applies a new check interval, and shows the offers minus
 * those already installed. An unsuccessful body, an empty filtered list, an HTTP error and a
 * transport failure each end in onOffersFailedToLoad with the no_offers message. Context and
 * listener are weak references, and a reply that arrives after either is collected is only logged.
 */
package org.welnodex;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.welnodex.api.BaseResponse;
import org.welnodex.api.OffersResponse;

class OffersResponseCallback extends BaseCallback<OffersResponse> {

    private WeakReference<Context> contextRef;
    private WeakReference<OnOffersLoadListener> listenerRef;

    OffersResponseCallback(Context context, OnOffersLoadListener listener) {
        contextRef = new WeakReference<>(context);
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    protected void onSuccess(OffersResponse body) {
        Context context = contextRef.get();
        OnOffersLoadListener listener = listenerRef.get();
        if (context != null && listener != null) {
            if (body.isSuccess()) {
                // The server's list replaces local history completely, including entries added
                // earlier through addPending.
                handleInstalled(context, body.getInstalledApps());
                updateCheckInterval(context, body.getPendingAppsCheckerIntervalInMinutes());

                List<PromoteApp> filteredOffers = filterInstalled(context, body.getOffers());

                if (!filteredOffers.isEmpty()) {
                    listener.onOffersLoaded(filteredOffers);
                } else {
                    listener.onOffersFailedToLoad(null, context.getString(R.string.no_offers));
                }
            } else {
                listener.onOffersFailedToLoad(null, context.getString(R.string.no_offers));
                Logger.logMessage("OffersResponseCallback", "onResponse failed: " + body.getMessage());
            }
        } else {
            Logger.logMessage("OffersResponseCallback", "Success: Context or listener null");
        }
    }

    @Override
    protected void onError(BaseResponse error, int code) {
        Context context = contextRef.get();
        OnOffersLoadListener listener = listenerRef.get();
        if (context != null && listener != null) {
            listener.onOffersFailedToLoad(null, context.getString(R.string.no_offers));
            Logger.logMessage("OffersResponseCallback", "onFailure: " + error.getMessage());
        } else {
            // Each missing reference is logged separately, so both lines appear when both are
            // gone.
            if (context == null) {
                Logger.logMessage("OffersResponseCallback", "Failed: Context null");
            }
            if (listener == null) {
                Logger.logMessage("OffersResponseCallback", "Failed: Listener null");
            }
        }
    }

    private void handleInstalled(Context context, List<TrackedOffer> installedApps) {
        if (installedApps != null) {
            // A null list leaves the history and schedules untouched.
            OffersHistory.saveAll(context, installedApps);
            for (TrackedOffer offer : installedApps) {
                PendingAppsCheckerService.scheduleCheck(context, offer);
            }
        }
    }

    /**
     * Zero or less keeps the current interval, and rescheduling happens only when the value
     * differs. For example, with 60 stored, receiving 30 saves 30 and reschedules, while receiving
     * 60 does nothing.
     */
    private void updateCheckInterval(Context context, long minutes) {
        if (minutes > 0) {
            long schedulerMinutes = DeviceUtils.getPendingAppsInterval(context);
            if (minutes != schedulerMinutes) {
                Logger.logMessage("OffersResponseCallback",
                    "Changing pending apps interval from " + schedulerMinutes + " to " + minutes);
                DeviceUtils.savePendingAppsInterval(context, minutes);
                PendingAppsCheckerService.schedulePeriodicCheck(context, true);
            }
        }
    }

    /**
     * Removes installed packages in place through the iterator, so the list from the response is
     * itself changed. A null list becomes a new empty list, which the caller treats as no offers.
     */
    private List<PromoteApp> filterInstalled(Context context, List<PromoteApp> offers) {
        if (offers == null) {
            offers = new ArrayList<>();
        } else {
            Iterator<PromoteApp> iterator = offers.iterator();
            while (iterator.hasNext()) {
                PromoteApp app = iterator.next();
                if (AppLauncher.isPackageInstalled(context, app.getPackageName())) {
                    iterator.remove();
                }
            }
        }
        return offers;
    }
}
