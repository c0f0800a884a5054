/*
 * Defines the SQLite database LocationDb.db at version 1 with a single LocationTable: an
 * autoincrementing _id plus KEY, NB, LOC and TIME text columns. SQLiteOpenHelper calls onCreate on
 * first open and onUpgrade when DATABASE_VERSION rises.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meituan.android.common.locate.util.LogUtils;

public class LocationDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "LocationDbHelper ";
    /**
     * Public so that callers can name the table in their own queries.
     */
    public static final String TABLE_NAME = "LocationTable";
    private static final String DATABASE_NAME = "LocationDb.db";
    /**
     * Raising this triggers onUpgrade, which discards all existing rows.
     */
    private static final int DATABASE_VERSION = 1;

    public LocationDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * A failure to build the table is only logged; the exception does not propagate to the opener.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append("CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] (");
            sBuffer.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
            sBuffer.append("[KEY] TEXT,");
            sBuffer.append("[NB] TEXT,");
            sBuffer.append("[LOC] TEXT,");
            sBuffer.append("[TIME] TEXT)");
            db.execSQL(sBuffer.toString());

            LogUtils.d(TAG + "LocationDatabase is created");
        } catch (Exception e) {
            LogUtils.d(TAG + "create LocationDatabase exception: " + e.getMessage());
        }
    }

    /**
     * Drops and recreates LocationTable, so all stored rows are lost on any version change.
     * oldVersion and newVersion are not consulted.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);

            LogUtils.d(TAG + "upgrade LocationDatabase success");
        } catch (Exception e) {
            LogUtils.d(TAG + "upgrade LocationDatabase exception: " + e.getMessage());
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        LogUtils.d(TAG + "LocationDatabase is Opened");
    }
}
