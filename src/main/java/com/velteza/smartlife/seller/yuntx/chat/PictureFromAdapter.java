/*
 * Binds an incoming picture message to one chat row. It sizes and loads the thumbnail, shows a
 * progress bar while the image is in flight, and draws the sender's avatar. It also tags the image
 * with a path for the click listener. bindViewHolder calls loadThumbnail, which first runs
 * applyThumbnailSize to size the view from the image's bounds and then starts the Picasso load.
 */
package com.velteza.smartlife.seller.yuntx.chat;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.ultimaterecyclerview.DataBindAdapter;
import com.velteza.smartlife.seller.ultimaterecyclerview.BaseViewHolder;
import com.velteza.smartlife.seller.ultimaterecyclerview.binder.DataBinder;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.view.AvatarImageView;
import com.netease.nim.uikit.common.ui.imageview.MsgThumbImageView;
import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class PictureFromAdapter extends DataBinder<PictureFromAdapter.PictureFromHolder> {

    /** 图片消息发送---买家区域*/
    List<IMMessage> messages;
    String userName;
    private View.OnClickListener clickListener;

    /**
     * userName must be non-empty, because its first character becomes the fallback avatar.
     */
    public PictureFromAdapter(DataBindAdapter recyclerView, List<IMMessage> messages, View.OnClickListener clickListener, String userName) {
        super(recyclerView);
        this.messages = messages;
        this.userName = userName;
        this.clickListener = clickListener;
    }

    @Override
    public PictureFromHolder newViewHolder(ViewGroup parent) {
       View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ytx_chatting_item_from_picture,parent,false);
        return new PictureFromHolder(view);
    }

    @Override
    public void bindViewHolder(PictureFromHolder holder, final int position) {
        IMMessage msg = messages.get(position);

        // 图片路径
        FileAttachment attachment = (FileAttachment) msg.getAttachment();
        final String path = attachment.getPath();

        final String thumb = attachment.getThumbPath();
        // show thumb pic if exists
        if (!TextUtils.isEmpty(thumb)) {
            // 缩略图路径不为空, 用缩略图
            loadThumbnail(msg, holder.contentImage, thumb);
        } else if (!TextUtils.isEmpty(path)) {
            // 用图片路径
            loadThumbnail(msg, holder.contentImage, path);
        } else {
            // 没有资源显示找不到图片
            loadThumbnail(msg, holder.contentImage, null);

            // 文件不存在，可以重新下载
            if (msg.getAttachStatus() == AttachStatusEnum.transferred
                    || msg.getAttachStatus() == AttachStatusEnum.def) {
                if (msg.getAttachment() != null && msg.getAttachment() instanceof FileAttachment) {
                    NIMClient.getService(MsgService.class).downloadAttachment(msg, true);
                }
            }
        }


        // The bar shows while the message itself is being sent or its attachment is still
        // transferring.
        if(msg.getStatus()== MsgStatusEnum.sending || msg.getAttachStatus() == AttachStatusEnum.transferring){
           holder.progressBar.setVisibility(View.VISIBLE);
        }else {
            holder.progressBar.setVisibility(View.GONE);
        }

        // The avatar image is used only when the remote extension has a non-blank "imgPic".
        // Otherwise the first letter of userName is drawn on a fixed blue background.
        HashMap extraMap = (HashMap) msg.getRemoteExtension();
        if (extraMap != null && extraMap.get("imgPic") != null && !TextUtils.isEmpty(extraMap.get("imgPic").toString())) {
            Picasso.with(SmartApplication.application)
                    .load(CommonUtil.getImg(extraMap.get("imgPic").toString()))
                    .config(Bitmap.Config.RGB_565)
                    .error(R.mipmap.ic_placeholderimg)
                    .into(holder.avatar);
        } else {
            holder.avatar.setTextAndColor(userName.substring(0, 1), Color.parseColor("#FF2195F2"));
        }
        // For the click tag, the order is reversed: the full path wins over the thumbnail, so a
        // tap opens the best copy on hand. If both are empty, the tag is not set here.
        if (!TextUtils.isEmpty(path)) {
            holder.contentImage.setTag(path);
        } else if (!TextUtils.isEmpty(thumb)) {
            holder.contentImage.setTag(thumb);
        }
        holder.contentImage.setOnClickListener(clickListener);
    }
    static class PictureFromHolder extends BaseViewHolder {
        AvatarImageView avatar;
        ProgressBar progressBar;
        MsgThumbImageView contentImage;
        public PictureFromHolder(View itemView) {
            super(itemView);
            avatar = (AvatarImageView) itemView.findViewById(R.id.user_avatar);
            progressBar = (ProgressBar) itemView.findViewById(R.id.downloading_pb);
            contentImage = (MsgThumbImageView) itemView.findViewById(R.id.chatting_content_iv);
        }
    }

    @Override
    public int getItemCount() {
        // This binder always reports exactly one row.
        return 1;
    }


    /**
     * The view is resized before the load starts, so the image lands in a box that already has its
     * final size.
     */
    private void loadThumbnail(IMMessage item, MsgThumbImageView imageView, String thumbnailPath) {
        applyThumbnailSize(thumbnailPath, item, imageView);

        if (thumbnailPath != null) {
            // RGB_565 halves bitmap memory. A file that fails to load shows the placeholder image.
            Picasso.with(SmartApplication.application).load(new File(thumbnailPath))
                    .error(R.mipmap.ic_placeholderimg)
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);
        } else {
            Picasso.with(SmartApplication.application).load(R.mipmap.ic_placeholderimg)
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);
        }
    }

    private void applyThumbnailSize(String thumbnailPath, IMMessage message, MsgThumbImageView imageView) {
        // sideLen holds the source width and height, in that order.
        int[] sideLen = null;

        if (thumbnailPath != null) {
            // The bounds are read from the local file's header without decoding the full bitmap.
            sideLen = BitmapDecoder.decodeBound(new File(thumbnailPath));
        }

        // The attachment's stored size is the fallback when no bounds came from the file. This is
        // the case when there is no path at all.
        if (sideLen == null) {
            // decode from message
            if (message.getMsgType() == MsgTypeEnum.image) {
                ImageAttachment msgAttachment = (ImageAttachment) message.getAttachment();
                sideLen = new int[]{msgAttachment.getWidth(), msgAttachment.getHeight()};
            } else if (message.getMsgType() == MsgTypeEnum.video) {
                VideoAttachment msgAttachment = (VideoAttachment) message.getAttachment();
                sideLen = new int[]{msgAttachment.getWidth(), msgAttachment.getHeight()};
            }
        }

        if (sideLen != null) {
            // The size limits come from the screen width. On a 1080 px wide screen they are 594 px
            // (55%) and 256 px (23.75%, truncated from 256.5).
            ImageUtil.ImageSize imageSize = ImageUtil.getThumbnailDisplaySize(sideLen[0], sideLen[1],(int) (CommonUtil.getScreanWidth() * 0.55), (int) (CommonUtil.getScreanWidth() * 0.2375));
            // If neither the file nor the message type gives a size, the view keeps the size it
            // had.
            setViewSize(imageSize.width, imageSize.height, imageView);

        }
    }

    /**
     * Each view must already have LayoutParams. Here they come from inflating the row with its
     * parent.
     */
    protected void setViewSize(int width, int height, View... views) {
        for (View view : views) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
