package com.dorsaren.remoteconfig.internal.util;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Waits for a task on any thread, the main thread too: the completion is heard on the completing thread,
 * not through the main looper. A task that can only complete on the main looper must not be awaited there.
 */
public class TaskWait {
    public static <T> T await(Task<T> task) throws InterruptedException, ExecutionException {
        CountDownLatch latch = latch(task);
        latch.await();
        return result(task);
    }

    public static <T> T await(Task<T> task, long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        CountDownLatch latch = latch(task);
        if (!latch.await(timeout, unit)) {
            throw new TimeoutException("task not complete after " + timeout + " " + unit);
        }
        return result(task);
    }

    private static <T> CountDownLatch latch(Task<T> task) {
        CountDownLatch latch = new CountDownLatch(1);
        task.addOnCompleteListener(Runnable::run, t -> latch.countDown());
        return latch;
    }

    private static <T> T result(Task<T> task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        throw new ExecutionException(task.isCanceled() ? new InterruptedException("task canceled") : task.getException());
    }
}
