/*
 * Header row for a grouped list in a multi-type adapter, carrying a month label and an int sum,
 * with value equality over both fields.
 */
package com.velteza.smartlife.seller.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class RecordHeaderBean implements MultiItemEntity{
    public RecordHeaderBean(String mouth, int sum) {
        this.mouth = mouth;
        this.sum = sum;
    }

    public String mouth;
    public int sum;

    @Override
    public int getItemType() {
        return 1;
    }


    /**
     * Two headers are equal when the label text and the sum both match, and any other argument
     * goes to Object.equals, which compares identity, so null gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RecordHeaderBean) {
            RecordHeaderBean compare = (RecordHeaderBean) obj;
            return mouth.equals(compare.mouth) && sum==compare.sum;
        }
        return super.equals(obj);
    }

    /**
     * Combines the same two fields that equals uses. For example, a null label with sum 5 hashes
     * to 31 * 0 + 5 = 5.
     */
    @Override
    public int hashCode() {
        return 31 * (mouth == null ? 0 : mouth.hashCode()) + sum;
    }
}
