/*
 * First step of offer loading. It receives the IP-based country lookup and, on success, starts the
 * offers request for that country through OffersLoader. Context and listener are held weakly so a
 * pending call doesn't keep them alive. If either is gone when the reply arrives, only a log line
 * is written. An HTTP error or a transport failure reports the no_offers message to the listener.
 */
package org.welnodex;

import android.content.Context;

import java.lang.ref.WeakReference;

import org.welnodex.api.CountryInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class IpInfoCallback implements Callback<CountryInfo> {

    private WeakReference<Context> contextRef;
    private WeakReference<OnOffersLoadListener> listenerRef;

    IpInfoCallback(Context context, OnOffersLoadListener listener) {
        contextRef = new WeakReference<>(context);
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onResponse(Call<CountryInfo> call, Response<CountryInfo> response) {
        Context context = contextRef.get();
        OnOffersLoadListener listener = listenerRef.get();
        if (context != null && listener != null) {
            if (response.isSuccessful()) {
                // The looked-up country becomes the Country-Iso-Code header of the offers request.
                OffersLoader.loadOffersForCountry(context, response.body().getCountry(), listener);
            } else {
                listener.onOffersFailedToLoad(null, context.getString(R.string.no_offers));
                Logger.logMessage("IpInfoResponseCallback", "onFailure: " + response.message());
            }
        } else {
            Logger.logMessage("IpInfoResponseCallback", "Success: Context or listener null");
        }
    }

    @Override
    public void onFailure(Call<CountryInfo> call, Throwable t) {
        Context context = contextRef.get();
        OnOffersLoadListener listener = listenerRef.get();
        if (context != null && listener != null) {
            listener.onOffersFailedToLoad(null, context.getString(R.string.no_offers));
            Logger.logException("IpInfoResponseCallback", new Exception(t));
        } else {
            Logger.logMessage("IpInfoResponseCallback", "Failed: Context or listener null");
        }
    }
}
