/*
 * Image message holder that reuses ThumbViewHolder's thumbnail loading and progress display, and
 * uses the local path unchanged. A tap forwards the message to the host screen's onPictureClick
 * and hides the soft keyboard. This happens only for NewChatActivity and EstateActivity hosts; any
 * other host ignores the tap.
 */
package com.velteza.smartlife.seller.yuntx.viewholder;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.EstateActivity;
import com.velteza.smartlife.seller.util.KeyboardUtil;
import com.velteza.smartlife.seller.yuntx.activity.NewChatActivity;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class PictureViewHolder extends ThumbViewHolder {

    public PictureViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_picture;
    }

    @Override
    protected String resolvePath(String path) {
        return path;
    }

    @Override
    protected void onItemClick() {
        if (containerId instanceof NewChatActivity){
            ((NewChatActivity)containerId).onPictureClick(message);
            KeyboardUtil.hideSoftInput((NewChatActivity) containerId);
        }else if (containerId instanceof EstateActivity){
            ((EstateActivity)containerId).onPictureClick(message);
            KeyboardUtil.hideSoftInput((EstateActivity) containerId);
        }
    }

}
