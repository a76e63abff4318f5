/*
 * Tracks foreground sessions by counting started activities through Application lifecycle
 * callbacks. The count going from 0 to 1 calls sessionIn, and the count dropping back to 0 calls
 * sessionOut. sessionIn records the start time in memory and in shared preferences and tracks a
 * GetOnlineTime "in" event. sessionOut stores the end time and tracks "out" with the remembered
 * start. Times go to events and preferences in seconds.
 */
package com.peldevo.www.logical;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.peldevo.www.builder.GetOnlineTime;
import com.peldevo.www.constant.FTDConstant;
import com.peldevo.www.utils.JSONUtil;
import com.peldevo.www.utils.SharedPreferencesHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's time in the foreground: a GetOnlineTime event "in" when a session starts (init, or back from
 * the background) and "out" when the last activity stops, with the online time params the game set.
 */
public class FTDApplication {
    private static final FTDApplication instance = new FTDApplication();
    private static volatile boolean isTryGetAdId;
    /**
     * Changed only in init and in the lifecycle callbacks, which Android delivers on the main
     * thread.
     */
    private int startedActivities;
    private long inTime;
    private Application registeredOn;

    public static FTDApplication getInstance() {
        return instance;
    }

    /** Whether the SDK has tried to read the advertising id once. */
    public static boolean isIsTryGetAdId() {
        return isTryGetAdId;
    }

    public static void setIsTryGetAdId(boolean tried) {
        isTryGetAdId = tried;
    }

    public synchronized void init(Application application) {
        // A stored non-empty FIRST_INIT_TRY_ADID marks the advertising-id attempt as done. This
        // check runs on every init, even for an application that is already registered.
        if (!TextUtils.isEmpty((String) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference(SharedPreferencesHelper.FIRST_INIT_TRY_ADID, ""))) {
            isTryGetAdId = true;
        }
        // Registering only once per Application object keeps a single callback set, so each
        // activity start is counted once.
        if (registeredOn == application) {
            return;
        }
        registeredOn = application;
        // An activity already held by PELDEVOLogical counts as started. The next activity start
        // then does not open a second session, and that activity's stop can end the session.
        startedActivities = PELDEVOLogical.mActivity != null ? 1 : 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
                // The post-increment compares the old count, so only the start that takes it from
                // 0 to 1 opens a session; from 1 the count just becomes 2.
                if (startedActivities++ == 0) {
                    sessionIn(System.currentTimeMillis());
                }
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
                // The > 0 guard keeps the count from going negative when an uncounted activity
                // stops; only the step from 1 to 0 ends the session.
                if (startedActivities > 0 && --startedActivities == 0) {
                    sessionOut(System.currentTimeMillis());
                }
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    synchronized void sessionIn(long time) {
        inTime = time;
        // Stored in seconds: 12345678 ms becomes 12345.
        PELDEVOLogical.mSharedPreferencesHelper.put(SharedPreferencesHelper.CURRENTINTIME, time / 1000);
        PELDEVOLogical.getInstance().trackEvent(new GetOnlineTime().setWay("in").setIntime(time / 1000).setParams(params()));
    }

    synchronized void sessionOut(long time) {
        PELDEVOLogical.mSharedPreferencesHelper.put(SharedPreferencesHelper.APP_HEARTBEAT_END_TIME, time / 1000);
        // The out event carries the in time from the last sessionIn, or 0 if none has run in this
        // process.
        PELDEVOLogical.getInstance().trackEvent(new GetOnlineTime().setWay("out").setIntime(inTime / 1000)
                .setOuttime(time / 1000).setParams(params()));
    }

    private static Map<String, Object> params() {
        String json = (String) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference(FTDConstant.SP_ON_LINE_TIME_PARAMS, "");
        try {
            // Missing or unparsable params give an empty map, so the event is still tracked
            // without them.
            return TextUtils.isEmpty(json) ? new HashMap<String, Object>() : JSONUtil.JsonToMap(new JSONObject(json));
        } catch (Exception e) {
            return new HashMap<>();
        }
    }
}
