/*
 * Receives demand-only interstitial events from the IronSource SDK and forwards each one to the
 * PlatformAdBase it belongs to. Every callback finds the ad through PlatformAdPoolManager using
 * the SDK instance id, the interstitial ad type and the IronSource template, and returns without
 * effect when no pooled ad matches. Loaded, opened, closed and clicked events map to the matching
 * onPlatformAd method. Load and show errors are turned into a JSON code and message plus origin
 * strings before they are passed on.
 */
package com.calrono.www.adstrategy.platforms.ironsource;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.manager.PlatformAdPoolManager;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.utils.LogUtil;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

import org.json.JSONObject;

public class MyISDemandOnlyInterstitialListener implements ISDemandOnlyInterstitialListener{

    /**
     * Invoked when the a new Interstitial Ad is ready
     * Will also be invoked when an additional Interstitial has been loaded successfully after the first Interstitial
     */
    @Override
    public void onInterstitialAdReady(String instanceId) {
        // An event whose instance id has no pooled interstitial is dropped without any log or
        // report.
        PlatformAdBase platFormAdBase = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(instanceId, AdTypeEnum.INTERSTITIALAD, PlatformTemplate.IRONSOURCE);
        if(platFormAdBase == null) return;
        platFormAdBase.onPlatformAdLoaded(platFormAdBase.getCurrencyAdSpaceId(),platFormAdBase.getAd());
    }

    /**
     * Invoked when there is no Interstitial Ad available after calling load
     */
    @Override
    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
        LogUtil.print(getClass().getSimpleName() + ">> onInterstitialAdLoadFailed");
        LogUtil.print(getClass().getSimpleName() + ">> onInterstitialAdLoadFailed>>\n" + error);
        // The JSON object is built before the lookup, so it is discarded when no ad matches. A
        // non-null error with code 3 and message "m" gives oringinCode "3" and oringinMessage
        // "onInterstitialAdLoadFailed call: m"; a null error leaves both null and sends an empty
        // object.
        JSONObject platformMessage = new JSONObject();
        PlatformAdBase platFormAdBase = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(instanceId, AdTypeEnum.INTERSTITIALAD, PlatformTemplate.IRONSOURCE);
        if(platFormAdBase == null) return;
        String oringinCode = null,oringinMessage = null;
        if (error != null) {
            try {
                platformMessage.put("code", error.getErrorCode());
                platformMessage.put("message", error.getErrorMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
            oringinCode = "" + error.getErrorCode();
            oringinMessage = "onInterstitialAdLoadFailed call: " +
                    error.getErrorMessage();
        }
        platFormAdBase.onPlatformAdFailedToLoad(platFormAdBase.getCurrencyAdSpaceId(),
                platFormAdBase.getAd(),
                ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformMessage),
                oringinCode,
                oringinMessage);
    }

    /**
     * Invoked when the Interstitial Ad Unit has opened. This is the impression indication.
     */
    @Override
    public void onInterstitialAdOpened(String instanceId) {
        LogUtil.print(getClass().getSimpleName() + ">> onInterstitialAdOpened");
        PlatformAdBase platFormAdBase = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(instanceId, AdTypeEnum.INTERSTITIALAD, PlatformTemplate.IRONSOURCE);
        if(platFormAdBase == null) return;
        // The open event is forwarded as a display, using the ad space id the pooled ad holds at
        // that moment.
        platFormAdBase.onPlatformAdDisplayed(platFormAdBase.getCurrencyAdSpaceId(),platFormAdBase.getAd());
    }

    /**
     * Invoked when the ad is closed and the user is about to return to the application.
     */
    @Override
    public void onInterstitialAdClosed(String instanceId) {
        PlatformAdBase platFormAdBase = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(instanceId, AdTypeEnum.INTERSTITIALAD, PlatformTemplate.IRONSOURCE);
        if(platFormAdBase == null) return;
        // The closed event goes to the ad found by instance id, using the ad space id it holds at
        // the time of closing.
        platFormAdBase.onPlatformAdClosed(platFormAdBase.getCurrencyAdSpaceId(),platFormAdBase.getAd());
    }

    /**
     * Invoked when the ad fails to show.
     */
    @Override
    public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
        LogUtil.print(getClass().getSimpleName() + ">> onInterstitialAdShowFailed");
        LogUtil.print(getClass().getSimpleName() + ">> onInterstitialAdShowFailed>>\n" + error);
        PlatformAdBase platFormAdBase = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(instanceId, AdTypeEnum.INTERSTITIALAD, PlatformTemplate.IRONSOURCE);
        if(platFormAdBase == null) return;
        JSONObject platformMessage = new JSONObject();
        // Unlike the load-failure path, the origin message starts with its prefix. A null error
        // therefore still sends "onInterstitialAdShowFailed call: " with a null code and an empty
        // JSON object, while a non-null error appends its message, so "m" gives
        // "onInterstitialAdShowFailed call: m".
        String oringinCode = null,oringinMessage = "onInterstitialAdShowFailed call: ";
        if (error != null) {
            try {
                platformMessage.put("code", error.getErrorCode());
                platformMessage.put("message", error.getErrorMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
            oringinCode = "" + error.getErrorCode();
            oringinMessage += error.getErrorMessage();
        }

        // Reported through the display-failure path rather than the load-failure one, with the
        // same error type as load failures.
        platFormAdBase.onPlatformAdFailedToDisplay(platFormAdBase.getCurrencyAdSpaceId(),
                platFormAdBase.getAd(),
                ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformMessage),
                oringinCode,
                oringinMessage);
    }

    /**
     * Invoked when the end user clicked on the Interstitial ad
     */
    @Override
    public void onInterstitialAdClicked(String instanceId) {
        // Clicks are forwarded without logging, unlike opens and failures.
        PlatformAdBase platFormAdBase = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(instanceId, AdTypeEnum.INTERSTITIALAD, PlatformTemplate.IRONSOURCE);
        if(platFormAdBase == null) return;
        platFormAdBase.onPlatformAdClicked(platFormAdBase.getCurrencyAdSpaceId(),platFormAdBase.getAd());
    }



}
