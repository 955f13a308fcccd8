/*
 * Binds one received text message into an item_chat_from row. The content text goes through
 * MoonUtil.identifyFaceExpression and gets link handling. The avatar is loaded by Picasso from the
 * message's remote extension when an image value is present; otherwise it is drawn as the first
 * character of the nickname. The message is stored as the content view's tag so that the shared
 * long-click listener can tell which message was pressed.
 */
package com.velteza.smartlife.seller.yuntx.chat;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.ultimaterecyclerview.BaseViewHolder;
import com.velteza.smartlife.seller.ultimaterecyclerview.DataBindAdapter;
import com.velteza.smartlife.seller.ultimaterecyclerview.binder.DataBinder;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.view.AvatarImageView;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class ChatFromTextAdapter extends DataBinder<ChatFromTextAdapter.FromTextHolder> {

    List<IMMessage> messages;

    String nickname;

    View.OnLongClickListener longClickListener;

    /**
     * messages is indexed by the bind position, so it needs an entry for every position passed in.
     * nickname must be non-null and non-empty, because its first character becomes the fallback
     * avatar.
     */
    public ChatFromTextAdapter(DataBindAdapter recyclerView, List<IMMessage> messages, View.OnLongClickListener listener,String nickname) {
        super(recyclerView);
        this.messages = messages;
        this.nickname = nickname;
        longClickListener = listener;
    }

    @Override
    public FromTextHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_from, parent, false);
        return new FromTextHolder(view);
    }

    @Override
    public void bindViewHolder(FromTextHolder holder, int position) {
        IMMessage message = messages.get(position);
        // The remote extension is read as a map. A null map, or a map without an imgPic value,
        // falls through to the letter avatar.
        HashMap<String, Object> hashMap = (HashMap<String, Object>) message.getRemoteExtension();
        holder.contentView.setTag(message);
        // The listener gets the message back from the tag set on the line above.
        holder.contentView.setOnLongClickListener(longClickListener);
        MoonUtil.identifyFaceExpression(SmartApplication.application, holder.contentView, message.getContent(), 0);
        // LinkMovementMethod lets links inside the text respond to touches.
        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // The image path is used only when imgPic is present and its string form is non-empty. It
        // is passed through CommonUtil.getImg before loading, decoded as RGB_565, and
        // ic_placeholderimg is shown if the load fails.
        if (hashMap != null && hashMap.get("imgPic") != null && !TextUtils.isEmpty(hashMap.get("imgPic").toString())) {
            Picasso.with(SmartApplication.application)
                    .load(CommonUtil.getImg(hashMap.get("imgPic").toString()))
                    .config(Bitmap.Config.RGB_565)
                    .error(R.mipmap.ic_placeholderimg)
                    .into(holder.avatar);
        } else {
            // Fallback avatar: a nickname "seller" draws "s" on a fixed ARGB color.
            holder.avatar.setTextAndColor(nickname.substring(0, 1), android.graphics.Color.parseColor("#FF2195F2"));
        }
    }

    @Override
    public int getItemCount() {
        // Fixed count of 1, whatever the size of messages.
        return 1;
    }

    static class FromTextHolder extends BaseViewHolder {
        AvatarImageView avatar;
        TextView contentView;

        public FromTextHolder(View itemView) {
            super(itemView);
            avatar = (AvatarImageView) itemView.findViewById(R.id.user_avatar);
            contentView = (TextView) itemView.findViewById(R.id.chatting_content_itv);
        }
    }
}
