/*
 * Base for data stores that runs a version-gated migration and reads values from the "Epassport"
 * storage area, turning null or empty results into an empty string.
 */
package com.meituan.epassport.base.datastore;

import android.text.TextUtils;

import com.meituan.epassport.base.utils.StorageUtils;

/**
 * 数据存储基类
 */
public abstract class BaseDataStore implements DataStore {
    /**
     * 将之前版本的数据迁移到新版本
     */
    protected void migrateIfNeeded() {
        int currentVersion = getStoredVersion();
        int latestVersion = getLatestVersion();
        // Only upgrades: stored 1 and latest 3 give onUpgrade(1, 3) and then saveVersion(3). An
        // equal or lower latest does nothing, and the version is saved only after onUpgrade
        // returns.
        if (latestVersion > currentVersion) {
            onUpgrade(currentVersion, latestVersion);
            saveVersion(latestVersion);
        }
    }

    public void onUpgrade(int oldVersion, int newVersion) {

    }

    /**
     * 读取存储
     *
     * @param key 键
     * @return 字符串
     */
    protected String readString(String key) {
        String value = StorageUtils.getString("Epassport", key);
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * 读取加密的存储
     *
     * @param key 键
     * @return 字符串
     */
    protected String readEncryptedString(String key) {
        String value = StorageUtils.getEncryptedString("Epassport", key);
        return TextUtils.isEmpty(value) ? "" : value;
    }

    public abstract int getLatestVersion();

    public abstract int getStoredVersion();

    public abstract void saveVersion(int version);
}
