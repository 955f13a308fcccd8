/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.msg.MessageBuilder (the IM SDK is not
 * served): makes the messages the logged-in account sends.
 */
package com.netease.nimlib.sdk.msg;

import android.graphics.BitmapFactory;

import com.netease.nimlib.SdkCache;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        IMMessageImpl message = create(sessionId, sessionType, MsgTypeEnum.text, null);
        message.content = text;
        return message;
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return create(sessionId, sessionType, MsgTypeEnum.image, new ImageAttachment(file.getPath(),
                Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)));
    }

    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration) {
        return create(sessionId, sessionType, MsgTypeEnum.audio, new AudioAttachment(file.getPath(), duration));
    }

    public static IMMessage createLocationMessage(String sessionId, SessionTypeEnum sessionType, double latitude,
                                                  double longitude, String address) {
        return create(sessionId, sessionType, MsgTypeEnum.location, new LocationAttachment(latitude, longitude, address));
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        return create(sessionId, sessionType, MsgTypeEnum.custom, attachment);
    }

    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return create(sessionId, sessionType, MsgTypeEnum.tip, null);
    }

    /** A message that only marks a point in time of a session, as the anchor of a history query. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        IMMessageImpl message = create(sessionId, sessionType, null, null);
        message.time = time;
        return message;
    }

    private static IMMessageImpl create(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type,
                                        MsgAttachment attachment) {
        IMMessageImpl message = new IMMessageImpl();
        message.sessionId = sessionId;
        message.sessionType = sessionType;
        message.msgType = type;
        message.attachment = attachment;
        message.fromAccount = SdkCache.getAccount();
        return message;
    }
}
