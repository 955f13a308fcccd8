/*
 * Binds invoice history rows from the status code carried as a string. Status "1" shows the
 * wait-pay text in a red tone with the red point visible, and only such rows get the click
 * listener and carry their bean as tag. Status "2" and "3" show the making or issued text in gray
 * tones with the red point hidden. Every row also shows its creation time and price.
 */
package com.velteza.smartlife.seller.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.bean.InvoiceHistoryBean;
import com.velteza.smartlife.seller.util.CommonUtil;

import java.util.List;

public class InvoiceHistoryAdapter extends BaseQuickAdapter<InvoiceHistoryBean, BaseViewHolder> {
    private View.OnClickListener clickListener;

    public InvoiceHistoryAdapter(@LayoutRes int layoutResId, @Nullable List<InvoiceHistoryBean> data, View.OnClickListener clickListener) {
        super(layoutResId, data);
        this.clickListener = clickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, InvoiceHistoryBean item) {
        // Rows are recycled, so the listener and tag are cleared first; otherwise a row once bound
        // to a status "1" item would stay clickable with that item's tag.
        helper.getView(R.id.ll_invoiceItem).setOnClickListener(null);
        helper.getView(R.id.ll_invoiceItem).setTag(null);
        //1 提交，2进行中，3成功
        if (TextUtils.equals(item.getStatus(), "1")) {
            ((TextView) helper.getView(R.id.tv_invoiceState)).setText(mContext.getResources().getString(R.string.wait_pay));
            ((TextView) helper.getView(R.id.tv_invoiceState)).setTextColor(ContextCompat.getColor(SmartApplication.application, R.color.color_fff5523a));
            helper.getView(R.id.iv_redPoint).setVisibility(View.VISIBLE);
            // The shared listener finds out which invoice was tapped by reading the
            // InvoiceHistoryBean set as the tag on the next line.
            helper.getView(R.id.ll_invoiceItem).setOnClickListener(clickListener);
            helper.getView(R.id.ll_invoiceItem).setTag(item);
        } else if (TextUtils.equals(item.getStatus(), "2")) {
            ((TextView) helper.getView(R.id.tv_invoiceState)).setText(mContext.getResources().getString(R.string.make_invoice));
            ((TextView) helper.getView(R.id.tv_invoiceState)).setTextColor(ContextCompat.getColor(SmartApplication.application, R.color.color_ff333333));
            helper.getView(R.id.iv_redPoint).setVisibility(View.GONE);
        } else if (TextUtils.equals(item.getStatus(), "3")) {
            ((TextView) helper.getView(R.id.tv_invoiceState)).setText(mContext.getResources().getString(R.string.has_invoice));
            ((TextView) helper.getView(R.id.tv_invoiceState)).setTextColor(ContextCompat.getColor(SmartApplication.application, R.color.color_ff8c8c8c));
            helper.getView(R.id.iv_redPoint).setVisibility(View.GONE);
        }
        ((TextView) helper.getView(R.id.tv_invoiceTime)).setText(CommonUtil.longToString(Long.valueOf(item.getCreateDate()), "yyyy-MM-dd HH:mm"));
        ((TextView) helper.getView(R.id.tv_invoiceCount)).setText(item.getPrice());
    }
}
