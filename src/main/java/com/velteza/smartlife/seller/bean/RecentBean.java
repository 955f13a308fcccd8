/*
 * Maps one row of the recent table through LiteOrm, holding a conversation entry for order or
 * system messages. The entry carries the store and buyer accounts, display data, unread count,
 * time, title, content, order id and a type string. The pKey column is the primary key with
 * BY_MYSELF assignment, so the caller must fill it before saving, and two rows can never share a
 * key. The time column defaults to 1 in the database. Every field is public and written directly,
 * with no constructor or checks.
 */
package com.velteza.smartlife.seller.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * function：新消息实体类，相当于IM中的ReContact,用作订单，系统
 */
@Table("recent")
public class RecentBean {

    /**
     * pKey  店铺ID——买家ID
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("pKey")
    public String pKey;

    /**
     * 店铺账号
     */

    @Column("storeAccId")
    public String storeAccId;

    /**
     * 买家账号
     */
    @Column("buyersAccId")
    public String buyersAccId;
    /**
     * 昵称
     */
    @Column("nickName")
    public String nickName;

    /**
     * 头像
     */
    @Column("imgPic")
    public String imgPic;

    @Column("mobile")
    public String mobile;
    /**
     * 未读信息数目
     */
    @Column("unreadCount")
    public int unreadCount;

    /**
     * 时间
     */
    @Column("time")
    @Default("1")
    public long time;

    /**
     * 位置，不存入数据库
     */
    @Ignore
    public int position;

    /**
     * 订单或系统标题
     */
    @Column("title")
    public String title;

    /**
     * 订单或系统消息内容
     */
    @Column("content")
    public String content;

    /**
     * 系统消息 systemMsg
     */
    @Column("systemMsg")
    public String systemMsg;

    /**
     * 订单id orderId
     */
    @Column("orderId")
    public String orderId;
    /**
     * 自己定义type
     */
    @Column("msgType")
    public String msgType;
    /**
     * accId  自己的ID
     */
    @Column("accId")
    public String accId;
}
