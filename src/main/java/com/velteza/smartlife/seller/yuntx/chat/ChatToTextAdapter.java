/*
 * Binds one sent text message. The content goes through MoonUtil.identifyFaceExpression with
 * clickable links. For outgoing messages it also shows the send state: a progress bar while
 * sending, or a resend icon on failure. The message is stored as a tag on contentView for the
 * long-click listener and on stateView for the click listener, so both listeners can tell which
 * message a row holds.
 */
package com.velteza.smartlife.seller.yuntx.chat;

import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.ultimaterecyclerview.BaseViewHolder;
import com.velteza.smartlife.seller.ultimaterecyclerview.DataBindAdapter;
import com.velteza.smartlife.seller.ultimaterecyclerview.binder.DataBinder;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class ChatToTextAdapter extends DataBinder<ChatToTextAdapter.ToTextHolder> {

    List<IMMessage> messages;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    /**
     * listener goes on the state icon and longClickListener on the content text. Both receive the
     * message through the view's tag.
     */
    public ChatToTextAdapter(DataBindAdapter recyclerView, List<IMMessage> messages, View.OnClickListener listener,View.OnLongClickListener longClickListener) {
        super(recyclerView);
        this.messages = messages;
        clickListener = listener;
        this.longClickListener = longClickListener;
    }

    @Override
    public ToTextHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_to, parent, false);
        return new ToTextHolder(view);
    }

    @Override
    public void bindViewHolder(ToTextHolder holder, int position) {
        // The tag is set before the null check below, so a null message leaves a null tag.
        holder.contentView.setTag(messages.get(position));
        holder.contentView.setOnLongClickListener(longClickListener);
        IMMessage message = messages.get(position);
        // Only non-null outgoing messages get their state views updated and the click listener
        // attached.
        if (message != null && message.getDirect() == MsgDirectionEnum.Out) {
            MsgStatusEnum status = message.getStatus();
            // Failed send: the resend icon is shown and the progress bar is hidden.
            if (status == MsgStatusEnum.fail) {
                holder.stateView.setImageResource(R.drawable.ytx_msg_state_failed_resend);
                holder.stateView.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            } else if (status == MsgStatusEnum.success) {
                // Sent: the progress bar is hidden and the icon image is cleared.
                holder.progressBar.setVisibility(View.GONE);
                holder.stateView.setImageBitmap(null);
            } else if (status == MsgStatusEnum.sending) {
                // Sending: the icon is cleared and hidden, and the progress bar is shown.
                holder.stateView.setImageBitmap(null);
                holder.stateView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                // Other states hide the progress bar and the state icon.
                if (holder.progressBar != null){
                    // This is the only branch that checks progressBar for null before using it.
                    holder.progressBar.setVisibility(View.GONE);
                }
                holder.stateView.setImageBitmap(null);
                holder.stateView.setVisibility(View.GONE);
            }
            // The click listener reads the message from this tag. The tag is set for every
            // outgoing state, not only for failures.
            holder.stateView.setTag(message);
            holder.stateView.setOnClickListener(clickListener);
        }
        // A null message gets no content text, but the movement method below is still applied.
        if (message != null){
            MoonUtil.identifyFaceExpression(SmartApplication.application, holder.contentView, message.getContent(), 0);
        }
        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getItemCount() {
        // Fixed count of 1, whatever the size of messages.
        return 1;
    }

    static class ToTextHolder extends BaseViewHolder {
        TextView contentView;
        ProgressBar progressBar;
        ImageView stateView;

        public ToTextHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.chatting_content_itv);
            progressBar = (ProgressBar) itemView.findViewById(R.id.uploading_pb);
            stateView = (ImageView) itemView.findViewById(R.id.chatting_state_iv);
        }
    }
}
