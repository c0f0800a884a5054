/*
 * Fetches an image over HTTP, decodes it to a Bitmap, and either saves it as a JPEG under the
 * public pictures directory or encodes it as a base64 data URI. The outcome goes to an
 * ImageDownloadNotifier. downloadImage does the network read on the calling thread and passes the
 * bitmap to onImageDownloadSuccess, which fills in the response; an IOException goes to
 * downloadImageFailed instead. Status 0 means success and 1 means failure, with the message giving
 * the reason. After the listener is notified, a saved file is passed to WebUtil.fileScan.
 */
package com.sankuai.meituan.android.knb.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.dianping.titans.utils.LocalIdUtils;
import com.meituan.android.mtnb.media.ImageDownloadCommand;
import com.sankuai.meituan.android.knb.util.WebUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @category 下载图片业务类
 */
public final class ImageDownloader {

    /**
     * 上下文对象
     */
    private Context context;

    /**
     * @param context 上下文对象
     */
    public ImageDownloader(Context context) {
        super();
        // Keeps only the application context, so the downloader does not hold an Activity alive.
        // The context is used only for the scan after saving.
        this.context = context.getApplicationContext();
    }

    /**
     * @param imageUrl       图片下载地址
     * @param saveIntoPhotos 为1时保存到相册，否则返回base64数据
     * @param listener       下载结果回调
     */
    public void downloadImage(String imageUrl, final int saveIntoPhotos,
            final ImageDownloadCommand.ImageDownloadNotifier listener) {
        HttpURLConnection urlConnection = null;
        final ImageDownloadCommand.ImageDownloadResponse response =
                new ImageDownloadCommand.ImageDownloadResponse();
        // An empty or null URL is answered at once with status 1, without touching the network.
        if (TextUtils.isEmpty(imageUrl)) {
            response.setStatus(1);
            response.setMessage("Null input");
            if (listener != null) {
                listener.notify(response);
            }
        } else {
            try {
                URL mUrl = new URL(imageUrl);
                urlConnection = (HttpURLConnection) mUrl.openConnection();
                // Connecting and reading each time out after 60 seconds, which bounds how long the
                // calling thread can block in each phase.
                urlConnection.setConnectTimeout(60 * 1000);
                urlConnection.setReadTimeout(60 * 1000);
                urlConnection.setDoInput(true);
                // decodeStream returns null for data it cannot decode. That case still reaches
                // onImageDownloadSuccess and is reported there.
                Bitmap bitmap = BitmapFactory.decodeStream(urlConnection.getInputStream());
                onImageDownloadSuccess(bitmap, saveIntoPhotos, listener, response);
            } catch (IOException e) {
                // A failure is reported on a freshly built response, not on the one created above.
                downloadImageFailed(listener);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
    }

    /**
     * @param listener 下载失败的回调执行
     */
    private void downloadImageFailed(final ImageDownloadCommand.ImageDownloadNotifier listener) {
        if (listener != null) {
            final ImageDownloadCommand.ImageDownloadResponse response =
                    new ImageDownloadCommand.ImageDownloadResponse();
            response.setStatus(1);
            response.setMessage("download image failed");
            listener.notify(response);
        }
    }


    /**
     * @param bitmap         下载获取的图片
     * @param saveIntoPhotos 为1时保存到相册
     * @param listener       下载后的监听
     * @param response       下载的响应对象
     */
    private void onImageDownloadSuccess(final Bitmap bitmap,
                                        final int saveIntoPhotos,
                                        final ImageDownloadCommand.ImageDownloadNotifier listener,
                                        final ImageDownloadCommand.ImageDownloadResponse response) {
        if (bitmap != null) {
            response.setStatus(0);
            response.setMessage("OK");
            final ImageDownloadCommand.ImageDownloadResponseData data = new
                    ImageDownloadCommand.ImageDownloadResponseData();
            try {
                if (saveIntoPhotos == 1) {
                    File mediaStorageDir = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            "meituan");
                    // On directory failure the status becomes 1, but the empty data object is
                    // still attached below.
                    if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                        response.setStatus(1);
                        response.setMessage("Directory invalid");
                    } else {
                        // The name pattern yyyyMMdd_HHmmss has one-second resolution, so two saves
                        // in the same second share a name. That is why an existing file is deleted
                        // first, and why a failed delete reports "File invalid".
                        File mediaFile = new File(mediaStorageDir.getPath() +
                                File.separator +
                                new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) +
                                ".jpg");
                        if (!mediaFile.exists() || mediaFile.delete()) {
                            final FileOutputStream outStream = new FileOutputStream(mediaFile);
                            try {
                                // Writes JPEG at quality 90. The finally block closes the stream
                                // even if compress throws.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                                outStream.flush();
                            } finally {
                                outStream.close();
                            }
                            // The saved file is reported as a LocalIdUtils local id rather than as
                            // a raw path.
                            final LocalIdUtils.Builder builder = new LocalIdUtils.Builder(mediaFile);
                            data.imageData = builder.build();
                        } else {
                            response.setStatus(1);
                            response.setMessage("File invalid");
                        }
                    }
                } else {
                    final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                    // Base64.DEFAULT inserts line breaks into the encoded text.
                    data.imageData = String.format("data:image/jpeg;base64,%s",
                            Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
                }
                response.setData(data);
            } catch (Exception e) {
                response.setStatus(1);
                response.setMessage("Download error: " + e.getMessage());
            }
        } else {
            // A null bitmap reports status 1, with no data attached.
            response.setStatus(1);
            response.setMessage("bitmap is null from server");
        }
        if (listener != null) {
            listener.notify(response);
        }
        // The scan runs only after the listener has been notified, and only when imageData passes
        // LocalIdUtils.isValid. It resolves the local id back to a file path for WebUtil.fileScan.
        if (context != null && response != null && response.getData() != null) {
            String imageData = response.getData().imageData;
            if (LocalIdUtils.isValid(imageData)) {
                WebUtil.fileScan(LocalIdUtils.getFile(imageData).getAbsolutePath(), context);
            }
        }
    }
}
