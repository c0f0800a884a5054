/*
 * Measures how much storage MRN bundles and the code cache take up, reports those figures and
 * bundle lifecycle events as tagged Log entries on the "prism-report-mrn" channel, and prunes
 * stored bundles by version and by recency. A lazily created singleton owns one named executor.
 * Most public reporters return early when ResReportConfig turns reporting off, then build their
 * tags on that executor. Each one either passes a Log straight to a.g or buffers it through
 * enqueueLog, which drains the buffer in batches; flushLogs drains whatever is left. reportAll
 * runs the cleanup path in a fixed order: drop lower versions of same-name bundles, then run LRU
 * eviction with a storage report before and after it, then report the code cache and biz access.
 * Two string sets, deleted preset bundles and accessed biz names, are loaded from ConfigStorage on
 * first use and written back as JSON after each change.
 */
package com.meituan.android.mrn.monitor;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.CIPSStrategy;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.mrn.codecache.CodeCacheItem;
import com.meituan.android.mrn.codecache.CodeCacheManager;
import com.meituan.android.mrn.common.AppContextHolder;
import com.meituan.android.mrn.common.ConfigStorage;
import com.meituan.android.mrn.config.horn.ResReportConfig;
import com.meituan.android.mrn.engine.BundleStorageManager;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNBundleStorageInfo;
import com.meituan.android.mrn.update.BundleSourceType;
import com.meituan.android.mrn.utils.FileSizeUtils;
import com.meituan.android.mrn.utils.VersionUtils;
import com.meituan.android.mrn.utils.collection.CacheMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * Only reachable through getInstance, so every caller shares the same executor, log buffer and
 * persisted sets.
 */
public class MRNResourceReporter {

    /**
     * Passed as the first argument to the a.i, a.j and a.k calls made by the per-event reporters.
     */
    private static final String TAG = "p";

    /**
     * Volatile so that the double-checked read in getInstance sees a fully constructed instance
     * from any thread.
     */
    public static volatile MRNResourceReporter sInstance;

    /**
     * Every Runnable submitted by the reporters and by flushLogs runs on this one executor, named
     * "mrn-res-report".
     */
    private ExecutorService reportExecutor = com.sankuai.android.jarvis.ThreadManager.newExecutorService("mrn-res-report");

    /**
     * Names of asset-inner bundles that have been deleted. It stays null until
     * assetBundleDeleteList loads it from the "assertBundleDeleteList" key. reportPackageDelete
     * appends to it and writes it back.
     */
    private Set<String> assertDeleteList;

    /**
     * Biz names seen by reportPackageFetch since the last reportBizAccess, persisted under
     * "bizAccessList". It is null until getBizAccessList loads it.
     */
    private Set<String> bizAccessSet;

    /**
     * Becomes true at the first "homepage" tag download, after which lastTag is no longer
     * assigned.
     */
    boolean homepageTagged;

    /**
     * Buffer of unsent Log entries. enqueueLog empties it once it holds more than 20 entries, and
     * flushLogs empties it on demand.
     */
    volatile List<Log> pendingLogs = new LinkedList<>();

    /**
     * Stays "default" until the first "homepage" tag download, then becomes "homepage". Every
     * MRNPackageFetch event carries it as the lastTag tag.
     */
    String lastTag = "default";

    // 按最近使用时间倒序排列
    private static final Comparator<BundleUsage> usageComparator = new Comparator<BundleUsage>() {
        @Override
        public int compare(BundleUsage o1, BundleUsage o2) {
            // The arguments are swapped, so larger timestamps sort first. For example, last-used
            // times 500 and 900 order as 900 then 500, and evictLruBundles walks the list from the
            // end to reach the least recent bundle first.
            return Long.compare(o2.getLastUsedTime(), o1.getLastUsedTime());
        }
    };

    private MRNResourceReporter() {
    }

    /** 上报 使用过/未使用过 的业务包占用的存储空间 */
    private void reportBundleStorage(int beforeCleanUp) {
        // Splits bundleType 1 bundles into used and unused and reports the storage of each group.
        // "beforeCleanUp" is 0 for the call made before eviction and 1 for the call made after it.
        BundleStorageManager manager = BundleStorageManager.getInstance();

        Map<String, BundleUsage> bundleUsages = BundleUsageRecorder.getInstance().getUsageMap();

        Map<String, MRNBundle> unUsedBundles = new HashMap<>();

        List<String> refPkgNameList = new ArrayList<>();
        for (MRNBundle bundle : manager.getAllBundles()) {
            // Candidates are keyed by name, so when several versions share a name only the last
            // one returned by getAllBundles remains.
            if (bundle.bundleType == 1) {
                unUsedBundles.put(bundle.name, bundle);
            }
        }

        long usedSize = 0;
        Map<String, String> usedBundleName = new HashMap<>();
        for (Map.Entry<String, BundleUsage> entry : bundleUsages.entrySet()) {
            // A bundle counts as used when the recorder shows a use count above zero and it is
            // still a candidate. Names in the usage map that match no stored bundle are ignored.
            if (entry.getValue().getUseCount() > 0 && unUsedBundles.containsKey(entry.getKey())) {
                MRNBundle bundle = unUsedBundles.get(entry.getKey());
                if (bundle == null) {
                    continue;
                }

                // The size is read from the directory named name_version; for example "foo" and
                // "1.2" measure "foo_1.2".
                usedSize += getBundleSize(bundle.name, bundle.version);

                usedBundleName.put(bundle.name, bundle.version);

                // refPkgNameList is shared by both totals, so each dependency is counted once.
                // Because used bundles are summed first, a dependency shared by a used bundle and
                // an unused one is charged only to the used total.
                for (MRNBundle.MRNBundleDependency dependency : bundle.dependencies) {
                    if (refPkgNameList.contains(dependency.getCompleteName())) {
                        continue;
                    }
                    usedSize += getBundleSize(dependency.name, dependency.version);
                    refPkgNameList.add(dependency.getCompleteName());
                }
                // Removing the bundle here leaves unUsedBundles holding only bundles that have
                // never been used, which the second total below relies on.
                unUsedBundles.remove(entry.getKey());
            }
        }

        Map<String, Object> usedOptions = createBundleParams(null);
        usedOptions.put("hasUsed", "1");
        // Reports the used bundle names as the key set itself, while the unused report below sends
        // the key set's string form.
        usedOptions.put("bundleNames", usedBundleName.keySet());
        usedOptions.put("beforeCleanUp", String.valueOf(beforeCleanUp));
        com.meituan.android.common.babel.a.g(new Log.Builder("")
                .tag("MRNWBRStorage")
                .optional(usedOptions)
                .reportChannel("prism-report-mrn")
                .value(usedSize)
                .lv4LocalStatus(true)
                .build());

        com.facebook.common.logging.a.h("reportWBR", "tag:MRNWBRStorage; value:" + usedSize + "; options" + usedOptions.toString());

        long unUsedSize = 0;

        // Sums every bundle that was never used, plus any of its dependencies not already counted
        // in the used total.
        for (MRNBundle unUsedBundle : unUsedBundles.values()) {
            unUsedSize += getBundleSize(unUsedBundle.name, unUsedBundle.version);
            for (MRNBundle.MRNBundleDependency dependency : unUsedBundle.dependencies) {
                if (refPkgNameList.contains(dependency.getCompleteName())) {
                    continue;
                }
                unUsedSize += getBundleSize(dependency.name, dependency.version);
                refPkgNameList.add(dependency.getCompleteName());
            }
        }

        Map<String, Object> unUsedOptions = createBundleParams(null);
        unUsedOptions.put("hasUsed", "0");
        unUsedOptions.put("bundleNames", unUsedBundles.keySet().toString());
        unUsedOptions.put("beforeCleanUp", String.valueOf(beforeCleanUp));
        com.meituan.android.common.babel.a.g(new Log.Builder("")
                .tag("MRNWBRStorage")
                .optional(unUsedOptions)
                .reportChannel("prism-report-mrn")
                .value(unUsedSize)
                .lv4LocalStatus(true)
                .build());

        com.facebook.common.logging.a.h("reportWBR", "tag:MRNWBRStorage; value:" + unUsedSize + "; options" + unUsedOptions.toString());
    }

    /** 获取被删除过的预置包列表 */
    private synchronized Set<String> assetBundleDeleteList() {
        // Loads the set once. Later calls return the same set, which reportPackageDelete mutates
        // in place.
        if (assertDeleteList == null) {
            String assertBundleDeleteListJson = ConfigStorage.getString(AppContextHolder.getContext(), "assertBundleDeleteList", "");
            if (!TextUtils.isEmpty(assertBundleDeleteListJson)) {
                assertDeleteList = new Gson().fromJson(assertBundleDeleteListJson, new TypeToken<Set<String>>() {}.getType());
            }
            // Covers a missing or empty stored value, and JSON that Gson parses to null, so
            // callers always get a non-null set.
            if (assertDeleteList == null) {
                assertDeleteList = new HashSet<>();
            }
        }
        return assertDeleteList;
    }

    private Map<String, Object> createBundleParams(MRNBundle bundle) {
        // A null bundle yields only the base tags from ReportTags.create(); otherwise bundle_name
        // and bundle_version are added.
        Map<String, Object> tags = ReportTags.create();

        if (bundle == null) {
            return tags;
        }

        tags.put("bundle_name", bundle.name);
        tags.put("bundle_version", bundle.version);
        return tags;
    }

    private long getPathSize(String bundleDir) {
        // The directory is resolved by BundleStorageManager, and its size comes from
        // FileSizeUtils.sizeOf.
        File dir = BundleStorageManager.getInstance().getBundleDir(bundleDir);
        return FileSizeUtils.sizeOf(dir);
    }

    private long getBundleSize(String name, String version) {
        return getPathSize(name + "_" + version);
    }

    private synchronized Set<String> getBizAccessList() {
        // Same lazy load-or-empty pattern as assetBundleDeleteList, backed by the "bizAccessList"
        // key.
        if (bizAccessSet == null) {
            String bizList = ConfigStorage.getString(AppContextHolder.getContext(), "bizAccessList", "");
            if (!TextUtils.isEmpty(bizList)) {
                bizAccessSet = new Gson().fromJson(bizList, new TypeToken<Set<String>>() {}.getType());
            }
            if (bizAccessSet == null) {
                bizAccessSet = new HashSet<>();
            }
        }
        return bizAccessSet;
    }

    public static MRNResourceReporter getInstance() {
        // Double-checked locking: the unsynchronized check avoids the lock once the instance
        // exists, and the second check inside the lock keeps two racing threads from creating two
        // instances.
        if (sInstance == null) {
            synchronized (MRNResourceReporter.class) {
                if (sInstance == null) {
                    sInstance = new MRNResourceReporter();
                }
            }
        }

        return sInstance;
    }

    private boolean isBaseBundle(String bundle) {
        // The match ignores case. It lets deleteLowVersionBundles treat the base bundle like a
        // bundleType 1 bundle when it groups bundles by version.
        return "rn_mrn_base".equalsIgnoreCase(bundle);
    }

    /**  主动清理空间大小*/
    private long deleteLruBundle(List<MRNBundle> deletedBundles, MRNBundle delBundle,
            Map<String, List<String>> refMap, Map<String, MRNBundle> refPkgMap, boolean hasUsed, long usedTime) {
        // Queues delBundle and any dependency that only delBundle owns; nothing is removed here,
        // because the caller passes deletedBundles to removeBundlesAndInstances. The return value
        // is the directory size of everything queued by this call, which the caller subtracts from
        // its running total.
        BundleStorageManager manager = BundleStorageManager.getInstance();
        delBundle.mDeleteSource = "overStorage";
        deletedBundles.add(delBundle);
        long storageRelieved = 0;
        storageRelieved += FileSizeUtils.sizeOf(manager.getBundleDir(delBundle.getCompleteName()));

        if (hasUsed) {
            com.facebook.common.logging.a.h("reportWBR", "LRU删除使用过的包（主包）: " + delBundle.getCompleteName() + "; 使用时间: " + usedTime + "; 删除的包大小: " + storageRelieved);
        } else {
            com.facebook.common.logging.a.h("reportWBR", "LRU删除未使用过的包（主包）: " + delBundle.getCompleteName() + "; 删除的包大小: " + storageRelieved);
        }

        for (MRNBundle.MRNBundleDependency dependency : delBundle.dependencies) {
            String key = dependency.getCompleteName();
            List<String> ownerList = refMap.get(key);
            com.facebook.common.logging.a.h("reportWBR", "有子包 : " + key + "; 子包被 " + ownerList + " 使用了");
            // A dependency with no recorded owners is skipped, so its owner list is left unchanged
            // as well.
            if (ownerList == null || ownerList.size() == 0) {
                continue;
            }
            // A dependency is queued only when delBundle is its sole remaining owner. For example,
            // with owners [A, B], deleting A only shrinks the list to [B]; deleting B later finds
            // a single owner B and queues the dependency.
            if (ownerList.size() == 1 && ownerList.get(0).equals(delBundle.name)) {
                MRNBundle deleteRefBundle = refPkgMap.get(key);
                // A dependency that has no stored bundle under its complete name has nothing to
                // delete.
                if (deleteRefBundle == null) {
                    continue;
                }
                deleteRefBundle.mDeleteSource = "overStorage";
                deletedBundles.add(deleteRefBundle);
                long bundleSize = 0 ;
                bundleSize = FileSizeUtils.sizeOf(manager.getBundleDir(deleteRefBundle.getCompleteName()));
                storageRelieved += bundleSize;
                if (hasUsed) {
                    com.facebook.common.logging.a.h("reportWBR", "LRU删除使用过的包（子包）: " + deleteRefBundle.getCompleteName() + "; 使用时间: " + usedTime + "; 删除的包大小: " + bundleSize);
                } else {
                    com.facebook.common.logging.a.h("reportWBR", "LRU删除未使用过的包（子包）: " + deleteRefBundle.getCompleteName() + "; 删除的包大小: " + bundleSize);
                }
            }
            // Removing this owner makes later calls, for other bundles sharing the dependency, see
            // one fewer owner.
            ownerList.remove(delBundle.name);
        }
        return storageRelieved;
    }

    // 删除老版本的包
    private void deleteLowVersionBundles() {

        // The whole pass is gated by the same-name cleanup switch.
        if (!ResReportConfig.instance.isSameNameBundleClean()) {
            return;
        }

        BundleStorageManager manager = BundleStorageManager.getInstance();

        MRNBundleManager bundleManager = MRNBundleManager.sharedInstance();

        List<MRNBundle> bundles = manager.getAllBundles();

        if (com.sankuai.common.utils.b.a(bundles)) {
            return;
        }

        List<MRNBundle> deleteBundles = new ArrayList<>();

        // 记录同名包中最大版本的 直接依赖列表
        Map<String, List<MRNBundle.MRNBundleDependency>> refMap = new HashMap<>();

        // 记录所有同名包中最大的版本号
        Map<String, String> maxVersionRec = new HashMap<>();

        // 同名包汇总
        Map<String, List<MRNBundle>> sameNameBundleMap = new HashMap<>();

        // 找出同名包中的最大版本，最大版本的依赖包列表
        for (MRNBundle bundle : bundles) {
            // Only bundleType 1 bundles and the base bundle are grouped by name; other bundles are
            // judged in the second loop by whether a newest version depends on them.
            if (bundle == null || (bundle.bundleType != 1 && !isBaseBundle(bundle.name))) {
                continue;
            }

            List<MRNBundle> same = sameNameBundleMap.get(bundle.name);
            if (same == null) {
                same = new ArrayList<>();
                sameNameBundleMap.put(bundle.name, same);
            }
            same.add(bundle);

            // The stored maximum and its dependency list change only when compare returns a
            // positive result. On a tie, the first bundle seen keeps its dependencies recorded.
            if (VersionUtils.compare(bundle.version, maxVersionRec.get(bundle.name)) <= 0) {
                continue;
            }
            maxVersionRec.put(bundle.name, bundle.version);
            refMap.put(bundle.name, bundle.dependencies);
        }

        // Reports same-name storage before anything is removed, using the grouping built above.
        reportSameNamePackageStorage(sameNameBundleMap);

        // 最大版本包列表的直接依赖包列表
        Set<MRNBundle.MRNBundleDependency> refPkgMap = new HashSet<>();
        for (List<MRNBundle.MRNBundleDependency> dependencies : refMap.values()) {
            refPkgMap.addAll(dependencies);
        }

        for (MRNBundle bundle : bundles) {
            // Locked bundles are never deleted by this pass.
            if (bundle == null || bundle.isLocked()) {
                continue;
            }

            // A non-main bundle is kept only if some newest main bundle lists exactly this name
            // and version as a dependency. Otherwise it is marked "lowVersion", including when no
            // main bundle depends on it at all.
            if (bundle.bundleType != 1 && !isBaseBundle(bundle.name)) {
                MRNBundle.MRNBundleDependency dependency = new MRNBundle.MRNBundleDependency();
                dependency.name = bundle.name;
                dependency.version = bundle.version;
                //当前包在集合中，则保留
                if (refPkgMap.contains(dependency)) {
                    continue;
                }
                com.facebook.common.logging.a.h("reportWBR", "删除同名包（子包）: " + bundle.getCompleteName());
                bundle.mDeleteSource = "lowVersion";
                deleteBundles.add(bundle);
                continue;
            }

            String maxVersion = maxVersionRec.get(bundle.name);
            // A main or base bundle survives only when its version equals the recorded maximum, so
            // a name with a single version loses nothing.
            if (TextUtils.equals(bundle.version, maxVersion)) {
                continue;
            }
            com.facebook.common.logging.a.h("reportWBR", "删除同名包（主包）: " + bundle.getCompleteName());
            bundle.mDeleteSource = "lowVersion";
            deleteBundles.add(bundle);
        }

        // All removals happen in one batch after the scan, so the bundle list is not changed while
        // it is being iterated.
        bundleManager.removeBundlesAndInstances(deleteBundles);
    }

    private void cleanUpStorageWithReport() {
        BundleStorageManager.getInstance();
        // LRU cleanup runs only when its switch is on and a positive size limit is configured.
        if (!ResReportConfig.instance.isLRUBundleClean()) {
            return;
        }
        if (ResReportConfig.instance.getCleanBundleLRUMaxSize() > 0) {
            long presetCleanUpStorageLimit = ResReportConfig.instance.getCleanBundleLRUMaxSize();
            // Storage is reported with beforeCleanUp 0, eviction runs, and then storage is
            // reported again with 1, so the two reports bracket the eviction.
            reportBundleStorage(0);
            evictLruBundles(presetCleanUpStorageLimit);
            reportBundleStorage(1);
        }
    }

    /**
     * 存入本地待缓存队列，累计一定数量后批量上报
     */
    private synchronized void enqueueLog(Log log) {
        // Synchronized, so tasks adding from the executor do not interleave their add and drain
        // steps. The batch goes to a.j when the size exceeds 20, so the 21st entry drains all 21
        // and the buffer starts empty again.
        pendingLogs.add(log);
        if (pendingLogs.size() > 20) {
            com.meituan.android.common.babel.a.j(pendingLogs);
            pendingLogs.clear();
        }
    }

    private void reportCodeCacheStorage() {
        File dir = CodeCacheManager.getInstance().getCacheDir();
        // The value is the size of the whole code cache directory. The tags list each cache index
        // item's bundle name, and bundleCounts is the number of items, which can count a name more
        // than once.
        long usedSize = FileSizeUtils.sizeOf(dir);

         Collection<CodeCacheItem> codeNativacacheBundles = CodeCacheManager.getInstance().getCacheIndex().getItems();

         List<String> bundleList = new ArrayList<>();
         for (CodeCacheItem codeNativacacheBundle : codeNativacacheBundles) {
             bundleList.add(codeNativacacheBundle.getBundleName());
         }
         Map<String, Object> codeCacheOptions = ReportTags.create();
         codeCacheOptions.put("bundleNames", bundleList.toString());
         codeCacheOptions.put("bundleCounts", bundleList.size());
         com.meituan.android.common.babel.a.g(new Log.Builder("")
                 .tag("MRNCodeCacheStorageSpace")
                 .optional(codeCacheOptions)
                 .reportChannel("prism-report-mrn")
                 .value(usedSize)
                 .lv4LocalStatus(true)
                 .build());

        com.facebook.common.logging.a.h("reportWBR", "tag:MRNCodeCacheStorageSpace; value:" + usedSize + "; options" + codeCacheOptions.toString());

     }

    /**
     * 批量上报已访问的 bizName 列表
     */
    public void reportBizAccess() {
        if (!isEnabled()) {
            return;
        }
        reportExecutor.submit(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> tags = ReportTags.create();
                // Loads the persisted set first if needed, so names stored in earlier sessions are
                // included in this report.
                if (bizAccessSet == null) {
                    getBizAccessList();
                }
                tags.put("bizNames", bizAccessSet.toArray());
                com.meituan.android.common.babel.a.g(new Log.Builder("")
                    .tag("MRNBizAccess")
                    .optional(tags)
                    .reportChannel("prism-report-mrn")
                    .value(bizAccessSet.size())
                    .lv4LocalStatus(true)
                    .build());

                // Starts a new empty period and persists the empty set, so the next report holds
                // only names fetched after this one.
                bizAccessSet = new HashSet<>();
                com.facebook.common.logging.a.i(TAG, "bizAccessList, size:%s", String.valueOf(bizAccessSet.size()));
                ConfigStorage.putString(AppContextHolder.getContext(), "bizAccessList", new Gson().toJson(bizAccessSet));

            }
        });
    }

    /**
     * MRN包下载时机上报
     */
    public void reportBundleDownloadTiming(final MRNBundle bundle, final long packageSize, final boolean diffUpdate) {
        // The CIPStorage-side report runs on the caller thread under its own switch, before and
        // regardless of isEnabled.
        reportBundleDownload(bundle, packageSize, diffUpdate);

        if (!isEnabled()) {
            return;
        }
        reportExecutor.submit(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> tags = createBundleParams(bundle);
                // A null bundle reports nothing here, although reportBundleDownload has already
                // returned null for it.
                if (bundle == null) {
                    return;
                }
                tags.put("diffUpdate", diffUpdate ? 1 : 0);
                tags.put("packageSize", packageSize);

                BundleSourceType downloadSource;

                // Remote and async-update downloads keep their own source. Both tag sources are
                // reported as DOWNLOAD_TAG_HOMEPAGE, and every other source as DOWNLOAD_OTHER.
                switch (bundle.bundleSourceType) {
                    case DOWNLOAD_REMOTE:
                    case DOWNLOAD_ASYNC_UPDATE:
                        downloadSource = bundle.bundleSourceType;
                        break;

                    case DOWNLOAD_TAG_OTHER:
                    case DOWNLOAD_TAG_HOMEPAGE:
                        downloadSource = BundleSourceType.DOWNLOAD_TAG_HOMEPAGE;
                        break;

                    default:
                        downloadSource = BundleSourceType.DOWNLOAD_OTHER;
                        break;
                }
                tags.put("downloadTiming", downloadSource.getValue());

                com.facebook.common.logging.a.j(TAG, "MRNBundleDownloadTiming, bundleName:%s, bundleType:%s",
                    bundle.name, downloadSource.getValue());
                // Buffered rather than sent at once; it goes out with the next batch from
                // enqueueLog or flushLogs.
                enqueueLog(new Log.Builder("")
                    .tag("MRNBundleDownloadTiming")
                    .optional(tags)
                    .reportChannel("prism-report-mrn")
                    .value(1)
                    .lv4LocalStatus(true)
                    .build());
            }
        });
    }

    public void reportPackageDelete(final MRNBundle bundle, final String reason) {
        if (!isEnabled()) {
            return;
        }
        reportExecutor.submit(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> tags = createBundleParams(bundle);
                // A null bundle still produces an MRNPackageDelete entry, carrying only the base
                // tags.
                if (bundle != null) {
                    tags.put("packageSource", bundle.bundleSourceType.getValue());
                    tags.put("reason", reason);
                    tags.put("used", bundle.isUsed);

                    // Deleted asset-inner bundles are persisted so that reportPresetPackageUse can
                    // later report them with deleted 1.
                    if (bundle.isAssetInner) {
                        if (assertDeleteList == null) {
                            assetBundleDeleteList();
                        }
                        assertDeleteList.add(bundle.name);
                        ConfigStorage.putString(AppContextHolder.getContext(), "assertBundleDeleteList", new Gson().toJson(assertDeleteList));
                    }
                    com.facebook.common.logging.a.k(TAG, "MRNPackageDelete, bundleName:%s, reason:%s, used:%s", bundle.name, reason, bundle.isUsed ? "true" : "false");
                }
                enqueueLog(new Log.Builder("")
                        .tag("MRNPackageDelete")
                        .optional(tags)
                        .reportChannel("prism-report-mrn")
                        .value(1)
                        .lv4LocalStatus(true)
                        .build());
            }
        });
    }

    public void reportPackageFetch(final MRNBundle bundle, final boolean result) {
        // Gated by the package-fetch switch rather than isEnabled, so it can report while the
        // other events are off.
        if (!ResReportConfig.instance.isPackageFetchEnabled()) {
            return;
        }
        reportExecutor.submit(new Runnable() {
            @Override
            public void run() {
                boolean reportResult = result;
                Map<String, Object> tags = createBundleParams(bundle);
                if (bundle != null) {
                    String sourceType = bundle.bundleSourceType.getValue();
                    tags.put("packageSource", sourceType);
                    tags.put("lastTag", lastTag);
                    // Read before isUsed is set below, so only the first fetch of a bundle object
                    // reports 1.
                    tags.put("isFirstUsed", !bundle.isUsed ? 1 : 0);
                    if (bizAccessSet == null) {
                        getBizAccessList();
                    }
                    // Records the biz name for the next reportBizAccess and persists the set at
                    // once, so the name survives a restart.
                    bizAccessSet.add(bundle.biz);
                    ConfigStorage.putString(AppContextHolder.getContext(), "bizAccessList", new Gson().toJson(bizAccessSet));
                    com.facebook.common.logging.a.j(TAG, "MRNPackageFetch, bundleName:%s, sourceType:%s", bundle.name, sourceType);
                } else {
                    // A null bundle always reports 0, whatever result the caller passed.
                    reportResult = false;
                }

                com.meituan.android.common.babel.a.g(new Log.Builder("")
                        .tag("MRNPackageFetch")
                        .optional(tags)
                        .reportChannel("prism-report-mrn")
                        .value(reportResult ? 1 : 0)
                        .lv4LocalStatus(true)
                        .build());
                if (bundle != null) {
                    // After reporting, the bundle is marked as a local, used bundle, so a later
                    // fetch of the same object reports DOWNLOAD_LOCAL and isFirstUsed 0.
                    bundle.bundleSourceType = BundleSourceType.DOWNLOAD_LOCAL;
                    bundle.isUsed = true;
                }
            }
        });
    }

    public void reportPackageFetchIfNeeded(final MRNBundle bundle, final boolean result, boolean useType) {
        // Forwards only when useType is true; otherwise nothing is reported.
        if (useType) {
            reportPackageFetch(bundle, result);
        }
    }

    /**
     * MRN主动下载包请求上报
     */
    public void reportTagDownload(final ArrayList<String> preloadBundleList) {
        if (!isEnabled()) {
            return;
        }
        reportExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Buffers one MRNTagDownload entry per tag name, in list order.
                for (String tagName : preloadBundleList) {
                    Map<String, Object> tags = ReportTags.create();
                    tags.put("tagName", tagName);
                    com.facebook.common.logging.a.i(TAG, "MRNTagDownload, tagName:%s", tagName);

                    if (TextUtils.equals(tagName, "homepage")) {
                        // Only the first "homepage" tag sets lastTag.
                        if (!homepageTagged) {
                            lastTag = tagName;
                        }
                        homepageTagged = true;
                    }
                    enqueueLog(new Log.Builder("")
                        .tag("MRNTagDownload")
                        .optional(tags)
                        .reportChannel("prism-report-mrn")
                        .value(1)
                        .lv4LocalStatus(true)
                        .build());
                }
            }
        });
    }

    /**
     * 预置包使用上报
     */
    public void reportPresetPackageUse(final MRNBundle bundle) {
        if (!isEnabled()) {
            return;
        }
        reportExecutor.submit(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> tags = createBundleParams(bundle);
                if (bundle != null) {
                    // newUser is 1 when BundleStorageManager reports the user is not an old user,
                    // and 0 otherwise.
                    int value = !BundleStorageManager.getInstance().isOldUser() ? 1 : 0;
                    tags.put("newUser", value);
                    if (assertDeleteList == null) {
                        assetBundleDeleteList();
                    }
                    // The deleted tag is 1 when the name is in the stored deletion list.
                    int deleted = assertDeleteList.contains(bundle.name) ? 1 : 0;
                    tags.put("deleted", deleted);
                    com.facebook.common.logging.a.k(TAG, "MRNUsePresetPackage, bundleName:%s, newUser:%s, deleted:%s", bundle.name,
                        value == 0 ? "false" : "true",
                        deleted == 0 ? "false" : "true");
                }

                // Passed to a.c instead of a.g, unlike the other direct reports.
                com.meituan.android.common.babel.a.c(new Log.Builder("")
                        .tag("MRNUsePresetPackage")
                        .optional(tags)
                        .reportChannel("prism-report-mrn")
                        .value(1)
                        .lv4LocalStatus(true)
                        .build());
            }
        });
    }

    /**
     * zip包解压 耗时上报
     */
    public void reportZipUnzip(final long postTime) {
        if (!isEnabled()) {
            return;
        }
        reportExecutor.submit(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> tags = ReportTags.create();
                com.facebook.common.logging.a.i(TAG, "MRNZipPackageUnzip, time:%s", String.valueOf(postTime));
                // The duration the caller passed is the Log value, buffered with only the base
                // tags.
                enqueueLog(new Log.Builder("")
                    .tag("MRNZipPackageUnzip")
                    .optional(tags)
                    .reportChannel("prism-report-mrn")
                    .value(postTime)
                    .lv4LocalStatus(true)
                    .build());
            }
        });
    }

    /** 按日上报 使用/未使用包在 7日内 的空间分布   hasUsed - 使用过/停用 的包 */
    public void reportUsedStorageByDay(final List<MRNBundle> rnBundles,
            final CacheMap<String, MRNBundleStorageInfo> storageInfos) {
        if (!isEnabled()) {
            return;
        }
        reportExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Seven buckets per group; bucket i holds bundles whose last activity falls in the
                // slot getDayIndex maps to i.
                long[] usedPackagesStorage = new long[7];
                long[] unusedPackagesStorage = new long[7];

                for (MRNBundle bundle:rnBundles) {
                    MRNBundleStorageInfo usageInfo = null;
                    String key = bundle.getCompleteName();
                    // Cached storage info is used when present; otherwise it is built from the
                    // bundle.
                    if (storageInfos.containsKey(key)){
                        usageInfo = storageInfos.get(key);
                    } else {
                        usageInfo = MRNBundleStorageInfo.getBundleStorageInfo(bundle);
                    }
                    boolean hasUsed = bundle.isUsed;
                    File file = null;
                    // Zip bundles are measured by their zip file and all others by their bundle
                    // path.
                    if (bundle.isZipBundle()) {
                        file = new File(bundle.mZipFilePath);
                    } else {
                        file = new File(bundle.getBundlePath());
                    }
                    int day = getDayIndex(usageInfo.lastActiveTime);
                    // The bundle's isUsed flag decides which group its size is added to.
                    if (hasUsed) {
                        usedPackagesStorage[day] += FileSizeUtils.sizeOf(file);
                    } else {
                        unusedPackagesStorage[day] += FileSizeUtils.sizeOf(file);
                    }
                }
                // Buffers 14 entries, one used and one unused for each bucket, tagged days 1 to 7;
                // both entries share the same tags map.
                for (int index = 0; index < 7; index++) {
                    Map<String, Object> tags = ReportTags.create();
                    tags.put("days", index + 1);

                    enqueueLog(new Log.Builder("")
                        .tag("MRNUsedPackageStorageSpace")
                        .optional(tags)
                        .reportChannel("prism-report-mrn")
                        .value(usedPackagesStorage[index])
                        .lv4LocalStatus(true)
                        .build());

                    enqueueLog(new Log.Builder("")
                            .tag("MRNUnusedPackageStorageSpace")
                            .optional(tags)
                            .reportChannel("prism-report-mrn")
                            .value(unusedPackagesStorage[index])
                            .lv4LocalStatus(true)
                            .build());
                }
            }
        });
    }

    /**
     * 预下载计数上报
     */
    public void reportPredownload(String type, String from, List<String> preloadInfo){
        if (!isEnabled()) {
            return;
        }
        // Runs on the caller thread, not the executor. preload_info is added only for a non-empty
        // list, and the value is always 0.
        Map<String, Object> tags = ReportTags.create();
        tags.put("type", type);
        tags.put("from", from);
        if (preloadInfo != null && preloadInfo.size() > 0){
            tags.put("preload_info", preloadInfo);
        }
        com.meituan.android.common.babel.a.g(new Log.Builder("")
                .tag("MRNBundlePredownload")
                .optional(tags)
                .reportChannel("prism-report-mrn")
                .value(0)
                .lv4LocalStatus(true)
                .build());
        com.facebook.common.logging.a.h("reportWBR", "tag:reportPreloadUsage; options" + tags.toString());

    }

    // 统计同名包占用的闪存空间
    public void reportSameNamePackageStorage(Map<String, List<MRNBundle>> sameNameBundles) {

        Map<String, MRNBundle> maxVersionBundles = new HashMap<>();

        List<String> refPkgNameList = new ArrayList<>();

        long sameNameSize = 0;
        for (Map.Entry<String, List<MRNBundle>> entry : sameNameBundles.entrySet()) {
            List<MRNBundle> bundleList = entry.getValue();
            // Names with a single version are skipped, so neither total below counts them.
            if (bundleList == null || bundleList.size() <= 1) {
                continue;
            }
            for (MRNBundle bundle : bundleList) {

                MRNBundle max = maxVersionBundles.get(bundle.name);
                if (max == null || VersionUtils.compare(bundle.version, max.version) > 0) {
                    maxVersionBundles.put(bundle.name, bundle);
                }

                // The first total sums every version of each name that has several versions, plus
                // each distinct dependency once across all names.
                sameNameSize += getBundleSize(bundle.name, bundle.version);
                for (MRNBundle.MRNBundleDependency dependency : bundle.dependencies) {
                    if (refPkgNameList.contains(dependency.getCompleteName())) {
                        continue;
                    }
                    sameNameSize += getBundleSize(dependency.name, dependency.version);
                    refPkgNameList.add(dependency.getCompleteName());
                }
            }
        }
        if (sameNameSize > 0) {
            Map<String, Object> tags = ReportTags.create();
            tags.put("beforeCleanUp", String.valueOf(0));
            com.meituan.android.common.babel.a.g(new Log.Builder("")
                    .tag("MRNSameNamePackageStorage")
                    .optional(tags)
                    .reportChannel("prism-report-mrn")
                    .value(sameNameSize)
                    .lv4LocalStatus(true)
                    .build());

            com.facebook.common.logging.a.h("reportWBR", "tag:MRNSameNamePackageStorage; value:" + sameNameSize + "; options" + tags.toString());
        }

        // A fresh list, so the second total counts dependencies on its own terms rather than
        // skipping those seen in the first.
        refPkgNameList = new ArrayList<>();

        long sameNameMaxSize = 0;

        // The second total is what would remain if only the newest version of each name were kept.
        // For example, versions of 10 and 15 (the newest) sharing a dependency of 5 give 30 for
        // the first total and 20 for this one.
        for (MRNBundle bundle : maxVersionBundles.values()) {
            sameNameMaxSize += getBundleSize(bundle.name, bundle.version);
            for (MRNBundle.MRNBundleDependency dependency : bundle.dependencies) {
                if (refPkgNameList.contains(dependency.getCompleteName())) {
                    continue;
                }
                sameNameMaxSize += getBundleSize(dependency.name, dependency.version);
                refPkgNameList.add(dependency.getCompleteName());
            }
        }

        // Each total is reported only when positive, so a store with no duplicate names sends
        // nothing.
        if (sameNameMaxSize > 0) {
            Map<String, Object> tags = ReportTags.create();
            tags.put("beforeCleanUp", String.valueOf(1));
            com.meituan.android.common.babel.a.g(new Log.Builder("")
                    .tag("MRNSameNamePackageStorage")
                    .optional(tags)
                    .reportChannel("prism-report-mrn")
                    .value(sameNameMaxSize)
                    .lv4LocalStatus(true)
                    .build());

            com.facebook.common.logging.a.h("reportWBR", "tag:MRNSameNamePackageStorage; value:" + sameNameMaxSize + "; options" + tags.toString());
        }
    }

    public void reportAll() {

        // One switch gates the whole sequence, including the deletions.
        if (!isEnabled()) {
            return;
        }

        com.facebook.common.logging.a.h("reportWBR", "开始上报WBR删除数据");

        // 1、删除同名包中的低版本包，保留最新版本及其直接依赖
        deleteLowVersionBundles();
        // 2、动态LRU清理
        cleanUpStorageWithReport();
        // 3、codeCache目录占用空间
        reportCodeCacheStorage();
        // 4、上报访问过的 bizName
        reportBizAccess();
    }

    public void evictLruBundles(long presetCleanUpStorageLimit) {

        long usedStorage;
        File file = BundleStorageManager.getInstance().getRootDir();

        try {
            // If the size cannot be computed it becomes -1, which makes the limit check below
            // return for any limit of zero or more.
            usedStorage = FileSizeUtils.calculateDirSize(file);
        } catch (Exception e) {
            e.printStackTrace();
            usedStorage = -1;
        }

        com.facebook.common.logging.a.h("reportWBR", "LRU清理开始-- 当前存储空间: " + usedStorage + "; 存储阈值: " +  presetCleanUpStorageLimit);

        if (usedStorage <= presetCleanUpStorageLimit){
            return;
        }
        BundleStorageManager manager = BundleStorageManager.getInstance();

        MRNBundleManager bundleManager = MRNBundleManager.sharedInstance();

        List<MRNBundle> bundles = manager.getAllBundles();

        // Names ordered most recently used first, so the end of the list holds the least recently
        // used.
        List<String> usedPkgNameList = BundleUsageRecorder.getInstance().getSortedBundleNames(usageComparator);

        // 未使用过的包
        List<MRNBundle> unUsedBundles = new ArrayList<>();

        // 业务包对依赖包的引用关系 <pkg,<bundles>>
        Map<String, List<String>> refMap = new HashMap<>();

        // 非业务包
        Map<String, MRNBundle> pkgMap = new HashMap<>();

        // 获取未使用过的包及依赖包的引用关系
        for (MRNBundle bundle : bundles) {

            // For each main bundle, records whether it was ever used and which main bundles own
            // each of its dependencies, keyed by the dependency's complete name.
            if (bundle.bundleType == 1) {

                if (!usedPkgNameList.contains(bundle.name)) {
                    unUsedBundles.add(bundle);
                }

                for (MRNBundle.MRNBundleDependency dependency : bundle.dependencies) {
                    List<String> list = refMap.get(dependency.getCompleteName());
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(bundle.name);
                    refMap.put(dependency.getCompleteName(), list);
                }
            } else {
                // Non-main bundles are keyed by complete name so that deleteLruBundle can look up
                // a dependency from its complete name.
                pkgMap.put(bundle.getCompleteName(), bundle);
            }
        }

        ArrayList<MRNBundle> delBundles = new ArrayList<>();

        // 先删除不用的包
        if (unUsedBundles.size() > 0) {
            for (MRNBundle delBundle : unUsedBundles) {
                if (delBundle.bundleType != 1) {
                    continue;
                }

                // Unused bundles go first, in getAllBundles order. Each freed size is subtracted,
                // and the loop stops once the total is at or below the limit. For example, at 120
                // with a limit of 100, freeing 15 leaves 105 and the loop continues; freeing 10
                // more leaves 95 and it stops.
                usedStorage -= deleteLruBundle(delBundles, delBundle, refMap, pkgMap, false, -1);

                if (usedStorage <= presetCleanUpStorageLimit) {
                    break;
                }
            }
        }

        // 不够的话，再删除使用过的包
        if (usedStorage <= presetCleanUpStorageLimit) {
            // delete none action then
        } else {
            // Walks from the end of the list, so the least recently used bundle is evicted first.
            for (int index = usedPkgNameList.size() - 1; index >= 0; index--) {
                String pkgName = usedPkgNameList.get(index);
                MRNBundle delBundle = manager.getBundle(pkgName);
                if (delBundle == null) {
                    continue;
                }

                long usedTime = BundleUsageRecorder.getInstance().getUsage(pkgName).getLastUsedTime();
                usedStorage -= deleteLruBundle(delBundles, delBundle, refMap, pkgMap, true, usedTime);
                if (usedStorage <= presetCleanUpStorageLimit) {
                    break;
                }
            }
        }

        // Everything queued in both phases is removed in one call.
        bundleManager.removeBundlesAndInstances(delBundles);
    }

    boolean isEnabled() {
        // Every gated reporter except reportPackageFetch and reportBundleDownload uses this
        // switch.
        return ResReportConfig.instance.isResReportEnabled();
    }

    public void flushLogs() {
        // Sends whatever is buffered, whatever its size. It runs on the report executor, not on
        // the caller thread.
        reportExecutor.submit(new Runnable() {
            @Override
            public void run() {
                com.meituan.android.common.babel.a.j(pendingLogs);
                pendingLogs.clear();
            }
        });
    }

    // 当前存储的日期分布
    int getDayIndex(long lastActiveTime) {
        // Counts whole days elapsed; 24 * 3600 * 1000 is 86,400,000 and fits in an int. Zero or
        // one day maps to 0, two to six days map to days - 1, and seven or more map to 6. For
        // example, 3.5 days gives 3 and index 2, which is reported as days 3. A future timestamp
        // gives a negative count and maps to 0.
        int days = (int) ((System.currentTimeMillis() - lastActiveTime)/ (24 * 3600 * 1000));
        if (days <= 1) {
            return 0;
        } else  {
            return Math.min(days, 7) - 1;
        }
    }

    public CIPSStrategy.f reportBundleDownload(MRNBundle bundle, long packageSize, final boolean diffUpdate) {
        // Returns null without reporting when the CIPStorage report switch is off or the bundle is
        // null.
        if (!ResReportConfig.instance.isDownloadResCIPStorageReport() || bundle == null) {
            return null;
        }

        // Builds one CIPSStrategy.j holding the name, version and package size, wraps it in a
        // CIPSStrategy.f, passes that to CIPSStrategy.q with 1, and returns the same f.
        CIPSStrategy.f report = new CIPSStrategy.f();
        report.a = new ArrayList<>();
        final CIPSStrategy.j bundleInfo = new CIPSStrategy.j();
        bundleInfo.a = bundle.name;
        bundleInfo.b = bundle.version;
        bundleInfo.c = packageSize;
        report.a.add(bundleInfo);
        CIPSStrategy.q(1, report);
        com.facebook.common.logging.a.a("[MRNResReporter@]reportMRNBundleDownload", "download bundle info " + report.a);
        return report;

    }

    /**
     * 上报首页包下载前后的存储空间
     */
    public void reportHomepageDownloadStorage(int beforeDownload) {
        // Same sizing as evictLruBundles: the storage root's size, or -1 when it cannot be
        // computed. The bundle count and the caller's beforeDownload flag go in as tags.
        long usedStorage;
        File file = BundleStorageManager.getInstance().getRootDir();
        try {
            usedStorage = FileSizeUtils.calculateDirSize(file);
        } catch (Exception e) {
            e.printStackTrace();
            usedStorage = -1;
        }

        Map<String, Object> options = ReportTags.create();
        options.put("bundleCount", BundleStorageManager.getInstance().getAllBundles().size());
        options.put("beforeDownload", beforeDownload);
        com.meituan.android.common.babel.a.g(new Log.Builder("")
                .tag("MRNHomepageDownloadStorage")
                .optional(options)
                .reportChannel("prism-report-mrn")
                .value(usedStorage)
                .lv4LocalStatus(true)
                .build());
        com.facebook.common.logging.a.h("reportWBR", "tag:MRNHomepageDownloadStorage; value:" + usedStorage + "; options" + options.toString());
    }
}
