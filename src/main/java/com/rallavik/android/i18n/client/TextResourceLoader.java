/*
 * Supplies translated strings for one app from per-locale text packages kept in memory, on disk,
 * in bundled assets or on the server. getText loads a locale through ensurePackages and
 * loadPackageForLocale, which read disk and then assets into the shared packages map. When the
 * locale or key is missing, it falls back to fallbackLocale and then to the caller's default.
 * updatePackages, on a worker thread, asks the server for the package list and downloads newer
 * zipped packages in parallel. Valid downloads go to a single-thread disk writer, and the method
 * returns a fresh map of the newest package per locale.
 */
package com.rallavik.android.i18n.client;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ibm.icu.text.MessageFormat;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.rallavik.android.i18n.MLocale;
import com.rallavik.android.i18n.client.manager.I18nManager;
import com.rallavik.android.i18n.client.model.I18nBaseResponse;
import com.rallavik.android.i18n.client.model.PackageData;
import com.rallavik.android.i18n.client.model.TextPackage;
import com.rallavik.android.i18n.client.service.I18nApi;
import com.rallavik.android.i18n.enums.Environment2;
import com.rallavik.android.i18n.monitor.I18nBundleInfo;
import com.rallavik.android.i18n.monitor.I18nMonitor2;
import com.rallavik.android.i18n.util.I18nLogger;
import com.rallavik.android.i18n.util.NetworkUtils;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class TextResourceLoader {

    /**
     * Locale-to-package cache used by getText. loadPackageForLocale adds to it in place once it
     * exists, and ensurePackages replaces it with the map that method returns.
     */
    Map<MLocale, TextPackage> packages;

    /**
     * Locale tried once when the requested locale has no package or no matching key; getText stops
     * retrying when the request is for this locale itself.
     */
    private MLocale fallbackLocale = MLocale.EMPTY;

    private final String packageName;

    private final String appKey;

    private final String appName;

    private Environment2 environment;

    /**
     * Shared by all loaders for downloads; idle threads end after one minute and waiting tasks
     * queue without limit.
     */
    private static final Executor sNetExecutor = new ThreadPoolExecutor(0, 4,
        1, TimeUnit.MINUTES, new LinkedBlockingDeque<>());

    /**
     * Has at most one thread, so package writes to disk run one after another.
     */
    private static final Executor sDiskExecutor = new ThreadPoolExecutor(0, 1,
        1, TimeUnit.MINUTES, new LinkedBlockingDeque<>());

    private static final Gson GSON = new Gson();

    public TextResourceLoader(String appKey, String appName, String packageName, Environment2 environment) {
        this.appKey = appKey;
        this.appName = appName;
        this.packageName = packageName;
        this.environment = environment;
    }

    /***
     * 请求下载语言资源包
     * @param url 资源包下载地址
     * @param bundleInfo 语言包信息，用于埋点上报
     * @return 解压得到的 TextPackage, 失败时返回 null
     */
    private TextPackage fetchTextPackage(String url, I18nBundleInfo bundleInfo) {
        // Every exit path reports to the monitor; a missing URL counts as a download failure
        // before any request is made.
        if (TextUtils.isEmpty(url)) {
            I18nMonitor2.reportDownloadFailure(bundleInfo, "");
            return null;
        }
        long start = System.currentTimeMillis();
        InputStream is = null;
        ZipInputStream zis = null;
        try {
            // 请求后端接口,获取资源文件
            Response<ResponseBody> response = I18nManager.getInstance()
                .createService(I18nApi.class)
                .getResourceData(url)
                .execute();

            // Only exactly 200 is accepted; any other status, including other 2xx codes, is
            // reported with its code and gives null.
            if (200 != response.code()) {
                I18nMonitor2.reportDownloadFailure(bundleInfo, "" + response.code() + "");
                I18nLogger.warn("", response.code(), url);
                return null;
            }
            ResponseBody body = response.body();
            if (body == null) {
                I18nMonitor2.reportDownloadFailure(bundleInfo, "");
                I18nLogger.warn("后端服务故障: body 为空, url: {0}", url);
                return null;
            }

            // Success is reported as soon as a body exists, before unzipping, so a bad archive
            // shows up as a download success followed by an unzip failure.
            I18nMonitor2.reportDownloadSuccess(bundleInfo, System.currentTimeMillis() - start);

            try {
                is = body.byteStream();
                zis = new ZipInputStream(is);
                ZipEntry zipEntry;
                // 循环遍历zip文件内的所有文件，找到需要的string.json文件
                while ((zipEntry = zis.getNextEntry()) != null) {
                    // Only an entry named exactly string.json is parsed; an archive without one
                    // falls through to the unzip-failure report below and returns null.
                    if (zipEntry.getName().equals("string.json")) {
                        // Gson reads straight from the zip stream, which reports end of data at
                        // the end of this entry.
                        TextPackage textPackage = GSON.fromJson(new InputStreamReader(zis), TextPackage.class);
                        I18nMonitor2.reportUnzipSuccess(bundleInfo);

                        return textPackage;
                    }
                }
            } catch (Exception e) {
                I18nMonitor2.reportUnzipFailure(bundleInfo, "");
                I18nLogger.error(e, "", url);
            }

            I18nMonitor2.reportUnzipFailure(bundleInfo, "");
            I18nLogger.warn("", url);
        } catch (Exception e) {
            I18nMonitor2.reportDownloadFailure(bundleInfo, "");
            I18nLogger.error(e, "", url);
        } finally {
            // 关闭流
            try {
                // Close errors are swallowed so that cleanup never throws past the result.
                if (zis != null) {
                    zis.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }

        return null;
    }

    /***
     * 获取包类型信息
     * @param isTest 是否是测试环境
     * @return 返回后端接口中的data
     */
    private PackageData fetchPackageInfo(boolean isTest) {
        // The test flag only changes the package type sent to the server.
        String packageType = isTest ? "package_test" : "package";

        String requestUrl = null;
        try {
            Call<I18nBaseResponse<PackageData>> call = I18nManager.getInstance()
                .createService(I18nApi.class)
                .getVersionData(packageType, appKey, appName, null);
            // Captured before execute so the error log below can name the URL; it stays null if
            // building the call fails.
            requestUrl = call.request().url();

            Response<I18nBaseResponse<PackageData>> response = call.execute();

            if (200 != response.code()) {
                I18nLogger.warn("", response.code(), requestUrl);

                return null;
            }
            I18nBaseResponse<PackageData> base = response.body();
            if (base == null) {
                I18nLogger.warn("后端服务故障: body 为空");

                return null;
            }
            // A 200 response still fails here when the wrapper reports no success, and the
            // server's message is logged.
            if (!base.isSuccess()) {
                I18nLogger.warn("后端服务故障, err msg: {0}", base.msg);

                return null;
            }
            return base.data;
        } catch (Exception e) {
            I18nLogger.error(e, "", requestUrl);
        }
        return null;
    }

    /***
     * 从assets中或者本地磁盘上返回对应locale 的String.json资源包
     *
     * @param locale 语言标识：zh-CH、en
     * @return 加载到的对应语言的语言包
     */
    public Map<MLocale, TextPackage> loadPackageForLocale(MLocale locale) {
        // A null locale gives null, which getText and updatePackages both treat as having no
        // package.
        if (locale == null) {
            I18nLogger.warn("");
            return null;
        }
        String localeTag = locale.getIcuLocale().toLanguageTag();

        // Reuses the shared packages map when it exists, so results land in the cache; otherwise a
        // new concurrent map is filled.
        Map<MLocale, TextPackage> local = packages == null ? new ConcurrentHashMap<>() : packages;
        // A cache hit returns at once, without touching disk or assets.
        if (local.containsKey(locale)) {
            I18nLogger.info("", localeTag, packageName);
            return local;
        }

        File dir = MLocale.getStorage().getLocaleDir(appName);
        File cfg = new File(dir, localeTag);
        File stringJson = new File(cfg, "string.json");

        // 从磁盘获取
        if (stringJson.exists()) {
            // The disk copy is read first; a corrupt file is logged and skipped, leaving the
            // assets as the only source.
            try (FileReader fileReader = new FileReader(stringJson)) {
                local.put(locale, GSON.fromJson(fileReader, TextPackage.class));
                I18nLogger.info("获取本地磁盘语言资源成功, locale: {0}, name: {1}", localeTag, packageName);
            } catch (Exception e) {
                I18nLogger.error(e, "");
            }
        }
        // 从 assets 目录获取
        try (InputStream is = MLocale.getStorage().openAsset(
            String.format("", appName, locale.getIcuLocale().toLanguageTag(), "string.json"));) {
            TextPackage textPackage = GSON.fromJson(new InputStreamReader(is), TextPackage.class);
            // 磁盘版本更新就不用assets语言包了
            if (local.containsKey(locale)) {
                // Assets replace the disk copy only with a strictly higher version: disk 4 and
                // assets 6 gives the asset package, while disk 6 and assets 6 keeps the disk one.
                TextPackage source = local.get(locale);
                // 当前的语言包版本更新
                if (textPackage.getVersion() > source.getVersion()) {
                    local.put(locale, textPackage);
                }
            } else {
                local.put(locale, textPackage);
            }
            I18nLogger.info("", localeTag, packageName);
        } catch (Exception e) {
            // A missing asset is only logged, so a locale with neither source returns the map
            // without that key.
            I18nLogger.error(e, "");
        }

        return local;
    }

    /***
     * 请求更新语言包
     * @param context 上下文
     * @return 更新之后的对应语言资源包
     */
    @WorkerThread
    public Map<MLocale, TextPackage> updatePackages(Context context) {
        // This result map is separate from packages; with no network or an empty package list it
        // comes back empty.
        Map<MLocale, TextPackage> local = new ConcurrentHashMap<>();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            I18nLogger.warn("");
            return local;
        }

        PackageData data = fetchPackageInfo(environment == Environment2.Test);
        if (data == null || data.packages == null || data.packages.isEmpty()) {
            return local;
        }

        List<FutureTask> downloadTasks = new ArrayList<>();
        //遍历从后端获取的package，获取最新资源包
        for (TextPackage pkg : data.packages) {
            // Each server entry names a locale; the copy held now comes from cache, disk or assets
            // through loadPackageForLocale.
            MLocale pkgLocale = MLocale.of(pkg.getLocale());

            Map<MLocale, TextPackage> source = loadPackageForLocale(pkgLocale);
            TextPackage loadedPackage = source == null ? null : source.get(pkgLocale);
            // Downloads only when nothing is held locally or the server version is strictly
            // higher; for example, server 5 over local 3 downloads, while server 5 over local 5
            // reuses the local copy.
            boolean needUpdate = loadedPackage == null || pkg.getVersion() > loadedPackage.getVersion();

            final I18nBundleInfo bundleInfo = new I18nBundleInfo(appKey, appName, packageName, pkg);

            if (needUpdate) { // 下载语言包
                FutureTask<TextPackage> futureTask = new FutureTask<>(() -> {
                    TextPackage tp = fetchTextPackage(pkg.getUrl(), bundleInfo);
                    // 对非法包进行过滤
                    if (tp == null) {
                        return null;
                    }
                    // A downloaded package with a version of zero or below, or one that reports
                    // itself empty, is reported as an update failure and is neither saved nor
                    // returned.
                    if (tp.getVersion() <= 0) {
                        I18nLogger.warn("无效资源文件, 资源版本号错误, locale: {0}", pkg.locale);
                        I18nMonitor2.reportUpdateFailure(bundleInfo, "");
                        return null;
                    }
                    if (tp.isEmpty()) {
                        I18nLogger.warn("无效资源文件, 资源为空, locale: {0}", pkg.locale);
                        I18nMonitor2.reportUpdateFailure(bundleInfo, "");
                        return null;
                    }
                    //更新本地数据
                    sDiskExecutor.execute(
                        new TextPackageWriter(appName, pkg.getLocale(), tp, bundleInfo));

                    // Returns as soon as the write is queued; the writer runs later on the disk
                    // executor and only receives packages that passed the checks.
                    return tp;
                });
                I18nLogger.info("开始更新语言包: locale: {0}, url: {1}", pkg.getLocale(), pkg.getUrl());

                // Each download starts now and is collected after the loop, so downloads for
                // different locales overlap.
                sNetExecutor.execute(futureTask);
                downloadTasks.add(futureTask);
            } else {
                I18nLogger.info("当前语言包已最新，无需更新: locale: {0}, url: {1}", pkg.getLocale(),
                    pkg.getUrl());
                // Up-to-date packages go straight into the result and are reported as a cache use.
                local.put(pkgLocale, loadedPackage);
                I18nMonitor2.reportBundleCacheUsage(bundleInfo);
            }
        }

        // 获取最新的语言包
        for (FutureTask task : downloadTasks) {
            // get blocks until each download ends; a null, failed or interrupted task leaves that
            // locale out of the result.
            try {
                TextPackage p = (TextPackage) task.get();
                if (p != null) {
                    // Keyed by the locale inside the downloaded package, not by the server entry's
                    // locale.
                    local.put(MLocale.of(p.getLocale()), p);
                }
                I18nLogger.info("");
            } catch (ExecutionException | InterruptedException e) {
                I18nLogger.warn("");
            }
        }

        return local;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TextResourceLoader that = (TextResourceLoader) o;
        // Identity is app key plus app name; packageName and environment do not count, which
        // matches hashCode.
        return appKey.equals(that.appKey) && appName.equals(that.appName);
    }

    /**
     * Looks the key up in the given locale, then once in fallbackLocale, and then returns
     * fallbackValue or an empty string. The retry ends because its locale equals fallbackLocale.
     */
    public String getText(String name, ValueHolder holder, MLocale locale, String fallbackValue) {
        Map<MLocale, TextPackage> local = ensurePackages(locale, 2);
        TextPackage textPackage = local != null ? local.get(locale) : null;
        MLocale fallback = fallbackLocale;
        if (textPackage == null) {
            // 国际化资源获取为空兜底逻辑
            // 当前语言不是默认语言则获取默认语言作为兜底、否则返回兜底语言入参、或者空串
            return !fallback.equals(locale) ? getText(name, holder, fallback, fallbackValue) : (TextUtils.isEmpty(fallbackValue) ? "" : fallbackValue);
        } else {
            String text = textPackage.getValue(name);
            if (text == null) {
                // key对应的翻译不存在时，同样走兜底逻辑
                return !fallback.equals(locale) ? getText(name, holder, fallback, fallbackValue) : (TextUtils.isEmpty(fallbackValue) ? "" : fallbackValue);
            }
            // Without parameters the raw text is returned, so any braces in it stay as written.
            if (holder == null || holder.params == null || holder.params.isEmpty()) {
                return text;
            } else {
                // ICU MessageFormat fills the placeholders, using the requested locale's rules for
                // numbers, dates and plurals.
                MessageFormat format = new MessageFormat(text, locale.getIcuLocale());
                return format.format(holder.params);
            }
        }
    }

    public String getTextForCurrentLocale(String name, String fallbackValue) {
        // Reads the current language on every call, so a setCurrent change applies from the next
        // lookup.
        return getText(name, null, MLocale.getCurrent(), fallbackValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(appKey, appName);
    }

    /**
     * 保证包数据可用, 缓存中没有对应语言的包时重新加载
     *
     * @param mLocale 目标语言
     * @param recursive 为 2 时输出缓存缺失日志
     * @return 加载后的语言包集合
     */
    public synchronized Map<MLocale, TextPackage> ensurePackages(MLocale mLocale, int recursive) {
        // Synchronized, so only one thread at a time checks and reloads packages. The reload
        // result becomes the new packages map, which is null for a null locale.
        Map<MLocale, TextPackage> local = packages;
        if (local == null || !local.containsKey(mLocale)) {
            if (recursive == 2) {
                I18nLogger.warn("当前语言对应的语言包为空，尝试从缓存重新获取, locale: {0}, name: {1}", mLocale, packageName);
            }
            local = packages = loadPackageForLocale(mLocale);
        }
        return local;
    }
}
