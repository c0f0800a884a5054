/*
 * Collects the names of live threads as a JSON array string by climbing to the root thread group
 * and enumerating it together with every group below it; it returns an empty string only if the
 * current thread has no group.
 */
package com.meituan.android.common.holmes.scanner;

import org.json.JSONArray;

public class ThreadScanner {

    public static String scanThreads() {
        ThreadGroup g = Thread.currentThread().getThreadGroup();
        ThreadGroup gg;
        ThreadGroup parentGroup = null;
        while (g != null) {
            gg = g.getParent();
            parentGroup = g;
            g = gg;
        }
        if (parentGroup == null) {
            return "";
        }
        // 获取活动线程数，这是一个估计值，估算出比实际数量大的数字
        int num = parentGroup.activeCount() * 2;
        int count;
        Thread[] threads = new Thread[num];
        // 将本线程组中的所有活动线程填入数组 threads
        count = parentGroup.enumerate(threads);
        // 复制这两个数组链存放活动线程
        Thread[] copy = new Thread[count];
        System.arraycopy(threads, 0, copy, 0, count);
        JSONArray array = new JSONArray();
        Thread thread;
        for (int i = 0; i < count; i++) {
            thread = copy[i];
            if (thread != null) {
                array.put(thread.getName());
            }
        }
        return array.toString();
    }
}
