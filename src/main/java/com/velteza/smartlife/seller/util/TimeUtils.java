/*
 * Date helpers built on SimpleDateFormat, Calendar and Android's DateUtils. Each one reads the
 * clock or the default locale at the time of the call.
 */
package com.velteza.smartlife.seller.util;

import android.text.format.DateUtils;

import com.velteza.smartlife.seller.bean.DataBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtils {
    // 年份选择列表的年数（含今年）
    private static final int YEAR_COUNT = 3;

    public static String millis2String(long millis, String pattern) {
        // A new formatter per call means no formatter state is shared between threads. The
        // device's default time zone and locale apply.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * 相对现在的友好时间，如“5分钟前”“昨天”，按当前语言显示
     */
    public static String getFriendlyTimeSpanByNow(long millis) {
        // A minimum resolution of 0 lets DateUtils choose seconds, minutes, hours or days. The
        // abbreviated form gives short words such as "5 min. ago".
        return DateUtils.getRelativeTimeSpanString(millis, getNowTimeMills(), 0,
                DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }

    /**
     * 从今年起往前的年份，今年在第一项并选中
     */
    public static List<DataBean> getDateList() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<DataBean> list = new ArrayList<>();
        // For current year Y, the list is Y, Y−1 and Y−2, and only Y is selected.
        for (int i = 0; i < YEAR_COUNT; i++) {
            list.add(new DataBean(String.valueOf(year - i), i == 0));
        }
        return list;
    }

    public static long getNowTimeMills() {
        return System.currentTimeMillis();
    }

    public static String getThisYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }
}
