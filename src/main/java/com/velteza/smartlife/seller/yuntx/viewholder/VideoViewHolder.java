package com.velteza.smartlife.seller.yuntx.viewholder;

import android.content.Intent;
import android.net.Uri;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.velteza.smartlife.seller.R;

import java.io.File;

/**
 * A video message: its thumbnail (the default picture when it has none); a tap opens the video in
 * a video player.
 */
public class VideoViewHolder extends ThumbViewHolder {

    public VideoViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_picture;
    }

    /** The video file is no picture, so no thumbnail comes from it. */
    @Override
    protected String resolvePath(String path) {
        return null;
    }

    @Override
    protected void onItemClick() {
        String path = ((VideoAttachment) message.getAttachment()).getPath();
        if (path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        if (intent.resolveActivity(containerId.getPackageManager()) != null) {
            containerId.startActivity(intent);
        }
    }
}
