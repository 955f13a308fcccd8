/*
 * Base class for custom chat attachments. Subclasses map their fields to and from a JSONObject.
 * This class turns that object into the JSON string the messaging SDK stores and sends.
 */
package com.velteza.smartlife.seller.yuntx;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public abstract class CustomeAttachment implements MsgAttachment {

    public CustomeAttachment() {

    }

    // data实际由子类实现
    public void fromJson(JSONObject data) {
        // A null object leaves the subclass fields as they were.
        if (data != null) {
            fromJsonObject(data);
        }
    }

    // data实际由子类实现
    @Override
    public String toJson(boolean send) {
        // The send flag is ignored, so the sent form and the stored form are the same string.
        return CustomeOrderAttachParser.packData(toJsonObject());
    }

    protected abstract JSONObject toJsonObject();

    protected abstract void fromJsonObject(JSONObject data);
}
