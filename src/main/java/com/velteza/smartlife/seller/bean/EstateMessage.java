/*
 * Maps one message row of the estateMsg table through LiteOrm annotations, holding title, content,
 * link, sender, owner mobile and community details together with a time. Each public field is
 * stored under the column name given in its annotation.
 */
package com.velteza.smartlife.seller.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("estateMsg")


public class EstateMessage {

    @Column("content")
    public String content;
    //标题
    @Column("title")
    public String title;
    //文章链接
    @Column("links")
    public String links;


    @Column("accId")
    public String accId;
    /**
     * messageId
     */
    @Column("messageId")
    public String messageId;

    /**
     * The database assigns this key by auto-increment when the row is inserted.
     */
    @Column("id")
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int id;

    /**
     * A row that gets no time value takes the column default of 1.
     */
    @Column("time")
    @Default("1")
    public long time;

    //我的手机号
    @Column("myMobile")
    public String myMobile;
    @Column("img")
    public String img;
    @Column("mobile")
    public String mobile;
    //昵称
    @Column("nickName")
    public String nickName;
    //小区图标
    @Column("imgPic")
    public String imgPic;
    @Column("padAccId")
    public String padAccId;
    @Column("communityId")
    public String communityId;
    @Column("communityName")
    public String communityName;
    @Column("homeAbbreviation")
    public String homeAbbreviation;

}
