/*
 * Wraps a Tapjoy placement as an interstitial ad for the ad strategy layer. The constructor binds
 * a placement for the entity's unit id, with this object as its listener. load() either requests
 * content directly or first attaches auction data taken from the entity's payload. The placement's
 * callbacks are then turned into the base class's loaded, failed, displayed, clicked and closed
 * reports. Readiness is read live from the placement rather than kept in a flag, and display
 * reports NO_AD_VALID unless a load has produced ready content.
 */
package com.calrono.www.adstrategy.platforms.tapjoy;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.HashMap;

import org.json.JSONObject;

public class TapjoyInterstitialAd extends PlatformAdBase implements TJPlacementListener {

    protected TJPlacement tjPlacement;

    public TapjoyInterstitialAd(PlatformAdEntity entity) {
        super(entity);
        // Tapjoy is given ApplicationContext's current activity before the placement is made;
        // display() later ignores its own activity argument and uses none of its own.
        Tapjoy.setActivity(ApplicationContext.getActivity());
        // One placement per ad object, keyed by the unit id, and this object receives all its
        // request and content callbacks; isLoaded, load and display all check it for null.
        tjPlacement = Tapjoy.getPlacement(ad.getUnit_id(), this);
    }

    @Override
    public boolean isLoaded() {
        // Ready only while the placement holds content and the base class's isDisplaying is false;
        // for example, ready content with isDisplaying true gives false.
        return null != tjPlacement && tjPlacement.isContentReady() && !isDisplaying;
    }

    @Override
    public void load() {
        // Without a Tapjoy connection or a placement, the load fails at once through the failure
        // path with code -1 and no request is made; the JSON is built in a try because
        // JSONObject.put declares JSONException.
        if (!Tapjoy.isConnected() || tjPlacement == null) {
            try {
                JSONObject message = new JSONObject();
                message.put("code", -1);
                message.put("message", "Tayjoy not connect");
                onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(message), null, "load call : Tayjoy not connect");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // Bidding ads attach auction data before requesting, and other ads request plain content;
        // either way the result arrives later through onRequestSuccess or onRequestFailure and
        // then onContentReady.
        if (ad.isBiddingAd()) {
            LogUtil.print("Bid 广告：" + ad.getUnit_id());
            loadWithBid();
        } else {
            LogUtil.print("非Bid 广告：" + ad.getUnit_id());
            tjPlacement.requestContent();
        }
    }

    @Override
    public void display(Activity activity) {
        try {
            // Content that is not ready is reported as a display failure rather than thrown; an
            // exception from showContent is only printed, so it produces no failure callback.
            if (tjPlacement == null || !tjPlacement.isContentReady()) {
                onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID, null, "display call: No ads available.");
                return;
            } else {
                tjPlacement.showContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {
        LogUtil.print(getClass().getSimpleName() + ">> onRequestSuccess : " + tjPlacement.getName());
        // A successful request can still carry no content, and that case is reported as NO_FILL;
        // when content is available nothing is reported here, because loaded is reported by
        // onContentReady.
        if (!tjPlacement.isContentAvailable()) {
            try {
                JSONObject message = new JSONObject();
                message.put("code", -1);
                message.put("message", "Tayjoy no fill");
                onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.NO_FILL.setPlatformMessage(message), null, "onRequestSuccess call : Tayjoy no fill");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        LogUtil.print(getClass().getSimpleName() + ">> onRequestFailure : " + tjPlacement.getName());
        try {
            JSONObject message = new JSONObject();
            message.put("code", -1);
            message.put("message", "Tayjoy not connect");
            // Every request failure is mapped to PLATFORM_INTERNAL_ERROR with code -1, and the
            // TJError details are not passed on.
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(message), null, "Tayjoy not connect");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        LogUtil.print(getClass().getSimpleName() + ">> onContentReady : " + tjPlacement.getName());
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        LogUtil.print(getClass().getSimpleName() + ">> onContentShow : " + tjPlacement.getName());
        onPlatformAdDisplayed(currentAdSpaceId, ad);
    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        LogUtil.print(getClass().getSimpleName() + ">> onContentDismiss : " + tjPlacement.getName());
        onPlatformAdClosed(currentAdSpaceId, ad);
    }

    /**
     * Purchase and reward requests are only logged; the rewarded subclass reports rewards from its
     * video-complete callback instead.
     */
    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
        LogUtil.print(getClass().getSimpleName() + ">> onPurchaseRequest : " + tjPlacement.getName());
    }

    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
        LogUtil.print(getClass().getSimpleName() + ">> onRewardRequest : " + tjPlacement.getName());
    }

    @Override
    public void onClick(TJPlacement tjPlacement) {
        LogUtil.print(getClass().getSimpleName() + ">> onClick : " + tjPlacement.getName());
        onPlatformAdClicked(currentAdSpaceId, ad);
    }

    private void loadWithBid() {
        // The mediation name and adapter version are set on the placement before the auction data,
        // and requestContent comes last, so the request carries all of them.
        tjPlacement.setMediationName(TapjoyManager.FACEBOOK_MEDIATION);
        tjPlacement.setAdapterVersion("3.0.0");
        HashMap<String, String> hash = new HashMap<>();
        try {
            // The payload must be JSON with string fields id and ext_data. Both puts follow both
            // reads, so any parse error or missing field leaves the map empty, and the request
            // still goes out with that empty map.
            JSONObject jsonObject = new JSONObject(ad.getPayload());
            String crid  = jsonObject.getString("id");
            String creativeOnAssets  = jsonObject.getString("ext_data");
            hash.put("id",crid);
            hash.put("ext_data",creativeOnAssets );
        } catch (Exception e) {
            LogUtil.print("Failed to parse json");
            e.printStackTrace();
        }
        tjPlacement.setAuctionData(hash);
        tjPlacement.requestContent();
    }
}
