/*
 * Runs a raw SQL query read-only against a database file and returns up to 4000 rows as ordered
 * column-to-string maps. The where argument picks the location: exactly "0" resolves dbName
 * through the context's database directory, while any other value, null included, resolves it
 * under external storage, where isInside confines the path and a permission check applies outside
 * the app's own data folder.
 */
package com.meituan.android.common.holmes.scanner;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v4.content.e;
import android.text.TextUtils;

import com.meituan.android.common.holmes.HolmesSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SqlScanner {
    /**
     * get android sql data
     *
     * @param dbName sql name
     * @param sql    sql cmd
     * @return data list
     */
    synchronized public static List<Map<String, String>> querySql(String dbName, String sql, String where) {
        // The method is synchronized on the SqlScanner class, so concurrent callers run their
        // checks, open and query one at a time.
        if (TextUtils.isEmpty(dbName)) {
            throw new RuntimeException("db name is null");
        }

        if (TextUtils.isEmpty(sql)) {
            throw new RuntimeException("db sql command is null");
        }

        if (HolmesSettings.getContext() == null) {
            throw new RuntimeException("the context is null in SqlScanner");
        }

        List<Map<String, String>> results = new ArrayList<>();

        File dbFile = null;

        if (!TextUtils.equals("0", where)) {

            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                throw new RuntimeException("the sd card is not mounted");
            }

            File externalDir = Environment.getExternalStorageDirectory();
            // dbName is appended to the storage root before the check, so a name like "../x.db" is
            // rejected once isInside resolves it above the root.
            dbFile = new File(externalDir.getAbsolutePath(), dbName);
            if (!isInside(externalDir, dbFile)) {
                throw new RuntimeException(dbName + " is outside the sd card");
            }

            // outside the app's own external directory the storage permission is required
            boolean isStartWithPackageName = isInside(new File(externalDir.getAbsolutePath(),
                    "Android/data/" + HolmesSettings.getContext().getPackageName()), dbFile);
            // Short-circuit order matters: e.a is only consulted when the file lies outside
            // Android/data/<package name>.
            if (!isStartWithPackageName && e.a(HolmesSettings.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException("the sd card permission is not granted");
            }
        } else {
            Context context = HolmesSettings.getContext();
            dbFile = context.getDatabasePath(dbName);
        }

        if (dbFile == null || !dbFile.exists()) {
            throw new RuntimeException(dbName + " is not exists.");
        }

        String dbPath = dbFile.getPath();
        SQLiteDatabase database = null;
        final int retryCount = 2;// 重试次数

        try {
            // One initial attempt plus up to retryCount retries gives at most three opens; every
            // exception is swallowed, and only a null database afterwards is reported.
            database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            for (int i = 0; i < retryCount; i++) {
                try {
                    database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
                } catch (Exception e1) {
                    // do nothing
                }
                if (database != null) {
                    break;
                }
            }
        }

        if (database == null) {
            throw new RuntimeException("the SQLiteDatabase is null");
        }

        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                int columnsCount = cursor.getColumnCount();
                int maxResult = 4000;
                int count = 0;
                // moveToNext runs before the limit test, so the loop stops after 4000 rows and any
                // further rows are left unread.
                while (cursor.moveToNext() && count < maxResult) {
                    count++;
                    // LinkedHashMap keeps the query's column order; two columns with the same
                    // name, such as from a join, collapse into one key holding the later value.
                    Map<String, String> data = new LinkedHashMap<>();
                    for (int i = 0; i < columnsCount; i++) {
                        data.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    if (data.size() > 0) {
                        results.add(data);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return results;
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links, and appends the
     * separator so a sibling such as "/sdcard2" does not count as inside "/sdcard"; an IOException
     * while resolving counts as outside.
     */
    private static boolean isInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(basePath) || path.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
