/*
 * Shows the sent red-packet list: a head row (type 1) with the store image, selected date, packet
 * count and total, then one row per packet record (type 0). Binding the head keeps its bean and
 * date view in fields; tapping the date opens a DataSelectPopup over dateList with this adapter as
 * callback. onDataChoose updates the selection and focus flags and passes the chosen string to
 * OnYearChooseListener, which is expected to reload the data. The head row must have been bound
 * before a choice arrives, since headBean and dateView come from it.
 */
package com.velteza.smartlife.seller.adapter;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.DataBean;
import com.velteza.smartlife.seller.bean.RpHeadBean;
import com.velteza.smartlife.seller.bean.RpListBean;
import com.velteza.smartlife.seller.util.AddressUtil;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.BitmapUtils;
import com.velteza.smartlife.seller.util.TimeUtils;
import com.velteza.smartlife.seller.view.DataSelectPopup;
import com.velteza.smartlife.seller.view.RoundImageView;

import java.util.List;

public class RpListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> implements DataSelectPopup.DataChooseListener {

    public static final String RP_DATA = "MM-dd";

    private OnYearChooseListener yearChooseListener;
    /**
     * Built once in the constructor and shared with each popup, so the isFocus flags set here are
     * what the popup reads.
     */
    private List<DataBean> dateList;

    private View.OnClickListener clickListener;

    /**
     * Set only when the head row is bound; onDataChoose reads it, so it stays null until then.
     */
    private RpHeadBean headBean;

    private String selectedDate;

    /**
     * Anchor view for the popup, captured from the most recent head binding.
     */
    private TextView dateView;

    public RpListAdapter(List<MultiItemEntity> data, OnYearChooseListener yearChooseListener, View.OnClickListener clickListener) {
        super(data);
        addItemType(1, R.layout.item_rp_head);
        addItemType(0, R.layout.item_rp_list);
        this.clickListener = clickListener;
        this.yearChooseListener = yearChooseListener;
        dateList = TimeUtils.getDateList();
        // The first entry is the initial selection; an empty list would make get(0) throw
        // IndexOutOfBoundsException.
        selectedDate = dateList.get(0).dataString;
    }

    @SuppressLint("StringFormatMatches")
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {

        if (item.getItemType() == 1) {
            headBean = (RpHeadBean) item;
            BitmapUtils.setPicassoImage(((RoundImageView) helper.getView(R.id.iv_store)), AppPreferences.getHeadImage(), R.mipmap.ic_shop, R.mipmap.ic_shop);
            dateView = (TextView) helper.getView(R.id.tv_date);
            // Showing selectedDate rather than a bean field means that after a choice and a
            // reload, the new date appears here.
            dateView.setText(selectedDate);

            dateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDatePicker();
                }
            });

            // The formatted string is parsed as HTML, so markup in the rp_count and rp_amount
            // resources is rendered rather than shown as text.
            helper.setText(R.id.tv_package_count, Html.fromHtml(mContext.getString(R.string.rp_count, headBean.count)));
            helper.setText(R.id.tv_package_amount, Html.fromHtml(mContext.getString(R.string.rp_amount, AddressUtil.getNumber2(String.valueOf(headBean.totalAmount)))));

        } else {
            RpListBean.RecordBean recordBean = (RpListBean.RecordBean) item;
            String rpType;
            // "business" gets the seller label; "ordinary" or any other value, null included, gets
            // the common label.
            if (TextUtils.equals(recordBean.type, RedPacketInfoAdapter.ORDINARY)) {
                rpType = mContext.getString(R.string.commonPacket);
            } else if (TextUtils.equals(recordBean.type, RedPacketInfoAdapter.BUSINESS)) {
                rpType = mContext.getString(R.string.sellerPacket);
            } else {
                rpType = mContext.getString(R.string.commonPacket);
            }

            // Counts are compared as strings. Equal means fully received; otherwise an expireDate
            // later than now means still receiving, else expired. Example: "3" of "5" with
            // expireDate ahead gives the receiving text.
            if (TextUtils.equals(recordBean.haveReceivedCount, recordBean.sum)) {
                helper.setText(R.id.tv_rp_receive, mContext.getString(R.string.sent_packet_condition_received, recordBean.haveReceivedCount, recordBean.sum));
            } else if (recordBean.expireDate > TimeUtils.getNowTimeMills()) {
                helper.setText(R.id.tv_rp_receive, mContext.getString(R.string.sent_packet_condition_receiving, recordBean.haveReceivedCount, recordBean.sum));
            } else {
                helper.setText(R.id.tv_rp_receive, mContext.getString(R.string.sent_packet_condition_expired, recordBean.haveReceivedCount, recordBean.sum));
            }

            helper.setText(R.id.tv_rp_type, rpType);
            helper.setText(R.id.tv_rp_amount, mContext.getString(R.string.price_end, AddressUtil.getNumber2(recordBean.totalAmount)));
            helper.setText(R.id.tv_rp_time, TimeUtils.millis2String(recordBean.createDate, RP_DATA));

            // The record bean is stored as the tag so the shared click listener can tell which
            // packet was tapped.
            helper.setTag(R.id.cl_rp_list, recordBean);
            helper.setOnClickListener(R.id.cl_rp_list, clickListener);
        }
    }

    @Override
    public void onDataChoose(int position) {
        // The check is against the date the head bean holds, so picking the date already loaded
        // returns without touching selection or focus.
        if (TextUtils.equals(headBean.dateYear, dateList.get(position).dataString)) {
            return;
        }

        DataBean bean = dateList.get(position);
        selectedDate = bean.dataString;
        // Every flag is cleared and then only the chosen one is set, so exactly one entry is
        // marked focused.
        for (DataBean dataBean : dateList) {
            dataBean.isFocus = false;
        }

        dateList.get(position).isFocus = true;

        // The adapter does not rebind itself; the new date is shown once the listener reloads and
        // the head row is bound again.
        yearChooseListener.getNewYear(bean.dataString);
    }

    /**
     * 选择日期的弹出框
     */
    private void showDatePicker() {
        // This adapter is passed as the popup's DataChooseListener, so a choice comes back through
        // onDataChoose.
        DataSelectPopup popup = new DataSelectPopup(mContext, dateList, this);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The popup opens below dateView, moved left by -20 / 2, which is -10 pixels in integer
        // division.
        popup.showAsDropDown(dateView, -20 / 2, 0);
    }

    /**
     * Receives the chosen date string so the caller can fetch records for it.
     */
    public interface OnYearChooseListener {
        void getNewYear(String year);
    }
}
