/*
 * Process-wide singleton that fronts zstd use: it reports readiness, forwards dictionary updates
 * to a DictSource and compression to a StateHolder, and serves dictionary files and cached objects
 * by id through a ZstdDictCache.
 */
package com.sankuai.meituan.kernel.net.zstd;

import android.content.Context;

import java.io.File;

public class ZstdManager {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ZstdManager instance;
    private volatile boolean enabled;
    private volatile Context context;
    private ZstdDictCache cache = new ZstdDictCache();
    private StateHolder stateHolder = new StateHolder();

    private DictSource dictSource = new DictSource();

    /**
     * Stays -10 until setHomepageZstdMode encodes a value.
     */
    private volatile int homepageMode = -10;
    private long configVersion = 0;

    /**
     * The lock is taken only while no instance exists; the second null check inside it stops two
     * racing threads from each creating one.
     */
    public static ZstdManager getInstance() {
        if (instance == null) {
            synchronized (ZstdManager.class) {
                if (instance == null) {
                    instance = new ZstdManager();
                }
            }
        }
        return instance;
    }


    /**
     * 当前环境是否支持zstd，始终为false
     */
    boolean isSupported() {
        return false;
    }

    /**
     * 首页是否启用zstd，始终为false
     */
    boolean isHomepageEnabled() {
        return false;
    }

    /**
     * 字典是否就绪
     */
    boolean isDictReady() {
        return dictSource.isReady();
    }

    /**
     * 默认为false
     */
    public boolean isEnabled() {
        return enabled;
    }

    boolean isStateReady() {
        return stateHolder.isReady();
    }

    /**
     * 始终返回 null
     */
    ZstdDictConfig parseConfig(String json) {
        return null;
    }

    /**
     * 更新字典内容
     */
    void updateDict(boolean isSuccess, String filePath) {
        dictSource.update(isSuccess, filePath);
    }




    /**
     * Example: sceneMode 1, groupId 2, msecs 30 encode to 10000 + 200 + 30 = 10230, which is then
     * logged.
     */
    public void setHomepageZstdMode(int sceneMode, int groupId, int msecs) {
        // 三个参数按十进制位拼成一个整数
        homepageMode = sceneMode * 10000 + groupId * 100 + msecs;
        Logger.log("setHomepageZstdMode=", homepageMode);
    }

    /**
     * 对入参进行压缩。
     * 调用者需要根据情况自行捕获异常，处理
     */
    byte[] compressWith(Object object, byte[] target) throws Throwable {
        return stateHolder.compress(object, target);
    }

    Object getCachedObject(long dictId) {
       return cache.getObject(dictId);
    }

    public long getConfigVersion() {
        return configVersion;
    }

    Context getContext() {
        return context;
    }

    File getDictFile(long dictId) {
        return cache.getFile(dictId);
    }
}
