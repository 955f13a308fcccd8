/*
 * Stands in for LiteOrm's DataBaseConfig (com.litesuits.orm; not served): a working replacement
 * naming the SQLite database (a file name in the app's database folder, or an absolute path) and
 * its version.
 */
package com.litesuits.orm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DataBaseConfig {
    public final Context context;
    public final String dbName;
    public final int dbVersion;
    public final OnUpdateListener onUpdateListener;

    public DataBaseConfig(Context context, String dbName) {
        this(context, dbName, false, 1, null);
    }

    /**
     * debugged (LiteOrm's SQL logging) is not used here.
     */
    public DataBaseConfig(Context context, String dbName, boolean debugged, int dbVersion, OnUpdateListener onUpdateListener) {
        this.context = context;
        this.dbName = dbName;
        this.dbVersion = dbVersion;
        this.onUpdateListener = onUpdateListener;
    }

    public interface OnUpdateListener {
        void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
