/*
 * Binds a location message from the other party to one chat row. It shows the address, an avatar,
 * and a click target that carries the message itself.
 */
package com.velteza.smartlife.seller.yuntx.chat;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.ultimaterecyclerview.DataBindAdapter;
import com.velteza.smartlife.seller.ultimaterecyclerview.BaseViewHolder;
import com.velteza.smartlife.seller.ultimaterecyclerview.binder.DataBinder;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.view.AvatarImageView;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class LocationFromAdapter extends DataBinder<LocationFromAdapter.LocationFromHolder> {

    /** 位置消息显示---买家区域*/
    List<IMMessage> messages;
    View.OnClickListener clickListener;
    String userName;
    /**
     * userName must be non-empty, because its first character becomes the fallback avatar.
     */
    public LocationFromAdapter(DataBindAdapter recyclerView, List<IMMessage> messages,View.OnClickListener clickListener,String userName) {
        super(recyclerView);
        this.messages = messages;
        this.clickListener = clickListener;
        this.userName = userName;
    }

    @Override
    public LocationFromHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatting_item_location_from,parent,false);
        return new LocationFromHolder(view);
    }

    @Override
    public void bindViewHolder(LocationFromHolder holder, final int position) {
        // position indexes straight into messages, so it must lie within the list's bounds.
        IMMessage msg = messages.get(position);
        HashMap extraMap = (HashMap) msg.getRemoteExtension();

        // Only location messages are bound. For any other type, nothing in the holder is set.
        if (msg.getMsgType() == MsgTypeEnum.location) {
            final LocationAttachment locationAttachment = (LocationAttachment) msg.getAttachment();
            // Putting the message in the tag lets the shared click listener find out which message
            // was tapped, through getTag.
            holder.locationLayout.setTag(msg);
            holder.locationLayout.setOnClickListener(clickListener);
            holder.locationText.setText(locationAttachment.getAddress());
            // 头像
            if (extraMap != null && extraMap.get("imgPic") != null && !TextUtils.isEmpty(extraMap.get("imgPic").toString())) {
                // RGB_565 decodes at 2 bytes per pixel instead of 4, halving avatar memory. A
                // failed load shows the placeholder image.
                Picasso.with(SmartApplication.application)
                        .load(CommonUtil.getImg(extraMap.get("imgPic").toString()))
                        .config(Bitmap.Config.RGB_565)
                        .error(R.mipmap.ic_placeholderimg)
                        .into(holder.avatar);
            } else {
                // Example: userName "Li Wei" gives the letter "L" on a fixed blue background.
                holder.avatar.setTextAndColor(userName.substring(0, 1), Color.parseColor("#FF2195F2"));
            }

        }
    }

    static class LocationFromHolder extends BaseViewHolder {
        AvatarImageView avatar;
        TextView locationText;
        RelativeLayout locationLayout;
        public LocationFromHolder(View itemView) {
            super(itemView);
            avatar = (AvatarImageView) itemView.findViewById(R.id.user_avatar);
            locationText = (TextView) itemView.findViewById(R.id.tv_location);
            locationLayout = (RelativeLayout) itemView.findViewById(R.id.re_location);
        }
    }

    @Override
    public int getItemCount() {
        // This binder always reports exactly one row.
        return 1;
    }

}
