/*
 * Two static request builders for order system messages. Each one fills an ArrayMap with its own
 * fields plus a millisecond timestamp, the stored appKey and a methodName path. It then passes the
 * map to ServerApi.http, and the caller's Action1 receives the JSONObject reply.
 */
package com.velteza.smartlife.seller.util;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.http.ServerApi;

import rx.functions.Action1;

public class OrderApi {
    // 获取系统消息
    public static void getOrderSystemMessage(String mAccid, String mUrl, String pageSize, String resultCode, String pageIndex, Action1<JSONObject> mAction) {
        // Only mAccid, pageSize and pageIndex go into the request. The page values are sent
        // exactly as the caller's strings.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("sellerAccId", mAccid);
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/shopOrderRest/getOrderSystemMessage");
        ServerApi.http(params, mAction, true);

    }

    // 设置系统消息已读
    public static void setOrderSystemMessageRead(int messageID, Action1<JSONObject> mAction) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The int id is sent as its decimal string, so 42 becomes "42".
        params.put("messageId", String.valueOf(messageID));
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/shopOrderRest/setOrderSystemMessageRead");
        ServerApi.http(params, mAction, true);

    }
}
