/*
 * Reads and writes Event rows in the SQLite table event through one SQLiteOpenHelper. Inserts and
 * both deletes hold mLockObj so that writers do not overlap, while query and count run without the
 * lock. Database exceptions never propagate: insert drops the row, query returns the rows read so
 * far, count returns 0 and the deletes return false.
 */
package com.meituan.android.common.analyse.mtanalyse;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meituan.android.common.analyse.mtanalyse.dao.Event;

import java.util.ArrayList;
import java.util.List;

class DbController {


    public static final String TABLENAME = "event";
    /**
     * Used with the last undeleted id so that a query reads only newer rows.
     */
    public static final String WHERE = "_id > ?";
    private Object mLockObj = new Object();

    private SQLiteOpenHelper sqLiteOpenHelper;

    public DbController(SQLiteOpenHelper sqLiteOpenHelper) {
        this.sqLiteOpenHelper = sqLiteOpenHelper;
    }

    public void insert(Event event) {

        synchronized (mLockObj) {
            try {
                SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();

                ContentValues contentValues = new ContentValues();
                contentValues.put("nm", event.getNm());
                contentValues.put("tm", event.getTm());
                contentValues.put("val", event.getVal());
                contentValues.put("loc", event.getLoc());

                db.insert(TABLENAME, null, contentValues);
            } catch (Exception e) {
                //如果db对象或者内部的操作数据的对象close掉后 insert会导致crash
                //同时 多线程操作 insert相关操作的时候使用synchronized
            }
        }
    }

    public List<Event> query(String where, String[] whereArg, int maxSize) {
        // An empty list, never null, is returned when nothing matches or when reading fails before
        // the first row.
        List<Event> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();

            // Rows come oldest first by _id, at most maxSize of them; a null where and null args
            // read the whole table.
            cursor = db.query(TABLENAME, null, where, whereArg, null, null, "_id", String.valueOf(maxSize));
            if (cursor != null && 0 != cursor.getCount()) {
                cursor.moveToFirst();
                do {
                    // Columns are read by position from a select of all columns, so this
                    // constructor's argument order must match the table's column order; SQL NULLs
                    // become null fields.
                    Event entity = new Event(
                            cursor.isNull(0) ? null : cursor.getLong(0),
                            cursor.isNull(1) ? null : cursor.getString(1),
                            cursor.isNull(2) ? null : cursor.getString(2),
                            cursor.isNull(3) ? null : cursor.getString(3),
                            cursor.isNull(4) ? null : cursor.getInt(4));
                    list.add(entity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } catch (Throwable e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    public int count() {

        int result = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
            // A failed count reads as 0, which EventReportTask treats as nothing left to send.
            cursor = db.rawQuery("SELECT COUNT(0) FROM " + TABLENAME, null);
            if (cursor != null && 0 != cursor.getCount()) {
                cursor.moveToFirst();
                result = cursor.getInt(0);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public boolean delete(List<Event> list) {

        synchronized (mLockObj) {
            SQLiteDatabase db = null;
            boolean result = true;
            try {
                db = sqLiteOpenHelper.getWritableDatabase();
                // All deletes share one transaction, so after an exception none of them is
                // committed; an id with no matching row is not an error, and an empty list returns
                // true.
                db.beginTransaction();

                for (Event event : list) {
                    db.delete(TABLENAME, "_id=?", new String[]{String.valueOf(event.getId())});
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                result = false;
            } finally {
                try {
                    if (db != null) {
                        // endTransaction commits only if setTransactionSuccessful was reached; a
                        // failure here also makes the result false.
                        db.endTransaction();
                    }
                } catch (Exception e) {
                    result = false;
                }
            }

            return result;
        }
    }

    /**
     * Same transaction rules as delete, but it takes raw ids, such as Analyzer's list of accepted
     * but undeleted events.
     */
    public boolean deleteById(List<Long> list) {

        synchronized (mLockObj) {
            SQLiteDatabase db = null;
            boolean result = true;
            try {
                db = sqLiteOpenHelper.getWritableDatabase();
                db.beginTransaction();

                for (Long id : list) {
                    db.delete(TABLENAME, "_id=?", new String[]{String.valueOf(id)});
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                result = false;
            } finally {
                try {
                    if (db != null) {
                        db.endTransaction();
                    }
                } catch (Exception e) {
                    result = false;
                }
            }
            return result;
        }
    }
}
