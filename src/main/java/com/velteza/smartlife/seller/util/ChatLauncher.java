/*
 * Opens the one-to-one chat screen for a user given as a JSON string, then clears that user's
 * unread count in the NIM message service. The JSON fields accId, name and img become the
 * contactId, nickName and imgPic extras.
 */
package com.velteza.smartlife.seller.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.yuntx.activity.NewChatActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class ChatLauncher {
    /**
     * 跳转至消息界面
     * */
    public static void toChat(String use, Context mActivity) {
        //聊天拿数据
        JSONObject jsonUserDetail = JSON.parseObject(use);
        Intent intent = new Intent(mActivity, NewChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("contactId", jsonUserDetail.getString("accId"));
        bundle.putString("nickName", jsonUserDetail.getString("name"));
        bundle.putString("imgPic", jsonUserDetail.getString("img"));
        bundle.putString("showBottom", "0");
        intent.putExtras(bundle);
        // startActivity only queues the launch, so the unread count below is cleared before the
        // chat screen appears.
        mActivity.startActivity(intent);
        //清除聊天该用户的未读消息
        NIMClient.getService(MsgService.class).clearUnreadCount(jsonUserDetail.getString("accId"), SessionTypeEnum.P2P);
    }
}
