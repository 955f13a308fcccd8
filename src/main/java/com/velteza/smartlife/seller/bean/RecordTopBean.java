/*
 * Top row of a multi-type list holding a total price string, and getItemType returns 2 so the
 * adapter can pick a layout for it.
 */
package com.velteza.smartlife.seller.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class RecordTopBean implements MultiItemEntity {

    public String sumPrice;
    public RecordTopBean(String sumPrice) {
        this.sumPrice = sumPrice;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
