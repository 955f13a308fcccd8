/*
 * Renders selectable community rows from CommunityBean items, each showing the community's image,
 * name and street plus an add marker that follows the item's choosen flag.
 */
package com.velteza.smartlife.seller.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.CommunityBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommunityPickAdapter extends BaseQuickAdapter<CommunityBean, BaseViewHolder> {

    private View.OnClickListener clickListener;

    public CommunityPickAdapter(@LayoutRes int layoutResId, @Nullable List<CommunityBean> data, View.OnClickListener clickListener) {
        super(layoutResId, data);
        this.clickListener = clickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityBean item) {
        // The image URL is loaded as stored, and the shop icon stands in while loading and on
        // failure.
        Picasso.with(mContext).load(item.communityImage).error(R.mipmap.ic_shop).placeholder(R.mipmap.ic_shop).into((ImageView) helper.getView(R.id.iv_community_icon));
        helper.setText(R.id.tv_community_name, item.communityName);
        helper.setText(R.id.tv_community_street, item.street);
        // Tagging the row with its bean lets the shared click listener know which community was
        // picked; tag and listener are set again on every bind because rows are recycled.
        helper.setTag(R.id.cl_community,item);
        helper.setOnClickListener(R.id.cl_community, clickListener);
        helper.setVisible(R.id.iv_add,item.choosen);
    }
}
