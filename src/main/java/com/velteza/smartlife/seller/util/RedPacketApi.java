/*
 * Builds request parameter maps for red-packet lookups, sending red packets, store verification
 * and order payment, and passes each map to ServerApi.http with the caller's callback. Every
 * method adds a millisecond timestamp, the stored appKey and a methodName path that picks the
 * server endpoint. Identity fields such as accId and shopManageId come from AppPreferences, not
 * from the caller. The methods keep no state, so each call is independent.
 */
package com.velteza.smartlife.seller.util;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.http.ServerApi;

import rx.functions.Action1;

/**
 * 红包相关接口
 */

public class RedPacketApi {

    /**
     * 获取红包信息
     *
     * @param id      红包id
     * @param action1 回调
     */
    public static void getRpDetail(String id, Action1<JSONObject> action1) {
        ArrayMap<String, String> param = new ArrayMap<>();
        // The id is sent as redPacketPaySn, together with the current user's accId.
        param.put("redPacketPaySn", id);
        param.put("accId", AppPreferences.getAccid());
        param.put("timestamp", System.currentTimeMillis() + "");
        param.put("appKey", AppPreferences.getAppKey());
        param.put("methodName", "/businessServer/redPacketRest/getRedPacketInfo");
        ServerApi.http(param, action1, true);
    }

    /**
     * 实名认证信息查询接口
     *
     * @param id      社区的id
     * @param action1 回调
     */
    public static void judgeCommunity(String id, Action1<JSONObject> action1) {
        ArrayMap<String, String> param = new ArrayMap<>();
        // 当前商户商铺id
        param.put("shopManageId", String.valueOf(AppPreferences.getShopManageId()));
        //当前社区
        param.put("communityId", id);
        param.put("timestamp", System.currentTimeMillis() + "");
        param.put("appKey", AppPreferences.getAppKey());
        param.put("client", "business");
        param.put("methodName", "/businessServer/businessRest/verifyStoreInformation");
        ServerApi.http(param, action1, true);
    }
    /**
     * 获取红包相关列表
     *
     * @param action1 回调
     */
    public static void getRpList(String date, int pageIndex, Action1<JSONObject> action1) {
        ArrayMap<String, String> param = new ArrayMap<>();
        // 当前月份
        param.put("date", date);
        // 当前商户
        param.put("accId", AppPreferences.getAccid());
        // 查询发红包的接口传递字符串send，查询收红包的接口传递字符串receive
        param.put("source", "send");
        // 起始页码
        param.put("pageIndex", String.valueOf(pageIndex));
        // 每页显示条数
        param.put("pageSize", "20");
        param.put("timestamp", System.currentTimeMillis() + "");
        param.put("appKey", AppPreferences.getAppKey());
        param.put("methodName", "/businessServer/redPacketRest/listRedPacketReceiveLog");
        ServerApi.http(param, action1, true);
    }

    /**
     * 发一对一的普通红包
     *
     * @param accId   对方的用户id
     * @param msg     红包的祝福语
     * @param price   红包的金额
     * @param action1 回调
     */
    public static void sendCommonRedPackage(String accId, String msg, String price, Action1<JSONObject> action1) {
        ArrayMap<String, String> param = new ArrayMap<>();
        // 红包个数
        param.put("sum", "1");
        // 祝福语
        param.put("msg", TextUtils.isEmpty(msg) ? "恭喜发财" : msg);
        // 红包金额
        param.put("price", price);
        // 当前用户
        param.put("fromAccId", AppPreferences.getAccid());
        // 对方用户
        param.put("toAccId", accId);
        // 红包类型:普通红包为ordinary
        param.put("redPacketType", "ordinary");
        param.put("timestamp", System.currentTimeMillis() + "");
        param.put("appKey", AppPreferences.getAppKey());
        param.put("methodName", "/businessServer/redPacketRest/sendRedPacket");
        ServerApi.http(param, action1, true);
    }

    /**
     * 发送个推类型的红包
     *
     * @param id      当前社区的id
     * @param sum     红包个数
     * @param msg     红包的祝福语
     * @param images  商品的图片
     * @param price   红包的金额
     * @param action1 回调
     */
    public static void sendPublicityRedPackage(int id, String sum, String msg, String images, String price, Action1<JSONObject> action1) {
        ArrayMap<String, String> param = new ArrayMap<>();
        // 当前社区id
        param.put("communityId", id + "");
        // 红包个数
        param.put("sum", sum);
        // 商品图片
        param.put("images", images);
        // 祝福语
        param.put("msg", TextUtils.isEmpty(msg) ? "恭喜发财" : msg);
        //消息模板类型：个推消息模板为1
        param.put("templateType", String.valueOf(1));
        // 红包金额
        param.put("price", price);
        // 当前用户
        param.put("fromAccId", AppPreferences.getAccid());
        // 当前商铺的id
        param.put("shopId", String.valueOf(AppPreferences.getShopManageId()));
        // 红包类型:商家红包为business
        param.put("redPacketType", "business");
        param.put("timestamp", System.currentTimeMillis() + "");
        param.put("appKey", AppPreferences.getAppKey());
        param.put("methodName", "/businessServer/redPacketRest/sendRedPacket");
        ServerApi.http(param, action1, true);
    }


    /**
     * 支付宝购买
     *
     * @param orderSn 支付订单号
     * @param action  回调
     */
    public static void aliPayAppPay(String orderSn, Action1<JSONObject> action) {
        ArrayMap<String, String> params = new ArrayMap<>();
        Log.e("orderSn", "当前的订单号：" + orderSn);
        // The three payment calls all send orderSn with type "5" and differ only in their
        // methodName endpoint.
        params.put("orderSn", orderSn);
        params.put("type", "5");
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/paysRest/aliPayAppPay");
        ServerApi.http(params, action, true);
    }

    /**
     * 微信购买
     *
     * @param orderSn 支付订单号
     * @param action  回调
     */
    public static void weChatAppPay(String orderSn, Action1<JSONObject> action) {
        ArrayMap<String, String> params = new ArrayMap<>();
        Log.e("orderSn", "当前的订单号：" + orderSn);
        params.put("orderSn", orderSn);
        params.put("type", "5");
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/paysRest/weChatAppPay");
        ServerApi.http(params, action, true);
    }

    /**
     * 钱包支付
     *
     * @param orderSn 支付订单号
     * @param action  回调
     */
    public static void walletAppPay(String orderSn, String password, Action1<JSONObject> action) {
        ArrayMap<String, String> params = new ArrayMap<>();
        Log.e("orderSn", "当前的订单号：" + orderSn);
        params.put("orderSn", orderSn);
        params.put("type", "5");
        // Wallet payment is the only call that also sends the user's accId and the password,
        // passed through as given.
        params.put("accId", AppPreferences.getAccid());
        // 密码
        params.put("password", password);
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/paysRest/familyWalletAppPay");
        ServerApi.http(params, action, true);
    }
}
