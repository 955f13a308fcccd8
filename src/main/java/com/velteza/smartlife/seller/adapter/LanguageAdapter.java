/*
 * Lists language choices from LanguageBean items, showing each name and a selection mark.
 */
package com.velteza.smartlife.seller.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.LanguageBean;

import java.util.List;

public class LanguageAdapter extends BaseQuickAdapter<LanguageBean, BaseViewHolder> {

    public LanguageAdapter(@LayoutRes int layoutResId, @Nullable List<LanguageBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LanguageBean item) {
        helper.setText(R.id.tv_language_name, item.name);
        // The mark's visibility follows isSelect, so changing the chosen language means updating
        // the beans' flags and rebinding the rows.
        helper.setVisible(R.id.iv_select, item.isSelect);
    }
}
