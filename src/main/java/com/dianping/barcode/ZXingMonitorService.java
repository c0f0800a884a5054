/*
 * Keeps one camera preview frame per scan for sample upload and reports it to a monitor service
 * whose union id is set here. saveYuvImageByteData stores a copy of each frame that arrives while
 * the accelerometer reading is lower than any seen before, and saveErrorCode records the latest
 * error code. launchPostTask copies the kept frame and hands it to a background thread that
 * encodes it as JPEG into a private directory, uploads it with the token, deletes the file and
 * logs an event carrying the error code and file name. When enableUploadSample is false, all three
 * calls do nothing, and a token must be set before launching.
 */
package com.dianping.barcode;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.text.TextUtils;

import com.dianping.imagemanager.utils.ImageManagerUtils;
import com.dianping.imagemanager.utils.uploadphoto.MTChannelUploader;
import com.dianping.monitor.impl.BaseMonitorService;
import com.dianping.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.UUID;

public class ZXingMonitorService extends BaseMonitorService {

    private static final String TAG = "ZXingMonitorService";
    private Context context;
    /**
     * Starts at Float.MAX_VALUE so the first finite reading always wins; it is never reset, so
     * later frames must beat the lowest value seen over this object's whole life.
     */
    private float minAccelerometerDiff = Float.MAX_VALUE;
    private String mToken;
    private String mUnionId;
    private AccelerometerSensor mAccelerometerSensor;
    private YuvImageByteData savedImageData;
    /**
     * Stays 0 if saveErrorCode is never called.
     */
    private int savedErrorCode;
    private boolean enableUploadSample = true;

    public ZXingMonitorService(Context context) {
        super(context, 1);
        this.context = context;
    }

    @Override
    protected String getUnionid() {
        return mUnionId;
    }

    public void setUnionId(String unionId) {
        mUnionId = unionId;
    }

    public void setToken(String token) {
        mToken = token;
    }

    /**
     * Keeps the frame captured while the device was most still.
     */
    public boolean saveYuvImageByteData(byte[] imageData, int width, int height) {
        if (!enableUploadSample) {
            return false;
        }
        boolean isSaved = false;
        // Without a sensor no frame is ever kept, so launchPostTask has nothing to send.
        if (mAccelerometerSensor != null) {
            float accelerometerDiff = mAccelerometerSensor.getAccelerometerDiff();

            // Strict less-than keeps the earlier frame on ties: with readings 0.5, 0.3, 0.3 only
            // the second frame is stored.
            if (accelerometerDiff < minAccelerometerDiff) {
                if (savedImageData != null) {
                    savedImageData.release();
                }

                // The constructor copies the array, so the caller may refill its preview buffer
                // afterward.
                savedImageData = new YuvImageByteData(imageData, width, height);
                minAccelerometerDiff = accelerometerDiff;
                isSaved = true;
            }
        }
        return isSaved;
    }

    public void saveErrorCode(int errorCode) {
        if (enableUploadSample) {
            savedErrorCode = errorCode;
        }
    }

    public void setAccelerometerSensor(AccelerometerSensor accelerometerSensor) {
        this.mAccelerometerSensor = accelerometerSensor;
    }

    public void enableUploadSample(boolean enableUploadSample) {
        this.enableUploadSample = enableUploadSample;
    }

    public void launchPostTask() {
        if (!enableUploadSample) {
            return;
        }
        // Both a stored frame and a non-empty token are required; otherwise nothing is written or
        // sent.
        if (savedImageData != null && !TextUtils.isEmpty(mToken)) {
            File qrcodeRootDir = context.getDir("qrcode", Context.MODE_PRIVATE);
            if (!qrcodeRootDir.exists()) {
                qrcodeRootDir.mkdirs();
            }
            PostQrcodeDetetiveTask postQrcodeDetetiveTask = new PostQrcodeDetetiveTask(qrcodeRootDir.getAbsolutePath(), mToken,
                    new YuvImageByteData(savedImageData.imageData, savedImageData.width, savedImageData.height), savedErrorCode);
            // Runs on a new plain thread and returns at once; each call starts another thread, so
            // repeated calls upload the same frame again.
            new Thread(postQrcodeDetetiveTask).start();
        }
    }

    private static class YuvImageByteData {
        public byte[] imageData;
        public int width;
        public int height;

        public YuvImageByteData(byte[] imageData, int width, int height) {
            // A null array throws NullPointerException here.
            this.imageData = Arrays.copyOf(imageData, imageData.length);
            this.width = width;
            this.height = height;
        }

        /**
         * Drops the array reference so its memory can be reclaimed; imageData reads as null
         * afterward.
         */
        public void release() {
            this.imageData = null;
        }
    }

    private static class PostQrcodeDetetiveTask implements Runnable {

        private File rootDir;
        private String uploadToken;
        private int errorCode;
        private YuvImageByteData yuvImageData;

        public PostQrcodeDetetiveTask(String rootDirPath, String token, YuvImageByteData yuvImageData, int errorCode) {
            this.rootDir = new File(rootDirPath);
            this.yuvImageData = yuvImageData;
            this.uploadToken = token;
            this.errorCode = errorCode;
        }

        @Override
        public void run() {
            Log.d(TAG, "PostQrcodeDetetiveTask start!");

            if (rootDir == null || !rootDir.isDirectory()) {
                return;
            }

            try {
                if (yuvImageData == null) {
                    return;
                }

                byte[] imageData = yuvImageData.imageData;
                int width = yuvImageData.width;
                int height = yuvImageData.height;

                // Treats the bytes as NV21; width and height must match the array size, or the
                // constructor throws, and that is caught below.
                YuvImage yuvImage = new YuvImage(imageData, ImageFormat.NV21, width, height, null);

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream(imageData.length);

                // Encodes the whole frame at quality 80 on the 0–100 scale.
                boolean success = yuvImage.compressToJpeg(new Rect(0, 0, width, height), 80, outputStream);

                if (success) {
                    // A random name keeps concurrent tasks from overwriting each other, and the
                    // same name is sent with the monitor event so the upload and event can be
                    // matched.
                    String fileName = UUID.randomUUID().toString();

                    File jpegFile = new File(rootDir, fileName + ".jpg");

                    FileOutputStream fileOutputStream = new FileOutputStream(jpegFile);

                    // The finally block closes both streams even if the write fails; the exception
                    // still reaches the outer catch.
                    try {
                        outputStream.writeTo(fileOutputStream);
                    } finally {
                        outputStream.close();
                        fileOutputStream.close();
                    }

                    Log.d(TAG, "saveToFile path = " + jpegFile.getAbsolutePath());

                    yuvImageData.release();

                    if (!TextUtils.isEmpty(uploadToken) && jpegFile.exists()) {

                        MTChannelUploader.uploadPhoto(jpegFile.getAbsolutePath(), "ugc", null, "dpqrcode", "dpqrcode", uploadToken, jpegFile.getName());

                        // The file is deleted as soon as uploadPhoto returns, whatever that call
                        // did.
                        jpegFile.delete();

                        // Logs the event with the error code and file name; the other numeric
                        // arguments are zero.
                        ImageManagerUtils.monitorWithExtra("qrcodesample",
                                errorCode, 0,
                                0, 0,
                                fileName);
                    }

                }

            } catch (Exception e) {
                // Any failure is printed and swallowed, with no retry, so a file written before
                // the failure can remain in the directory.
                e.printStackTrace();
            }


        }
    }
}
