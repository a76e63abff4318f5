// Stand-in for the ironSource SDK (an ad service, not rebuilt here): called members only. Demand-only init
// succeeds with an app key; a load fills after a short delay; a shown ad opens, rewards where rewarded and
// closes; a banner loads into its layout.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

/** A banner: a solid bar of the banner's size once loaded. */
public class IronSourceBannerLayout extends FrameLayout {
    private BannerListener listener;
    private boolean destroyed;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(Math.round(size.width * density), Math.round(size.height * density)));
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    void loaded(boolean filled) {
        if (destroyed || listener == null) {
            return;
        }
        if (filled) {
            setBackgroundColor(Color.parseColor("#00897B"));
            listener.onBannerAdLoaded();
        } else {
            listener.onBannerAdLoadFailed(new IronSourceError(606, "no fill"));
        }
    }

    void destroy() {
        destroyed = true;
        listener = null;
    }
}
