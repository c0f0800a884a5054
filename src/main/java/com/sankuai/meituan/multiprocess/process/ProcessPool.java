/*
 * Tracks the app's extra processes and the IPC connection to each one, as a singleton with maxSize
 * 4. processInfos lists the candidate processes. binderByPid holds the IpcConnection built by
 * registerProcess, processNameByPid maps a pid to a name given to bindProcess, and lruProcesses
 * keeps entries in access order. A heartbeat on the main looper runs checkProcesses every 60
 * seconds. Most lookups turn a name into a pid through ProcessManager and then read binderByPid.
 */
package com.sankuai.meituan.multiprocess.process;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.sankuai.meituan.multiprocess.GlobalHolder;
import com.sankuai.meituan.multiprocess.Logger;
import com.sankuai.meituan.multiprocess.ipc.IpcConnection;
import com.sankuai.meituan.multiprocess.thread.ThreadPoolHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProcessPool {
    @SuppressLint("StaticFieldLeak")
    private static volatile ProcessPool instance;
    /**
     * Read once from GlobalHolder at construction; several methods call GlobalHolder.getContext()
     * directly instead.
     */
    private Context context;
    private int maxSize;
    /**
     * Lookups scan this list in order, so the first matching PRELOAD entry wins.
     */
    private List<ProcessInfo> processInfos = new ArrayList<>();

    private int processCount;
    private LinkedHashMap<String, ProcessInfo> lruProcesses;

    /**
     * Bound to the main looper, so heartbeats and checkProcesses run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after each check, which gives a repeating one-minute cycle.
     */
    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            ProcessPool.this.checkProcesses();
            ProcessPool.this.mainHandler.postDelayed(ProcessPool.this.heartbeatTask, 60000L);
        }
    };
    /**
     * Only removeProcessMapping removes from this map, and only for a pid that also has a name
     * mapping.
     */
    private Map<Integer, IpcConnection> binderByPid;
    /**
     * Several methods scan this map for a name; if two pids hold the same name, the first one the
     * HashMap yields wins.
     */
    private Map<Integer, String> processNameByPid;

    private ProcessPool(int maxSize) {
        this.maxSize = maxSize;
        this.context = GlobalHolder.getContext();
        // Access-ordered map: the least recently used process is killed once the pool exceeds maxSize
        this.lruProcesses = new LinkedHashMap<String, ProcessInfo>(this.maxSize, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, ProcessInfo> entry) {
                // With maxSize 4, the first four entries are all kept; the fifth put calls this
                // with the eldest entry, and returning true removes it.
                if (size() <= ProcessPool.this.maxSize) {
                    return false;
                }
                String name = entry.getKey();
                ProcessInfo processInfo = entry.getValue();
                // A pid of 0 means no running process was found, so only the recycle bookkeeping
                // runs.
                int pid = ProcessManager.getPidByProcessName(ProcessPool.this.context, processInfo.getProcessName());
                if (pid != 0) {
                    Logger.printInfo("MCProcessPool", "kill=" + processInfo.toString());
                    android.os.Process.killProcess(pid);
                }
                ProcessPool.this.recycleProcess(name, processInfo);
                return true;
            }
        };
        this.mainHandler.removeCallbacks(this.heartbeatTask);
        this.mainHandler.postDelayed(this.heartbeatTask, 60000L);
        this.binderByPid = new HashMap<>();
        this.processNameByPid = new HashMap<>();
    }

    /**
     * Runs three passes in order: it restarts PRELOAD entries that are not running, drops dead
     * processes from lruProcesses, and sends heartbeats, so the last pass skips entries just
     * removed.
     */
    private void checkProcesses() {
        for (ProcessInfo processInfo : this.processInfos) {
            // preloadProcess starts the service again; the state stays PRELOAD.
            if (processInfo.getState() == ProcessState.PRELOAD && !isProcessRunning(processInfo)) {
                preloadProcess(processInfo);
            }
        }
        Iterator<Map.Entry<String, ProcessInfo>> it = this.lruProcesses.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ProcessInfo> entry = it.next();
            ProcessInfo processInfo = entry.getValue();
            String name = entry.getKey();
            if (!isProcessRunning(processInfo)) {
                Logger.printInfo("MCProcessPool", "mulprocess system kill=" + name);
                recycleProcess(name, processInfo);
                // Removal goes through the iterator; removing through the map while iterating
                // would throw ConcurrentModificationException.
                it.remove();
            }
        }
        // Iterating entrySet is not an access in an access-ordered LinkedHashMap, so heartbeats do
        // not change the LRU order.
        for (Map.Entry<String, ProcessInfo> entry : this.lruProcesses.entrySet()) {
            String name = entry.getKey();
            // A key with no pid mapped to it in processNameByPid gets no heartbeat.
            if (ProcessManager.getInstance().getIpcBinder(name) != null) {
                ProcessManager.getInstance().getIpcBinder(name).send("app:heartbeat");
            }
        }
    }

    /**
     * TextUtils.equals also handles null names. Errors and missing services count as not running,
     * which leads checkProcesses to restart or recycle the entry.
     */
    private boolean isProcessRunning(ProcessInfo processInfo) {
        try {
            ActivityManager activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return false;
            }
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                if (TextUtils.equals(runningAppProcessInfo.processName, processInfo.getProcessName())) {
                    return true;
                }
            }
            return false;
        } catch (Throwable e) {
            Logger.logThrowable("BinderFail", e);
            return false;
        }
    }

    public static ProcessPool getInstance() {
        if (instance == null) {
            synchronized (ProcessPool.class) {
                if (instance == null) {
                    instance = new ProcessPool(4);
                }
            }
        }
        return instance;
    }

    /**
     * Sets PENDING, sends onKill with the suffix (":miniapp2" for "pkg:miniapp2"), then clears the
     * pid maps for name. A null info changes nothing, including the count.
     */
    private void recycleProcess(String name, ProcessInfo processInfo) {
        if (processInfo == null) {
            return;
        }
        processInfo.setState(ProcessState.PENDING);
        for (ProcessLifeCycleListener listener : ProcessManager.getInstance().getLifeCycleListeners()) {
            listener.onKill(ProcessManager.getProcessSuffix(this.context, processInfo.getProcessName()));
        }
        removeProcessMapping(name);
        Logger.printInfo("MCProcessPool", "recycle=" + processInfo.toString());
        this.processCount--;
    }

    /**
     * Drops both the name and the binder of the first pid mapped to name; if no pid holds the
     * name, both maps stay as they are.
     */
    private void removeProcessMapping(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        int pid = -1;
        Iterator<Integer> it = this.processNameByPid.keySet().iterator();
        while (true) {
            if (it.hasNext()) {
                int intValue = it.next();
                if (TextUtils.equals(this.processNameByPid.get(intValue), name)) {
                    pid = intValue;
                    break;
                }
            } else {
                break;
            }
        }
        if (pid != -1) {
            this.processNameByPid.remove(Integer.valueOf(pid));
            this.binderByPid.remove(Integer.valueOf(pid));
        }
    }

    /**
     * The runnable posted through ThreadPoolHelper adds an idle handler to the queue of its own
     * thread's Looper, which that thread must have. Returning false removes the handler, so
     * startService runs once, at the next idle moment.
     */
    private void preloadProcess(final ProcessInfo processInfo) {
        ThreadPoolHelper.post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        ProcessPool.this.context.startService(new Intent(ProcessPool.this.context, processInfo.getProcessService()));
                        Logger.logInfo("preload process=" + processInfo.toString());
                        return false;
                    }
                });
            }
        });
    }

    /**
     * name is the name to store; suffix is appended to the package name to find the pid. If
     * the process is not running, nothing is stored.
     */
    public void bindProcess(String name, String suffix) {
        if (!TextUtils.isEmpty(suffix) && !TextUtils.isEmpty(name)) {
            int pidByProcessName = ProcessManager.getPidByProcessName(GlobalHolder.getContext(), GlobalHolder.getContext().getPackageName() + suffix);
            // Only a positive pid is stored, and an existing name for the same pid is replaced.
            if (pidByProcessName > 0) {
                this.processNameByPid.put(Integer.valueOf(pidByProcessName), name);
            }
        }
    }

    /**
     * Takes a full process name and returns null when no entry matches.
     */
    public Class getProcessServiceClass(String processName) {
        for (ProcessInfo processInfo : this.processInfos) {
            if (TextUtils.equals(processName, processInfo.getProcessName())) {
                return processInfo.getProcessService();
            }
        }
        return null;
    }

    /**
     * Takes the first PRELOAD entry in list order. A pid of 0, or one with no connection
     * registered, gives null.
     */
    public IpcConnection getPreloadedBinder() {
        Iterator<ProcessInfo> it = this.processInfos.iterator();
        ProcessInfo processInfo;
        while (true) {
            if (it.hasNext()) {
                ProcessInfo candidate = it.next();
                if (candidate.getState() == ProcessState.PRELOAD) {
                    processInfo = candidate;
                    break;
                }
            } else {
                processInfo = null;
                break;
            }
        }
        if (processInfo == null) {
            return null;
        }
        int pidByProcessName = ProcessManager.getPidByProcessName(GlobalHolder.getContext(), processInfo.getProcessName());
        return this.binderByPid.get(Integer.valueOf(pidByProcessName));
    }

    /**
     * An empty name falls back to the first PRELOAD process. Otherwise only a PRELOAD entry with
     * exactly this name counts, so a PENDING or BIND process gives null even if a connection
     * exists.
     */
    public IpcConnection getBinderForProcess(String processName) {
        if (TextUtils.isEmpty(processName)) {
            return getPreloadedBinder();
        }
        Iterator<ProcessInfo> it = this.processInfos.iterator();
        ProcessInfo processInfo;
        while (true) {
            if (it.hasNext()) {
                ProcessInfo candidate = it.next();
                if (candidate.getState() == ProcessState.PRELOAD && processName.equals(candidate.getProcessName())) {
                    processInfo = candidate;
                    break;
                }
            } else {
                processInfo = null;
                break;
            }
        }
        if (processInfo == null) {
            return null;
        }
        int pidByProcessName = ProcessManager.getPidByProcessName(GlobalHolder.getContext(), processName);
        return this.binderByPid.get(Integer.valueOf(pidByProcessName));
    }

    /**
     * Reverse lookup: returns the binder of the first pid whose stored name equals the given name.
     */
    public IpcConnection getBinderByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        int pid = -1;
        Iterator<Integer> it = this.processNameByPid.keySet().iterator();
        while (true) {
            if (it.hasNext()) {
                int intValue = it.next();
                if (TextUtils.equals(this.processNameByPid.get(intValue), name)) {
                    pid = intValue;
                    break;
                }
            } else {
                break;
            }
        }
        // bindProcess stores only positive pids, so -1 cannot be a real key.
        if (pid != -1) {
            return this.binderByPid.get(Integer.valueOf(pid));
        }
        return null;
    }

    /**
     * 根据service名寻找对应进程
     */
    public String getProcessNameByService(String serviceClassName) {
        if (TextUtils.isEmpty(serviceClassName)) {
            return null;
        }
        for (ProcessInfo processInfo : this.processInfos) {
            // Class.getName() is the fully qualified name, so serviceClassName must be in that
            // form.
            if (processInfo.getProcessService().getName().equals(serviceClassName)) {
                return processInfo.getProcessName();
            }
        }
        return null;
    }

    /**
     * suffix is a process suffix. A new IpcConnection is bound to the service registered for the full process
     * name.
     */
    public void registerProcess(String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            return;
        }
        String processName = GlobalHolder.getContext().getPackageName() + suffix;
        int pidByProcessName = ProcessManager.getPidByProcessName(GlobalHolder.getContext(), processName);
        IpcConnection ipcConnection = new IpcConnection();
        ipcConnection.bind(this.context, getProcessServiceClass(processName));
        if (pidByProcessName <= 0) {
            // A second lookup after bind catches a process that was not yet listed the first time;
            // only a positive pid keeps the connection.
            pidByProcessName = ProcessManager.getPidByProcessName(GlobalHolder.getContext(), processName);
        }
        if (pidByProcessName > 0) {
            this.binderByPid.put(Integer.valueOf(pidByProcessName), ipcConnection);
            // Once a connection is stored, queued preload tasks are sent off the calling thread.
            ThreadPoolHelper.post(new Runnable() {
                @Override
                public void run() {
                    ProcessManager.getInstance().drainPreloadQueue();
                }
            });
        }
    }

    /**
     * Like removeProcessMapping but keeps binderByPid, so the connection is still reachable
     * through getPreloadedBinder or getBinderForProcess, though no longer by name.
     */
    public void removeNameMapping(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        int pid = -1;
        Iterator<Integer> it = this.processNameByPid.keySet().iterator();
        while (true) {
            if (it.hasNext()) {
                int intValue = it.next();
                if (TextUtils.equals(this.processNameByPid.get(intValue), name)) {
                    pid = intValue;
                    break;
                }
            } else {
                break;
            }
        }
        if (pid != -1) {
            this.processNameByPid.remove(Integer.valueOf(pid));
        }
    }
}
