/*
 * Stores geohash-to-address pairs in GeohashTable, a SQLite table opened through GeohashDbHelper,
 * behind one process-wide instance. The public operations that touch the table are synchronized on
 * that instance. Each reopens the writable database when it is null or closed, and most close it
 * again when done, so the connection lives only for one call. addInfo appends a pair, getInfo
 * merges stored pairs into a caller's map, deleteInfo trims the table to RECORDS_LIMIT rows, and
 * getCurrId reports the id of the last row.
 */
package com.meituan.android.common.locate.reporter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.meituan.android.common.locate.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class GeohashDbManager {
    private static final String TAG = "GeohashDbManager";
    /**
     * Number of rows deleteInfo keeps; the table can exceed it between calls.
     */
    private static final int RECORDS_LIMIT = 30;
    private static GeohashDbManager manager = null;
    private GeohashDbHelper helper;
    /**
     * Shared connection: null when opening failed, and reopened on demand by each operation that
     * uses it.
     */
    private SQLiteDatabase db;

    /**
     * A failed open is only logged and leaves db null; later calls retry getWritableDatabase.
     */
    private GeohashDbManager(Context context) {
        helper = new GeohashDbHelper(context);
        try {
            db = helper.getWritableDatabase();
        } catch (Throwable e) {
            LogUtils.d(TAG + "getWritableDatabase exception: " + e.getMessage());
        }
    }

    /**
     * The first caller's context creates the instance; contexts passed on later calls are ignored.
     */
    public synchronized static GeohashDbManager getGeohashDbManagerInstance(Context context) {
        if (manager == null) {
            manager = new GeohashDbManager(context);
        }
        return manager;
    }

    /**
     * 将（geohash，address)元组插入geohash数据表
     */
    public synchronized void addInfo(String geohash, String address) {
        try {
            ContentValues cv = new ContentValues();
            cv.clear();
            cv.put("GEOHASH", geohash);
            cv.put("ADDRESS", address);
            // The reopen is needed because the previous call's closeDB leaves the connection
            // closed.
            if (db== null || !db.isOpen()) {
                db = helper.getWritableDatabase();
            }
            db.insert("GeohashTable", null, cv);
            LogUtils.d(TAG+ "addInfo success");
        } catch (Throwable e) {
            LogUtils.d(TAG + "addInfo exception :" + e.getMessage());
        } finally {
            // Runs even after a failed insert, so the connection is closed on every path.
            closeDB();
        }
    }

    /**
     * 查询geohash数据表，将map中没有的记录加入map
     */
    public synchronized boolean getInfo(Map<String, String> map) {
        // Returns true only when the whole cursor was read without error. Stored rows fill keys
        // the map lacks and keys whose map value is null or empty, while a non-empty value already
        // in the map wins. With duplicate geohashes in the table, the first row with a non-empty
        // address is kept.
        boolean ret = false;
        if(map == null) {
            LogUtils.d(TAG + "map is null");
            map = new HashMap<String, String>();
        }
        Cursor cursor = queryTheCursor();
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String addr;
                    // Columns are read by position: 1 is the geohash key and 2 the address, so the
                    // table's column order must stay fixed.
                    String key = cursor.getString(1);
                    if (map.containsKey(key)) {
                        String mapAddr = map.get(key);
                        if (TextUtils.isEmpty(mapAddr)) {
                            addr = cursor.getString(2);
                            map.put(key, addr);
                        } else {
                            addr =map.get(key);
                        }
                    }else {
                        map.put(cursor.getString(1), cursor.getString(2));
                    }
                    cursor.moveToNext();
                }
                ret = true;
            } catch (Exception e) {
                LogUtils.d(TAG + "getGeohash failed: " + e.getMessage());
            } finally {
                // The cursor is closed before the database it reads from.
                cursor.close();
                closeDB();
            }
        }
        return ret;
    }

    /**
     * 超过数据阈值将旧数据删除
     */
    public synchronized void deleteInfo() {
        Cursor cursor = queryTheCursor();
        if (cursor != null) {
            try {
                int size;
                size = cursor.getCount();
                // Example: with 35 rows, position 35 - 30 - 1 = 4 is the fifth row. Every row
                // whose _id is at most that row's id is deleted; with rows in ascending _id, that
                // removes five and keeps 30.
                if(size > RECORDS_LIMIT){
                    cursor.moveToPosition(size - RECORDS_LIMIT - 1);
                    db.delete("GeohashTable", "_id <= ?", new String[]{String.valueOf(cursor.getInt(0))});
                }
            } catch (Exception e) {
                LogUtils.d(TAG + "delete Geohash error: " + e.getMessage());
            } finally {
               cursor.close();
               closeDB();
            }
        }
    }

    /**
     * 清空数据表所有数据
     */
    public synchronized void deleteAll() {
        String deleteAll = "DELETE FROM GeohashTable";
        try {
            // This operation leaves the connection open afterwards, unlike addInfo, getInfo,
            // deleteInfo and getCurrId.
            if (db == null || !db.isOpen()) {
                db = helper.getWritableDatabase();
            }
            db.execSQL(deleteAll);
        } catch (Exception e) {
            LogUtils.d(TAG + "deleteAll exception : " + e.getMessage());
        }
    }

    /**
     * @return geohash表最后一条记录的主键id
     */
    public synchronized int getCurrId() {
        // Returns the column-0 id of the cursor's last row. It returns 0 for an empty table, a
        // null cursor or an exception. The early return still runs the finally block, so the
        // cursor and connection are closed on every path.
        int id = 0;
        Cursor cursor = null;
        try {
            cursor = queryTheCursor();
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    return 0;
                } else {
                    cursor.moveToLast();
                    id = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            LogUtils.d(TAG + "getCurrId exception: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDB();
        }
        return id;
    }

    /**
     * Returns an open cursor over all rows, or null on failure. The caller must close both the
     * cursor and, through closeDB, the connection.
     */
    public synchronized Cursor queryTheCursor() {
        Cursor c = null;
        try {
            if (db == null || !db.isOpen()) {
                db = helper.getWritableDatabase();
            }
            String sql = "SELECT * FROM GeohashTable";
            c = db.rawQuery(sql, null);
        } catch (Throwable e) {
            LogUtils.log(getClass(), e);
        }
        return c;
    }

    /**
     * Closes the shared connection without nulling db, which is why each operation checks isOpen
     * before using it.
     */
    public void closeDB() {
        if (db != null) {
            db.close();
            LogUtils.d(TAG + "db closed");
        }
    }
}
