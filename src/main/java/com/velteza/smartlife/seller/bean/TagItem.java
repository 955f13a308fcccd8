/*
 * Text tag placed on a picture. Type and content are fixed at construction, while x, y and the
 * left flag are set afterwards.
 */
package com.velteza.smartlife.seller.bean;

/**
 * 图片上的文字标签：类型、文字和相对位置
 */
public class TagItem {
    private int type;
    private String content;
    /**
     * The position stays at 0,0 until setX and setY are called.
     */
    private float x;
    private float y;
    // 标签朝左显示
    private boolean left;

    public TagItem(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public boolean isLeft() {
        return left;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }
}
