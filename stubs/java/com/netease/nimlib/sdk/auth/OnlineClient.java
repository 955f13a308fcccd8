/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.auth.OnlineClient (the IM SDK is not
 * served): another device logged in to the same account.
 */
package com.netease.nimlib.sdk.auth;

public class OnlineClient {
    private final String os;
    private final int clientType;

    public OnlineClient(String os, int clientType) {
        this.os = os;
        this.clientType = clientType;
    }

    @Override
    public String toString() {
        return "OnlineClient{os=" + os + ", clientType=" + clientType + "}";
    }
}
