/*
 * Renders team notification messages as a centered label. bindData builds the text through
 * TeamNotificationHelper from the message and its session id, then MoonUtil lays emoji and at-tags
 * into the TextView.
 */
package com.velteza.smartlife.seller.yuntx.viewholder;

import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.business.session.helper.TeamNotificationHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class NotificationViewHolder extends BaseViewHolder {
    protected TextView notificationText;

    public NotificationViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_notification;
    }

    @Override
    protected void findViews() {
        notificationText = (TextView) itemView.findViewById(R.id.message_item_notification_label);
    }

    @Override
    protected void bindData() {
        showNotificationText(getNotificationText());
    }

    /**
     * Protected so subclasses can supply different text; the default is built from the message and
     * its session id.
     */
    protected String getNotificationText() {
        return TeamNotificationHelper.getTeamNotificationText(message, message.getSessionId());
    }

    private void showNotificationText(String string) {
        MoonUtil.identifyFaceExpressionAndATags(containerId, notificationText, string, ImageSpan.ALIGN_BOTTOM);
        // LinkMovementMethod lets any clickable spans in the label respond to taps. Without it,
        // links in the text would not react.
        notificationText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected boolean isCenterContent() {
        return true;
    }
}
