/*
 * Holds a red packet's details for a multi-type list, where the outer bean is one row type and
 * each entry of record is another. The outer bean gives counts, a total and a received amount, an
 * expiry, a message, an image list and the sender as a FromMemberBean. RecordBean describes each
 * receipt with its sender and receiver accounts, the receiver's name and image, a price and a
 * creation time. All state sits in private fields behind plain getters and setters with no
 * validation, so any value a caller or a parser supplies is kept as given.
 */
package com.velteza.smartlife.seller.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class RedPacketInfoBean implements MultiItemEntity {

    /**
     * The count and receiveCount fields are independent ints, and nothing here keeps receiveCount
     * at or below count.
     */
    private int count;
    private FromMemberBean fromMember;
    private int receiveCount;
    /**
     * Money values here and in receivePrice are doubles, while the nested RecordBean keeps its own
     * totalAmount as an Object.
     */
    private double totalAmount;
    /**
     * Unlike RecordBean's Object-typed expireDate, this one is a primitive long, so it reads 0
     * when never set.
     */
    private long expireDate;
    private double receivePrice;
    private String msg;
    /**
     * Null until setRecord is called. The getter hands back this same list, not a copy, so edits
     * through it show up here.
     */
    private List<RecordBean> record;
    private List<String> imageList;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns null until setFromMember is called, so callers must check it before reading nested
     * sender fields.
     */
    public FromMemberBean getFromMember() {
        return fromMember;
    }

    public void setFromMember(FromMemberBean fromMember) {
        this.fromMember = fromMember;
    }

    public int getReceiveCount() {
        return receiveCount;
    }

    public void setReceiveCount(int receiveCount) {
        this.receiveCount = receiveCount;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(long expireDate) {
        this.expireDate = expireDate;
    }

    public double getReceivePrice() {
        return receivePrice;
    }

    public void setReceivePrice(double receivePrice) {
        this.receivePrice = receivePrice;
    }

    public List<RecordBean> getRecord() {
        return record;
    }

    /**
     * Stores the given list reference as it is. A null argument makes getRecord return null again.
     */
    public void setRecord(List<RecordBean> record) {
        this.record = record;
    }

    public List<String> getImageList() {
        return imageList;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getImageList.
     */
    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    /**
     * Returns 0, against RecordBean's 1, so an adapter list holding both kinds of bean can choose
     * a layout for each row.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Sender profile nested in the outer bean. Many fields are declared Object, so any value type
     * that arrives is kept without conversion and readers must cast it. Only id and familyMemberId
     * are primitive ints, and they read 0 when absent.
     */
    public static class FromMemberBean {

        private String nickName;
        private String accid;
        private String openId;
        private Object enable;
        private Object isDel;
        private Object info;
        private Object qq;
        private Object name;
        private Object state;
        private Object payPass;
        private String memberType;
        private String salt;
        private Object isTourist;
        private Object aliPay;
        private Object price;
        private Object weChat;
        private int familyMemberId;
        private String headImage;
        private String mobile;
        private int id;
        private String password;
        private Object isOwnner;
        private Object token;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAccid() {
            return accid;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        /**
         * Returns the stored Object as it is, or null, and a caller expecting a boolean or number
         * must test the type first.
         */
        public Object getEnable() {
            return enable;
        }

        public void setEnable(Object enable) {
            this.enable = enable;
        }

        public Object getIsDel() {
            return isDel;
        }

        public void setIsDel(Object isDel) {
            this.isDel = isDel;
        }

        public Object getInfo() {
            return info;
        }

        public void setInfo(Object info) {
            this.info = info;
        }

        public Object getQq() {
            return qq;
        }

        public void setQq(Object qq) {
            this.qq = qq;
        }

        public Object getName() {
            return name;
        }

        public void setName(Object name) {
            this.name = name;
        }

        public Object getState() {
            return state;
        }

        public void setState(Object state) {
            this.state = state;
        }

        public Object getPayPass() {
            return payPass;
        }

        public void setPayPass(Object payPass) {
            this.payPass = payPass;
        }

        public String getMemberType() {
            return memberType;
        }

        public void setMemberType(String memberType) {
            this.memberType = memberType;
        }

        public String getSalt() {
            return salt;
        }

        public void setSalt(String salt) {
            this.salt = salt;
        }

        public Object getIsTourist() {
            return isTourist;
        }

        public void setIsTourist(Object isTourist) {
            this.isTourist = isTourist;
        }

        public Object getAliPay() {
            return aliPay;
        }

        public void setAliPay(Object aliPay) {
            this.aliPay = aliPay;
        }

        public Object getPrice() {
            return price;
        }

        public void setPrice(Object price) {
            this.price = price;
        }

        public Object getWeChat() {
            return weChat;
        }

        public void setWeChat(Object weChat) {
            this.weChat = weChat;
        }

        /**
         * Returns 0 when never set, because the field is a primitive int rather than a boxed
         * value.
         */
        public int getFamilyMemberId() {
            return familyMemberId;
        }

        public void setFamilyMemberId(int familyMemberId) {
            this.familyMemberId = familyMemberId;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        /**
         * As with familyMemberId, a missing id shows up as 0, so 0 cannot be told apart from an
         * unset value.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public Object getIsOwnner() {
            return isOwnner;
        }

        public void setIsOwnner(Object isOwnner) {
            this.isOwnner = isOwnner;
        }

        /**
         * Returns whatever object was last set, or null, with no conversion.
         */
        public Object getToken() {
            return token;
        }

        public void setToken(Object token) {
            this.token = token;
        }
    }

    /**
     * One entry of the record list and also a list row of its own. Several values that the outer
     * bean types as numbers, such as totalAmount and expireDate, are Object here, while price is a
     * double and createDate a long.
     */
    public static class RecordBean implements MultiItemEntity {

        private Object paySn;
        private String type;
        private String typeValue;
        /**
         * Declared Object, so callers cannot assume a numeric type when they read it.
         */
        private Object sum;
        private String msg;
        private Object totalAmount;
        private double price;
        private String fromMemberAccId;
        private String toMemberAccId;
        private Object haveReceivedCount;
        private Object senderName;
        private String receivedMemberName;
        private String receivedMemberHeadImage;
        /**
         * Primitive long, so it defaults to 0 when unset, unlike the Object-typed expireDate
         * beside it.
         */
        private long createDate;
        private Object expireDate;

        public Object getPaySn() {
            return paySn;
        }

        public void setPaySn(Object paySn) {
            this.paySn = paySn;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTypeValue() {
            return typeValue;
        }

        public void setTypeValue(String typeValue) {
            this.typeValue = typeValue;
        }

        public Object getSum() {
            return sum;
        }

        public void setSum(Object sum) {
            this.sum = sum;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public Object getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(Object totalAmount) {
            this.totalAmount = totalAmount;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getFromMemberAccId() {
            return fromMemberAccId;
        }

        public void setFromMemberAccId(String fromMemberAccId) {
            this.fromMemberAccId = fromMemberAccId;
        }

        public String getToMemberAccId() {
            return toMemberAccId;
        }

        public void setToMemberAccId(String toMemberAccId) {
            this.toMemberAccId = toMemberAccId;
        }

        public Object getHaveReceivedCount() {
            return haveReceivedCount;
        }

        public void setHaveReceivedCount(Object haveReceivedCount) {
            this.haveReceivedCount = haveReceivedCount;
        }

        public Object getSenderName() {
            return senderName;
        }

        public void setSenderName(Object senderName) {
            this.senderName = senderName;
        }

        public String getReceivedMemberName() {
            return receivedMemberName;
        }

        public void setReceivedMemberName(String receivedMemberName) {
            this.receivedMemberName = receivedMemberName;
        }

        public String getReceivedMemberHeadImage() {
            return receivedMemberHeadImage;
        }

        public void setReceivedMemberHeadImage(String receivedMemberHeadImage) {
            this.receivedMemberHeadImage = receivedMemberHeadImage;
        }

        public long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }

        /**
         * Returns whatever object was set, or null, so a caller turning it into a time must handle
         * both cases.
         */
        public Object getExpireDate() {
            return expireDate;
        }

        public void setExpireDate(Object expireDate) {
            this.expireDate = expireDate;
        }

        /**
         * Returns 1 against the outer bean's 0, so a single adapter list can hold the packet row
         * followed by its receipt rows.
         */
        @Override
        public int getItemType() {
            return 1;
        }
    }
}
