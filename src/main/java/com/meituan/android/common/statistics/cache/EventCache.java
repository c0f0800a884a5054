package com.meituan.android.common.statistics.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Events waiting to be reported, kept in SQLite so they outlive the process. Each row is one event
 * (its JSON text) with its type.
 */
public class EventCache extends SQLiteOpenHelper implements ICacheHandler {
    public static class Entry {
        public final long id;
        public final String json;

        Entry(long id, String json) {
            this.id = id;
            this.json = json;
        }
    }

    EventCache(Context context) {
        super(context, "statistics_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void add(int type, String json) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("json", json);
        getWritableDatabase().insert("events", null, values);
    }

    /** The oldest {@code limit} events. */
    public synchronized List<Entry> peek(int limit) {
        List<Entry> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query("events", new String[]{"_id", "json"}, null, null, null, null,
                "_id", String.valueOf(limit));
        try {
            while (c.moveToNext()) {
                list.add(new Entry(c.getLong(0), c.getString(1)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized void remove(List<Entry> entries) {
        SQLiteDatabase db = getWritableDatabase();
        for (Entry e : entries) {
            db.delete("events", "_id = ?", new String[]{String.valueOf(e.id)});
        }
    }

    @Override
    public synchronized int getCount() {
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM events", null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    @Override
    public synchronized int getCount(int type) {
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM events WHERE type = ?",
                new String[]{String.valueOf(type)});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }
}
