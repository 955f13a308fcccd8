/*
 * Queues each task on the supplied Handler. Tasks then run later on that Handler's looper thread,
 * one at a time, in the order they were posted.
 */
package com.velteza.smartlife.seller.xbus.scheduler;

import android.os.Handler;

import com.velteza.smartlife.seller.xbus.Bus;

/**
 * desc :使用handler处理
 */
class HandlerScheduler implements Scheduler {

    private Bus mBus;
    private Handler mHandler;

    public HandlerScheduler(Bus bus, Handler handler) {
        mBus = bus;
        mHandler = handler;
    }

    @Override
    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
