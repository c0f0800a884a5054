package com.dianping.diting.page;

import android.content.Context;
import android.support.annotation.NonNull;

public abstract class PageTracker {

    private static volatile PageTracker instance;

    /**
     * Creates one shared PageTrackerImpl on first call. The second null check, inside the lock,
     * stops two threads that both passed the first check from each creating an instance.
     */
    public static PageTracker getInstance() {
        if (instance == null) {
            synchronized (PageTracker.class) {
                if (instance == null) {
                    instance = new PageTrackerImpl();
                }
            }
        }
        return instance;
    }

    public abstract void track(@NonNull Context context, boolean open);
}
