/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.Observer (the IM SDK is not served):
 * the callback that the replacement's observe* methods call with each event.
 */
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
