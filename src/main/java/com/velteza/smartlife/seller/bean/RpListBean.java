/*
 * Holds a red packet list reply: an overall total and count plus a record list whose entries act
 * as rows for a multi-type adapter.
 */
package com.velteza.smartlife.seller.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class RpListBean {

    public double totalAmount;
    public int count;
    public List<RecordBean> record;

    /**
     * Unlike RedPacketInfoBean's RecordBean, this one keeps expireDate as a long and sum and
     * totalAmount as strings, while price is an Object.
     */
    public static class RecordBean implements MultiItemEntity{

        public String paySn;
        public String type;
        public String typeValue;
        public String sum;
        public long createDate;
        public long expireDate;
        public String fromMemberAccId;
        public String toMemberAccId;
        public String haveReceivedCount;
        public String senderName;
        public Object price;
        public String totalAmount;

        @Override
        public int getItemType() {
            return 0;
        }
    }
}
