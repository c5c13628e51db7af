/*
 * Response carrying a single TrackedOffer under the "pending_app" key, plus the inherited success
 * flag and message.
 */
package org.welnodex.api;

import com.google.gson.annotations.SerializedName;

import org.welnodex.TrackedOffer;

public class PendingAppResponse extends BaseResponse {

    @SerializedName("pending_app")
    private TrackedOffer installedApp;

    public TrackedOffer getInstalledApp() {
        return installedApp;
    }
}
