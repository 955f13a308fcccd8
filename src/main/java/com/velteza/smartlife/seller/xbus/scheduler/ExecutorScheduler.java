/*
 * Runs each posted task on a cached thread pool. post returns at once, tasks run concurrently, and
 * no order is kept between them.
 */
package com.velteza.smartlife.seller.xbus.scheduler;

import com.velteza.smartlife.seller.xbus.Bus;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * desc :使用线程池处理
 */
class ExecutorScheduler implements Scheduler {

    private Bus mBus;
    private Executor mExecutor;

    public ExecutorScheduler(Bus bus) {
        mBus = bus;
        //使用缓存线程池
        mExecutor = Executors.newCachedThreadPool();
    }

    @Override
    public void post(Runnable runnable) {
        // A cached pool reuses an idle thread if one exists and otherwise starts a new one, so a
        // burst of posts can create many threads.
        mExecutor.execute(runnable);
    }
}
