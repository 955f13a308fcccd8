/*
 * Maps a language code to a Locale, returning the device's preferred locale when the code is not
 * one of the two entries in localeMap.
 */
package com.velteza.smartlife.seller.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.LocaleList;
import android.support.annotation.RequiresApi;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocaleUtils {
    /**
     * Only "en" and "zh" are registered; any other code counts as unsupported.
     */
    private static Map<String, Locale> localeMap = new HashMap<String, Locale>(7) {
        {
            put("en", Locale.ENGLISH);
            put("zh", Locale.SIMPLIFIED_CHINESE);
        }
    };

    public static boolean isSupportLanguage(String key) {
        return localeMap.containsKey(key);
    }


    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSupportLanguage(String lang) {
        // For example, "en" returns Locale.ENGLISH, while "fr" or null falls through to the system
        // locale.
        if (isSupportLanguage(lang)) {
            return localeMap.get(lang);
        } else {
            return getSystemPreferredLanguage();
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    public static Locale getSystemPreferredLanguage() {
        // On Android N and later takes the first entry of the user's locale list; earlier versions
        // use the JVM default locale.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? LocaleList.getDefault().get(0)
                : Locale.getDefault();
    }
}
