/*
 * Outgoing Gson payload describing one install: an order id, a custom parameter, an account hash
 * and two timestamps, all set once through the constructor and never read back here.
 */
package org.welnodex.api;

import com.google.gson.annotations.SerializedName;

public class InstallReport {

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("custom_param")
    private String customParam;

    @SerializedName("account_hash")
    private String accountHash;

    /**
     * Both timestamps serialize as plain JSON numbers in whatever unit the caller supplies.
     */
    @SerializedName("click_timestamp")
    private long clickTimestamp;

    @SerializedName("install_timestamp")
    private long installTimestamp;

    public InstallReport(String orderId,
                         String customParam,
                         String accountHash,
                         long clickTimestamp,
                         long installTimestamp) {
        this.orderId = orderId;
        this.customParam = customParam;
        this.accountHash = accountHash;
        this.clickTimestamp = clickTimestamp;
        this.installTimestamp = installTimestamp;
    }
}
