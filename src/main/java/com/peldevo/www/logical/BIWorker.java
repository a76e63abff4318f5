package com.peldevo.www.logical;

import com.peldevo.www.http.FTDHttpAgency;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Sends the stored events that could not be sent (FTDHttpAgency.checkMiss2Send): every minute, and at once
 * when the network comes back; a pass that is still running is not doubled.
 */
public class BIWorker {
    public static final long FLUSH_INTERVAL_SECONDS = 60;
    private static final BIWorker instance = new BIWorker();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private boolean scheduled;

    public static BIWorker getInstance() {
        return instance;
    }

    public synchronized void flushScheduled() {
        if (scheduled) {
            return;
        }
        scheduled = true;
        executor.scheduleWithFixedDelay(this::flush, FLUSH_INTERVAL_SECONDS, FLUSH_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    public void flushNetworkAvailable() {
        executor.execute(this::flush);
    }

    private void flush() {
        if (!FTDHttpAgency.isMissTaskRunning.get()) {
            FTDHttpAgency.checkMiss2Send();
        }
    }
}
