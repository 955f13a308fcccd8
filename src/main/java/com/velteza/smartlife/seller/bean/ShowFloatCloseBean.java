/*
 * Carries one boolean telling its receiver whether to show something.
 */
package com.velteza.smartlife.seller.bean;

public class ShowFloatCloseBean {
    public boolean needShow=true;

    public ShowFloatCloseBean(boolean needShow) {
        this.needShow = needShow;
    }
}
