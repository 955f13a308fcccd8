/*
 * Tests the app's event bus and its task executor. The bus part registers one receiver that has a
 * method for each delivery mode. It checks which thread each mode runs on, that registering twice
 * still delivers once, that a non-CharSequence event reaches no method, and that unregistering
 * stops pending and later deliveries. The executor part fills a one-worker executor behind a
 * blocked first task, then checks the order in which tasks run under each schedule policy and
 * overload policy.
 */
package com.velteza.smartlife.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.velteza.smartlife.seller.litego.OverloadPolicy;
import com.velteza.smartlife.seller.litego.SchedulePolicy;
import com.velteza.smartlife.seller.litego.TaskExecutor;
import com.velteza.smartlife.seller.xbus.Bus;
import com.velteza.smartlife.seller.xbus.annotation.BusReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;

@RunWith(RobolectricTestRunner.class)
public class BusAndExecutorTest {

    public static class Receiver {
        /**
         * Copy-on-write because Sender, Main and Thread deliveries add to it from different
         * threads.
         */
        final List<String> got = new CopyOnWriteArrayList<>();

        @BusReceiver
        public void onMain(CharSequence event) {
            // Records whether it ran on the main looper's thread; the test expects true.
            got.add("main " + event + " " + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @BusReceiver(mode = Bus.EventMode.Sender)
        public void onSender(CharSequence event) {
            got.add("sender " + event);
        }

        @BusReceiver(mode = Bus.EventMode.Thread)
        public void onThread(CharSequence event) {
            // The test expects false here, since Thread mode runs off the main thread.
            got.add("thread " + event + " " + (Looper.myLooper() == Looper.getMainLooper()));
        }
    }

    @Test
    public void busDeliversOnEachModeOnceAndNotAfterUnregister() {
        Bus bus = new Bus();
        final Receiver receiver = new Receiver();
        bus.register(receiver);
        // A second register must not double delivery; the size check of 3 below proves it.
        bus.register(receiver);
        // An Integer is not a CharSequence, so no method takes it and it adds no entry.
        bus.post(1);
        bus.post("a");
        // Sender runs inside post; Main waits for the main looper.
        assertTrue(receiver.got.contains("sender a"));
        assertFalse(receiver.got.contains("main a true"));
        TestApp.waitFor(() -> receiver.got.contains("main a true") && receiver.got.contains("thread a false"));
        assertEquals(3, receiver.got.size());

        receiver.got.clear();
        bus.post("b");
        // Unregisters right after posting b: b's Sender entry is already recorded, its Main
        // delivery was still queued and must be dropped, and c must reach no method.
        bus.unregister(receiver);
        bus.post("c");
        TestApp.waitFor(() -> true);
        assertTrue(receiver.got.contains("sender b"));
        assertFalse(receiver.got.contains("main b true"));
        // Searching the whole list for " c" catches c arriving in any mode.
        assertFalse(receiver.got.toString().contains(" c"));
    }

    /**
     * Written by tasks on the executor's thread and read by the test thread, hence synchronized.
     */
    private final List<String> order = Collections.synchronizedList(new ArrayList<String>());

    private Runnable task(final String name) {
        return () -> order.add(name);
    }

    /** One task runs at a time and two wait; the first holds the executor until all are submitted. */
    private void assertRuns(List<String> expected, SchedulePolicy schedule, OverloadPolicy overload, Runnable... tasks)
            throws InterruptedException {
        order.clear();
        // A new executor on each call, so policies and queued tasks from an earlier run do not
        // carry over.
        TaskExecutor executor = new TaskExecutor(1, 2);
        executor.setSchedulePolicy(schedule);
        executor.setOverloadPolicy(overload);
        final CountDownLatch gate = new CountDownLatch(1);
        // This gate task takes the single worker and blocks on the latch, so the tasks below meet
        // a full worker in the order they are submitted.
        executor.submit(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        for (Runnable task : tasks) {
            try {
                executor.submit(task);
            } catch (RejectedExecutionException e) {
                order.add("rejected");
            }
        }
        gate.countDown();
        // Polls for up to 500 × 10 ms = 5 s for the expected count, then waits another 50 ms so
        // any extra, unexpected run also shows up in the comparison.
        for (int i = 0; i < 500 && order.size() < expected.size(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        // The assertion message names the policy pair that failed.
        assertEquals(overload + "/" + schedule, expected, new ArrayList<>(order));
    }

    @Test
    public void schedulePolicyPicksTheNextQueuedTask() throws InterruptedException {
        // Two tasks fit in the two waiting slots, so no overload happens: FIFO runs A then B, and
        // LIFO runs the later B first.
        assertRuns(Arrays.asList("A", "B"), SchedulePolicy.FirstInFistRun, OverloadPolicy.DiscardOldTaskInQueue, task("A"), task("B"));
        assertRuns(Arrays.asList("B", "A"), SchedulePolicy.LastInFirstRun, OverloadPolicy.DiscardOldTaskInQueue, task("A"), task("B"));
    }

    @Test
    public void overloadPolicyDecidesWhatAFullQueueDrops() throws InterruptedException {
        SchedulePolicy fifo = SchedulePolicy.FirstInFistRun;
        // C arrives with A and B waiting; discarding the new queued task drops B and queues C,
        // which gives A, C.
        assertRuns(Arrays.asList("A", "C"), fifo, OverloadPolicy.DiscardNewTaskInQueue, task("A"), task("B"), task("C"));
        // A dropped Future is cancelled, so whoever waits on it is released.
        FutureTask<Void> first = new FutureTask<>(task("A"), null);
        // Discarding the oldest queued task drops first (A), which gives B, C.
        assertRuns(Arrays.asList("B", "C"), fifo, OverloadPolicy.DiscardOldTaskInQueue, first, task("B"), task("C"));
        assertTrue(first.isCancelled());
        // Discarding the current task drops C itself, so A and B run.
        assertRuns(Arrays.asList("A", "B"), fifo, OverloadPolicy.DiscardCurrentTask, task("A"), task("B"), task("C"));
        // C runs at once on the submitting thread, before the queue moves on.
        assertRuns(Arrays.asList("C", "A", "B"), fifo, OverloadPolicy.CallerRuns, task("A"), task("B"), task("C"));
        // C's submit throws, so "rejected" is recorded before the gate opens and A and B run.
        assertRuns(Arrays.asList("rejected", "A", "B"), fifo, OverloadPolicy.ThrowExecption, task("A"), task("B"), task("C"));
    }
}
