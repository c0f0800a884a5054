/*
 * Decodes images on a thread pool sized from the CPU count, through one instance that is created
 * lazily and shared. submitTask marks a task pending and queues a DecodeTask. That task decodes
 * once per task, then post-processes and delivers the result to each request entry waiting on it.
 * decodeImage resolves an automatic type (-1) from the detected format. Static images are decoded,
 * possibly from a MediaStore thumbnail, which is then rotated; types 1 and 2 carry the raw data
 * read by the decoder instead. decodeRequest decodes and post-processes a single request directly,
 * without the pool.
 */
package com.dianping.imagemanager.image.loader;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import com.dianping.imagemanager.base.GlobalConfig;
import com.dianping.imagemanager.image.loader.decode.DecodeHelper;
import com.dianping.imagemanager.image.loader.decode.task.CachedFileImageDecoder;
import com.dianping.imagemanager.utils.ImageTypeDetector;
import com.dianping.imagemanager.utils.StorageUtils;
import com.dianping.imagemanager.utils.downloadphoto.DownloadResult;
import com.dianping.imagemanager.utils.downloadphoto.ImageDownloadRequest;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.PrivacyContentResolver;

import java.io.File;
import java.util.Iterator;

class ImageDecodeLoader
        extends AbstractImageLoader<ImageDownloadRequest, ImageLoadTask> {

    /**
     * Pool sizes derive from this; for example, 4 processors give a core size of 5 and a maximum
     * of 9.
     */
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();

    public static final int CORE_POOL_SIZE = cpuCount + 1;

    public static final int MAX_POOL_SIZE = cpuCount * 2 + 1;

    /**
     * Private so that only SingletonHolder can create the instance.
     */
    private ImageDecodeLoader() {
        super(CORE_POOL_SIZE, MAX_POOL_SIZE);
    }

    /**
     * Returns the singleton instance of ImageDecodeLoader
     */
    public static ImageDecodeLoader getInstance() {
        // The holder class is initialized on the first call here, and JVM class initialization
        // guarantees that a single instance is built even under concurrent calls.
        return ImageDecodeLoader.SingletonHolder.INSTANCE;
    }

    @Override
    protected void markFinished(ImageLoadTask task) {
        // DecodeTask.run skips tasks already in this state, so a finished task is never decoded
        // twice.
        task.setStatus(LoadStatus.FINISHED);
    }

    @Override
    public ImageLoadTask newTask() {
        return new ImageLoadTask();
    }

    @Override
    protected void submitTask(ImageLoadTask task) {
        // The status is set before queuing, so it is already pending when a worker picks the task
        // up.
        task.setStatus(LoadStatus.PENDING);
        execute(new ImageDecodeLoader.DecodeTask(task));
    }

    @Override
    protected DownloadResult decodeRequest(ImageDownloadRequest request) {
        // Post-processing runs only on a successful decode; a null or failed result is returned
        // unchanged.
        DownloadResult result = this.decodeImage(request.getImageType(), request.getSource().getUrl(), request.getThumbId(), request.getRequestWidth(), request.getRequestHeight(), request.isPreferQuality(), request.hasDecodeFlag(), request.getUrlFetchPolicy());
        if (result != null && result.isSuccess()) {
            result = this.postProcess(request, result);
        }
        return result;
    }

    DownloadResult decodeImage(int imageType, String url, int thumbId, long requestWidth, long requestHeight, boolean preferQuality, boolean decodeFlag, String urlFetchPolicy) {
        // A new decoder is made per call; when it is invalid, the call returns early with the
        // decoder's error code and skips type detection.
        CachedFileImageDecoder decoder = new CachedFileImageDecoder(url, urlFetchPolicy);
        if (!decoder.checkValid()) {
            return new DownloadResult(decoder.errorCode);
        }

        // Detection runs for every type, because the detected type is also passed to DecodeHelper
        // and stored on type 1 and 2 results.
        ImageTypeDetector.ImageType imageTypeDetected = ImageTypeDetector.detect(url, urlFetchPolicy);
        // 若图片类型为Auto, 则检测图片类型
        if (imageType == -1) {
            // Detected formats not listed here leave imageType at -1, which still takes the static
            // decode branch below.
            switch (imageTypeDetected) {
                case JPEG:
                case SIMPLE_WEBP:
                case PNG_A:
                case PNG:
                case LOSSLESS_WEBP:
                case EXTENDED_WEBP_WITH_ALPHA:
                case BMP:
                    imageType = 0;
                    break;
                case GIF:
                    imageType = 1;
                    break;
                case ANIMATED_WEBP:
                    imageType = 2;
                    break;
            }
        }

        // decode actual image
        DownloadResult result;
        // Both 0 and an unresolved -1 are decoded as a static bitmap.
        if (imageType == 0 || imageType == -1) {
            PrivacyContentResolver contentResolver = Privacy.createContentResolver(GlobalConfig.getInstance().context, urlFetchPolicy);
            boolean dataSourceFromMediaStore = false;
            // 若从MediaStoreProvider中获得了缩略图
            if (thumbId > 0 && contentResolver != null) {
                Cursor cursor = null;
                try {
                    Uri uri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
                    // The query matches thumbnail rows whose IMAGE_ID equals thumbId; only the
                    // first row is used.
                    cursor = contentResolver.query(uri, new String[]{
                            MediaStore.Images.Media.DATA, MediaStore.Images.Thumbnails.IMAGE_ID},
                            MediaStore.Images.Thumbnails.IMAGE_ID + "=" + thumbId, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // On Pie or above, the thumbnail content URI with thumbId appended is
                        // used, and only if it can actually be opened.
                        if (StorageUtils.isAndroidPieOrAbove()) {
                            Uri uri2 = ContentUris.withAppendedId(uri, thumbId);
                            dataSourceFromMediaStore = StorageUtils.canOpenUri(contentResolver, uri2);
                            if (dataSourceFromMediaStore) {
                                decoder.path = uri2.toString();
                            }
                        } else {
                            // Before Pie, the file path in the DATA column is used, but only if it
                            // names an existing regular file.
                            String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            File file = new File(filePath);
                            if (file.exists() && file.isFile()) {
                                dataSourceFromMediaStore = true;
                                decoder.path = filePath;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any lookup error is swallowed, and the decode below proceeds from the
                    // original path.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            // decoder.path may point at the thumbnail here, so this decode reads the thumbnail
            // instead of the cached file.
            result = DecodeHelper.decode(decoder, imageTypeDetected, url, requestWidth, requestHeight, preferQuality, decodeFlag);
            if (dataSourceFromMediaStore) {
                // The path is restored to the URL so that the fallback decode and later reads use
                // the original source.
                decoder.path = url;
                if (result != null && result.isSuccess()) {
                    try {
                        BitmapFactory.Options options = decoder.getOptions();
                        // The config is chosen by preferQuality: ARGB_8888 when it is set,
                        // otherwise RGB_565.
                        options.inPreferredConfig = preferQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                        int orientation = decoder.getOrientation();
                        // For orientations other than 0 and 180 the dimensions are swapped; for
                        // example, 4000x3000 bounds with orientation 90 give width 3000 and height
                        // 4000.
                        if (orientation != 0 && orientation != 180) {
                            result.width = options.outHeight;
                            result.height = options.outWidth;
                        } else {
                            result.width = options.outWidth;
                            result.height = options.outHeight;
                        }

                        if (orientation != 0) {
                            Matrix matrix = new Matrix();
                            Bitmap original = result.getBitmap();
                            // The bitmap is rotated about its center by the orientation angle in
                            // degrees, producing a rotated copy.
                            matrix.setRotate((float) orientation, (float) original.getWidth() / 2.0F, (float) original.getHeight() / 2.0F);
                            Bitmap rotated = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, false);
                            // The original is recycled only when a distinct bitmap came back, so
                            // the bitmap stored in the result is never recycled.
                            if (rotated != original) {
                                original.recycle();
                            }

                            result.setBitmap(rotated);
                        }
                    } catch (Exception e) {
                        // If rotation fails, the result keeps the unrotated bitmap and the sizes
                        // already set.
                        e.printStackTrace();
                    }
                } else {
                    // When the thumbnail decode failed, the image is decoded again, this time from
                    // the original URL.
                    result = DecodeHelper.decode(decoder, imageTypeDetected, url, requestWidth, requestHeight, preferQuality, decodeFlag);
                }
            }
        } else if (imageType != 1 && imageType != 2) {
            if (imageType == 3) {
                result = (new DownloadResult(true, 3)).setUrl(url);
            } else {
                result = (new DownloadResult(true, imageType)).setUrl(url);
            }
        } else {
            // Types 1 and 2 keep the bytes from decoder.readData(true) plus the detected format,
            // with no bitmap decoded.
            result = (new DownloadResult(true, imageType)).setData(decoder.readData(true)).setImageType(imageTypeDetected).setUrl(url);
        }

        // Every path that reaches this line tags the result with source type 1; an invalid decoder
        // returns earlier without this tag.
        result.setSourceType(1);
        return result;
    }

    private static class SingletonHolder {
        static final ImageDecodeLoader INSTANCE = new ImageDecodeLoader();

        private SingletonHolder() {
        }
    }

    /**
     * Runs on the loader's pool; one decode serves all the request entries attached to the task.
     */
    class DecodeTask extends LoadRunnable<ImageDownloadRequest, ImageLoadTask> {
        public DecodeTask(ImageLoadTask loadTask) {
            super(loadTask);
        }

        @Override
        public void run() {
            ImageLoadTask loadTask = (ImageLoadTask) task;
            // Tasks that are null, cancelled or already finished are skipped without decoding or
            // sending messages.
            if (loadTask != null && !loadTask.isCancelled() && loadTask.getStatus() != LoadStatus.FINISHED) {
                loadTask = (ImageLoadTask) task;
                int thumbId = loadTask.request.getThumbId();
                loadTask = (ImageLoadTask) task;
                // Decoding uses the task's own parameters, plus the thumbId of the task's request,
                // not those of each individual entry.
                DownloadResult result = decodeImage(loadTask.getImageType(), loadTask.getSource().getUrl(), thumbId, loadTask.getRequestWidth(), loadTask.getRequestHeight(), loadTask.isPreferQuality(), loadTask.hasDecodeFlag(), loadTask.getUrlFetchPolicy());
                loadTask = (ImageLoadTask) task;
                // Entries are read, dispatched and removed while holding the task's monitor.
                synchronized (loadTask) {
                    if (result != null && result.isSuccess()) {
                        result.setSourceType(1);
                        Iterator<RequestEntry<ImageDownloadRequest>> iterator = ((ImageLoadTask) task).getEntries();

                        while (iterator.hasNext()) {
                            RequestEntry<ImageDownloadRequest> entry = iterator.next();
                            // Each entry's request post-processes the shared decoded result, so
                            // different entries can get different results; code 3 is sent on
                            // success, 4 otherwise, and the entry is then removed through the
                            // iterator.
                            DownloadResult processed = postProcess(entry.request, result);
                            entry.result = processed;
                            if (processed != null && processed.isSuccess()) {
                                sendMessage(3, entry);
                            } else {
                                sendMessage(4, entry);
                            }
                            ((ImageLoadTask) task).removeEntry(iterator);
                        }
                    } else {
                        Iterator<RequestEntry<ImageDownloadRequest>> iterator = ((ImageLoadTask) task).getEntries();

                        while (iterator.hasNext()) {
                            RequestEntry<ImageDownloadRequest> entry = iterator.next();
                            // Every entry gets the same failed result; if the decode returned
                            // null, an error code of 10001 is used instead, and the task URL is
                            // set on the result.
                            if (result != null) {
                                entry.result = result;
                            } else {
                                entry.result = new DownloadResult(10001);
                            }
                            ((DownloadResult) entry.result).setUrl(((ImageLoadTask) task).getUrl());
                            sendMessage(4, entry);
                            ((ImageLoadTask) task).removeEntry(iterator);
                        }
                    }
                }
            }
        }
    }
}
