/*
 * Runs at most coreSize tasks at once on a cached thread pool and holds up to queueSize more in
 * waitingList. runningCount, guarded by the instance lock, counts the slots in use. submit takes a
 * free slot when there is one. Each finished task hands its slot to the next waiting task chosen
 * by schedulePolicy, or frees it when the list is empty. When both the slots and the list are
 * full, overloadPolicy decides what happens: the oldest or newest waiting task is dropped, the new
 * task is dropped, submit throws, or the caller runs the task.
 */
package com.velteza.smartlife.seller.litego;

import android.util.Log;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * 最多同时执行coreSize个任务，其余任务进入最多queueSize个的等待队列；
 * 按SchedulePolicy决定下一个执行的任务，队列满时按OverloadPolicy处理新任务
 */
public class TaskExecutor {
    private static final String TAG = "TaskExecutor";

    private final int coreSize;
    private final int queueSize;
    private final LinkedList<Runnable> waitingList = new LinkedList<>();
    /**
     * The cached pool creates threads on demand, so coreSize alone limits how many tasks run
     * together.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private int runningCount;
    private boolean debug;
    private SchedulePolicy schedulePolicy = SchedulePolicy.FirstInFistRun;
    private OverloadPolicy overloadPolicy = OverloadPolicy.DiscardOldTaskInQueue;

    public TaskExecutor(int coreSize, int queueSize) {
        this.coreSize = coreSize;
        this.queueSize = queueSize;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setSchedulePolicy(SchedulePolicy schedulePolicy) {
        this.schedulePolicy = schedulePolicy;
    }

    public void setOverloadPolicy(OverloadPolicy overloadPolicy) {
        this.overloadPolicy = overloadPolicy;
    }

    public void submit(Runnable task) {
        Runnable dropped = null;
        OverloadPolicy policy;
        synchronized (this) {
            if (runningCount < coreSize) {
                // Counted inside the lock before start, so two concurrent submits cannot both take
                // the last slot.
                runningCount++;
                start(task);
                return;
            }
            if (waitingList.size() < queueSize) {
                waitingList.add(task);
                log("queued, waiting: " + waitingList.size());
                return;
            }
            policy = overloadPolicy;
            switch (policy) {
                case DiscardNewTaskInQueue:
                    // Drops the most recently queued task and appends the new one, so the list
                    // stays at queueSize.
                    dropped = waitingList.pollLast();
                    waitingList.add(task);
                    break;
                case DiscardOldTaskInQueue:
                    dropped = waitingList.pollFirst();
                    waitingList.add(task);
                    break;
                case DiscardCurrentTask:
                    dropped = task;
                    break;
                case ThrowExecption:
                    throw new RejectedExecutionException("queue is full: " + queueSize);
                default:
                    break;
            }
        }
        // CallerRuns and the handling of a dropped task happen outside the lock, so a long task on
        // the caller thread does not block other submits or scheduleNext.
        if (policy == OverloadPolicy.CallerRuns) {
            log("queue is full, runs on the caller thread");
            task.run();
        } else {
            log("queue is full, dropped " + dropped);
            // 丢弃的Future任务取消掉，等待它的get()不会一直阻塞
            if (dropped instanceof Future) {
                ((Future<?>) dropped).cancel(false);
            }
        }
    }

    private void start(final Runnable task) {
        log("start, running: " + runningCount);
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // In finally, so a task that throws still hands on or frees its slot.
                    scheduleNext();
                }
            }
        });
    }

    private synchronized void scheduleNext() {
        Runnable next = schedulePolicy == SchedulePolicy.LastInFirstRun
                ? waitingList.pollLast() : waitingList.pollFirst();
        if (next == null) {
            runningCount--;
        } else {
            // Hands the slot straight to next, so runningCount stays the same.
            start(next);
        }
    }

    private void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
