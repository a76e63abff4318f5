/*
 * Loads a native ad through FTADSDK and converts the SDK's native content into an AdNativeEntity
 * attached to the shared PlatformAdEntity. load sends a cache request, using the payload for
 * bidding ads. The SDK replies through onAdLoaded or onAdLoadFailed, and both end in base-class
 * callbacks keyed by currentAdSpaceId. A loaded result without native content is reported as a
 * load failure instead. Display, click and close notifications raised through the base class are
 * passed to the Ad object kept from onAdLoaded, so they depend on an earlier load.
 */
package com.calrono.www.adstrategy.platforms.arlington;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.forAds.AdNativeEntity;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.utils.LogUtil;
import com.ftadsdk.www.FTADSDK;
import com.ftadsdk.www.logical.FTAdListener;
import com.ftadsdk.www.models.Ad;

import org.json.JSONException;
import org.json.JSONObject;

public class ArlingtonNativeAd extends PlatformAdBase implements FTAdListener {

    /**
     * Set in onAdLoaded even when the native content turns out to be missing, and used by the
     * three forwarding overrides.
     */
    private Ad ftad;

    public ArlingtonNativeAd(PlatformAdEntity adData) {
        super(adData);
    }

    @Override
    public void load() {
        try {
            // Both branches pass the same string "5" and register this object as the listener.
            if (ad.isBiddingAd()) {
                LogUtil.print("Bid 广告：" + ad.getUnit_id());
                FTADSDK.getApi().cacheAdWithPayload(ad.getUnit_id(), "5", ad.getPayload(), this);
            } else {
                LogUtil.print("非Bid 广告：" + ad.getUnit_id());
                FTADSDK.getApi().cacheAd(ad.getUnit_id(), "5", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Stays null if building the JSON throws, and is still handed to setPlatformMessage.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject().put("code", -1).put("message", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            String errorMessage = "load call :" + e.getMessage();
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject), null, errorMessage);
        }

    }

    @Override
    protected void display(Activity activity) {

    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void onAdLoaded(Ad ftad) {
        // Stored before the content check, so a result without native content still replaces any
        // earlier Ad.
        this.ftad = ftad;
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdLoaded");
        // The SDK's success callback can still lack native content. That case is reported as a
        // load failure with a fixed message, and the return keeps any AdNativeEntity from being
        // built.
        if (ftad.getNativead() == null) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdLoadFailed");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", "-1");
                jsonObject.put("message", "No FTAD Native Ad.");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String errorMessage = "onAdLoaded call : No FTAD Native Ad.";
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject), null, errorMessage);
            return;
        }

        // Copies icon, id, title, images and videos field by field from the SDK's native object
        // into the platform-neutral entity.
        AdNativeEntity adNative = new AdNativeEntity();
        adNative.setIcon(ftad.getNativead().getIcon());
        adNative.setId(ftad.getNativead().getId());
        adNative.setTitle(ftad.getNativead().getTitle());
        adNative.setImgs(ftad.getNativead().getImgs());
        adNative.setVideos(ftad.getNativead().getVideos());

        // Attached before onPlatformAdLoaded fires, so whatever reacts to the loaded event can
        // find the native content on the entity.
        ad.setNativeAd(adNative);

        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void onUserEarnedReward(Ad ftad) {

    }

    @Override
    public void onAdLoadFailed(String s, String s1) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdLoadFailed");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", "-1");
            jsonObject.put("message", s1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String errorMessage = "onAdLoadFailed call : " + s1;
        // s1 supplies the message both inside the JSON and in the text passed to the failure
        // callback.
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject), null, errorMessage);
    }

    @Override
    public void onAdDisplayed(Ad ftad) {

    }

    @Override
    public void onAdDisplayFailed(Ad ftad, String s) {

    }

    @Override
    public void onAdClicked(Ad ftad) {

    }

    @Override
    public void onAdClosed(Ad ftad) {

    }

    @Override
    public void onPlatformAdClosed(String adSpaceId, PlatformAdEntity ad) {
        // The base-class bookkeeping runs first, then the SDK's Ad object is told about the close.
        super.onPlatformAdClosed(adSpaceId, ad);
        ftad.onClosed();
    }

    @Override
    public void onPlatformAdDisplayed(String adSpaceId, PlatformAdEntity ad) {
        super.onPlatformAdDisplayed(adSpaceId, ad);
        // Display is reported to the SDK only after the base class has handled it, in the same
        // order as close and click.
        ftad.onDisplay();
    }

    @Override
    public void onPlatformAdClicked(String adSpaceId, PlatformAdEntity ad) {
        super.onPlatformAdClicked(adSpaceId, ad);
        ftad.onClick();
    }
}
