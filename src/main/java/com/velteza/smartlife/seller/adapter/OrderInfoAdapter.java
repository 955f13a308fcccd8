/*
 * Binds each order row with the family member's name, the price through the figure format string,
 * and the member's head image, falling back to the shop icon while it loads or if loading fails.
 */
package com.velteza.smartlife.seller.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.OrderInfoBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderInfoAdapter extends BaseQuickAdapter<OrderInfoBean, BaseViewHolder> {
    public OrderInfoAdapter(int layoutResId, @Nullable List<OrderInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfoBean item) {
        helper.setText(R.id.tv_item_name, item.familyMemberName);
        helper.setText(R.id.tv_item_count, mContext.getResources().getString(R.string.figure, item.price));
        Picasso.with(mContext)
                .load(item.familyMemberHeadImage)
                .error(R.mipmap.ic_shop)
                .placeholder(R.mipmap.ic_shop)
                .into(((ImageView) helper.getView(R.id.iv_item_head)));
    }
}
