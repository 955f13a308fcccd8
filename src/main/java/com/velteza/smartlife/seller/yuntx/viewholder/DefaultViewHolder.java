/*
 * Renders a message as one centred text label filled from the message's content, using the
 * notification layout; findViews looks the label up once, and every bind rewrites its text.
 */
package com.velteza.smartlife.seller.yuntx.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.velteza.smartlife.seller.R;

/**
 * Tips, notifications and messages of unknown kinds: their text, centred.
 */
public class DefaultViewHolder extends BaseViewHolder {
    private TextView label;

    public DefaultViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_notification;
    }

    @Override
    protected void findViews() {
        label = (TextView) findViewById(R.id.message_item_notification_label);
    }

    @Override
    protected void bindData() {
        label.setText(message.getContent());
    }

    @Override
    protected boolean isCenterContent() {
        // Overrides the direction-based gravity, so sent and received items look the same.
        return true;
    }
}
