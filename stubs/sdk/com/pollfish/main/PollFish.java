// Stand-in for the Pollfish SDK's PollFish: no real surveys; one stand-in survey, taken at once.
package com.pollfish.main;

import android.app.Activity;

import com.pollfish.constants.Position;
import com.pollfish.interfaces.*;

public class PollFish {
    public static final int SURVEY_PRICE = 30;

    private static boolean initialized;
    private static PollfishOpenedListener opened;
    private static PollfishSurveyCompletedListener completed;
    private static PollfishClosedListener closed;

    public static void customInit(Activity activity, String apiKey, Position position, int indicatorPadding,
                                  PollfishOpenedListener openedListener,
                                  PollfishUserNotEligibleListener notEligibleListener,
                                  PollfishSurveyNotAvailableListener notAvailableListener,
                                  PollfishSurveyReceivedListener receivedListener,
                                  PollfishSurveyCompletedListener completedListener,
                                  PollfishClosedListener closedListener) {
        opened = openedListener;
        completed = completedListener;
        closed = closedListener;
        initialized = true;
        // Reports a survey synchronously, at the fixed price of 30; the real SDK fetches one over
        // the network and may report none available.
        if (receivedListener != null) receivedListener.onPollfishSurveyReceived(false, SURVEY_PRICE);
    }

    public static void show() {
        if (!initialized) return;
        if (opened != null) opened.onPollfishOpened();
        if (completed != null) completed.onPollfishSurveyCompleted(false, SURVEY_PRICE);
        if (closed != null) closed.onPollfishClosed();
    }
}
