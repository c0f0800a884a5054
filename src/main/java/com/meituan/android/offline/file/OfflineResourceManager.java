/*
 * Singleton that brings one offline resource unit, identified by pid, up to its target
 * configuration and reports each outcome to registered listeners. update compares the local and
 * target configs from ConfigManager and chooses between doing nothing, a full download
 * (downloadFullUpdate) or a binary patch (incrementalUpdate, continued by PatchApplyAction and
 * PatchResultHandler, finished by applyPatchFile). Downloads and file work run on RxJava io or new
 * threads, and their results return to the main thread before notifyStatus is called. Every path
 * is built under the app's files directory.
 */
package com.meituan.android.offline.file;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.offline.OfflineLog;
import com.meituan.android.offline.base.OfflineConstants;
import com.meituan.android.offline.config.ConfigManager;
import com.meituan.android.offline.config.LocalTargetUnitConfig;
import com.meituan.android.offline.config.LocalUnitConfig;
import com.meituan.android.offline.net.IncrementInfo;
import com.meituan.android.offline.net.OfflineServiceClient;
import com.meituan.android.offline.stat.StatReporter;
import com.meituan.android.offline.stat.StatUnit;
import com.meituan.android.offline.utils.GzipUtils;
import com.meituan.android.offline.utils.NetworkUtils;
import com.meituan.android.offline.utils.TarExtractor;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class OfflineResourceManager {

    /**
     * Layout under getFilesDirPath(): download holds fetched .tar.gz, .tar and patch files,
     * tar/<md5> holds the extracted tar kept as the base for later patches, and res/<pid> is the
     * final extraction target.
     */
    private static final String OFFLINE_DIR = File.separator + "offline";
    private static final String RES_PATH_FORMAT = OFFLINE_DIR + File.separator + "res" + File.separator + "%s";
    private static final String TAR_DIR = File.separator + "tar";
    private static final String DOWNLOAD_DIR = File.separator + "download";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile OfflineResourceManager INSTANCE;
    /**
     * Package-private so PatchApplyAction and PatchResultHandler can pass it to PatchService and
     * StatReporter.
     */
    Context context;
    /**
     * Copy-on-write, so notifyStatus iterates over a snapshot and a listener may add or remove
     * listeners inside a callback without a ConcurrentModificationException.
     */
    private List<OfflineListener> listeners;

    private OfflineResourceManager(Context context) {
        // The application context is kept so the process-wide singleton does not hold on to an
        // Activity handed in by the first caller.
        this.context = context.getApplicationContext();
        listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * 下载全量包
     */
    final void downloadFullUpdate(final LocalTargetUnitConfig targetConfig, final LocalUnitConfig localConfig, final int retry, final boolean needReport) {
        // Downloads <md5>.tar.gz, gunzips it to <md5>.tar, untars that into tar/<md5>, checks that
        // the inner tar/<md5>/<md5>.tar hashes to targetConfig.md5, then untars it again into
        // res/<pid>. retry counts earlier attempts: every caller passes 0, so a failing unit gets
        // at most two attempts before -1. localConfig is null when no local version exists, and it
        // is what the -3 notification carries.
        OfflineLog.log("start to full update:" + targetConfig.pid);
        // Off Wi-Fi, packages with size over 1,048,576 (1024*1024) are refused with -3; the check
        // runs again on the retry, so a network change between attempts can end a retry with -3.
        if (!NetworkUtils.isWifi(context) && targetConfig.size > 1024 * 1024) {
            notifyStatus(-3, localConfig);
            return;
        }
        final String baseDir = getFilesDirPath() + OFFLINE_DIR;
        final String gzipName = targetConfig.md5 + ".tar.gz";
        final String gzipPath = baseDir + DOWNLOAD_DIR + File.separator + gzipName;
        final String tarPath = baseDir + DOWNLOAD_DIR + File.separator + targetConfig.md5 + ".tar";
        final String unzipDir = baseDir + TAR_DIR + File.separator + targetConfig.md5;
        // The first extraction must yield a tar named after the same md5; this inner file is the
        // one hashed here and later kept as the patch base.
        final String path = unzipDir + File.separator + targetConfig.md5 + ".tar";
        final String newResPath = getResourceDir(targetConfig.pid);
        final StatUnit targetStat = StatUnit.fromTargetConfig(targetConfig);
        final StatUnit localStat = StatUnit.fromUnitConfig(localConfig);
        // Stage 1 of the full-update stats; stages 2 to 4 below mark the written gzip, the first
        // untar and the final extraction, and each retry reports stage 1 again.
        StatReporter.reportFullUpdate(targetStat, needReport, context, 1);
        OfflineServiceClient.getInstance(context).downloadFullData(OfflineConstants.channelNames.get(OfflineConstants.currentType), targetConfig.name, targetConfig.md5)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, Boolean>() {
                    @Override
                    public Boolean call(ResponseBody responseBody) {
                        OfflineLog.log("download gzip file success");
                        try {
                            FileUtils.writeStreamToFile(responseBody, baseDir + DOWNLOAD_DIR, gzipName);
                            OfflineLog.log("write gzip file success");
                            StatReporter.reportFullUpdate(targetStat, needReport, context, 2);
                        } catch (Exception e) {
                            OfflineLog.log("write gzip file fail");
                            StatReporter.reportUnitError("FILE_WRITE", localStat, targetStat, context, e);
                            return false;
                        }
                        try {
                            GzipUtils.gunzipFile(gzipPath, tarPath);
                            OfflineLog.log("unzip gzip file success");
                            // The gzip, and below the outer tar, are deleted only after the next
                            // step has consumed them, so a failing step leaves its input in the
                            // download directory.
                            FileUtils.deleteRecursively(new File(baseDir + DOWNLOAD_DIR, gzipName));
                        } catch (Exception e) {
                            OfflineLog.log("unzip gzip file fail");
                            StatReporter.reportUnitError("UNGZIP", localStat, targetStat, context, e);
                            return false;
                        }
                        try {
                            TarExtractor.extractTarFile(tarPath, unzipDir);
                            OfflineLog.log("untar file 1st success");
                            FileUtils.deleteRecursively(new File(tarPath));
                            StatReporter.reportFullUpdate(targetStat, needReport, context, 3);
                        } catch (Exception e) {
                            OfflineLog.log("untar file 1st fail");
                            StatReporter.reportUnitError("UNTAR", localStat, targetStat, context, e);
                            return false;
                        }
                        File inputFile = new File(path);
                        try {
                            String md5 = FileUtils.computeMd5(inputFile);
                            // computeMd5 returns null when reading fails, which also fails this
                            // comparison.
                            if (!TextUtils.equals(md5, targetConfig.md5)) {
                                OfflineLog.log("md5 check fail");
                                StatReporter.reportUnitError("MD5", localStat, targetStat, context, new RuntimeException("md5 check error"));
                                return false;
                            }
                        } catch (Exception e) {
                            OfflineLog.log("md5 check exception");
                            StatReporter.reportUnitError("MD5", localStat, targetStat, context, e);
                            return false;
                        }
                        try {
                            TarExtractor.extractTarPath(inputFile, newResPath);
                            OfflineLog.log("untar file 2nd success");
                            StatReporter.reportFullUpdate(targetStat, needReport, context, 4);
                        } catch (Exception e) {
                            OfflineLog.log("untar file 2nd fail");
                            StatReporter.reportUnitError("UNTAR", localStat, targetStat, context, e);
                            return false;
                        }
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<Boolean>() {
                            @Override
                            public void call(Boolean success) {
                                // The reported config is built from the target, so listeners
                                // receive the new md5, name, pid and categories, not the previous
                                // local values.
                                LocalUnitConfig config = new LocalUnitConfig();
                                config.categories.addAll(targetConfig.categories);
                                config.currentMd5 = targetConfig.md5;
                                config.name = targetConfig.name;
                                config.pid = targetConfig.pid;
                                if (success) {
                                    notifyStatus(0, config);
                                } else {
                                    // fail, retry once
                                    if (retry < 1) {
                                        // Same arguments with retry 0 becoming 1; a failure on
                                        // that second attempt reports -1.
                                        downloadFullUpdate(targetConfig, localConfig, retry + 1, needReport);
                                    } else {
                                        notifyStatus(-1, config);
                                    }
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                OfflineLog.log("download gzip file fail");
                                // onError covers failures of the download request itself, which
                                // never reach the map step; it follows the same retry-once rule.
                                StatReporter.reportPatchError(context, targetConfig, false, throwable);

                                LocalUnitConfig config = new LocalUnitConfig();
                                config.categories.addAll(targetConfig.categories);
                                config.currentMd5 = targetConfig.md5;
                                config.name = targetConfig.name;
                                config.pid = targetConfig.pid;
                                // fail, retry once
                                if (retry < 1) {
                                    downloadFullUpdate(targetConfig, localConfig, retry + 1, needReport);
                                } else {
                                    notifyStatus(-1, config);
                                }
                            }
                        }
                );
    }

    /**
     * 获取OfflineResourceManager单例对象
     */
    public static OfflineResourceManager getInstance(Context context) {
        // The unsynchronized read skips the lock once the instance exists; only the first caller's
        // context is used and later arguments are ignored.
        if (INSTANCE == null) {
            synchronized (OfflineResourceManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OfflineResourceManager(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * True when the tar kept from the local version, tar/<currentMd5>/<currentMd5>.tar, is on
     * disk; patching needs it as the old file.
     */
    private boolean isPatchTarExists(LocalUnitConfig config) {
        return FileUtils.exists(getFilesDirPath() + OFFLINE_DIR + TAR_DIR + File.separator
                + config.currentMd5 + File.separator + config.currentMd5 + ".tar");
    }

    /**
     * Runs on the calling thread: the main thread for asynchronous results, the caller's thread
     * for update's early returns. Codes sent: 0 success, 1 already current, -1 failed after
     * retries or extraction, -2 no target config and from notifyAllPending, -3 download too large
     * off Wi-Fi, -4 from notifyDeleted.
     */
    private void notifyStatus(int status, LocalUnitConfig localConfig) {
        for (OfflineListener listener : listeners) {
            listener.onUpdateResult(localConfig, status);
        }
    }

    private void notifyUpdateStart(LocalUnitConfig config) {
        for (OfflineListener listener : listeners) {
            listener.onConfigLoaded(config);
        }
    }

    /**
     * Last step of a patch update, called by PatchResultHandler once the patched tar at newPath
     * matched targetConfig.md5. It deletes the patch file and the local version's tar directory,
     * extracts newPath into res/<pid> and reports stage 4; listeners get 0 or -1 with a config
     * built from the target, with no retry or full-download fallback.
     */
    final void applyPatchFile(final LocalTargetUnitConfig targetConfig, final LocalUnitConfig localConfig, final String newPath) {
        final String baseDir = getFilesDirPath() + OFFLINE_DIR;
        final String patch = String.format("%s_%s", targetConfig.md5, localConfig.currentMd5);
        final String downloadPath = baseDir + DOWNLOAD_DIR + File.separator + patch;
        final String newResPath = getResourceDir(targetConfig.pid);
        final String oldUnzipDir = baseDir + TAR_DIR + File.separator + localConfig.currentMd5;
        final StatUnit targetStat = StatUnit.fromTargetConfig(targetConfig);
        final StatUnit localStat = StatUnit.fromUnitConfig(localConfig);
        // The chain is subscribed before onNext, so its single null item is delivered; a
        // PublishSubject does not replay items to later subscribers. observeOn(newThread) moves
        // the file work off the calling thread.
        rx.subjects.PublishSubject<Object> subject = rx.subjects.PublishSubject.create();
        subject.observeOn(Schedulers.newThread())
                .map(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object in) {
                        // delete downloadPath and oldUnzipPath
                        FileUtils.deleteRecursively(new File(downloadPath));
                        FileUtils.deleteRecursively(new File(oldUnzipDir));
                        try {
                            TarExtractor.extractTarPath(new File(newPath), newResPath);
                            StatReporter.reportIncrementalUpdate(targetStat, localStat, context, 4);
                            return true;
                        } catch (Exception e) {
                            StatReporter.reportUnitError("UNTAR", localStat, targetStat, context, e);
                            return false;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<Boolean>() {
                            @Override
                            public void call(Boolean result) {
                                LocalUnitConfig config = new LocalUnitConfig();
                                config.currentMd5 = targetConfig.md5;
                                config.name = targetConfig.name;
                                config.pid = targetConfig.pid;
                                config.categories.addAll(targetConfig.categories);
                                int status;
                                if (result) {
                                    status = 0;
                                } else {
                                    status = -1;
                                }
                                notifyStatus(status, config);
                            }
                        });
        subject.onNext(null);
        subject.onCompleted();
    }

    /**
     * Downloads the patch from the local md5 to the target md5, saved as <targetMd5>_<localMd5> in
     * the download directory, then hands off to PatchApplyAction on the main thread; a download
     * error falls back to a full update with retry 0 and stats reporting on.
     */
    private void incrementalUpdate(final LocalTargetUnitConfig targetConfig, final LocalUnitConfig localConfig) {
        // size stays 0 when no increment matches the local md5, and the Wi-Fi gate below then lets
        // the download through.
        int size = 0;
        for (IncrementInfo increment : targetConfig.increments) {
            if (TextUtils.equals(increment.md5, localConfig.currentMd5)) {
                size = increment.gzipSize;
                break;
            }
        }
        if (!NetworkUtils.isWifi(context) && size > 1024 * 1024) {
            notifyStatus(-3, localConfig);
            return;
        }
        final String baseDir = getFilesDirPath() + OFFLINE_DIR;
        final String patch = String.format("%s_%s", targetConfig.md5, localConfig.currentMd5);
        //patch file location
        final String downloadPath = baseDir + DOWNLOAD_DIR + File.separator + patch;
        //old tar file location
        final String oldPath = baseDir + TAR_DIR + File.separator + localConfig.currentMd5 + File.separator + localConfig.currentMd5 + ".tar";
        // Directory that will hold the patched tar newPath; PatchApplyAction creates it before
        // starting the patch, because newPath lies inside it.
        final String oldUnzipDir = baseDir + TAR_DIR + File.separator + targetConfig.md5;
        final String newPath = baseDir + TAR_DIR + File.separator + targetConfig.md5 + File.separator + targetConfig.md5 + ".tar";
        final StatUnit targetStat = StatUnit.fromTargetConfig(targetConfig);
        final StatUnit localStat = StatUnit.fromUnitConfig(localConfig);
        // Stage 1 of the incremental stats; stage 2 follows the patch write below, 3 is reported
        // by PatchResultHandler and 4 by applyPatchFile.
        StatReporter.reportIncrementalUpdate(targetStat, localStat, context, 1);
        OfflineServiceClient.getInstance(context).downloadPatchData(OfflineConstants.channelNames.get(OfflineConstants.currentType),
                targetConfig.name, targetConfig.md5, localConfig.currentMd5)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, Boolean>() {
                    @Override
                    public Boolean call(ResponseBody responseBody) {
                        OfflineLog.log("download patch file success");
                        try {
                            // A write failure returns false instead of erroring, and
                            // PatchApplyAction turns false into a full update.
                            FileUtils.writeStreamToFile(responseBody, baseDir + DOWNLOAD_DIR, patch);
                            OfflineLog.log("write patch file success");
                            StatReporter.reportIncrementalUpdate(targetStat, localStat, context, 2);
                            return true;
                        } catch (Exception e) {
                            OfflineLog.log("write patch file fail");
                            StatReporter.reportUnitError("FILE_WRITE", localStat, targetStat, context, e);
                            e.printStackTrace();
                        }
                        return false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PatchApplyAction(this, oldUnzipDir, targetStat, localStat, targetConfig, localConfig, oldPath, newPath, downloadPath),
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                OfflineLog.log("download patch file fail");
                                StatReporter.reportPatchError(context, targetConfig, true, throwable);
                                downloadFullUpdate(targetConfig, localConfig, 0, true);
                            }
                        });
    }

    /**
     * Skips a listener already registered by equals, so each is notified once per event.
     */
    public void addListener(OfflineListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public String getBaseDir() {
        return getFilesDirPath() + OFFLINE_DIR;
    }

    public String getResDir() {
        return getFilesDirPath() + OFFLINE_DIR + File.separator + "res";
    }

    /**
     * For example, pid "p1" gives <files>/offline/res/p1; a null pid is formatted as "null".
     */
    public String getResourceDir(String pid) {
        return getFilesDirPath() + String.format(RES_PATH_FORMAT, pid);
    }

    /**
     * Picks the update path for one pid. Only the no-target and no-local cases skip
     * onConfigLoaded; every other path calls it first. Patching is chosen only when an increment
     * lists the local md5 and the local tar base exists; otherwise a full download follows.
     */
    public void update(String pid) {
        LocalUnitConfig localConfig = ConfigManager.getInstance(context).getLocalUnitConfig(pid);
        LocalTargetUnitConfig targetConfig = ConfigManager.getInstance(context).getTargetUnitConfig(pid);
        if (targetConfig == null) {
            OfflineLog.log("pid doesn't exist");
            notifyStatus(-2, null);
            return;
        }
        if (localConfig == null) {
            // With no local version there is nothing to patch from, so a full download runs with a
            // null localConfig and stats reporting off.
            downloadFullUpdate(targetConfig, null, 0, false);
            return;
        }
        notifyUpdateStart(localConfig);
        if (TextUtils.equals(localConfig.currentMd5, targetConfig.md5)) {
            OfflineLog.log("file is update to date, don't need to modify");
            notifyStatus(1, localConfig);
            return;
        }
        String currentResPath = getResourceDir(pid);
        // The current resources are deleted before any download starts, so res/<pid> stays absent
        // until a later extraction recreates it.
        if (FileUtils.exists(currentResPath)) {
            OfflineLog.log("delete current resource:" + currentResPath);
            FileUtils.deleteRecursively(new File(currentResPath));
        }
        String matchMd5 = null;
        int patchSize = 0;
        // Finds the patch whose base md5 equals the local version; patchSize keeps its gzipSize
        // for the Wi-Fi gate.
        for (IncrementInfo increment : targetConfig.increments) {
            if (TextUtils.equals(increment.md5, localConfig.currentMd5)) {
                matchMd5 = increment.md5;
                patchSize = increment.gzipSize;
                break;
            }
        }
        if (matchMd5 != null) {
            if (isPatchTarExists(localConfig)) {
                if (!NetworkUtils.isWifi(context) && patchSize > 1024 * 1024) {
                    notifyStatus(-3, localConfig);
                    return;
                }
                incrementalUpdate(targetConfig, localConfig);
                return;
            } else {
                // A matching patch exists but the local tar base is gone, so a full download
                // follows; this gate uses patchSize, and downloadFullUpdate then applies its own
                // check on targetConfig.size.
                if (!NetworkUtils.isWifi(context) && patchSize > 1024 * 1024) {
                    notifyStatus(-3, localConfig);
                    return;
                }
            }
        } else if (!NetworkUtils.isWifi(context) && targetConfig.size > 1024 * 1024) {
            notifyStatus(-3, localConfig);
            return;
        }
        downloadFullUpdate(targetConfig, localConfig, 0, false);
    }

    /**
     * Root of every path this class builds; context.getFilesDir() is the app's private internal
     * storage.
     */
    public String getFilesDirPath() {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Sends -2 for every unit ConfigManager holds a local config for.
     */
    public void notifyAllPending() {
        for (LocalUnitConfig config : ConfigManager.getInstance(context).getLocalUnitConfigs()) {
            notifyStatus(-2, config);
        }
    }

    /**
     * Sends -4 only when a local config exists for pid; otherwise listeners hear nothing.
     */
    public void notifyDeleted(String pid) {
        LocalUnitConfig config = ConfigManager.getInstance(context).getLocalUnitConfig(pid);
        if (config != null) {
            notifyStatus(-4, config);
        }
    }

    public void removeListener(OfflineListener listener) {
        this.listeners.remove(listener);
    }
}
