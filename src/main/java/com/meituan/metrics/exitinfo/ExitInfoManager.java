/*
 * Persists the last page track and last resumed activity across launches, and copies an
 * ApplicationExitInfo trace to local storage before uploading it. loadLastInfo reads the values
 * stored by the previous run into memory at most once. saveLastInfo triggers that read before
 * overwriting the stored values, so the fields keep the earlier run's data. uploadExitTrace builds
 * a file name and URL on the caller's thread, then copies and uploads the trace on a ThreadManager
 * executor, returning the URL before that work runs.
 */
package com.meituan.metrics.exitinfo;

import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.helpers.ContextHolder;
import com.meituan.android.common.metricx.utils.Logger;
import com.meituan.android.common.metricx.utils.StorageUtils;
import com.meituan.shadowsong.mss.MssUploader;
import com.meituan.shadowsong.mss.UploadCallback;
import com.sankuai.android.jarvis.ThreadManager;
import com.sankuai.common.utils.FileUtils;
import com.sankuai.common.utils.IOUtils;
import com.sankuai.common.utils.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class ExitInfoManager {
    /**
     * Empty until loadLastInfo runs, and "nil" when no value was stored.
     */
    private String lastPageTrack = "";
    private String lastResumeActivity = "";
    /**
     * Makes loadLastInfo read storage at most once per process, even when it is called from
     * several threads.
     */
    private AtomicBoolean lastInfoLoaded = new AtomicBoolean(false);

    private static volatile ExitInfoManager instance;

    public static ExitInfoManager getInstance() {
        if (instance == null) {
            synchronized (ExitInfoManager.class) {
                if (instance == null) {
                    instance = new ExitInfoManager();
                }
            }
        }
        return instance;
    }

    private void loadLastInfo() {
        // The flag flips before the reads, so a concurrent second caller returns at once, possibly
        // before the first caller has filled the fields.
        if (lastInfoLoaded.compareAndSet(false, true)) {
            final Context context = ContextHolder.getInstance().getContext();
            // Same storage name and mode as saveLastInfo, so both methods address the same
            // entries.
            CIPStorageCenter cipStorageCenter = CIPStorageCenter.instance(context, "CIPS_LAST_INFO", 2);
            lastPageTrack = cipStorageCenter.getString("last_page_track", "nil");
            lastResumeActivity = cipStorageCenter.getString("last_resume_activity", "nil");
        }
    }


    public void saveLastInfo(String pageTrack, String resumeActivity) {
        // 非主进程不保存
        final Context context = ContextHolder.getInstance().getContext();
        // Non-main processes neither load nor write.
        if (!NetworkUtils.isMainProcess(context)) return;

        // Loading first lets the fields capture the previous run's values rather than the ones
        // about to be written.
        loadLastInfo();
        CIPStorageCenter cipStorageCenter = CIPStorageCenter.instance(context, "CIPS_LAST_INFO", 2);
        cipStorageCenter.setString("last_page_track", pageTrack);
        cipStorageCenter.setString("last_resume_activity", resumeActivity);
    }

    /**
     * Returns null when there is no trace stream or building the name throws. Otherwise it returns
     * the URL right away, before the background copy and upload have happened.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public String uploadExitTrace(ApplicationExitInfo info) {
        try {
            InputStream traceIS = info.getTraceInputStream();
            if (traceIS == null) {
                return null;
            }
            // Device id plus current millis gives, for example, exitTrace_abc_12345.
            String fileName = "exitTrace"
                    + "_" + com.meituan.android.common.metricx.Metricx.getInstance().getDeviceId()
                    + "_" + System.currentTimeMillis();

            // Traces other than native crashes get a .txt suffix; a native crash trace keeps the
            // bare name.
            if (info.getReason() != ApplicationExitInfo.REASON_CRASH_NATIVE) {
                fileName += ".txt";
            }

            // Uses the same fileName as the local file written below.
            String exitTraceURL = "https://s3.example/v1/YOUR_MSS_BUCKET_ID/simple-perf/" + fileName;
            Logger.getInstance().debug("Exit Trace url", exitTraceURL);

            // A final copy is needed so the Runnable can capture the name; fileName itself is
            // reassigned above, so it is not effectively final.
            final String traceFileName = fileName;
            ThreadManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    BufferedInputStream bis = null;
                    BufferedOutputStream bos = null;
                    try {
                        File exitTraceFolder = StorageUtils.getStorageDir(ContextHolder.getInstance().getContext(), "exitTrace");
                        // If the folder cannot be made, the FileOutputStream below throws and the
                        // catch ends the task without an upload.
                        if (!exitTraceFolder.exists()) {
                            exitTraceFolder.mkdirs();
                        }
                        File exitTraceFile = new File(exitTraceFolder, traceFileName);
                        bos = new BufferedOutputStream(new FileOutputStream(exitTraceFile));
                        bis = new BufferedInputStream(traceIS);

                        // Copies in 8 KiB chunks until read returns -1 at the end of the stream.
                        byte[] buffer = new byte[8 * 1024];

                        int length;
                        while ((length = bis.read(buffer)) > 0) {
                            bos.write(buffer, 0, length);
                        }
                        // Flushes so every buffered byte is in the file before the uploader reads
                        // it.
                        bos.flush();

                        // The file is deleted only on success, so a failed upload leaves it in the
                        // exitTrace folder.
                        MssUploader.getInstance().upload(exitTraceFile, new UploadCallback() {
                            @Override
                            public void onFailure() {
                                Logger.getInstance().error("Exit Trace Upload Failed");
                            }

                            @Override
                            public void onSuccess() {
                                Logger.getInstance().info("Exit Trace Upload Success");
                                FileUtils.deleteFile(exitTraceFile.getAbsolutePath());
                            }
                        });

                    } catch (Throwable e) {
                    } finally {
                        IOUtils.closeQuietly(bis);
                        // traceIS is closed on its own because bis is still null if an exception
                        // hits before the stream is wrapped.
                        IOUtils.closeQuietly(traceIS);
                        IOUtils.closeQuietly(bos);
                    }
                }
            });
            return exitTraceURL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
