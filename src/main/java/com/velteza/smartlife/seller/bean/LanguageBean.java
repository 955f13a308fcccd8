/*
 * Pairs a language's display name with its code and a selection flag, all set through the
 * constructor.
 */
package com.velteza.smartlife.seller.bean;

public class LanguageBean {
    public String name;
    public String code;
    public boolean isSelect;

    public LanguageBean(String name, String code, boolean isSelect) {
        this.name = name;
        this.code = code;
        this.isSelect = isSelect;
    }
}
