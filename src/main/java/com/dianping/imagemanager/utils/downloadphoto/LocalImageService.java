/*
 * Loads images from local files for LocalImageRequest. Asynchronous loads run as LocalImageTask on
 * the base class's thread pool: each task decodes once per session at the session's maximum size,
 * then gives every waiting task its own result, applying that task's bitmap processor to still
 * images. Synchronous loads call getContentFromDisk directly on the calling thread.
 * getContentFromDisk detects the file type when asked for the default type, prefers a media-store
 * thumbnail when an image id is given, re-applies EXIF rotation to such thumbnails, and returns
 * bytes or a path for animated and non-image content.
 */
package com.dianping.imagemanager.utils.downloadphoto;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dianping.imagemanager.utils.ImageManagerEnvironment;
import com.dianping.imagemanager.utils.BitmapProcessor;
import com.dianping.util.image.BitmapUtils;
import com.dianping.util.image.ImageTypeHelper;

import java.io.File;
import java.util.Iterator;

public class LocalImageService extends BaseImageDownloadService {

    private static final String TAG = "LocalImageService";
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Pool bounds scale with the core count; e.g. 4 cores give a core size of 5 and a maximum of
     * 9.
     */
    public static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    public static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    private ContentResolver contentResolver;

    /**
     *****************************************************
     *
     * singleton
     *
     *****************************************************
     */
    private static class LocalImageServiceInnerClass {
        static final LocalImageService LocalImageServiceInstance = new LocalImageService();
    }

    public static LocalImageService getInstance() {
        return LocalImageServiceInnerClass.LocalImageServiceInstance;
    }

    private LocalImageService() {
        super(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE);
        // The constructor runs on the first getInstance call, so
        // ImageManagerEnvironment.applicationContext must already be set by then.
        contentResolver = ImageManagerEnvironment.applicationContext.getContentResolver();
    }

    @Override
    protected boolean canHandle(DownloadRequest req) {
        // Only LocalImageRequest passes, which matches the casts in syncRequire and
        // LocalImageTask.
        return req instanceof LocalImageRequest;
    }

    @Override
    protected void startSession(DownloadSession session) {
        LocalImageTask task = new LocalImageTask(session);
        // The session is decoded off the caller's thread, and results are delivered later through
        // postMessage.
        execute(task);
    }

    @Override
    protected void stopSession(DownloadSession session) {
        // 对于本地Image来说，不存在任何的网络连接需要中断
    }

    @Override
    protected DownloadResult buildResult(DownloadRequest request) {
        // The result is built synchronously on the calling thread, through the same decode path as
        // the async task.
        return DownloadResult.of(syncRequire((BaseImageRequest) request));
    }

    @Override
    protected DownloadContent syncRequire(BaseImageRequest request) {
        LocalImageRequest localRequest = (LocalImageRequest) request;
        // This uses the request's own width and height, whereas LocalImageTask uses the session's
        // maximum size.
        return getContentFromDisk(localRequest.getContentType(), localRequest.url(),
                localRequest.getImageId(), localRequest.getWidth(), localRequest.getHeight(), localRequest.isARGB8888());
    }

    DownloadContent getContentFromDisk(int requireType, String url, int thumbImageId, int width, int height, boolean isARGB8888) {
        DownloadContent downloadContent;

        // Two failures are checked before any decoding: an empty path and a path that does not
        // exist each return a failed content with its own error code.
        if (TextUtils.isEmpty(url)) {
            downloadContent = new DownloadContent(10004);
        } else if (!(new File(url).exists())){
            downloadContent = new DownloadContent(10009);
        } else {
            // Starts true so an explicitly requested type still reads EXIF rotation; only
            // auto-detection turns it off, for non-JPEG files.
            boolean hasExif = true;

            int type;
            // Detection runs only for TYPE_IMAGE_DEFAULT. Every still format and any unrecognised
            // one becomes TYPE_IMAGE, and only GIF and animated WebP become animated types.
            if (requireType == DownloadContent.TYPE_IMAGE_DEFAULT) {
                ImageTypeHelper.ImageType imageType = ImageTypeHelper.getType(url);

                switch (imageType) {
                    case JPEG:
                        type = DownloadContent.TYPE_IMAGE;
                        break;

                    case BMP:
                    case SIMPLE_WEBP:
                    case EXTENDED_WEBP_WITH_ALPHA:
                    case LOSSLESS_WEBP:
                    case PNG:
                    case PNG_A:
                        type = DownloadContent.TYPE_IMAGE;
                        break;

                    case GIF:
                        type = DownloadContent.TYPE_GIF;
                        break;

                    case ANIMATED_WEBP:
                        type = DownloadContent.TYPE_ANIMATED_WEBP;
                        break;

                    default:
                        type = DownloadContent.TYPE_IMAGE;
                        break;
                }

                // 如果是JPEG或JPG，才支持读取图片的exif
                if (imageType == ImageTypeHelper.ImageType.JPEG) {
                    hasExif = true;
                } else {
                    hasExif = false;
                }
            } else {
                type = requireType;
            }

            if (type == DownloadContent.TYPE_IMAGE || type == DownloadContent.TYPE_IMAGE_DEFAULT) {
                String fileUrl = url;
                boolean isThumb = false;
                int exifdegree = 0;
                if (hasExif) {
                    exifdegree = BitmapUtils.readPictureDegree(url);
                }
                // A positive id asks the media store for its thumbnail. If that file exists it is
                // decoded instead of the original; otherwise, or on any query error, the original
                // path is kept, and the cursor is closed in every case.
                if (thumbImageId > 0) {       // 先找多媒体库的缩略图
                    Cursor cursor = null;
                    try {
                        String[] projection = new String[]{MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID};
                        cursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection,
                                MediaStore.Images.Thumbnails.IMAGE_ID + "=" + thumbImageId, null, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int indexData = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                            String path = cursor.getString(indexData);
                            File f = new File(path);
                            if (f.exists() && f.isFile()) {
                                fileUrl = path;
                                isThumb = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                // decodeScaled also gets the original path and the EXIF flag, while fileUrl may
                // point at the thumbnail.
                downloadContent = decodeScaled(fileUrl, hasExif, url, width, height, isARGB8888);

                // Rotation is applied here only to thumbnails, because the degree was read from
                // the original file. E.g. a 400x300 thumbnail at 90 degrees is rotated about (200,
                // 150) into a 300x400 bitmap.
                if (isThumb && exifdegree != 0 && downloadContent != null && downloadContent.isSucceed()) {   // 如果用了兼容模式读取了缩略图且原图有旋转角度，那么需要再处理一次角度
                    Matrix ma = new Matrix();
                    Bitmap temp = downloadContent.getDecodedBitmap();
                    ma.setRotate(exifdegree, temp.getWidth() / 2.0f, temp.getHeight() / 2.0f);
                    Bitmap newBitamp = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp
                            .getHeight(), ma, false);
                    // Recycling only a distinct result matters because, if createBitmap handed
                    // back its source, recycling it would destroy the bitmap stored in the
                    // content.
                    if (newBitamp != temp) {
                        // TODO 不知道这么做会不会把内存弄坏
                        temp.recycle();
                    }
                    downloadContent.setDecodedBitmap(newBitamp);
                }
            } else if (type == DownloadContent.TYPE_GIF || type == DownloadContent.TYPE_ANIMATED_WEBP){
                // Animated content holds the whole file in memory as bytes, plus its path; no
                // bitmap is decoded.
                downloadContent = new DownloadContent(true, type)
                        .setAnimatedImageData(loadBytes(url))
                        .setRawFilePath(url);
            } else if (type == DownloadContent.TYPE_VIDEO) {
                // Video, like any other type, carries only the file path and its size.
                downloadContent = new DownloadContent(true, type)
                        .setRawFilePath(url);
            } else {
                downloadContent = new DownloadContent(true, type)
                        .setRawFilePath(url);
            }
            // Every content built from an existing file is marked as read from disk.
            downloadContent.setContentSource(DownloadContent.SOURCE_DISK_FILE);
        }
        return downloadContent;
    }

    /******************************************************************
     *
     * inner classes
     *
     ******************************************************************/

    /**********************************************
     *
     * LocalImageTask
     *
     **********************************************/
    class LocalImageTask extends DownloadRunnable {

        public LocalImageTask(DownloadSession session) {
            super(session);
        }

        @Override
        public void run() {
            // A session already FINISHED is skipped without decoding or posting anything.
            if (session.getState() == SessionState.FINISHED) {
                return;
            }
            LocalImageRequest request = (LocalImageRequest) session.request;
            int imageid = request.getImageId();
            // One decode serves every task in the session, sized to the session's maximum width
            // and height.
            DownloadContent downloadContent = getContentFromDisk(request.getContentType(),
                    session.getOriginalUrl(), imageid, session.getMaxWidth(), session.getMaxHeight(), request.isARGB8888());

            if (downloadContent != null && downloadContent.isSucceed()) {
                downloadContent.setContentSource(DownloadContent.SOURCE_DISK_FILE);
                for(Iterator<DownloadTask> iterator = session.getTasks(); iterator.hasNext();) {
                    DownloadTask sessionEntry = iterator.next();

                    // 静态图片按各请求的processor做后处理
                    BitmapProcessor imageProcessor = ((BaseImageRequest) sessionEntry.request).getImageProcessor();
                    DownloadContent finalResult = downloadContent;
                    // Each processor works on its own ARGB_8888 copy, so the shared decoded bitmap
                    // stays unchanged for the other tasks in the loop. The processed result is a
                    // new content typed TYPE_IMAGE.
                    if (imageProcessor != null && (downloadContent.getType() == DownloadContent.TYPE_IMAGE
                            || downloadContent.getType() == DownloadContent.TYPE_IMAGE_DEFAULT)) {
                        Bitmap decodedBmp = downloadContent.getDecodedBitmap();
                        Bitmap bmp8888 = decodedBmp.copy(Bitmap.Config.ARGB_8888,false);
                        Bitmap postBmp = imageProcessor.process(bmp8888);
                        finalResult = new DownloadContent(true, DownloadContent.TYPE_IMAGE).setDecodedBitmap(postBmp)
                                .setRawFilePath(session.getOriginalUrl())
                                .setContentSource(DownloadContent.SOURCE_DISK_FILE);
                    }
                    // Tasks without a processor, and all animated or file content, share the same
                    // DownloadContent object.
                    sessionEntry.result = DownloadResult.of(finalResult);
                    postMessage(3, sessionEntry);
                    // Each task is removed through the iterator after its message is posted, so
                    // the session empties as it is served.
                    session.removeTask(iterator);
                }
            } else {
                for (Iterator<DownloadTask> iterator = session.getTasks(); iterator.hasNext(); ) {
                    DownloadTask sessionEntry = iterator.next();
                    // Every waiting task gets the same error code and the original path, and is
                    // posted with code 4 instead of 3.
                    sessionEntry.result = new DownloadResult(10001);
                    sessionEntry.result.setRawFilePath(session.getOriginalUrl());
                    postMessage(4, sessionEntry);
                    session.removeTask(iterator);
                }
            }
        }
    }
}
