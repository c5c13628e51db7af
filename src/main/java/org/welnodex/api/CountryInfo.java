/*
 * Gson target for a JSON object with country and ip keys, of which only the country can be read.
 */
package org.welnodex.api;

import com.google.gson.annotations.SerializedName;

public class CountryInfo {

    @SerializedName("country")
    private String country;

    @SerializedName("ip")
    private String ip;

    public String getCountry() {
        return country;
    }

}
