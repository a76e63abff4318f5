/*
 * Wraps one MoPub interstitial unit for PlatformAdBase. load first checks that the SDK is
 * initialised, then on the UI thread creates the MoPubInterstitial once and reuses it for later
 * loads. display checks readiness before posting show to the given activity's UI thread. The
 * InterstitialAdListener callbacks on this object forward loaded, failed, shown, clicked and
 * dismissed events to the base class.
 */
package com.calrono.www.adstrategy.platforms.mopub;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mopub 插屏
 */
public class MopubInterstitialAd extends PlatformAdBase implements MoPubInterstitial.InterstitialAdListener {

    /**
     * Created lazily on the first load that gets past the init check and reused afterwards; null
     * before that.
     */
    private MoPubInterstitial mInterstitial;

    public MopubInterstitialAd(PlatformAdEntity ad) {
        super(ad);
    }

    @Override
    public boolean isLoaded() {
        // Besides the SDK's ready flag, returns false while the base class marks the ad as
        // displaying.
        return mInterstitial != null && mInterstitial.isReady() && !isDisplaying;
    }

    @Override
    public void load() {
        // Without an initialised SDK, load fails at once with code -100 and never creates an
        // interstitial.
        if (!MoPub.isSdkInitialized()) {
            JSONObject message = new JSONObject();
            try {
                message.put("code", -100);
                message.put("message", "Mupub sdk not init");
            } catch (Exception e) {
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(message),null, "load call : Mupub sdk not init");
            return;
        }
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Building only on the first call registers the listener once and keeps the
                    // activity captured at that moment.
                    if (mInterstitial == null) {
                        mInterstitial = new MoPubInterstitial(ApplicationContext.getActivity(), ad.getUnit_id());
                        mInterstitial.setInterstitialAdListener(MopubInterstitialAd.this);
                    }
                    mInterstitial.load();
                } catch (Exception e) {
                    JSONObject message = new JSONObject();
                    try {
                        message.put("code", -100);
                        message.put("message", e.getMessage());
                    } catch (Exception ex) {
                    }
                    String LOAD_ERROR_MESSAGE = "load call : " + e.getMessage();
                    onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(message),null, LOAD_ERROR_MESSAGE);
                }
            }
        });
    }

    @Override
    public void display(Activity activity) {
        // Readiness is checked on the calling thread, so a not-ready ad fails synchronously with
        // NO_AD_VALID before anything is posted.
        if (mInterstitial == null || !mInterstitial.isReady()) {
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID, null, "display call: No ads available.");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mInterstitial.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    JSONObject message = null;
                    try {
                        // Code -1 marks exceptions thrown by show, apart from the -100 used on the
                        // load path.
                        message = new JSONObject().put("code", -1).put("message", e.getMessage());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    String SHOW_ERROR_MESSAGE = "display call: " + e.getMessage();
                    onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(message), null, SHOW_ERROR_MESSAGE);
                }
            }
        });
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onInterstitialLoaded");
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onInterstitialFailed");
        JSONObject message = new JSONObject();
        // Both stay null when the SDK passes no error code, so the failure is reported with an
        // empty JSON object; otherwise an int code such as 2 becomes "2".
        String code = null;
        String LOAD_ERROR_MESSAGE = null;
        if (moPubErrorCode != null) {
            try {
                message.put("code", moPubErrorCode.getIntCode());
                message.put("message", moPubErrorCode.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            code = moPubErrorCode.getIntCode() + "";
            LOAD_ERROR_MESSAGE = "onInterstitialFailed call " + moPubErrorCode.toString();
        }
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(message), code, LOAD_ERROR_MESSAGE);
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onInterstitialShown");
        onPlatformAdDisplayed(currentAdSpaceId, ad);
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onInterstitialClicked");
        onPlatformAdClicked(currentAdSpaceId, ad);
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onInterstitialDismissed");
        // Dismissal is this adapter's only close signal; interstitials carry no reward.
        onPlatformAdClosed(currentAdSpaceId, ad);
    }
}
