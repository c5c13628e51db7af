/*
 * Lazily builds one process-wide Retrofit client and hands out its shared Gson and its OffersApi
 * and IpInfoService proxies. The OkHttp stack behind it adds device headers, logs traffic and uses
 * 30-second connect, read and write timeouts. getInstance must run once with a Context before
 * getInstanceOrNull returns non-null, and BaseCallback relies on that to parse error bodies.
 */
package org.welnodex;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class ApiClient {
    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully built client
     * to other threads.
     */
    private static volatile ApiClient instance;
    private Retrofit retrofit;
    private Gson gson;

    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    // Only the first caller's Context reaches HeadersInterceptor; contexts passed
                    // on later calls are ignored.
                    instance = new ApiClient(context);
                }
            }
        }
        return instance;
    }

    @Nullable
    static ApiClient getInstanceOrNull() {
        return instance;
    }

    private ApiClient(Context context) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
        // Interceptors run in the order added, so the logging interceptor sees requests that
        // already carry the added headers.
        OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(30000L, TimeUnit.MILLISECONDS)
            .readTimeout(30000L, TimeUnit.MILLISECONDS)
            .writeTimeout(30000L, TimeUnit.MILLISECONDS)
            .addInterceptor(new HeadersInterceptor(context))
            .addInterceptor(loggingInterceptor)
            .build();

        gson = new GsonBuilder().create();
        retrofit = new Retrofit.Builder()
            .client(httpClient)
            .baseUrl("https://offers.example/api/live/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
    }

    Retrofit getRetrofit() {
        return retrofit;
    }

    public Gson getGson() {
        return gson;
    }

    OffersApi getOffersApi() {
        // Each call creates a fresh proxy, so callers don't share instances.
        return retrofit.create(OffersApi.class);
    }

    IpInfoService getIpInfoApi() {
        return retrofit.create(IpInfoService.class);
    }
}
