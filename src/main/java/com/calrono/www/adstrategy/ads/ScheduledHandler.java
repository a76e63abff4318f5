/*
 * Handler bound to a given looper, whose callback receives messages; the constant 100 tags
 * scheduled config-update messages.
 */
package com.calrono.www.adstrategy.ads;

import android.os.Handler;
import android.os.Looper;

public class ScheduledHandler extends Handler {

    public final static int MSG_SCHEDULED_UPDATA_CONFIG = 100;

    public ScheduledHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }
}
