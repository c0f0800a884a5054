package com.meituan.android.common.kitefly;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.meituan.android.common.kitefly.utils.CommonUtils;
import com.meituan.android.common.kitefly.utils.Logw;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Logs kept in SQLite until an upload takes them, grouped by channel when read back. */
class LogCacher extends SQLiteOpenHelper {
    static final String SDK_VERSION = "1";
    private static final String TABLE = "logs";
    private final Context mContext;

    LogCacher(Context context) {
        super(context, "kitefly.db", null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _type TEXT,"
                + " _tags TEXT, _category TEXT, _threadName TEXT, _threadId TEXT, _token TEXT,"
                + " _sversion TEXT, _aversion TEXT, _oversion TEXT, _time INTEGER, _value INTEGER,"
                + " _isMainThread INTEGER, _status INTEGER, _uploaded TEXT, _processName TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    boolean inserLog(Log log) {
        try {
            return getWritableDatabase().insert(TABLE, null, values(log)) != -1;
        } catch (Throwable e) {
            Logw.e("FLY_DEBUG", "LogCacher inserLog", e);
            return false;
        }
    }

    /** All or none: the batch is written in one transaction. */
    boolean insertLogs(List<Log> logs) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            for (Log log : logs) {
                if (db.insert(TABLE, null, values(log)) == -1) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Throwable e) {
            Logw.e("FLY_DEBUG", "LogCacher insertLogs", e);
            return false;
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /** The kept logs by channel, oldest first. */
    Map<String, List<LogEntity>> queryLogs() {
        Map<String, List<LogEntity>> result = new LinkedHashMap<>();
        Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                LogEntity e = new LogEntity();
                e._id = c.getInt(c.getColumnIndex("_id"));
                e._type = c.getString(c.getColumnIndex("_type"));
                e._tags = c.getString(c.getColumnIndex("_tags"));
                e._category = c.getString(c.getColumnIndex("_category"));
                e._threadName = c.getString(c.getColumnIndex("_threadName"));
                e._threadId = c.getString(c.getColumnIndex("_threadId"));
                e._token = c.getString(c.getColumnIndex("_token"));
                e._sversion = c.getString(c.getColumnIndex("_sversion"));
                e._aversion = c.getString(c.getColumnIndex("_aversion"));
                e._oversion = c.getString(c.getColumnIndex("_oversion"));
                e._time = c.getLong(c.getColumnIndex("_time"));
                e._value = c.getLong(c.getColumnIndex("_value"));
                e._isMainThread = c.getInt(c.getColumnIndex("_isMainThread"));
                e._status = c.getInt(c.getColumnIndex("_status"));
                e._uploaded = c.getString(c.getColumnIndex("_uploaded"));
                e._processName = c.getString(c.getColumnIndex("_processName"));
                List<LogEntity> group = result.get(e._category);
                if (group == null) {
                    group = new ArrayList<>();
                    result.put(e._category, group);
                }
                group.add(e);
            }
        } finally {
            c.close();
        }
        return result;
    }

    void deleteUploadedLog(String id) {
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{id});
    }

    /** The optional fields go as JSON in _tags, with the details text under "details". */
    private ContentValues values(Log log) throws Exception {
        JSONObject tags = log.optional == null ? new JSONObject() : new JSONObject(log.optional);
        if (log.log != null && !log.log.isEmpty()) {
            tags.put("details", log.log);
        }
        ContentValues v = new ContentValues();
        v.put("_type", log.tag);
        v.put("_tags", tags.toString());
        v.put("_category", log.reportChannel);
        v.put("_threadName", log.threadName);
        v.put("_threadId", String.valueOf(log.threadId));
        v.put("_token", CommonUtils.obtainToken(mContext));
        v.put("_sversion", SDK_VERSION);
        v.put("_aversion", CommonUtils.obtainAppVersion(mContext));
        v.put("_oversion", Build.VERSION.RELEASE);
        v.put("_time", log.ts);
        v.put("_value", log.value);
        v.put("_isMainThread", log.isMainThread ? 1 : 0);
        v.put("_status", log.status);
        v.put("_uploaded", "0");
        v.put("_processName", CommonUtils.obtainProcessName(mContext));
        return v;
    }
}
