// Stand-in for the maker's CacheStore SDK (not available here): a file per key under the app's
// cache folder, one folder per category; a value older than the given expiry counts as absent.
// Objects are kept as their Parcel bytes.
package com.dianping.cache;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class CacheStore {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static CacheStore instance;
    private final File root;

    private CacheStore(File root) {
        this.root = root;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new CacheStore(new File(context.getApplicationContext().getCacheDir(), "cachestore"));
        }
    }

    public static CacheStore getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CacheStore.init must run first");
        }
        return instance;
    }

    public void registerCategory(String category) {
        new File(root, category).mkdirs();
    }

    private File file(String key, String category) {
        return new File(new File(root, category), Integer.toHexString(key.hashCode()) + "_" + key.length());
    }

    private byte[] read(String key, String category, long expireMillis) {
        File f = file(key, category);
        if (!f.isFile() || System.currentTimeMillis() - f.lastModified() > expireMillis) {
            return null;
        }
        return readFile(f);
    }

    private static byte[] readFile(File f) {
        try (FileInputStream in = new FileInputStream(f)) {
            byte[] data = new byte[(int) f.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    public boolean contains(String key, String category, long expireMillis) {
        return read(key, category, expireMillis) != null;
    }

    public String getString(String key, String category, long expireMillis) {
        byte[] data = read(key, category, expireMillis);
        return data == null ? null : new String(data, UTF8);
    }

    public String getString(String key, String category, long expireMillis, boolean encrypted) {
        return getString(key, category, expireMillis);
    }

    public boolean put(String key, String category, byte[] data, long expireMillis, boolean encrypted) {
        File f = file(key, category);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean put(String key, String category, String value, long expireMillis, boolean encrypted) {
        if (value == null) {
            // No value leaves the key absent.
            return remove(key, category, expireMillis);
        }
        return put(key, category, value.getBytes(UTF8), expireMillis, encrypted);
    }

    public boolean put(String key, String category, Parcelable value, long expireMillis) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return put(key, category, parcel.marshall(), expireMillis, false);
        } finally {
            parcel.recycle();
        }
    }

    public <T> T getObject(String key, String category, long expireMillis, Parcelable.Creator<T> creator) {
        byte[] data = read(key, category, expireMillis);
        if (data == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    public boolean remove(String key, String category, long expireMillis) {
        return file(key, category).delete();
    }

    public void clear(String category) {
        File[] files = new File(root, category).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * The files of a category that have not expired.
     */
    public List<File> getFiles(String category, long expireMillis) {
        List<File> result = new ArrayList<>();
        File[] files = new File(root, category).listFiles();
        if (files != null) {
            long now = System.currentTimeMillis();
            for (File f : files) {
                if (now - f.lastModified() <= expireMillis) {
                    result.add(f);
                }
            }
        }
        return result;
    }
}
