/*
 * Binds a list of Addon beans to quick-adapter rows, each row showing one image in its chosen_img
 * view.
 */
package com.velteza.smartlife.seller.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.Addon;

import java.util.List;

public class AddonAdapter extends BaseQuickAdapter<Addon, BaseViewHolder> {

    private List<Addon> addons;

    public AddonAdapter(@LayoutRes int layoutResId, @Nullable List<Addon> data) {
        super(layoutResId, data);
        this.addons = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, Addon item) {
        // The addon's id is passed straight to setImageResource, so getId must return a drawable
        // resource id rather than any other kind of key.
        helper.setImageResource(R.id.chosen_img, item.getId());
    }
}
