/*
 * Builds parameter maps for shop and community requests and hands each one to ServerApi.http,
 * along with the caller's Action1 callback and a true flag. Every method follows the same order:
 * its own fields first, then a millisecond timestamp, the stored app key, and a methodName path
 * that selects the server route. The shop manage id and the seller type are read from
 * AppPreferences at call time, so whatever is saved there when the call is made is what gets sent.
 * No method returns a value; results reach only the callback.
 */
package com.velteza.smartlife.seller.util;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.http.ServerApi;

import rx.functions.Action1;

public class CommunityApi {

    /**
     * Takes no arguments. The shop manage id is read from AppPreferences and turned into text with
     * String.valueOf.
     */
    public static void getCommunityByShopManage(Action1<JSONObject> subscriber) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopManageId", String.valueOf(AppPreferences.getShopManageId()));
        // Decimal text of the current time in milliseconds, recomputed on every call.
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/businessRest/getCommunityByShopManage");
        ServerApi.http(params, subscriber, true);
    }

    /**
     * communityId arrives as an int here but as a String in the other community methods;
     * String.valueOf turns 42 into "42".
     */
    public static void getCommunityStatus(int communityId, Action1<JSONObject> subscriber) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopManageId", String.valueOf(AppPreferences.getShopManageId()));
        params.put("communityId", String.valueOf(communityId));
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/businessRest/getCommunityShopStatus");
        ServerApi.http(params, subscriber, true);
    }

    /**
     * The only request that sends no shopManageId, and it goes to the contact server route rather
     * than the business route; accId is stored exactly as given.
     */
    public static void getUserByAccId(String accId, Action1<JSONObject> subscriber) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("accId", accId);
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/contactServer/familyMemberRest/getUserByAccId");
        ServerApi.http(params, subscriber, true);
    }

    public static void getShopCategoryList(String communityId, Action1<JSONObject> subscriber) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("communityId", communityId);
        params.put("shopManageId", String.valueOf(AppPreferences.getShopManageId()));
        // Sends "0" when the stored type equals "seller" and "1" for any other value. A null type
        // also gives "1", because TextUtils.equals returns false when null is compared with a
        // non-null string.
        params.put("type", TextUtils.equals(AppPreferences.getType(), "seller") ? "0" : "1");
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/businessRest/getShopCategoryListWithShopManage");
        ServerApi.http(params, subscriber, true);
    }
    
    /**
     * Each of the seven form values is put into the map unchecked. ArrayMap keeps null values, so
     * a missing field stays in the map as null instead of being dropped.
     */
    public static void applyNewCommunityShopManage(String shopCategoryId, String communityId, String companyName,
                                                   String registerAddress, String contacts, String mobile,
                                                   String businessLicensePic, Action1<JSONObject> subscriber) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopCategoryId", shopCategoryId);
        params.put("shopManageId", String.valueOf(AppPreferences.getShopManageId()));
        params.put("communityId", communityId);
        params.put("companyName", companyName);
        params.put("registerAddress", registerAddress);
        params.put("contacts", contacts);
        params.put("mobile", mobile);
        params.put("businessLicensePic", businessLicensePic);
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/businessRest/applyNewCommunityShopManage");
        ServerApi.http(params, subscriber, true);
    }

    /**
     * Uses the same endpoint name as the shop application, but methodName points at the service
     * route instead of businessRest, and only the community id is sent besides the shared fields.
     */
    public static void applyNewCommunityServerManage(String communityId, Action1<JSONObject> subscriber) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopManageId", String.valueOf(AppPreferences.getShopManageId()));
        params.put("communityId", communityId);
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/service/applyNewCommunityShopManage");
        ServerApi.http(params, subscriber, true);
    }

    /**
     * Sends no community id, so the request carries only the stored shop manage id plus the shared
     * timestamp and app key.
     */
    public static void getApplicationStatus(Action1<JSONObject> subscriber) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopManageId", String.valueOf(AppPreferences.getShopManageId()));
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/businessRest/getShopManageApplyStatus");
        ServerApi.http(params, subscriber, true);
    }

}
