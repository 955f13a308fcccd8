/*
 * Reports for one account whether WeChat and Alipay are bound, with the bound account strings and
 * display names.
 */
package com.velteza.smartlife.seller.bean;

/**
 * function：绑定账号实体
 */
public class BindMsgBean {

    public String weChatNickName;
    public String aliPayRealName;
    public boolean isBindAliPay;
    public boolean isBindWeChat;
    public String aliPay;
    public String weChat;
}
