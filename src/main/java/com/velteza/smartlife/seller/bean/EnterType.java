/*
 * Describes a shop category option with an id, a name, three image paths and a checked flag, all
 * kept private behind getters and setters with no checks.
 */
package com.velteza.smartlife.seller.bean;

public class EnterType {

    private String imgPath;
    private String padImg;
    private int shopCategoryId;
    private String name;
    private String appImg;
    /**
     * Selection state whose accessors are named isChecked and setChecked rather than following the
     * field name.
     */
    private boolean isChecked;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getPadImg() {
        return padImg;
    }

    public void setPadImg(String padImg) {
        this.padImg = padImg;
    }

    public int getShopCategoryId() {
        return shopCategoryId;
    }

    public void setShopCategoryId(int shopCategoryId) {
        this.shopCategoryId = shopCategoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppImg() {
        return appImg;
    }

    public void setAppImg(String appImg) {
        this.appImg = appImg;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The parameter is named checked, so it doesn't shadow the field and the assignment needs no
     * this.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
