/*
 * Part of the working replacement of NetEase NIM's IM SDK (not served): the observers registered
 * with one observeX(observer, register) call, told of each event on the main looper.
 */
package com.netease.nimlib.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Observers<T> {
    private final List<Observer<T>> observers = new CopyOnWriteArrayList<>();

    public void register(Observer<T> observer, boolean register) {
        if (!register) {
            observers.remove(observer);
        } else if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /** Calls the observers registered when the main looper runs the event. */
    public void tell(final T event) {
        NIMClient.post(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> observer : observers) {
                    observer.onEvent(event);
                }
            }
        });
    }
}
