/*
 * Holds an order message between buyer and seller account ids: order number, type, pay type, price
 * as a string, both sides' messages and family member display data.
 */
package com.velteza.smartlife.seller.bean;

/**
 * function：订单消息实体
 */
public class OrderInfoBean {

    public String buyerMessage;
    public int msgId;
    public String orderType;
    public String orderSn;
    public String sellerAccId;
    public String price;
    public String buyerAccId;
    public String familyMemberHeadImage;
    public String sellerMessage;
    public String familyMemberName;
    public String orderPayType;
}
