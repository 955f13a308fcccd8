/*
 * Part of the working replacement of NetEase NIM's IM SDK (not served; there is no IM server): the
 * traffic from the other side of the IM service enters here. The tests and the start use these
 * calls; everything they start reaches the app through its registered observers on the main looper.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;

import java.util.Collections;

public final class IncomingTraffic {

    private IncomingTraffic() {
    }

    /**
     * The account named as the message's session id sends it: build it with MessageBuilder
     * (session id = the sender's account). Returns the message as received.
     */
    public static IMMessage receiveMessage(IMMessage message, String fromNick) {
        return NIMClient.getService(MsgService.class).receive(message, fromNick);
    }

    /** The account sends a custom notification with this content (JSON text). */
    public static CustomNotification receiveCustomNotification(String fromAccount, String content) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(fromAccount);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setContent(content);
        NIMClient.getService(MsgServiceObserve.class).customNotifications.tell(notification);
        return notification;
    }

    /** The account has read the session's messages up to now. */
    public static void receiveReceipt(String fromAccount) {
        NIMClient.getService(MsgServiceObserve.class).receipts.tell(
                Collections.singletonList(new MessageReceipt(fromAccount, System.currentTimeMillis())));
    }

    /** The sender takes back the message with this uuid; false when no such message is kept. */
    public static boolean revokeMessage(String uuid) {
        return NIMClient.getService(MsgService.class).revoke(uuid);
    }

    /** The service changes the login state, e.g. KICKOUT when the account logs in elsewhere. */
    public static void changeStatus(StatusCode code) {
        NIMClient.setStatus(code);
    }

    /** Another device logs in to the account. */
    public static OnlineClient otherClientLogin(String os, int clientType) {
        OnlineClient client = new OnlineClient(os, clientType);
        NIMClient.getService(AuthServiceObserver.class).addOtherClient(client);
        return client;
    }
}
