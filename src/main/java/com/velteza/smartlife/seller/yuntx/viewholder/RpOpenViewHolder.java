/*
 * Shows a full-width, centered notice that a red packet was claimed. The text is the rp_open
 * string resource formatted with the sender's nickname and rendered as HTML.
 */
package com.velteza.smartlife.seller.yuntx.viewholder;

import android.text.Html;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.yuntx.RpOpenAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * 红包被抢提示
 */
public class RpOpenViewHolder extends BaseViewHolder {
    private TextView statusText;
    private RpOpenAttachment rpOpenAttachment;

    public RpOpenViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_rp_open;
    }

    @Override
    protected void findViews() {
        statusText = (TextView) findViewById(R.id.tv_open);
    }

    @Override
    protected void bindData() {
        rpOpenAttachment = (RpOpenAttachment) message.getAttachment();
        // The nickname is formatted into the template first and the whole result is then parsed as
        // HTML. The template's markup therefore styles the combined string, nickname included.
        statusText.setText(Html.fromHtml(containerId.getString(R.string.rp_open,message.getFromNick())));
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }

    @Override
    protected boolean isCenterContent() {
        return true;
    }
}
