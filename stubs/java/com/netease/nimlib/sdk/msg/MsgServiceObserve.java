/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.msg.MsgServiceObserve (the IM SDK is
 * not served): observers of incoming messages, message states, read receipts, recent contacts,
 * custom notifications and revoked messages, called on the main looper.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.Observers;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.util.List;

/**
 * A class here, where the NIM SDK declares an interface. Its observer lists are fields in this
 * package that MsgService fires directly.
 */
public class MsgServiceObserve {
    final Observers<List<IMMessage>> incoming = new Observers<>();
    final Observers<IMMessage> status = new Observers<>();
    public final Observers<List<MessageReceipt>> receipts = new Observers<>();
    final Observers<List<RecentContact>> recentContacts = new Observers<>();
    public final Observers<CustomNotification> customNotifications = new Observers<>();
    final Observers<RevokeMsgNotification> revokes = new Observers<>();

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        incoming.register(observer, register);
    }

    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        status.register(observer, register);
    }

    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        receipts.register(observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        recentContacts.register(observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        customNotifications.register(observer, register);
    }

    public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
        revokes.register(observer, register);
    }
}
