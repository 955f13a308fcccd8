/*
 * Maps each message to the view holder class that draws it. Text and call messages go to
 * TextViewHolder, and tip messages go to a replaceable tip holder. Attachment messages go to the
 * holder registered for the attachment's class, or else for its nearest registered ancestor, with
 * DefaultViewHolder as the last resort. The static block registers the built-in attachment types
 * when the class loads. getAllViewHolders lists every class that getViewHolderByType can return.
 */
package com.velteza.smartlife.seller.yuntx.viewholder;

import com.velteza.smartlife.seller.yuntx.OrderAttachment;
import com.velteza.smartlife.seller.yuntx.RedPackageAttachment;
import com.velteza.smartlife.seller.yuntx.RpOpenAttachment;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息ViewHolder注册管理类。<br>
 * 可实现 {@link #register(Class, Class)} 接口注册自定义Attachment的展示ViewHolder。<br>
 * 可实现{@link #registerTipMsgViewHolder(Class)}接口定制TipMsg的展示效果
 */
public class ViewHolderRegistry {
    /**
     * Keyed by exact attachment class. The map is static, so registrations are shared by all
     * callers and last as long as the class is loaded.
     */
    private static HashMap<Class<? extends MsgAttachment>, Class<? extends BaseViewHolder>> attachmentViewHolderMap = new HashMap<>();
    private static Class<? extends BaseViewHolder> tipViewHolderClass = null;

    static {
        register(ImageAttachment.class, PictureViewHolder.class);
        register(AudioAttachment.class, AudioViewHolder.class);
        register(VideoAttachment.class, VideoViewHolder.class);
        register(LocationAttachment.class, LocationViewHolder.class);
        register(NotificationAttachment.class, NotificationViewHolder.class);
        register(OrderAttachment.class, OrderViewHolder.class);
        register(RedPackageAttachment.class, RedPacketViewHolder.class);
        register(RpOpenAttachment.class, RpOpenViewHolder.class);
    }

    /**
     * 注册Attachment类型和对应消息展示ViewHolder之间的绑定关系，并可自定义展示。
     */
    public static void register(Class<? extends MsgAttachment> attach, Class<? extends BaseViewHolder> viewHolder) {
        // HashMap.put replaces an existing entry, so registering an attachment class again
        // overrides the built-in holder for it.
        attachmentViewHolderMap.put(attach, viewHolder);
    }

    /**
     * 注册HolderView类来处理TipMsg消息
     */
    public static void registerTipMsgViewHolder(Class<? extends BaseViewHolder> viewHolder) {
        // Only one tip holder is kept. Passing null brings back DefaultViewHolder for tip
        // messages.
        tipViewHolderClass = viewHolder;
    }

    /**
     * 通过IMMessage类型查询对应的ViewHolder显示类
     */
    public static Class<? extends BaseViewHolder> getViewHolderByType(IMMessage message) {
        // Text and avchat messages are checked by type before any attachment lookup, so an
        // AVChatAttachment never reaches the map.
        if (message.getMsgType() == MsgTypeEnum.text || message.getMsgType() == MsgTypeEnum.avchat) {
            return TextViewHolder.class;
        } else if (message.getMsgType() == MsgTypeEnum.tip) {
            // 显示tips
            return tipViewHolderClass == null ? DefaultViewHolder.class : tipViewHolderClass;
        } else {
            // 显示附件消息
            Class<? extends BaseViewHolder> process = null;
            if (message.getAttachment() != null) {
                Class<? extends MsgAttachment> tag = message.getAttachment().getClass();
                // 当process类型为null，并且还有父类时，尝试继续寻找父类的类型
                while (process == null && tag != null) {
                    process = attachmentViewHolderMap.get(tag);

                    if (process == null) {
                        tag = findParentAttachmentClass(tag);
                    }
                }
            }
            // A null attachment and an ancestor chain with no registered type both end in
            // DefaultViewHolder.
            return process == null ? DefaultViewHolder.class : process;
        }
    }

    private static Class<? extends MsgAttachment> findParentAttachmentClass(Class<? extends MsgAttachment> tag) {
        Class<?> parentClass;
        parentClass = tag.getSuperclass();
        // parentClass是否实现了MsgAttachment接口
        if (parentClass != null && MsgAttachment.class.isAssignableFrom(parentClass)) {
            return (Class<? extends MsgAttachment>) parentClass;
        }

        for (Class<?> i : tag.getInterfaces()) {
            if (MsgAttachment.class.isAssignableFrom(i)) {
                return (Class<? extends MsgAttachment>) i;
            }
        }
        // 到这表示没找到， 返回null
        return null;
    }

    /**
     * 获取所有的ViewHolder列表
     */
    public static List<Class<? extends BaseViewHolder>> getAllViewHolders() {
        List<Class<? extends BaseViewHolder>> viewHolders = new ArrayList<>();
        // Values are copied without removing repeats, so a holder registered for two attachment
        // types appears twice.
        viewHolders.addAll(attachmentViewHolderMap.values());
        if (tipViewHolderClass != null) {
            viewHolders.add(tipViewHolderClass);
        }
        viewHolders.add(DefaultViewHolder.class);
        viewHolders.add(TextViewHolder.class);

        return viewHolders;
    }

}
