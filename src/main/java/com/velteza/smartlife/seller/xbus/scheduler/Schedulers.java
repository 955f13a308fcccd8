/*
 * Factory for three scheduling strategies: run on the posting thread, queue on the main thread, or
 * run on a thread pool.
 */
package com.velteza.smartlife.seller.xbus.scheduler;

import android.os.Handler;
import android.os.Looper;

import com.velteza.smartlife.seller.xbus.Bus;

public final class Schedulers {

    public static Scheduler sender(Bus bus) {
        return new SenderScheduler(bus);
    }

    public static Scheduler main(Bus bus) {
        // Binding the Handler to the main looper makes tasks run on the UI thread even when posted
        // from a background thread.
        return new HandlerScheduler(bus, new Handler(Looper.getMainLooper()));
    }

    /**
     * Each call builds a separate scheduler with its own thread pool.
     */
    public static Scheduler thread(Bus bus) {
        return new ExecutorScheduler(bus);
    }

}
