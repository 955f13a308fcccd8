/*
 * Wraps a single public account id string with no behavior.
 */
package com.velteza.smartlife.seller.bean;

public class AVHungUpdateRecentBean {
    public String accId;
}
