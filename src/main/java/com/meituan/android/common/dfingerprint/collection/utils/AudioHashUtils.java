/*
 * Builds a short fingerprint of the device's audio library: it queries the media store, hashes the
 * file name, size and time of the oldest few files, and caches the JSON result for the life of the
 * process. getAudioHashListStr is the cached entry point; getAudioHashList does the uncached work.
 */
package com.meituan.android.common.dfingerprint.collection.utils;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.meituan.android.common.dfingerprint.collection.models.HashInfo;
import com.meituan.android.common.dfingerprint.collection.models.HashInfoWithNumber;
import com.meituan.android.common.dfingerprint.utils.Permissions;

import java.util.ArrayList;
import java.util.List;

/*
 * 音频md5值工具类
 */
public class AudioHashUtils {

    /**
     * Empty string marks "not computed yet"; the cache is static, so it is shared by all callers.
     */
    private static String music_hash_cache = "";

    /**
     * 获取音频hash文件名的List的string
     *
     * @param context
     * @return List的String
     */
    public static String getAudioHashListStr(Context context) {
        // Gson output of an object is never empty, so even an empty result is cached; if
        // permission is granted later, the cache is not refreshed.
        if (music_hash_cache.equals("")) {
            HashInfoWithNumber audioHashList = getAudioHashList(context);
            Gson gson = new Gson();
            music_hash_cache = gson.toJson(audioHashList);
        }
        return music_hash_cache;
    }

    /**
     * 获取音频文件的文件名和文件大小和修改时间，转成md5存储
     *
     * @param context
     * @return List<HashInfo>
     */
    public static HashInfoWithNumber getAudioHashList(Context context) {
        Cursor cursor = null;
        List<HashInfo> list = new ArrayList<>();
        int number = 0;
        try {
            // Without storage read permission, returns an empty list with number 0.
            if (!Permissions.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE, context))
                return new HashInfoWithNumber(list, number);

            Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            //按修改时间排序
            String sortOrder = MediaStore.Audio.Media.DATE_MODIFIED + " asc";
            cursor = context.getContentResolver().query(audioUri,
                    new String[]{
                            MediaStore.Audio.Media._ID,
                            MediaStore.Audio.Media.DISPLAY_NAME,
                            MediaStore.Audio.Media.DATE_MODIFIED,
                            MediaStore.Audio.Media.SIZE
                    },
                    null, null, sortOrder);

            if (cursor != null && cursor.getCount() > 0) {
                // number is the total row count, not the number of hashes; 12 files give number 12
                // and 5 hashes.
                number = cursor.getCount();
                cursor.moveToFirst();
                //只取排序后的前5条数据
                do {
                    if (cursor.getPosition() >= 5) {
                        break;
                    }
                    String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                    long fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                    // The stored column value is divided by 1000 before it is used in both the
                    // hash and the record.
                    long modifyTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED)) / 1000;
                    // Plain concatenation with no separator, e.g. "a.mp3" + 2048 + 1234 becomes
                    // "a.mp320481234".
                    String str = fileName + fileSize + modifyTime;
                    String md5 = StringUtils.md5(str);
                    list.add(new HashInfo(md5, modifyTime));
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // If an exception stops the loop partway, the entries hashed so far are still returned
        // along with the full count.
        return new HashInfoWithNumber(list, number);
    }
}
