/*
 * Finds out which process the code runs in and holds the registries of IPC handlers and lifecycle
 * listeners for that process. Static helpers look up names and pids in ActivityManager's running
 * process list, cache the current full name in currentProcessName and the mini app classification
 * in miniAppProcessState, and reduce full names to suffixes such as ":main" or ":miniapp3". The
 * singleton starts with a ProcessLifeCycleImpl listener and an ActivityDestroyEventHandler.
 * drainPreloadQueue hands queued PreloadTasks to the connection that ProcessPool holds for each
 * task's process.
 */
package com.sankuai.meituan.multiprocess.process;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.sankuai.meituan.multiprocess.GlobalHolder;
import com.sankuai.meituan.multiprocess.Logger;
import com.sankuai.meituan.multiprocess.event.ActivityDestroyEventHandler;
import com.sankuai.meituan.multiprocess.ipc.IPCHandler;
import com.sankuai.meituan.multiprocess.ipc.IpcConnection;
import com.sankuai.meituan.multiprocess.preload.PreloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class ProcessManager {
    private static AtomicInteger lastSeenPid = new AtomicInteger(-1);
    // -1: unknown, 0: mini app process, 1: main process, 2: other process
    private static AtomicInteger miniAppProcessState = new AtomicInteger(-1);
    @SuppressLint("StaticFieldLeak")
    private static volatile ProcessManager instance;
    /**
     * Full name that ActivityManager reports for this pid. resolveCurrentProcessName and
     * isMiniAppProcess both fill it, and a null result leaves it empty so the lookup runs again
     * next time.
     */
    private static AtomicReference<String> currentProcessName = new AtomicReference<>();
    private PriorityQueue<PreloadTask> preloadQueue = new PriorityQueue<>();
    /**
     * Both IPC lists are returned by reference from synchronized getters, so callers see and can
     * change the live list.
     */
    private List<IPCHandler> ipcPendingCallbacks = new ArrayList<>();
    private List<IPCHandler> ipcCallbacks = new ArrayList<>();
    /**
     * ProcessPool.recycleProcess iterates this list to send onKill.
     */
    private List<ProcessLifeCycleListener> lifeCycleListeners = new ArrayList<>();
    private String processName;

    private ProcessManager() {
        addLifeCycleListener(new ProcessLifeCycleImpl());
        addIpcCallback(new ActivityDestroyEventHandler());
    }

    public static String getCurrentProcessName() {
        return resolveCurrentProcessName(GlobalHolder.getContext());
    }

    /**
     * Returns the current process's suffix: ":main" for the package's own process, ":miniapp1" to
     * ":miniapp5" for mini app processes, otherwise "". The full name is fetched once and then
     * served from the cache. A null context, a thrown lookup, or a pid missing from the running
     * list all give "".
     */
    public static String resolveCurrentProcessName(Context context) {
        String fullProcessName = "";
        if (context == null) {
            Logger.reportError(
                    "MCProcessManager", "getCurrentProcessName：context == null");
            return fullProcessName;
        } else if (!TextUtils.isEmpty(currentProcessName.get())) {
            return getProcessSuffix(context, currentProcessName.get());
        } else {
            try {
                // Binder calls into ActivityManager can throw; if one does, fullProcessName stays
                // "" and the cache is not written.
                fullProcessName = getProcessNameByPid(context, android.os.Process.myPid());
                currentProcessName.set(fullProcessName);
            } catch (Throwable e) {
                Logger.logThrowable("BinderFail", e);
            }
            return TextUtils.isEmpty(fullProcessName) ? "" : getProcessSuffix(context, fullProcessName);
        }
    }

    /**
     * Double-checked locking; the volatile field makes sure a thread that skips the lock sees a
     * fully built instance.
     */
    public static ProcessManager getInstance() {
        if (instance == null) {
            synchronized (ProcessManager.class) {
                if (instance == null) {
                    instance = new ProcessManager();
                }
            }
        }
        return instance;
    }

    /**
     * Looks for an exact full-name match in the running list. 0 stands for not found, no context,
     * no service, no list or a thrown error, so callers treat a pid of 0 or less as absent. A null
     * processName never matches.
     */
    public static int getPidByProcessName(Context context, String processName) {
        try {
            if (context == null) {
                Logger.reportError("MCProcessManager", "getPIDbyProcessName：context == null");
                return 0;
            }
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return 0;
            }
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return 0;
            }
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                if (runningAppProcessInfo.processName.equals(processName)) {
                    return runningAppProcessInfo.pid;
                }
            }
            return 0;
        } catch (Throwable e) {
            Logger.logThrowable("BinderFail", e);
            return 0;
        }
    }

    /**
     * Same scan, keyed by pid. It returns null for a missing context, service or list, but it does
     * not catch binder errors, so both callers wrap it in try/catch.
     */
    public static String getProcessNameByPid(Context context, int pid) {
        if (context == null) {
            Logger.reportError("MCProcessManager", "getProcessNameByPID：context == null");
            return null;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            if (runningAppProcessInfo.pid == pid) {
                return runningAppProcessInfo.processName;
            }
        }
        return null;
    }

    /**
     * Reduces a full process name to the suffix the pool knows. The package's own name maps to
     * ":main"; any other name is judged by its last nine characters.
     */
    public static String getProcessSuffix(Context context, String processName) {
        if (TextUtils.isEmpty(processName)) {
            return "";
        }
        if (context == null) {
            Logger.reportError("MCProcessManager", "getProcessSuffix：context == null");
            return "";
        } else if (processName.equals(context.getPackageName())) {
            return ":main";
        } else {
            // Nine is the length of ":miniapp1". Example: "pkg:miniapp3" gives ":miniapp3", while
            // "pkg:miniapp6" gives "". "pkg:push" is only eight characters long, so length is
            // negative and the result is "".
            int length = processName.length() - 9;
            if (length < 0) {
                return "";
            }
            String substring = processName.substring(length);
            switch (substring) {
                case ":miniapp1":
                case ":miniapp2":
                case ":miniapp3":
                case ":miniapp4":
                case ":miniapp5":
                    return substring;
                default:
                    return "";
            }
        }
    }

    /**
     * Returns true only for a ":miniapp1" to ":miniapp5" process and caches the answer. A null
     * context or a failed name lookup returns false without caching, so a later call tries again.
     */
    public static boolean isMiniAppProcess(Context context) {
        boolean isMiniApp = false;
        if (miniAppProcessState.get() != -1) {
            if (miniAppProcessState.get() == 0) {
                isMiniApp = true;
            }
            return isMiniApp;
        } else if (context == null) {
            Logger.reportError("MCProcessManager", "isMiniAppProcess：context == null");
            return false;
        } else {
            String fullProcessName = currentProcessName.get();
            if (TextUtils.isEmpty(fullProcessName)) {
                try {
                    fullProcessName = getProcessNameByPid(context, android.os.Process.myPid());
                    currentProcessName.set(fullProcessName);
                } catch (Throwable e) {
                    Logger.logThrowable("BinderFail", e);
                }
                if (TextUtils.isEmpty(fullProcessName)) {
                    return false;
                }
            }
            String processSuffix = getProcessSuffix(context, fullProcessName);
            if (TextUtils.isEmpty(processSuffix)) {
                // A name with no known suffix is cached as "other" (2), so it is never looked up
                // again.
                miniAppProcessState.set(2);
                return false;
            }
            // Here a non-empty suffix other than ":main" can only be one of the five mini app
            // suffixes.
            if (!processSuffix.equals(":main")) {
                isMiniApp = true;
            }
            miniAppProcessState.set(isMiniApp ? 0 : 1);
            return isMiniApp;
        }
    }

    /**
     * The service class name is mapped to a process name first, and a service with no
     * registered process gives false.
     */
    public static boolean isProcessAlive(Context context, String serviceClassName) {
        // Compares the mapped full name with each running process. An empty service name, a
        // missing system service or list, or a thrown binder error all give false.
        boolean alive = false;
        try {
            if (context == null) {
                Logger.reportError("MCProcessManager", "isProcessAlive：context == null");
                return false;
            } else if (TextUtils.isEmpty(serviceClassName)) {
                return false;
            } else {
                String processNameByService = ProcessPool.getInstance().getProcessNameByService(serviceClassName);
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager == null) {
                    return false;
                }
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
                if (runningAppProcesses == null) {
                    return false;
                }
                for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                    if (runningAppProcessInfo.processName.equals(processNameByService)) {
                        alive = true;
                        break;
                    }
                }
                return alive;
            }
        } catch (Throwable e) {
            Logger.logThrowable("BinderFail", e);
            return false;
        }
    }

    /**
     * Ignores null and any handler already in the list by equals, so each handler is registered
     * once.
     */
    public synchronized void addIpcCallback(IPCHandler handler) {
        if (handler == null) {
            return;
        }
        if (!this.ipcCallbacks.contains(handler)) {
            this.ipcCallbacks.add(handler);
        }
    }

    /**
     * The same null and duplicate checks as addIpcCallback, so each listener gets an event once.
     */
    public void addLifeCycleListener(ProcessLifeCycleListener processLifeCycleListener) {
        if (processLifeCycleListener != null && !this.lifeCycleListeners.contains(processLifeCycleListener)) {
            this.lifeCycleListeners.add(processLifeCycleListener);
        }
    }

    public List<ProcessLifeCycleListener> getLifeCycleListeners() {
        return this.lifeCycleListeners;
    }

    public synchronized List<IPCHandler> getIpcCallbacks() {
        return this.ipcCallbacks;
    }

    public synchronized List<IPCHandler> getIpcPendingCallbacks() {
        return this.ipcPendingCallbacks;
    }

    /**
     * Resolves through the name stored by ProcessPool.bindProcess, not through a process name; an
     * empty name gives null.
     */
    public IpcConnection getIpcBinder(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return ProcessPool.getInstance().getBinderByName(name);
    }

    /**
     * Polls until the queue is empty, so every task leaves the queue even when it is not sent. A
     * task whose process is not a PRELOAD entry with a registered connection is dropped. An empty
     * processName sends to the first PRELOAD process in the pool.
     */
    public void drainPreloadQueue() {
        while (true) {
            PreloadTask preloadTask = this.preloadQueue.poll();
            if (preloadTask == null) {
                return;
            }
            IpcConnection binderForProcess = ProcessPool.getInstance().getBinderForProcess(preloadTask.processName);
            if (binderForProcess != null) {
                binderForProcess.sendWithExtras(preloadTask.url, null, null, preloadTask.extras);
            }
        }
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }
}
