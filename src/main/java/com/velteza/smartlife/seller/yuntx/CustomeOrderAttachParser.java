/*
 * Parses the JSON string of a custom attachment into the matching attachment class, chosen by its
 * "type" value. After construction, every result is filled through fromJson. Subclasses also use
 * this class's packData to serialize.
 */
package com.velteza.smartlife.seller.yuntx;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class CustomeOrderAttachParser implements MsgAttachmentParser {

    /**
     * 定制消息附件解析
     */

    private static final String KEY_TYPE = "type";
    // 定制：101 OrderAttachment消息
    public static final String TYPE_ORDER = "101";
    // 定制：500 RedPackageAttachment消息
    public static final String TYPE_SEND_RP = "500";
    // 定制：600 RpOpenAttachment消息
    public static final String TYPE_OPEN_RP = "600";


    public CustomeOrderAttachParser() {
    }

    public static String packData(JSONObject jsonObject) {
        return jsonObject.toJSONString();
    }

    @Override
    public MsgAttachment parse(String json) {
        CustomeAttachment attachment = null;
        // The constructors keep this parsed object. Some subclasses read it again later in
        // toJsonObject.
        JSONObject object = JSON.parseObject(json);
        String type = object.getString(KEY_TYPE);
        // TextUtils.equals is null-safe, so a missing "type" falls through to the generic branch.
        if (TextUtils.equals(type, TYPE_ORDER)) {
            attachment = new OrderAttachment(object);
        } else if (TextUtils.equals(type, TYPE_SEND_RP)) {
            attachment = new RedPackageAttachment(object);
        } else if (TextUtils.equals(type, TYPE_OPEN_RP)) {
            attachment = new RpOpenAttachment(object);
        } else {
            // Any unknown type, for example "999", gets a pass-through attachment: toJson returns
            // the parsed object as is, so its content round-trips unchanged.
            attachment = new CustomeAttachment() {
                @Override
                protected JSONObject toJsonObject() {
                    return object;
                }

                @Override
                protected void fromJsonObject(JSONObject data) {
                }
            };
        }
        attachment.fromJson(object);
        return attachment;
    }
}
