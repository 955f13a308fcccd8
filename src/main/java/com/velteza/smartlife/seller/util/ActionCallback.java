/*
 * Adds a faild() failure hook to RxJava's single-value Action1 callback.
 */
package com.velteza.smartlife.seller.util;

import rx.functions.Action1;

/**
 * 回调接口
 */
public interface ActionCallback<T> extends Action1<T> {
    void faild();
}
