/*
 * Static logging entry points that the networking, storage and callback classes call with a tag.
 */
package org.welnodex;

public class Logger {
    static void logMessage(String tag, String msg) {
    }

    static void logException(String tag, Exception e) {
    }
}
