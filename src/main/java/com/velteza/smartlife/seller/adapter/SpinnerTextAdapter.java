/*
 * Binds each DataBean's text into a dropdown row and gives the focused entry a fixed dark colour.
 */
package com.velteza.smartlife.seller.adapter;

import android.content.res.ColorStateList;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.DataBean;

import java.util.List;

/**
 * 顶部下拉列表的文字项
 */
public class SpinnerTextAdapter extends BaseQuickAdapter<DataBean, BaseViewHolder> {


    public SpinnerTextAdapter(int layoutResId, @Nullable List<DataBean> data) {
        super(layoutResId, data);

    }


    @Override
    protected void convert(BaseViewHolder helper, DataBean item) {
        helper.setText(R.id.tv_spinner_top, item.dataString);
        TextView tv = helper.getView(R.id.tv_spinner_top);
        // The view's first colours are stored under its own id as the key. A recycled row that was
        // focused before can then get back its default colours when bound unfocused; without this,
        // the fixed focus colour would stick.
        if (tv.getTag(R.id.tv_spinner_top) == null) {
            tv.setTag(R.id.tv_spinner_top, tv.getTextColors());
        }
        if (item.isFocus) {
            helper.setTextColor(R.id.tv_spinner_top, ContextCompat.getColor(mContext, R.color.color_ff333333));
        } else {
            tv.setTextColor((ColorStateList) tv.getTag(R.id.tv_spinner_top));
        }

    }
}
