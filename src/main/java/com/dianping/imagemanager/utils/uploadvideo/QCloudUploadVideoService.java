/*
 * Uploads a video and its cover image through the Tencent QCloud UGC client and blocks the caller
 * until the upload ends. It first fetches a signature and secret id with a synchronous mapi
 * request. Without both values it reports failure code -6000 to the listener and returns null.
 * Otherwise the upload listener fills an UploadVideoInfo, records a monitor metric and forwards
 * events to the caller's listener. It then sets a done flag under the class lock, which the
 * calling thread waits on before returning the info.
 */
package com.dianping.imagemanager.utils.uploadvideo;

import android.content.Context;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.imagemanager.utils.ImageManagerEnvironment;
import com.dianping.imagemanager.utils.ImageManagerUtils;
import com.dianping.util.Log;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.qcloud.ugc.TVCClient;
import com.tencent.qcloud.ugc.TVCUploadListener;
import com.tencent.qcloud.ugc.impl.TVCUploadInfo;

import java.io.File;

public class QCloudUploadVideoService {
    private static final String TAG = "QCloudUploadVideoService";

    /**
     * Holds the calling thread for the whole upload, because the mapi call is synchronous and the
     * later wait lasts until a success or failure callback. It returns null only when the
     * credentials could not be read. A returned object can still have unset fields if the upload
     * failed or the wait was interrupted.
     */
    public static UploadVideoInfo upload(Context applicationContext, final String coverPath, final String videoPath, final UploadVideoListener uploadVideoListener) {

        String signature = null;
        String secretId = null;
        // get the upload signature and secretId from server
        MApiRequest request = BasicMApiRequest.mapiGet("http://mapi.example/mapi/photo/getvideosignature.bin", CacheType.DISABLED);
        MApiResponse response = ImageManagerEnvironment.mapiService.execSync(request);
        // A response counts as failed when it has an error or its result is not a DPObject. Any
        // other response has its result read as a DPObject.
        if (response.error() != null || !(response.result() instanceof DPObject)) {
            Log.w(TAG, " can't get secretId and signature "
                            + response.message());
        } else {
            signature = ((DPObject) response.result()).getString("Signature");
            secretId = ((DPObject) response.result()).getString("SecretId");
            Log.d(TAG, "get signature and secretId");
        }


        final UploadVideoInfo resultInfo;
        // If either value is null, the upload is skipped and the -6000 branch below runs.
        if (signature != null && secretId != null) {

            resultInfo = new UploadVideoInfo();

            String videoType = null;
            // The type is the text after the last dot of the path, so "/sdcard/a.mp4" gives "mp4".
            // A path with no dot leaves it null.
            if (videoPath.lastIndexOf(".") != -1) {
                videoType = videoPath.substring(videoPath.lastIndexOf(".") + 1);
            }
            String videoCoverType = null;
            if (coverPath.lastIndexOf(".") != -1) {
                videoCoverType = coverPath.substring(coverPath.lastIndexOf(".") + 1);
            }

            // uploads a video by qcloud service
            TVCClient client = new TVCClient(applicationContext, secretId, signature, 15);
            final TVCUploadInfo uploadInfo = new TVCUploadInfo(videoType, videoPath, videoCoverType, coverPath);
            final long startTime = System.currentTimeMillis();
            // This is a one-element array so the anonymous listener can set the flag that the
            // waiting thread reads. Both sides touch it only while holding the class monitor.
            final boolean[] done = new boolean[1];
            client.uploadVideo(uploadInfo, new TVCUploadListener() {
                @Override
                public void onSucess(String fileId, String playUrl, String videoCoverUrl) {
                    Log.d(TAG, "onSucess: fileId=" + fileId + " playUrl=" + playUrl + " coverUrl=" + videoCoverUrl + " Thread=" + Thread.currentThread().getName());
                    resultInfo.fileId = fileId;
                    resultInfo.videoUrl = playUrl;
                    resultInfo.coverUrl = videoCoverUrl;

                    File videoFile = new File(videoPath);
                    long videoFileSize = 0;
                    if (videoFile.exists() && videoFile.isFile()) {
                        videoFileSize = videoFile.length();
                    }
                    // Reports status 200, the file size in bytes (0 if the path is not an existing
                    // file) and the milliseconds elapsed since the upload started.
                    ImageManagerUtils.monitor("uploadvideobyqcloud", 200, (int) videoFileSize, 0, (int) (System.currentTimeMillis() - startTime));

                    if (uploadVideoListener != null) {
                        uploadVideoListener.onUploadSucceed(fileId, videoCoverUrl, playUrl);
                    }

                    // The flag is set and notifyAll is called under the same monitor the caller
                    // waits on. notifyAll is needed because every concurrent upload waits on this
                    // one class monitor, and each woken waiter rechecks its own flag.
                    synchronized (QCloudUploadVideoService.class) {
                        done[0] = true;
                        QCloudUploadVideoService.class.notifyAll();
                    }
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    Log.d(TAG, "onFailed: errCode=" + errCode + " errMsg=" + errMsg + " Thread=" + Thread.currentThread().getName());
                    if (uploadVideoListener != null) {
                        uploadVideoListener.onUploadFailed(errCode, errMsg);
                    }

                    String extra = "Upload video failed! errcode=" + errCode + " errMsg=" + errMsg +
                            " TVCUploadInfo filePath=" + uploadInfo.getFilePath() +
                            " fileType=" + uploadInfo.getFileType() +
                            " filesize=" + uploadInfo.getFileSize() +
                            " coverPath=" + uploadInfo.getCoverPath() +
                            " coverType=" + uploadInfo.getCoverImgType();

                    // The failure metric uses the client's error code as its status and carries
                    // the upload parameters as extra text.
                    ImageManagerUtils.monitorWithExtra("uploadvideobyqcloud", errCode, 0, 0,
                            (int) (System.currentTimeMillis() - startTime), extra);

                    synchronized (QCloudUploadVideoService.class) {
                        done[0] = true;
                        QCloudUploadVideoService.class.notifyAll();
                    }
                }

                @Override
                public void onProgress(long currentSize, long totalSize) {
                    Log.d(TAG, "onProgress: currentSize=" + currentSize + " totalSize=" + totalSize);
                    if (uploadVideoListener != null) {
                        // The listener receives the total size first, then the current size.
                        uploadVideoListener.onUploadProgress(totalSize, currentSize);
                    }
                }
            });
            synchronized (QCloudUploadVideoService.class) {
                try {
                    // The loop guards against spurious wakeups and wakeups meant for another
                    // upload on the same monitor. If a callback already ran, the loop exits
                    // without waiting.
                    while (!done[0]) {
                        QCloudUploadVideoService.class.wait();
                    }
                } catch (InterruptedException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

        } else {
            if (uploadVideoListener != null) {
                uploadVideoListener.onUploadFailed(-6000,
                        "can't get a valid signature or secretId for uploading a video");
            }
            resultInfo = null;
        }

        return resultInfo;
    }
}
