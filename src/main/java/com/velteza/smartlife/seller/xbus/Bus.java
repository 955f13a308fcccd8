/*
 * Keeps, for each registered object, the list of Subscriber wrappers that the method finder built
 * from its class. post picks the matching subscribers while it holds the map lock, then gives one
 * Runnable per subscriber to the scheduler for that subscriber's mode. When that Runnable runs,
 * deliver checks that the subscriber is still registered and calls the method by reflection. The
 * map lock is held only for lookups, never while a receiver runs.
 */
package com.velteza.smartlife.seller.xbus;

import com.velteza.smartlife.seller.xbus.exception.BusException;
import com.velteza.smartlife.seller.xbus.method.AnnotationMethodFinder;
import com.velteza.smartlife.seller.xbus.method.MethodFinder;
import com.velteza.smartlife.seller.xbus.scheduler.Scheduler;
import com.velteza.smartlife.seller.xbus.scheduler.Schedulers;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件总线：register的对象中带@BusReceiver的方法按参数类型接收post的事件，
 * 在注解指定的线程上执行
 */
public class Bus {

    public enum EventMode {
        Main,   // 主线程
        Sender, // 发送方线程
        Thread  // 后台线程池
    }

    /**
     * Volatile together with the double check in getDefault, so only one instance is built and
     * other threads see it fully built.
     */
    private static volatile Bus sDefault;

    /**
     * Keys are compared by reference: two targets that are equal by equals() stay separate, and
     * the same object is kept only once.
     */
    private final Map<Object, List<Subscriber>> mSubscriberMap = new IdentityHashMap<>();
    private final MethodFinder mMethodFinder = new AnnotationMethodFinder();
    private final Scheduler mMainScheduler = Schedulers.main(this);
    private final Scheduler mSenderScheduler = Schedulers.sender(this);
    private final Scheduler mThreadScheduler = Schedulers.thread(this);

    public static Bus getDefault() {
        if (sDefault == null) {
            synchronized (Bus.class) {
                if (sDefault == null) {
                    sDefault = new Bus();
                }
            }
        }
        return sDefault;
    }

    public void register(Object target) {
        List<Subscriber> subscribers = new ArrayList<>();
        for (MethodInfo info : mMethodFinder.find(this, target.getClass())) {
            subscribers.add(new Subscriber(info, target));
        }
        // 没有接收方法的对象不记录；重复注册只算一次
        if (subscribers.isEmpty()) {
            return;
        }
        synchronized (mSubscriberMap) {
            // Registering an already registered target keeps its first list, and the newly built
            // one is dropped.
            if (!mSubscriberMap.containsKey(target)) {
                mSubscriberMap.put(target, subscribers);
            }
        }
    }

    public void unregister(Object target) {
        synchronized (mSubscriberMap) {
            mSubscriberMap.remove(target);
        }
    }

    public void post(final Object event) {
        // Matches are copied out of the map so that scheduling and delivery happen without the
        // lock.
        List<Subscriber> matched = new ArrayList<>();
        synchronized (mSubscriberMap) {
            for (List<Subscriber> subscribers : mSubscriberMap.values()) {
                for (Subscriber subscriber : subscribers) {
                    if (subscriber.match(event.getClass())) {
                        matched.add(subscriber);
                    }
                }
            }
        }
        for (final Subscriber subscriber : matched) {
            getScheduler(subscriber.mode).post(new Runnable() {
                @Override
                public void run() {
                    deliver(subscriber, event);
                }
            });
        }
    }

    private void deliver(Subscriber subscriber, Object event) {
        synchronized (mSubscriberMap) {
            // 排队期间已注销的对象不再接收
            List<Subscriber> subscribers = mSubscriberMap.get(subscriber.target);
            if (subscribers == null || !subscribers.contains(subscriber)) {
                return;
            }
        }
        try {
            // A receiver's own exception arrives as the cause of InvocationTargetException, and
            // that cause, not the wrapper, goes into the BusException.
            subscriber.invoke(event);
        } catch (InvocationTargetException e) {
            throw new BusException(subscriber.toString(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new BusException(subscriber.toString(), e);
        }
    }

    private Scheduler getScheduler(EventMode mode) {
        switch (mode) {
            case Sender:
                return mSenderScheduler;
            case Thread:
                return mThreadScheduler;
            // Main is the only mode left at this point, so Main receivers use the main scheduler.
            default:
                return mMainScheduler;
        }
    }
}
