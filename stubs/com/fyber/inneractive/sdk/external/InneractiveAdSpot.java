// Stand-in for the Fyber Marketplace SDK (an ad service, not rebuilt here): called members only. Init
// succeeds with an app id; a spot's request fills after a short delay; a shown ad reports its impression,
// the reward where a rewarded listener is set, and dismissed.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdSpot {
    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }

    private InneractiveUnitController unitController;
    private RequestListener requestListener;
    private boolean ready;

    InneractiveAdSpot() {
    }

    public void addUnitController(InneractiveUnitController controller) {
        unitController = controller;
        controller.spot = this;
    }

    public void setRequestListener(RequestListener listener) {
        requestListener = listener;
    }

    public void requestAd(InneractiveAdRequest request) {
        final InneractiveAdSpot spot = this;
        InneractiveAdManager.MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!InneractiveAdManager.initialized) {
                    requestListener.onInneractiveFailedAdRequest(spot, InneractiveErrorCode.SDK_NOT_INITIALIZED);
                    return;
                }
                ready = true;
                requestListener.onInneractiveSuccessfulAdRequest(spot);
            }
        }, 100);
    }

    public boolean isReady() {
        return ready;
    }

    void used() {
        ready = false;
    }

    public InneractiveUnitController getSelectedUnitController() {
        return unitController;
    }

    public void destroy() {
        ready = false;
        requestListener = null;
    }
}
