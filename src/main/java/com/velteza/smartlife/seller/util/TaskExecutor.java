/*
 * Lazily builds one shared thread pool, using double-checked locking on the class, and runs tasks
 * on it. With 4 cores, the pool gets 5 core threads and a maximum of 9, with a 60-second
 * keep-alive. Because the LinkedBlockingQueue is unbounded, tasks beyond the core threads wait in
 * the queue instead of starting extra threads.
 */
package com.velteza.smartlife.seller.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    /**
     * Marked volatile so a thread that sees the field as non-null during the unlocked check also
     * sees a fully constructed executor.
     */
    public static volatile ThreadPoolExecutor executor;

    private static BlockingQueue<Runnable> workQueue;

    public static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            synchronized (TaskExecutor.class) {
                if (executor == null) {
                    int coresNumbers = getCoresNumbers();
                    workQueue = new LinkedBlockingQueue<>();
                    executor = new ThreadPoolExecutor(coresNumbers + 1, coresNumbers * 2 + 1, 60, TimeUnit.SECONDS, workQueue);
                }
            }
        }
        return executor;
    }

    public static void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    public static int getCoresNumbers() {
        return Runtime.getRuntime().availableProcessors();
    }
}
