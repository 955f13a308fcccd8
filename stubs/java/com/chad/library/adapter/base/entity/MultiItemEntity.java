/*
 * Stands in for MultiItemEntity of BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base;
 * not served): a working replacement, an item that tells BaseMultiItemQuickAdapter its view type.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
