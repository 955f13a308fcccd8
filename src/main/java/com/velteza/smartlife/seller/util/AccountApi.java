/*
 * Builds request parameter maps for seller account calls (login, registration, captcha send and
 * check, password reset) and passes each map with the caller's callback to ServerApi.http. Every
 * map carries a methodName entry naming the server path the request goes to. The methods keep no
 * state of their own, but login and password reset read stored values from AppPreferences, so
 * those values must already be saved for the requests to carry them.
 */
package com.velteza.smartlife.seller.util;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.http.ServerApi;

import rx.functions.Action1;

public class AccountApi {



    /**
     * Sends the mobile number and password as given; the callback gets the JSONObject that
     * ServerApi.http produces.
     */
    public static void storeLogin(String mobile, String password, Action1<JSONObject> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        // Language comes from saved preferences and is "zh" when none has been stored yet.
        params.put("lang",AppPreferences.getLanguage());
        params.put("methodName", "/businessServer/businessRest/login");
        ServerApi.http(params, callback, false);
    }

    /**
     * Every text field is put into the map as passed, except imgPic, which is only added when it
     * differs from the empty string.
     */
    public static void storeRegister(String mobile, String password,
                                     String shopManageName, String imgPic, String location, String street,
                                     String openTime, String closeTime, String weekDay, boolean flag,Action1<JSONObject> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("shopManageName", shopManageName);
        params.put("location", location);
        params.put("street", street);
        params.put("openTime", openTime);
        params.put("closeTime", closeTime);
        params.put("weekDay", weekDay);
        // The boolean picks the account kind sent to the server: true sends "seller", false sends
        // "ServiceProviders".
        params.put("type", flag ? "seller" : "ServiceProviders");
        // An empty picture string leaves the key out entirely rather than sending a blank value.
        if (!TextUtils.equals(imgPic, "")){
            params.put("imgPic", imgPic);
        }
        params.put("methodName", "/businessServer/businessRest/register");
        ServerApi.http(params, callback, false);
    }

    public static void sendCaptcha(String mobile, String scene, Action1<JSONObject> callback) {
        ArrayMap params = new ArrayMap();
        params.put("mobile", mobile);
        params.put("scene", scene);
        // Current time in milliseconds since the epoch, sent as decimal text.
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("methodName", "/contactServer/familyMemberRest/sendCaptcha");
        // This is the only call in the class that passes true as the last argument; the others
        // pass false.
        ServerApi.http(params, callback, true);
    }

    public static void checkCaptcha(String mobile, String scene, String captcha, Action1<JSONObject> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("mobile", mobile);
        params.put("scene", scene);
        params.put("captcha", captcha);
        params.put("methodName", "/contactServer/familyMemberRest/checkCaptcha");
        ServerApi.http(params, callback, false);
    }

    public static void setNewPassword(String mobile, String password, String captcha, String scene, Action1<JSONObject> callback) {
        ArrayMap params = new ArrayMap<>();
        params.put("mobile", mobile);
        params.put("timestamp", System.currentTimeMillis() + "");
        // Reads the stored app key, which is the empty string if none was ever saved.
        params.put("appKey", AppPreferences.getAppKey());
        params.put("password", password);
        params.put("methodName", "/businessServer/businessRest/setNewPassword");
        ServerApi.http(params, callback, false);
    }

}
