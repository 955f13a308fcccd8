/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.InvocationFuture (the IM SDK is not
 * served): the answer of a call, handed to the callback on the main looper.
 */
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
