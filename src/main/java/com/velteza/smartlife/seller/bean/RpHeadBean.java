/*
 * Header row for a multi-type list with a total amount, a year label and a count, and getItemType
 * returns 1 for it.
 */
package com.velteza.smartlife.seller.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class RpHeadBean implements MultiItemEntity{
    public double totalAmount;
    public String dateYear;
    public int count;

    @Override
    public int getItemType() {
        return 1;
    }
}
