package com.velteza.smartlife.seller.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.bean.RecentBean;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.TimeUtils;
import com.velteza.smartlife.seller.view.AvatarImageView;
import com.velteza.smartlife.seller.view.FaceExpressionUtil;
import com.velteza.smartlife.seller.view.bga.BGABadgeTextView;
import com.netease.nim.uikit.api.NimUIKit;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The recent-conversations list. msgType decides how a row is filled. Every row then gets its bean
 * as the container tag, plus the shared listeners.
 */
public class RecentMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RecentBean> messages;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private RecyclerView.ViewHolder currentHolder;
    /**
     * These two fields start with fixed values. Each chat row bound overwrites them, so afterwards
     * they hold the last chat row's values.
     */
    private String defaultNickname = "店铺9号";
    private String avatarUrl = "http://images.example/shop/sample-avatar.jpg";
    private Context context;

    public RecentMessageAdapter(List<RecentBean> messages, View.OnClickListener clickListener) {
        this.messages = messages;
        this.clickListener = clickListener;
    }

    /**
     * This constructor also sets long-click. With the two-argument one, longClickListener stays
     * null and no long-click listener is attached.
     */
    public RecentMessageAdapter(List<RecentBean> messages, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        this.messages = messages;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured for the resource lookups done during binding.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer, null);
        // Root params are lost when inflating with a null parent, so full width and wrapped height
        // are set here.
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        return new RecentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Within one call currentHolder is the same object as holder. Both names are used below.
        currentHolder = holder;
        final RecentBean item = messages.get(position);
        // msgType "0" and "2" are chat messages, the others are system, order and QR notices
        if (TextUtils.equals(item.msgType, "0") || TextUtils.equals(item.msgType, "2")){
            defaultNickname = item.nickName;
            avatarUrl = item.imgPic;

            ((RecentViewHolder) currentHolder).nameView.setText(defaultNickname);
            // With no avatar URL, the first character of the nickname is drawn as a letter avatar.
            // If the nickname is empty too, the avatar keeps whatever the recycled row showed.
            if (TextUtils.isEmpty(avatarUrl)) {
                if (!TextUtils.isEmpty(defaultNickname)) {
                    ((RecentViewHolder) currentHolder).avatarView.setTextAndColor(defaultNickname.substring(0, 1), ContextCompat.getColor(context, R.color.color_ff2195F2));
                }
            } else {
                Picasso.with(SmartApplication.application).load(CommonUtil.getImg(avatarUrl)).placeholder(R.mipmap.ic_placepersonimg).error(R.mipmap.ic_placepersonimg).into(((RecentViewHolder) currentHolder).avatarView);
            }

            ((RecentViewHolder) currentHolder).tv_recentTime.setText(TimeUtils.getFriendlyTimeSpanByNow(item.time));
            RecentViewHolder viewHolder = (RecentViewHolder) holder;
            // The badge is cleared before showUnreadBadge, so a recycled row never keeps a
            // previous count when the new one is zero.
            viewHolder.tv_recentTime.hiddenBadge();
            showUnreadBadge(item.unreadCount,viewHolder.tv_recentTime,item.unreadCount);
            // Chat content goes through FaceExpressionUtil. The notice rows set systemMsg as plain
            // text.
            FaceExpressionUtil.identifyFaceExpression(NimUIKit.getContext(),viewHolder.contentView,item.content,0);

        }else if(TextUtils.equals(item.msgType, "1")){
            ((RecentViewHolder) currentHolder).nameView.setText(context.getResources().getString(R.string.system_msg));
            Picasso.with(SmartApplication.application).load(R.mipmap.system_message).placeholder(R.mipmap.system_message).into(((RecentViewHolder) currentHolder).avatarView);
            ((RecentViewHolder) currentHolder).tv_recentTime.setText(TimeUtils.getFriendlyTimeSpanByNow(item.time));

            RecentViewHolder viewHolder = (RecentViewHolder) holder;
            viewHolder.tv_recentTime.hiddenBadge();
            showUnreadBadge(item.unreadCount,viewHolder.tv_recentTime,item.unreadCount);
            viewHolder.contentView.setText(item.systemMsg);
        }else if(TextUtils.equals(item.msgType, "5")){
            ((RecentViewHolder) currentHolder).nameView.setText(context.getResources().getString(R.string.order_msg));
            Picasso.with(SmartApplication.application).load(R.mipmap.systemmessage).placeholder(R.mipmap.systemmessage).into(((RecentViewHolder) currentHolder).avatarView);
            ((RecentViewHolder) currentHolder).tv_recentTime.setText(TimeUtils.getFriendlyTimeSpanByNow(item.time));

            RecentViewHolder viewHolder = (RecentViewHolder) holder;
            viewHolder.tv_recentTime.hiddenBadge();
            showUnreadBadge(item.unreadCount,viewHolder.tv_recentTime,item.unreadCount);
            viewHolder.contentView.setText(item.systemMsg);
        }else if(TextUtils.equals(item.msgType, "3")){
            ((RecentViewHolder) currentHolder).nameView.setText(context.getResources().getString(R.string.qr_msg));
            // The QR notice loads home_list_gathering but uses systemmessage as the placeholder.
            Picasso.with(SmartApplication.application).load(R.mipmap.home_list_gathering).placeholder(R.mipmap.systemmessage).into(((RecentViewHolder) currentHolder).avatarView);
            ((RecentViewHolder) currentHolder).tv_recentTime.setText(TimeUtils.getFriendlyTimeSpanByNow(item.time));

            RecentViewHolder viewHolder = (RecentViewHolder) holder;
            viewHolder.tv_recentTime.hiddenBadge();
            showUnreadBadge(item.unreadCount,viewHolder.tv_recentTime,item.unreadCount);
            viewHolder.contentView.setText(item.systemMsg);
        }

        // This runs for every type. An unrecognised msgType gets only the tag and listeners, so it
        // keeps the recycled row's name, avatar and text.
        RecentViewHolder viewHolder = (RecentViewHolder) holder;
        viewHolder.container.setTag(item);
        if (clickListener != null) {
            viewHolder.container.setOnClickListener(clickListener);
        }
        if (longClickListener != null) {
            viewHolder.container.setOnLongClickListener(longClickListener);
        }
    }

    /**
     * The count appears as given for 1 to 99, e.g. 42 shows "42", while 150 shows "99+". Zero or
     * negative adds no badge. The range check uses unreadCount and the text uses count; callers
     * pass the same value for both.
     */
    private void showUnreadBadge(int unreadCount,BGABadgeTextView tv_recentTime,int count) {
        if (unreadCount > 0&&unreadCount<=99) {
            tv_recentTime.showTextBadge(String.valueOf(count));
        } else if(unreadCount>99) {
            tv_recentTime.showTextBadge("99+");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (messages == null) {
            return 0;
        }
        return messages.size();
    }

    /**
     * Removes the item from the held list and animates only that row. The position must be in
     * range, or List.remove throws IndexOutOfBoundsException.
     */
    public void removeData(int position) {
        messages.remove(position);
        notifyItemRemoved(position);
    }

    class RecentViewHolder extends RecyclerView.ViewHolder {
        AvatarImageView avatarView;
        TextView nameView;
        TextView contentView;
        public BGABadgeTextView tv_recentTime;
        View divider;
        RelativeLayout container;

        public RecentViewHolder(View itemView) {
            super(itemView);
            avatarView = (AvatarImageView) itemView.findViewById(R.id.aiv_customer);
            nameView = (TextView) itemView.findViewById(R.id.tv_customer);
            contentView = (TextView) itemView.findViewById(R.id.tv_recentContent);
            tv_recentTime = (BGABadgeTextView) itemView.findViewById(R.id.tv_recentTime);
            divider = itemView.findViewById(R.id.view_liner);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        }
    }
}
