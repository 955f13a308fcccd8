/*
 * Holds a sticker as the drawable resource id of its image.
 */
package com.velteza.smartlife.seller.bean;

/**
 * 贴纸，id即图片的drawable资源id
 */
public class Addon {
    private int id;

    public Addon(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
