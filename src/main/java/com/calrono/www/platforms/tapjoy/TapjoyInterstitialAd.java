/*
 * Wraps one Tapjoy placement as an interstitial ad for the base ad class. The constructor gives
 * Tapjoy the current activity and fetches the placement for the ad space's position id, with this
 * object as its listener. load() requests content, first attaching auction data for bid ad spaces,
 * and display() shows content once it is ready. Tapjoy then reports the outcome through the
 * listener callbacks, which forward no-fill or failure, ready, shown, clicked and dismissed to the
 * base class's onPlatformAd methods, together with the stored currentAdSpaceId and ad.
 */
package com.calrono.www.platforms.tapjoy;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.HashMap;

import org.json.JSONObject;

public class TapjoyInterstitialAd  extends PlatformBaseAd implements TJPlacementListener {

    /**
     * Created once in the constructor and reused for every load and show; load, display and
     * isLoaded check it for null before using it.
     */
    protected TJPlacement tjPlacement;



    public TapjoyInterstitialAd(PlatformAdSpace ad) {
        super(ad);

        // The activity is handed to Tapjoy here, before the placement is created; display()
        // ignores its own activity argument and shows content through this placement.
        Tapjoy.setActivity(ApplicationContext.getActivity());
        tjPlacement = Tapjoy.getPlacement(ad.getPos_id(), this);

    }

    @Override
    public boolean isLoaded() {
        // Content that is ready but currently on screen does not count as loaded, so it is not
        // offered for a second show while it is still displaying.
        return tjPlacement != null && tjPlacement.isContentReady() && isDisplaying == false;
    }

    @Override
    public boolean isValid() {
        // There is no separate validity check: the ad is valid exactly when isLoaded() is true.
        return isLoaded();
    }

    @Override
    public void load() {
        // Content is requested only after the Tapjoy connection started by TapjoyManager.init has
        // succeeded; before that, or with a null placement, the load fails at once through the
        // base class instead of waiting for a callback.
        if (Tapjoy.isConnected() && tjPlacement != null) {
            // Bid ad spaces carry an auction payload that has to be attached to the placement
            // before the request, so they go through loadWithBid.
            if (ad instanceof PlatformBidAdSpace){
                LogUtil.print("Bid 广告：" + ad.getPos_id());
                loadWithBid();
            } else {
                LogUtil.print("非Bid 广告：" + ad.getPos_id());
                tjPlacement.requestContent();
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", -1);
                jsonObject.put("message", "Tayjoy not connect");
                onPlatformAdFailedToLoad(
                        currentAdSpaceId,
                        ad,
                        ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void display(Activity activity) {
        try{
            // Readiness is checked here as well, so calling display without a prior isLoaded check
            // reports NO_AD_VALID synchronously instead of calling showContent.
            if (tjPlacement != null && tjPlacement.isContentReady()) {
                tjPlacement.showContent();
            } else {
                onPlatformAdFailedToDisplay(
                        currentAdSpaceId,
                        ad,
                        ForErrorType.NO_AD_VALID);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    // =============================  回调  ==================

    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {
        LogUtil.print(getClass().getSimpleName() + ">> onRequestSuccess : " + tjPlacement.getName() );
        // A successful request alone does not complete the load: without available content it is
        // reported as a no-fill failure, and otherwise the load finishes later in onContentReady.
        if (!tjPlacement.isContentAvailable()){
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", -1);
                jsonObject.put("message", "Tayjoy no fill");
                onPlatformAdFailedToLoad(
                        currentAdSpaceId,
                        ad,
                        ForErrorType.NO_FILL.setPlatformMessage(jsonObject));
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        LogUtil.print(getClass().getSimpleName() + ">> onRequestFailure : " +  tjPlacement.getName() );
        // Every request failure is reported as a platform internal error with the same fixed
        // message as the not-connected case; the TJError details are not passed on.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", -1);
            jsonObject.put("message", "Tayjoy not connect");
            onPlatformAdFailedToLoad(
                    currentAdSpaceId,
                    ad,
                    ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        LogUtil.print(getClass().getSimpleName() + ">> onContentReady : " + tjPlacement.getName() );
        // This is the only callback that reports a Tapjoy load as successful.
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        LogUtil.print(getClass().getSimpleName() + ">> onContentShow : " + tjPlacement.getName() );
        this.onPlatformAdDisplayed(currentAdSpaceId, ad);
    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        LogUtil.print(getClass().getSimpleName() + ">> onContentDismiss : " + tjPlacement.getName() );
        // Dismissing the content is reported to the base class as the ad closing.
        this.onPlatformAdClosed(currentAdSpaceId, ad);
    }

    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
        // Purchase and reward requests are only logged; no base-class callback is fired for either
        // of them.
        LogUtil.print(getClass().getSimpleName() + ">> onPurchaseRequest : " +  tjPlacement.getName() );
    }

    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
        LogUtil.print(getClass().getSimpleName() + ">> onRewardRequest : " + tjPlacement.getName() );
    }

    @Override
    public void onClick(TJPlacement tjPlacement) {
        LogUtil.print(getClass().getSimpleName() + ">> onClick : " + tjPlacement.getName() );
        this.onPlatformAdClicked(currentAdSpaceId, ad);
    }




    /**
     * Called only from load(), after the connection and null checks. The bid payload string is
     * parsed as JSON, and its "id" and "ext_data" values become the auction data. Both values are
     * read before either is stored, so if parsing fails or a key is missing, the map stays empty
     * and the request is still sent without auction data.
     */
    private void loadWithBid(){
        // 请确保在请求广告内容前设置 mediationName 和 adapterVersion。
        tjPlacement.setMediationName(TapjoyManager.FACEBOOK_MEDIATION);
        tjPlacement.setAdapterVersion("3.0.0");

        HashMap<String,String> data = new HashMap<>();
        try{
            JSONObject payLoad = new JSONObject( ((PlatformBidAdSpace)ad).getBid_payload());
            String id = payLoad.getString("id");
            String extData = payLoad.getString("ext_data");
            data.put("id", id);
            data.put("ext_data", extData);
        }catch (Exception e){
            LogUtil.print("Failed to parse json");
            e.printStackTrace();
        }
        tjPlacement.setAuctionData(data);

        tjPlacement.requestContent();

    }




}
