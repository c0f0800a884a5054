/*
 * Singleton that builds crash records from record files on disk and passes crash events to
 * registered listeners. collectCrashRecords makes one record per record file, then hands the same
 * array to the ANR, Java, native and record handlers, the page cleanup and the crash-file pairing
 * so each can attach or delete files by tag. Listeners share one lock-guarded list, used both for
 * crash callbacks and for extra info merged into JSON. processRecord, collectCrashRecords and
 * makeJniCrash do nothing unless enabled is set.
 */
package com.meituan.snare;

import android.content.Context;

import com.meituan.android.common.metricx.utils.Logger;
import com.meituan.crashreporter.CrashStatsReporter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CrashManager {
    private static final CrashManager INSTANCE = new CrashManager();
    private volatile boolean enabled = false;
    private volatile boolean running = false;
    private Context context;
    private final Object listenersLock = new Object();
    private List<CrashListener> listeners = new ArrayList<>();

    String extraInfo = "";
    /**
     * Pinned to Locale.US so formatted digits do not change with the device locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private CrashManager() {
    }

    /**
     * Reports every listed crash file first, then gives each record the first unclaimed crash file
     * its tag matches and deletes files no record claimed. A file matching two records goes only
     * to the first.
     */
    private void cleanCrashRecords(CrashRecord[] records) {
        File[] files = CrashFileStore.getInstance().listCrashFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File f : files) {
            CrashStatsReporter.getInstance().reportRecord("crashRecordCount", f.getAbsolutePath(), "", "");
        }
        for (CrashRecord record : records) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file != null && CrashFileStore.getInstance().matchesRecord(record.tag, file.getAbsolutePath())) {
                    record.attachFile(file);
                    files[i] = null;
                    break;
                }
            }
        }
        for (File f : files) {
            if (f != null) {
                CrashFileStore.getInstance().deleteFile(f.getAbsolutePath());
            }
        }
    }


    public static CrashManager getInstance() {
        return INSTANCE;
    }

    public void processRecord(CrashRecord record) {
        if (!enabled) {
            return;
        }
        record.handle();
    }

    boolean isSupported() {
        return false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Synchronized so two callers cannot list, attach and delete the same files at once. Returns
     * an empty array, never null, when disabled or when the listing is null.
     */
    public synchronized CrashRecord[] collectCrashRecords() {
        if (!enabled) {
            return new CrashRecord[0];
        }
        File[] files = CrashFileStore.getInstance().listRecordFiles();
        if (files == null) {
            return new CrashRecord[0];
        }
        CrashRecord[] records = new CrashRecord[files.length];
        for (int i = 0; i < records.length; i++) {
            String filePath = files[i].getAbsolutePath();
            CrashRecord record = new CrashRecord(filePath);
            records[i] = record;
        }

        // Each step receives the same array, so every record's tag is available to all of them for
        // matching.
        AnrFileHandler.getInstance().handleRecords(records);
        JavaCrashFileHandler.getInstance().handleRecords(records);
        NativeCrashFileHandler.getInstance().handleRecords(records);
        RecordFileHandler.getInstance().handleRecords(records);
        PagesWatchDog.getInstance().cleanUnusedFiles(records);
        cleanCrashRecords(records);

        return records;
    }

    Context getContext() {
        return context;
    }

    /**
     * Merges every listener's map into one JSON object; a later listener's value replaces an
     * earlier one for the same key, e.g. {a=1} then {a=2, b=3} gives {"a":"2","b":"3"}. A null map
     * or a throwing listener is skipped, and any other failure returns a plain message instead of
     * JSON.
     */
    String getExtraInfo(String filePath, boolean sync) {
        try {
            JSONObject jsonObject = new JSONObject();
            synchronized (listenersLock) {
                for (CrashListener listener : listeners) {
                    try {
                        Map<String, String> map = listener.collectExtraInfo(filePath, sync);
                        if (map == null) {
                            continue;
                        }
                        for (Map.Entry<String, String> e : map.entrySet()) {
                            jsonObject.put(e.getKey(), e.getValue());
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
            return jsonObject.toString();
        } catch (Throwable throwable) {
            return "get extra info failed because of " + throwable.toString();
        }
    }

    void makeJniCrash() {
        if (!enabled) {
            return;
        }
        NativeCrashHandler.makeJNICrashJava();
    }

    void notifyListeners(String threadName, boolean isMainThread, boolean isAppThread) {
        synchronized (listenersLock) {
            for (CrashListener listener : listeners) {
                try {
                    // A throwing listener is only logged, so the remaining listeners are still
                    // notified.
                    listener.onCrash(threadName, isMainThread, isAppThread);
                } catch (Throwable ex) {
                    Logger.getInstance().d("callback crash", ex);
                }
            }
        }
    }
}
