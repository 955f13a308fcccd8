/*
 * Pairs a flag string with an image address string, both set at construction.
 */
package com.velteza.smartlife.seller.bean;

public class UpdateResultBean {
    public String flag;
    public String imageHttp;

    public UpdateResultBean(String flag, String imageHttp) {
        this.flag = flag;
        this.imageHttp = imageHttp;
    }
}
