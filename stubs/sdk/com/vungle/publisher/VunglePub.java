// Stand-in for the Vungle SDK's VunglePub: no real video; playing reports a view watched to the end.
package com.vungle.publisher;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();

    private boolean initialized;
    private List<EventListener> listeners = new ArrayList<EventListener>();

    public static VunglePub getInstance() { return INSTANCE; }

    public void init(Context context, String appId) { initialized = true; }

    public boolean isAdPlayable() { return initialized; }

    public void setEventListeners(EventListener... newListeners) {
        listeners = new ArrayList<EventListener>(Arrays.asList(newListeners));
    }

    public void playAd() {
        if (!initialized) return;
        for (EventListener l : new ArrayList<EventListener>(listeners)) {
            // Every call reports a full view at once, with no video; the real SDK plays
            // asynchronously.
            if (l != null) l.onAdEnd(true, false);
        }
    }
}
