/*
 * Reads and writes daily report counters in key-value storage, using TimeUtil.getDayDate to tie
 * them to the current day. The per-page map is stored as JSON under the key plus the day value,
 * giving each day its own entry. The total is stored under a fixed key as the day value, a colon,
 * then the count. ReportCacheManager calls the load methods when it starts and the save methods
 * when an activity pauses.
 */
package com.meituan.metrics.cache.db;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageType;
import com.meituan.metrics.util.TimeUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheDbHelper {

    public static boolean saveRecords(String key, Map<String, Integer> records, CIPStorageCenter storage) {
        // A null or empty map, or no storage, writes nothing and returns false.
        if (records == null || records.size() == 0 || storage == null) {
            return false;
        }
        long dayDate = TimeUtil.getDayDate();
        String hostRecordsString = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(records);
        return storage.setString(key + dayDate, hostRecordsString, StorageType.STORAGE_ONLY);
    }


    public static int loadCount(String key, CIPStorageCenter storage) {
        int result = 0;
        String countString = storage.getString(key, "", StorageType.STORAGE_ONLY);
        if (!TextUtils.isEmpty(countString)) {
            // The stored text must contain today's day value; otherwise the entry is removed and 0
            // is returned, which resets the total each day.
            if (countString.contains("" + TimeUtil.getDayDate())) {
                try {
                    // Parses the text after the first colon; if parsing fails the result stays 0.
                    String countValue = countString.substring(countString.indexOf(":") + 1);
                    result = Integer.parseInt(countValue);
                } catch (Exception ignored) {
                }
            } else {
                // 今日还没有存放过缓存，还没有上报过数据
                storage.remove(key, StorageType.STORAGE_ONLY);
            }
        }
        return result;
    }

    /**
     * Returns the given map unchanged when storage is null, nothing is stored for today, or
     * parsing yields null.
     */
    public static Map<String, Integer> loadRecords(String key, CIPStorageCenter storage, Map<String, Integer> reportRecords) {
        if (storage == null) {
            return reportRecords;
        }

        Map<String, Integer> newRecords = null;
        String reportRecordsString = storage.getString(key + TimeUtil.getDayDate(), "", StorageType.STORAGE_ONLY);
        if (!TextUtils.isEmpty(reportRecordsString)) {
            newRecords = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(reportRecordsString,
                    new TypeToken<ConcurrentHashMap<String, Integer>>() {
                    }.getType());
        }
        if (newRecords != null) {
            return newRecords;
        }
        return reportRecords;
    }

    public static void saveCount(String key, int count, CIPStorageCenter storage) {
        storage.setString(key, "" + TimeUtil.getDayDate() + ":" + count, StorageType.STORAGE_ONLY);
    }
}
