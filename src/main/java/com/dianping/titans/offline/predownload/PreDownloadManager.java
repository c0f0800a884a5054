/*
 * Keeps the latest pre-download configuration as a map from bundle name to BundleConfig plus an
 * on/off flag, and turns waiting bundle names into download requests. updateConfig replaces both,
 * then hands the pending names to startPreDownload. That method keeps only names whose config
 * exists with isPreDownload and switcher both true and passes the result to OfflineManager. A
 * single instance is reached through getInstance.
 */
package com.dianping.titans.offline.predownload;

import com.dianping.titans.offline.OfflineManager;
import com.dianping.titans.offline.entity.BundleConfig;
import com.dianping.titans.offline.entity.PreDownloadConfig;
import com.dianping.titans.offline.util.GsonUtil;
import com.dianping.titans.offline.util.OfflineLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreDownloadManager {
    private boolean openPreDownload;

    private final List<String> pendingNames = new ArrayList<>();
    private final Map<String, BundleConfig> configMap = new HashMap<>();

    private PreDownloadManager() {
    }

    /**
     * 下载预热的离线包
     *
     * @param bundles 离线包名称bundleName(多个)
     */
    private void startPreDownload(List<String> bundles) {

        if (!openPreDownload) {
            return;
        }
        if (bundles == null || bundles.size() == 0) {
            return;
        }
        List<BundleConfig> downloadList = new ArrayList<>();
        for (String bundle : bundles) {
            if (bundle == null)
                continue;
            BundleConfig config = configMap.get(bundle);
            // Names with no entry in the current map are dropped. For example, with configs a
            // (preDownload true, switcher true) and b (preDownload true, switcher false), pending
            // ["a","b","c"] yields just [a].
            if (config != null && config.isPreDownload() && config.isSwitcher()) {
                downloadList.add(config);
            }
        }
        OfflineLogger.getInstance().log("preDownload", "下载离线包：" + GsonUtil.getGson().toJson(downloadList));
        if (OfflineManager.getInstance() != null) {
            OfflineManager.getInstance().preDownloadBundles(downloadList);
        }
    }

    public static PreDownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 更新预热离线化配置
     *
     * @param config 预热离线化配置
     */
    public void updateConfig(PreDownloadConfig config) {
        if (config == null) {
            return;
        }
        List<BundleConfig> list = config.getConfigs();
        // A null or empty config list returns before anything changes, so the previous flag and
        // map stay in effect.
        if (list == null || list.size() == 0) {
            return;
        }

        openPreDownload = config.isOpenPreDownload();
        OfflineLogger.getInstance().log("preDownload", "离线化配置回调：[isOpenPreDownload:" + openPreDownload +
                "，configList:" + GsonUtil.getGson().toJson(list) + "]");
        // The map is rebuilt before the pending names are processed, so lookups see only this
        // update's entries.
        configMap.clear();
        for (BundleConfig config1 : list) {// 建立bundleName与config的映射关系
            if (config1 == null) {
                continue;
            }
            String name = config1.getBundleName();
            // A later entry with the same bundleName overwrites an earlier one.
            configMap.put(name, config1);
        }

        // 下载等待中的离线包
        startPreDownload(pendingNames);

        // 清空等待列表
        synchronized (pendingNames) {
            // Pending names are dropped after this pass whether or not they matched, so a later
            // update does not request them again.
            pendingNames.clear();
        }
    }

    /**
     * 单例持有者
     */
    private static final class InstanceHolder {
        private static final PreDownloadManager INSTANCE = new PreDownloadManager();
    }
}
