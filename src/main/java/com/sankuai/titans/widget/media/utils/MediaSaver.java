/*
 * Writes image streams into the device gallery and fetches remote images over HttpURLConnection
 * for that purpose. saveToGallery takes one of two paths by getSdkLevel: on Q and later it inserts
 * a MediaStore row first and writes through its file descriptor; earlier, it writes the file
 * directly and then updates or inserts the matching MediaStore row. startDownload queues an
 * ImageDownloadTask on AppExecutor, which downloads, saves and reports through SaveCallback. A
 * static path list guarded by the class lock is kept separately through setPaths, getPaths and
 * clearPaths.
 */
package com.sankuai.titans.widget.media.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.URLUtil;

import com.meituan.android.privacy.interfaces.PrivacyContentResolver;
import com.sankuai.titans.result.util.PrivacyContentResolvers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaSaver {
    /**
     * Shared across the process; each accessor is static synchronized on MediaSaver.class.
     */
    private static final List<String> pathList = new ArrayList<>();

    public static synchronized void clearPaths() {
        pathList.clear();
    }

    /**
     * Inserts a row holding the file's absolute path and name into the images table when image is
     * true, otherwise the videos table, through a privacy resolver made for bizId; a null result
     * becomes an IOException in saveToGallery.
     */
    public static Uri insertMedia(Context context, boolean image, File outFile, String bizId) {
        //insert current image data
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, outFile.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, outFile.getName());
        final String state = Environment.getExternalStorageState();

        Uri uri = image ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        PrivacyContentResolver resolver = PrivacyContentResolvers.createContentResolver(context, bizId);
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return resolver.insert(uri, values);
        }

        return resolver.insert(uri, values);
    }

    public static synchronized List<String> getPaths() {
        // Returns the live list, not a copy, so reads through it happen outside the lock and see
        // later setPaths or clearPaths calls.
        return pathList;
    }

    private static int getSdkLevel() {
        // A codename starting with 'Q' counts as level Q even if SDK_INT is lower; otherwise
        // SDK_INT is used as is.
        if (Build.VERSION.CODENAME.charAt(0) == 'Q') {
            return Build.VERSION_CODES.Q;
        } else {
            return Build.VERSION.SDK_INT;
        }
    }

    public interface SaveCallback {
        void onSaved(String url, Uri uri);

        void onSaveError(String url, String message);

        /**
         * Supplies the Context for gallery writes; it is called on the worker thread.
         */
        Context getContext();
    }

    public static void runInBackground(Runnable runnable) {
        AppExecutor.getInstance().execute(runnable);
    }

    public static void startDownload(String url, HashMap<String, String> headers, String bizId, SaveCallback callback) {
        // The task runs on the shared executor, so the callback methods are invoked off the
        // calling thread.
        ImageDownloadTask downloadTask =
                new ImageDownloadTask(url, callback, headers, bizId);
        runInBackground(downloadTask);
    }

    public static synchronized void setPaths(List<String> paths) {
        // Replaces the whole list in one step under the lock.
        pathList.clear();
        pathList.addAll(paths);
    }

    public static Uri saveToGallery(Context context, File outputFile, String fileName, String mimeType,
                                      InputStream stream, String bizId) throws IOException {
        // On Q and later outputFile only supplies the path and name for the MediaStore row; the
        // bytes go through the descriptor of the inserted Uri.
        if (getSdkLevel() >= Build.VERSION_CODES.Q) {
            Uri insertUri = insertMedia(context, true, outputFile, bizId);
            if (insertUri == null) {
                throw new IOException("insert error");
            }
            //support api >= 29
            try (ParcelFileDescriptor w = context.getContentResolver().openFileDescriptor(insertUri, "w")) {
                if (w == null) {
                    throw new IOException("open error");
                }
                try (FileOutputStream outputStream = new FileOutputStream(w.getFileDescriptor())) {
                    copyStream(stream, outputStream);
                }
            }
            return insertUri;
        } else {
            // Before Q: create missing parent directories, write the file, then record it in
            // MediaStore.
            if (!outputFile.getParentFile().exists()) {
                outputFile.getParentFile().mkdirs();
            }
            try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                copyStream(stream, outputStream);
            }
            ContentValues values = new ContentValues(7);
            values.put(MediaStore.Images.Media.TITLE, fileName);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            values.put(MediaStore.Images.Media.DATA, outputFile.getAbsolutePath());
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = null;
            try {
                // Looks for an existing row with the same _data path, so a path already indexed
                // gets that row updated instead of a second row.
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{outputFile.getAbsolutePath()}, null);
                if(cursor != null && cursor.moveToFirst()){
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id + "");
                    contentResolver.update(uri, values, null ,null);
                } else {
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
            } catch (Exception e) {
                // A failed media index update is ignored; the file is already written.
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Returns a file Uri here, while Q and later return the content Uri of the inserted
            // row.
            return Uri.fromFile(outputFile);
        }
    }

    private static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Null streams make this a no-op: nothing is written and no error is raised.
        if (inputStream != null && outputStream != null) {
            int readLength;
            byte[] buffer = new byte[10240];
            // Copies in chunks of at most 10240 bytes until read returns -1 or 0.
            while ((readLength = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, readLength);
            }
        }
    }

    /**
     * One background download and save; exceptions report "error", OutOfMemoryError reports "oom",
     * and other Errors are not caught here.
     */
    static class ImageDownloadTask implements Runnable {
        SaveCallback callback;
        private final String url;
        private HashMap<String, String> headers;
        private final String bizId;

        public ImageDownloadTask(String url, SaveCallback callback, HashMap<String, String> headers, String bizId) {
            this.url = url;
            this.callback = callback;
            this.headers = headers;
            this.bizId = bizId;
        }

        @Override
        public void run() {
            InputStream inputStream;
            try {
                // Only http and https urls are fetched; anything else is rejected before a file or
                // connection is made.
                if (!URLUtil.isHttpsUrl(url) && !URLUtil.isHttpUrl(url)) {
                    callback.onSaveError(url, "no http/https");
                    return;
                }
                File file = MediaFiles.createOutputFile(Environment.DIRECTORY_PICTURES);
                // This local shadows the url field only inside the try, so the onSaveError calls
                // in the catch blocks pass the field string.
                URL url = new URL(this.url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        conn.addRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                conn.connect();
                inputStream = conn.getInputStream();
                Uri savedUri;
                try {
                    savedUri = saveToGallery(callback.getContext(), file, file.getName(), "image/*", inputStream, bizId);
                } finally {
                    // The nested finally blocks close the stream and disconnect even when
                    // saveToGallery or close throws; that exception then reaches the catch blocks
                    // below.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                }
                // Reports the Uri that saveToGallery returned.
                callback.onSaved(this.url, savedUri);
            } catch (Exception e) {
                callback.onSaveError(url, "error");
            } catch (OutOfMemoryError oom) {
                callback.onSaveError(url, "oom");
            }
        }
    }

}
