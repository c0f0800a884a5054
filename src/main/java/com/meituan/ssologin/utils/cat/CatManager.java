/*
 * Lazily holds one CatMonitor behind a holder-class singleton. init must run before report,
 * because reports sent earlier are skipped without notice.
 */
package com.meituan.ssologin.utils.cat;

import android.content.Context;

public class CatManager {

    private CatMonitor monitor;

    public static CatManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        private static final CatManager INSTANCE = new CatManager();
    }

    private CatManager() {
    }

    /**
     * Synchronized so that concurrent init calls create only one monitor; later calls keep the
     * first context and appid.
     */
    public synchronized void init(Context context, int appid) {
        if (monitor == null) {
            monitor = new CatMonitor(context, appid);
        }
    }

    public void report(CatInfo catInfo) {
        if (monitor != null) {
            monitor.sendReport(catInfo);
        }
    }

}
