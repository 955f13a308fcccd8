/*
 * Database row for a system message, mapped by LiteOrm annotations to table systemMsg with an
 * auto-incremented id, an account id, the message text and a time.
 */
package com.velteza.smartlife.seller.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("systemMsg")
public class SysMessageBean {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("id")
    public int id;

    @Column("storeAccId")
    public String storeAccId;
    @Column("systemMsg")
    public String systemMsg;
    /**
     * 消息时间
     */
    @Default("1")
    @Column("time")
    public long time;

}
