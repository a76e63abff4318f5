/*
 * Routes ad lifecycle events and listener registrations through one background HandlerThread and
 * fans each event out to the registered listeners. Most public entry points only pack their
 * arguments into a Message and post it. WorkHandler.handleMessage unpacks the message on the
 * worker thread and either updates the listener maps and fields or runs the inner private handler
 * of the same name. Those handlers update the PlatformAdSpace, report it through
 * PlatformBaseAd.sendPlatformAction and notify the platform listeners keyed by ad type and
 * platform position. For display, failed-display, click and close events they also call the outer
 * onAd* method for the owning AdSpace. The getters, the clear methods and init read or change the
 * maps directly, without going through the queue.
 */
package com.calrono.www.listeners;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.AdState;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAd;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.androidlistener.ForAndroidAd;
import com.calrono.www.androidlistener.ForAndroidListener;
import com.calrono.www.androidlistener.ForAnroidRewardItem;
import com.calrono.www.androidlistener.ForEventAd;
import com.calrono.www.androidlistener.ForEventListener;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.unity.UnityForListener;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance is reached through getInstance. Because the constructor is private,
 * AdListenerManagerHolder is the only code that creates one.
 */
public class AdListenerManager {

    /**
     * Message codes used as msg.what. Each is posted by the public method of the same name and
     * selects its case in WorkHandler.handleMessage, so the values must stay distinct.
     */
    public static final int addPlatFormAdListener = 1111;
    public static final int addForAdListener = 1112;

    public static final int setForAdListener = 1113;
    public static final int setEventForAdListener = 1114;

    public static final int setUnityForAdListener = 1115;
    /**
     * In handleMessage, each event code leads to the inner WorkHandler handler of the same name,
     * not back to the outer public method. Posting an event therefore does not loop.
     */
    public static final int onPlatformAdClosed = 1116;
    public static final int onPlatformAdFailedToLoad = 1117;
    public static final int onPlatformAdFailedToDisplay = 1118;
    public static final int onPlatformAdDisplayed = 1119;
    public static final int onPlatformAdLoaded = 1120;
    public static final int onPlatformAdClicked = 1121;
    public static final int removePlatFormListener = 1123;
    public static final int onPlatformUserEarnedReward = 1124;

    /**
     * Static, so the first constructor run creates the worker thread and its handler once. The
     * null checks in the constructor keep them from being created again.
     */
    private static HandlerThread mHandlerThread;
    private static WorkHandler mWorkHandler;


    /**
     * Platform listener lists keyed by adType.getId() + "_" + platform position id. For example, a
     * type id of 2 with position "p9" gives the key "2_p9". A list built through
     * addPlatFormAdListener holds each listener at most once.
     */
    HashMap<String, ArrayList<PlatformAdListener>> platformAdListeners = new HashMap<String, ArrayList<PlatformAdListener>>();
    /**
     * Holds one listener per ad space id. A later add for the same id replaces the earlier
     * listener.
     */
    HashMap<String, ForAndroidListener> forAdListeners = new HashMap<String, ForAndroidListener>();
    /**
     * Global listeners set through the set* methods. While non-null, each one is told of every ad
     * event before the per-ad-space listener. Once set, none can be unset, because the setters
     * ignore null.
     */
    ForAndroidListener baseForAdlistener;
    ForEventListener eventForAdListener;
    UnityForListener unityForAdlistener;

    /**
     * Runs once through AdListenerManagerHolder. The thread is started before WorkHandler is built
     * because HandlerThread.getLooper needs a started thread to return its looper.
     */
    private AdListenerManager() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("AdListenerManager");
            mHandlerThread.start();
        }
        if (mWorkHandler == null) {
            mWorkHandler = new WorkHandler(mHandlerThread.getLooper());
        }
    }
    /**
     * Holder idiom: the instance, and with it the worker thread, is created on the first call.
     * Class initialization makes sure this happens only once.
     */
    public static AdListenerManager getInstance() {
        return AdListenerManagerHolder.INSTANCE;
    }

    /**
     * Clears both maps on the calling thread, not through the queue. Registrations still waiting
     * in the queue are therefore applied after the clear. The global listener fields are left as
     * they are.
     */
    public void init() {
        platformAdListeners.clear();
        forAdListeners.clear();
    }

    /**
     * 该方法为内部方法，请勿调用
     * @param adSpaceId
     * @param adType
     * @param platformAdListener
     */
    public void addPlatFormAdListener(String adSpaceId, AdType adType, PlatformAdListener platformAdListener) {
        // Arguments travel as {adSpaceId, adType, listener}. handleMessage drops the message if
        // any of the three is null. Otherwise it adds the listener to the list under the composite
        // key, unless the listener is already there.
        Object[] objects = new Object[]{adSpaceId, adType, platformAdListener};
        Message msg = Message.obtain();
        msg.obj = objects;
        msg.what = addPlatFormAdListener;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * 单个广告位添加监听
     * @param adId:广告位
     * @param forAndroidListener：Listener
     */
    public void addForAdListener(final String adId, ForAndroidListener forAndroidListener) {
        // Posted as {adId, listener}. handleMessage stores the listener under adId, replacing any
        // earlier one, and drops the message when the id or the listener is null.
        Object[] objects = new Object[]{adId, forAndroidListener};
        Message msg = Message.obtain();
        msg.obj = objects;
        msg.what = addForAdListener;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * 多个广告位添加监听
     * @param adIds:多个广告位
     * @param forAndroidListener：Listener
     */
    public void addForAdListener(final String[] adIds, ForAndroidListener forAndroidListener) {
        // Uses the same message code as the single-id overload. handleMessage tells the two apart
        // by checking whether objects[0] is a String or a String[]. Every id in the array maps to
        // the same listener.
        Object[] objects = new Object[]{adIds, forAndroidListener};
        Message msg = Message.obtain();
        msg.obj = objects;
        msg.what = addForAdListener;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * 添加forAd核心回调
     * @param forAndroidListener：Listener
     */
    public void setForAdListener(ForAndroidListener forAndroidListener) {
        // A null listener returns before posting, so this method cannot clear the base listener.
        if (forAndroidListener == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.obj = forAndroidListener;
        msg.what = setForAdListener;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * 设置事件回调监听，用于集中监听事件
     * @param forEventListener
     */
    public void setEventForAdListener(ForEventListener forEventListener) {
        // A null listener is ignored, so once set, the event listener stays until another non-null
        // one replaces it.
        if (forEventListener == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.obj = forEventListener;
        msg.what = setEventForAdListener;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * 设置unity回调监听
     * @param unityForListener
     */
    public void setUnityForAdListener(UnityForListener unityForListener) {
        // A null listener is ignored, so once set, the Unity listener cannot be cleared through
        // this method.
        if (unityForListener == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.obj = unityForListener;
        msg.what = setUnityForAdListener;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * 根据广告位id获取平台广告位回调
     * @param posId
     * @param adType
     * @return
     */
    public ArrayList<PlatformAdListener> getPlatformAdListenersByAdSpaceId(String posId, AdType adType) {
        // Reads the map directly rather than through the worker thread. It returns null when
        // nothing was ever added under this key, which is why every WorkHandler caller checks for
        // null. A list emptied by clearPlatFormListenersById comes back empty instead.
        return platformAdListeners.get(adType.getId() + "_" + posId);
    }

    /**
     * 根据广告位id获取core回调
     * @param posId
     * @return
     */
    public ForAndroidListener getForAdListenersByAdSpaceId(String posId) {
        // When no listener is registered for posId, this returns a new listener whose methods do
        // nothing. The onAd* methods can therefore call the result without a null check.
        if (forAdListeners.get(posId) == null) {
            return new ForAndroidListener() {
                @Override
                public void onAdLoaded(ForAndroidAd ad) {
                }

                @Override
                public void onAdFailedToLoad(ForAndroidAd ad, ForErrorType error) {
                }

                @Override
                public void onAdDisplayed(ForAndroidAd ad) {
                }

                @Override
                public void onAdFailedToDisplay(ForAndroidAd ad, ForErrorType error) {
                }

                @Override
                public void onAdClicked(ForAndroidAd ad) {
                }

                @Override
                public void onAdClosed(ForAndroidAd ad) {
                }

                @Override
                public void onUserEarnedReward(ForAnroidRewardItem rewardItem) {
                }
            };
        }
        return forAdListeners.get(posId);
    }

    /**
     * 根据广告位id清除core回调
     * @param posId
     */
    public void clearForListenersById(String posId) {
        // Removes the entry directly, not through the queue. An addForAdListener for this id that
        // is still waiting in the queue is applied afterwards.
        forAdListeners.remove(posId);
    }

    /**
     * 根据广告位id清除平台广告位回调
     * @param posId
     * @param adType
     */
    public void clearPlatFormListenersById(String posId, AdType adType) {
        // Empties the list but keeps the key, so later lookups return an empty list instead of
        // null.
        if (platformAdListeners.get(adType.getId() + "_" + posId) != null) {
            platformAdListeners.get(adType.getId() + "_" + posId).clear();
        }
    }

    public void removePlatFormListener(String adSpaceId, AdType adType, PlatformAdListener platformAdListener) {
        // Posted as {adSpaceId, adType, listener}. handleMessage removes the listener from the
        // list under the same composite key when that list exists.
        Object[] objects = new Object[]{adSpaceId, adType, platformAdListener};
        Message msg = Message.obtain();
        msg.obj = objects;
        msg.what = removePlatFormListener;
        mWorkHandler.sendMessage(msg);
    }

    public void onPlatformAdClosed(String adSpaceId, PlatformAdSpace platformAdSpace) {
        // Work is deferred to WorkHandler.onPlatformAdClosed on the worker thread. This method
        // returns before any listener runs.
        Object[] objects = new Object[]{adSpaceId, platformAdSpace};
        Message msg = Message.obtain();
        msg.obj = objects;
        msg.what = onPlatformAdClosed;
        mWorkHandler.sendMessage(msg);
    }

    public void onPlatformAdLoaded(String adSpaceId, PlatformAdSpace platformAdSpace) {
        // Deferred to the worker thread, which marks the platform space LOADED, sets exec flag "1"
        // and notifies only the platform listeners.
        Object[] objects = new Object[]{adSpaceId, platformAdSpace};
        Message msg = Message.obtain();
        msg.obj = objects;
        msg.what = onPlatformAdLoaded;
        mWorkHandler.sendMessage(msg);
    }

    public void onPlatformAdFailedToLoad(String adSpaceId, PlatformAdSpace platformAdSpace, ForErrorType error) {
        // error must be non-null by the time the worker runs, because the worker calls
        // error.toString() on it.
        Object[] objects = new Object[]{adSpaceId, platformAdSpace, error};
        Message msg = Message.obtain();
        msg.obj = objects;
        msg.what = onPlatformAdFailedToLoad;
        mWorkHandler.sendMessage(msg);
    }

    public void onPlatformAdFailedToDisplay(String adSpaceId, PlatformAdSpace platformAdSpace, ForErrorType error) {
        // Deferred. The worker marks the platform space FAILED_TODISPLAY and then runs the
        // ad-level failure callbacks for adSpaceId.
        Object[] objects = new Object[]{adSpaceId, platformAdSpace, error};
        Message msg = Message.obtain();
        msg.obj = objects;
        msg.what = onPlatformAdFailedToDisplay;
        mWorkHandler.sendMessage(msg);
    }

    public void onPlatformAdClicked(String adSpaceId, PlatformAdSpace platformAdSpace) {
        // Deferred. The worker sets the platform space's clicked flag before the ad-level click
        // callbacks run.
        Object[] objects = new Object[]{adSpaceId, platformAdSpace};
        Message msg = Message.obtain();
        msg.obj = objects;
        msg.what = onPlatformAdClicked;
        mWorkHandler.sendMessage(msg);
    }

    public void onPlatformUserEarnedReward(String adSpaceId, PlatformAdSpace platformAdSpace, ForRewardItem rewardItem) {
        // rewardItem may be null here. The worker stores it on the platform space as given and
        // sets its bid only when it is non-null.
        Object[] objects = new Object[]{adSpaceId, platformAdSpace, rewardItem};
        Message msg = Message.obtain();
        msg.obj = objects;
        msg.what = onPlatformUserEarnedReward;
        mWorkHandler.sendMessage(msg);
    }

    public void onPlatformAdDisplayed(String adSpaceId, PlatformAdSpace platformAdSpace) {
        // Deferred. The worker marks the platform space DISPLAYED before the ad-level displayed
        // callbacks run, and those callbacks also ask ForAdPool to load again.
        Object[] objects = new Object[]{adSpaceId, platformAdSpace};
        Message msg = Message.obtain();
        msg.obj = objects;
        msg.what = onPlatformAdDisplayed;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * 该方法为内部方法，请勿调用
     * @param ad
     */
    public void onAdClosed(ForAd ad) {
        // A null ad is ignored. The WorkHandler callers pass the ForAdPool lookup result here
        // without checking it.
        if (ad == null) {
            return;
        }
        // The state is set before any listener runs, so every listener sees CLOSED.
        ad.setAdState(AdState.CLOSED);
        if (baseForAdlistener != null) {
            baseForAdlistener.onAdClosed(new ForAndroidAd(ad, ad.getPlatformAdByState(PlatformAdState.CLOSED)));
        }
        if (eventForAdListener != null) {
            eventForAdListener.onAdClosed(new ForEventAd(ad));
        }
        if (unityForAdlistener != null) {
            unityForAdlistener.onAdClosed(ad.getForUnityAdByState(PlatformAdState.CLOSED).toString());
        }
        // The per-ad-space listener is notified last, after the three global ones.
        getForAdListenersByAdSpaceId(ad.getId()).onAdClosed(new ForAndroidAd(ad, ad.getPlatformAdByState(PlatformAdState.CLOSED)));
        // Only a next_load value of exactly "1" asks ForAdPool to load again after a close. Any
        // other value, including null, skips the reload.
        if ("1".equals(ad.getNext_load())) {
            ForAdPool.getInstance().loadOnClose(ad.getId());
        }
    }
    /**
     * 该方法为内部方法，请勿调用
     * @param ad
     * @param error
     */
    public void onAdFailedToLoad(ForAd ad, ForErrorType error) {
        if (ad == null) {
            return;
        }
        // FAILED_TOLOAD is set first. The event listener is notified before ad.setError records
        // the error; the base, Unity and per-space listeners are notified after it.
        ad.setAdState(AdState.FAILED_TOLOAD);
        if (eventForAdListener != null) {
            eventForAdListener.onAdFailedToLoad(new ForEventAd(ad), error);
        }
        ad.setError(error);
        if (baseForAdlistener != null) {
            baseForAdlistener.onAdFailedToLoad(new ForAndroidAd(ad, ad.getPlatformAdByState(PlatformAdState.FAILED_TOLOAD)), error);
        }
        if (unityForAdlistener != null) {
            // Unity failures are caught and printed, so they cannot stop the per-space callback
            // below.
            try {
                unityForAdlistener.onAdFailedToLoad(ad.getForUnityAdByState(PlatformAdState.FAILED_TOLOAD).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getForAdListenersByAdSpaceId(ad.getId()).onAdFailedToLoad(new ForAndroidAd(ad, ad.getPlatformAdByState(PlatformAdState.FAILED_TOLOAD)), error);
    }
    /**
     * 该方法为内部方法，请勿调用
     * @param ad
     * @param error
     */
    public void onAdFailedToDisplay(ForAd ad, ForErrorType error) {
        if (ad == null) {
            return;
        }
        // The log is built inside a try, so an exception from the lookup or from string building
        // cannot stop the callbacks that follow.
        try {
            PlatformAdSpace platformAdSpaceByState = ad.getPlatformAdByState(PlatformAdState.FAILED_TODISPLAY);
            LogUtil.sendMessageReceiver("事件: onAdFailedToDisplay\n" +
                    "广告位: " + ad.getId()  + "\n" +
                    "渠道广告位: " + (platformAdSpaceByState != null ? platformAdSpaceByState.getPos_id() : "") + "\n" +
                    "广告位类型: " + (platformAdSpaceByState != null ? platformAdSpaceByState.getPlatform() : "") + "\n" +
                    "Error: " + error
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the other onAd* methods, the ad state is not set on entry. It is set only at the
        // end, and only for errors other than AD_CAN_NOT_FIND.
        ad.setError(error);
        if (baseForAdlistener != null) {
            baseForAdlistener.onAdFailedToDisplay(new ForAndroidAd(ad, ad.getPlatformAdByState(PlatformAdState.FAILED_TODISPLAY)), error);
        }
        LogUtil.print("Action: AdListenerManager.this.eventForAdListener = " + (AdListenerManager.this.eventForAdListener != null));
        if (eventForAdListener != null) {
            eventForAdListener.onAdFailedToDisplay(new ForEventAd(ad), error, null, null);
        }
        if (unityForAdlistener != null) {
            try {
                unityForAdlistener.onAdFailedToDisplay(ad.getForUnityAdByState(PlatformAdState.FAILED_TODISPLAY).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // For AD_CAN_NOT_FIND the global listeners are still told, but the per-space listener is
        // skipped, no reload is requested and the ad state is left unchanged. Any other error
        // notifies the per-space listener, calls loadOnDisplay with true and marks the ad
        // FAILED_TODISPLAY.
        if (error != ForErrorType.AD_CAN_NOT_FIND) {
            getForAdListenersByAdSpaceId(ad.getId()).onAdFailedToDisplay(new ForAndroidAd(ad, ad.getPlatformAdByState(PlatformAdState.FAILED_TODISPLAY)), error);
            ForAdPool.getInstance().loadOnDisplay(ad.getId(), true);
            ad.setAdState(AdState.FAILED_TODISPLAY);
        }
    }
    /**
     * 该方法为内部方法，请勿调用
     * @param ad
     */
    public void onAdLoaded(ForAd ad) {
        if (ad == null) {
            return;
        }
        // LOADED is set before the listeners run. Unlike onAdClosed, the event listener is
        // notified before the base listener.
        ad.setAdState(AdState.LOADED);

        if (eventForAdListener != null) {
            eventForAdListener.onAdLoaded(new ForEventAd(ad));
        }
        if (baseForAdlistener != null) {
            baseForAdlistener.onAdLoaded(new ForAndroidAd(ad, ad.getPlatformAdByState(PlatformAdState.LOADED)));
        }
        if (unityForAdlistener != null) {
            try {
                unityForAdlistener.onAdLoaded(ad.getForUnityAdByState(PlatformAdState.LOADED).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getForAdListenersByAdSpaceId(ad.getId()).onAdLoaded(new ForAndroidAd(ad, ad.getPlatformAdByState(PlatformAdState.LOADED)));
    }
    /**
     * 该方法为内部方法，请勿调用
     * @param ad
     */
    public void onAdClicked(ForAd ad) {
        if (ad == null) {
            return;
        }
        // Looks the platform space up through getPlatformAdClicked rather than by state.
        // WorkHandler.onPlatformAdClicked sets that space's clicked flag to true before calling
        // here.
        if (baseForAdlistener != null) {
            baseForAdlistener.onAdClicked(new ForAndroidAd(ad, ad.getPlatformAdClicked()));
        }
        if (eventForAdListener != null) {
            eventForAdListener.onAdClicked(new ForEventAd(ad));
        }
        if (unityForAdlistener != null) {
            try {
                unityForAdlistener.onAdClicked(ad.getForUnityAdClicked().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getForAdListenersByAdSpaceId(ad.getId()).onAdClicked(new ForAndroidAd(ad, ad.getPlatformAdClicked()));
        // The clicked flag is cleared only after every listener has run, so the next click starts
        // from false.
        PlatformAdSpace platformAdClicked = ad.getPlatformAdClicked();
        if (platformAdClicked != null) {
            platformAdClicked.setClicked(false);
        }
    }
    /**
     * 该方法为内部方法，请勿调用
     * @param rewardItem
     */
    public void onUserEarnedReward(ForRewardItem rewardItem) {
        // A null reward is replaced by an empty ForRewardItem, so every listener here receives an
        // object.
        if (rewardItem == null) {
            rewardItem = new ForRewardItem();
        }
        if (baseForAdlistener != null) {
            baseForAdlistener.onUserEarnedReward(new ForAnroidRewardItem(rewardItem));
        }
        if (eventForAdListener != null) {
            eventForAdListener.onUserEarnedReward(new ForAnroidRewardItem(rewardItem));
        }
        if (unityForAdlistener != null) {
            unityForAdlistener.onUserEarnedReward(rewardItem.toString());
        }
        // With no ad passed in, the per-space listener is found through rewardItem.getForPosId().
        getForAdListenersByAdSpaceId(rewardItem.getForPosId()).onUserEarnedReward(new ForAnroidRewardItem(rewardItem));
    }
    /**
     * 该方法为内部方法，请勿调用
     * @param ad
     */
    public void onAdDisplayed(ForAd ad) {
        if (ad == null) {
            return;
        }
        // DISPLAYED is set first, so every listener sees it.
        ad.setAdState(AdState.DISPLAYED);

        if (baseForAdlistener != null) {
            baseForAdlistener.onAdDisplayed(new ForAndroidAd(ad, ad.getPlatformAdByState(PlatformAdState.DISPLAYED)));
        }
        if (eventForAdListener != null) {
            eventForAdListener.onAdDisplayed(new ForEventAd(ad));
        }
        if (unityForAdlistener != null) {
            try {
                unityForAdlistener.onAdDisplayed(ad.getForUnityAdByState(PlatformAdState.DISPLAYED).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getForAdListenersByAdSpaceId(ad.getId()).onAdDisplayed(new ForAndroidAd(ad, ad.getPlatformAdByState(PlatformAdState.DISPLAYED)));
        // After all listeners have run, ForAdPool is asked to load again. This call passes false,
        // while onAdFailedToDisplay passes true.
        ForAdPool.getInstance().loadOnDisplay(ad.getId(), false);
    }

    /**
     * The JVM loads this class, and builds INSTANCE, on the first getInstance call.
     */
    private static class AdListenerManagerHolder {
        private static final AdListenerManager INSTANCE = new AdListenerManager();
    }

    /**
     * Runs on mHandlerThread's looper, so queued registrations and platform events are handled one
     * at a time in the order they were posted. As an inner class it reads and writes the outer
     * instance's maps and fields.
     */
    class WorkHandler extends Handler
    {
        public WorkHandler(Looper looper){
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            // Each case label is a static int field. The call inside each event case goes to
            // WorkHandler's own private method of the same name, which hides the outer public
            // method.
            switch (msg.what) {
                case onPlatformAdClosed: {
                    Object[] objects = (Object[])(msg.obj);
                    onPlatformAdClosed((String)objects[0], (PlatformAdSpace)objects[1]);
                    break;
                }
                case onPlatformAdLoaded: {
                    Object[] objects = (Object[])(msg.obj);
                    onPlatformAdLoaded((String)objects[0], (PlatformAdSpace)objects[1]);
                    break;
                }
                case onPlatformAdFailedToLoad: {
                    Object[] objects = (Object[])(msg.obj);
                    onPlatformAdFailedToLoad((String)objects[0], (PlatformAdSpace)objects[1], (ForErrorType) objects[2]);
                    break;
                }
                case onPlatformAdFailedToDisplay: {
                    Object[] objects = (Object[])(msg.obj);
                    onPlatformAdFailedToDisplay((String)objects[0], (PlatformAdSpace)objects[1], (ForErrorType)objects[2]);
                    break;
                }
                case onPlatformAdDisplayed: {
                    Object[] objects = (Object[])(msg.obj);
                    onPlatformAdDisplayed((String)objects[0], (PlatformAdSpace)objects[1]);
                    break;
                }
                case onPlatformAdClicked: {
                    Object[] objects = (Object[])(msg.obj);
                    onPlatformAdClicked((String)objects[0], (PlatformAdSpace)objects[1]);
                    break;
                }
                case onPlatformUserEarnedReward: {
                    Object[] objects = (Object[])(msg.obj);
                    onPlatformUserEarnedReward((String)objects[0], (PlatformAdSpace)objects[1], (ForRewardItem)objects[2]);
                    break;
                }
                case addPlatFormAdListener: {
                    Object[] objects = (Object[])(msg.obj);
                    // A null element drops the whole message by returning instead of breaking.
                    if (objects[0] == null) {
                        return;
                    }
                    if (objects[1] == null) {
                        return;
                    }
                    if (objects[2] == null) {
                        return;
                    }
                    String adSpaceId = objects[0].toString();
                    AdType adType = (AdType)objects[1];
                    PlatformAdListener platformAdListener = (PlatformAdListener) objects[2];
                    // A missing list is created here and stored by the put below. Putting an
                    // existing list back under its own key changes nothing.
                    ArrayList<PlatformAdListener> platformAdListenerArrayList = platformAdListeners.get(adType.getId() + "_" + adSpaceId);
                    if (platformAdListenerArrayList == null) {
                        platformAdListenerArrayList = new ArrayList<>();
                    }
                    // contains compares with equals, so adding the same listener twice leaves one
                    // entry.
                    if (!platformAdListenerArrayList.contains(platformAdListener)) {
                        platformAdListenerArrayList.add(platformAdListener);
                    }
                    platformAdListeners.put(adType.getId() + "_" + adSpaceId, platformAdListenerArrayList);
                    break;
                }
                case removePlatFormListener: {
                    Object[] objects = (Object[])(msg.obj);
                    String adSpaceId = objects[0].toString();
                    AdType adType = (AdType)objects[1];
                    PlatformAdListener platformAdListener = (PlatformAdListener) objects[2];
                    try {
                        // remove compares with equals and removes the first match. A missing list
                        // or a listener that is not in the list changes nothing.
                        if (platformAdListeners.get(adType.getId() + "_" + adSpaceId) != null) {
                            platformAdListeners.get(adType.getId() + "_" + adSpaceId).remove(platformAdListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case addForAdListener: {
                    Object[] objects = (Object[])(msg.obj);
                    // A null listener or a null id drops the message before the type checks run.
                    if (objects[1] == null) {
                        return;
                    }
                    if (objects[0] == null) {
                        return;
                    }
                    // Only one of the two branches below can match, because objects[0] is either a
                    // String or a String[].
                    if (objects[0] instanceof String) {
                        forAdListeners.put(objects[0].toString(), (ForAndroidListener)objects[1]);
                    }
                    if (objects[0] instanceof String[]) {
                        String[] strings = (String[]) objects[0];
                        // An empty array is dropped without storing anything.
                        if (strings == null || strings.length < 1) {
                            return;
                        }
                        for (String string : strings) {
                            forAdListeners.put(string, (ForAndroidListener)objects[1]);
                        }
                    }
                    break;
                }
                case setForAdListener: {
                    // Replaces the base listener. The public setter has already rejected null.
                    baseForAdlistener = (ForAndroidListener)(msg.obj);
                    break;
                }
                case setEventForAdListener: {
                    eventForAdListener = (ForEventListener)(msg.obj);
                    break;
                }
                case setUnityForAdListener: {
                    unityForAdlistener = (UnityForListener)msg.obj;
                    break;
                }
            }
        }


        /**
         * No ad-level callback is made here. The handler only updates and reports the platform
         * space and notifies its platform listeners.
         */
        private void onPlatformAdFailedToLoad(String adSpaceId, PlatformAdSpace platformAdSpace, ForErrorType error) {
            try {
                LogUtil.sendMessageReceiver("事件: onPlatformAdFailedToLoad\n" +
                        "执行广告位: " + adSpaceId + "\n" +
                        "渠道: " + platformAdSpace.getPlatform() + "\n" +
                        "渠道广告位: " + platformAdSpace.getPos_id() + "\n" +
                        "ERROR: " + error);
            } catch (Exception e) {
            }
            // PLATFORM_IS_DISPLAYING is recorded as DISPLAYED instead of as a load failure.
            if (ForErrorType.PLATFORM_IS_DISPLAYING == error) {
                platformAdSpace.setState(PlatformAdState.DISPLAYED);
            } else {
                platformAdSpace.setState(PlatformAdState.FAILED_TOLOAD);
            }
            // Exec flag values: "-1" for PLATFORM_TIMEOUT_ERROR, "-2" for NOT_THE_SPECIFIED_TIME
            // and "0" for every other error. onPlatformAdLoaded writes "1".
            if (error == ForErrorType.PLATFORM_TIMEOUT_ERROR) {
                platformAdSpace.setExec_flag("-1");
            } else if (error == ForErrorType.NOT_THE_SPECIFIED_TIME) {
                platformAdSpace.setExec_flag("-2");
            } else {
                platformAdSpace.setExec_flag("0");
            }
            // The load result here is the error's string form, not one of the JSON codes written
            // on load, display and close.
            platformAdSpace.setLoadResultJson(error.toString());
            // Only PLATFORM_INTERNAL_ERROR records a no-fill time.
            if (error == ForErrorType.PLATFORM_INTERNAL_ERROR) {
                platformAdSpace.setLoadNoFillTime();
            }
            // The space is reported before the platform listeners run, so they see the final state
            // and exec flag.
            PlatformBaseAd.sendPlatformAction("onPlatformAdFailedToLoad", platformAdSpace);
            if (getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id(), platformAdSpace.getAdType()) != null) {
                for (PlatformAdListener platformAdListener : getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id(), platformAdSpace.getAdType())) {
                    platformAdListener.onPlatformAdFailedToLoad(adSpaceId, platformAdSpace, error);
                }
            }
        }

        private void onPlatformAdFailedToDisplay(String adSpaceId, PlatformAdSpace platformAdSpace, ForErrorType error) {
            try {
                LogUtil.sendMessageReceiver("事件: onPlatformAdFailedToDisplay\n" +
                        "执行广告位: " + adSpaceId + "\n" +
                        "广告位类型: " + platformAdSpace.getAdType() + "\n" +
                        "渠道: " + platformAdSpace.getPlatform() + "\n" +
                        "渠道广告位: " + platformAdSpace.getPos_id());
            } catch (Exception e) {
            }
            // This state is set before the ad-level callback, which looks platform spaces up by
            // FAILED_TODISPLAY.
            platformAdSpace.setState(PlatformAdState.FAILED_TODISPLAY);

            PlatformBaseAd.sendPlatformAction("onPlatformAdFailedToDisplay", platformAdSpace);
            // For this event the ad-level listeners run before the platform listeners.
            AdSpace adSpace = ForAdPool.getInstance().getAdSpaceById(adSpaceId);
            AdListenerManager.this.onAdFailedToDisplay(adSpace, error);
            if (getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id(), platformAdSpace.getAdType()) != null) {
                for (PlatformAdListener platformAdListener : getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id(), platformAdSpace.getAdType())) {
                    platformAdListener.onPlatformAdFailedToDisplay(adSpaceId, platformAdSpace, error);
                }
            }
        }

        private void onPlatformAdDisplayed(String adSpaceId, PlatformAdSpace platformAdSpace) {
            try {
                LogUtil.sendMessageReceiver("事件: onPlatformAdDisplayed\n" +
                        "执行广告位: " + adSpaceId  + "\n" +
                        "广告位类型: " + platformAdSpace.getAdType() + "\n" +
                        "渠道: " + platformAdSpace.getPlatform() + "\n" +
                        "渠道广告位: " + platformAdSpace.getPos_id());
            } catch (Exception e) {
            }
            // Load result codes are 0 for loaded, 1 for closed and 2 for displayed.
            platformAdSpace.setState(PlatformAdState.DISPLAYED);
            try {
                platformAdSpace.setLoadResultJson(new JSONObject().put("code", 2).put("message", "displayed").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PlatformBaseAd.sendPlatformAction("onPlatformAdDisplayed", platformAdSpace);
            AdSpace adSpace = ForAdPool.getInstance().getAdSpaceById(adSpaceId);
            // onAdDisplayed also asks ForAdPool to load again for this ad space.
            AdListenerManager.this.onAdDisplayed(adSpace);
            if (getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id(), platformAdSpace.getAdType()) != null) {
                for (PlatformAdListener platformAdListener : getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id(), platformAdSpace.getAdType())) {
                    platformAdListener.onPlatformAdDisplayed(adSpaceId, platformAdSpace);
                }
            }
        }

        private void onPlatformAdLoaded(String adSpaceId, PlatformAdSpace platformAdSpace) {
            try {
                LogUtil.sendMessageReceiver("事件: onPlatformAdLoaded\n" +
                        "执行广告位: " + adSpaceId  + "\n" +
                        "渠道: " + platformAdSpace.getPlatform() + "\n" +
                        "渠道广告位: " + platformAdSpace.getPos_id());
            } catch (Exception e) {
            }
            platformAdSpace.setState(PlatformAdState.LOADED);
            try {
                platformAdSpace.setLoadResultJson(new JSONObject().put("code", 0).put("message", "success").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Unlike the display, click and close handlers, this one makes no ad-level onAdLoaded
            // call.
            platformAdSpace.setExec_flag("1");
            PlatformBaseAd.sendPlatformAction("onPlatformAdLoaded", platformAdSpace);
            if (getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id(), platformAdSpace.getAdType()) != null) {
                for (PlatformAdListener platformAdListener : getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id(), platformAdSpace.getAdType())) {
                    platformAdListener.onPlatformAdLoaded(adSpaceId, platformAdSpace);
                }
            }
        }

        private void onPlatformAdClicked(String adSpaceId, PlatformAdSpace platformAdSpace) {
            try {
                LogUtil.sendMessageReceiver("事件: onPlatformAdClicked\n" +
                        "执行广告位: " + adSpaceId + "\n" +
                        "广告位类型: " + platformAdSpace.getAdType() + "\n" +
                        "渠道: " + platformAdSpace.getPlatform() + "\n" +
                        "渠道广告位: " + platformAdSpace.getPos_id());
            } catch (Exception e) {
            }
            // Set before onAdClicked, which finds this space through getPlatformAdClicked and
            // clears the flag once its listeners have run.
            platformAdSpace.setClicked(true);
            PlatformBaseAd.sendPlatformAction("onPlatformAdClicked", platformAdSpace);
            AdSpace adSpace = ForAdPool.getInstance().getAdSpaceById(adSpaceId);
            AdListenerManager.this.onAdClicked(adSpace);
            if (getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id(), platformAdSpace.getAdType()) != null) {
                for (PlatformAdListener platformAdListener : getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id(), platformAdSpace.getAdType())) {
                    platformAdListener.onPlatformAdClicked(adSpaceId, platformAdSpace);
                }
            }
        }

        private void onPlatformAdClosed(String adSpaceId, PlatformAdSpace platformAdSpace) {
            try {
                LogUtil.sendMessageReceiver("事件: onPlatformAdClosed\n" +
                        "执行广告位: " + adSpaceId + "\n" +
                        "广告位类型: " + platformAdSpace.getAdType() + "\n" +
                        "渠道: " + platformAdSpace.getPlatform() + "\n" +
                        "渠道广告位: " + platformAdSpace.getPos_id());
            } catch (Exception e) {
            }
            // CLOSED is set before the ad-level callback, which looks platform spaces up by that
            // state.
            platformAdSpace.setState(PlatformAdState.CLOSED);
            try {
                platformAdSpace.setLoadResultJson(new JSONObject().put("code", 1).put("message", "closed").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PlatformBaseAd.sendPlatformAction("onPlatformAdClosed", platformAdSpace);
            AdSpace adSpace = ForAdPool.getInstance().getAdSpaceById(adSpaceId);
            AdListenerManager.this.onAdClosed(adSpace);
            // For bid spaces, the bid payload is cleared and the space is removed from the ad
            // space's platform list. This runs after onAdClosed, so the close callbacks ran while
            // the space was still in that list.
            if (platformAdSpace instanceof PlatformBidAdSpace) {
                ((PlatformBidAdSpace) platformAdSpace).setBid_payload(null);
                adSpace.getPlatforms().remove(platformAdSpace);
            }
            if (getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id(), platformAdSpace.getAdType()) != null) {
                for (PlatformAdListener platformAdListener : getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id(), platformAdSpace.getAdType())) {
                    platformAdListener.onPlatformAdClosed(adSpaceId, platformAdSpace);
                }
            }
        }

        public void onPlatformUserEarnedReward(String adSpaceId, PlatformAdSpace platformAdSpace, ForRewardItem rewardItem) {
            // The reward is attached to the platform space only for this dispatch and is cleared
            // at the end. setBid copies the platform space's load id into the reward.
            platformAdSpace.setRewardItem(rewardItem);
            if (rewardItem != null) {
                rewardItem.setBid(platformAdSpace.getLoadId());
            }
            try {
                LogUtil.sendMessageReceiver("事件: onUserEarnedReward\n" +
                        "执行广告位: " + adSpaceId + "\n" +
                        "广告位类型: " + platformAdSpace.getAdType() + "\n" +
                        "渠道: " + platformAdSpace.getPlatform() + "\n" +
                        "渠道广告位: " + platformAdSpace.getPos_id() +
                        (rewardItem == null ? "" : ("\n奖励数据: " + new JSONObject(rewardItem.toString()).toString(4))));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The platform listeners below are looked up by rewardItem.getPlatformPosId() rather
            // than by the platform space's pos id.
            AdListenerManager.this.onUserEarnedReward(rewardItem);
            if (getPlatformAdListenersByAdSpaceId(rewardItem.getPlatformPosId(), platformAdSpace.getAdType()) != null) {
                for (PlatformAdListener platformAdListener : getPlatformAdListenersByAdSpaceId(rewardItem.getPlatformPosId(), platformAdSpace.getAdType())) {
                    platformAdListener.onPlatformUserEarnedReward(adSpaceId, platformAdSpace, rewardItem);
                }
            }
            // Unlike the other handlers, this one reports the action after all listeners have run,
            // while the reward item is still attached.
            PlatformBaseAd.sendPlatformAction("onPlatformUserEarnedReward", platformAdSpace);
            platformAdSpace.setRewardItem(null);
        }
    }
}
