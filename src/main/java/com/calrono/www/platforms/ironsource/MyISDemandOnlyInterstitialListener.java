/*
 * Receives IronSource demand-only interstitial events for every interstitial instance. Each
 * callback resolves the instance id string to the PlatformBaseAd pooled for IRONSOURCE
 * interstitials and forwards the event to that ad's onPlatform* hook with its current ad space id.
 * Events whose id has no pooled ad are dropped. It also keeps the show failure count read by
 * IronSourceInterstitialAd.isLoaded: show failure increments it and open resets it.
 */
package com.calrono.www.platforms.ironsource;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

import org.json.JSONObject;

public class MyISDemandOnlyInterstitialListener implements ISDemandOnlyInterstitialListener {


    @Override
    public void onInterstitialAdReady(String s) {

        String adUnit = s;

        // Returns null when no pooled IronSource interstitial has this position id, for example
        // after the ad left the pool.
        PlatformBaseAd adselfById = PlatformAdPool.getInstance().getAdByPlatFormPosId(adUnit, AdType.INTERSTITIALAD, Platform.IRONSOURCE);

        if (adselfById == null) {
            return;
        }

        adselfById.onPlatformAdLoaded(adselfById.getCurrencyAdSpaceId(), adselfById.getAd());
    }

    @Override
    public void onInterstitialAdLoadFailed(String s, IronSourceError error) {

        LogUtil.print(getClass().getSimpleName() + ">> onInterstitialAdLoadFailed");
        LogUtil.print(getClass().getSimpleName() + ">> onInterstitialAdLoadFailed>>\n" + error);

        String adUnit = s;
        // The error JSON is built before the lookup, and a put failure is only printed.
        JSONObject platformMsg = new JSONObject();
        try {
            platformMsg.put("code", error.getErrorCode());
            platformMsg.put("message", error.getErrorMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        PlatformBaseAd adselfById = PlatformAdPool.getInstance().getAdByPlatFormPosId(adUnit, AdType.INTERSTITIALAD, Platform.IRONSOURCE);

        if (adselfById == null) {
            return;
        }

        adselfById.onPlatformAdFailedToLoad(adselfById.getCurrencyAdSpaceId(), adselfById.getAd(), ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformMsg));
    }

    @Override
    public void onInterstitialAdOpened(String s) {
        LogUtil.print(getClass().getSimpleName() + ">> onInterstitialAdOpened");

        String adUnit = s;
        PlatformBaseAd adselfById = PlatformAdPool.getInstance().getAdByPlatFormPosId(adUnit, AdType.INTERSTITIALAD, Platform.IRONSOURCE);

        if (adselfById == null) {
            return;
        }

        // A successful open clears earlier show failures, so isLoaded can report ready again after
        // the next load.
        adselfById.getAd().setShowFailNum(0);
        adselfById.onPlatformAdDisplayed(adselfById.getCurrencyAdSpaceId(), adselfById.getAd());
    }

    @Override
    public void onInterstitialAdClosed(String s) {

        String adUnit = s;
        PlatformBaseAd adselfById = PlatformAdPool.getInstance().getAdByPlatFormPosId(adUnit, AdType.INTERSTITIALAD, Platform.IRONSOURCE);

        if (adselfById == null) {
            return;
        }

        // Close is forwarded unchanged. The failure count is not touched.
        adselfById.onPlatformAdClosed(adselfById.getCurrencyAdSpaceId(), adselfById.getAd());
    }

    @Override
    public void onInterstitialAdShowFailed(String s, IronSourceError error) {

        LogUtil.print(getClass().getSimpleName() + ">> onInterstitialAdShowFailed");
        LogUtil.print(getClass().getSimpleName() + ">> onInterstitialAdShowFailed>>\n" + error);

        String adUnit = s;
        JSONObject platformMsg = new JSONObject();
        try {
            platformMsg.put("code", error.getErrorCode());
            platformMsg.put("message", error.getErrorMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        PlatformBaseAd adselfById = PlatformAdPool.getInstance().getAdByPlatFormPosId(adUnit, AdType.INTERSTITIALAD, Platform.IRONSOURCE);

        if (adselfById == null) {
            return;
        }

        // Incremented before reporting. After the second consecutive failure the count reaches 2,
        // and isLoaded returns false for this ad.
        adselfById.getAd().setShowFailNumAdd();
        adselfById.onPlatformAdFailedToDisplay(adselfById.getCurrencyAdSpaceId(), adselfById.getAd(), ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformMsg));
    }

    @Override
    public void onInterstitialAdClicked(String s) {

        String adUnit = s;
        PlatformBaseAd adselfById = PlatformAdPool.getInstance().getAdByPlatFormPosId(adUnit, AdType.INTERSTITIALAD, Platform.IRONSOURCE);

        if (adselfById == null) {
            return;
        }

        // Clicks are forwarded without logging.
        adselfById.onPlatformAdClicked(adselfById.getCurrencyAdSpaceId(), adselfById.getAd());
    }
}
