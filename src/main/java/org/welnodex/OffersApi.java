/*
 * Retrofit endpoints relative to the ApiClient base URL: two GETs for offer status and the offer
 * list, and two POSTs reporting completed and installed apps. Every call takes the Auth and
 * Datetime headers built by RequestHelper. getOffers also takes the country code.
 */
package org.welnodex;

import org.welnodex.api.InstallReport;
import org.welnodex.api.OffersResponse;
import org.welnodex.api.PendingAppResponse;
import org.welnodex.api.PendingAppResultsResponse;
import org.welnodex.api.PendingAppsRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

interface OffersApi {
    @GET("v1/offers/status")
    Call<OffersResponse> getOffersStatus(@Header("Auth") String authHeader, @Header("Datetime") String httpDate);

    @GET("v1/offers/get")
    Call<OffersResponse> getOffers(@Header("Auth") String authHeader, @Header("Datetime") String httpDate, @Header("Country-Iso-Code") String countryIsoCode);

    @POST("v1/offers/submit/completed")
    Call<PendingAppResultsResponse> submitCompleted(@Header("Auth") String authHeader, @Header("Datetime") String httpDate, @Body PendingAppsRequest request);

    @POST("v1/offers/submit/installed")
    Call<PendingAppResponse> submitInstalled(@Header("Auth") String authHeader, @Header("Datetime") String httpDate, @Body InstallReport report);
}
