package com.velteza.smartlife.seller.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.SmartApplication;

import java.util.HashMap;
import java.util.Map;

public class HtmlPaths {

    public static final String HTML_DIR = "html/";
    public static final String HOME_COMMUNITY = "home_community.html";
    public static final String HOME_SHELVES = "home_shelves.html";
    public static final String HOME_EDIT = "home_edit.html";
    public static final String HOME_ORDERLIST = "home_orderList.html";
    public static final String COMMUNITY = "community.html";
    public static final String ADD_GOODS = "addGoods.html";
    public static final String SHELVES = "shelves.html";
    public static final String EDIT_GOODS = "editGoods.html";
    public static final String ORDER_BUSINESS = "order_business.html";
    public static final String DESTRUBUTION_MODE = "distributionMode.html";
    public static final String OBJECTION = "objection.html";


    public static String getHtmlPath(String path, String htmlPath) {
        return TextUtils.concat("file://" + SmartApplication.application.getFilesDir().getAbsolutePath()
                        + "/htmls_" + AppPreferences.getLanguage() + "/",
                path,
                htmlPath).toString();
    }

    public static String getHtmlPath(String htmlPath) {
        return getHtmlPath(HTML_DIR, htmlPath);
    }

    public static String getHtmlLastPath(String jsonString) {
        JSONObject content = JSONObject.parseObject(jsonString);
        Map params = new HashMap();
        params.put("appKey", AppPreferences.getAppKey());
        params.put("accessToken", AppPreferences.getAccessToken());
        // The JSON "param" entries are merged after the app key and token, so a param with either
        // of those names replaces the stored value.
        params.putAll(JSONObject.parseObject(content.getString("param"), Map.class));
        return getHtmlPath(getHtmlWithMap(content.getString("htmlName"), params));
    }

    public static synchronized String getHtmlWithParams(String htmlPath, String... params) {
        StringBuilder sb = new StringBuilder();
        sb.append(htmlPath);
        // Arguments are read as key, value pairs, and stopping at length minus one drops an
        // unpaired trailing key. For example, "a.html" with id, 3, x, y gives a.html?id=3&x=y; if
        // htmlPath already contains "?", the first pair is joined with "&" instead. Values are not
        // escaped.
        for (int i = 0; i < params.length - 1; i += 2) {
            if (i == 0 && !htmlPath.contains("?")) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            sb.append(params[i]).append("=").append(params[i + 1]);
        }
        return sb.toString();
    }

    public static synchronized String getHtmlWithMap(String htmlPath, Map params) {
        // The text from AddressUtil.getMapToString is appended directly, with no "?" or "&" added
        // here.
        return htmlPath + AddressUtil.getMapToString(params);
    }

}
