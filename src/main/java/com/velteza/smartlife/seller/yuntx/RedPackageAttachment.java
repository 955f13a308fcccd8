/*
 * Chat attachment of type "500" for a red packet. Its id and description sit in a nested
 * "redPacketDict" object.
 */
package com.velteza.smartlife.seller.yuntx;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class RedPackageAttachment extends CustomeAttachment {

    /**
     * 红包消息附件
     */
    public static final String RP_ID = "redPacketId";
    public static final String RP_CONTENT = "redPacketContent";
    private String type;
    // 红包信息
    private HashMap<String, String> redPacketDict;
    // 红包说明
    private String redPacketContent;
    // 红包ID
    private String redPacketId;
    private JSONObject json;

    public RedPackageAttachment(JSONObject object) {
        this.json = object;
    }

    @Override
    protected void fromJsonObject(JSONObject data) {
        // The JSON must hold a "redPacketDict" object. Without it, getJSONObject returns null and
        // the next line throws.
        JSONObject packageDict = data.getJSONObject("redPacketDict");
        this.redPacketContent = packageDict.getString(RP_CONTENT);
        this.redPacketId = packageDict.getString(RP_ID);
        this.type = CustomeOrderAttachParser.TYPE_SEND_RP;
    }

    @Override
    protected JSONObject toJsonObject() {
        JSONObject data = new JSONObject();
        redPacketDict = new HashMap<>();
        // The values are read again from the JSON stored at construction, not from the fields.
        // Values passed to the setters are therefore overwritten on every toJson call.
        this.redPacketContent = json.getJSONObject("redPacketDict").getString(RP_CONTENT);
        this.redPacketId = json.getJSONObject("redPacketDict").getString(RP_ID);
        redPacketDict.put(RP_ID, redPacketId);
        redPacketDict.put(RP_CONTENT, redPacketContent);
        type = CustomeOrderAttachParser.TYPE_SEND_RP;
        // The result has the form
        // {"redPacketDict":{"redPacketId":…,"redPacketContent":…},"type":"500"}.
        data.put("redPacketDict", redPacketDict);
        data.put("type", CustomeOrderAttachParser.TYPE_SEND_RP);
        return data;
    }

    public String getRedPacketContent() {
        return redPacketContent;
    }

    public void setRedPacketContent(String redPacketContent) {
        this.redPacketContent = redPacketContent;
    }


    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

}
