/*
 * Carries a red packet's uuid and its open and expired flags, which the constructor sets. The pay
 * number, target account, content and int state are assigned afterward.
 */
package com.velteza.smartlife.seller.bean;

public class RedPacketEvent {
    public String uuid;
    public boolean isOpen = false;
    public boolean isOutOfDate = false;
    public String redPacketPaySn;
    public String toAccid;
    public String content;
    public int packetState;

    public RedPacketEvent(String uuid, boolean isOpen, boolean isOutOfDate) {
        this.uuid = uuid;
        this.isOpen = isOpen;
        this.isOutOfDate = isOutOfDate;
    }
}
