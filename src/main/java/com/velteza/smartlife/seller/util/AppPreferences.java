/*
 * Keeps the app's persistent settings and session data in one SharedPreferences file named "app",
 * opened once when the class loads. Each static getter or setter wraps one fixed key and goes
 * through the private singleton's typed helpers. Writes go through put, which picks the typed
 * putter from the value's runtime class and commits with apply. Missing strings read as the empty
 * string, missing ints as 0, and booleans use the default passed per key. clearData wipes
 * everything except the chosen language and the last version code.
 */
package com.velteza.smartlife.seller.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.velteza.smartlife.seller.SmartApplication;

public class AppPreferences {
    /**
     * Single instance used by every static accessor; the private constructor stops other code from
     * creating more.
     */
    private static final AppPreferences instance = new AppPreferences();

    /**
     * Initialized from SmartApplication.application when this class is first touched, so that
     * application field must already be set before any accessor is called.
     */
    @SuppressLint("WrongConstant")
    private static SharedPreferences preferences = SmartApplication.application
            .getSharedPreferences("app", 32768);

    public static AppPreferences getInstance() {
        return instance;
    }

    private AppPreferences() {

    }

    /**
     * Returns "zh" when no language has been saved, unlike most string getters, which fall back to
     * the empty string.
     */
    public static String getLanguage() {
        return getInstance().getStringWithDefault("language", "zh");
    }

    public static void setLanguage(String type) {
        getInstance().put("language", type);
    }

    public static String getLastUpdateTime() {
        return getInstance().getString("lastUpdateTime");
    }


    public static void setLastUpdateTime(String time) {
        getInstance().put("lastUpdateTime", time);
    }

    public static String getSupportPayMethod() {
        return getInstance().getString("supportPayMethod");
    }


    public static void setSupportPayMethod(String payMethod) {
        getInstance().put("supportPayMethod", payMethod);
    }

    /**
     * Defaults to false when the key has never been written.
     */
    public static boolean getRealName() {
        return getInstance().getBoolean("realName", false);
    }


    public static void setRealName(boolean realName) {
        getInstance().put("realName", realName);
    }


    public static String getCustomerServiceNumber() {
        return getInstance().getString("customerServiceNumber");
    }

    public static void setOpenTime(String openTime) {
        getInstance().put("openTime", openTime);
    }

    public static String getOpenTime() {
        return getInstance().getString("openTime");
    }

    public static void setCloseTime(String closeTime) {
        getInstance().put("closeTime", closeTime);
    }

    public static String getCloseTime() {
        return getInstance().getString("closeTime");
    }

    public static void setWeekDay(String weekDay) {
        getInstance().put("weekDay", weekDay);
    }

    public static String getWeekDay() {
        return getInstance().getString("weekDay");
    }

    public static void setCustomerServiceNumber(String number) {
        getInstance().put("customerServiceNumber", number);
    }


    public static String getImgPic() {
        return getInstance().getString("imgPic");
    }

    public static void setImgPic(String imgPic) {
        getInstance().put("imgPic", imgPic);
    }

    public static String getStreet() {
        return getInstance().getString("street");
    }

    public static void setStreet(String street) {
        getInstance().put("street", street);
    }

    public static String getBussinessHour() {
        return getInstance().getString("businessHours");
    }

    public static void setBussinessHour(String businessHours) {
        getInstance().put("businessHours", businessHours);
    }

    public static String getMobile() {
        return getInstance().getString("mobile");
    }

    public static void setMobile(String mobile) {
        getInstance().put("mobile", mobile);
    }

    public static String getAddress() {
        return getInstance().getString("address");
    }

    public static void setAddress(String address) {
        getInstance().put("address", address);
    }

    public static String getCompanyName() {
        return getInstance().getString("companyName");
    }

    public static void setCompanyName(String companyName) {
        getInstance().put("companyName", companyName);
    }

    public static String getLicenseMobile() {
        return getInstance().getString("licenseMobile");
    }

    public static void setLicenseMobile(String licenseMobile) {
        getInstance().put("licenseMobile", licenseMobile);
    }

    public static String getContact() {
        return getInstance().getString("contacts");
    }

    public static void setContact(String contacts) {
        getInstance().put("contacts", contacts);
    }

    public static String getRegisterAddress() {
        return getInstance().getString("registerAddress");
    }

    public static void setRegisterAddress(String registerAddress) {
        getInstance().put("registerAddress", registerAddress);
    }

    public static String getLicensePic() {
        return getInstance().getString("licensePic");
    }

    public static void setLicensePic(String licensePic) {
        getInstance().put("licensePic", licensePic);
    }

    public static String getToken() {
        return getInstance().getString("token");
    }

    /**
     * The value passed is stored under the key "token" and read back by getToken.
     */
    public static void setToken(String accId) {
        getInstance().put("token", accId);
    }

    public static String getShopMemberMobile() {
        return getInstance().getString("shopMemberMobile");
    }

    public static void setShopMemberMobile(String shopMemberMobile) {
        getInstance().put("shopMemberMobile", shopMemberMobile);
    }

    public static String getBusShopManageId() {
        return getInstance().getString("busShopManageId");
    }

    public static void setBusShopManageId(String busShopManageId) {
        getInstance().put("busShopManageId", busShopManageId);
    }


    public static String getSessionId() {
        return getInstance().getString("sessionid");
    }

    public static void setSessionId(String sessionId) {
        getInstance().put("sessionid", sessionId);
    }


    public static String getBalance() {
        return getInstance().getString("balance");
    }

    public static void setBalance(String balance) {
        getInstance().put("balance", balance);
    }

    public static String getName() {
        return getInstance().getString("name");
    }

    public static void setName(String name) {
        getInstance().put("name", name);
    }


    public static String getHeadImage() {
        return getInstance().getString("headImage");
    }

    public static void setHeadImage(String headImage) {
        getInstance().put("headImage", headImage);
    }


    /**
     * Defaults to false, so a fresh install or a cleared store counts as logged out.
     */
    public static boolean isLogin() {
        return getInstance().getBoolean("isLogin", false);
    }

    public static void setLogin(boolean isLogin) {
        getInstance().put("isLogin", isLogin);
    }

    /**
     * Defaults to true, so it reads true until setFirst(false) is stored, and again after
     * clearData.
     */
    public static boolean isFirst() {
        return getInstance().getBoolean("isFirst", true);
    }


    public static void setFirst(boolean isLogin) {
        getInstance().put("isFirst", isLogin);
    }


    public static String getType() {
        return getInstance().getString("type");
    }

    public static void setType(String type) {
        getInstance().put("type", type);
    }

    public static String getId() {
        return getInstance().getString("id");
    }

    public static void setId(String id) {
        getInstance().put("id", id);
    }

    public static String getAccid() {
        return getInstance().getString("accId");
    }

    public static void setAccid(String accid) {
        getInstance().put("accId", accid);
    }

    /**
     * Stored as an int, unlike busShopManageId, which is a separate string key; an unset value
     * reads as 0.
     */
    public static int getShopManageId() {
        return getInstance().getInt("shopManageId");
    }

    public static void setShopManageId(int shopManageId) {
        getInstance().put("shopManageId", shopManageId);
    }

    public static String getCommunityId() {
        return getInstance().getString("communityId");
    }

    public static void setCommunityId(String communityId) {
        getInstance().put("communityId", communityId);
    }

    public static String getAccessToken() {
        return getInstance().getString("accessToken");
    }

    public static void setAccessToken(String communityId) {
        getInstance().put("accessToken", communityId);
    }


    public static String getAppKey() {
        return getInstance().getString("appKey");
    }

    public static void setAppKey(String appKey) {
        getInstance().put("appKey", appKey);

    }


    public static String getShopName() {
        return getInstance().getString("shopName");
    }

    public static void setShopName(String shopName) {
        getInstance().put("shopName", shopName);
    }

    public static boolean hasPayPassword() { return getInstance().getBoolean("hasPayPassword", false); }

    /**
     * The boxed Boolean reaches put, which stores it with putBoolean so hasPayPassword can read it
     * back.
     */
    public static void setHasPayPassword(Boolean hasPayPassword) {
        getInstance().put("hasPayPassword", hasPayPassword);
    }

    /**
     * Reads the language and last version code before clearing, because after the clear those
     * reads would return "zh" and the empty string. apply updates the in-memory map at once, so
     * the two writes that follow land after the clear and survive it.
     */
    public static void clearData() {
        String currentLanguage = getLanguage();//记住当前选择语言
        String versionCode = getLastVersionCode();
        preferences.edit().clear().apply();
        setLanguage(currentLanguage);
        putLastVersionCode(versionCode);
    }

    public static String getLastUpdateH5Time() {
        return getInstance().getString("lastUpdateH5Time");
    }


    public static void setLastUpdateH5Time(String time) {
        getInstance().put("lastUpdateH5Time", time);
    }


    /**
     * Types other than String, Boolean, Integer, Long and Float, such as Double, match no branch
     * and are silently not stored.
     */
    public void put(String key, Object data) {
        if (data instanceof String) {
            preferences.edit().putString(key, (String) data).apply();
        } else if (data instanceof Boolean) {
            preferences.edit().putBoolean(key, (Boolean) data).apply();
        } else if (data instanceof Integer) {
            preferences.edit().putInt(key, (Integer) data).apply();
        } else if (data instanceof Long) {
            preferences.edit().putLong(key, (Long) data).apply();
        } else if (data instanceof Float) {
            preferences.edit().putFloat(key, (Float) data).apply();
        } else if (data == null) {
            preferences.edit().putString(key, "").apply();
        }
    }

    /**
     * The empty-string default means callers cannot tell an unset key from one set to "" or to
     * null through put.
     */
    private String getString(String key) {
        return preferences.getString(key, "");
    }

    private String getStringWithDefault(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    private boolean getBoolean(String key, boolean b) {
        return preferences.getBoolean(key, b);
    }

    /**
     * Missing keys read as 0, so an unset shopManageId looks the same as a stored 0.
     */
    private int getInt(String key) {
        return preferences.getInt(key, 0);
    }


    /**
     * Removes a single key; the getters then return their defaults for it.
     */
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * Written directly rather than through put, under a key that clearData reads before the wipe
     * and writes back after it.
     */
    public static void putLastVersionCode(String versionCode) {
        preferences.edit().putString("last_version_code", versionCode).apply();
    }


    public static String getLastVersionCode() {
        return preferences.getString("last_version_code", "");
    }
}
