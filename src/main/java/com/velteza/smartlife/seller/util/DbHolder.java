/*
 * Holds three LiteOrm cascade instances over separate database configs. The "app" database is
 * opened at class load; the app.db and city.db files under smartstore/orm on external storage open
 * on the first call to their getter. Static initialization reads SmartApplication.application, so
 * that must be set before this class is first used. The lazy getters are not synchronized.
 */
package com.velteza.smartlife.seller.util;

import android.os.Environment;

import com.velteza.smartlife.seller.SmartApplication;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;

public class DbHolder {
    private static DataBaseConfig appConfig = new DataBaseConfig(SmartApplication.application, "app", true, 1, null);

    private static DataBaseConfig significanceConfig = new DataBaseConfig(SmartApplication.application, Environment.getExternalStorageDirectory() + "/smartstore/orm/app.db", true, 1, null);
    private static DataBaseConfig cityConfig;
    private static LiteOrm dbUtil = LiteOrm.newCascadeInstance(appConfig);
    private static LiteOrm significanceDbUtil;
    private static LiteOrm cityDbUtil;

    public static LiteOrm getDbUtil() {
        return dbUtil;
    }

    public static LiteOrm getSignificanceDataUtil() {
        if (significanceDbUtil == null) {
            significanceDbUtil = LiteOrm.newCascadeInstance(significanceConfig);
        }
        return significanceDbUtil;
    }

    public static LiteOrm getCitiesDataUtil() {
        // The city config and instance are created together, so checking the config alone decides
        // both.
        if (cityConfig == null) {
            cityConfig = new DataBaseConfig(SmartApplication.application, Environment.getExternalStorageDirectory() + "/smartstore/orm/city.db");
            cityDbUtil = LiteOrm.newCascadeInstance(cityConfig);
        }
        return cityDbUtil;
    }
}
