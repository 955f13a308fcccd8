/*
 * Binds the user's own outgoing picture message to one chat row. It shows an upload progress bar
 * and loads the image clipped to the bubble drawable. Otherwise it shows a placeholder and
 * requests the attachment download.
 */
package com.velteza.smartlife.seller.yuntx.chat;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ultimaterecyclerview.DataBindAdapter;
import com.velteza.smartlife.seller.ultimaterecyclerview.BaseViewHolder;
import com.velteza.smartlife.seller.ultimaterecyclerview.binder.DataBinder;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.netease.nim.uikit.common.ui.imageview.MsgThumbImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class PictureToAdapter extends DataBinder<PictureToAdapter.PictureToHolder> {

    /** 图片消息发送---卖家区域*/
    List<IMMessage> messages;
    private View.OnClickListener clickListener;
    public PictureToAdapter(DataBindAdapter recyclerView, List<IMMessage> messages, View.OnClickListener clickListener) {
        super(recyclerView);
        this.messages = messages;
        this.clickListener = clickListener;
    }

    @Override
    public PictureToHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ytx_chatting_item_to_picture,parent,false);
        return new PictureToHolder(view);
    }

    @Override
    public void bindViewHolder(PictureToHolder holder, final int position) {
        // position indexes straight into messages. The attachment must be file-based for the cast
        // below.
        IMMessage message =  messages.get(position);
        // 消息发送状态
        if (message.getStatus() == MsgStatusEnum.sending  || message.getAttachStatus() == AttachStatusEnum.transferring) {
            // 发送中
            holder.uploadProgress.setVisibility(View.VISIBLE);
        } else {
            // 发送成功或失败
            holder.uploadProgress.setVisibility(View.GONE);
        }

        FileAttachment attachment = (FileAttachment) message.getAttachment();
        final String path = attachment.getPath();
        final String thumb = attachment.getThumbPath();
        // For an outgoing picture, the full local path is preferred over the thumbnail, since the
        // sender usually still has the original file.
        if (!TextUtils.isEmpty(path)) {
            // 用户正常发送图片
            holder.contentImage.loadAsPath(path, CommonUtil.getScreanWidth() / 2, CommonUtil.getScreanHeight() / 2, R.drawable.qipao_white_press, "");
        } else if (!TextUtils.isEmpty(thumb)) {
            // 只有缩略图时用缩略图
            holder.contentImage.loadAsPath(
                    thumb, CommonUtil.getScreanWidth() / 2, CommonUtil.getScreanHeight() / 2, R.drawable.qipao_white_press, "");
        } else {
            //失败图
            holder.contentImage.loadAsResource(R.mipmap.ic_placeholderimg, R.drawable.qipao_white_press);
            // A download is requested only when no transfer is running: either it finished but no
            // local file remains, or it never started.
            if (message.getAttachStatus() == AttachStatusEnum.transferred || message.getAttachStatus() == AttachStatusEnum.def) {
                NIMClient.getService(MsgService.class).downloadAttachment(message, true);
            }
        }

        // The tag is the full path even when it is empty and only the thumbnail was shown, so the
        // click listener must cope with an empty or null tag.
        holder.contentImage.setTag(path);
        holder.contentImage.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // This binder always reports exactly one row.
        return 1;
    }
    static class PictureToHolder extends BaseViewHolder {
        MsgThumbImageView contentImage;
        ImageView stateImage;
        ProgressBar uploadProgress;
        public PictureToHolder(View itemView) {
            super(itemView);
            contentImage = (MsgThumbImageView) itemView.findViewById(R.id.chatting_content_iv);
            stateImage = (ImageView) itemView.findViewById(R.id.chatting_state_iv);
            uploadProgress = (ProgressBar) itemView.findViewById(R.id.uploading_pb);
        }
    }
}
