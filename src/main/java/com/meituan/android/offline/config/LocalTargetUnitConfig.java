/*
 * One unit as the server describes it; ConfigManager compares its md5 with the downloaded
 * currentMd5 to decide whether the unit must be fetched again.
 */
package com.meituan.android.offline.config;

import android.support.annotation.Keep;

import com.meituan.android.offline.net.IncrementInfo;

import java.util.LinkedList;
import java.util.List;

@Keep
public class LocalTargetUnitConfig {
    public List<String> categories;
    public List<IncrementInfo> increments;
    public String name;
    public String pid;

    public String md5;
    public int size;

    /**
     * Both lists start empty so conversion and copy code can addAll into them directly.
     */
    public LocalTargetUnitConfig() {
        this.categories = new LinkedList<String>();
        this.increments = new LinkedList<IncrementInfo>();
    }
}
