/*
 * Working replacement of NetEase NIM UI kit's com.netease.nim.uikit.api.NimUIKit (not served): the
 * kit's application context, account and message revoke filter.
 */
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;

public class NimUIKit {
    private static Context context;
    private static String account;
    private static MsgRevokeFilter msgRevokeFilter;

    public static void init(Context context) {
        NimUIKit.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String account) {
        NimUIKit.account = account;
    }

    public static void setMsgRevokeFilter(MsgRevokeFilter filter) {
        msgRevokeFilter = filter;
    }

    public static MsgRevokeFilter getMsgRevokeFilter() {
        return msgRevokeFilter;
    }
}
