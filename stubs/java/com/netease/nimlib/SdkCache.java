/*
 * Working replacement of NetEase NIM's internal com.netease.nimlib.SdkCache (the IM SDK is not
 * served): the account logged in to the IM service, null when none is.
 */
package com.netease.nimlib;

public class SdkCache {
    private static String account;

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        SdkCache.account = account;
    }
}
