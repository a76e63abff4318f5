// Stand-in for the Chartboost SDK (an ad service, not rebuilt here): called members only. Start succeeds with
// an app id and signature; a location caches after a short delay; a shown ad reports shown, its reward where
// rewarded, and dismissed.
package com.chartboost.sdk.events;

public class ClickEvent {
    private final String location;

    public ClickEvent(String location) {
        this.location = location;
    }
}
