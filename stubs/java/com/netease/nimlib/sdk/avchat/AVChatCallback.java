/*
 * Plain stand-in for NetEase NIM's AVChatCallback (the call SDK is not served): the answer to one
 * signalling request of the AVChatManager stand-in.
 */
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
