/*
 * Reads, derives and caches device and user identifiers in the shared preferences from
 * PreferencesHolder, for use in offer requests. The device id is derived once from the Android ID
 * and the build serial and hashed with SHA-1. It is stored together with both sources, and later
 * calls read the stored value and may hash it again with a salt. checkDeviceValidity combines a
 * Play Services check with that id; the advertising id comes from a background lookup and the
 * account hash from the account list. Values that cannot be read fall back to the placeholder
 * "empty" or to an empty string.
 */
package org.welnodex;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class to retrieve device info.
 */
class DeviceUtils {

    /**
     * Stores the user id and custom parameter so later requests, such as the install report, can
     * read them without the Params object.
     */
    static void saveUserParams(Context context, WelnoDex.Params params) {
        PreferencesHolder.getInstance().getPreferences(context).edit()
                .putString("user_id", params.getUserId())
                .putString("custom_param", params.getCustomParam())
                .apply();
    }

    static String getUserId(Context context) {
        return PreferencesHolder.getInstance().getPreferences(context)
                .getString("user_id", "");
    }

    static String getCustomParam(Context context) {
        return PreferencesHolder.getInstance().getPreferences(context)
                .getString("custom_param", "");
    }

    static void savePendingAppsInterval(Context context, long intervalMinutes) {
        PreferencesHolder.getInstance().getPreferences(context).edit()
                .putLong("pending_apps_interval_minutes", intervalMinutes)
                .apply();
    }

    /**
     * Defaults to 8 * 60 = 480 minutes when no interval has been saved.
     */
    static long getPendingAppsInterval(Context context) {
        return PreferencesHolder.getInstance().getPreferences(context)
                .getLong("pending_apps_interval_minutes", 8 * 60L);
    }

    private static void saveDeviceIds(Context context, String deviceId,
                                      String androidId, String serial) {
        PreferencesHolder.getInstance().getPreferences(context).edit()
                .putString("deviceId", deviceId)
                .putString("androidId", androidId)
                .putString("serial", serial)
                .apply();
    }

    /**
     * The first call creates the id and stores it through createDeviceId. When creation yields an
     * empty string nothing is stored, so the next call tries again. With a non-empty salt the
     * result is the SHA-1 of id + salt; otherwise it is the stored id itself.
     */
    @NonNull
    private static String resolveDeviceId(Context context, String salt) {
        String id = PreferencesHolder.getInstance().getPreferences(context)
                .getString("deviceId", null);
        if (id == null) {
            id = createDeviceId(context);
            if (TextUtils.isEmpty(id)) {
                id = "";
            } else {
                id = hashWithSalt(id, salt);
            }
        } else {
            id = hashWithSalt(id, salt);
        }
        return id;
    }

    @NonNull
    static String getDeviceId(Context context) {
        return resolveDeviceId(context, null);
    }

    @NonNull
    static String getSaltedDeviceId(Context context, String salt) {
        return resolveDeviceId(context, salt);
    }

    /**
     * Example: a null or "" salt returns value unchanged; salt "s" returns sha1Digest(value +
     * "s").
     */
    private static String hashWithSalt(String value, String salt) {
        if (!TextUtils.isEmpty(salt)) {
            value = RequestHelper.sha1Digest(value + salt);
        }
        return value;
    }

    /**
     * The default argument is evaluated before the lookup, so the Android ID is read from system
     * settings on every call even when a stored value exists.
     */
    @NonNull
    public static String getAndroidId(Context context) {
        return PreferencesHolder.getInstance().getPreferences(context)
                .getString("androidId", readAndroidId(context));
    }

    /**
     * As with getAndroidId, the live serial is read on every call and is used only when nothing is
     * stored.
     */
    @NonNull
    public static String getSerial(Context context) {
        return PreferencesHolder.getInstance().getPreferences(context)
                .getString("serial", readSerialNumber());
    }

    /**
     * Returns "" without storing anything when neither source identifies the device. Otherwise it
     * returns the SHA-1 of the Android ID joined to the serial; for example, androidId "abc" and
     * serial "empty" give sha1Digest("abcempty").
     */
    @NonNull
    private static String createDeviceId(Context context) {
        String id;
        String androidId = readAndroidId(context);
        String serialNumber = readSerialNumber();
        // "9774d56d682e549c" is an Android ID shared by many devices, so it does not identify one
        if ((isBlankOrPlaceholder(androidId) && isBlankOrPlaceholder(serialNumber))
                || ("9774d56d682e549c".equals(androidId) && isBlankOrPlaceholder(serialNumber))) {
            id = "";
        } else {
            id = RequestHelper.sha1Digest(androidId + serialNumber);
            // Saving here is what lets resolveDeviceId skip creation on later calls.
            saveDeviceIds(context, id, androidId, serialNumber);
        }
        return id;
    }

    private static boolean isBlankOrPlaceholder(String value) {
        return TextUtils.isEmpty(value) || "empty".equals(value);
    }

    /**
     * Play Services is checked first, so a device without it reports GPS_NOT_AVAILABLE even when
     * its id is valid. getDeviceId may create and persist the ids as a side effect.
     */
    static DeviceValidationResult checkDeviceValidity(Context context) {
        DeviceValidationResult result;
        if (!isPlayServicesAvailable(context)) {
            result = DeviceValidationResult.GPS_NOT_AVAILABLE;
        } else {
            String deviceId = getDeviceId(context);
            if (TextUtils.isEmpty(deviceId)) {
                result = DeviceValidationResult.INVALID_DEVICE_ID;
            } else {
                result = DeviceValidationResult.SUCCESS;
            }
        }
        return result;
    }

    private static boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailabilityInstance = GoogleApiAvailability.getInstance();
        return googleApiAvailabilityInstance.isGooglePlayServicesAvailable(context) ==
                ConnectionResult.SUCCESS;
    }

    @SuppressLint("HardwareIds")
    private static String readAndroidId(Context context) {
        // A null Android ID becomes the placeholder "empty", which createDeviceId treats as blank.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "empty";
        }
        return androidId;
    }

    private static String readSerialNumber() {
        String serial = Build.SERIAL;
        // Both null and "unknown", in any letter case, map to "empty".
        if (serial == null || serial.equalsIgnoreCase("unknown")) {
            serial = "empty";
        }
        return serial;
    }

    static void fetchAdvertisingId(final Context context) {
        // getAdvertisingIdInfo blocks and must not run on the main thread, so the lookup runs on a
        // new thread and the result reaches preferences only later. Until then getAdvertisingId
        // returns "". Any failure is logged and leaves the stored value as it was.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    String adId = adInfo.getId();
                    PreferencesHolder.getInstance().getPreferences(context).edit()
                            .putString("advertisingId", adId)
                            .apply();
                } catch (Exception e) {
                    Logger.logException("DeviceUtils", e);
                }
            }
        }).start();
    }

    public static String getAdvertisingId(Context context) {
        return PreferencesHolder.getInstance().getPreferences(context)
                .getString("advertisingId", "");
    }

    /**
     * Returns "" when the GET_ACCOUNTS permission is missing or no Google account exists;
     * otherwise returns the MD5 hex of the first account name.
     */
    static String getAccountHash(Context context) {
        String accountHash = "";
        String accountName = getPrimaryAccountName(context);
        if (accountName != null) {
            accountHash = md5(accountName);
        }
        return accountHash;
    }

    private static List<String> listGoogleAccounts(Context context) {
        // null signals a missing permission; an empty list means permission was granted but no
        // accounts of type com.google exist.
        List<String> accounts = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) ==
                PackageManager.PERMISSION_GRANTED) {
            AccountManager accountManager = AccountManager.get(context);
            Account[] accountArray = accountManager.getAccountsByType("com.google");
            accounts = new ArrayList<>();
            for (Account account : accountArray) {
                accounts.add(account.name);
            }
        }
        return accounts;
    }

    private static String getPrimaryAccountName(Context context) {
        String primaryAccountName = null;
        List<String> accounts = listGoogleAccounts(context);
        if (accounts != null && !accounts.isEmpty()) {
            primaryAccountName = accounts.get(0);
        }
        return primaryAccountName;
    }

    private static String md5(String value) {
        String hash = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(value.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (byte aMessageDigest : messageDigest) {
                // Each byte gives one or two hex digits with no zero padding; for example, 0x0A
                // appends "a" and 0xFF appends "ff", so the result can be shorter than 32
                // characters.
                hexString.append(Integer.toHexString(0xFF & aMessageDigest));
            }
            hash = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

}
