/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.RequestCallbackWrapper (the IM SDK is
 * not served): folds the three answers of a call into onResult(code, result, exception).
 */
package com.netease.nimlib.sdk;

public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {
    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T result) {
        onResult(NIMClient.CODE_SUCCESS, result, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(NIMClient.CODE_EXCEPTION, null, exception);
    }
}
