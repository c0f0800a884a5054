/*
 * Prepares a local image for upload and then runs the upload. PhotoUploader.uploadWithType checks
 * the environment, the signature and the path, and then calls prepareSource. For version 2, and
 * for GIFs under version 1, prepareSource hands over the source as it is, copying content-URI data
 * into the upload directory first. In every other case it decodes a downsampled, upright bitmap,
 * re-encodes it as JPEG, and records metadata through readExifInfo and writeExifInfo. The
 * subclass's uploadFile sends the resulting PhotoSource, and temporary copies are deleted
 * afterwards. The static helpers share ImageConfig's upload directory and quality, plus a lat/long
 * buffer and a date formatter that are used under locks.
 */
package com.dianping.imagemanager.utils.uploadphoto;

import android.content.ContentResolver;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.dianping.imagemanager.base.GlobalConfig;
import com.dianping.imagemanager.base.ImageConfig;
import com.dianping.imagemanager.imagedecode.FileImageDecoder;
import com.dianping.imagemanager.imagedecode.ImageDecoder;
import com.dianping.imagemanager.imagedecode.UriImageDecoder;
import com.dianping.imagemanager.utils.ExifEditor;
import com.dianping.imagemanager.utils.ImageLogger;
import com.dianping.imagemanager.utils.ImageSource;
import com.dianping.imagemanager.utils.ImageSource.SourceType;
import com.dianping.imagemanager.utils.ImageTypeDetector.ImageType;
import com.dianping.imagemanager.utils.ImageUtils;
import com.dianping.imagemanager.utils.StatReporter;
import com.dianping.imagemanager.utils.StreamUtils;
import com.dianping.util.exception.ExceptionUtils;
import com.meituan.android.cipstorage.StorageCenter;
import com.meituan.android.cipstorage.StorageType;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PhotoUploadHelper {
    /**
     * Shared output array for ExifInterface.getLatLong. readExifInfo locks on it so that
     * concurrent calls cannot interleave their writes.
     */
    private static float[] latLong = new float[2];
    /**
     * SimpleDateFormat is not thread-safe, so writeExifInfo formats dates inside a lock on this
     * instance. The pattern follows the EXIF date layout.
     */
    private static final DateFormat exifDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
    /**
     * Keeps upload file names apart when two are made in the same millisecond.
     */
    private static final AtomicInteger uploadFileCounter = new AtomicInteger();

    /**
     * A path to upload. file is set only when ImageSource classifies the path as FILE, so a
     * content-URI path leaves getFile returning null. temporary tells uploadWithType whether to
     * delete the file after the upload.
     */
    public static class PhotoSource {
        File file;
        /**
         * prepareSource sets this to true for copies it made in the upload directory. It is false
         * when the source points at the caller's own file, which must survive the upload.
         */
        boolean temporary;
        ImageSource pathInfo;

        public PhotoSource(String path) {
            pathInfo = new ImageSource(path);
            if (pathInfo.getType() == SourceType.FILE) {
                file = new File(pathInfo.getPath());
            }
        }

        /**
         * Does nothing when file is null, and ignores the result of delete.
         */
        void deleteFile() {
            if (null != file) {
                file.delete();
            }
        }

        public File getFile() {
            return file;
        }
    }

    /**
     * Copies the whole stream into a new .jpg in the upload directory, named from the current
     * milliseconds and the counter, for example "<millis>_3.jpg". The extension is .jpg whatever
     * the content is. The input stream is closed in every case, so callers must not reuse it.
     * Returns null on a copy error.
     */
    static File saveStreamToFile(InputStream in) {
        PhotoUploadHelper.ensureUploadDir();
        File uploadFile = new File(ImageConfig.getInstance().uploadDir, System.currentTimeMillis() + "_" + uploadFileCounter.incrementAndGet() + ".jpg");
        boolean success = true;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(uploadFile);
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, and only the bytes actually read are written.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (Exception e) {
            ImageLogger.logErrorWithTag(PhotoUploadHelper.class, "uploadPhotoError", "copy file failed");
            success = false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        // A zero-length result counts as failure, so an empty input stream also yields null.
        if (!success || null == uploadFile || !uploadFile.exists() || uploadFile.length() == 0) {
            return null;
        }
        return uploadFile;
    }

    /**
     * Accepts null. An IOException is printed rather than thrown, so this can sit in a finally
     * block without replacing an earlier exception.
     */
    static void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns an upright bitmap sized to the bounds, or null when either bound is not positive or
     * decoding fails. It reads the bounds and swaps them for 90/270 orientation. Then it picks a
     * power-of-two sample size, decodes with retries, scales and rotates through a Matrix, and
     * flattens alpha onto white.
     */
    static Bitmap decodeSampledBitmap(ImageDecoder imageDecoder, ImageType imageType, int maxWidth, int maxHeight) {
        if (maxWidth <= 0 || maxHeight <= 0) {
            return null;
        }

        final BitmapFactory.Options options = imageDecoder.readBounds();
        int degrees = imageDecoder.getOrientation();
        int bmWidth, bmHeight;
        // For 90 or 270 degrees the stored width and height are swapped, so the limits apply to
        // the image as it will be displayed.
        if (degrees == 0 || degrees == 180) {
            bmWidth = options.outWidth;
            bmHeight = options.outHeight;
        } else {
            bmWidth = options.outHeight;
            bmHeight = options.outWidth;
        }
        // 照片的原始尺寸
        int originalWidth = bmWidth;
        int originalHeight = bmHeight;
        // True when the upright image is no wider than tall. In that case the width is limited by
        // maxWidth and the height by 4096; otherwise the height is limited by maxHeight and the
        // width by 4096.
        boolean landscape = originalWidth <= originalHeight;

        // Calculate inSampleSize
        int scaleTimes = 1;
        boolean needContinue = true;
        final int MAX_CANVAS_WIDTH = 4096;
        // Doubles the sample size while the next halving would still leave the limited side above
        // its bound, so the decoded image never drops below the bounds. Example: upright 4000x3000
        // (landscape false) with maxHeight 1280. At 2, h=1500>1280, so scale becomes 2. At 4,
        // h=750 and w=1000, so the loop stops with a sample of 2.
        while (needContinue) {
            int nextScale = scaleTimes * 2;
            int w = originalWidth / nextScale;
            int h = originalHeight / nextScale;
            if (landscape) {
                needContinue = (w > maxWidth || h > MAX_CANVAS_WIDTH);
            } else {
                needContinue = (h > maxHeight || w > MAX_CANVAS_WIDTH);
            }
            if (needContinue) {
                scaleTimes = nextScale;
            }
        }

        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // The options object comes from readBounds, so inJustDecodeBounds must be reset or no
        // pixels would be decoded.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        int loopTime = 1;
        // Up to five decode attempts. A failed attempt, such as an OutOfMemoryError caught as
        // Throwable, doubles the sample size before the next one. A start of 2 therefore tries 2,
        // 4, 8, 16 and 32. After a success the loop breaks at the top of the next pass.
        while (loopTime <= 5) {
            if (bitmap != null) {
                break;
            }
            try {
                options.inSampleSize = scaleTimes;
                bitmap = imageDecoder.decodeBitmap(options);
            } catch (Throwable e) {
                String errorMsg = ExceptionUtils.getStackTrace(e);
                ImageLogger.logInfoWithTag(PhotoUploadHelper.class, "uploadPhotoDebug", "error occurs in sampling bitmap, error=" + errorMsg);
            } finally {
                loopTime++;
                scaleTimes *= 2;
            }
        }
        if (bitmap == null) {
            return null;
        }
        // The decoded size is swapped the same way, so the ratios below are measured on the
        // displayed axes.
        int bmpWidth, bmpHeight;
        if (degrees == 0 || degrees == 180) {
            bmpWidth = bitmap.getWidth();
            bmpHeight = bitmap.getHeight();
        } else {
            bmpWidth = bitmap.getHeight();
            bmpHeight = bitmap.getWidth();
        }

        // The smaller ratio is used so that both bounds hold, and scaling happens only downward.
        // Continuing the example: a 2000x1500 decode gives ratioW=4096/2000=2.048 and
        // ratioH=1280/1500≈0.853. The image is scaled by 0.853 to about 1707x1280.
        float ratioW, ratioH;
        if (landscape) {
            ratioW = maxWidth / (float)bmpWidth;
            ratioH = MAX_CANVAS_WIDTH / (float)bmpHeight;
        } else {
            ratioW = MAX_CANVAS_WIDTH / (float)bmpWidth;
            ratioH = (float)maxHeight / (float)bmpHeight;
        }
        try {
            Matrix matrix = new Matrix();
            float ratio = Math.min(ratioW, ratioH);
            if (ratio < 1) {
                matrix.postScale(ratio, ratio);
            }
            if (degrees != 0) {
                // Rotating the raw pixels makes the output upright, which is why writeExifInfo
                // later resets the orientation tag for re-encoded files.
                matrix.postRotate(degrees);
            }
            if (ratio < 1 || degrees != 0) {
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap can return the same instance, so the source is recycled only when a
                // new bitmap was made.
                if (bitmap != newBitmap) {
                    bitmap.recycle();
                }
                bitmap = newBitmap;
            }
        } catch (Throwable e) {
            String errorMsg = ExceptionUtils.getStackTrace(e);
            ImageLogger.logInfoWithTag(PhotoUploadHelper.class, "uploadPhotoDebug", "error occurs in resize bitmap, error=" + errorMsg);
            ratioW = 1400.0f / (float)bmpWidth;
            ratioH = 1400.0f / (float)bmpHeight;
            try {
                Matrix matrix = new Matrix();
                float ratio = Math.min(ratioW, ratioH);
                if (ratio < 1) {
                    matrix.postScale(ratio, ratio);
                }
                if (degrees != 0) {
                    matrix.postRotate(degrees);
                }
                if (ratio < 1 || degrees != 0) {
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    if (bitmap != newBitmap) {
                        bitmap.recycle();
                    }
                    bitmap = newBitmap;
                }
            } catch (Throwable e2) {
                errorMsg = ExceptionUtils.getStackTrace(e2);
                ImageLogger.logInfoWithTag(PhotoUploadHelper.class, "uploadPhotoDebug", "error occurs in resize bitmap 2, error=" + errorMsg);
                bitmap = null;
            }
        }

        // JPEG has no alpha channel, so images whose type has alpha are drawn onto a white canvas
        // first.
        if (bitmap != null) {
            // API 27 上的 RGBA_F16 位图需转换为 ARGB_8888
            boolean needRebulid = Build.VERSION.SDK_INT == 27 && bitmap.getConfig() == Bitmap.Config.RGBA_F16;
            if (imageType != null && imageType.hasAlpha()) {
                try {
                    Bitmap targetBitmap;
                    // On API 27 an RGBA_F16 source gets an ARGB_8888 canvas, which also performs
                    // that conversion.
                    if (needRebulid) {
                        targetBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    } else {
                        targetBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                    }
                    targetBitmap.eraseColor(Color.WHITE);
                    Canvas canvas = new Canvas(targetBitmap);
                    canvas.drawBitmap(bitmap, 0, 0, null);
                    // The source is recycled only after drawing succeeded. If creating the canvas
                    // throws, the original bitmap is kept.
                    bitmap.recycle();
                    bitmap = targetBitmap;
                } catch (Throwable e) {
                    String errorMsg = ExceptionUtils.getStackTrace(e);
                    ImageLogger.logInfoWithTag(PhotoUploadHelper.class, "uploadPhotoDebug", "error occurs in converting transparent pixel, error=" + errorMsg);
                }
            }
            // Covers bitmaps that skipped the alpha step or failed in it, such as opaque types.
            if (Build.VERSION.SDK_INT == 27 && bitmap.getConfig() == Bitmap.Config.RGBA_F16) {
                Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                bitmap.recycle();
                bitmap = newBitmap;
            }
        }
        return bitmap;
    }

    /**
     * Fills ImageConfig.uploadDir from StorageCenter on first use, then creates the directory if
     * it is missing. It must run before any file path inside that directory is built.
     */
    static void ensureUploadDir() {
        if (null == ImageConfig.getInstance().uploadDir) {
            ImageConfig.getInstance().uploadDir = StorageCenter.getStorageDir(ImageConfig.getInstance().context, "uploader", null, StorageType.STORAGE_ONLY);
        }
        if (!ImageConfig.getInstance().uploadDir.exists()) {
            ImageConfig.getInstance().uploadDir.mkdirs();
        }
    }

    /**
     * Returns the file to upload, or null on failure, and fills imageType and the size and EXIF
     * fields of outUploadResult. forceOriginal only skips writeExifInfo; decoding and re-encoding
     * still happen.
     */
    public static PhotoSource prepareSource(PhotoUploadResult outUploadResult, int version, int width, int height, boolean forceOriginal) {
        long start = System.currentTimeMillis();
        final String path = outUploadResult.path;
        ImageDecoder imageDecoder;
        ImageType imageType;
        if (outUploadResult.source.getType() == SourceType.CONTENT) {
            imageDecoder = new UriImageDecoder(outUploadResult.path);
            imageType = imageDecoder.getImageType();
            outUploadResult.imageType = imageType;
            // 如果是新版图片上传，content方式需要重新拷贝一份照片
            if (version == 2 || (version == 1 && imageType == ImageType.GIF)) {
                try {
                    InputStream in = GlobalConfig.getContext().contentResolver.openInputStream(Uri.parse(outUploadResult.path));
                    File sourcePhoto = PhotoUploadHelper.saveStreamToFile(in);
                    if (null != sourcePhoto && sourcePhoto.exists()) {
                        PhotoSource photoSource = new PhotoSource(sourcePhoto.getAbsolutePath());
                        photoSource.temporary = true;
                        readExifInfo(outUploadResult, imageType, imageDecoder, sourcePhoto.getAbsolutePath(), true, 0, 0);
                        return photoSource;
                    } else {
                        return null;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            imageDecoder = new FileImageDecoder(outUploadResult.path);
            imageType = imageDecoder.getImageType();
            outUploadResult.imageType = imageType;
            // 如果是新版图片上传，file方式不需要重新拷贝一份照片
            if (version == 2 || (version == 1 && imageType == ImageType.GIF)) {
                // The caller's own file is used directly and marked non-temporary so that
                // uploadWithType will not delete it.
                PhotoSource photoSource = new PhotoSource(path);
                photoSource.temporary = false;
                readExifInfo(outUploadResult, imageType, imageDecoder, path, true, 0, 0);
                return photoSource;
            }
        }

        //calculate targetWidth, targetHeight for older version
        ImageLogger.logInfoWithTag(PhotoUploadHelper.class, "uploadPhotoDebug", "start to process a photo "
                + " path=" + path);
        Bitmap bitmap = PhotoUploadHelper.decodeSampledBitmap(imageDecoder, imageType, width, height);
        if (null == bitmap) {
            ImageLogger.logErrorWithTag(PhotoUploadHelper.class, "uploadPhotoError", "fail to create bitmap from path");
            return null;
        }
        PhotoUploadHelper.ensureUploadDir();
        File uploadFile = new File(ImageConfig.getInstance().uploadDir, System.currentTimeMillis() + "_" + uploadFileCounter.incrementAndGet() + ".jpg");
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(uploadFile);
            // The clamp writes back into the shared config, so it persists for later calls.
            if (ImageConfig.getInstance().quality > 100) {
                ImageConfig.getInstance().quality = 100;
            }
            boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, ImageConfig.getInstance().quality, fOut);
            fOut.flush();
            if (!success) {
                ImageLogger.logErrorWithTag(PhotoUploadHelper.class, "uploadPhotoError", "fail to compress bitmap to file");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fOut);
        }

        // The original is reopened to measure its size: available() serves as the estimate for
        // content URIs and length() for files. The stream stays open in case the original has to
        // be copied below.
        InputStream in = null;
        long fileSize = 0L;
        try {
            if (outUploadResult.source.getType() == SourceType.CONTENT) {
                in = GlobalConfig.getContext().contentResolver.openInputStream(Uri.parse(outUploadResult.path));
                fileSize = in.available();
            } else {
                File file = new File(path);
                in = new FileInputStream(file);
                fileSize = file.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 上报压缩率统计
        long outFileSize = uploadFile.length();
        if (fileSize > 0) {
            // The output/input size ratio is taken in tenths, rounded up, capped at 21 and
            // reported times ten. Example: 500,000 of 2,000,000 bytes gives 2.5, which rounds to 3
            // and is reported as 30.
            int ratios = (int) Math.ceil(outFileSize * 10.0 / fileSize);
            StatReporter.reportEvent("picsizeratioaftercompressed", (Math.min(21, ratios)) * 10, (int) fileSize, (int) outFileSize, (int) (System.currentTimeMillis() - start));
        }

        boolean temporary = false;
        //如果压缩后的图片更大,就不压缩直接传原始文件
        if (outFileSize > fileSize && imageType == ImageType.JPEG) {
            File photoFile = PhotoUploadHelper.saveStreamToFile(in);
            if (null != photoFile && photoFile.exists()) {
                uploadFile.delete();
                uploadFile = photoFile;
                temporary = true;
            }
        } else {
            PhotoUploadHelper.closeQuietly(in);
        }

        // Rejects both a missing file and an empty one.
        if (!uploadFile.exists() || uploadFile.length() == 0) {
            String message = "length=" + uploadFile.length();
            ImageLogger.logErrorWithTag(PhotoUploadHelper.class, "uploadPhotoError", "outputFile is not valid. " + message);
            return null;
        }

        // write exif info into output file
        readExifInfo(outUploadResult, imageType, imageDecoder, uploadFile.getAbsolutePath(), temporary, bitmap.getWidth(), bitmap.getHeight());
        if (!forceOriginal) {
            writeExifInfo(outUploadResult, imageType, fileSize, uploadFile.getAbsolutePath(), !temporary);
        }

        ImageLogger.logInfoWithTag(PhotoUploadHelper.class, "uploadPhotoDebug", "finish processing a photo  path=" + uploadFile.getPath() + " length=" + uploadFile.length());
        PhotoSource photoSource = new PhotoSource(uploadFile.getAbsolutePath());
        // Both the re-encoded file and the copied original lie in the upload directory, so either
        // is deleted after the upload.
        photoSource.temporary = true;
        return photoSource;
    }

    /**
     * Stamps the output file with the target dimensions, an empty DATETIME, and a USER_COMMENT
     * holding JSON metadata about the source. The source's EXIF is read from the original path,
     * not the output. For content URIs below API 24 the method returns at once, since
     * ExifInterface's FileDescriptor constructor needs API 24.
     */
    public static void writeExifInfo(PhotoUploadResult outUploadResult,
            ImageType imageType, long fileSize, String outputPathName, boolean fixOrientation) {
        if (Build.VERSION.SDK_INT < 24 && outUploadResult.source.getType() == SourceType.CONTENT) {
            return;
        }
        final JSONObject jsonHashTable = new JSONObject();

        ExifInterface exifInterface = null;
        if (imageType.supportsExif()) {
            try {
                // The descriptor is closed in finally whether or not ExifInterface construction
                // succeeds. An IOException leaves exifInterface null, and the edit below still
                // runs.
                if (Build.VERSION.SDK_INT >= 24 && outUploadResult.source.getType() == SourceType.CONTENT) {
                    ContentResolver resolver = GlobalConfig.getContext().contentResolver;
                    Uri uri = Uri.parse(outUploadResult.path);
                    ParcelFileDescriptor parcelFileDescriptor = resolver.openFileDescriptor(uri, "r");
                    FileDescriptor fd = null;
                    if (parcelFileDescriptor != null) {
                        try {
                            fd = parcelFileDescriptor.getFileDescriptor();
                            exifInterface = new ExifInterface(fd);
                        } finally {
                            closeQuietly(parcelFileDescriptor);
                        }
                    }
                } else {
                    exifInterface = new ExifInterface(outUploadResult.path);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            jsonHashTable.put("path", outUploadResult.path);
            jsonHashTable.put("picSize", fileSize);

            // 非 Content Uri 时记录原文件的修改时间
            if (outUploadResult.source.getType() != SourceType.CONTENT) {
                File inputFile = new File(outUploadResult.path);
                String modifiedDate;
                synchronized (exifDateFormat) {
                    modifiedDate = exifDateFormat.format(new Date(inputFile.lastModified()));
                }
                jsonHashTable.put("orgFileModifiedDate", modifiedDate);
            }

            // The source's user comment is kept under its own key because TAG_USER_COMMENT is
            // overwritten with this JSON below.
            if (exifInterface != null && Build.VERSION.SDK_INT >= 24) {
                String originalUserComment = exifInterface.getAttribute(ExifInterface.TAG_USER_COMMENT);
                if (!TextUtils.isEmpty(originalUserComment)) {
                    jsonHashTable.put("orgUserComment", originalUserComment);
                }
            }
            // These values come from readExifInfo.
            jsonHashTable.put("orgWidth", outUploadResult.originalWidth);
            jsonHashTable.put("orgHeight", outUploadResult.originalHeight);
            jsonHashTable.put("orgFileTypeExtension", outUploadResult.fileTypeExtension);
            jsonHashTable.put("isFromCamera", outUploadResult.fromCamera ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            ExifEditor exifEditor = new ExifEditor(outputPathName);
            exifEditor.withExifInterface(exifInterface)
                    .setImageWidth(outUploadResult.targetWidth)
                    .setImageLength(outUploadResult.targetHeight)
                    .putAttribute(ExifInterface.TAG_DATETIME, "")
                    .putAttribute(ExifInterface.TAG_USER_COMMENT, jsonHashTable.toString());
            // Set only for re-encoded files, whose pixels are already rotated upright. A copied
            // original keeps its own tag.
            if (fixOrientation) {
                exifEditor.setOrientation(ExifInterface.ORIENTATION_NORMAL);
            }
            exifEditor.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the result's metadata. fileSize is the size of the file at outputPathName. The
     * original size comes from the EXIF width/length tags, or else from the decoder bounds swapped
     * for orientation. It also fills the target size, lat/long, the extension from the decoded
     * MIME type, and fromCamera. Callers pass temporary=true when the file goes up with its
     * original dimensions.
     */
    public static void readExifInfo(PhotoUploadResult outUploadResult, ImageType imageType, ImageDecoder imageDecoder, String outputPathName,
            boolean temporary, int lastWidth, int lastHeight) {
        outUploadResult.temporary = temporary;
        try {
            File originFile = new File(outputPathName);
            outUploadResult.fileSize = originFile.length();

            int width = 0, height = 0;
            String software = null;
            if (imageType.supportsExif()) {
                ExifInterface exifInterface = null;
                ParcelFileDescriptor parcelFileDescriptor = null;
                try {
                    // Content URIs below API 24 read no EXIF, so the size falls back to the
                    // decoder bounds and no location or Software tag is read.
                    if (outUploadResult.source.getType() == SourceType.CONTENT) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            parcelFileDescriptor = GlobalConfig.getContext().contentResolver.openFileDescriptor(Uri.parse(outUploadResult.path), "r");
                            if (parcelFileDescriptor != null) {
                                exifInterface = new ExifInterface(parcelFileDescriptor.getFileDescriptor());
                            }
                        }
                    } else {
                        exifInterface = new ExifInterface(outUploadResult.path);
                    }
                } finally {
                    closeQuietly(parcelFileDescriptor);
                }
                if (exifInterface != null) {
                    // A missing tag yields -1, which the check below treats as absent.
                    width = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, -1);
                    height = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, -1);
                    software = exifInterface.getAttribute(ExifInterface.TAG_SOFTWARE);
                    synchronized (latLong) {
                        if (exifInterface.getLatLong(latLong)) {
                            outUploadResult.latitude = String.valueOf(latLong[0]);
                            outUploadResult.longitude = String.valueOf(latLong[1]);
                        }
                    }
                }
            }

            final BitmapFactory.Options options = imageDecoder.readBounds();
            if (width <= 0 || height <= 0) {
                int degrees = imageDecoder.getOrientation();
                if (degrees == 0 || degrees == 180) {
                    width = options.outWidth;
                    height = options.outHeight;
                } else {
                    width = options.outHeight;
                    height = options.outWidth;
                }
            }
            outUploadResult.originalWidth = width;
            outUploadResult.originalHeight = height;
            // A file uploaded at its own size uses the original dimensions. A re-encoded file uses
            // the bitmap's: a 4000x3000 source re-encoded to 1707x1280 records 1707x1280 as the
            // target.
            if (temporary) {
                outUploadResult.targetWidth = width;
                outUploadResult.targetHeight = height;
            } else {
                outUploadResult.targetWidth = lastWidth;
                outUploadResult.targetHeight = lastHeight;
            }

            outUploadResult.fileTypeExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(options.outMimeType);

            ApplicationInfo applicationInfo = ImageConfig.getInstance().context.getApplicationInfo();
            // True only when the EXIF Software tag equals this app's package name. It is false
            // when the tag is empty or the ApplicationInfo is null.
            outUploadResult.fromCamera = applicationInfo == null || TextUtils.isEmpty(software) ? false : software.equals(applicationInfo.packageName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Base for uploaders. Subclasses supply the signature check and the actual transfer in
     * uploadFile, which fills the result. maxWidth and maxHeight are captured from ImageConfig at
     * construction. keepSource is passed to prepareSource as forceOriginal.
     */
    public static abstract class PhotoUploader {
        protected long startTime;
        protected long endTime;
        protected boolean keepSource;
        protected String path;
        protected String channel;
        protected int maxWidth, maxHeight;
        protected UploadCallback listener;

        public PhotoUploader(String filePath, String channelName, UploadCallback cb) {
            path = filePath;
            channel = buildChannelName(channelName);
            listener = cb;
            maxWidth = ImageConfig.getInstance().getMaxWidth();
            maxHeight = ImageConfig.getInstance().getMaxHeight();
        }

        /**
         * An empty name becomes "unknown", and names starting with "http" are kept as they are.
         * Any other name is prefixed, so "album" becomes "com.native.album".
         */
        private String buildChannelName(String channel) {
            String channelName = "unknown";
            if (!TextUtils.isEmpty(channel)) {
                if (channel.startsWith("http")) {
                    channelName = channel;
                } else {
                    channelName = "com.native." + channel;
                }
            }
            return channelName;
        }

        protected abstract boolean hasValidSignature();

        protected abstract void uploadFile(File uploadFile, PhotoUploadResult outUploadResult);

        /**
         * Calls the listener before storing the code and message on the result, then logs. Either
         * the listener or the result may be null.
         */
        protected void reportError(PhotoUploadResult result, int errorCode, String errorMsg) {
            if (this.listener != null) {
                this.listener.onError(errorCode, errorMsg);
            }
            if (result != null) {
                result.errorCode = errorCode;
                result.errorMessage = errorMsg;
            }
            logError(errorCode, errorMsg);
        }

        protected void logError(int error, String errorMsg) {
            ImageLogger.logErrorWithTag(this.getClass(), "uploadPhotoError", "upload error, " + errorMsg);
        }

        /**
         * Version 0 never takes the shortcut in prepareSource, so the image is always decoded and
         * re-encoded.
         */
        public PhotoUploadResult upload() {
            return uploadWithType(0);
        }

        /**
         * Must not run on the main thread. Checks run in order: init -6001, signature -6000, empty
         * path -6002, unsupported scheme -6004, missing media -6005, then prepare failure -6003.
         * Any exception from preparing or uploading gives -6009. Each failure returns the result
         * carrying its code.
         */
        public PhotoUploadResult uploadWithType(int version) {
            startTime = System.currentTimeMillis();
            ImageUtils.assertNotMainThread();
            PhotoUploadResult uploadResult = new PhotoUploadResult();
            // important: set version at start
            uploadResult.uploadType = version;

            // Step 0: check environment and signature
            if (!ImageConfig.getInstance().initialized) {
                String errorMsg = "upload environment is not inited yet. Please init environment with ImageManagerInitHelper or IMUploaderEnvironment.ensureInit(context) before uploading.";
                reportError(uploadResult, -6001, errorMsg);
                return uploadResult;
            }
            if (!hasValidSignature()) {
                String errorMsg = "can't get a valid signature";
                reportError(uploadResult, -6000, errorMsg);
                return uploadResult;
            }
            // Step 1: valid path
            String errorMsg;
            uploadResult.path = path;
            if (TextUtils.isEmpty(path)) {
                errorMsg = "illegal path = " + path;
                reportError(uploadResult, -6002, errorMsg);
                return uploadResult;
            }

            uploadResult.source = new ImageSource(path);
            if (uploadResult.source.getType() != SourceType.FILE && uploadResult.source.getType() != SourceType.CONTENT) {
                errorMsg = "not supported uri= " + uploadResult.source;
                reportError(uploadResult, -6004, errorMsg);
                return uploadResult;
            }
            if (!StreamUtils.isMediaExist(uploadResult.source)) {
                errorMsg = "file is not exist! uri= " + uploadResult.source;
                reportError(uploadResult, -6005, errorMsg);
                return uploadResult;
            }

            try {
                // Step 3: compress file when necessary, prepare file for uploading
                PhotoSource photoSource = prepareSource(uploadResult, version, maxWidth, maxHeight, keepSource);
                if (null == photoSource || null == photoSource.getFile() || !photoSource.getFile().exists()) {
                    reportError(uploadResult, -6003, "prepareUploadSource failed");
                    return uploadResult;
                }
                // Step 5: upload
                String uploadPath = path;
                String channelName = this.getClass().getSimpleName();
                String threadName = Thread.currentThread().getName();
                ImageLogger.logInfoWithTag(PhotoUploadHelper.class, "uploadPhotoDebug", "start upload a photo " + uploadPath + " use channel " + channelName + " " + threadName);
                // endTime marks the end of checks and preparation, just before the transfer
                // starts.
                endTime = System.currentTimeMillis();
                this.uploadFile(photoSource.getFile(), uploadResult);

                // should delete temporary file
                if (photoSource.temporary) {
                    photoSource.deleteFile();
                }

                uploadPath = path;
                channelName = this.getClass().getSimpleName();
                String photoKey = uploadResult.photoKey;
                threadName = Thread.currentThread().getName();
                ImageLogger.logInfoWithTag(PhotoUploadHelper.class, "uploadPhotoDebug", "finish uploading a photo " + uploadPath + " use " + channelName + " photokey=" + photoKey + " " + threadName);

            } catch (Exception e) {
                reportError(uploadResult, -6009, "exception occurs: " + e.getMessage());
            }
            return uploadResult;
        }
    }
}
