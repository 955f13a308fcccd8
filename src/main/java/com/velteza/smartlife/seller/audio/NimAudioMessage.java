/*
 * Adapts an IM message to AudioItem by reading the duration and path from its attachment. The
 * attachment is cast to AudioAttachment, so a message with another attachment type throws
 * ClassCastException.
 */
package com.velteza.smartlife.seller.audio;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class NimAudioMessage implements AudioItem {
    private IMMessage message;

    public IMMessage getMessage() {
        return message;
    }

    public NimAudioMessage(IMMessage message) {
        this.message = message;
    }

    @Override
    public long getDuration() {
        return ((AudioAttachment) message.getAttachment()).getDuration();
    }

    @Override
    public String getPath() {
        return ((AudioAttachment) message.getAttachment()).getPath();
    }

    @Override
    public boolean isAudioEqual(AudioItem other) {
        // isInstance is false for null and for other AudioItem types, so those never match.
        if (NimAudioMessage.class.isInstance(other)) {
            return message.isTheSame(((NimAudioMessage) other).getMessage());
        } else {
            return false;
        }
    }
}
