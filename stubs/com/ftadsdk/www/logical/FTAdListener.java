// Stand-in for the Arlington ad SDK (the maker's own, which cannot be had; not rebuilt here): called members
// only. Init succeeds with an app key; a position caches after a short delay (a native position with a plain
// native ad); a shown ad reports displayed, the reward of a rewarded ("4") position, and closed.
package com.ftadsdk.www.logical;

import com.ftadsdk.www.models.Ad;

public interface FTAdListener {
    void onAdLoaded(Ad ad);

    void onAdLoadFailed(String posId, String reason);

    void onAdDisplayed(Ad ad);

    void onUserEarnedReward(Ad ad);

    void onAdDisplayFailed(Ad ad, String reason);

    void onAdClicked(Ad ad);

    void onAdClosed(Ad ad);
}
