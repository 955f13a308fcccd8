/*
 * Carries an int tag that the sender chooses and the constructor sets.
 */
package com.velteza.smartlife.seller.bean;

/**
 * 用于通知web界面刷新
 */

public class HtmlUpdateBean {
    public int tag;

    public HtmlUpdateBean(int tag) {
        this.tag = tag;
    }
}
