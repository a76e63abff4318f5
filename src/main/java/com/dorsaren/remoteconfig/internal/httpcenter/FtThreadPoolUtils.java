/*
 * Runs tasks on one static ThreadPoolExecutor sized from the CPU core count and queued in a
 * LimitedQueue built with 100. Tasks the pool rejects are only logged and not run.
 */
package com.dorsaren.remoteconfig.internal.httpcenter;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 类描述：线程池工具
 */
public class FtThreadPoolUtils {

    /**
     * A count of -1 selects the fixed sizes 10 and 20, while 4 cores give 9 core and 17 maximum
     * threads.
     */
    private static int cPUCoresCount = FtHttpUtils.getNumberOfCPUCores();
    /**
     * 核心线程池数目
     */
    private static int CORE_POOL_SIZE = cPUCoresCount == -1 ? 10 : (cPUCoresCount * 2 + 1);
    /**
     * 线程池容纳最大线程数
     */
    private static int MAX_POOL_SIZE = cPUCoresCount == -1 ? 20 : (cPUCoresCount * 4 + 1);
    /**
     * 线程活动保持时间
     */
    private static int KEEP_ALIVE_TIME = 20;
    /**
     * 任务队列
     */
    private static LimitedQueue<Runnable> workQueue = new LimitedQueue<Runnable>(100);
    /**
     * 线程池
     */
    private static ThreadPoolExecutor threadpool = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            KEEP_ALIVE_TIME, TimeUnit.SECONDS,
            workQueue,
            Executors.defaultThreadFactory(),
            new RejectedExecutionHandler() {
                // Logging only means execute returns normally and the task is dropped.
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    Log.e("rejectedExecution", "Task " + r.toString() + " rejected from " + executor.toString());
                }
            });

    static {
        threadpool.getActiveCount();
    }

    /**
     * Static-only holder.
     */
    private FtThreadPoolUtils() {
    }

    /**
     * Only RuntimeException is caught; an Error still propagates to the worker thread.
     */
    public static void execute(final Runnable runnable) {
        // The task runs inside a wrapper, so an exception it throws is logged.
        threadpool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    Log.e("FtThreadPoolUtils", "Task " + runnable + " failed", e);
                }
            }
        });
    }

    /**
     * The executor documents this count as approximate.
     */
    public static int getActiveCount() {
        return threadpool.getActiveCount();
    }
}
