/*
 * Response listing TrackedOffer results under "pending_app_results"; the getter returns the
 * deserialized list itself, which is null if the key is absent.
 */
package org.welnodex.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.welnodex.TrackedOffer;

public class PendingAppResultsResponse extends BaseResponse {

    @SerializedName("pending_app_results")
    private List<TrackedOffer> installedAppResults;

    public List<TrackedOffer> getInstalledAppResults() {
        return installedAppResults;
    }

}
