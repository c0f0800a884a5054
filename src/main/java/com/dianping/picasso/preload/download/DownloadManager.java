/*
 * Downloads Picasso zip bundles, checks them, unpacks them under the app cache directory and
 * writes their scripts and group info into PicassoCacheManager. addDownloadBundle queues bundles
 * without duplicates and drains the queue; each scheduleNextBundle call claims a file name in
 * mRunningBundles and hands the work to a four-thread pool. Each task downloads the bundle,
 * compares its MD5 with the model, unzips it into a fresh folder, saves the files.json entries and
 * the groupJsNames.json groups, then deletes the zip and the folder. The callback logs each stage,
 * reports time and size to MonitorProxy, releases the name, stores the bundle in
 * PicassoPreloadStorageManager on success and schedules the next queued bundle.
 */
package com.dianping.picasso.preload.download;

import android.content.Context;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.dianping.dataservice.http.HttpResponse;
import com.dianping.dataservice.http.impl.DefaultHttpService;
import com.dianping.picasso.preload.log.CodeLogProxy;
import com.dianping.picasso.preload.model.GroupModel;
import com.dianping.picasso.preload.model.JsMode;
import com.dianping.picasso.preload.model.PicassoZipBundleModel;
import com.dianping.picasso.preload.monitor.MonitorProxy;
import com.dianping.picasso.preload.network.IPicassoBundleCallback;
import com.dianping.picasso.preload.storage.PicassoPreloadStorageManager;
import com.dianping.picasso.preload.utils.DigestUtil;
import com.dianping.picasso.preload.utils.ExceptionUtils;
import com.dianping.picasso.preload.utils.FileUtil;
import com.dianping.picasso.preload.utils.ZipUtil;
import com.dianping.picassocache.CacheEntry;
import com.dianping.picassocache.PicassoCacheManager;
import com.dianping.util.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 描述: 这个类负责下载和解压
 */
public class DownloadManager {

    private static final String DOWNLOAD_BASE_NAME = "picasso/download";
    private static final String ASSETS_BASE_NAME = "picasso/assets";
    private static final String FILE_SUFFIX = ".zip";
    /**
     * Status codes sent with each monitor report, one for a finished bundle and one for a failed
     * one.
     */
    private static final int FAIL = -999;
    private static final int SUCCESS = 200;

    private Context mContext;
    private File mDownloadFolder;
    private File mAssetFolder;

    /**
     * Pending bundles; contains() relies on PicassoZipBundleModel's equals, so duplicate detection
     * depends on how that model defines equality.
     */
    private final LinkedBlockingQueue<PicassoZipBundleModel> bundlePool = new LinkedBlockingQueue<>();

    /**
     * Zip file names whose task is in flight; a name is added before the task is submitted and
     * removed in onSuccess or onFailure, so the same project, version and scenes is not fetched
     * twice at once. It is synchronized because the callbacks run on pool threads.
     */
    private final Set<String> mRunningBundles = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Static, so the read-compare-write on the script cache is serialized across every
     * DownloadManager instance and pool thread.
     */
    private static final Object CACHE_LOCK = new Object();

    /**
     * At most four bundles download in parallel; further tasks wait in the pool's queue.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);

    /**
     * Both folders sit under the app cache directory, e.g. cache/picasso/download for zips and
     * cache/picasso/assets for unpacked content.
     */
    public DownloadManager(Context context) {
        this.mContext = context.getApplicationContext();
        // 设置下载路径
        this.mDownloadFolder = new File(mContext.getCacheDir(), DOWNLOAD_BASE_NAME);
        if (!mDownloadFolder.exists()) {
            mDownloadFolder.mkdirs();
        }
        // asset的路径和下载的路径为同一个根路径
        this.mAssetFolder = new File(mContext.getCacheDir(), ASSETS_BASE_NAME);
        if (!mAssetFolder.exists()) {
            mAssetFolder.mkdirs();
        }
    }

    @MainThread
    public void addDownloadBundle(final List<PicassoZipBundleModel> bundles) {
        // A null list throws NullPointerException here.
        for (PicassoZipBundleModel bundle : bundles) {
            if (bundlePool.contains(bundle)) {
                continue;
            }
            bundlePool.add(bundle);
        }

        // Each scheduleNextBundle call polls one bundle and submits it without waiting, so this
        // loop ends once every queued bundle has been handed to the executor or dropped as already
        // running.
        while (!bundlePool.isEmpty()) {
            scheduleNextBundle();
        }
    }

    private void scheduleNextBundle() {
        final PicassoZipBundleModel picassoZipBundleModel = bundlePool.poll();
        if (picassoZipBundleModel != null) {
            // The name joins project, version and scenes, e.g. home_12_main.zip, and doubles as
            // the key in mRunningBundles.
            final File file = new File(mDownloadFolder, picassoZipBundleModel.projectName + "_" + picassoZipBundleModel.version + "_" + picassoZipBundleModel.scenes + FILE_SUFFIX);
            // add returns false when that name is already running, and the duplicate is dropped
            // rather than requeued.
            if (!mRunningBundles.add(file.getName())) {
                return;
            }
            // A leftover file from an earlier run is replaced by an empty one; a createNewFile
            // failure is only printed, and the download still writes to this path.
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            downloadBundleFromURL(picassoZipBundleModel, file, new IPicassoBundleCallback() {

                // Shared between onStart and the final callback to measure the whole task in
                // milliseconds, cast to int for the monitor.
                long startTime = 0L;
                long endTime = 0L;

                @Override
                public void onStart() {
                    CodeLogProxy.getInstance().i(DownloadManager.class, picassoZipBundleModel.toString() + " start");
                    startTime = System.currentTimeMillis();
                }

                @Override
                public void onDownloadSuccess() {
                    CodeLogProxy.getInstance().i(DownloadManager.class, picassoZipBundleModel.toString() + " download success");
                }

                @Override
                public void onVerificationSuccess() {
                    CodeLogProxy.getInstance().i(DownloadManager.class, picassoZipBundleModel.toString() + " verification success");
                }

                @Override
                public void onUnZipSuccess() {
                    CodeLogProxy.getInstance().i(DownloadManager.class, picassoZipBundleModel.toString() + " unzip success");
                }

                @Override
                public void onSuccess() {
                    mRunningBundles.remove(file.getName());
                    endTime = System.currentTimeMillis();
                    MonitorProxy.getInstance().doMonitor("picassopredownload", (int) (endTime - startTime), SUCCESS, Long.parseLong(picassoZipBundleModel.bundleSize));
                    MonitorProxy.getInstance().doMonitor("picassopredownload_" + picassoZipBundleModel.projectName, (int) (endTime - startTime), SUCCESS, Long.parseLong(picassoZipBundleModel.bundleSize));
                    CodeLogProxy.getInstance().i(DownloadManager.class, picassoZipBundleModel.toString() + " success");
                    PicassoPreloadStorageManager.getInstance(mContext).addBundle(picassoZipBundleModel);
                    scheduleNextBundle();
                }

                @Override
                public void onFailure(String message) {
                    mRunningBundles.remove(file.getName());
                    endTime = System.currentTimeMillis();
                    MonitorProxy.getInstance().doMonitor("picassopredownload", (int) (endTime - startTime), FAIL, Long.parseLong(picassoZipBundleModel.bundleSize));
                    MonitorProxy.getInstance().doMonitor("picassopredownload_" + picassoZipBundleModel.projectName, (int) (endTime - startTime), FAIL, Long.parseLong(picassoZipBundleModel.bundleSize));
                    CodeLogProxy.getInstance().i(DownloadManager.class, message + " fail");
                    scheduleNextBundle();
                }
            });

        }
    }

    /**
     * 通过url和file，进行下载。
     */
    private void downloadBundleFromURL(final PicassoZipBundleModel bundle, final File outputFile, final IPicassoBundleCallback callback) {

        // Runs on a pool thread; each failing stage deletes what it has produced, calls onFailure
        // with the stage name and returns, and any thrown exception ends in onFailure("all").
        Runnable target = new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    PicassoCacheManager.INSTANCE.init(mContext);
                    if (callback != null) {
                        callback.onStart();
                    }
                    CodeLogProxy.getInstance().i(DownloadManager.class, "downlaod bundle " + bundle.projectName + "_" + bundle.version + "_" + bundle.scenes);
                    // 通过url下载到本地文件
                    final DefaultHttpService mService = new DefaultHttpService(mContext, new ThreadPoolExecutor(1, 1, Integer.MAX_VALUE, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()));
                    HttpResponse response = mService.execSync(new com.dianping.dataservice.http.HttpRequest(bundle.url, "GET", null));
                    boolean bool;
                    // bool is true when the status is outside 2xx or writing the body fails, e.g.
                    // a 404 or a 200 whose write returns false both end in the "download" failure.
                    if (response.statusCode() / 100 == 2) {
                        bool = !FileUtils.writeBytes(outputFile, (byte[]) response.result());
                    } else {
                        bool = true;
                    }
                    if (bool) {
                        deleteQuietly(outputFile, null);
                        callback.onFailure("download");
                        return;
                    }
                    callback.onDownloadSuccess();

                    // md5验证
                    String md5 = DigestUtil.md5(outputFile);
                    // An exact string compare, so a digest that differs only in letter case still
                    // counts as a mismatch and the zip is deleted.
                    if (!TextUtils.equals(md5, bundle.md5)) {
                        deleteQuietly(outputFile, null);
                        callback.onFailure("md5 verification");
                        return;
                    }
                    callback.onVerificationSuccess();


                    // 在assets下面创建解压路径
                    file = new File(mAssetFolder, String.valueOf(System.currentTimeMillis()) + "_" + Thread.currentThread().getId());
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // 利用ZIP工具类，从zip压缩包中，解压文件到指定目标目录
                    if (!ZipUtil.unzip(outputFile, file)) {
                        deleteQuietly(outputFile, file);
                        callback.onFailure("zip unzip");
                        return;
                    }
                    callback.onUnZipSuccess();

                    Gson gson = new Gson();

                    //将新js信息入库
                    String fileContent = FileUtil.getFileContent(file.getAbsolutePath() + File.separator + "files.json");
                    // An empty files.json is only logged; the group step below still runs.
                    if (!TextUtils.isEmpty(fileContent)) {
                        List<JsMode> jsModes = gson.fromJson(fileContent, new TypeToken<List<JsMode>>() {
                        }.getType());
                        if (jsModes != null && jsModes.size() > 0) {
                            // The lock is held across the whole loop so each get-then-save is not
                            // interleaved with another bundle's task.
                            synchronized (CACHE_LOCK) {
                            for (JsMode mode : jsModes) {
                                CacheEntry resourceInfo = PicassoCacheManager.INSTANCE.getResourceInfo(mode.fileName);
                                // No cached entry yet: store the bundle's content, md5 and
                                // version, marked as preloaded.
                                if (resourceInfo == null) {
                                    resourceInfo = new CacheEntry();
                                    resourceInfo.md5 = mode.md5;
                                    resourceInfo.fileName = mode.fileName;
                                    // Extracted files carry path separators replaced by '#', e.g.
                                    // the entry a/b.js is read from a#b.js in the unpacked folder.
                                    resourceInfo.content = PicassoCacheManager.INSTANCE.stripHeaderComments(
                                            FileUtil.getFileContent(file.getAbsolutePath() + File.separator + mode.fileName.replaceAll(File.separator, "#")),
                                            null);
                                    String version = mode.version;
                                    resourceInfo.version = version;
                                    resourceInfo.preloaded = true;
                                    PicassoCacheManager.INSTANCE.saveResource(resourceInfo);
                                } else {
                                    // An entry without a version can't be compared and is left
                                    // unchanged.
                                    if (TextUtils.isEmpty(resourceInfo.version)) {
                                        CodeLogProxy.getInstance().i(DownloadManager.class, "picasso cache js does not have version");
                                        continue;
                                    }

                                    // Versions compare as longs, so only a strictly newer bundle
                                    // overwrites: cached 5 against bundle 7 replaces, 7 against 7
                                    // keeps. A non-numeric version throws and the task fails with
                                    // "all".
                                    if (Long.parseLong(resourceInfo.version) < Long.parseLong(mode.version)) {
                                        resourceInfo.md5 = mode.md5;
                                        resourceInfo.fileName = mode.fileName;
                                        resourceInfo.content = PicassoCacheManager.INSTANCE.stripHeaderComments(
                                                FileUtil.getFileContent(file.getAbsolutePath() + File.separator + mode.fileName.replaceAll(File.separator, "#")),
                                                null);
                                        String version = mode.version;
                                        resourceInfo.version = version;
                                        resourceInfo.preloaded = true;
                                        PicassoCacheManager.INSTANCE.saveResource(resourceInfo);
                                    }
                                }

                            }
                            }
                        }
                    } else {
                        CodeLogProxy.getInstance().i(DownloadManager.class, "files.json content is null");
                    }

                    //将新的js group分组信息入库
                    String content = FileUtil.getFileContent(file.getAbsolutePath() + File.separator + "groupJsNames.json");
                    if (!TextUtils.isEmpty(content)) {
                        List<GroupModel> groupModels = gson.fromJson(content, new TypeToken<List<GroupModel>>() {
                        }.getType());
                        if (groupModels != null && groupModels.size() > 0) {
                            for (GroupModel model : groupModels) {
                                // Groups are saved as listed, without the cache lock and without
                                // any version check.
                                PicassoCacheManager.INSTANCE.saveGroup(model.group, model.value);
                            }
                        }
                    }

                    // 下载的zip包删除并解压后的路径删除
                    FileUtil.forceDelete(outputFile);
                    FileUtil.deleteDirectory(file);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (Exception e) {
                    // The stack trace is logged through CodeLogProxy before cleanup; file is null
                    // here if the failure came before the unpack folder was created.
                    String message = ExceptionUtils.throwable2string(e);
                    CodeLogProxy.getInstance().e(DownloadManager.class, "download task happen error " + message);
                    deleteQuietly(outputFile, file);
                    if (callback != null) {
                        callback.onFailure("all");
                    }
                }
            }
        };

        mExecutor.submit(target);
    }

    /**
     * Deletion errors are printed and swallowed so cleanup can't replace the failure that is being
     * reported; folder is null when no unpack folder exists yet.
     */
    private static void deleteQuietly(File zip, File folder) {
        try {
            FileUtil.forceDelete(zip);
            if (folder != null) {
                FileUtil.deleteDirectory(folder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
