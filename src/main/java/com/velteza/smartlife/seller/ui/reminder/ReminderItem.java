/*
 * Serializable holder for one reminder's id, unread count and an indicator flag, starting with no
 * unread notices.
 */
package com.velteza.smartlife.seller.ui.reminder;

import java.io.Serializable;

public class ReminderItem implements Serializable {
    protected final int itemId;//事项id

    private int unreadCount;//未读通知数目

    private boolean indicatorOn;

    public ReminderItem(int itemId) {
        this.itemId = itemId;
        this.unreadCount = 0;
    }

    public int getId() {
        return itemId;
    }

    public int unread() {
        return unreadCount;
    }

    //没有未读数时才显示标记
    public boolean indicator() {
        // For example, 2 unread with the flag on gives false, and 0 unread with the flag on gives
        // true; negative counts also count as none.
        return unreadCount <= 0 && this.indicatorOn;
    }

    //getter&setter
    public int getUnread() {
        return unreadCount;
    }

    public void setUnread(int unread) {
        this.unreadCount = unread;
    }

    public void setIndicator(boolean indicator) {
        this.indicatorOn = indicator;
    }
}
