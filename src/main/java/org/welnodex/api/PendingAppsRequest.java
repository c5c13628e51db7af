/*
 * Request body that serializes the constructor's TrackedOffer list under the "pending_apps" key;
 * the list is stored by reference, not copied.
 */
package org.welnodex.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.welnodex.TrackedOffer;

public class PendingAppsRequest {

    @SerializedName("pending_apps")
    private List<TrackedOffer> installedApps;

    public PendingAppsRequest(List<TrackedOffer> installedApps) {
        this.installedApps = installedApps;
    }

}
