/*
 * Wraps a payment status as a single string.
 */
package com.velteza.smartlife.seller.bean;

public class PaymentBean {
    public String status;
}
