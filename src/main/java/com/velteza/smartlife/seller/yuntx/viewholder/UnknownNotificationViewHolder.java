/*
 * Shows notifications of an unrecognized kind as a centered label. bindData prefers the message
 * content, then a String under content in the remote extension, then a fixed fallback text. It
 * renders the result with MoonUtil so emoji and at-tags display and links respond to taps.
 */
package com.velteza.smartlife.seller.yuntx.viewholder;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import java.util.Map;

public class UnknownNotificationViewHolder extends BaseViewHolder {
    protected TextView notificationLabel;

    public UnknownNotificationViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_notification;
    }

    @Override
    protected void findViews() {
        notificationLabel = (TextView) itemView.findViewById(R.id.message_item_notification_label);
    }

    @Override
    protected void bindData() {
        // The default text remains only when the content is empty and the remote extension holds
        // no String under "content".
        String notificationText = "未知通知提醒";
        if(TextUtils.isEmpty(message.getContent())){//未知通知提醒内容
            Map<String, Object> map = message.getRemoteExtension();
            if(map != null && map.get("content") instanceof String){
                // Only a String held under "content" replaces the default text.
                notificationText = (String) map.get("content");
            }
        }else{
            // Non-empty content wins even when the remote extension also holds a content entry.
            notificationText = message.getContent();
        }

        showNotificationText(notificationText);
    }

    private void showNotificationText(String string) {
        MoonUtil.identifyFaceExpressionAndATags(containerId, notificationLabel, string, ImageSpan.ALIGN_BOTTOM);
        notificationLabel.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected boolean isCenterContent() {
        return true;
    }

    @Override
    protected int getLeftBackgroundRes() {
        // Unlike the text and order holders, which return 0 from these hooks, this holder supplies
        // bubble drawables through them: qipao_white for the left side and qipao_hong for the
        // right.
        return R.drawable.qipao_white;
    }

    @Override
    protected int getRightBackgroundRes() {
        return R.drawable.qipao_hong;
    }

}
