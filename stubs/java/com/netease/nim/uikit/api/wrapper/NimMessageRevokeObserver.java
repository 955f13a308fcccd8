/*
 * Working replacement of NetEase NIM UI kit's NimMessageRevokeObserver (not served): when the
 * other side takes back a message, a tip saying so takes its place in the session, unless the
 * kit's revoke filter says to ignore that message.
 */
package com.netease.nim.uikit.api.wrapper;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

public class NimMessageRevokeObserver implements Observer<RevokeMsgNotification> {
    @Override
    public void onEvent(RevokeMsgNotification notification) {
        IMMessage message = notification.getMessage();
        if (NimUIKit.getMsgRevokeFilter() != null && NimUIKit.getMsgRevokeFilter().shouldIgnore(message)) {
            return;
        }
        IMMessage tip = MessageBuilder.createTipMessage(message.getSessionId(), message.getSessionType());
        tip.setContent("对方撤回了一条消息");
        NIMClient.getService(MsgService.class).saveMessageToLocal(tip, true);
    }
}
