package com.dianping.dataservice.cache.impl;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares one open database per helper among its users: each get opens it if needed and each
 * closeDatabase releases one use; the last release closes it.
 */
public class DatabaseManager {
    private static final Map<SQLiteOpenHelper, DatabaseManager> MANAGERS = new HashMap<SQLiteOpenHelper, DatabaseManager>();

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private int openCount;

    private DatabaseManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static synchronized DatabaseManager getInstance(SQLiteOpenHelper helper) {
        DatabaseManager manager = MANAGERS.get(helper);
        if (manager == null) {
            manager = new DatabaseManager(helper);
            MANAGERS.put(helper, manager);
        }
        return manager;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (openCount++ == 0 || database == null) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        return getWritableDatabase();
    }

    public synchronized void closeDatabase() {
        if (openCount > 0 && --openCount == 0 && database != null) {
            database.close();
            database = null;
        }
    }
}
