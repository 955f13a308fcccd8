/*
 * Plain stand-in for NetEase NIM's AVChatAttachment (the call SDK is not served): the attachment of
 * a call message, with the call type and how the call ended. toJson gives
 * {"data":{"calltype":1|2,"state":"Success"|"Missed"|"Rejected"}}.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class AVChatAttachment implements MsgAttachment {
    private final AVChatType type;
    private final AVChatRecordState state;

    public AVChatAttachment(AVChatType type, AVChatRecordState state) {
        this.type = type;
        this.state = state;
    }

    public AVChatRecordState getState() {
        return state;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        data.put("calltype", type.getValue());
        data.put("state", state.name());
        JSONObject json = new JSONObject();
        json.put("data", data);
        return json.toJSONString();
    }
}
