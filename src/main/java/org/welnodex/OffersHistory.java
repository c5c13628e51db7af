/*
 * Keeps the list of tracked offers as one JSON array under the installed_apps key in shared
 * preferences, using ApiClient's Gson. saveAll replaces the whole list, addPending appends one
 * entry, updateStatus replaces or drops one entry by id, and loadAll reads the list. The three
 * writers take a single lock around their read-modify-write and commit, so concurrent adds and
 * updates don't overwrite each other's entries.
 */
package org.welnodex;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

class OffersHistory {
    /**
     * The TypeToken keeps the generic element type, so Gson builds TrackedOffer objects rather
     * than maps.
     */
    private static final Type LIST_TYPE = new TypeToken<List<TrackedOffer>>(){}.getType();
    private static final Object LOCK = new Object();

    static void saveAll(Context context, List<TrackedOffer> trackedOffers) {
        synchronized (LOCK) {
            Logger.logMessage("OffersHistoryHolder", "Saving " + trackedOffers);
            SharedPreferences sharedPreferences = PreferencesHolder
                .getInstance()
                .getPreferences(context);

            Gson gson = ApiClient.getInstance(context).getGson();
            // A null list is stored as an empty array, so later reads get an empty list.
            String history = "[]";
            if (trackedOffers != null) {
                history = gson.toJson(trackedOffers);
            }
            // commit writes synchronously before the lock is released, so the next locked reader
            // sees this value.
            sharedPreferences.edit()
                .putString("installed_apps", history)
                .commit();
        }
    }

    static void addPending(Context context, TrackedOffer trackedOffer) {
        synchronized (LOCK) {
            Logger.logMessage("OffersHistoryHolder", "Adding " + trackedOffer + " to pending");
            SharedPreferences sharedPreferences = PreferencesHolder
                .getInstance()
                .getPreferences(context);

            Gson gson = ApiClient.getInstance(context).getGson();
            // A missing key falls back to "[]", which Gson turns into an empty, modifiable list.
            List<TrackedOffer> trackedOffers = gson.fromJson(
                sharedPreferences.getString("installed_apps", "[]"), LIST_TYPE);
            // Ids aren't checked here, so adding the same id twice stores two entries.
            trackedOffers.add(trackedOffer);
            sharedPreferences.edit()
                .putString("installed_apps", gson.toJson(trackedOffers))
                .commit();
        }
    }

    static void updateStatus(Context context, TrackedOffer trackedOffer) {
        synchronized (LOCK) {
            SharedPreferences sharedPreferences = PreferencesHolder
                .getInstance()
                .getPreferences(context);

            Gson gson = ApiClient.getInstance(context).getGson();
            List<TrackedOffer> trackedOffers = gson.fromJson(
                sharedPreferences.getString("installed_apps", "[]"), LIST_TYPE);
            // Status 1 removes the matching entry; any other status replaces it with the passed
            // object. For example, with [a:0, b:0] stored, updating b with status 2 gives [a:0,
            // b:2], and with status 1 it gives [a:0].
            int removeIndex = -1;
            for (int i = 0; i < trackedOffers.size(); i++) {
                TrackedOffer old = trackedOffers.get(i);
                if (trackedOffer.getId().equals(old.getId())) {
                    if (trackedOffer.getStatus() != 1) {
                        Logger.logMessage(
                            "OffersHistoryHolder",
                            "Updating " + old.getId() + " status from " + old.getStatus()
                                + " to " + trackedOffer.getStatus());
                        trackedOffers.set(i, trackedOffer);
                    } else {
                        removeIndex = i;
                    }
                    // Only the first entry with a matching id is handled. If no id matches, the
                    // list is written back unchanged.
                    break;
                }
            }
            if (removeIndex != -1) {
                Logger.logMessage("OffersHistoryHolder",
                    "Removing " + trackedOffer.getId() + " as it is marked as completed");
                trackedOffers.remove(removeIndex);
            }
            sharedPreferences.edit()
                .putString("installed_apps", gson.toJson(trackedOffers))
                .commit();
        }
    }

    /**
     * Reads without LOCK, so it can run alongside a writer.
     */
    static List<TrackedOffer> loadAll(Context context) {
        SharedPreferences sharedPreferences = PreferencesHolder
            .getInstance()
            .getPreferences(context);

        Gson gson = ApiClient.getInstance(context).getGson();
        List<TrackedOffer> trackedOffers = gson.fromJson(
            sharedPreferences.getString("installed_apps", "[]"),
            LIST_TYPE);
        Logger.logMessage("OffersHistoryHolder", "Loaded " + trackedOffers);
        return trackedOffers;
    }
}
