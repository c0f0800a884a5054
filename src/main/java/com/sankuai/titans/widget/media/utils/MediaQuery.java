/*
 * Reads media lists from the device MediaStore through a PrivacyContentResolvers resolver tagged
 * with bizTag, and hands each result to its callback on the main thread through AppExecutor.post.
 * loadAlbums builds a single "ALL" album on the calling thread and posts it. loadMedia and
 * loadMediaByPath build a selection, run the query in the AppExecutor pool, filter the cursor rows
 * in Java into MediaItem objects and pass the list to dispatchMedia. On a null or empty cursor, or
 * on an exception, the callback still receives a list, which may be empty.
 */
package com.sankuai.titans.widget.media.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.sankuai.titans.result.util.PrivacyContentResolvers;
import com.sankuai.titans.widget.MediaResources;
import com.sankuai.titans.widget.WidgetUtils;
import com.sankuai.titans.widget.media.entity.Album2;
import com.sankuai.titans.widget.media.entity.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaQuery {

    // 相册列（当前未使用）
    private static final String[] BUCKET_PROJECTION = {
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
    };

    private static final String[] ALBUM_PROJECTION = {
            MediaStore.Video.VideoColumns.BUCKET_ID,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
    };

    /**
     * Image-table columns, with no DURATION; the row loop reads DURATION only for rows whose MIME
     * type starts with video.
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MIME_TYPE
    };

    /**
     * Adds DURATION for video rows; loadMedia also uses this projection for the mixed Files query
     * when image is true, so video rows found there have a duration to read.
     */
    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.MIME_TYPE
    };

    /**
     * Video takes precedence over gif when choosing the title: video true gives albumTitleVideo
     * whatever gif is, video false with gif true gives albumTitleGif, and otherwise
     * albumTitleDefault. No query runs; the list is built here, but the callback still runs later
     * on the main thread.
     */
    public static void loadAlbums(Context context, boolean video, boolean gif, AlbumCallback callback) {
        final Context applicationContext = context.getApplicationContext();

        List<Album2> albums = new ArrayList<>();
        // 只提供一个"全部"相册
        Album2 album2 = new Album2();
        album2.setName(applicationContext.getString(video ? MediaResources.albumTitleVideo : gif ?
                MediaResources.albumTitleGif : MediaResources.albumTitleDefault));
        // loadMedia compares the album id with this same "ALL" text and, when they match, adds no
        // BUCKET_ID condition.
        album2.setId("ALL");
        albums.add(0, album2);
        dispatchAlbums(callback, albums);
    }

    /**
     * Posting defers the callback to the main looper, so it fires after loadAlbums has returned
     * even though the list is already built; a null callback is skipped.
     */
    private static void dispatchAlbums(final AlbumCallback callback, final List<Album2> albums) {
        AppExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAlbumsLoaded(albums);
                }
            }
        });
    }

    public interface AlbumCallback {
        /**
         * Invoked on the main thread with the loaded albums.
         */
        void onAlbumsLoaded(List<Album2> albums);
    }

    /**
     * Called on the main thread by dispatchMedia; the list may be empty.
     */
    public interface MediaCallback {
        void onMediaLoaded(List<MediaItem> medias);
    }

    /**
     * @param albumId         ALL代表全部,bid代表bucket id
     * @param video           是否视频
     * @param excludeSuffixes 排除后缀列表
     * @param includeSuffixes 过滤后缀列表
     */
    public static void loadMedia(Context context, String albumId,
                                 boolean image, boolean video, boolean gif,
                                 int offset,
                                 long maxDuration,
                                 long minDuration,
                                 long maxSize, String excludeSuffixes, String includeSuffixes,
                                 String bizTag,
                                 MediaCallback callback) {
        // The background task captures only the application context, not the caller's context.
        final Context applicationContext = context.getApplicationContext();

        AppExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<MediaItem> medias = new ArrayList<MediaItem>();
                StringBuilder sbSelection = new StringBuilder();
                String[] selectionArgs = null;
                Uri queryUri;
                String[] projection;
                // image takes precedence over video: this branch queries the Files table for rows
                // with the image or the video media type, so with image true the result mixes both
                // kinds whatever the video flag is. With gif false and a bucket id, the selection
                // becomes the media_type check AND mime_type!='image/gif' AND bucket_id=?.
                if (image) {
                    queryUri = MediaStore.Files.getContentUri("external");
                    projection = VIDEO_PROJECTION;
                    sbSelection.append(MediaStore.Files.FileColumns.MEDIA_TYPE).append(" in (").append(MediaStore
                            .Files.FileColumns.MEDIA_TYPE_IMAGE).append(",").append(MediaStore.Files.FileColumns
                            .MEDIA_TYPE_VIDEO).append(")");
                    // 过滤gif
                    if (!gif) {
                        sbSelection.append(" AND ").append(MediaStore.Video.Media.MIME_TYPE)
                                .append("!=").append("'image/gif'");
                    }
                    if (!TextUtils.equals("ALL", albumId)) {
                        sbSelection.append(" AND ").append(MediaStore.Video.Media.BUCKET_ID).append("=?");
                        selectionArgs = new String[]{String.valueOf(albumId)};
                    }
                } else if (video) {
                    // The video table gets no GIF filter; with "ALL" the selection string stays
                    // empty and selectionArgs stays null.
                    queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    projection = VIDEO_PROJECTION;
                    if (!TextUtils.equals("ALL", albumId)) {
                        sbSelection.append(MediaStore.Video.Media.BUCKET_ID).append("=?");
                        selectionArgs = new String[]{String.valueOf(albumId)};
                    }
                } else {
                    queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    projection = IMAGE_PROJECTION;
                    // 过滤gif
                    if (!gif) {
                        sbSelection.append(MediaStore.Images.Media.MIME_TYPE)
                                .append("!=").append("'image/gif'");
                    }
                    if (!TextUtils.equals("ALL", albumId)) {
                        // The AND is needed only when the GIF clause was written first; with gif
                        // true the selection starts directly with bucket_id=?.
                        if (sbSelection.length() > 0) {
                            sbSelection.append(" AND ");
                        }
                        sbSelection.append(MediaStore.Images.Media.BUCKET_ID).append("=?");
                        selectionArgs = new String[]{String.valueOf(albumId)};
                    }
                }

                // 每页8条
                final String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC," + MediaStore.Images
                        .Media.DISPLAY_NAME + " DESC," + MediaStore.Images.ImageColumns._ID + " DESC" +
                        " LIMIT " + offset * 8 + ","
                        + 8;

                Cursor cursor = null;
                try {
                    cursor = PrivacyContentResolvers.createContentResolver(applicationContext, bizTag)
                            .query(queryUri, projection, sbSelection.toString(),
                            selectionArgs, sortOrder);
                    // The early return still passes through finally, which closes a non-null empty
                    // cursor.
                    if (cursor == null || cursor.getCount() == 0) {
                        dispatchMedia(callback, medias);
                        return;
                    }
                    if (cursor.moveToFirst()) {
                        do {
                            // Rows with a SIZE of zero or less are dropped; continue inside a
                            // do-while jumps to the moveToNext test, so the loop goes on to the
                            // next row.
                            final long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                            if (size < 1) {
                                continue;
                            }
                            final String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore
                                    .Files.FileColumns.MIME_TYPE));
                            boolean isPictureOrGif = true;
                            //視頻時長單位毫秒
                            long duration = 0L;
                            // Only video MIME types read DURATION, which is in milliseconds, while
                            // the bounds are in seconds: minDuration 3 and maxDuration 15 keep
                            // 3000 to 15000 ms. A maxDuration of 0 or less removes the upper
                            // bound. Images, GIFs and rows with a null MIME type keep duration 0
                            // and skip both checks.
                            if (mimeType != null && mimeType.startsWith("video")) {
                                isPictureOrGif = false;
                                duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video
                                        .VideoColumns.DURATION));
                                if (duration < minDuration * 1000) {
                                    continue;
                                }
                                if (maxDuration > 0 && duration > maxDuration * 1000) {
                                    continue;
                                }
                            }

                            final String mediaPath = cursor.getString(cursor.getColumnIndexOrThrow
                                    (MediaStore.Images.ImageColumns.DATA));

                            // Rows whose path WidgetUtils.fileExists rejects are dropped before
                            // the file length is read.
                            if (!WidgetUtils.fileExists(mediaPath)) {
                                continue;
                            }
                            // maxSize is checked in bytes against the file's length on disk, not
                            // against the SIZE column; a maxSize of 0 or less turns the check off.
                            if (maxSize > 0 && new File(mediaPath).length() > maxSize) {
                                continue;
                            }
                            if (!TextUtils.isEmpty(excludeSuffixes)) {
                                // The suffix is the text after the last dot in the whole path, so
                                // /a/b.JPG gives JPG. A path with no dot, or one ending in a dot,
                                // gives an empty suffix, which is never excluded. The match is a
                                // case-insensitive substring test on the whole list, so
                                // excludeSuffixes "png,webp" drops .PNG files and also files
                                // ending in .ng.
                                String suffix = "";
                                int i = mediaPath.lastIndexOf(".");
                                if (i >= 0 && i + 1 != mediaPath.length()) {
                                    suffix = mediaPath.substring(i + 1);
                                }
                                if (suffix != null && suffix.length() > 0
                                        && excludeSuffixes.toLowerCase().contains(suffix.toLowerCase())) {
                                    continue;
                                }
                            }

                            if (!TextUtils.isEmpty(includeSuffixes)) {
                                // The same suffix rule applies in reverse: an empty suffix is
                                // always dropped, and includeSuffixes "mp4,jpeg" keeps a.MP4 and
                                // b.jpeg but drops c.jpg, since jpg is not a substring of that
                                // list.
                                String suffix = "";
                                int i = mediaPath.lastIndexOf(".");
                                if (i >= 0 && i + 1 != mediaPath.length()) {
                                    suffix = mediaPath.substring(i + 1);
                                }
                                if (suffix == null || suffix.length() == 0
                                        || !includeSuffixes.toLowerCase().contains(suffix.toLowerCase())) {
                                    continue;
                                }
                            }

                            // isPictureOrGif stays true for GIFs and for a null MIME type, so such
                            // rows become type 1.
                            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                            String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video
                                    .VideoColumns.BUCKET_ID));
                            // 类型: 1 图片, 2 视频
                            MediaItem mediaItem = new MediaItem(id, mediaPath, isPictureOrGif ? 1 : 2,
                                    duration, bucketId);

                            medias.add(mediaItem);
                        } while (cursor.moveToNext());
                    }
                    dispatchMedia(callback, medias);
                } catch (Exception e) {
                    // Any failure, such as a missing column reported by getColumnIndexOrThrow,
                    // still delivers the items added before it and is not rethrown.
                    dispatchMedia(callback, medias);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    /**
     * Looks up rows whose DATA path equals path exactly, in the images table or, with video true,
     * in the video table; the video flag also sets the item type. Only the SIZE check from
     * loadMedia applies here: there are no existence, suffix, size-limit or duration filters, and
     * no sort order or LIMIT.
     */
    public static void loadMediaByPath(Context context, final String path,
                                       String bizTag,
                                       boolean video,
                                       MediaCallback callback) {
        final Context applicationContext = context.getApplicationContext();

        AppExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 200 ms on the pool thread before querying; an interrupt is printed and
                    // the query still runs.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                List<MediaItem> medias = new ArrayList<MediaItem>();

                // The images and video tables share the DATA column, so this one selection fits
                // either URI.
                String sbSelection = MediaStore.Video.VideoColumns.DATA +
                        " = ?";
                String[] selectionArgs = new String[]{String.valueOf(path)};
                Uri queryUri;
                if (!video) {
                    queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else {
                    queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }

                Cursor cursor = null;
                try {
                    cursor = PrivacyContentResolvers.createContentResolver(applicationContext, bizTag)
                            .query(queryUri, video ? VIDEO_PROJECTION : IMAGE_PROJECTION,
                            sbSelection, selectionArgs, null);
                    if (cursor == null || cursor.getCount() == 0) {
                        dispatchMedia(callback, medias);
                        return;
                    }
                    if (cursor.moveToFirst()) {
                        do {
                            final long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                            if (size < 1) {
                                continue;
                            }
                            final String mediaPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                            String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_ID));

                            // 时长不读取，固定为0
                            MediaItem mediaItem = new MediaItem(id, mediaPath, video ? 2 : 1,
                                    0
                                    , bucketId);

                            medias.add(mediaItem);
                        } while (cursor.moveToNext());
                    }
                    dispatchMedia(callback, medias);
                } catch (Exception e) {
                    dispatchMedia(callback, medias);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    /**
     * The list is handed over as is once the worker has finished with it; with a null callback,
     * the result is dropped on the main thread.
     */
    private static void dispatchMedia(final MediaCallback callback, final List<MediaItem> medias) {
        AppExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onMediaLoaded(medias);
                }
            }
        });
    }

}
