/*
 * Base class for media messages shown as a thumbnail with a progress overlay. bindData picks the
 * best local source: the thumbnail first, then the original file through resolvePath. If neither
 * exists, it shows a default image and starts a download when the attachment has not been fetched.
 * The view is sized from the decoded file bounds, or else from the width and height stored in the
 * image or video attachment, fitted between a minimum and a maximum edge derived from the screen
 * width. updateProgressView then sets the alert and progress overlay visibility from the message
 * and attachment status.
 */
package com.velteza.smartlife.seller.yuntx.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.netease.nim.uikit.common.ui.imageview.MsgThumbImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.File;

public abstract class ThumbViewHolder extends BaseViewHolder {

    protected MsgThumbImageView thumbImage;
    protected View progressCover;
    protected TextView progressText;

    public ThumbViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void findViews() {
        thumbImage = (MsgThumbImageView) findViewById(R.id.message_item_thumb_thumbnail);
        // progressBar is an inherited field and is assigned here from this layout.
        progressBar = (ProgressBar) findViewById(R.id.message_item_thumb_progress_bar);
        progressCover = findViewById(R.id.message_item_thumb_progress_cover);
        progressText = (TextView) findViewById(R.id.message_item_thumb_progress_text);
    }

    @Override
    protected void bindData() {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String path = attachment.getPath();
        String thumbPath = attachment.getThumbPath();
        if (!TextUtils.isEmpty(thumbPath)) {
            loadThumbnail(thumbPath, false);
        } else if (!TextUtils.isEmpty(path)) {
            loadThumbnail(resolvePath(path), true);
        } else {
            loadThumbnail(null, false);
            // A download starts only when the attachment status is transferred or def. Other
            // statuses, such as transferring or fail, do not start another one.
            if (message.getAttachStatus() == AttachStatusEnum.transferred || message.getAttachStatus() == AttachStatusEnum.def) {
                downloadAttachment();
            }
        }
        updateProgressView();
    }

    private void updateProgressView() {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        // The alert view is only changed when neither file exists locally. When a local file
        // exists, its visibility is left as it was.
        if (TextUtils.isEmpty(attachment.getPath()) && TextUtils.isEmpty(attachment.getThumbPath())) {// 没下载好
            if (message.getAttachStatus() == AttachStatusEnum.fail || message.getStatus() == MsgStatusEnum.fail) {
                alertView.setVisibility(View.VISIBLE);
            } else {
                alertView.setVisibility(View.GONE);
            }
        }
        // The overlay shows while the message is sending, or while an outgoing attachment is
        // transferring, so incoming downloads show no percentage. The percentage comes from the
        // shared progress provider.
        if (message.getStatus() == MsgStatusEnum.sending || (isOutgoing() && message.getAttachStatus() == AttachStatusEnum.transferring)) {
            progressCover.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(StringUtil.getPercentString(getProgressProvider().getProgress(message)));
        } else {
            progressCover.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
        }
    }

    private void loadThumbnail(String sourcePath, boolean canLoadOriginFromFile) {
        // Bounds are applied before loading, so the view already has its display size when the
        // image arrives.
        applyImageBounds(sourcePath);
        if (sourcePath != null) {
            thumbImage.loadAsPath(sourcePath, getImageMaxEdge(), getImageMaxEdge(), getRoundBgResource(), "");
        } else {
            thumbImage.loadAsResource(R.drawable.nim_image_default, getRoundBgResource());
        }
    }

    private void applyImageBounds(String sourcePath) {
        // A null path skips decoding. If decoding gives null, the size stored in an image or video
        // attachment is used. For other message types bounds stay null and the view size is left
        // unchanged.
        int[] bounds = sourcePath != null ? BitmapDecoder.decodeBound(new File(sourcePath)) : null;
        if (bounds == null) {
            if (message.getMsgType() == MsgTypeEnum.image) {
                ImageAttachment imageAttachment = (ImageAttachment) message.getAttachment();
                bounds = new int[]{imageAttachment.getWidth(), imageAttachment.getHeight()};
            } else if (message.getMsgType() == MsgTypeEnum.video) {
                VideoAttachment videoAttachment = (VideoAttachment) message.getAttachment();
                bounds = new int[]{videoAttachment.getWidth(), videoAttachment.getHeight()};
            }
        }
        if (bounds != null) {
            // The display size is fitted between the minimum and maximum edges. On a
            // 1080-pixel-wide screen these are 256 and 556 pixels (0.2375 and 0.515625 of the
            // width, truncated).
            ImageUtil.ImageSize imageSize = ImageUtil.getThumbnailDisplaySize(bounds[0], bounds[1], getImageMaxEdge(), getImageMinEdge());
            setViewBounds(imageSize.width, imageSize.height, thumbImage);
        }
    }

    public static int getImageMaxEdge(){
        return (int) (ScreenUtil.screenWidth * 0.515625);
    }

    public static int getImageMinEdge(){
        return (int) (ScreenUtil.screenWidth * 0.2375);
    }

    // 本地路径转换
    protected abstract String resolvePath(String sourcePath);

    private int getRoundBgResource() {
        return R.drawable.nim_message_item_round_bg;
    }
}
