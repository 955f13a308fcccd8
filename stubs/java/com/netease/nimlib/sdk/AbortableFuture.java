/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.AbortableFuture (the IM SDK is not
 * served): the future of a call that the real SDK can abort; nothing calls abort here.
 */
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
}
