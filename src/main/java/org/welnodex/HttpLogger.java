/*
 * Forwards each line from OkHttp's logging interceptor to Logger under the HttpLogger tag.
 */
package org.welnodex;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        Logger.logMessage("HttpLogger", message);
    }
}
