package com.sankuai.titans.result.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files for the pictures and videos a page picks or takes.
 */
public final class FileUtil2 {
    private FileUtil2() {
    }

    /** Android 7 to 9 share a file with the camera through the app's file provider. */
    public static boolean shouldUseFileProvider() {
        return Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT <= 28;
    }

    /** A new, empty, time-stamped file in the public folder of the type (pictures or movies). */
    public static File createMediaFile(String type) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(type);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        boolean movie = Environment.DIRECTORY_MOVIES.equals(type);
        File file = new File(dir, (movie ? "VID_" : "IMG_") + stamp + (movie ? ".mp4" : ".jpg"));
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }

    /** A media store entry named after the file, in the directory (or the type's own folder). */
    public static Uri createMediaUri(Context context, boolean image, File file, String directory) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, image ? "image/jpeg" : "video/mp4");
        if (Build.VERSION.SDK_INT > 28) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, !TextUtils.isEmpty(directory) ? directory
                    : image ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
        }
        Uri collection = image ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        return context.getContentResolver().insert(collection, values);
    }

    /**
     * The local path of a picked or taken item: the file itself for a file uri, the media store's
     * path where it gives one, else a copy in the app's cache under the directory. Null when the
     * item cannot be read.
     */
    public static String getPathFromUri(Context context, Uri uri, String directory) {
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    return path;
                }
            }
        } catch (RuntimeException ignored) {
        }
        File dir = new File(context.getCacheDir(), TextUtils.isEmpty(directory) ? "titans" : directory);
        File copy = new File(dir, String.valueOf(Math.abs(uri.toString().hashCode())));
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null || (!dir.exists() && !dir.mkdirs())) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return copy.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
