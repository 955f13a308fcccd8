/*
 * Part of the working replacement of NetEase NIM's IM SDK (not served): the message object that
 * MessageBuilder makes and MsgService keeps. A custom attachment is kept as its JSON too, and read
 * back through the registered parser when the message is read from the store.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds one message's fields, which code in the package sets directly; a new message starts
 * outgoing and sending, with a random uuid and its creation time, and copy keeps the uuid, so
 * isTheSame counts a copy as its original.
 */
final class IMMessageImpl implements IMMessage {
    String uuid = UUID.randomUUID().toString();
    String sessionId;
    SessionTypeEnum sessionType;
    String fromAccount;
    String fromNick;
    MsgTypeEnum msgType;
    MsgDirectionEnum direct = MsgDirectionEnum.Out;
    MsgStatusEnum status = MsgStatusEnum.sending;
    AttachStatusEnum attachStatus = AttachStatusEnum.def;
    String content;
    long time = System.currentTimeMillis();
    MsgAttachment attachment;
    String attachJson;
    HashMap<String, Object> remoteExtension;
    HashMap<String, Object> localExtension;
    CustomMessageConfig config;
    String pushContent;

    /** The stored copy handed out by queries: custom attachments are parsed anew from JSON. */
    IMMessageImpl copy(MsgService service) {
        IMMessageImpl copy = new IMMessageImpl();
        copy.uuid = uuid;
        copy.sessionId = sessionId;
        copy.sessionType = sessionType;
        copy.fromAccount = fromAccount;
        copy.fromNick = fromNick;
        copy.msgType = msgType;
        copy.direct = direct;
        copy.status = status;
        copy.attachStatus = attachStatus;
        copy.content = content;
        copy.time = time;
        copy.attachJson = attachJson;
        // When JSON is kept, each copy gets a freshly parsed attachment; otherwise it shares the
        // original's attachment object.
        copy.attachment = attachJson != null ? service.parse(attachJson) : attachment;
        // The setters copy the maps, so changing a copy's extensions leaves the stored message as
        // it was.
        copy.setRemoteExtension(remoteExtension);
        copy.setLocalExtension(localExtension);
        copy.config = config;
        copy.pushContent = pushContent;
        return copy;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public Map getRemoteExtension() {
        return remoteExtension;
    }

    /** Keeps a copy, as the SDK keeps the map's JSON: the caller may clear its map afterwards. */
    @Override
    public void setRemoteExtension(Map<String, Object> extension) {
        remoteExtension = extension == null ? null : new HashMap<>(extension);
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return localExtension;
    }

    @Override
    public void setLocalExtension(Map<String, Object> extension) {
        localExtension = extension == null ? null : new HashMap<>(extension);
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    @Override
    public boolean isTheSame(IMMessage other) {
        return other != null && uuid.equals(other.getUuid());
    }
}
