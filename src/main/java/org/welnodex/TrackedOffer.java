/*
 * Gson model of an offer the user has started, as returned by the server and stored by
 * OffersHistory. It carries a status code that the adapters and history interpret, and an expiry
 * derived from install time plus hours to keep.
 */
package org.welnodex;

import com.google.gson.annotations.SerializedName;

import java.util.concurrent.TimeUnit;

public class TrackedOffer {
    @SerializedName("id")
    private String id;
    @SerializedName("packagename")
    private String packageName;
    @SerializedName("status")
    private int status;
    @SerializedName("hours_to_keep")
    private long hoursToKeep;
    @SerializedName("install_timestamp")
    private long installTimestamp;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;

    public String getId() {
        return id;
    }

    String getPackageName() {
        return packageName;
    }

    long getHoursToKeep() {
        return hoursToKeep;
    }

    long getExpiryMillis() {
        // installTimestamp is in seconds. For example, 1000 s plus 2 hours (7200 s) gives 8200 s,
        // returned as 8,200,000 ms.
        return (installTimestamp + TimeUnit.HOURS.toSeconds(hoursToKeep)) * 1000;
    }

    long getRemainingSeconds() {
        long millis = getExpiryMillis() - System.currentTimeMillis();
        // Once past expiry it returns 0, never a negative count.
        return millis > 0 ? TimeUnit.MILLISECONDS.toSeconds(millis) : 0;
    }

    void clearExpiry() {
        // With both fields at zero, the expiry is epoch 0, so getRemainingSeconds returns 0.
        hoursToKeep = 0;
        installTimestamp = 0;
    }

    void setStatus(int status) {
        this.status = status;
    }

    int getStatus() {
        return status;
    }

    String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Pipe-separated fields appear in OffersHistory log lines.
        return id + "|" + packageName + "|" + hoursToKeep + "|" + installTimestamp + "|" + status;
    }
}
