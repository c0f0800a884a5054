/*
 * Owns one SQLite table of log rows, kept at no more than LogConfig.MAX_LOG_RECORD rows by a
 * counter of free slots. insertLog uses a slot, or evicts one row when none is left, and deleteAll
 * returns one slot for each row it removes. The upload path first reads the largest id, then reads
 * the rows up to it with getAllLogs, and calls deleteAll with the same id once the post succeeds.
 * The schema is version 1, and an upgrade drops the table along with any stored logs.
 */
package com.dianping.codelog.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dianping.codelog.NovaCodeLog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class DBHelper extends SQLiteOpenHelper {

    public static final String TAG = "DBHelper";

    public static final String DATABASE_NAME = "codelog.db";
    private static final String TABLE_NAME = "codelog_table";


    public static final String LOGS_COLUMN_ID = "id";
    public static final String LOGS_COLUMN_CATEGORY = "category";
    public static final String LOGS_COLUMN_TIME = "time";
    public static final String LOGS_COLUMN_LEVEL = "level";
    public static final String LOGS_COLUMN_LOG = "log";


    /**
     * The number of rows that can still be added before eviction starts. It only goes down on a
     * successful insert without eviction, and an evicting insert leaves it at 0 because one row
     * leaves and one enters.
     */
    private AtomicInteger mLeftRowsNum;
    /**
     * Read once in the constructor and not updated afterwards.
     */
    private int mCurrentNumRows;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
        mCurrentNumRows = queryNumRows();
        // For example, with a cap of 500 and 120 stored rows there are 380 free slots; at or above
        // the cap there are 0.
        mLeftRowsNum = new AtomicInteger(mCurrentNumRows < LogConfig.MAX_LOG_RECORD ? LogConfig.MAX_LOG_RECORD - mCurrentNumRows : 0);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An integer primary key aliases the SQLite rowid, so new rows get the current largest id
        // plus one, which lets the upload path select rows by an id bound.
        db.execSQL(
                "create table " + TABLE_NAME + " (" + LOGS_COLUMN_ID + " integer primary key, "
                        + LOGS_COLUMN_CATEGORY + " text," + LOGS_COLUMN_TIME + " integer,"
                        + LOGS_COLUMN_LEVEL + " text, " + LOGS_COLUMN_LOG + " text" + ")"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Synchronized, so concurrent inserts cannot both see a free slot and go past the cap.
     * insertOrThrow throws on a failed insert rather than returning -1, and the exception reaches
     * the caller.
     */
    public synchronized boolean insertLog(String level, long time, String category, String log) {
        boolean result = true;

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(LOGS_COLUMN_CATEGORY, category);
        contentValues.put(LOGS_COLUMN_TIME, time);
        contentValues.put(LOGS_COLUMN_LEVEL, level);
        contentValues.put(LOGS_COLUMN_LOG, log);

        // When the table is full, the new row goes in only after one existing row has been
        // deleted.
        if (mLeftRowsNum.get() == 0) {
            boolean delSuccess = findAndDeleteFirstRow();
            if (delSuccess) {
                result = db.insertOrThrow(TABLE_NAME, null, contentValues) != -1;
            } else {
                DebugLog.logError(TAG, "delete success fail.");
                result = false;
            }

        } else {
            result = db.insertOrThrow(TABLE_NAME, null, contentValues) != -1;
            if (result) {
                mLeftRowsNum.getAndDecrement();
            }
        }

        return result;
    }

    public long getCurrentDBSize() {
        File file = NovaCodeLog.getApplicationContext().getDatabasePath(DATABASE_NAME);
        return file.length();
    }

    public int queryNumRows() {
        int count = 0;
        try {
            // On failure the count is 0, so the constructor then treats every slot as free.
            count = (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_NAME);
        } catch (Exception e) {
            DebugLog.logError(TAG, "query Num Entries fail.");
            e.printStackTrace();
        }
        return count;
    }

    /**
     * The largest id stored, or 0 when the table is empty.
     */
    public long queryLastId() {
        return DatabaseUtils.longForQuery(getReadableDatabase(), "select max(" + LOGS_COLUMN_ID + ") from " + TABLE_NAME, null);
    }

    private boolean findAndDeleteFirstRow() {
        boolean result = false;

        SQLiteDatabase database = this.getReadableDatabase();
        // There is no ORDER BY, so the row evicted is the first one the scan returns.
        Cursor cursor = database.rawQuery("select * from " + TABLE_NAME, null);
        try {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex(LOGS_COLUMN_ID));
                int delCount = database.delete(TABLE_NAME, LOGS_COLUMN_ID + " = ? ",
                        new String[]{Integer.toString(id)}
                );
                // True only if a row was removed; if the table is empty while the counter is 0,
                // insertLog returns false and stores nothing.
                result = delCount != 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Each row up to lastId takes the same JSON shape that formatMessage builds for immediate
     * posts. If an exception is thrown partway through, the rows read so far are returned.
     */
    public ArrayList<JSONObject> getAllLogs(long lastId) {
        ArrayList<JSONObject> result = new ArrayList<JSONObject>();

        SQLiteDatabase db = this.getReadableDatabase();
        // Only rows with an id up to lastId are read, so rows inserted after lastId was read wait
        // for a later upload.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " + LOGS_COLUMN_ID + " <= ?",
                new String[]{Long.toString(lastId)});
        try {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                String category = cursor.getString(cursor.getColumnIndex(LOGS_COLUMN_CATEGORY));
                String level = cursor.getString(cursor.getColumnIndex(LOGS_COLUMN_LEVEL));
                String log = cursor.getString(cursor.getColumnIndex(LOGS_COLUMN_LOG));
                long time = cursor.getLong(cursor.getColumnIndex(LOGS_COLUMN_TIME));
                // Stored level is passed as the tag and category as the subtag, which is the same
                // order SqliteAppender uses when it stores a row.
                JSONObject jsonObject = UploadUtils.formatMessage(level, time, category, log);
                result.add(jsonObject);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    public void deleteAll(long lastId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Deletes the same id range that getAllLogs read, so only rows that were uploaded are
        // removed.
        int deleted = db.delete(TABLE_NAME, LOGS_COLUMN_ID + " <= ?", new String[]{Long.toString(lastId)});
        // each deleted row frees its slot; rows stored after lastId keep theirs
        mLeftRowsNum.addAndGet(deleted);
    }
}
