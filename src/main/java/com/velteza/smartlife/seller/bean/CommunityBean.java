/*
 * Describes a community with its id, name, location, street, image and manager details, and is
 * Serializable so it can be written out whole.
 */
package com.velteza.smartlife.seller.bean;

import java.io.Serializable;

/**
 * function：小区
 */

public class CommunityBean implements Serializable {
    public int communityId;
    public String communityName;
    public String location;
    public String communityImage;
    public String managerNickName;
    public String managerAccid;
    public String managerHeadImage;
    /**
     * Starts at 1 rather than 0 when no value is assigned.
     */
    public int memberCount = 1;
    public String street;
    /**
     * Selection flag that starts false.
     */
    public boolean choosen = false;
}
