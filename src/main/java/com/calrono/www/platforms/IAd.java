/*
 * A contract for an ad in an ad space: load it, check readiness, show it in an activity or hide a
 * banner, and receive lifecycle callbacks.
 */
package com.calrono.www.platforms;

import android.app.Activity;

import com.calrono.www.context.ForadsApplication;

/**
 * A network's ad in an ad space.
 */
public interface IAd extends ForadsApplication.LifecycleCallback {
    void load(String adSpaceId);

    void load();

    boolean isLoaded();

    boolean isValid();

    void display(String adSpaceId, Activity activity);

    void hideBanner(String adSpaceId);
}
