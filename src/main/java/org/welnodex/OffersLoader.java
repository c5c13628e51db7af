/*
 * Starts the two-step offer fetch. An IP lookup goes first, and its IpInfoCallback calls
 * loadOffersForCountry. That method signs and sends the offers request and hands the reply to
 * OffersResponseCallback.
 */
package org.welnodex;

import android.content.Context;

class OffersLoader {
    static void loadOffers(Context context, OnOffersLoadListener listener) {
        ApiClient.getInstance(context)
            .getIpInfoApi()
            .fetchIpInfo()
            .enqueue(new IpInfoCallback(context, listener));
    }

    static void loadOffersForCountry(Context context, String isoCode, OnOffersLoadListener listener) {
        String deviceId = DeviceUtils.getDeviceId(context);
        String httpDate = RequestHelper.httpDate();
        // The signed message is device id, date, content type and user agent joined by newlines.
        // The last two match what HeadersInterceptor sends, and the same httpDate value goes out
        // as the Datetime header.
        String message = RequestHelper.joinLines(
            deviceId, httpDate, "application/json; charset=UTF-8", "android");
        String authHeader = RequestHelper.basicAuth(deviceId, RequestHelper.sha1Digest(message));

        ApiClient.getInstance(context)
            .getOffersApi()
            .getOffers(authHeader, httpDate, isoCode)
            .enqueue(new OffersResponseCallback(context, listener));
    }
}
