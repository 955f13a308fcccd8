/*
 * Data holder for one invoice record, with every field, status included, kept as text; each field
 * has only a getter and a setter.
 */
package com.velteza.smartlife.seller.bean;

/**
 * 开票记录；status：1 提交，2 进行中，3 成功
 */
public class InvoiceHistoryBean {
    private String shopInvoiceLogId;
    private String status;
    private String createDate;
    /**
     * Price is kept as text and is never parsed in this class.
     */
    private String price;

    public String getShopInvoiceLogId() {
        return shopInvoiceLogId;
    }

    public void setShopInvoiceLogId(String shopInvoiceLogId) {
        this.shopInvoiceLogId = shopInvoiceLogId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
