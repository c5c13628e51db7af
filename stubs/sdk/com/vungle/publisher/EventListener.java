// Stand-in for the Vungle SDK's EventListener: only the end-of-ad callback the app uses.
package com.vungle.publisher;

public interface EventListener {
    void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked);
}
