/*
 * Gson target for the offers reply. Besides the inherited success flag and message, it carries the
 * promoted apps, per-offer status entries read from the "offers_status" key, and a checking
 * interval in minutes.
 */
package org.welnodex.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.welnodex.PromoteApp;
import org.welnodex.TrackedOffer;

public class OffersResponse extends BaseResponse {

    @SerializedName("offers")
    private List<PromoteApp> offers;

    @SerializedName("offers_status")
    private List<TrackedOffer> installedApps;

    /**
     * Reads 0 when the key is missing, so callers see zero minutes rather than an error.
     */
    @SerializedName("pending_apps_interval_minutes")
    private long pendingAppsCheckerIntervalInMinutes;

    public List<PromoteApp> getOffers() {
        return offers;
    }

    public List<TrackedOffer> getInstalledApps() {
        return installedApps;
    }

    public long getPendingAppsCheckerIntervalInMinutes() {
        return pendingAppsCheckerIntervalInMinutes;
    }

}
