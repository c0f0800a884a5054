/*
 * Builds a process-wide lookup from file extension to MIME type, read from the mimes.json asset.
 * getMimeType returns values only after init has been given a Context. init reads the asset bytes,
 * decodes them as UTF-8 and parses them with Gson into a string map. init stores the context
 * before reading, so later init calls return early even when the asset was missing or empty, and
 * lookups then keep returning null.
 */
package com.meituan.android.offline.interceptor;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public final class MimeTypeLoader {

    /**
     * Holds the application context and doubles as the "initialized" flag checked by both init and
     * getMimeType.
     */
    private Context context;
    /**
     * Null when the asset could not be read or parsed to an empty object.
     */
    private Map<String, String> mimeTypes;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile MimeTypeLoader instance;

    public static MimeTypeLoader getInstance (){
        if (instance == null){
            synchronized (MimeTypeLoader.class){
                if (instance == null){
                    instance = new MimeTypeLoader();
                }
            }
        }
        return instance;
    }

    private MimeTypeLoader() {
    }

    /**
     * Gson returns null for a null input string, and an empty JSON object is also mapped to null,
     * so an unreadable asset ends as a null map.
     */
    private static Map<String, String> parseMimeMap(final String json) {
        // 初始化mimeMap
        Gson gson = new Gson();
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> map = gson.fromJson(json, type);
        if (map == null || map.size() == 0) {
            return null;
        } else {
            return map;
        }
    }

    private static String readMimeJson(final Context context) {
        AssetManager am = context.getResources().getAssets();
        byte[] jsonByteArray = null;
        InputStream is = null;
        try {
            is = am.open("mimes.json");
            // The buffer is sized from available() and readFully fills exactly that many bytes,
            // treating the whole asset as one UTF-8 document.
            jsonByteArray = new byte[is.available()];
            new DataInputStream(is).readFully(jsonByteArray);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // An IOException leaves the array null, so this returns null and parseMimeMap then yields
        // a null map.
        if (jsonByteArray == null || jsonByteArray.length == 0) {
            return null;
        }
        return EncodingUtils.getString(jsonByteArray, "utf-8");
    }

    /**
     * Keys must match exactly. For example "CSS" misses where "css" hits, which is why
     * ResponseHelper lowercases the extension first.
     */
    public String getMimeType(final String extension){
        if (this.context == null){
            Log.e("MimeTypeMap", "error, MimeTypeMap does not call init()");
            return null;
        }
        if (mimeTypes == null || mimeTypes.size() == 0){
            return null;
        }
        return mimeTypes.get(extension);
    }

    public void init(final Context context) {
        if (this.context != null) {
            // 初始化过了, 直接返回
            return;
        }
        // Only the application context is kept, so the singleton does not hold on to the caller's
        // Context.
        this.context = context.getApplicationContext();
        String json = readMimeJson(this.context);
        mimeTypes = parseMimeMap(json);
    }
}
