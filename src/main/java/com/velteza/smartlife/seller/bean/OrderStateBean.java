/*
 * Data holder for one order status message: id, creation time, shop status text, image, seller
 * message, order number and read status, each with a getter and a setter.
 */
package com.velteza.smartlife.seller.bean;

/**
 * 订单状态消息；status 为 0 表示未读
 */
public class OrderStateBean {
    private int id;
    /**
     * Creation time held as a long, not as formatted text; formatting is left to whoever displays
     * it.
     */
    private long createDate;
    private String shopStatusMsg;
    private String img;
    private String sellerMessage;
    /**
     * Order number as text, so leading zeros or letters are kept as given.
     */
    private String orderNumber;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getShopStatusMsg() {
        return shopStatusMsg;
    }

    public void setShopStatusMsg(String shopStatusMsg) {
        this.shopStatusMsg = shopStatusMsg;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSellerMessage() {
        return sellerMessage;
    }

    public void setSellerMessage(String sellerMessage) {
        this.sellerMessage = sellerMessage;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
