package org.welnodex;

import org.welnodex.api.CountryInfo;

import retrofit2.Call;
import retrofit2.http.GET;

public interface IpInfoService {

    /**
     * Looks up information about the device's public IP address.
     */
    @GET("http://ipinfo.io/json")
    Call<CountryInfo> fetchIpInfo();
}
