/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.msg.MsgService (the IM SDK is not
 * served; it needs NetEase's servers). Keeps each account's sessions, messages and unread counts in the app's
 * process: sending moves a message from sending to success (or fail when not logged in) and tells
 * the observers; recent contacts are derived from the messages. Messages from the other side enter
 * through IncomingTraffic.
 */
package com.netease.nimlib.sdk.msg;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nimlib.SdkCache;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A class that keeps each account's sessions only in this process's memory, so nothing survives a
 * restart. The NIM SDK instead declares MsgService as an interface backed by a local database and
 * NetEase's servers.
 */
public class MsgService {
    public static final String MSG_CHATTING_ACCOUNT_NONE = "none";
    private static final String CHANNEL_ID = "nim_messages";

    // Each account keeps its own sessions and unread counts, as the SDK keeps one store per account.
    private final Map<String, Map<String, List<IMMessageImpl>>> accountSessions = new HashMap<>();
    private final Map<String, Map<String, Integer>> accountUnreadCounts = new HashMap<>();
    private MsgAttachmentParser parser;
    private String chattingAccount = MSG_CHATTING_ACCOUNT_NONE;

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    /** While a session is on screen, its incoming messages count as read and raise no notification. */
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        // The session type is dropped in this stub: only the account is kept, and it is compared
        // with the session id of each incoming message.
        chattingAccount = account;
    }

    public synchronized void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        if (unreadCounts().remove(account) != null) {
            tellRecentContact(account);
        }
    }

    public synchronized InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        final IMMessageImpl sent = (IMMessageImpl) message;
        store(sent);
        boolean file = sent.attachment instanceof FileAttachment;
        // The resend flag is ignored and no server is reached. Once logged in, the message turns
        // to success on the next posted task, whereas the SDK's outcome comes from its servers.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            sent.status = MsgStatusEnum.fail;
            sent.attachStatus = file ? AttachStatusEnum.fail : sent.attachStatus;
            observe().status.tell(sent);
            return NIMClient.answer(NIMClient.CODE_EXCEPTION, null);
        }
        sent.status = MsgStatusEnum.sending;
        sent.attachStatus = file ? AttachStatusEnum.transferring : sent.attachStatus;
        NIMClient.post(new Runnable() {
            @Override
            public void run() {
                sent.status = MsgStatusEnum.success;
                if (sent.attachment instanceof FileAttachment) {
                    sent.attachStatus = AttachStatusEnum.transferred;
                }
                observe().status.tell(sent);
                tellRecentContact(sent.sessionId);
            }
        });
        return NIMClient.answer(NIMClient.CODE_SUCCESS, null);
    }

    /** Passes a notification to the other side; nothing of it is kept. */
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        // Nothing reaches the other account in this stub, and the future only reports login state.
        // The SDK delivers the notification through its servers.
        return NIMClient.answer(loggedIn(), null);
    }

    /** Tells the other side the session is read up to the message; nothing here shows it. */
    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        // No receipt leaves this process, so the other side never sees it. The result only
        // reflects login state.
        return NIMClient.answer(loggedIn(), null);
    }

    /** Files live at local paths: one is "downloaded" when it is there. */
    public synchronized AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        // Nothing is downloaded here and the thumb flag is ignored. Success depends only on
        // whether a file exists at the stored local path, whereas the SDK fetches the attachment
        // from its server.
        IMMessageImpl target = (IMMessageImpl) message;
        String path = ((FileAttachment) target.attachment).getPath();
        boolean there = path != null && new File(path).isFile();
        target.attachStatus = there ? AttachStatusEnum.transferred : AttachStatusEnum.fail;
        IMMessageImpl stored = find(target.uuid);
        if (stored != null) {
            stored.attachStatus = target.attachStatus;
        }
        observe().status.tell(target);
        return NIMClient.answer(there ? NIMClient.CODE_SUCCESS : NIMClient.CODE_EXCEPTION, null);
    }

    /**
     * Up to limit messages of the anchor's session next to the anchor (older or newer), oldest first
     * when asc. An anchor that is not stored stands for its time; time 0 stands for now.
     */
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                          int limit, boolean asc) {
        List<IMMessageImpl> all = session(anchor.getSessionId());
        IMMessageImpl from = (IMMessageImpl) anchor;
        int at = all.indexOf(find(from.uuid));
        if (at < 0) {
            at = 0;
            while (at < all.size() && (from.time == 0 || all.get(at).time < from.time)) {
                at++;
            }
        } else if (direction == QueryDirectionEnum.QUERY_NEW) {
            at++;
        }
        int start = direction == QueryDirectionEnum.QUERY_OLD ? Math.max(0, at - limit) : at;
        int end = direction == QueryDirectionEnum.QUERY_OLD ? at : Math.min(all.size(), at + limit);
        List<IMMessage> result = new ArrayList<>();
        for (int i = start; i < end; i++) {
            result.add(all.get(i).copy(this));
        }
        if (!asc) {
            Collections.reverse(result);
        }
        return NIMClient.answer(NIMClient.CODE_SUCCESS, result);
    }

    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> result = new ArrayList<>();
        for (String sessionId : sessions().keySet()) {
            RecentContact contact = recentContact(sessionId);
            if (contact != null) {
                result.add(contact);
            }
        }
        Collections.sort(result, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return NIMClient.answer(NIMClient.CODE_SUCCESS, result);
    }

    /** Stores the message's local extension and state. */
    public synchronized void updateIMMessage(IMMessage message) {
        IMMessageImpl stored = find(message.getUuid());
        if (stored != null && stored != message) {
            stored.setLocalExtension(message.getLocalExtension());
            stored.status = message.getStatus();
        }
    }

    /** Keeps a message made here (a tip) in its session; with notify, as if it had arrived. */
    public synchronized InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        IMMessageImpl saved = (IMMessageImpl) message;
        saved.status = MsgStatusEnum.success;
        store(saved);
        if (notify) {
            observe().incoming.tell(Collections.<IMMessage>singletonList(saved));
        }
        tellRecentContact(saved.sessionId);
        return NIMClient.answer(NIMClient.CODE_SUCCESS, null);
    }

    // The members below are the replacement's own, used by IncomingTraffic.

    /** A message the other side sent: it arrives as sent over the wire, custom attachments as JSON. */
    public synchronized IMMessage receive(IMMessage message, String fromNick) {
        IMMessageImpl received = (IMMessageImpl) message;
        received.direct = MsgDirectionEnum.In;
        received.fromAccount = received.sessionId;
        received.fromNick = fromNick;
        received.status = MsgStatusEnum.unread;
        received.time = System.currentTimeMillis();
        if (received.attachment instanceof FileAttachment) {
            received.attachStatus = AttachStatusEnum.transferred;
        }
        if (received.msgType == MsgTypeEnum.custom) {
            received.attachJson = received.attachment.toJson(false);
            received.attachment = parse(received.attachJson);
        }
        store(received);
        if (!TextUtils.equals(received.sessionId, chattingAccount)) {
            Integer count = unreadCounts().get(received.sessionId);
            unreadCounts().put(received.sessionId, count == null ? 1 : count + 1);
            showNotification(received);
        }
        observe().incoming.tell(Collections.<IMMessage>singletonList(received));
        tellRecentContact(received.sessionId);
        return received;
    }

    /** The other side takes a message back: it leaves its session and the observers are told. */
    public synchronized boolean revoke(String uuid) {
        IMMessageImpl message = find(uuid);
        if (message == null) {
            return false;
        }
        session(message.sessionId).remove(message);
        observe().revokes.tell(new RevokeMsgNotification(message));
        tellRecentContact(message.sessionId);
        return true;
    }

    MsgAttachment parse(String json) {
        return parser == null ? null : parser.parse(json);
    }

    /** Keeps the message in its session, in place of a kept message with the same uuid. */
    private void store(IMMessageImpl message) {
        if (message.msgType == MsgTypeEnum.custom && message.attachJson == null) {
            message.attachJson = message.attachment.toJson(false);
        }
        IMMessageImpl stored = find(message.uuid);
        if (stored == null) {
            session(message.sessionId).add(message);
        } else {
            List<IMMessageImpl> messages = session(message.sessionId);
            messages.set(messages.indexOf(stored), message);
        }
    }

    private Map<String, List<IMMessageImpl>> sessions() {
        Map<String, List<IMMessageImpl>> sessions = accountSessions.get(SdkCache.getAccount());
        if (sessions == null) {
            sessions = new LinkedHashMap<>();
            accountSessions.put(SdkCache.getAccount(), sessions);
        }
        return sessions;
    }

    private Map<String, Integer> unreadCounts() {
        Map<String, Integer> counts = accountUnreadCounts.get(SdkCache.getAccount());
        if (counts == null) {
            counts = new HashMap<>();
            accountUnreadCounts.put(SdkCache.getAccount(), counts);
        }
        return counts;
    }

    private List<IMMessageImpl> session(String sessionId) {
        List<IMMessageImpl> messages = sessions().get(sessionId);
        if (messages == null) {
            messages = new ArrayList<>();
            sessions().put(sessionId, messages);
        }
        return messages;
    }

    private IMMessageImpl find(String uuid) {
        for (List<IMMessageImpl> messages : sessions().values()) {
            for (IMMessageImpl message : messages) {
                if (message.uuid.equals(uuid)) {
                    return message;
                }
            }
        }
        return null;
    }

    private static int loggedIn() {
        return NIMClient.getStatus() == StatusCode.LOGINED ? NIMClient.CODE_SUCCESS : NIMClient.CODE_EXCEPTION;
    }

    private static MsgServiceObserve observe() {
        return NIMClient.getService(MsgServiceObserve.class);
    }

    private void tellRecentContact(String sessionId) {
        RecentContact contact = recentContact(sessionId);
        if (contact != null) {
            observe().recentContacts.tell(Collections.singletonList(contact));
        }
    }

    private RecentContact recentContact(String sessionId) {
        List<IMMessageImpl> messages = session(sessionId);
        if (messages.isEmpty()) {
            return null;
        }
        Integer unread = unreadCounts().get(sessionId);
        return new Recent(messages.get(messages.size() - 1), unread == null ? 0 : unread);
    }

    private void showNotification(IMMessageImpl message) {
        StatusBarNotificationConfig config = NIMClient.getOptions().statusBarNotificationConfig;
        Context context = NIMClient.getContext();
        if (!NIMClient.isNotificationEnabled() || config == null || context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "IM", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(config.notificationSmallIconId)
                .setContentTitle(TextUtils.isEmpty(message.fromNick) ? message.fromAccount : message.fromNick)
                .setContentText(message.pushContent != null ? message.pushContent : message.content)
                .setAutoCancel(true);
        if (config.notificationEntrance != null) {
            Intent intent = new Intent(context, config.notificationEntrance);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(message.sessionId.hashCode(), builder.build());
    }

    /** A session's newest message and unread count, as the recent contact list shows it. */
    private static final class Recent implements RecentContact {
        private final IMMessageImpl last;
        private final int unreadCount;
        private Map<String, Object> extension;
        private MsgStatusEnum status;
        private long tag;

        Recent(IMMessageImpl last, int unreadCount) {
            this.last = last;
            this.unreadCount = unreadCount;
            this.status = last.status;
        }

        @Override
        public String getContactId() {
            return last.sessionId;
        }

        @Override
        public String getFromAccount() {
            return last.fromAccount;
        }

        @Override
        public Map<String, Object> getExtension() {
            return extension;
        }

        @Override
        public void setExtension(Map<String, Object> extension) {
            this.extension = extension;
        }

        @Override
        public String getRecentMessageId() {
            return last.uuid;
        }

        @Override
        public MsgStatusEnum getMsgStatus() {
            return status;
        }

        @Override
        public void setMsgStatus(MsgStatusEnum status) {
            this.status = status;
        }

        @Override
        public String getFromNick() {
            return last.fromNick;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return last.sessionType;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return last.msgType;
        }

        @Override
        public int getUnreadCount() {
            return unreadCount;
        }

        @Override
        public String getContent() {
            return last.content;
        }

        @Override
        public long getTime() {
            return last.time;
        }

        @Override
        public MsgAttachment getAttachment() {
            return last.attachment;
        }

        @Override
        public void setTag(long tag) {
            this.tag = tag;
        }

        @Override
        public long getTag() {
            return tag;
        }
    }
}
