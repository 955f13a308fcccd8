/*
 * Strategy that decides on which thread, and when, a posted task runs.
 */
package com.velteza.smartlife.seller.xbus.scheduler;

/**
 * desc :有不同的线程调度策略
 */
public interface Scheduler {
    void post(Runnable runnable);
}
