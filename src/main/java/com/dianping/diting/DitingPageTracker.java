package com.dianping.diting;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dianping.diting.page.PageTracker;

/**
 * Switches manual page tracking on or off for the page of the given context.
 */
public final class DitingPageTracker {

    /**
     * Uses the single shared PageTracker, which acts on the page name taken from this context.
     */
    public static void setPageTracking(@NonNull Context context, boolean open) {
        PageTracker.getInstance().track(context, open);
    }
}
