/*
 * Working replacement of NetEase NIM UI kit's MsgRevokeFilter (not served): which revoked messages
 * leave no tip behind.
 */
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgRevokeFilter {
    boolean shouldIgnore(IMMessage message);
}
