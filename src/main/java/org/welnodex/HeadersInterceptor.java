/*
 * Stamps every outgoing request with client, device and locale headers taken from Build, the app
 * package and DeviceUtils. Values are read again on each request, so a locale change shows up on
 * the next call. deviceHeaders builds the same device set, without User-Agent and Content-Type, as
 * a map for use outside OkHttp.
 */
package org.welnodex;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class HeadersInterceptor implements Interceptor {
    private Context context;

    HeadersInterceptor(Context context) {
        this.context = context;
    }

    /**
     * A HashMap accepts null values, unlike OkHttp's header builder, so a missing DeviceUtils
     * value is stored here as null.
     */
    static Map<String, String> deviceHeaders(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("Host-App-Id", context.getPackageName());
        map.put("User-Id", DeviceUtils.getUserId(context));
        map.put("Custom-Param", DeviceUtils.getCustomParam(context));
        map.put("Android-Id", DeviceUtils.getAndroidId(context));
        map.put("Serial", DeviceUtils.getSerial(context));
        map.put("Device-Manufacturer", Build.MANUFACTURER);
        map.put("Device-Model", Build.MODEL);
        map.put("Device-Codename", Build.DEVICE);
        map.put("Android-Api-Level", String.valueOf(Build.VERSION.SDK_INT));
        map.put("Advertising-Id", DeviceUtils.getAdvertisingId(context));
        map.put("Locale", currentLocale().toString());
        map.put("Language", currentLocale().getLanguage());
        map.put("Sdk-Version-Name", "1.0");
        map.put("Sdk-Version-Code", "100");
        return map;
    }

    /**
     * Read on each call rather than cached, so headers follow runtime locale changes.
     */
    private static Locale currentLocale() {
        return Locale.getDefault();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        // header() replaces any existing value with the same name. OkHttp rejects null header
        // values, so each DeviceUtils getter must return a non-null string here.
        Request request = original.newBuilder()
            .header("User-Agent", "android")
            .header("Content-Type", "application/json; charset=UTF-8")
            .header("Host-App-Id", context.getPackageName())
            .header("User-Id", DeviceUtils.getUserId(context))
            .header("Custom-Param", DeviceUtils.getCustomParam(context))
            .header("Android-Id", DeviceUtils.getAndroidId(context))
            .header("Serial", DeviceUtils.getSerial(context))
            .header("Device-Manufacturer", Build.MANUFACTURER)
            .header("Device-Model", Build.MODEL)
            .header("Device-Codename", Build.DEVICE)
            .header("Android-Api-Level", String.valueOf(Build.VERSION.SDK_INT))
            .header("Advertising-Id", DeviceUtils.getAdvertisingId(context))
            .header("Locale", currentLocale().toString())
            .header("Language", currentLocale().getLanguage())
            .header("Sdk-Version-Name", "1.0")
            .header("Sdk-Version-Code", "100")
            .build();
        return chain.proceed(request);
    }
}
