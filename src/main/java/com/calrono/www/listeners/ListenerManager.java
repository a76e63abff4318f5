/*
 * Fans out SDK and ad lifecycle events to two optional listeners held by one process-wide
 * instance. The Unity-facing listener receives each payload as its toString() text, and the
 * Android-facing listener receives the typed object. Callers register either listener through the
 * setters, then invoke the event methods. Each event method checks the two listeners for null
 * separately, so either side can be absent while the other is still called, with the Unity side
 * always called first.
 */
package com.calrono.www.listeners;

import com.calrono.www.event.AdRevenueInfo;
import com.calrono.www.event.SdkInitInfo;
import com.google.gson.Gson;

public class ListenerManager {


    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null reference also sees a fully constructed object.
     */
    private static volatile ListenerManager instance;

    private UnityForListener unityForListener;
    private AndroidForListener androidForListener;

    private ListenerManager() {
    }

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static ListenerManager getInstance() {
        if (instance == null) {
            synchronized (ListenerManager.class) {
                if (instance == null) {
                    instance = new ListenerManager();
                }
            }
        }
        return instance;
    }


    /**
     * Replaces any previous Unity listener; passing null stops Unity delivery for later events.
     */
    public void setUnityForListener(UnityForListener unityForListener) {
        this.unityForListener = unityForListener;
    }

    public void setAndroidForListener(AndroidForListener androidForListener) {
        this.androidForListener = androidForListener;
    }

    /**
     * A null initInfo is replaced by a freshly constructed SdkInitInfo, so both listeners receive
     * a non-null value.
     */
    public void initSuccess(SdkInitInfo initInfo) {
        if (initInfo == null) {
            initInfo = new SdkInitInfo();
        }

        if (unityForListener != null) {
            Gson gson = new Gson();
            unityForListener.initSuccess(initInfo.toString());
        }
        if (androidForListener != null) {
            androidForListener.initSuccess(initInfo);
        }

    }

    /**
     * The ad-event methods below share this shape: the Unity side gets adMode.toString() and the
     * Android side gets the AdMode object itself.
     */
    public void onAdClosed(AdMode adMode) {
        if (unityForListener != null) {
            unityForListener.onAdClosed(adMode.toString());
        }
        if (androidForListener != null) {
            androidForListener.onAdClosed(adMode);
        }

    }

    public void onAdDisplayed(AdMode adMode) {
        if (unityForListener != null) {
            unityForListener.onAdDisplayed(adMode.toString());
        }
        if (androidForListener != null) {
            androidForListener.onAdDisplayed(adMode);
        }
    }


    public void onAdLoaded(AdMode adMode) {
        if (unityForListener != null) {
            unityForListener.onAdLoaded(adMode.toString());
        }
        if (androidForListener != null) {
            androidForListener.onAdLoaded(adMode);
        }

    }


    public void onAdClicked(AdMode adMode) {

        if (unityForListener != null) {
            unityForListener.onAdClicked(adMode.toString());
        }
        if (androidForListener != null) {
            androidForListener.onAdClicked(adMode);
        }
    }


    public void onUserEarnedReward(RewardItemMode adMode) {

        if (unityForListener != null) {
            unityForListener.onUserEarnedReward(adMode.toString());
        }
        if (androidForListener != null) {
            androidForListener.onUserEarnedReward(adMode);
        }

    }

    public void onAdFailedToLoad(AdMode adMode) {
        if (unityForListener != null) {
            unityForListener.onAdFailedToLoad(adMode.toString());
        }

        if (androidForListener != null) {
            androidForListener.onAdFailedToLoad(adMode);
        }

    }

    public void onAdFailedToDisplay(AdMode adMode) {

        if (unityForListener != null) {
            unityForListener.onAdFailedToDisplay(adMode.toString());
        }
        if (androidForListener != null) {
            androidForListener.onAdFailedToDisplay(adMode);
        }
    }

    /**
     * Uses the same null substitution as initSuccess: a missing revenue record becomes a new
     * AdRevenueInfo before delivery.
     */
    public void onPaidEventListener(AdRevenueInfo info) {
        if (info == null) {
            info = new AdRevenueInfo();
        }
        if (unityForListener != null) {
            Gson gson = new Gson();
            unityForListener.onPaidEventListener(info.toString());
        }
        if (androidForListener != null) {
            androidForListener.onPaidEventListener(info);
        }
    }


}
