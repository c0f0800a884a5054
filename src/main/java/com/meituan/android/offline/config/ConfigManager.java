/*
 * Keeps three JSON snapshots in the "travel_offline" preferences: the server's unit list with
 * expected md5s (netConfig), the units actually downloaded (localConfig) and the stat intercept
 * rules (statConfig). initConfigs loads all three, then on the single-thread executor asks the
 * server for a version newer than netConfig.version; if there is one, fetchConfig replaces and
 * stores the target and stat configs, drops stale caches and queues updates for units matching the
 * search history. Queued pids are downloaded one at a time: the drain loop starts a download
 * through OfflineResourceManager and waits on lock until the listener records the result and
 * notifies. state is 1 while a check runs, 2 once the config is settled and 0 after a failure.
 */
package com.meituan.android.offline.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.offline.OfflineLog;
import com.meituan.android.offline.base.OfflineConstants;
import com.meituan.android.offline.file.OfflineListener;
import com.meituan.android.offline.file.OfflineResourceManager;
import com.meituan.android.offline.net.OfflineConfig;
import com.meituan.android.offline.net.OfflineServiceClient;
import com.meituan.android.offline.net.UnitConfig;
import com.meituan.android.offline.preference.SearchHistory;
import com.meituan.android.offline.stat.StatReporter;
import com.sankuai.meituan.retrofit2.Response;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.functions.Action1;

public final class ConfigManager {
    /**
     * Single thread, so the update check and every drain task run one after another; a drain
     * blocked in lock.wait delays whatever is queued behind it.
     */
    private ExecutorService executor;
    /**
     * Monitor shared by the drain loop's wait and the download listener's notify; the listener
     * also updates localConfig while holding it.
     */
    private Object lock;
    /**
     * The server's latest description of each unit, keyed by pid; its version decides which
     * version the update check asks for.
     */
    private LocalTargetConfig netConfig;
    private Gson gson;
    private List<Object> pending;
    /**
     * Pids waiting for download; the same pid can be queued more than once, and the drain loop's
     * needsUpdate check skips repeats already brought up to date.
     */
    private Queue<String> updateQueue;
    /**
     * Activities started but not yet stopped; a rise from 0 means the app came to the foreground
     * and triggers a new check.
     */
    private int activityCount;
    private Context appContext;
    /**
     * Volatile because it is written from network callback threads and read from the lifecycle
     * callbacks and initConfigs.
     */
    private volatile int state;
    /**
     * Units actually downloaded, keyed by pid, each with the md5 of the files on disk.
     */
    private LocalConfig localConfig;
    private LocalStatConfig statConfig;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ConfigManager instance;

    private ConfigManager(Context context) {
        // Keeps only the application context, so the singleton holds no reference to an activity.
        this.appContext = context.getApplicationContext();
        this.executor = Executors.newSingleThreadExecutor();
        this.pending = new LinkedList<Object>();
        this.updateQueue = new LinkedBlockingQueue<String>();
        this.lock = new Object();
        this.gson = new Gson();
    }

    private void initConfigs() {
        // The whole load and check sequence is skipped unless OfflineConstants.debugEnabled is
        // true.
        if (!OfflineConstants.debugEnabled) {
            return;
        }
        if (state == 1) {
            //not completed
            return;
        }

        //load stored configs, then check for updates in the background
        state = 1;
        // The three loads run on the caller's thread before the check is queued, so checkUpdate
        // always sees the loaded netConfig.
        loadNetConfig();
        loadLocalConfig();
        loadStatConfig();

        Runnable task = new Runnable() {
            @Override
            public void run() {
                checkUpdate();
            }
        };
        executor.execute(task);
    }

    @WorkerThread
    private void loadLocalConfig() {
        // Empty or unparsable "local_config" JSON yields an empty LocalConfig with version 0, so
        // every unit later counts as not downloaded.
        OfflineLog.log("init local configuration");
        final SharedPreferences preferences = appContext.getSharedPreferences("travel_offline", Context.MODE_PRIVATE);
        String localConfigStr = preferences.getString("local_config", "");

        if (!TextUtils.isEmpty(localConfigStr)) {
            try {
                localConfig = gson.fromJson(localConfigStr, LocalConfig.class);
            } catch (Exception e) {
                localConfig = new LocalConfig();
                localConfig.version = 0;
            }
        } else {
            localConfig = new LocalConfig();
            localConfig.version = 0;
        }

        OfflineLog.logJson(localConfig);
    }

    @WorkerThread
    private void loadNetConfig() {
        try {
            OfflineLog.log("init net configuration");
            final SharedPreferences preferences = appContext.getSharedPreferences("travel_offline", Context.MODE_PRIVATE);
            String localConfigStr = preferences.getString("net_config", "");
            if (!TextUtils.isEmpty(localConfigStr)) {
                try {
                    netConfig = gson.fromJson(localConfigStr, LocalTargetConfig.class);
                } catch (Exception e) {
                    netConfig = new LocalTargetConfig();
                    netConfig.version = 0;
                }
            } else {
                netConfig = new LocalTargetConfig();
                netConfig.version = 0;
            }

            OfflineLog.logJson(netConfig);
        } catch (IncompatibleClassChangeError e) {
            //ignore
        }
    }

    /**
     * True when either side lacks the pid or the md5s differ. Example: server md5 "a1" and local
     * currentMd5 "a1" gives false; a pid missing locally gives true. Both configs must already be
     * loaded.
     */
    private boolean needsUpdate(String pid) {
        LocalTargetUnitConfig netUnitConfig = netConfig.channelConfigMap.get(pid);
        LocalUnitConfig localUnitConfig = localConfig.channelConfigMap.get(pid);
        if (localUnitConfig == null || netUnitConfig == null
                || !TextUtils.equals(netUnitConfig.md5, localUnitConfig.currentMd5)) {
            return true;
        }

        return false;
    }

    /**
     * Builds the pid-keyed map from the server's list; if two entries share a pid the later one
     * overwrites the earlier.
     */
    private static LocalTargetConfig toTargetConfig(OfflineConfig offlineConfig) {
        LocalTargetConfig localTargetConfig = new LocalTargetConfig();
        localTargetConfig.version = offlineConfig.version;

        Iterator<UnitConfig> iterator = offlineConfig.data.iterator();
        while (iterator.hasNext()) {
            UnitConfig channelConfig = iterator.next();
            LocalTargetUnitConfig unitConfig = new LocalTargetUnitConfig();
            unitConfig.categories.addAll(channelConfig.category);
            unitConfig.pid = channelConfig.pid;
            unitConfig.md5 = channelConfig.md5;
            unitConfig.name = channelConfig.unitName;
            unitConfig.increments.addAll(channelConfig.increments);
            unitConfig.size = channelConfig.size;

            localTargetConfig.channelConfigMap.put(channelConfig.pid, unitConfig);
        }

        return localTargetConfig;
    }

    /**
     * Only the intercept list is carried over into the stat config.
     */
    private static LocalStatConfig toStatConfig(OfflineConfig offlineConfig) {
        LocalStatConfig localStatConfig = new LocalStatConfig();
        localStatConfig.interceptList.addAll(offlineConfig.interceptList);
        return localStatConfig;
    }

    /**
     * Runs on the executor; the request itself is subscribed on the io scheduler, where the
     * callbacks also run.
     */
    private void checkUpdate() {
        if (netConfig == null) {
            state = 0;
            return;
        }

        // Asks for the version after the stored one, e.g. stored version 7 asks for 8.
        int source = netConfig.version + 1;

        String channel = OfflineConstants.channelNames.get(OfflineConstants.currentType);
        OfflineServiceClient.getInstance(appContext).getUpdateInfo(channel, source)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response headResponse) {
                        // A successful response means a newer config exists and is downloaded
                        // next; any other response is treated as up to date, so the stored rules
                        // are applied and stale caches dropped.
                        if (headResponse.isSuccessful()) {
                            OfflineLog.log("has new configuration");
                            fetchConfig();
                        } else {
                            OfflineLog.log("configuration is update to date");

                            state = 2;

                            if(statConfig != null) {
                                StatReporter.setInterceptRules(statConfig.interceptList);
                            }

                            clearInvalidCaches();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The server could not be reached: pending resource requests are released
                        // via notifyAllPending and state returns to 0 so the next foreground start
                        // retries.
                        throwable.printStackTrace();
                        OfflineLog.log("config check fail, disable all local cache");

                        //couldn't request remote, disable local caches
                        OfflineResourceManager.getInstance(appContext).notifyAllPending();
                        state = 0;
                    }
                });
    }

    /**
     * Downloads the full config; a null observable from the client is handled like a failed
     * request.
     */
    private void fetchConfig() {
        StatReporter.reportConfigDownloadStart(appContext);

        String channel = OfflineConstants.channelNames.get(OfflineConstants.currentType);
        Observable<OfflineConfig> observable = OfflineServiceClient.getInstance(appContext).getConfig(channel);
        if (observable == null) {
            OfflineResourceManager.getInstance(appContext).notifyAllPending();
            state = 0;
            return;
        }
        observable.subscribeOn(Schedulers.io())
                .subscribe(new Action1<OfflineConfig>() {
                    @Override
                    public void call(OfflineConfig offlineConfig) {
                        OfflineLog.log("get configuration success");
                        StatReporter.reportConfigDownloaded(appContext);
                        OfflineLog.logJson(offlineConfig);

                        // The new target and stat configs are persisted before state becomes 2, so
                        // a restart reads the same data the running code uses.
                        netConfig = toTargetConfig(offlineConfig);
                        saveNetConfig();

                        statConfig = toStatConfig(offlineConfig);
                        saveStatConfig();

                        state = 2;

                        if(netConfig != null) {
                            StatReporter.setInterceptRules(offlineConfig.interceptList);
                        }

                        // Runs after netConfig is replaced, so units whose downloaded md5 no
                        // longer matches the new config are deleted.
                        clearInvalidCaches();

                        // Search history entries are used as categories to pre-download matching
                        // units; any failure here is ignored and state stays 2.
                        try {
                            List<String> history = SearchHistory.getInstance(appContext).getHistory();
                            enqueueByCategories(history);
                        } catch (Throwable e) {}
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        OfflineLog.log("get configuration fail");

                        //fail to fetch config, disable local caches
                        OfflineResourceManager.getInstance(appContext).notifyAllPending();
                        state = 0;
                    }
                });
    }

    /**
     * Each save writes the whole object as JSON under its key; apply() writes to disk
     * asynchronously.
     */
    private void saveLocalConfig() {
        OfflineLog.log("store local config");
        OfflineLog.logJson(localConfig);

        String localConfigStr = gson.toJson(localConfig);
        SharedPreferences preferences = appContext.getSharedPreferences("travel_offline", Context.MODE_PRIVATE);
        preferences.edit().putString("local_config", localConfigStr).apply();
    }

    private void saveStatConfig() {
        OfflineLog.log("store stat config");
        OfflineLog.logJson(statConfig);

        String localConfigStr = gson.toJson(statConfig);
        SharedPreferences preferences = appContext.getSharedPreferences("travel_offline", Context.MODE_PRIVATE);
        preferences.edit().putString("stat_config", localConfigStr).apply();
    }

    private void saveNetConfig() {
        OfflineLog.log("store net config");
        OfflineLog.logJson(netConfig);

        String netConfigStr = gson.toJson(netConfig);
        SharedPreferences preferences = appContext.getSharedPreferences("travel_offline", Context.MODE_PRIVATE);
        preferences.edit().putString("net_config", netConfigStr).apply();
    }

    /**
     * Each call submits a new drain task; because the executor has one thread, a later task starts
     * only after earlier ones finish and then finds the queue empty or its pids already current.
     */
    private void processUpdateQueue() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                String pid = updateQueue.poll();
                while (pid != null) {
                    // The lock is held while checking and starting a download, and wait() releases
                    // it until onUpdateResult notifies; the wait has no timeout, so the loop moves
                    // on only after that callback. A pid that no longer needs an update is skipped
                    // without waiting.
                    synchronized (lock) {
                        if (needsUpdate(pid)) {
                            updatePid(pid);
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                                // An interrupt is only logged, and the loop goes on with the next
                                // pid.
                                e.printStackTrace();
                            }
                        }

                        pid = updateQueue.poll();
                    }
                }
            }
        };
        executor.execute(task);
    }

    /**
     * Registers a one-shot listener and starts the download. The listener removes itself and
     * notifies on success and on failure alike, so the waiting drain loop always resumes.
     */
    private void updatePid(final String pid) {
        final OfflineResourceManager manager = OfflineResourceManager.getInstance(appContext);

        if (!needsUpdate(pid)) {
            return;
        }

        manager.addListener(new OfflineListener() {
            @Override
            public void onConfigLoaded(LocalUnitConfig config) {
            }

            @Override
            public void onUpdateResult(LocalUnitConfig config, int reason) {
                synchronized (lock) {
                    // Only a result with reason 0 and a config is recorded as downloaded; other
                    // results leave localConfig unchanged.
                    if (reason == 0 && config != null) {
                        OfflineLog.log("file update finished:" + config.pid);
                        localConfig.channelConfigMap.put(config.pid, config);
                        saveLocalConfig();
                    }

                    //remove me
                    manager.removeListener(this);
                    OfflineLog.log("unlock");
                    lock.notify();
                }
            }
        });

        OfflineLog.log("update pid:" + pid);
        manager.update(pid);
    }

    //clear cache when local cache is different from remote
    private void clearInvalidCaches() {
        if (localConfig == null || netConfig == null) {
            return;
        }

        Set<String> localPids = localConfig.channelConfigMap.keySet();
        Iterator<String> localPidsIterator = localPids.iterator();
        while (localPidsIterator.hasNext()) {
            String localPid = localPidsIterator.next();

            LocalUnitConfig localUnitConfig = localConfig.channelConfigMap.get(localPid);
            LocalTargetUnitConfig netUnitConfig = netConfig.channelConfigMap.get(localPid);

            boolean valid = false;
            if (netUnitConfig != null && TextUtils.equals(localUnitConfig.currentMd5, netUnitConfig.md5)) {
                valid = true;
            }

            if (valid) {
                OfflineLog.log("pid-" + localPid + " is valid");
            } else {
                OfflineLog.log("pid-" + localPid + " is invalid");

                //remove all offline resources with specific pid
                OfflineResourceManager.getInstance(appContext).notifyDeleted(localPid);
            }
        }
    }

    /**
     * Double-checked locking; the context passed to any call after the first is ignored.
     */
    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * Returns a copy of pid, name, currentMd5 and categories, so callers cannot alter the stored
     * entry; null for an unknown pid. localConfig must be loaded.
     */
    public LocalUnitConfig getLocalUnitConfig(String pid) {
        LocalUnitConfig localUnitConfig = localConfig.channelConfigMap.get(pid);
        LocalUnitConfig copiedLocalUnitConfig = null;
        if (localUnitConfig != null) {
            copiedLocalUnitConfig = new LocalUnitConfig();
            copiedLocalUnitConfig.name = localUnitConfig.name;
            copiedLocalUnitConfig.currentMd5 = localUnitConfig.currentMd5;
            copiedLocalUnitConfig.categories.addAll(localUnitConfig.categories);
            copiedLocalUnitConfig.pid = localUnitConfig.pid;
        }

        return copiedLocalUnitConfig;
    }

    /**
     * A new list, but it holds the stored LocalUnitConfig objects themselves rather than copies;
     * empty when localConfig is not loaded.
     */
    public List<LocalUnitConfig> getLocalUnitConfigs() {
        List<LocalUnitConfig> copiedLocalUnitConfigList = new LinkedList<LocalUnitConfig>();
        if (localConfig != null) {
            copiedLocalUnitConfigList.addAll(localConfig.channelConfigMap.values());
        }
        return copiedLocalUnitConfigList;
    }

    /**
     * Copy of the server entry including its increments list, whose IncrementInfo elements are
     * shared with the stored entry; null for an unknown pid. netConfig must be loaded.
     */
    public LocalTargetUnitConfig getTargetUnitConfig(String pid) {
        LocalTargetUnitConfig targetUnitConfig = netConfig.channelConfigMap.get(pid);
        if (targetUnitConfig != null) {
            LocalTargetUnitConfig copiedTargetUnitConfig = new LocalTargetUnitConfig();
            copiedTargetUnitConfig.categories.addAll(targetUnitConfig.categories);
            copiedTargetUnitConfig.size = targetUnitConfig.size;
            copiedTargetUnitConfig.increments.addAll(targetUnitConfig.increments);
            copiedTargetUnitConfig.name = targetUnitConfig.name;
            copiedTargetUnitConfig.md5 = targetUnitConfig.md5;
            copiedTargetUnitConfig.pid = targetUnitConfig.pid;
            return copiedTargetUnitConfig;
        }

        return null;
    }

    /**
     * Synchronized so two concurrent callers cannot both pass the state check in initConfigs.
     */
    public synchronized void init() {
        OfflineLog.log("ConfigManager.init()");
        initConfigs();
    }

    @WorkerThread
    public void loadStatConfig() {
        OfflineLog.log("init stat configuration");
        final SharedPreferences preferences = appContext.getSharedPreferences("travel_offline", Context.MODE_PRIVATE);
        String localConfigStr = preferences.getString("stat_config", "");

        if (!TextUtils.isEmpty(localConfigStr)) {
            try {
                statConfig = gson.fromJson(localConfigStr, LocalStatConfig.class);
            } catch (Exception e) {
                statConfig = new LocalStatConfig();
            }
        } else {
            statConfig = new LocalStatConfig();
        }

        OfflineLog.logJson(statConfig);
    }

    /**
     * Only takes effect when the stored context is an Application; the callbacks count started
     * activities and rerun initConfigs when the first one starts and no check is running.
     */
    public void registerLifecycleCallbacks() {
        if (appContext instanceof Application) {
            Application application = (Application) appContext;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    if (activityCount == 0) {
                        if (state != 1) {
                            initConfigs();
                        }
                    }
                    activityCount++;
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Guard keeps the count at 0 if an activity started before the callbacks were
                    // registered is stopped.
                    if (activityCount > 0) {
                        activityCount--;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }

    //enqueue updates for units that belong to any of the given categories
    public void enqueueByCategories(List<String> categories) {
        if (netConfig == null || localConfig == null) {
            return;
        }

        // Iterates a snapshot of the server entries. A unit matching several of the given
        // categories is queued once per match; the drain loop skips the repeats. The drain is
        // started even when nothing was queued, and then ends at once.
        List<LocalTargetUnitConfig> copiedTarget = new LinkedList<LocalTargetUnitConfig>();
        copiedTarget.addAll(netConfig.channelConfigMap.values());
        for (LocalTargetUnitConfig unitConfig : copiedTarget) {
            for (String category : categories) {
                if (unitConfig.categories.contains(category)) {
                    if (needsUpdate(unitConfig.pid)) {
                        updateQueue.add(unitConfig.pid);
                    }
                }
            }
        }

        processUpdateQueue();
    }

    public void enqueueUpdate(String pid) {
        if (netConfig == null || localConfig == null) {
            return;
        }

        // Pids the server does not list are ignored here, since needsUpdate alone would report
        // them as needing an update.
        LocalTargetUnitConfig unitConfig = netConfig.channelConfigMap.get(pid);
        if (unitConfig == null) {
            return;
        }

        if (needsUpdate(pid)) {
            updateQueue.add(pid);
            processUpdateQueue();
        }
    }

    /**
     * Clears every key in "travel_offline", including all three stored configs; the configs
     * already in memory stay until the next load.
     */
    public void clearPreferences() {
        SharedPreferences preferences = appContext.getSharedPreferences("travel_offline", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }
}
