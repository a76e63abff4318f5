package com.sysaro.customer.android;

import com.sysaro.customer.android.track.FTEventConst;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The periodic new-message check: it runs while the customer web view is closed, for the player of the
 * last getNewMessage or openWebView.
 */
public class FTCustomerExecutor {
    public static final long CHECK_PERIOD_SECONDS = 60;
    private static final FTCustomerExecutor instance = new FTCustomerExecutor();
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    private ScheduledFuture<?> task;

    public static FTCustomerExecutor getInstance() {
        return instance;
    }

    /**
     * true starts the check (again), false stops it.
     */
    public synchronized void update(boolean start) {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
        if (start) {
            task = executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    FTCustomerSDK.getInstance().queryNewMessage(FTEventConst.TYPE_MESSAGE_AUTO);
                }
            }, CHECK_PERIOD_SECONDS, CHECK_PERIOD_SECONDS, TimeUnit.SECONDS);
        }
    }
}
