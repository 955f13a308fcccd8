/*
 * Fills income and withdrawal history rows from IncomeDetailBean items. The constructor's mode
 * picks which amount a row shows, the item's type picks the icon, and its numeric status picks how
 * a status badge is styled through applyStatusStyle.
 */
package com.velteza.smartlife.seller.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.IncomeDetailBean;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class IncomeDetailAdapter extends BaseQuickAdapter<IncomeDetailBean, BaseViewHolder> {

    /**
     * Fixed for the adapter's lifetime and only read in convert.
     */
    private int mode;

    public IncomeDetailAdapter(@LayoutRes int layoutResId, @Nullable List<IncomeDetailBean> data, int mode) {
        super(layoutResId, data);
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, IncomeDetailBean item) {
        // mode 0 shows the price, any other mode the commission
        if (this.mode == 0){
            // Both amounts go through Double.valueOf before twoDecimal formats them for display.
            helper.setText(R.id.tv_expenditure, CommonUtil.twoDecimal(Double.valueOf(item.price)));
        }else{
            helper.setText(R.id.tv_expenditure, CommonUtil.twoDecimal(Double.valueOf(item.commission)));
        }
        helper.setText(R.id.tv_expenditureTime, CommonUtil.longToDate2(Long.valueOf(item.createDate)));
        String paymentMethod = "";
        // TextUtils.isEmpty covers both null and empty, so only a real channel adds a suffix: a
        // typeMsg of "Withdrawal" with channel "Bank" gives "Withdrawal(Bank)", and with no
        // channel just "Withdrawal".
        if (!TextUtils.isEmpty(item.withDrawChannel)){
            paymentMethod = "(" + item.withDrawChannel + ")";
        }
        // Every branch sets the same type text; the type only chooses the icon, and an unknown or
        // null type falls through to the default icon.
        if (TextUtils.equals(item.type, "orderIncome")) {
            helper.setText(R.id.tv_expenditureType, item.typeMsg + paymentMethod);
            Picasso.with(mContext).load(R.mipmap.dingdan_80).placeholder(R.mipmap.ic_placeholderimg).error(R.mipmap.ic_placeholderimg).into((ImageView) helper.getView(R.id.iv_expenditureIcon));
        } else if (TextUtils.equals(item.type, "balanceWithdrawal")) {
            helper.setText(R.id.tv_expenditureType, item.typeMsg + paymentMethod);
            Picasso.with(mContext).load(R.mipmap.ic_credit_card_green).placeholder(R.mipmap.ic_placeholderimg).error(R.mipmap.ic_placeholderimg).into((ImageView) helper.getView(R.id.iv_expenditureIcon));
        }else if (TextUtils.equals(item.type, "codeToPay")) {
            helper.setText(R.id.tv_expenditureType, item.typeMsg + paymentMethod);
            Picasso.with(mContext).load(R.mipmap.icon_scan).placeholder(R.mipmap.ic_placeholderimg).error(R.mipmap.ic_placeholderimg).into((ImageView) helper.getView(R.id.iv_expenditureIcon));
        } else {
            helper.setText(R.id.tv_expenditureType, item.typeMsg + paymentMethod);
            Picasso.with(mContext).load(R.mipmap.icon_default).placeholder(R.mipmap.ic_placeholderimg).error(R.mipmap.ic_placeholderimg).into((ImageView) helper.getView(R.id.iv_expenditureIcon));
        }
        // Status 0, 1 and 2 map to settling, settled and check-failure styles; any other value
        // leaves the badge as this view last had it.
        if (item.status == 0){
            applyStatusStyle((TextView) helper.getView(R.id.tv_expenditureStatus),R.drawable.yellow_hollow,R.color.yellow,mContext.getString(R.string.settling));
        }else if (item.status == 1){
            applyStatusStyle((TextView) helper.getView(R.id.tv_expenditureStatus),R.drawable.green_fill,R.color.white,mContext.getString(R.string.settled));
        }else if (item.status == 2){
            applyStatusStyle((TextView) helper.getView(R.id.tv_expenditureStatus),R.drawable.red_fill,R.color.white,mContext.getString(R.string.check_failure));
        }
    }

    /**
     * Applies one badge look in a single call: the background drawable, the text colour resolved
     * from its resource id, and the label.
     */
    private void applyStatusStyle(TextView statusTextView,int drawbleId,int textColor,String text) {
        statusTextView.setBackground(mContext.getResources().getDrawable(drawbleId));
        statusTextView.setTextColor(mContext.getResources().getColor(textColor));
        statusTextView.setText(text);
    }
}
