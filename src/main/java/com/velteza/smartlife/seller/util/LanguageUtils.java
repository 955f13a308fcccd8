/*
 * Applies a chosen language to Android resources and reports the choice to the server. On API 24
 * and above it returns a new context built from a changed configuration. On older versions it
 * rewrites the existing Resources configuration in place.
 */
package com.velteza.smartlife.seller.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.http.ServerApi;

import java.util.Locale;

import rx.functions.Action1;

/**
 * 国际化统一处理工具类
 */
public class LanguageUtils {

    /**
     * Changes the configuration of the given context's Resources directly through the older locale
     * field and updateConfiguration.
     */
    public static void applyLanguage(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale= LocaleUtils.getSupportLanguage(language);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Meant to wrap a context before it is attached. The returned context must be used, because on
     * API 24 and above it differs from the one passed in.
     */
    public static Context attachBaseContext(Context context, String language) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createLocaleContext(context, language);
        }else {
            applyLanguage(context, language);
        }
        return context;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createLocaleContext(Context context, String language) {

        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = null;
        // A null or empty language falls back to the system's preferred locale instead of a stored
        // choice.
        if( TextUtils.isEmpty(language)){
            locale= LocaleUtils.getSystemPreferredLanguage();
        }else {
            locale= LocaleUtils.getSupportLanguage(language);
        }
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }

    /**
     * Sends the stored language and account id to the server's i18n endpoint; the response goes to
     * onBack.
     */
    public static void changeReport(Action1<JSONObject> onBack){
        ArrayMap<String,String> temp = new ArrayMap<>();
        temp.put("lang",AppPreferences.getLanguage());
        temp.put("accid",AppPreferences.getAccid());
        temp.put("timestamp",""  + System.currentTimeMillis());
        temp.put("methodName", "/contactServer/familyMemberRest/setI18n");
        ServerApi.http(temp, onBack, true);
    }

}
