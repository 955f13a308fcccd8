package com.velteza.smartlife.seller.yuntx;

import com.alibaba.fastjson.JSONObject;

/**
 * Chat attachment of type "101" that describes one order.
 */
public class OrderAttachment extends CustomeAttachment {

    /**
     * 订单消息附件
     */
    // 订单标题
    private String orderDescribe;
    // 订单图片
    private String orderImg;
    // 订单数量
    private String orderCount;
    // 消息类型
    private String type;
    // 订单id
    private String orderId;

    private JSONObject json;

    /**
     * Keeps the raw JSON so that toJsonObject can check whether it has the order's own keys.
     */
    public OrderAttachment(JSONObject object) {
        this.json = object;
    }


    @Override
    protected void fromJsonObject(JSONObject data) {
        // These keys are the attachment's wire format, the same ones toJsonObject writes. Absent
        // keys become null.
        this.orderDescribe = data.getString("orderDescribe");
        this.orderImg = data.getString("orderImg");
        this.orderCount = data.getString("orderCount");
        // The type is fixed to "101" whatever the JSON says.
        this.type = CustomeOrderAttachParser.TYPE_ORDER;
        this.orderId = data.getString("orderId");
    }

    @Override
    protected JSONObject toJsonObject() {
        JSONObject data = new JSONObject();
        // A received attachment was already read by fromJsonObject; only an order the app sends
        // is read from the order's own keys.
        if (json.containsKey("orderNo")) {
            // When this branch runs, it replaces any values set by fromJsonObject or by the
            // setters. Example: {"orderNo":"A1","productName":"Tea","img":"t.png","count":"2"} is
            // written as orderDescribe "Tea", orderImg "t.png", orderCount "2", type "101",
            // orderId "A1".
            this.orderDescribe = json.getString("productName");
            this.orderImg = json.getString("img");
            this.orderCount = json.getString("count");
            this.type = CustomeOrderAttachParser.TYPE_ORDER;
            this.orderId = json.getString("orderNo");
        }

        data.put("orderDescribe", orderDescribe);
        data.put("orderImg", orderImg);
        data.put("orderCount", orderCount);
        data.put("type", CustomeOrderAttachParser.TYPE_ORDER);
        data.put("orderId", orderId);
        return data;
    }

    public String getOrderDescribe() {
        return orderDescribe;
    }

    public void setOrderDescribe(String orderDescribe) {
        this.orderDescribe = orderDescribe;
    }

    public String getOrderImg() {
        return orderImg;
    }

    public void setOrderImg(String orderImg) {
        this.orderImg = orderImg;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
