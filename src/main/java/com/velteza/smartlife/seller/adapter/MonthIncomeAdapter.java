/*
 * Lists one row per monthly income or commission record from a JSON array, showing the year, the
 * month, a label chosen by type, and the price rounded to two decimals. Tapping a row hands the
 * record's formatted date, kept as the row's tag, to the caller's click listener. A footer holder
 * shows a load-more, loading or no-more-data text picked by moreStatus, which changeMoreStatus
 * sets before refreshing the list. setNewData replaces the contents of the array held since
 * construction, not the reference.
 */
package com.velteza.smartlife.seller.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.util.CommonUtil;

/**
 * 显示每个月收入/佣金
 */
public class MonthIncomeAdapter extends RecyclerView.Adapter {
    private Context context;
    private JSONArray data;
    /**
     * A type of 0 means income and any other value means commission; moreStatus holds one of the
     * three footer constants below.
     */
    private int type, moreStatus = 0;
    /**
     * Shared across binds and rebuilt for each row, so it only ever holds the date parts of the
     * row bound last.
     */
    private String[] dateParts;
    private View.OnClickListener clickListener;
    public static final int PULLUP_LOAD_MORE = 0,
            LOADING_MORE = 1,
            NO_MORE_DATA = 2;

    public MonthIncomeAdapter(JSONArray data, int type, View.OnClickListener clickListener) {
        this.data = data;
        this.type = type;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for the resource lookups in onBindViewHolder, which runs only after a holder has
        // been created.
        context = parent.getContext();
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_month_income, null);
            // The null parent passed to inflate drops the item's own layout params, so full width
            // and wrap-content height are set here instead.
            v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return new MonthIncomeHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer, null);
            v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return new FooterHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MonthIncomeHolder) {
            dateParts = null;
            JSONObject jsonObject = data.getJSONObject(position);
            // createDate must be a numeric string, or Long.parseLong throws NumberFormatException.
            // The formatted date is split on spaces, and the first part fills the year string and
            // the second fills the month string, each only if present.
            dateParts = CommonUtil.longToDate(Long.parseLong(jsonObject.getString("createDate"))).trim().split(" ");
            if (dateParts != null && dateParts.length > 0) {
                ((MonthIncomeHolder) holder).yearText.setText(context.getResources().getString(R.string.year, dateParts[0]));
            }
            if (dateParts != null && dateParts.length > 1) {
                ((MonthIncomeHolder) holder).monthText.setText(context.getResources().getString(R.string.mouth, dateParts[1]));
            }
            if (type == 0) {
                ((MonthIncomeHolder) holder).iconText.setText(context.getResources().getString(R.string.mouth_income));
            } else {
                ((MonthIncomeHolder) holder).iconText.setText(context.getResources().getString(R.string.mouth_commission));
            }
            ((MonthIncomeHolder) holder).incomeText.setText(CommonUtil.twoDecimal(Double.parseDouble(jsonObject.getString("price"))));
            ((MonthIncomeHolder) holder).monthLayout.setTag(CommonUtil.longToDate(Long.parseLong(jsonObject.getString("createDate"))));
            ((MonthIncomeHolder) holder).monthLayout.setOnClickListener(clickListener);
        } else {
            switch (moreStatus) {
                case PULLUP_LOAD_MORE:
                    ((FooterHolder) holder).footerText.setText(context.getResources().getString(R.string.load_more));
                    break;
                case LOADING_MORE:
                    ((FooterHolder) holder).footerText.setText(context.getResources().getString(R.string.loading));
                    break;
                case NO_MORE_DATA:
                    ((FooterHolder) holder).footerText.setText(context.getResources().getString(R.string.no_more_date));
                    break;
            }
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setNewData(JSONArray data, int type) {
        this.type = type;
        // Clearing and refilling keeps the same JSONArray instance, so the array the caller passed
        // to the constructor changes as well.
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A full refresh is used even though only the footer text depends on this status.
     */
    public void changeMoreStatus(int status) {
        moreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    class MonthIncomeHolder extends RecyclerView.ViewHolder {
        //月
        TextView monthText;
        //年
        TextView yearText;
        //收入
        TextView incomeText;
        //每个月布局，设置点击事件
        RelativeLayout monthLayout;
        //收入或佣金标签
        TextView iconText;

        public MonthIncomeHolder(View itemView) {
            super(itemView);
            monthText = itemView.findViewById(R.id.tv_month);
            yearText = itemView.findViewById(R.id.tv_year);
            incomeText = itemView.findViewById(R.id.tv_theMonthIncome);
            monthLayout = itemView.findViewById(R.id.rl_monthIncome);
            iconText = itemView.findViewById(R.id.tv_itemIcon);
        }
    }

    class FooterHolder extends RecyclerView.ViewHolder {
        //加载中 or 上啦加载更多 or 没有更多数据
        TextView footerText;

        public FooterHolder(View itemView) {
            super(itemView);
            footerText = itemView.findViewById(R.id.tv_footer);
        }
    }
}
