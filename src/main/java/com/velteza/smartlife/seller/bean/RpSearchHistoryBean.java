/*
 * Stores one search history entry in the RpSHistory table through LiteOrm.
 */
package com.velteza.smartlife.seller.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("RpSHistory")
public class RpSearchHistoryBean {
    /**
     * The text itself is the key and the caller assigns it, so two rows can never hold the same
     * text.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("rpHistory")
    public String rpHistory;

    public RpSearchHistoryBean(String rpHistory) {
        this.rpHistory = rpHistory;
    }
}
