// Stand-in for the Tapjoy SDK (an ad service, not rebuilt here): called members only. Connect succeeds
// with a key; a placement's request fills after a short delay; a shown placement reports shown, its video
// played to the end, and dismissed.
package com.tapjoy;

import java.util.HashMap;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean ready;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * This and the next two setters drop their argument; the Tapjoy SDK keeps each value for the
     * placement's requests.
     */
    public void setMediationName(String mediationName) {
    }

    public void setAdapterVersion(String adapterVersion) {
    }

    public void setAuctionData(HashMap<String, String> auctionData) {
    }

    public void requestContent() {
        final TJPlacement placement = this;
        Tapjoy.later(Tapjoy.LOAD_MILLIS, new Runnable() {
            @Override
            public void run() {
                if (!Tapjoy.isConnected()) {
                    listener.onRequestFailure(placement, new TJError(-1, "not connected"));
                    return;
                }
                ready = true;
                listener.onRequestSuccess(placement);
                listener.onContentReady(placement);
            }
        });
    }

    public boolean isContentAvailable() {
        return ready;
    }

    /**
     * Same flag as isContentAvailable; in the Tapjoy SDK, content can be available before it is
     * ready to show.
     */
    public boolean isContentReady() {
        return ready;
    }

    public void showContent() {
        if (!ready) {
            return;
        }
        ready = false;
        final TJPlacement placement = this;
        listener.onContentShow(placement);
        if (videoListener != null) {
            videoListener.onVideoStart(placement);
        }
        Tapjoy.later(Tapjoy.SHOW_MILLIS, new Runnable() {
            @Override
            public void run() {
                if (videoListener != null) {
                    videoListener.onVideoComplete(placement);
                }
                listener.onContentDismiss(placement);
            }
        });
    }
}
