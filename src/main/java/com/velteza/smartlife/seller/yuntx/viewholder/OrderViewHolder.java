/*
 * Shows an order card message. bindData picks a bubble drawable by direction, reads the
 * OrderAttachment and fills in the image, count and description. Picasso loads the image with the
 * application context and shows a placeholder on error. The left and right background hooks return
 * 0 because the bubble is set directly on the container view instead.
 */
package com.velteza.smartlife.seller.yuntx.viewholder;

import android.view.View;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.yuntx.OrderAttachment;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.squareup.picasso.Picasso;

public class OrderViewHolder extends BaseViewHolder {

    private RoundedImageView orderImage;
    private TextView orderDescribeText, orderCountText;
    private OrderAttachment orderAttachment;

    public OrderViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_order;
    }

    @Override
    protected void findViews() {
        orderDescribeText = (TextView) findViewById(R.id.tv_orderDescribe);
        orderImage = (RoundedImageView) findViewById(R.id.riv_orderImg);
        orderCountText = (TextView) findViewById(R.id.tv_orderCount);
    }

    @Override
    protected void bindData() {

        applyBubbleBackground();
        // The cast holds because ViewHolderRegistry routes OrderAttachment, and its subclasses
        // without their own entry, to this holder.
        orderAttachment = (OrderAttachment) message.getAttachment();

        Picasso.with(SmartApplication.application).load(orderAttachment.getOrderImg()).error(R.mipmap.ic_placeholderimg).into(orderImage);
        // The count is shown with an x prefix, so a count of 3 reads x3.
        orderCountText.setText("x" + orderAttachment.getOrderCount());
        orderDescribeText.setText(orderAttachment.getOrderDescribe());
    }

    //根据收发对象,设置聊天气泡颜色
    private void applyBubbleBackground() {
        View container = findViewById(R.id.rl_container);
        // Outgoing messages get qipao_white and incoming ones qipao_hong, the same pair
        // TextViewHolder uses. Both branches set the background, so a recycled view never keeps
        // the other direction's bubble.
        if (isOutgoing()) {
            container.setBackgroundResource(R.drawable.qipao_white);
        } else {
            container.setBackgroundResource(R.drawable.qipao_hong);
        }
    }

    @Override
    protected int getLeftBackgroundRes() {
        return 0;
    }

    @Override
    protected int getRightBackgroundRes() {
        return 0;
    }
}
