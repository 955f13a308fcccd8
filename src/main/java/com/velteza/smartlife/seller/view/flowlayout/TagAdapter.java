package com.velteza.smartlife.seller.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Gives TagFlowLayout one view per item of the list.
 */
public abstract class TagAdapter<T> {
    final List<T> data;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
