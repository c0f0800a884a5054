/*
 * Names the cache database file and its schema version. It creates three tables on first creation
 * and, on upgrade, rebuilds them so cached rows are discarded rather than migrated.
 */
package com.dianping.dataservice.mapi.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dianping.dataservice.cache.impl.CacheDatabaseHelper;

public class DPCacheDatabaseHelper extends CacheDatabaseHelper {

    private static final int DATABASE_VERSION = 5;

    private static final String DATABASE_NAME = "mapi.db";

    public DPCacheDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTable(sqLiteDatabase, "c0");
        createTable(sqLiteDatabase, "c1");
        createTable(sqLiteDatabase, "c2");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Every upgrade, whatever the old and new numbers, drops the three tables and rebuilds
        // them through onCreate, so the table names here must match those there.
        dropTable(sqLiteDatabase, "c0");
        dropTable(sqLiteDatabase, "c1");
        dropTable(sqLiteDatabase, "c2");
        onCreate(sqLiteDatabase);
    }

}
