package com.velteza.smartlife.seller.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.bean.OrderStateBean;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.TimeUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists order-state rows followed by exactly one footer row. getItemCount adds one for the footer,
 * and getItemViewType reuses PULLUP_LOAD_MORE (0) as the order-row type and LOADING_MORE (1) as
 * the footer type. The footer text follows load_more_status, which changeMoreStatus sets.
 * setNewData replaces the list and addMoreData appends to it, and both rebind everything. Taps on
 * an order go to the shared listener with the order id as tag.
 */
public class OrderStateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must not be null, since getItemCount calls size() on it; addMoreData appends into this same
     * list object.
     */
    private List<OrderStateBean> orders;
    private View.OnClickListener itemClickListener;
    /**
     * Captured from the parent when holders are created, then used by footer binding to look up
     * strings.
     */
    private Context context;

    public OrderStateAdapter(List<OrderStateBean> orders, View.OnClickListener itemClickListener) {
        this.orders = orders;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        if (viewType == PULLUP_LOAD_MORE) {
            // Inflating with a null parent ignores the XML root's layout params, so full width and
            // wrap-content height are set explicitly.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_state, null);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new OrderStateViewHolder(itemView);
        } else if (viewType == LOADING_MORE) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer, null);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderStateViewHolder) {
            OrderStateViewHolder orderStateViewHolder = (OrderStateViewHolder) holder;
            // Here position is always below orders.size(), because only the last position is the
            // footer.
            OrderStateBean orderStateBean = orders.get(position);
            String timeString = TimeUtils.getFriendlyTimeSpanByNow(orderStateBean.getCreateDate());
            orderStateViewHolder.timeText.setText(timeString);
            orderStateViewHolder.stateText.setText(orderStateBean.getShopStatusMsg());
            Picasso.with(SmartApplication.application)
                    .load(CommonUtil.getImg(orderStateBean.getImg()))
                    .placeholder(R.mipmap.ic_placeholderimg)
                    .into(orderStateViewHolder.orderImage);
            orderStateViewHolder.contentText.setText(orderStateBean.getSellerMessage());
            orderStateViewHolder.orderNoText.setText(orderStateBean.getOrderNumber());
            orderStateViewHolder.orderLayout.setOnClickListener(itemClickListener);
            // The click listener reads the order id from this tag to know which order was tapped.
            orderStateViewHolder.orderLayout.setTag(orderStateBean.getId());
            // Only status 0 shows the status image; INVISIBLE keeps its space so rows stay
            // aligned.
            if (orderStateBean.getStatus() == 0) {
                orderStateViewHolder.statusImage.setVisibility(View.VISIBLE);
            } else {
                orderStateViewHolder.statusImage.setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The LOADING_MORE value (1) matches no case, so in that state the footer keeps the
            // text it already had.
            switch (load_more_status) {
                case PULLUP_LOAD_MORE:
                    footerViewHolder.footerText.setText(context.getResources().getString(R.string.load_more));
                    break;
                case NO_FULL_PAGE:
                    footerViewHolder.footerText.setText("");
                    break;
                case NO_MORE_DATA:
                    footerViewHolder.footerText.setText(context.getResources().getString(R.string.no_more_date));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // With 10 orders this returns 11, and position 10 is the footer.
        return orders.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 11 items, position 10 gives 10 + 1 == 11, so the footer type is used;
        // positions 0 to 9 are orders.
        if (position + 1 == getItemCount()) {
            return LOADING_MORE;
        } else {
            return PULLUP_LOAD_MORE;
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView footerText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerText = (TextView) itemView.findViewById(R.id.tv_footer);
        }
    }

    class OrderStateViewHolder extends RecyclerView.ViewHolder {

        TextView timeText;
        TextView stateText;
        TextView contentText;
        TextView orderNoText;
        ImageView orderImage;
        RelativeLayout orderLayout;
        ImageView statusImage;

        public OrderStateViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            stateText = (TextView) itemView.findViewById(R.id.tv_state);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            orderNoText = (TextView) itemView.findViewById(R.id.tv_orderNo);
            orderImage = (ImageView) itemView.findViewById(R.id.iv_orderPic);
            orderLayout = (RelativeLayout) itemView.findViewById(R.id.rl_orderState);
            statusImage = (ImageView) itemView.findViewById(R.id.iv_status);
        }
    }

    /**
     * These values serve both as view types (0 and 1) and as footer states (0, 2 and 3), so
     * PULLUP_LOAD_MORE means the order row type and also the "load more" footer text.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_MORE_DATA = 2;       //没有更多数据了
    public static final int NO_FULL_PAGE = 3;       //不显示footer文字

    /**
     * 当前加载状态
     */
    public int load_more_status = 0;

    public void setNewData(List<OrderStateBean> orderStateBeans) {
        orders = orderStateBeans;
        notifyDataSetChanged();
    }

    public void addMoreData(List<OrderStateBean> orderStateBeans) {
        // Appends to the list held now, which is the caller's list object, then rebinds all rows.
        orders.addAll(orderStateBeans);
        notifyDataSetChanged();
    }

    /**
     * The new status only changes the footer text, which is refreshed by the full rebind.
     */
    public void changeMoreStatus(int status) {
        load_more_status = status;
        notifyDataSetChanged();
    }

}
