/*
 * Implements the cache table operations on SQLite for a table named in the constructor, with
 * columns K (key), T (time), V (bytes) and H (header). Each method gets a database from a
 * DatabaseManager, runs one statement, then closes the cursor and releases the database in
 * finally. Exceptions are printed and turned into a neutral result such as -1, 0, false or null.
 * All methods are synchronized on the instance, so touch and getTime(int) can call other methods
 * here while holding the same lock.
 */
package com.dianping.dataservice.cache.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dianping.dataservice.cache.ICacheDBOperate;

public class CacheDBOperateImpl implements ICacheDBOperate {
	 protected SQLiteOpenHelper dbHelper;
	 protected String name;
	 private DatabaseManager databaseManager;
    public CacheDBOperateImpl(SQLiteOpenHelper helper, String name) {
        this.dbHelper = helper;
        this.name = name;
        // Database access goes through a manager obtained for this helper; the methods below open
        // through it and mostly release through closeDatabase.
        databaseManager=DatabaseManager.getInstance(helper);
    }

    @Override
    public synchronized long getTime(String k) {
    	SQLiteDatabase db= null;
    	Cursor c=null;
        try {
            db = databaseManager.getReadableDatabase();
            c = db.rawQuery("SELECT T FROM " + name + " WHERE K=?", new String[] { k });
            if (!c.moveToFirst()) {
                // -1 for a missing key; callers treat any negative time as no row.
                return -1;
            }
            long r = c.getLong(0);
            return r;
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
            if(db!=null){
            	databaseManager.closeDatabase();
            }
        }
        // Reached only after an exception, so a failure looks the same to callers as a missing
        // key.
        return -1;
    }

    @Override
    public synchronized long getTime(int count) {
    	SQLiteDatabase db=null;
        Cursor c = null;
        try {
        	db=databaseManager.getReadableDatabase();
            int diff = count() - count;
            if (diff <= 0) {
                // Already at or under the limit, so 0 is returned, which trimToCount reads as
                // nothing to trim.
                return 0;
            }
            c = db.rawQuery("SELECT T FROM " + name + " ORDER BY T ASC LIMIT 1 OFFSET " + diff, null);
            if (!c.moveToFirst()) {
                return -1;
            }
            long r = c.getLong(0);
            return r;
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
            if(db!=null){
            	databaseManager.closeDatabase();
            }
        }
        return -1;
    }

    @Override
    public synchronized int trimToTime(long t) {
    	SQLiteDatabase db=null;
        try {
        	db=databaseManager.getWritableDatabase();
            // Strict less-than, so rows whose time equals t are kept.
            int r = db.delete(name, "T < " + t, null);

            return r;
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if(db!=null){
        		databaseManager.closeDatabase();
            }
        }
        return 0;
    }

    @Override
    public synchronized int update(String k, byte[] v, long t, String header) {
        int r = 0;
        SQLiteDatabase db=null;
        try {
        	db=databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("K", k);
            values.put("T", t);
            // A null v leaves the stored bytes untouched, which lets touch change only the time.
            if (v != null)
                values.put("V", v);
            if (header != null) {
                values.put("H", header);
            }
            // Number of rows changed; 0 means no row had key k, and put reports that as failure.
            r = db.update(name, values, "K=?", new String[] { k });
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if(db!=null){
        		databaseManager.closeDatabase();
            }
        }
        return r;
    }

    @Override
    public synchronized Cache get(String k) {
        Cursor c = null;
        SQLiteDatabase db=null;
        try {
        	db=databaseManager.getReadableDatabase();
            c = db.rawQuery("SELECT T,V,H FROM " + name + " WHERE K=?", new String[] { k });
            // No matching row gives null, the same result as an exception.
            if (!c.moveToFirst()) {
                return null;
            }

            long time = c.getLong(0);
            byte[] value = c.getBlob(1);
            String header = c.getString(2);
            Cache cache=new Cache(k, value, time,header);
            return cache;

        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
            if(db!=null){
            	databaseManager.closeDatabase();
            }
        }

        return null;
    }

    @Override
    public synchronized boolean touch(String k, long t) {
        // Check first, so a missing key returns false without running an update.
        if (getTime(k) < 0)
            return false;
        int r = update(k, null, t, null);
        return r > 0;
    }

    @Override
    public synchronized boolean remove(String k) {
    	SQLiteDatabase db=null;
        try {
        	db=databaseManager.getWritableDatabase();
            int r = db.delete(name, "K = ?", new String[] { k });
            // True only if at least one row with this key was deleted.
            return r > 0;
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if(db!=null){
        		databaseManager.closeDatabase();
            }
        }
        return false;
    }

    @Override
    public synchronized void clear() {
    	SQLiteDatabase db=null;
        try {
        	db=databaseManager.getWritableDatabase();
            // A null where clause deletes every row in the table.
            db.delete(name, null, null);
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if(db!=null){
        		db.close();
            }
        }
    }

    @Override
    public synchronized int count() {
        Cursor c = null;
        SQLiteDatabase db=null;
        try {
        	db=databaseManager.getReadableDatabase();
            c = db.rawQuery("SELECT COUNT(*) FROM " + name, null);
            if (!c.moveToFirst()) {
                // An empty cursor or an exception yields 0 rows.
                return 0;
            }
            return c.getInt(0);
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
            if(db!=null){
            	databaseManager.closeDatabase();
            }
        }
        return 0;
    }

    @Override
    public synchronized boolean insert(String k, byte[] v, long t, String header) {
        SQLiteDatabase db=null;
        try {
        	db=databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("K", k);
            values.put("T", t);
            values.put("V", v);
            if (header != null) {
                values.put("H", header);
            }

            // With CONFLICT_REPLACE, a row that violates a uniqueness constraint is replaced
            // instead of causing the insert to fail.
            long r = db.insertWithOnConflict(name, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // insertWithOnConflict returns the new row ID, or -1 on error; only a positive ID
            // counts as success.
            return r > 0;
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if(db!=null){
        		databaseManager.closeDatabase();
            }
        }
        return false;
    }

}
