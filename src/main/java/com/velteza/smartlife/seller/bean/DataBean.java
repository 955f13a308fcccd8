/*
 * Pairs a display string with a focus flag, and the constructor sets both.
 */
package com.velteza.smartlife.seller.bean;

public class DataBean {
    public String dataString;
    public boolean isFocus = false;
    public DataBean(String dataString, boolean isFocus) {
        this.dataString = dataString;
        this.isFocus = isFocus;
    }
}
