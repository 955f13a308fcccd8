package com.velteza.smartlife.seller.adapter;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.support.annotation.Nullable;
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


    /**
     * Context.getColor exists only from API 23; the annotation only silences the lint check for
     * it.
     */
    @Override
    @SuppressLint("NewApi")
    protected void convert(BaseViewHolder helper, DataBean item) {
        helper.setText(R.id.tv_spinner_top, item.dataString);
        TextView tv = helper.getView(R.id.tv_spinner_top);
        if (tv.getTag(R.id.tv_spinner_top) == null) {
            tv.setTag(R.id.tv_spinner_top, tv.getTextColors());
        }
        // Only focused items are given this color.
        if (item.isFocus) {
            helper.setTextColor(R.id.tv_spinner_top, mContext.getColor(R.color.color_ff333333));
        } else {
            tv.setTextColor((ColorStateList) tv.getTag(R.id.tv_spinner_top));
        }

    }
}
