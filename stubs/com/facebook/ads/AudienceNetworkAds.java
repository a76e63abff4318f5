// Stand-in for the Meta Audience Network SDK (an ad service, not rebuilt here): called members only. Init
// succeeds; a load fills after a short delay; a shown ad reports displayed and an impression, the video
// completed where rewarded, and dismissed (closed).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public static class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    initialized = true;
                    if (listener != null) {
                        listener.onInitialized(new InitResult() {
                            @Override
                            public boolean isSuccess() {
                                return true;
                            }

                            @Override
                            public String getMessage() {
                                return "initialized";
                            }
                        });
                    }
                }
            }, 100);
        }
    }

    static boolean initialized;

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }
}
