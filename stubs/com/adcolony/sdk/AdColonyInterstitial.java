// Stand-in for the AdColony SDK (an ad service, not rebuilt here): called members only. Configure succeeds
// with an app id; a zone's request fills after a short delay; a shown ad opens, rewards (a zone asked for
// with ad options, as rewarded ads are) and closes.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private final boolean rewarded;
    private boolean used;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener, boolean rewarded) {
        this.zoneId = zoneId;
        this.listener = listener;
        this.rewarded = rewarded;
    }

    public boolean isExpired() {
        return used;
    }

    public boolean show() {
        if (used) {
            return false;
        }
        used = true;
        final AdColonyInterstitial ad = this;
        listener.onOpened(ad);
        AdColony.MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rewarded && AdColony.rewardListener != null) {
                    AdColony.rewardListener.onReward(new AdColonyReward(zoneId, "reward", 1));
                }
                listener.onClosed(ad);
            }
        }, AdColony.SHOW_MILLIS);
        return true;
    }

    public boolean destroy() {
        used = true;
        return true;
    }
}
