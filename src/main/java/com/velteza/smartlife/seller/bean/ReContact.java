/*
 * Implements the NIM SDK's RecentContact with plain fields, so code that takes a RecentContact can
 * be handed an entry built in the app. Public fields such as contactId, sessionType and
 * unreadCount are assigned directly and read back through the interface getters. Beside the
 * interface data it keeps a nickname and an image path. Each final getter returns its field as
 * stored, with no default and no copy.
 */
package com.velteza.smartlife.seller.bean;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Map;

public class ReContact implements RecentContact {

    public String nickName;
    public String imgPic;
    public int unreadCount;
    /**
     * Like fromAccount, content and time, this package-private field has no setter, so only code
     * in this package can fill it.
     */
    String recentMessageId;
    String fromAccount;
    String fromNick;
    public SessionTypeEnum sessionType;
    String content;
    long time;
    /**
     * Written only through setMsgStatus, which is one of the two setters here that store anything;
     * the other is setTag.
     */
    private MsgStatusEnum msgStatus;
    private MsgAttachment attachment;
    private long tag;
    String sessionName;
    public String contactId;
    int index;

    /**
     * The nickname and image accessors are extras beyond RecentContact, so callers can reach them
     * only through a ReContact reference.
     */
    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImgPic() {
        return imgPic;
    }

    public void setImgPic(String imgPic) {
        this.imgPic = imgPic;
    }

    /**
     * Most interface methods here are final, so a subclass cannot change what SDK-facing code
     * reads.
     */
    @Override
    public final String getContactId() {
        return contactId;
    }

    @Override
    public final String getFromAccount() {
        return fromAccount;
    }

    @Override
    public Map<String, Object> getExtension() {
        return null;
    }

    @Override
    public void setExtension(Map<String, Object> map) {

    }

    @Override
    public final String getRecentMessageId() {
        return recentMessageId;
    }

    @Override
    public final MsgStatusEnum getMsgStatus() {
        return msgStatus;
    }

    @Override
    public final void setMsgStatus(MsgStatusEnum msgStatus) {
        this.msgStatus = msgStatus;
    }

    @Override
    public String getFromNick() {
        return null;
    }

    @Override
    public final SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return null;
    }

    @Override
    public final int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public final String getContent() {
        return content;
    }

    @Override
    public final long getTime() {
        return time;
    }

    @Override
    public final MsgAttachment getAttachment() {
        return attachment;
    }

    /**
     * Stores any long unchanged for getTag, and nothing in this class interprets it.
     */
    @Override
    public final void setTag(long tag) {
        this.tag = tag;
    }

    @Override
    public final long getTag() {
        return tag;
    }

}
