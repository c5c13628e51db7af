/*
 * Builds the request signature used by OffersLoader. sha1Digest hashes a newline-joined message,
 * and httpDate gives the GMT timestamp that is sent alongside it. buildAuthHeader joins device id
 * and digest with a colon, Base64-encodes the result, passes it through Scrambler and
 * Base64-encodes it again.
 */
package org.welnodex;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

class RequestHelper {

    static String basicAuth(String deviceId, String digest) {
        return buildAuthHeader(deviceId, digest, true);
    }

    static String buildAuthHeader(String deviceId, String digest, boolean addBasicString) {
        String authHeader = deviceId + ":" + digest;
        // getBytes() uses the platform default charset, not the explicit UTF-8 used in sha1Digest.
        authHeader = Base64.encodeToString(authHeader.getBytes(), Base64.NO_WRAP);
        authHeader = encodeScrambled(new Scrambler("pass".length()), authHeader);
        return (addBasicString ? "Basic " : "") + authHeader;
    }

    static String sha1Digest(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(text.getBytes("UTF-8"));

            StringBuilder builder = new StringBuilder();
            for (byte b: md.digest()) {
                // Adding 0x100 and dropping the first character gives two lowercase hex digits per
                // byte; for example, 0x0a becomes 0x10a, then "10a", then "0a".
                builder.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            // The message length in characters follows the 40 hex digits; for example, a
            // 60-character message gives 40 hex characters and then "60".
            return builder.append(text.length()).toString();
        } catch (NoSuchAlgorithmException e) {

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Either exception ends here with an empty digest.
        return "";
    }

    static String httpDate() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // Locale.US keeps day and month names in English, and Z prints the offset as +0000.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        dateFormat.setTimeZone(calendar.getTimeZone());
        return dateFormat.format(calendar.getTime());
    }

    static String joinLines(String... lines) {
        String result = appendLines(lines);
        // Drops the trailing newline. At least one line is needed, since an empty result gives
        // substring a negative end index.
        return result.substring(0, result.length() - 1);
    }

    private static String encodeScrambled(Scrambler scrambler, String value) {
        return Base64.encodeToString(scrambler.scramble(value).getBytes(), Base64.NO_WRAP);
    }

    private static String appendLines(String[] lines) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String line : lines) {
            stringBuilder.append(line);
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }
}
