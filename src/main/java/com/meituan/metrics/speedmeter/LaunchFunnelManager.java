/*
 * Holds a single lazily created instance per process and records the wall-clock time at the moment
 * that instance is built, which getStartTime returns. The instance also carries two concurrent
 * string-keyed maps, two volatile flags and its own worker executor.
 */
package com.meituan.metrics.speedmeter;

import com.meituan.metrics.util.TimeUtil;
import com.sankuai.android.jarvis.ThreadManager;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 启动漏斗管理器
 */
public class LaunchFunnelManager {

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance never sees a partly
     * constructed object.
     */
    private static volatile LaunchFunnelManager instance;
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private ConcurrentHashMap<String, Long> timestamps = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, String> labels = new ConcurrentHashMap<>();

    // 独立的线程池
    private final Executor workerExecutor = ThreadManager.newExecutor("LaunchFunnel-Worker");

    private volatile boolean enabled = false;

    private volatile boolean active = true;

    private final long startTime;

    private LaunchFunnelManager() {
        // The start time is taken when getInstance first runs, not when the class loads.
        this.startTime = TimeUtil.currentTimeMillis();
    }

    public static LaunchFunnelManager getInstance() {
        if (instance == null) {
            synchronized (LaunchFunnelManager.class) {
                // The second check under the lock stops two threads that both saw null from each
                // building an instance.
                if (instance == null) {
                    instance = new LaunchFunnelManager();
                }
            }
        }
        return instance;
    }

    public long getStartTime(){
        return startTime;
    }

}
