/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.RequestCallback (the IM SDK is not
 * served): the answer of one call of the replacement's services.
 */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
