// Stand-in for the Pollfish SDK's PollfishSurveyCompletedListener callback interface.
package com.pollfish.interfaces;

public interface PollfishSurveyCompletedListener {
    void onPollfishSurveyCompleted(boolean playfulSurveys, int surveyPrice);
}
