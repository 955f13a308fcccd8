/*
 * Runs each task directly on the posting thread, so post returns only after the task has finished.
 */
package com.velteza.smartlife.seller.xbus.scheduler;

import com.velteza.smartlife.seller.xbus.Bus;

/**
 * desc :发送方处理消息
 */
class SenderScheduler implements Scheduler {

    private Bus mBus;

    public SenderScheduler(Bus bus) {
        mBus = bus;
    }

    @Override
    public void post(Runnable runnable) {
        runnable.run();
    }
}
