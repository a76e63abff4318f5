/*
 * Runs submitted tasks on one shared, bounded thread pool built in the static initializer. execute
 * is the only way in, and tasks that cannot be queued are logged and dropped.
 */
package com.calrono.www.httpcenter;

import android.util.Log;

import com.calrono.www.utils.LogUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FtThreadPoolUtils {

    private static int cPUCoresCount = FtHttpUtils.getNumberOfCPUCores();

    /**
     * A result of -1 from getNumberOfCPUCores selects fixed sizes of 16 and 32. Otherwise 4 cores
     * give 9 core threads and 17 maximum threads.
     */
    private final static int CORE_POOL_SIZE = cPUCoresCount == -1 ? 16 : cPUCoresCount * 2 + 1;
    private final static int MAX_POOL_SIZE = cPUCoresCount == -1 ? 32 : cPUCoresCount * 4 + 1;
    /**
     * Seconds an idle thread beyond the core count waits before it ends.
     */
    private final static int KEEP_ALIVE_TIME = 20;

    /**
     * Tasks past the core thread count wait in this 128-slot queue, and extra threads up to the
     * maximum start only once it is full.
     */
    private static LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(128);

    // thread pool
    private static ThreadPoolExecutor threadpool;

    static {
        LogUtil.i("FTThreadPoolUtils", "CORE_POOL_SIZE : " + CORE_POOL_SIZE);
        LogUtil.i("FTThreadPoolUtils", "MAX_POOL_SIZE : " + MAX_POOL_SIZE);
        threadpool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue, Executors.defaultThreadFactory(), new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // A task rejected when the queue is full and the maximum threads are all busy is
                // only logged, never run. r here is the wrapper that submit made, not the original
                // task.
                Log.e("rejectedExecution", "Task " + r.toString() + " rejected from " + executor.toString());
            }
        });
    }

    private FtThreadPoolUtils() {
    }

    /**
     * Any runtime exception the task throws is logged here, since the Future is not read.
     */
    public static void execute(final Runnable task) {
        threadpool.submit(new Runnable() {
            @Override
            public void run() {
                // Only RuntimeException is caught, so an Error still ends up in the unread Future.
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Log.e("FTThreadPoolUtils", "Task " + task.toString() + " failed", e);
                }
            }
        });
    }
}
