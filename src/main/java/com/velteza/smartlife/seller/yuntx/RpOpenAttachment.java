/*
 * Chat attachment of type "600" that only marks a red-packet-opened notice. It serializes to
 * {"type":"600"} and carries no other data.
 */
package com.velteza.smartlife.seller.yuntx;

import com.alibaba.fastjson.JSONObject;

/** 打开红包通知*/
public class RpOpenAttachment extends CustomeAttachment {

    /**
     * 打开红包消息附件
     */
    public static final String IS_OPEN = "isOpen";
    public static final String IS_OUT_OF_DATE = "isOutOfDate";
    private String type;
    private JSONObject json;

    public RpOpenAttachment(JSONObject json) {
        this.json = json;
    }

    @Override
    protected void fromJsonObject(JSONObject data) {
        this.type = CustomeOrderAttachParser.TYPE_OPEN_RP;
    }

    @Override
    protected JSONObject toJsonObject() {
        JSONObject data = new JSONObject();
        data.put("type", CustomeOrderAttachParser.TYPE_OPEN_RP);
        return data;
    }

}
