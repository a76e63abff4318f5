// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): called members only. Init
// succeeds; a load fills after a short delay; a shown ad reports shown, an impression, the reward of a
// rewarded ad, and closes.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/** A banner: a view whose ad (a line of text on a plain colour) loads after a short delay. */
public class AdView extends TextView {
    private String adUnitId;
    private AdSize adSize = AdSize.BANNER;
    private AdListener listener;
    private boolean loading;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(255, 214, 0));
        setTextColor(Color.BLACK);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        StandInAds.later(StandInAds.LOAD_MILLIS, () -> {
            loading = false;
            setText("Ad " + adUnitId + " " + adSize.getWidth() + "x" + adSize.getHeight());
            if (listener != null) {
                listener.onAdLoaded();
                listener.onAdImpression();
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
    }
}
