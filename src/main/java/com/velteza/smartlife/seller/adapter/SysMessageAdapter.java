/*
 * Lists system messages, each with a relative time, the message text and the same bundled system
 * icon loaded through Picasso. setNewData swaps in the caller's list itself and redraws every row,
 * so later changes to that list show up on the next bind.
 */
package com.velteza.smartlife.seller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.bean.SysMessageBean;
import com.velteza.smartlife.seller.util.TimeUtils;
import com.velteza.smartlife.seller.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 系统消息的 Adapter
 */
public class SysMessageAdapter extends RecyclerView.Adapter {
    private List<SysMessageBean> messages;

    public SysMessageAdapter(List<SysMessageBean> messages) {
        this.messages = messages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the item root loses its layout params, and the RecyclerView supplies
        // default ones.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sysmessage, null);
        return new SysMessageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SysMessageHolder sysMessageHolder = (SysMessageHolder) holder;
        SysMessageBean sysMessage = messages.get(position);
        // The span is computed against the current time when the row is bound, so the text does
        // not update while the row stays on screen.
        sysMessageHolder.timeText.setText(TimeUtils.getFriendlyTimeSpanByNow(sysMessage.time));
        // The image comes from a local resource, so the placeholder shows only until Picasso
        // finishes loading it.
        Picasso.with(SmartApplication.application).load(R.mipmap.system_message).placeholder(R.mipmap.ic_placeholderimg).into(sysMessageHolder.headImage);
        sysMessageHolder.contentText.setText(sysMessage.systemMsg);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void setNewData(List<SysMessageBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    class SysMessageHolder extends RecyclerView.ViewHolder {
        //时间
        TextView timeText;
        //消息内容
        TextView contentText;
        //头像
        RoundImageView headImage;

        public SysMessageHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
            contentText = itemView.findViewById(R.id.tv_sysMessageContent);
            headImage = itemView.findViewById(R.id.riv_sysMessageHead);
        }
    }
}
