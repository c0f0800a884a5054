/*
 * Wraps one key-value store named "ocean_i18n" and the app's assets. It keeps the preferred
 * language tag and a test-environment flag, and resolves per-locale storage directories under the
 * same store name.
 */
package com.rallavik.android.i18n;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 国际化相关的一些存储
 */
public class I18nStorage {

    private final Context context;
    private final CIPStorageCenter prefs;

    public I18nStorage(Context context) {
        prefs = CIPStorageCenter.instance(context, "ocean_i18n");
        this.context = context;
    }

    /**
     * 加载 assets 文件夹中的文件
     */
    public InputStream openAsset(String path) throws IOException {
        return context.getAssets().open(path);
    }

    /**
     * 判断是否应该使用测试环境
     */
    public boolean isTestPreferred() {
        return prefs.getBoolean("prefer_i18n_test", false);
    }

    /**
     * 获取首选语言, 没有则返回空字符串
     */
    public String getPreferredLanguageTag() {
        return prefs.getString("prefer_language_tag", "");
    }

    /**
     * Reads the same key as getPreferredLanguageTag, but the caller chooses the value returned
     * when nothing is stored; MLocale.getCurrent passes the LocaleHelper language here.
     */
    String getLanguageTagOrDefault(String defaultValue) {
        return prefs.getString("prefer_language_tag", defaultValue);
    }

    /**
     * 设置首选语言
     */
    void setPreferredLanguageTag(String languageTag) {
        prefs.setString("prefer_language_tag", languageTag);
    }

    /**
     * 获取国际化资源的存储目录, 不存在时尝试创建
     *
     * @param localeTag 子目录名称
     * @return 文件夹, 创建失败返回 null
     */
    public File getLocaleDir(String localeTag) {
        File cfg = CIPStorageCenter.getStorageDir(context, "ocean_i18n", localeTag, StorageType.DEFAULT);
        // An existing directory is returned as is; otherwise mkdirs creates it along with any
        // missing parents, and null means creation failed.
        if (cfg.exists())
            return cfg;
        if (cfg.mkdirs())
            return cfg;
        return null;
    }
}
