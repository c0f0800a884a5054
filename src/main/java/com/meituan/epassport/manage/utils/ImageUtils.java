package com.meituan.epassport.manage.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * Files of the account-recovery uploads and downloads: the path behind a picked image, whether
 * external storage can be written, and making a downloaded file known to the gallery.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    public static boolean isStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A file uri gives its path; a content uri the path its provider reports, or null. The privacy
     * token names the caller to a privacy-checking resolver; the plain resolver does not need it.
     */
    public static String getImagePath(Context context, Uri uri, String privacyToken) {
        if (context == null || uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException ignored) {
            // A provider without a data column has no path to give.
        }
        return null;
    }

    public static void handleSavedFile(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
