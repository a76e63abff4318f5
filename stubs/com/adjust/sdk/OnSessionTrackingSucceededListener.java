// Stand-in for the Adjust SDK (ad attribution, not rebuilt here): called members only. Its attribution is
// "organic" once a session starts; tracked events are kept and reported to the event listeners.
package com.adjust.sdk;

public interface OnSessionTrackingSucceededListener {
    void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData);
}
