package org.welnodex;

import android.support.annotation.Nullable;

import java.util.List;

/**
 * Result may be null on failure. The message is shown to the user unchanged.
 */
public interface OnOffersLoadListener {
    void onOffersLoaded(List<PromoteApp> offerList);
    void onOffersFailedToLoad(@Nullable DeviceValidationResult result, String message);
}
