/*
 * Describes one preload request: the target process name, a url and extras. compareTo orders tasks
 * by enqueueTime, so a PriorityQueue polls the smallest enqueueTime first.
 */
package com.sankuai.meituan.multiprocess.preload;

import android.os.Bundle;
import android.support.annotation.NonNull;

public class PreloadTask implements Comparable<PreloadTask> {
    public String processName;
    public String url;
    public Bundle extras;
    private long enqueueTime;

    @Override
    public int compareTo(@NonNull PreloadTask other) {
        return (int) (this.enqueueTime - other.enqueueTime);
    }
}
