package com.velteza.smartlife.seller.ultimaterecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Plain holder of a header or footer row showing items of type T.
 */
public class ItemViewHolder<T> extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
