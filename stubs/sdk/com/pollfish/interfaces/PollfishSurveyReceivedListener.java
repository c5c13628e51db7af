// Stand-in for the Pollfish SDK's PollfishSurveyReceivedListener callback interface.
package com.pollfish.interfaces;

public interface PollfishSurveyReceivedListener {
    void onPollfishSurveyReceived(boolean playfulSurveys, int surveyPrice);
}
