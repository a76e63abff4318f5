/*
 * Routes ad lifecycle events from ad platforms to the app's listeners, on one background thread.
 * The public entry methods do no work themselves: each packs its arguments into an Object[] and
 * posts a Message to a static HandlerThread. There, WorkHandler updates the PlatformAdEntity
 * state, reports the action through PlatformAdBase, and resolves the owning AdStrategySpace from
 * AdStrategyPoolManager. It then fans the event out in two layers: the SDK-level callbacks
 * (onAdDisplayed, onAdClicked and the rest) and the per-platform listeners keyed by ad type and
 * platform unit id. The SDK-level callbacks set the AdEntity state, send process events over HTTP
 * and may ask the pool to load the next ad.
 */
package com.calrono.www.adstrategy.listeners;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.forAds.AdEntity;
import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.constant.AdStateEnum;
import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.constant.PlatformAdStateEnum;
import com.calrono.www.adstrategy.http.AdStrategyEventHttpAgency;
import com.calrono.www.adstrategy.manager.AdStrategyPoolManager;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.androidlistener.ForAndroidAd;
import com.calrono.www.androidlistener.ForAndroidListener;
import com.calrono.www.androidlistener.ForAnroidRewardItem;
import com.calrono.www.androidlistener.ForEventAd;
import com.calrono.www.androidlistener.ForEventListener;
import com.calrono.www.unity.UnityForListener;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton created lazily through AdListenerManagerHolder; the listener maps and
 * global listener fields below belong to that one instance.
 */
public class AdStrategyListenerManager {

    /**
     * Message.what codes understood by WorkHandler.handleMessage; they only need to differ from
     * each other, and each public posting method below uses exactly one of them.
     */
    public static final int addPlatFormAdListener = 1111;
    public static final int addForAdListener = 1112;
    public static final int setForAdListener = 1113;
    public static final int setEventForAdListener = 1114;
    public static final int setUnityForAdListener = 1115;
    public static final int onPlatformAdClosed = 1116;
    public static final int onPlatformAdFailedToLoad = 1117;
    public static final int onPlatformAdFailedToDisplay = 1118;
    public static final int onPlatformAdDisplayed = 1119;
    public static final int onPlatformAdLoaded = 1120;
    public static final int onPlatformAdClicked = 1121;
    public static final int onPlatformUserEarnedReward = 1124;
    /**
     * Handled by the same switch as the add code, so an add and a remove posted from one thread
     * are applied in the order they were posted.
     */
    public static final int removePlatFormListener = 1123;
    /**
     * Started at most once by the constructor and never quit here, so it keeps one looper alive
     * for the life of the process.
     */
    private static HandlerThread mHandlerThread;
    /**
     * Every event and listener change that goes through a posted message runs on this handler's
     * looper, one message at a time.
     */
    private static WorkHandler mWorkHandler;

    /**
     * Key is the ad type id, an underscore and the platform ad space id, for example type id 3 and
     * space "abc" give "3_abc". Each key holds a list of listeners that never contains the same
     * listener twice.
     */
    HashMap<String, ArrayList<AdStrategyPlatformAdListener>> platformAdListeners = new HashMap<>();
    /**
     * One SDK-level listener per own ad space id; adding a second listener for the same id
     * replaces the first.
     */
    HashMap<String, ForAndroidListener> forAdListeners = new HashMap<>();
    /**
     * The three global listeners below are set only through posted messages and may stay null.
     * Every SDK-level callback checks each one for null before calling it.
     */
    ForAndroidListener baseAdlistenerStrategy;
    ForEventListener eventAdStrategyListener;
    UnityForListener unityForAdlistener;

    /**
     * The holder class defers construction until the first call and relies on JVM class
     * initialisation to build exactly one instance.
     */
    public static AdStrategyListenerManager getInstance() {
        return AdListenerManagerHolder.INSTANCE;
    }

    /**
     * The null checks keep a second construction from starting another thread, although the holder
     * only builds one instance.
     */
    private AdStrategyListenerManager() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("AdStrategyListenerManager");
            mHandlerThread.start();
        }

        if (mWorkHandler == null) {
            mWorkHandler = new WorkHandler(mHandlerThread.getLooper());
        }
    }

    /**
     * Inner, non-static class, so handleMessage reads and writes the maps and listener fields of
     * the enclosing singleton directly.
     */
    class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is an Object[] for the add, remove and platform-event codes, and a single
            // listener object for the three set codes; each case casts it to match its posting
            // method.
            switch (msg.what) {
                case addPlatFormAdListener:
                    //平台广告监听器添加
                    Object[] addPlatFormAdListenerParams = (Object[]) msg.obj;
                    // Any null part drops the registration silently, because the key needs both
                    // the space id and the type, and a null listener cannot be called.
                    if (addPlatFormAdListenerParams[0] == null) return;
                    if (addPlatFormAdListenerParams[1] == null) return;
                    if (addPlatFormAdListenerParams[2] == null) return;
                    String addPlatFormAdListenerAdSpaceId = addPlatFormAdListenerParams[0].toString();
                    AdTypeEnum addPlatFormAdListenerAdType = (AdTypeEnum) addPlatFormAdListenerParams[1];
                    AdStrategyPlatformAdListener addPlatFormAdListenerAdStrategyPlatFormAdListener = (AdStrategyPlatformAdListener) addPlatFormAdListenerParams[2];
                    // Builds the key in the same way as getPlatformAdListenersByAdSpaceId, so
                    // lookups made during events find this list.
                    ArrayList<AdStrategyPlatformAdListener> addPlatFormAdListeners = platformAdListeners.get(addPlatFormAdListenerAdType.getId() + "_" + addPlatFormAdListenerAdSpaceId);
                    if (addPlatFormAdListeners == null) addPlatFormAdListeners = new ArrayList<>();
                    // contains() compares with equals, so registering the same listener twice for
                    // one key still leaves a single entry and it is notified once per event.
                    if (addPlatFormAdListeners.contains(addPlatFormAdListenerAdStrategyPlatFormAdListener) == false) {
                        addPlatFormAdListeners.add(addPlatFormAdListenerAdStrategyPlatFormAdListener);
                    }
                    // Putting the list back is only needed when it was just created; for an
                    // existing list it stores the same object again.
                    platformAdListeners.put(addPlatFormAdListenerAdType.getId() + "_" + addPlatFormAdListenerAdSpaceId, addPlatFormAdListeners);
                    break;
                case removePlatFormListener:
                    //移除平台广告监听器
                    Object[] removePlatFormListenerOjb = (Object[]) msg.obj;
                    // Same key shape as the add case. An unknown key is a no-op, and the list
                    // stays in the map even when its last listener is removed.
                    String radSpaceId = removePlatFormListenerOjb[0].toString();
                    AdTypeEnum rAdTypeEnum = (AdTypeEnum) removePlatFormListenerOjb[1];
                    AdStrategyPlatformAdListener rAdStrategyPlatformAdListener = (AdStrategyPlatformAdListener) removePlatFormListenerOjb[2];
                    try {
                        if (platformAdListeners.get(rAdTypeEnum.getId() + "_" + radSpaceId) != null) {
                            platformAdListeners.get(rAdTypeEnum.getId() + "_" + radSpaceId).remove(rAdStrategyPlatformAdListener);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    break;
                case addForAdListener:
                    //自身监听器添加
                    Object[] addForAdListenerOjb = (Object[]) msg.obj;
                    // Both a listener and an id are required; without either, nothing is stored.
                    if (addForAdListenerOjb[1] == null) return;
                    if (addForAdListenerOjb[0] == null) return;
                    // Single-id form posted by addForAdListener(String, ...).
                    if (addForAdListenerOjb[0] instanceof String) {
                        forAdListeners.put(addForAdListenerOjb[0].toString(), (ForAndroidListener) addForAdListenerOjb[1]);
                    }
                    // Array form posted by addForAdListener(String[], ...); every id in the array
                    // gets the same listener object.
                    if (addForAdListenerOjb[0] instanceof String[]) {
                        String[] addForAdListenerOjbs = (String[]) addForAdListenerOjb[0];
                        // An empty array registers nothing.
                        if (addForAdListenerOjbs == null || addForAdListenerOjbs.length < 1) return;

                        for (String lid : addForAdListenerOjbs) {
                            forAdListeners.put(lid, (ForAndroidListener) addForAdListenerOjb[1]);
                        }
                    }
                    break;
                case setForAdListener:
                    //自身SDK广告监听器
                    baseAdlistenerStrategy = (ForAndroidListener) msg.obj;
                    break;
                case setEventForAdListener:
                    //自身SDK广告event监听分发
                    eventAdStrategyListener = (ForEventListener) msg.obj;
                    break;
                case setUnityForAdListener:
                    // Same replace-only rule as the two set cases above.
                    unityForAdlistener = (UnityForListener) msg.obj;
                    break;
                case onPlatformAdClosed:
                    // Array positions match the order in which the public onPlatform* method
                    // filled them; changing either side alone breaks the casts here.
                    Object[] onPlatformAdClosedOjb = (Object[]) msg.obj;
                    onPlatformAdClosed((String) onPlatformAdClosedOjb[0], (PlatformAdEntity) onPlatformAdClosedOjb[1]);
                    break;
                case onPlatformAdFailedToLoad:
                    Object[] onPlatformAdFailedToLoadOjb = (Object[]) msg.obj;
                    onPlatformAdFailedToLoad((String) onPlatformAdFailedToLoadOjb[0], (PlatformAdEntity) onPlatformAdFailedToLoadOjb[1], (ForErrorType) onPlatformAdFailedToLoadOjb[2]);
                    break;
                case onPlatformAdFailedToDisplay:
                    Object[] onPlatformAdFailedToDisplayOjb = (Object[]) msg.obj;
                    onPlatformAdFailedToDisplay(
                            (String) onPlatformAdFailedToDisplayOjb[0],
                            (PlatformAdEntity) onPlatformAdFailedToDisplayOjb[1],
                            (ForErrorType) onPlatformAdFailedToDisplayOjb[2],
                            (String) onPlatformAdFailedToDisplayOjb[3],
                            (String) onPlatformAdFailedToDisplayOjb[4]);
                    break;
                case onPlatformAdDisplayed:
                    Object[] onPlatformAdDisplayedOjb = (Object[]) msg.obj;
                    onPlatformAdDisplayed((String) onPlatformAdDisplayedOjb[0], (PlatformAdEntity) onPlatformAdDisplayedOjb[1]);
                    break;
                case onPlatformAdLoaded:
                    Object[] onPlatformAdLoadedOjb = (Object[]) msg.obj;
                    onPlatformAdLoaded((String) onPlatformAdLoadedOjb[0], (PlatformAdEntity) onPlatformAdLoadedOjb[1]);
                    break;
                case onPlatformAdClicked:
                    Object[] onPlatformAdClickedOjb = (Object[]) msg.obj;
                    onPlatformAdClicked((String) onPlatformAdClickedOjb[0], (PlatformAdEntity) onPlatformAdClickedOjb[1]);
                    break;
                case onPlatformUserEarnedReward:
                    Object[] onPlatformUserEarnedRewardOjb = (Object[]) msg.obj;
                    onPlatformUserEarnedReward((String) onPlatformUserEarnedRewardOjb[0], (PlatformAdEntity) onPlatformUserEarnedRewardOjb[1], (AdStrategyRewardItem) onPlatformUserEarnedRewardOjb[2]);
                    break;
            }
        }

        /**
         * Records a platform load failure on the entity and notifies only the per-platform
         * listeners; the SDK-level onAdFailedToLoad is not called from here.
         */
        private void onPlatformAdFailedToLoad(String adSpaceId, PlatformAdEntity platformAdEntity, ForErrorType forErrorType) {
            // Logging failures are swallowed so that the state update and notifications below
            // still run.
            try {
                LogUtil.sendMessageReceiver("事件: onPlatformAdFailedToLoad" +
                        "\n执行广告位: " + adSpaceId +
                        "\n渠道: " + platformAdEntity.getPlatform() +
                        "\n渠道广告位: " + platformAdEntity.getUnit_id() +
                        "\nERROR: " + forErrorType);
            } catch (Exception e) {

            }

            // A "platform is displaying" error marks the entity DISPLAYED rather than
            // FAILED_TOLOAD, so an ad already on screen keeps its displayed state.
            if (ForErrorType.PLATFORM_IS_DISPLAYING == forErrorType) {
                platformAdEntity.setState(PlatformAdStateEnum.DISPLAYED);
            }else {
                platformAdEntity.setState(PlatformAdStateEnum.FAILED_TOLOAD);
            }

            // Stamps the end of the load attempt, before the outcome fields are set.
            platformAdEntity.setEnd_time();

            // Exec flag "-1" only for a platform timeout, "0" for every other error;
            // onPlatformAdLoaded sets "1". These values later show up in the exec_flag field of
            // the sort log built by onAdLoaded.
            if (forErrorType == ForErrorType.PLATFORM_TIMEOUT_ERROR) {
                platformAdEntity.setExec_flag("-1");
            } else {
                platformAdEntity.setExec_flag("0");
            }
            // Unlike the success path, the stored result is the error enum's string form, not a
            // JSON object.
            platformAdEntity.setLoadResultJson(forErrorType.toString());
            // Only an internal platform error records a no-fill time; timeouts and other errors
            // leave it unchanged.
            if (forErrorType == ForErrorType.PLATFORM_INTERNAL_ERROR) {
                platformAdEntity.setLoadNoFillTime();
            }

            // Reported after the entity is fully updated, so the action sees the new state, end
            // time and exec flag.
            PlatformAdBase.sendPlatformAction("onPlatformAdFailedToLoad", platformAdEntity);

            //执行监听器方法
            if (getPlatformAdListenersByAdSpaceId(platformAdEntity.getUnit_id(), platformAdEntity.getAdType()) != null) {
                for (AdStrategyPlatformAdListener adStrategyPlatformAdListener : getPlatformAdListenersByAdSpaceId(platformAdEntity.getUnit_id(), platformAdEntity.getAdType())) {
                    adStrategyPlatformAdListener.onPlatformAdFailedToLoad(adSpaceId, platformAdEntity, forErrorType);
                }
            }

        }

        /**
         * Marks the entity FAILED_TODISPLAY, then runs the SDK-level failure callback for the
         * owning space, then the platform listeners.
         */
        private void onPlatformAdFailedToDisplay(String adSpaceId, PlatformAdEntity platformAdEntity, ForErrorType forErrorType, String failureCode, String failureMessage) {
            try {
                LogUtil.sendMessageReceiver("事件: onPlatformAdFailedToDisplay" +
                        "\n执行广告位: " + adSpaceId +
                        "\n广告位类型: " + platformAdEntity.getAdType() +
                        "\n渠道: " + platformAdEntity.getPlatform() +
                        "\n渠道广告位: " + platformAdEntity.getUnit_id());
            } catch (Exception e) {

            }

            // The state is set before any callback, so listeners already see the failed state.
            platformAdEntity.setState(PlatformAdStateEnum.FAILED_TODISPLAY);

            PlatformAdBase.sendPlatformAction("onPlatformAdFailedToDisplay", platformAdEntity);

            // The space can be missing from the pool; then onAdFailedToDisplay returns at once and
            // only the platform listeners are notified.
            AdStrategySpace adStrategySpace = AdStrategyPoolManager.getInstance().getAdSpaceById(adSpaceId);

            // failureCode and failureMessage go only to the event listener through
            // onAdFailedToDisplay; the platform listeners receive just the error type.
            onAdFailedToDisplay(adStrategySpace, platformAdEntity, forErrorType, failureCode, failureMessage);

            // Same unit-id and ad-type key as the other platform events.
            if (getPlatformAdListenersByAdSpaceId(platformAdEntity.getUnit_id(), platformAdEntity.getAdType()) != null) {
                for (AdStrategyPlatformAdListener adStrategyPlatformAdListener : getPlatformAdListenersByAdSpaceId(platformAdEntity.getUnit_id(), platformAdEntity.getAdType())) {
                    adStrategyPlatformAdListener.onPlatformAdFailedToDisplay(adSpaceId, platformAdEntity, forErrorType);
                }
            }
        }

        /**
         * Marks the entity displayed and stores a display result, then runs the SDK-level
         * onAdDisplayed before the platform listeners.
         */
        private void onPlatformAdDisplayed(String adSpaceId, PlatformAdEntity platformAdEntity) {
            try {
                LogUtil.sendMessageReceiver("事件: onPlatformAdDisplayed" +
                        "\n执行广告位: " + adSpaceId +
                        "\n广告位类型: " + platformAdEntity.getAdType() +
                        "\n渠道: " + platformAdEntity.getPlatform() +
                        "\n渠道广告位: " + platformAdEntity.getUnit_id());
            } catch (Exception e) {

            }

            platformAdEntity.setState(PlatformAdStateEnum.DISPLAYED);

            try {
                // Result JSON {"code":2,"message":"displayed"}; closed uses code 1 and loaded uses
                // code 0, so the stored code tells the last step the entity reached.
                platformAdEntity.setLoadResultJson(new JSONObject().put("code", 2).put("message", "displayed").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Sent after the state and result change, so the reported action carries both.
            PlatformAdBase.sendPlatformAction("onPlatformAdDisplayed", platformAdEntity);

            // A null space makes onAdDisplayed return early, which skips the display event and the
            // reload request.
            AdStrategySpace adStrategySpace = AdStrategyPoolManager.getInstance().getAdSpaceById(adSpaceId);

            //3 AdStrategyListenerManager -> onAdDisplayed
            onAdDisplayed(adStrategySpace, platformAdEntity);

            if (getPlatformAdListenersByAdSpaceId(platformAdEntity.getUnit_id(), platformAdEntity.getAdType()) != null) {
                for (AdStrategyPlatformAdListener adStrategyPlatformAdListener : getPlatformAdListenersByAdSpaceId(platformAdEntity.getUnit_id(), platformAdEntity.getAdType())) {
                    //1 自身SDK广告位监听器 -> onPlatformAdDisplayed
                    adStrategyPlatformAdListener.onPlatformAdDisplayed(adSpaceId, platformAdEntity);
                }
            }
        }

        /**
         * Marks a successful platform load; like the failure path, it notifies only the platform
         * listeners and leaves the SDK-level onAdLoaded to other callers.
         */
        private void onPlatformAdLoaded(String adSpaceId, PlatformAdEntity platformAdEntity) {
            try {
                LogUtil.sendMessageReceiver("事件: onPlatformAdLoaded" +
                        "\n执行广告位: " + adSpaceId +
                        "\n渠道: " + platformAdEntity.getPlatform() +
                        "\n渠道广告位: " + platformAdEntity.getUnit_id());
            } catch (Exception e) {

            }

            // The state is set before the end time and result, so all three are in place before
            // anyone is notified.
            platformAdEntity.setState(PlatformAdStateEnum.LOADED);

            // The end time is stamped here as in the failure path, so start_time and end_time in
            // the sort log span the whole attempt either way.
            platformAdEntity.setEnd_time();

            try {
                // Stores {"code":0,"message":"success"}; the catch only satisfies JSONObject.put's
                // checked exception.
                platformAdEntity.setLoadResultJson(new JSONObject().put("code", 0).put("message", "success").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // "1" marks success, beside "0" for a failure and "-1" for a timeout.
            platformAdEntity.setExec_flag("1");

            // Reported before the listeners run, as in every other platform event.
            PlatformAdBase.sendPlatformAction("onPlatformAdLoaded", platformAdEntity);

            if (getPlatformAdListenersByAdSpaceId(platformAdEntity.getUnit_id(), platformAdEntity.getAdType()) != null) {
                for (AdStrategyPlatformAdListener adStrategyPlatformAdListener : getPlatformAdListenersByAdSpaceId(platformAdEntity.getUnit_id(), platformAdEntity.getAdType())) {
                    adStrategyPlatformAdListener.onPlatformAdLoaded(adSpaceId, platformAdEntity);
                }
            }
        }

        /**
         * Raises the clicked flag on the entity, then hands the click to the SDK-level and
         * platform listeners.
         */
        private void onPlatformAdClicked(String adSpaceId, PlatformAdEntity platformAdEntity) {
            try {
                LogUtil.sendMessageReceiver("事件: onPlatformAdClicked" +
                        "\n执行广告位: " + adSpaceId +
                        "\n广告位类型: " + platformAdEntity.getAdType() +
                        "\n渠道: " + platformAdEntity.getPlatform() +
                        "\n渠道广告位: " + platformAdEntity.getUnit_id());
            } catch (Exception e) {

            }

            // The flag stays set while onAdClicked notifies its listeners; onAdClicked lowers it
            // again afterwards through getPlatformAdClicked.
            platformAdEntity.setClicked(true);

            PlatformAdBase.sendPlatformAction("onPlatformAdClicked", platformAdEntity);

            // A null space makes onAdClicked return early, and then the clicked flag set above is
            // not lowered.
            AdStrategySpace adStrategySpace = AdStrategyPoolManager.getInstance().getAdSpaceById(adSpaceId);

            //3 AdStrategyListenerManager -> onAdClicked
            onAdClicked(adStrategySpace, platformAdEntity);

            if (getPlatformAdListenersByAdSpaceId(platformAdEntity.getUnit_id(), platformAdEntity.getAdType()) != null) {
                for (AdStrategyPlatformAdListener adStrategyPlatformAdListener : getPlatformAdListenersByAdSpaceId(platformAdEntity.getUnit_id(), platformAdEntity.getAdType())) {
                    //1 自身SDK广告位监听器 -> onPlatformAdClicked
                    adStrategyPlatformAdListener.onPlatformAdClicked(adSpaceId, platformAdEntity);
                }
            }
        }

        /**
         * Marks the entity closed, runs the SDK-level close handling (which may request the next
         * load), removes a spent bidding entity, and then notifies platform listeners.
         */
        private void onPlatformAdClosed(String adSpaceId, PlatformAdEntity platformAdEntity) {
            try {
                LogUtil.sendMessageReceiver("事件: onPlatformAdClosed" +
                        "\n执行广告位: " + adSpaceId +
                        "\n广告位类型: " + platformAdEntity.getAdType() +
                        "\n渠道: " + platformAdEntity.getPlatform() +
                        "\n渠道广告位: " + platformAdEntity.getUnit_id());
            } catch (Exception e) {

            }

            // Set before the callbacks, so close listeners already see CLOSED.
            platformAdEntity.setState(PlatformAdStateEnum.CLOSED);

            try {
                // Stores {"code":1,"message":"closed"}.
                platformAdEntity.setLoadResultJson(new JSONObject().put("code", 1).put("message", "closed").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reported while a bidding entity still holds its payload, because the payload is only
            // cleared further down.
            PlatformAdBase.sendPlatformAction("onPlatformAdClosed", platformAdEntity);

            // May be null when the pool no longer holds this space; the bidding removal below
            // checks for that.
            AdStrategySpace adStrategySpace = AdStrategyPoolManager.getInstance().getAdSpaceById(adSpaceId);

            //3 AdStrategyListenerManager -> onAdClosed
            onAdClosed(adStrategySpace, platformAdEntity);

            // Runs after onAdClosed, so the closed callbacks and any reload on close still find
            // this bidding entity in the sort list. Only afterwards is its payload dropped and the
            // entity removed from the list of its space, if the pool still holds that space.
            if (platformAdEntity.isBiddingAd()) {
                platformAdEntity.setPayload(null);
                //step 移除当前bidding广告位
                if (adStrategySpace != null) {
                    adStrategySpace.getSort().remove(platformAdEntity);
                }
            }

            // The platform listeners run last, after any bidding entity has already left its
            // space's sort list.
            if (getPlatformAdListenersByAdSpaceId(platformAdEntity.getUnit_id(), platformAdEntity.getAdType()) != null) {
                for (AdStrategyPlatformAdListener adStrategyPlatformAdListener : getPlatformAdListenersByAdSpaceId(platformAdEntity.getUnit_id(), platformAdEntity.getAdType())) {
                    //1 自身SDK广告位监听器 -> onPlatformAdClosed
                    adStrategyPlatformAdListener.onPlatformAdClosed(adSpaceId, platformAdEntity);
                }
            }
        }

        /**
         * Unlike the other event handlers this one is public. It attaches the reward to the entity
         * only for the duration of the dispatch and clears it again at the end.
         */
        public void onPlatformUserEarnedReward(String adSpaceId, PlatformAdEntity platformAdEntity, AdStrategyRewardItem rewardItem) {

            //设置奖励
            platformAdEntity.setRewardItem(rewardItem);

            // Empty suffix for the log when there is no reward.
            String rewardItemStr = "";
            // Clears the bid on the reward object itself before it is logged and handed to any
            // listener, so no listener sees the original bid.
            if (rewardItem != null) {
                rewardItem.setBid("");
            }
            // Parses the reward's toString as JSON and indents it by 4 spaces; if that text is not
            // valid JSON, the JSONException skips this log entry and processing goes on.
            try {
                LogUtil.sendMessageReceiver("事件: onUserEarnedReward" +
                        "\n执行广告位: " + adSpaceId +
                        "\n广告位类型: " + platformAdEntity.getAdType() +
                        "\n渠道: " + platformAdEntity.getPlatform() +
                        "\n渠道广告位: " + platformAdEntity.getUnit_id() +
                        (rewardItem != null ? "\n奖励数据: " + new JSONObject(rewardItem.toString()).toString(4) : rewardItemStr));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //自身SDK监听器事件 -> onUserEarnedReward
            onUserEarnedReward(rewardItem);

            // Platform listeners are looked up with the reward's platform position id rather than
            // the entity's unit id, and are skipped when there is no reward.
            if (rewardItem != null && getPlatformAdListenersByAdSpaceId(rewardItem.getPlatformPosId(), platformAdEntity.getAdType()) != null) {
                for (AdStrategyPlatformAdListener adStrategyPlatformAdListener : getPlatformAdListenersByAdSpaceId(rewardItem.getPlatformPosId(), platformAdEntity.getAdType())) {
                    //1 自身SDK广告位监听器 -> onPlatformUserEarnedReward
                    adStrategyPlatformAdListener.onPlatformUserEarnedReward(adSpaceId, platformAdEntity, rewardItem);
                }
            }
            // Sent while the reward is still attached, so the reported action can include it.
            PlatformAdBase.sendPlatformAction("onPlatformUserEarnedReward", platformAdEntity);
            // Detaches the reward so a later event on the same entity does not carry it.
            platformAdEntity.setRewardItem(null);
        }
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first loaded, which only happens inside
     * getInstance.
     */
    private static class AdListenerManagerHolder {
        private final static AdStrategyListenerManager INSTANCE = new AdStrategyListenerManager();
    }

    /**
     * step：初始化方法
     */
    public void init() {
        //step 广告数据重置
        platformAdListeners.clear();
        // Clears both maps at once on the caller's thread without posting a message. Any add or
        // remove messages still queued on the worker are applied after this and can register
        // listeners again.
        forAdListeners.clear();
    }

    /**
     * 保存广告位列表（渠道SDK监听器）
     */
    public void addPlatFormAdListener(String adSpaceId, AdTypeEnum adType, AdStrategyPlatformAdListener adStrategyPlatformAdListener) {
        // Packs the arguments by position; the addPlatFormAdListener case reads index 0 as the
        // space id, 1 as the type and 2 as the listener.
        Object[] objects = new Object[3];
        objects[0] = adSpaceId;
        objects[1] = adType;
        objects[2] = adStrategyPlatformAdListener;
        // Message.obtain reuses a pooled message, and sendMessage queues it to the worker's looper
        // so this method returns before the listener is stored.
        Message msg = Message.obtain();
        msg.obj = objects;
        msg.what = addPlatFormAdListener;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Single-id registration; the worker's check drops it if either argument is null.
     */
    public void addForAdListener(String adSpaceId, ForAndroidListener forAndroidListener) {
        Object[] objects = new Object[2];
        objects[0] = adSpaceId;
        objects[1] = forAndroidListener;
        Message msg = Message.obtain();
        msg.obj = objects;
        msg.what = addForAdListener;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Array form; the worker tells it from the single-id form by the runtime type of index 0.
     */
    public void addForAdListener(String[] adSpaceIds, ForAndroidListener forAndroidListener) {
        Object[] objects = new Object[2];
        objects[0] = adSpaceIds;
        objects[1] = forAndroidListener;
        Message msg = Message.obtain();
        msg.obj = objects;
        msg.what = addForAdListener;
        mWorkHandler.sendMessage(msg);
    }

    //step 注册自身监听器
    public void setForAdListener(ForAndroidListener forAndroidListener) {
        // A null listener is dropped here, so a global listener once set can only be replaced,
        // never cleared.
        if (forAndroidListener == null) return;
        Message msg = Message.obtain();
        msg.obj = forAndroidListener;
        msg.what = setForAdListener;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Same posting pattern and null rule as setForAdListener, for the event listener.
     */
    public void setEventForAdListener(ForEventListener forEventListener) {
        if (forEventListener == null) return;
        Message msg = Message.obtain();
        msg.obj = forEventListener;
        msg.what = setEventForAdListener;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Same posting pattern and null rule, for the Unity listener.
     */
    public void setUnityForAdListener(UnityForListener unityForAdlistener) {
        if (unityForAdlistener == null) return;
        Message msg = Message.obtain();
        msg.obj = unityForAdlistener;
        msg.what = setUnityForAdListener;
        mWorkHandler.sendMessage(msg);
    }

    //step：返回广告监听器（渠道）
    public ArrayList<AdStrategyPlatformAdListener> getPlatformAdListenersByAdSpaceId(String cAdSpaceId, AdTypeEnum cAdTypeEnum) {
        // Reads the map directly and can return null when nothing was registered; every caller in
        // this class checks for null before iterating.
        return platformAdListeners.get(cAdTypeEnum.getId() + "_" + cAdSpaceId);
    }

    //返回自身回调，未注册时返回空实现
    public ForAndroidListener getForAdListenersByAdSpaceId(String fAdSpaceId) {
        // When no listener is registered, returns a fresh no-op listener instead of null, so the
        // SDK-level callbacks can call it without a null check. The no-op is not stored.
        if (forAdListeners.get(fAdSpaceId) == null) {
            return new ForAndroidListener() {
                @Override
                public void onAdLoaded(ForAndroidAd forAd) {
                }

                @Override
                public void onAdFailedToLoad(ForAndroidAd forAd, ForErrorType forErrorType) {
                }

                @Override
                public void onAdDisplayed(ForAndroidAd forAd) {
                }

                @Override
                public void onAdFailedToDisplay(ForAndroidAd forAd, ForErrorType forErrorType) {
                }

                @Override
                public void onAdClicked(ForAndroidAd forAd) {
                }

                @Override
                public void onAdClosed(ForAndroidAd forAd) {
                }

                @Override
                public void onUserEarnedReward(ForAnroidRewardItem rewardItem) {
                }
            };
        }
        // Registered listener for this own ad space id.
        return forAdListeners.get(fAdSpaceId);
    }

    public void clearForListenersById(String fAdSpaceId) {
        // Removes the mapping at once on the caller's thread; a queued addForAdListener message
        // for the same id can put it back.
        forAdListeners.remove(fAdSpaceId);
    }

    public void clearPlatFormListenersById(String cAdSpaceId, AdTypeEnum cAdTypeEnum) {
        // Empties the list in place and keeps the key, unlike removePlatFormListener, which
        // removes one listener through a posted message.
        if (platformAdListeners.get(cAdTypeEnum.getId() + "_" + cAdSpaceId) != null) {
            platformAdListeners.get(cAdTypeEnum.getId() + "_" + cAdSpaceId).clear();
        }
    }

    /**
     * Posting counterpart of the removePlatFormListener case; index order matches the add method
     * so the worker casts both alike.
     */
    public void removePlatFormListener(String cAdSpaceId, AdTypeEnum cAdTypeEnum, AdStrategyPlatformAdListener adStrategyPlatformAdListener) {
        Object[] objects = new Object[3];
        objects[0] = cAdSpaceId;
        objects[1] = cAdTypeEnum;
        objects[2] = adStrategyPlatformAdListener;
        Message msg = Message.obtain();
        msg.obj = objects;
        msg.what = removePlatFormListener;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * 广告位回调通知（渠道）
     */
    public void onPlatformAdClosed(String adSpaceId, PlatformAdEntity platformAdEntity) {
        // Each onPlatform* method below only queues the event; all state changes and callbacks
        // happen later on the worker thread, in posting order.
        Object[] objects = new Object[2];
        objects[0] = adSpaceId;
        objects[1] = platformAdEntity;
        Message msg = Message.obtain();
        msg.obj = objects;
        msg.what = onPlatformAdClosed;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Index 0 is the own ad space id and index 1 the platform entity, as in the closed event.
     */
    public void onPlatformAdLoaded(String adSpaceId, PlatformAdEntity platformAdEntity) {
        Object[] objects = new Object[2];
        objects[0] = adSpaceId;
        objects[1] = platformAdEntity;
        Message msg = Message.obtain();
        msg.obj = objects;
        msg.what = onPlatformAdLoaded;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Index 2 carries the error type, which the worker uses to pick the state and exec flag.
     */
    public void onPlatformAdFailedToLoad(String adSpaceId, PlatformAdEntity platformAdEntity, ForErrorType forErrorType) {
        Object[] objects = new Object[3];
        objects[0] = adSpaceId;
        objects[1] = platformAdEntity;
        objects[2] = forErrorType;
        Message msg = Message.obtain();
        msg.obj = objects;
        msg.what = onPlatformAdFailedToLoad;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Five slots; the error code and detail at indexes 3 and 4 reach only the event listener.
     */
    public void onPlatformAdFailedToDisplay(String adSpaceId, PlatformAdEntity platformAdEntity, ForErrorType forErrorType, String errorCode, String errorDetail) {
        Object[] objects = new Object[5];
        objects[0] = adSpaceId;
        objects[1] = platformAdEntity;
        objects[2] = forErrorType;
        objects[3] = errorCode;
        objects[4] = errorDetail;
        Message msg = Message.obtain();
        msg.obj = objects;
        msg.what = onPlatformAdFailedToDisplay;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Same two-slot layout as the other simple events.
     */
    public void onPlatformAdClicked(String adSpaceId, PlatformAdEntity platformAdEntity) {
        Object[] objects = new Object[2];
        objects[0] = adSpaceId;
        objects[1] = platformAdEntity;
        Message msg = Message.obtain();
        msg.obj = objects;
        msg.what = onPlatformAdClicked;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * The reward item may be null; the worker and onUserEarnedReward handle that case.
     */
    public void onPlatformUserEarnedReward(String adSpaceId, PlatformAdEntity platformAdEntity, AdStrategyRewardItem adStrategyRewardItem) {
        Object[] objects = new Object[3];
        objects[0] = adSpaceId;
        objects[1] = platformAdEntity;
        objects[2] = adStrategyRewardItem;
        Message msg = Message.obtain();
        msg.obj = objects;
        msg.what = onPlatformUserEarnedReward;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Same two-slot layout; the worker runs onAdDisplayed for the space, and through it the reload
     * request.
     */
    public void onPlatformAdDisplayed(String adSpaceId, PlatformAdEntity platformAdEntity) {
        Object[] objects = new Object[2];
        objects[0] = adSpaceId;
        objects[1] = platformAdEntity;
        Message msg = Message.obtain();
        msg.obj = objects;
        msg.what = onPlatformAdDisplayed;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * 广告位回调通知（自身SDK）
     */
    public void onAdClosed(AdEntity forAdEntity, PlatformAdEntity platformAdEntity) {
        // Every SDK-level callback below returns at once for a null ad entity, so no state change,
        // event or reload happens for it.
        if (forAdEntity == null) return;

        // The state is set before any listener runs.
        forAdEntity.setAdState(AdStateEnum.CLOSED);

        if (baseAdlistenerStrategy != null) {
            baseAdlistenerStrategy.onAdClosed(new ForAndroidAd(forAdEntity, platformAdEntity));
        }

        if (eventAdStrategyListener != null) {
            eventAdStrategyListener.onAdClosed(new ForEventAd(forAdEntity, platformAdEntity));
        }

        if (unityForAdlistener != null) {
            unityForAdlistener.onAdClosed(forAdEntity.getForUnityAd(platformAdEntity, null).toString());
        }

        // Per-space listener, or the no-op when none is registered.
        getForAdListenersByAdSpaceId(forAdEntity.getId()).onAdClosed(new ForAndroidAd(forAdEntity, platformAdEntity));

        // Only a next_load value of exactly "1" asks the pool to load again on close; null or any
        // other value skips it.
        if ("1".equals(forAdEntity.getNext_load()))
            AdStrategyPoolManager.getInstance().loadOnClose(forAdEntity.getId());
    }

    /**
     * Handles an own ad space that ended without a loaded ad: it reports a process event, marks
     * the space failed and notifies every listener layer with no platform entity.
     */
    public void onAdFailedToLoad(AdEntity forAdEntity, ForErrorType forErrorType) {
        if (forAdEntity == null) return;
        // Defaults used when no error type is given: code "-1" and a null message.
        String code = "-1";
        String message = null;
        if (forErrorType != null) {
            // Turns the numeric error code into text, for example code 5 becomes "5".
            code = forErrorType.getCode() + "";
            message = forErrorType.getMessage();
        }
        // Event code "23" with a "localTime:" text holding the current epoch milliseconds.
        AdStrategyEventHttpAgency.getInstance().sendEvent_Process(forAdEntity.getId(), "23", "localTime:" + System.currentTimeMillis(), code, message, 0, null);

        // Here the event listener is notified before the base listener; onAdClosed and onAdClicked
        // use the reverse order.
        forAdEntity.setAdState(AdStateEnum.FAILED_TOLOAD);

        if (eventAdStrategyListener != null) {
            eventAdStrategyListener.onAdFailedToLoad(new ForEventAd(forAdEntity, null), forErrorType);
        }

        if (baseAdlistenerStrategy != null) {
            baseAdlistenerStrategy.onAdFailedToLoad(new ForAndroidAd(forAdEntity, null), forErrorType);
        }

        if (unityForAdlistener != null) {
            try {
                unityForAdlistener.onAdFailedToLoad(forAdEntity.getForUnityAd(null, forErrorType).toString());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // Both wrappers carry a null platform entity, because no platform produced an ad.
        getForAdListenersByAdSpaceId(forAdEntity.getId()).onAdFailedToLoad(new ForAndroidAd(forAdEntity, null), forErrorType);
    }

    public void onAdFailedToDisplay(AdEntity forAdEntity, PlatformAdEntity platformAdEntity, ForErrorType forErrorType, String errorCode, String errorMessage) {
        // Notifies the global listeners first. Unless the error is AD_CAN_NOT_FIND, it then
        // notifies the per-space listener, asks for a reload and marks the space failed.
        if (forAdEntity == null) return;

        try {
            LogUtil.sendMessageReceiver("事件: onAdFailedToDisplay" +
                    "\n广告位: " + forAdEntity.getId() +
                    "\n渠道广告位: " + (platformAdEntity != null ? platformAdEntity.getUnit_id() : "") +
                    "\n广告位类型: " + (platformAdEntity != null ? platformAdEntity.getPlatform() : "") +
                    "\nError: " + forErrorType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike the other callbacks, the state is not set before notifying, so listeners here
        // still see the previous state.
        if (baseAdlistenerStrategy != null) {
            baseAdlistenerStrategy.onAdFailedToDisplay(new ForAndroidAd(forAdEntity, platformAdEntity), forErrorType);
        }

        LogUtil.print("Action: AdListenerManager.this.eventForAdListener = " + (eventAdStrategyListener != null));

        if (eventAdStrategyListener != null) {
            eventAdStrategyListener.onAdFailedToDisplay(new ForEventAd(forAdEntity, platformAdEntity), forErrorType, errorCode, errorMessage);
        }

        if (unityForAdlistener != null) {
            try {
                unityForAdlistener.onAdFailedToDisplay(forAdEntity.getForUnityAd(platformAdEntity, forErrorType).toString());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // For AD_CAN_NOT_FIND the per-space listener, the reload request and the state change are
        // all skipped; only the three global listeners hear of it.
        if (forErrorType == ForErrorType.AD_CAN_NOT_FIND) return;

        // Per-space listener, or the no-op when none is registered.
        getForAdListenersByAdSpaceId(forAdEntity.getId()).onAdFailedToDisplay(new ForAndroidAd(forAdEntity, platformAdEntity), forErrorType);

        // Passes true, where onAdDisplayed passes false for the same pool call.
        AdStrategyPoolManager.getInstance().loadOnDisplay(forAdEntity.getId(), true);

        // The state is set last, after the reload request.
        forAdEntity.setAdState(AdStateEnum.FAILED_TODISPLAY);
    }

    //缓存加载
    public void onHaveCacheAdLoaded(AdEntity forAdEntity, PlatformAdEntity platformAdEntity) {
        // Reports an ad that was already cached. Compared with onAdLoaded it sends no process
        // event and skips the event listener.
        if (forAdEntity == null) return;

        // Marks the space loaded before the listeners run, as onAdLoaded does.
        forAdEntity.setAdState(AdStateEnum.LOADED);

        if (baseAdlistenerStrategy != null) {
            baseAdlistenerStrategy.onAdLoaded(new ForAndroidAd(forAdEntity, platformAdEntity));
        }

        if (unityForAdlistener != null) {
            try {
                unityForAdlistener.onAdLoaded(forAdEntity.getForUnityAd(platformAdEntity, null).toString());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // Per-space listener, or the no-op when none is registered.
        getForAdListenersByAdSpaceId(forAdEntity.getId()).onAdLoaded(new ForAndroidAd(forAdEntity, platformAdEntity));
    }

    /**
     * step:接收到广告实例返回事件
     *
     * @param forAdEntity 广告位
     * @param platformAdEntity 当前加载的广告渠道实例
     */
    public void onAdLoaded(AdEntity forAdEntity, PlatformAdEntity platformAdEntity) {
        // Builds a log of every platform attempt in the space's sort list, sends it as a process
        // event, then marks the space loaded and notifies all four listener layers.
        if (forAdEntity == null) return;

        // If building the JSON throws partway, the object sent below holds whatever keys were
        // added before the failure.
        JSONObject loadLogResult = new JSONObject();
        //保存加载 sort 排序数据
        List<PlatformAdEntity> sort = forAdEntity.getSort();
        // A null or empty sort list still yields an empty "sort" array, not a missing key.
        try {
            JSONArray sortJson = new JSONArray();
            if (sort != null && !sort.isEmpty()) {
                for (PlatformAdEntity entity : sort) {
                    JSONObject entityJson = new JSONObject();
                    entityJson.put("platform_id", entity.getId());
                    entityJson.put("unit_id", entity.getUnit_id());
                    entityJson.put("exec_flag", entity.getExec_flag());
                    // Null failure code and message become empty strings so every entry has the
                    // same keys.
                    entityJson.put("failure_code", entity.getFailure_code() == null ? "" : entity.getFailure_code());
                    entityJson.put("failure_message", entity.getFailure_message() == null ? "" : entity.getFailure_message());
                    entityJson.put("cost", entity.getEcpm());
                    entityJson.put("start_time", entity.getStart_time());
                    entityJson.put("end_time", entity.getEnd_time());
                    entityJson.put("type", entity.getType());
                    entityJson.put("load_id", entity.getLoadId());
                    sortJson.put(entityJson);
                }
            }
            // Besides the sort array, the load id of the space and the current time in
            // milliseconds are added.
            loadLogResult.put("sort", sortJson);
            loadLogResult.put("load_id", forAdEntity.getLoadId());
            loadLogResult.put("localTime", System.currentTimeMillis());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Event code "24"; the code and message arguments are empty strings here, while the
        // failure path uses the error's values.
        AdStrategyEventHttpAgency.getInstance().sendEvent_Process(forAdEntity.getId(), "24", loadLogResult.toString(), "", "", 0, null);

        // Set after the event is sent and before any listener runs.
        forAdEntity.setAdState(AdStateEnum.LOADED);

        //监听器传递事件：onAdLoaded
        if (eventAdStrategyListener != null) {
            eventAdStrategyListener.onAdLoaded(new ForEventAd(forAdEntity, platformAdEntity));
        }

        if (baseAdlistenerStrategy != null) {
            baseAdlistenerStrategy.onAdLoaded(new ForAndroidAd(forAdEntity, platformAdEntity));
        }

        if (unityForAdlistener != null) {
            try {
                unityForAdlistener.onAdLoaded(forAdEntity.getForUnityAd(platformAdEntity, null).toString());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        getForAdListenersByAdSpaceId(forAdEntity.getId()).onAdLoaded(new ForAndroidAd(forAdEntity, platformAdEntity));
    }

    /**
     * Leaves the ad state unchanged; it notifies every listener and then lowers the clicked flag
     * that onPlatformAdClicked raised.
     */
    public void onAdClicked(AdEntity forAdEntity, PlatformAdEntity platformAdEntity) {
        if (forAdEntity == null) return;
        if (baseAdlistenerStrategy != null) {
            baseAdlistenerStrategy.onAdClicked(new ForAndroidAd(forAdEntity, platformAdEntity));
        }

        if (eventAdStrategyListener != null) {
            eventAdStrategyListener.onAdClicked(new ForEventAd(forAdEntity, platformAdEntity));
        }

        if (unityForAdlistener != null) {
            try {
                unityForAdlistener.onAdClicked(forAdEntity.getForUnityAd(platformAdEntity, null).toString());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // Per-space listener, or the no-op when none is registered.
        getForAdListenersByAdSpaceId(forAdEntity.getId()).onAdClicked(new ForAndroidAd(forAdEntity, platformAdEntity));

        // Runs after every listener, so they can still see the clicked flag on the entity returned
        // here; when nothing is returned, no flag is reset.
        PlatformAdEntity clickedPlatformAdEntity = forAdEntity.getPlatformAdClicked();
        if (clickedPlatformAdEntity != null) {
            clickedPlatformAdEntity.setClicked(false);
        }
    }

    /**
     * Not tied to an AdEntity; the per-space listener is found through the reward's own position
     * id.
     */
    public void onUserEarnedReward(AdStrategyRewardItem adStrategyRewardItem) {

        // A null reward is replaced by an empty item, so every listener gets a non-null reward.
        if (adStrategyRewardItem == null) {
            adStrategyRewardItem = new AdStrategyRewardItem();
        }

        //自有SDK广告监听器
        if (baseAdlistenerStrategy != null) {
            baseAdlistenerStrategy.onUserEarnedReward(new ForAnroidRewardItem(adStrategyRewardItem));
        }

        if (eventAdStrategyListener != null) {
            eventAdStrategyListener.onUserEarnedReward(new ForAnroidRewardItem(adStrategyRewardItem));
        }

        if (unityForAdlistener != null) {
            unityForAdlistener.onUserEarnedReward(adStrategyRewardItem.toString());
        }

        // Uses the reward's own-SDK position id; for an empty item this depends on its default
        // value and may hit the no-op listener.
        getForAdListenersByAdSpaceId(adStrategyRewardItem.getForPosId()).onUserEarnedReward(new ForAnroidRewardItem(adStrategyRewardItem));
    }


    /**
     * Marks the space displayed, sends a process event, notifies all listener layers and finally
     * asks the pool to load again.
     */
    public void onAdDisplayed(AdEntity forAdEntity, PlatformAdEntity platformAdEntity) {

        if (forAdEntity == null) return;

        // Set before the process event, so the event is sent with the space already marked
        // displayed.
        forAdEntity.setAdState(AdStateEnum.DISPLAYED);

        // Event code "25"; unlike codes "23" and "24", the platform entity is passed as the last
        // argument.
        AdStrategyEventHttpAgency.getInstance().sendEvent_Process(forAdEntity.getId(), "25", "localTime:" + System.currentTimeMillis(), "", "", 0, platformAdEntity);


        if (baseAdlistenerStrategy != null) {
            baseAdlistenerStrategy.onAdDisplayed(new ForAndroidAd(forAdEntity, platformAdEntity));
        }

        if (eventAdStrategyListener != null) {
            eventAdStrategyListener.onAdDisplayed(new ForEventAd(forAdEntity, platformAdEntity));
        }

        if (unityForAdlistener != null) {
            try {
                unityForAdlistener.onAdDisplayed(forAdEntity.getForUnityAd(platformAdEntity, null).toString());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        getForAdListenersByAdSpaceId(forAdEntity.getId()).onAdDisplayed(new ForAndroidAd(forAdEntity, platformAdEntity));

        // The reload request comes after every listener has been told about the display; false is
        // the value that differs from the failed-to-display path.
        AdStrategyPoolManager.getInstance().loadOnDisplay(forAdEntity.getId(), false);
    }

}
