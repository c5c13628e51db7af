/*
 * Opens the private rank_installs preferences file on first use and returns the same
 * SharedPreferences to every caller through a holder-class singleton.
 */
package org.welnodex;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

class PreferencesHolder {

    private SharedPreferences preferences = null;

    private PreferencesHolder() {
    }

    public static PreferencesHolder getInstance() {
        return SingletonHolder.instance;
    }

    private void initPreferences(@NonNull Context context) {
        preferences = context.getSharedPreferences("rank_installs", Context.MODE_PRIVATE);

    }

    /**
     * The first caller's Context opens the file; contexts passed on later calls are not used.
     */
    SharedPreferences getPreferences(@NonNull Context context) {
        if (preferences == null) {
            initPreferences(context);
        }
        return preferences;
    }

    /**
     * JVM class initialization creates the instance once, the first time getInstance touches this
     * class.
     */
    private static class SingletonHolder {
        static final PreferencesHolder instance = new PreferencesHolder();
    }
}
