/*
 * Holds one income record with price, commission, status, a long creation time, type and message,
 * order number and withdrawal channel.
 */
package com.velteza.smartlife.seller.bean;

public class IncomeDetailBean {

    public double price;
    public long createDate;
    public int status;
    public double commission;
    public String withDrawChannel;
    public int shopMemberIncomeId;
    public String type;
    public String orderSn;
    public String typeMsg;
    public Object withDrawSn;
}
