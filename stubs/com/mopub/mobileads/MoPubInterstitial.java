// Stand-in for the MoPub SDK (an ad service, not rebuilt here): called members only. Init succeeds with an
// ad unit; a load fills after a short delay; a shown ad reports shown (started), its reward where rewarded,
// and dismissed (closed).
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPub;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final MoPubInterstitial interstitial = this;
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = MoPub.isSdkInitialized();
                if (ready) {
                    listener.onInterstitialLoaded(interstitial);
                } else {
                    listener.onInterstitialFailed(interstitial, MoPubErrorCode.NETWORK_INVALID_STATE);
                }
            }
        }, 100);
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        final MoPubInterstitial interstitial = this;
        listener.onInterstitialShown(interstitial);
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialDismissed(interstitial);
            }
        }, 300);
        return true;
    }
}
