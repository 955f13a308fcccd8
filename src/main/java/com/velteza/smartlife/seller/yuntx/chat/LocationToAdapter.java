/*
 * Binds the user's own location message to one chat row: the address text plus a clickable area.
 * Unlike the incoming row, it has no avatar.
 */
package com.velteza.smartlife.seller.yuntx.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ultimaterecyclerview.DataBindAdapter;
import com.velteza.smartlife.seller.ultimaterecyclerview.BaseViewHolder;
import com.velteza.smartlife.seller.ultimaterecyclerview.binder.DataBinder;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class LocationToAdapter extends DataBinder<LocationToAdapter.LocationToHolder> {

    /** 位置消息显示---卖家区域*/
    List<IMMessage> messages;
    View.OnClickListener clickListener;
    public LocationToAdapter(DataBindAdapter recyclerView, List<IMMessage> messages, View.OnClickListener clickListener) {
        super(recyclerView);
        this.messages = messages;
        this.clickListener = clickListener;
    }

    @Override
    public LocationToHolder newViewHolder(ViewGroup parent) {
       View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatting_item_location_to,parent,false);
        return new LocationToHolder(view);
    }

    @Override
    public void bindViewHolder(LocationToHolder holder, final int position) {
        // position indexes straight into messages. Only location messages are bound, and other
        // types leave the holder as it is.
        IMMessage msg = messages.get(position);
        if (msg.getMsgType() == MsgTypeEnum.location) {
            final LocationAttachment locationAttachment = (LocationAttachment) msg.getAttachment();
            // The tag carries the message so that the click listener can tell which location was
            // tapped.
            holder.locationLayout.setTag(msg);
            holder.locationLayout.setOnClickListener(clickListener);
            holder.locationText.setText(locationAttachment.getAddress());
        }
    }

    static class LocationToHolder extends BaseViewHolder {
        RelativeLayout locationLayout;
        TextView locationText;
        public LocationToHolder(View itemView) {
            super(itemView);
            locationLayout = (RelativeLayout) itemView.findViewById(R.id.re_location);
            locationText = (TextView) itemView.findViewById(R.id.tv_location);
        }
    }

    @Override
    public int getItemCount() {
        // This binder always reports exactly one row.
        return 1;
    }

}
