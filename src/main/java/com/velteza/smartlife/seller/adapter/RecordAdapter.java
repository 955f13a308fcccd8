/*
 * Binds a payment record list of three row kinds. Type 1 is a month header with its sum, type 0 is
 * one payment with price, commission, payer name and time, and type 2 is the top row with the
 * total price. The branch is chosen by item type, so each item's class must match its type for the
 * casts to succeed.
 */
package com.velteza.smartlife.seller.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.RecordHeaderBean;
import com.velteza.smartlife.seller.bean.RecordTopBean;
import com.velteza.smartlife.seller.bean.TotalRecord;
import com.velteza.smartlife.seller.util.TimeUtils;

import java.util.List;

public class RecordAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final String RECORD_PATTERN = "MM-dd HH:mm:ss";

    public RecordAdapter(List<MultiItemEntity> data) {
        super(data);
        // These type numbers must match the values the beans return from getItemType.
        addItemType(1, R.layout.item_record_mouth);
        addItemType(0, R.layout.item_record);
        addItemType(2, R.layout.item_record_top);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (item.getItemType() == 1) {
            RecordHeaderBean recordHeaderBean = (RecordHeaderBean) item;
            helper.setText(R.id.tv_mouth, recordHeaderBean.mouth);
            // The sum is converted to a string before it fills the pay_sum format.
            helper.setText(R.id.tv_sum, mContext.getResources().getString(R.string.pay_sum, String.valueOf(recordHeaderBean.sum)));
        } else if (item.getItemType() == 0) {
            TotalRecord.QrDataBean.DataBean dataBean = (TotalRecord.QrDataBean.DataBean) item;
            helper.setText(R.id.tv_pay, mContext.getResources().getString(R.string.figure, dataBean.price));
            helper.setText(R.id.tv_commission, mContext.getResources().getString(R.string.figure, dataBean.commission));
            helper.setText(R.id.tv_payer, dataBean.familyMemberName);
            // createTime is in milliseconds, shown as month-day plus time down to seconds through
            // RECORD_PATTERN.
            helper.setText(R.id.tv_pay_time, TimeUtils.millis2String(dataBean.createTime, RECORD_PATTERN));
        } else {
            RecordTopBean recordTopBean = (RecordTopBean) item;
            helper.setText(R.id.tv_total, mContext.getResources().getString(R.string.figure, recordTopBean.sumPrice));
        }
    }
}
