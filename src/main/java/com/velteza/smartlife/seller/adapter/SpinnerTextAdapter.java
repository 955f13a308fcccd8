package com.velteza.smartlife.seller.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;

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


    /**
     * Context.getColor exists only from API 23; the annotation only silences the lint check for
     * it.
     */
    @Override
    @SuppressLint("NewApi")
    protected void convert(BaseViewHolder helper, DataBean item) {
        helper.setText(R.id.tv_spinner_top, item.dataString);
        // Only focused items are given this color.
        if (item.isFocus) {
            helper.setTextColor(R.id.tv_spinner_top, mContext.getColor(R.color.color_ff333333));
        }

    }
}
