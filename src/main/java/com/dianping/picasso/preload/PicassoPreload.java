/*
 * Exposes one lazily created instance through which the host app sets up bundle pre-download: init
 * builds the update checker from the config and starts the storage manager loading, after which
 * preload asks the checker to check for updates with an access token. Two volatile static flags
 * gate the calls. Until init has run, only init and setPreloadEnable have any effect, and clearing
 * the enable flag makes preload, setCodeLog and setMonitor return without acting.
 */
package com.dianping.picasso.preload;

import android.content.Context;

import com.dianping.picasso.preload.log.CodeLog;
import com.dianping.picasso.preload.log.CodeLogProxy;
import com.dianping.picasso.preload.monitor.Monitor;
import com.dianping.picasso.preload.monitor.MonitorProxy;
import com.dianping.picasso.preload.network.PicassoCheckUpdateManager;
import com.dianping.picasso.preload.storage.PicassoPreloadStorageManager;

/**
 * 描述: 对外提供访问的api
 */
public class PicassoPreload {

    /**
     * Set only after both managers exist, so a caller that sees it true finds them in place; a
     * second init with a non-null config returns early and keeps the first config.
     */
    private static volatile boolean isInited = false;
    private static volatile boolean isEnable = true;
    private PicassoCheckUpdateManager mCheckUpdateManager;
    private PicassoPreloadStorageManager mStorageManager;

    private PicassoPreload() {

    }

    public static PicassoPreload instance() {
        return LazyHolder.sINSTANCE;
    }

    /**
     * The instance is built when this holder class is first loaded, on the first instance() call,
     * and class initialization runs once.
     */
    private static class LazyHolder {
        private static final PicassoPreload sINSTANCE = new PicassoPreload();
    }

    public void init(Context context, IPicassoPreloadConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("config can not be null!!!!");
        }
        if (isInited) return;
        mCheckUpdateManager = new PicassoCheckUpdateManager(context.getApplicationContext(), config);
        mStorageManager = PicassoPreloadStorageManager.getInstance(context.getApplicationContext());
        mStorageManager.startLoad();
        isInited = true;
    }

    /**
     * 执行此方法进行预下载，需要上层负责调用触发条件
     * 如果不调用此方法，仅初始化init，不会进行预下载
     */
    public void preload(final String accessToken) {
        // Without init the checker is null, so this guard also keeps the call from failing.
        if (!isInited || !isEnable) {
            return;
        }
        mCheckUpdateManager.checkUpdate(accessToken);
    }

    /**
     * 日志和监控采用接口的方式提供
     */
    public void setCodeLog(CodeLog codeLogImpl) {
        if (!isInited || !isEnable) return;
        CodeLogProxy.getInstance().setCodeLogImpl(codeLogImpl);
    }

    public void setMonitor(Monitor monitorImpl) {
        if (!isInited || !isEnable) return;
        MonitorProxy.getInstance().setMonitor(monitorImpl);
    }

    public void setPreloadEnable(boolean enable) {
        isEnable = enable;
    }

}
