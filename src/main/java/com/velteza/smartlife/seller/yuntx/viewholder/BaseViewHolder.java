/*
 * Builds and refreshes one chat message row around a bubble layout that a subclass supplies.
 * create runs once per holder: it makes a padded horizontal row, a small spinner, a resend icon
 * and the inflated bubble, wires the bubble's tap and long press and the icon's resend, and then
 * calls findViews. bind then runs for each message the holder shows. It rebuilds the row's child
 * order and gravity from the message's direction, sets the bubble background and the spinner and
 * icon visibility from the message's status, and calls bindData last. The long-press and resend
 * listeners read whichever message is bound when they fire.
 */
package com.velteza.smartlife.seller.yuntx.viewholder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.yuntx.list.MessageListPanel;

/**
 * One row of the message list. The row puts the subclass's layout (the bubble) on the left for a
 * received message and on the right for a sent one, with a progress bar while it is sent and a
 * resend icon when sending failed. A tap on the bubble calls onItemClick; a long press copies a
 * text message when the chat screen allows long presses.
 */
public abstract class BaseViewHolder {
    /**
     * Given at construction; getProgressProvider casts it, so there it must be a
     * MessageListPanel.MsgAdapter or a ClassCastException is thrown.
     */
    private final BaseMultiItemFetchLoadAdapter adapter;
    /** The chat activity that shows the list. */
    protected Context containerId;
    protected View itemView;
    /**
     * The message last passed to bind; it is null until the first bind, so hooks that read it must
     * not run before then.
     */
    protected IMMessage message;
    /**
     * Resend icon beside the bubble; bind shows it only when the message's status is fail.
     */
    protected View alertView;
    /**
     * Same object as sendingBar, exposed so subclasses can reach the spinner; bind shows it only
     * while the status is sending.
     */
    protected ProgressBar progressBar;
    /**
     * Built in create before findViews, so a subclass can attach it to its own views there.
     */
    protected View.OnLongClickListener longClickListener;
    private Container container;
    /**
     * The row itself; its children are removed and re-added on every bind.
     */
    private LinearLayout row;
    private View contentView;
    private ProgressBar sendingBar;

    public BaseViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    public BaseMultiItemFetchLoadAdapter getAdapter() {
        return adapter;
    }

    protected abstract int getLayoutId();

    protected abstract void findViews();

    protected abstract void bindData();

    protected void onItemClick() {
    }

    protected boolean isCenterContent() {
        return false;
    }

    protected boolean isFullWidth() {
        return false;
    }

    /** The bubble of a received message. */
    protected int getLeftBackgroundRes() {
        return R.drawable.qipao_hong;
    }

    /** The bubble of a sent message. */
    protected int getRightBackgroundRes() {
        return R.drawable.qipao_white;
    }

    /**
     * Searches the whole row, so it finds the subclass's views only after create has added the
     * bubble to the row.
     */
    protected View findViewById(int id) {
        return itemView.findViewById(id);
    }

    protected boolean isOutgoing() {
        return message.getDirect() == MsgDirectionEnum.Out;
    }

    /**
     * Gives each listed view the same width and height in pixels; each view must already have
     * layout params, because getLayoutParams returns null otherwise.
     */
    protected void setViewBounds(int width, int height, View... views) {
        for (View view : views) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    protected void downloadAttachment() {
        NIMClient.getService(MsgService.class).downloadAttachment(message, false);
    }

    protected MessageListPanel.MsgAdapter getProgressProvider() {
        return (MessageListPanel.MsgAdapter) adapter;
    }

    /** Builds the row's views for the chat screen of the container. */
    public View create(ViewGroup parent, Container container) {
        this.container = container;
        containerId = container.activity;
        row = new LinearLayout(containerId);
        // RecyclerView layout params, because the row becomes a RecyclerView child: it takes the
        // full width and gets its height from its content.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 8 dp is converted to pixels for the screen's density and applied on all four sides.
        int padding = ScreenUtil.dip2px(8f);
        row.setPadding(padding, padding, padding, padding);
        itemView = row;
        sendingBar = new ProgressBar(containerId, null, android.R.attr.progressBarStyleSmall);
        progressBar = sendingBar;
        ImageView alert = new ImageView(containerId);
        alert.setImageResource(R.drawable.ytx_msg_state_failed_resend);
        alertView = alert;
        // Inflated against parent so the layout's own params are resolved, but it is not attached
        // there; the row adds it next.
        contentView = LayoutInflater.from(containerId).inflate(getLayoutId(), parent, false);
        row.addView(contentView);
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed for a non-text message, or when
                // the chat screen disables long presses.
                if (message.getMsgType() != MsgTypeEnum.text || !BaseViewHolder.this.container.proxy.isLongClickEnabled()) {
                    return false;
                }
                ClipboardManager clipboard = (ClipboardManager) containerId.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text content with no clip label.
                clipboard.setPrimaryClip(ClipData.newPlainText(null, message.getContent()));
                return true;
            }
        };
        // Must come after the bubble has joined the row, because findViewById searches the row.
        findViews();
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        contentView.setOnLongClickListener(longClickListener);
        alertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the bound message again; the true argument marks it as a resend.
                NIMClient.getService(MsgService.class).sendMessage(message, true);
            }
        });
        return row;
    }

    public void bind(IMMessage message) {
        this.message = message;
        boolean outgoing = isOutgoing();
        // The holder is reused for messages of either direction, so the child order is rebuilt
        // from scratch each time.
        row.removeAllViews();
        // For full width, a zero width with weight 1 takes all the space left after the spinner
        // and icon; otherwise the bubble wraps its content.
        LinearLayout.LayoutParams contentParams = isFullWidth()
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A sent message gets spinner, icon, bubble, so the status views sit before a bubble
        // pushed to the end; a received message gets the mirror order.
        if (outgoing) {
            row.addView(sendingBar);
            row.addView(alertView);
            row.addView(contentView, contentParams);
        } else {
            row.addView(contentView, contentParams);
            row.addView(alertView);
            row.addView(sendingBar);
        }
        // Centred content ignores direction; for example, an outgoing message that is not centred
        // gets END | CENTER_VERTICAL.
        int side = isCenterContent() ? Gravity.CENTER_HORIZONTAL : outgoing ? Gravity.END : Gravity.START;
        row.setGravity(side | Gravity.CENTER_VERTICAL);
        int background = outgoing ? getRightBackgroundRes() : getLeftBackgroundRes();
        // A resource id of 0 skips the call and keeps whatever background the layout gives the
        // bubble.
        if (background != 0) {
            contentView.setBackgroundResource(background);
        }
        progressBar.setVisibility(message.getStatus() == MsgStatusEnum.sending ? View.VISIBLE : View.GONE);
        alertView.setVisibility(message.getStatus() == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
        // Runs last, so subclasses see the new message and can change any of the views set above.
        bindData();
    }
}
