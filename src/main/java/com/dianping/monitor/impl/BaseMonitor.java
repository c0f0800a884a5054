/*
 * Base monitoring service that turns report calls into MonitorRecord objects and hands them to a
 * MonitorSender. The constructor wires up process-wide hooks. The first qualifying instance
 * initializes the log report switcher and the session state, and the first to get there registers
 * itself with NvLinker. Every instance also installs a network-log listener that feeds log lines
 * into the same path. The short report overloads fill in defaults and go through logInternal and
 * buildAndSend, which also notify listeners; the long logWith* chain ends in logFull, which adds
 * header data. Every record gets its category, version and union id in dispatchRecord before it is
 * sent.
 */
package com.dianping.monitor.impl;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.logreportswitcher.LogReportSwitcher;
import com.dianping.monitor.MetricCounters;
import com.dianping.monitor.MonitorAppInfo;
import com.dianping.monitor.MonitorConfig;
import com.dianping.monitor.MonitorLog;
import com.dianping.monitor.MonitorService;
import com.dianping.monitor.MonitorSwitch;
import com.dianping.networklog.NetworkLog;
import com.dianping.networklog.NetworkLogListener;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import dianping.com.nvlinker.NvLinker;

/**
 * 监控中心
 * 
 */
public abstract class BaseMonitor implements MonitorService {

    /**
     * Listeners are called synchronously on the reporting thread from buildAndSend, before the
     * record is built; the logFull path does not notify them.
     */
    public static interface MonitorListener {

        void onRecord(long timestamp, String name, int type, int value, int code, int resultType, int ip, int port);
    }

    /**
     * Static and shared by all instances; when non-empty, resolveUnionId returns it instead of
     * asking getSourceUnionId.
     */
    private static String unionId;

    /**
     * Static queue shared by every instance, so one listener sees records from all biz ids; the
     * concurrent queue lets notifyListeners iterate without locking.
     */
    private static final ConcurrentLinkedQueue<MonitorListener> listeners;

    /**
     * The application context obtained from the constructor argument, passed on to
     * LogReportSwitcher, SessionState, MonitorConfig and reportLog.
     */
    final Context appContext;

    /**
     * Final biz id after any positive MonitorFlags override.
     */
    final int bizId;

    /**
     * Parsed from the server type string and copied into modeValue of every record.
     */
    final int mode;

    /**
     * Becomes the category of the RecordMeta attached to every dispatched record; it stays null
     * unless a subclass sets it.
     */
    protected String category;

    public static boolean configured;

    private static final Object initLock;

    /**
     * Set once per process, so only the first qualifying instance initializes LogReportSwitcher.
     */
    private static final AtomicBoolean configUpdated;

    /**
     * Guards the one-time SessionState setup in the same way.
     */
    private static final AtomicBoolean sessionInitialized;

    /**
     * Fallback for the union id when the cached static value is empty; resolveUnionId catches any
     * exception it throws.
     */
    protected abstract String getSourceUnionId();

    /**
     * Null until initSender runs in the constructor; dispatchRecord drops records while it is
     * null.
     */
    private MonitorSender sender;

    /**
     * Static, so each new instance overwrites it, and all instances then stamp records with the
     * latest value.
     */
    private static String appVersion;

    private ConfigStore storage;

    /**
     * Handles reportWithTags for this biz id.
     */
    private TagReporter tracker;

    static String sourceTag;

    static {
        configured = false;
        appVersion = "";

        listeners = new ConcurrentLinkedQueue<MonitorListener>();
        initLock = new Object();
        configUpdated = new AtomicBoolean();
        sessionInitialized = new AtomicBoolean();
    }

    /**
     * Uses MonitorConfig's default server type for the context.
     */
    public BaseMonitor(Context appContext, int bizId) {
        this(appContext, bizId, MonitorConfig.defaultConfig(appContext));
    }

    public BaseMonitor(Context appContext, int bizId, String serverType) {
        this.appContext = appContext.getApplicationContext();

        // The override is applied before the id is stored, so the field, MonitorState, the sender,
        // and the config and session setup all see the overridden id; a zero or negative override
        // keeps the caller's value.
        int bizIdOverride = MonitorFlags.getBizIdOverride();
        if (bizIdOverride > 0) {
            bizId = bizIdOverride;
        }

        this.bizId = bizId;
        MonitorState.bizId = bizId;

        mode = MonitorConfig.parseMode(serverType);
        appVersion = MonitorConfig.getAppVersion();

        storage = ConfigStore.getInstance(appContext, bizId, "");
        tracker = TagReporter.getInstance(appContext, bizId, "");
        // The sender is created before the network-log listener is installed, so log lines
        // forwarded by that listener have somewhere to go.
        initSender(appContext, bizId);
        initConfig(bizId);
        initNetworkLog();
        initNvLinker();
        initSession();

        // Runs last, after the one-time hooks above.
        MonitorConfig.initialize(this.appContext);
        MonitorConfig.setBizId(bizId);
    }

    /**
     * Final step for every record: attaches group metadata and hands the record to the sender; a
     * null record or a missing sender makes the call a silent no-op.
     */
    private void dispatchRecord(MonitorRecord record) {
        if (record == null || sender == null) {
            return;
        }

        int version = record.formatVersion;
        // A record without a positive format version gets getRecordVersion() for its group
        // metadata; toLogLine still reads record.formatVersion itself.
        if (version <= 0) {
            version = getRecordVersion();
        }

        record.groupInfo = new RecordMeta(category, version, getUnionId());
        sender.send(record);
    }

    public static void setSourceTag(String param) {
        sourceTag = param;
    }

    /**
     * The cached union id wins; otherwise the subclass source is asked, and any exception is
     * logged and turned into an empty string, so reporting does not fail on it.
     */
    private String resolveUnionId() {
        try {

            if (!TextUtils.isEmpty(unionId)) {
                return unionId;
            }
            return getSourceUnionId();
        } catch (Exception exception) {
            MonitorLog.logException(exception);
            MonitorLog.logError("basemonitor", "get unionid exception");
            return "";
        }
    }

    public static String getCachedUnionId() {
        return unionId;
    }

    /**
     * Runs before the record is built, so a listener that throws stops the remaining listeners and
     * the send.
     */
    private static void notifyListeners(long timestamp, String category, int type, int value, int code, int extraA,
            int extraB, int extraC) {

        for (MonitorListener listener : listeners) {
            listener.onRecord(timestamp, category, type, value, code, extraA, extraB, extraC);
        }
    }

    private void initSender(Context context, int bizId) {
        sender = MonitorSender.create(context, bizId, this);
    }

    private void initConfig(int bizId) {
        // All three conditions must hold; compareAndSet is checked last, so an instance with a
        // null context or a non-positive id does not use up the one-time setup. Example: biz id 10
        // registers app key "10".
        if (appContext != null && bizId > 0 && BaseMonitor.configUpdated.compareAndSet(false, true)) {

            String appKey = "" + bizId;
            MonitorAppInfo appInfo = new MonitorAppInfo(appKey, "");
            // The listener only logs the new config; it does not change this monitor.
            LogReportSwitcher.instance().setConfigUpdateListener(new LogReportSwitcher.ConfigUpdateListener() {

                @Override
                public void onConfigUpdated(String param) {
                    MonitorLog.logInfo("cat update config from logreportswitcher > " + param);
                }
            });
            LogReportSwitcher.instance().init(appContext, appInfo);
        }
    }

    private void initNetworkLog() {
        // Each constructor installs a listener bound to its own instance. A network log message
        // becomes a record named by the message, with its code set to the int argument. The record
        // has zero timestamp, type, value and extras, an empty key and text, extraInt 100 and
        // flagA true.
        NetworkLog.setLogListener(new NetworkLogListener() {

            @Override
            public void onLog(String paramString, int paramInt) {
                logInternal(0L, paramString, 0, 0, paramInt, 0, 0, 0, "", "", 100, true, false);
            }
        });
    }

    private void initSession() {
        // Runs once per process, and only for an instance with a context and a positive biz id; if
        // a precondition fails, the flag stays unset for a later instance.
        if (appContext == null || bizId <= 0 || !sessionInitialized.compareAndSet(false, true)) {
            return;
        }

        int id = bizId;

        com.dianping.monitor.impl.SessionState.appContext = appContext;
        com.dianping.monitor.impl.SessionState.bizId = id;

        // resolveUnionId does not throw; a null from the subclass is normalized to "" below, so
        // SessionState never holds null.
        String unionId = resolveUnionId();

        if (unionId == null) {
            unionId = "";
        }

        com.dianping.monitor.impl.SessionState.unionId = unionId;
    }

    private void initNvLinker() {
        // Double-checked under initLock so that concurrent constructors register only one
        // instance; the first becomes NvLinker's monitor service, and later instances leave it
        // alone.
        if (NvLinker.getMonitorService() == null) {
            synchronized (initLock) {
                if (NvLinker.getMonitorService() == null) {
                    NvLinker.setMonitorService(this);
                }
            }
        }
    }

    /**
     * Entry point for the short report overloads and the network log listener; stringValue lands
     * in the record's extraText, while extraString stays null and flagC false.
     */
    private void logInternal(long timestamp, String name, int type, int value, int code, int resultType, int extraA,
            int extraB, String extraString, String stringValue, int valueB, boolean flagA, boolean flagB) {

        buildAndSend(timestamp, name, type, value, code, resultType, extraA, extraB, extraString, stringValue, valueB,
                flagA, flagB, false, null);
    }

    /**
     * Builds the record for the short paths. The int arguments shift by one slot: resultType goes
     * to record.extraA, extraA to extraB and extraB to extraC, which is the same order the
     * listeners receive them in.
     */
    private void buildAndSend(long timestamp, String name, int type, int value, int code, int resultType, int extraA,
            int extraB, String extraString, String extra3, int extra4, boolean flagA, boolean flagB, boolean flagC,
            String stringValue) {
        notifyListeners(timestamp, name, type, value, code, resultType, extraA, extraB);

        MonitorRecord record = new MonitorRecord();
        record.timestamp = timestamp;
        record.name = name;
        record.type = type;
        record.value = value;
        record.modeValue = mode;
        // The format version decides which optional columns MonitorRecord.toLogLine writes.
        record.formatVersion = getRecordVersion();
        record.code = code;
        record.extraA = resultType;
        record.extraB = extraA;
        record.extraC = extraB;
        record.key = extraString;
        record.extraText = extra3;
        record.appVersionValue = appVersion;
        record.extraInt = extra4;
        record.flagA = flagA;
        record.flagB = flagB;
        record.schemaValue = getSchemaVersion();
        record.flagC = flagC;
        record.extraString = stringValue;
        dispatchRecord(record);
    }

    public void setTag(final String tag) {
        MonitorState.setTag(tag);
    }

    public void reportLog(String message) {
        // Sends the message through MonitorState with the flag channel and the current union id.
        MonitorState.report(appContext, MonitorFlags.getChannel(), resolveUnionId(), message);
    }

    public void reportWithTags(String name, List<String> tags) {
        tracker.report(name, tags);
    }

    /**
     * Returning 11 makes toLogLine emit every optional column. A subclass returning a lower value
     * drops columns; for example, 5 omits apiTime, extraString, schema, counters, api time, total
     * count and extraValue.
     */
    @Deprecated
    protected int getRecordVersion() {
        return 11;
    }

    @Override
    public void reportBasic(long timestamp, String category, int type, int value, int code, int resultType, int extraA,
            int extraB) {

        // Defaults: no key or extra text, extraInt 100, and both flags false.
        logInternal(timestamp, category, type, value, code, resultType, extraA, extraB, null, null, 100, false, false);
    }

    @Override
    public void reportWithResult(long timestamp, String category, int type, int value, int code, int resultType,
            int extraA, int extraB, String extraString, int optionValue) {

        // optionValue replaces the default extraInt of 100.
        logInternal(timestamp, category, type, value, code, resultType, extraA, extraB, extraString, null, optionValue,
                false, false);
    }

    @Override
    public void reportWithStrings(long timestamp, String category, int type, int value, int code, int resultType,
            int extraA, int extraB, String extraString, String extra3) {

        logInternal(timestamp, category, type, value, code, resultType, extraA, extraB, extraString, extra3, 100, false,
                false);
    }

    @Override
    public void reportWithExtra(long timestamp, String category, int type, int value, int code, int resultType,
            int extraA, int extraB, String extraString) {

        logInternal(timestamp, category, type, value, code, resultType, extraA, extraB, extraString, null, 100, false,
                false);
    }

    @Override
    public void reportWithStringsAndResult(long timestamp, String category, int type, int value, int code,
            int resultType, int extraA, int extraB, String extraString, String extra3, int optionValue) {

        logInternal(timestamp, category, type, value, code, resultType, extraA, extraB, extraString, extra3, optionValue,
                false, false);
    }

    /**
     * Through logWithExtras the shared value becomes both record.apiTime and record.code, while
     * extraC, extraD and extraE fill record.extraA to extraC.
     */
    @Override
    public void reportFull(long timestamp, String category, int type, int value, int resultType, int extraA,
            int extraC, int extraD, int extraE, String extraF, String extraG, int extraH, String extraI, String extraJ,
            String extraK, HashMap<String, String> extraL, HashMap<String, String> extraM, String extraN,
            String extraO) {

        // extraA 同时填入第四、第五个整型参数
        logWithExtras(timestamp, category, type, value, resultType, extraA, extraA, extraC, extraD, extraE, extraF,
                extraG, extraH, extraI, extraJ, extraK, extraL, extraM, extraN, extraO, null);
    }

    /**
     * Written as the schema column when the format version is at least 7.
     */
    protected int getSchemaVersion() {
        return 1;
    }

    /**
     * First link of a chain of defaults: no MetricCounters here, then flagA false in
     * logWithListener, then extraValue 0 in logWithSampling.
     */
    public void logWithExtras(long timestamp, String category, int type, int value, int resultType, int extraA,
            int extraB, int extraC, int extraD, int extraE, String extraF, String extraG, int extraH, String extraI,
            String extraJ, String extraK, HashMap<String, String> extraL, HashMap<String, String> extraM, String extraN,
            String extraO, String extraP) {

        logWithListener(timestamp, category, type, value, resultType, extraA, extraB, extraC, extraD, extraE, extraF,
                extraG, extraH, extraI, extraJ, extraK, extraL, extraM, extraN, extraO, extraP, null);
    }

    public void logWithListener(long timestamp, String category, int type, int value, int resultType, int extraA,
            int extraB, int extraC, int extraD, int extraE, String extraF, String extraG, int extraH, String extraI,
            String extraJ, String extraK, HashMap<String, String> extraL, HashMap<String, String> extraM, String extraN,
            String extraO, String extraP, MetricCounters eventReport) {

        logWithSampling(timestamp, category, type, value, resultType, extraA, extraB, extraC, extraD, extraE, extraF,
                extraG, extraH, extraI, extraJ, extraK, extraL, extraM, extraN, extraO, extraP, eventReport, false);
    }

    public void logWithSampling(long timestamp, String category, int type, int value, int resultType, int extraA,
            int extraB, int extraC, int extraD, int extraE, String extraF, String extraG, int extraH, String extraI,
            String extraJ, String extraK, HashMap<String, String> extraL, HashMap<String, String> extraM, String extraN,
            String extraO, String extraP, MetricCounters eventReport, boolean flagA) {

        logFull(timestamp, category, type, value, resultType, extraA, extraB, extraC, extraD, extraE, extraF, extraG,
                extraH, extraI, extraJ, extraK, extraL, extraM, extraN, extraO, extraP, eventReport, flagA, 0);
    }

    /**
     * Unlike buildAndSend, this path builds HeaderInfo, always sets flagA and flagB to true,
     * carries the counters and extraValue, and does not notify listeners. The caller's flagA ends
     * up in record.flagC.
     */
    public void logFull(long timestamp, String category, int type, int value, int resultType, int extraA, int extraB,
            int extraC, int extraD, int extraE, String extraF, String extraG, int extraH, String extraI, String extraJ,
            String extraK, HashMap<String, String> extraL, HashMap<String, String> extraM, String extraN, String extraO,
            String extraP, MetricCounters eventReport, boolean flagA, int extraQ) {

        // The header reuses the record's arguments: extraB is the code in both, and resultType is
        // stored only here, as responseSize.
        HeaderInfo headerInfo = new HeaderInfo();
        headerInfo.deviceId = extraI;
        headerInfo.deviceModel = extraJ;
        headerInfo.name = category;
        headerInfo.appPackage = extraK;
        headerInfo.requestHeaders = extraL;
        headerInfo.extraA = extraC;
        headerInfo.type = type;
        headerInfo.extraC = extraE;
        headerInfo.code = extraB;
        headerInfo.responseHeaders = extraM;
        headerInfo.extraB = extraD;
        headerInfo.value = value;
        headerInfo.responseSize = resultType;
        headerInfo.key = extraF;
        headerInfo.referer = extraN;
        headerInfo.extraInfo = extraO;
        headerInfo.extraText = extraG;

        MonitorRecord record = new MonitorRecord();
        record.timestamp = timestamp;
        record.name = category;
        record.type = type;
        record.value = value;
        record.code = extraB;
        record.apiTime = extraA;
        record.formatVersion = getRecordVersion();
        record.modeValue = mode;
        record.extraA = extraC;
        record.extraB = extraD;
        record.extraC = extraE;
        record.key = extraF;
        record.extraText = extraG;
        record.appVersionValue = appVersion;
        record.extraInt = extraH;
        record.flagA = true;
        record.flagB = true;
        // toLogLine reads the Raptor-Api-Time response header from here.
        record.headerInfo = headerInfo;
        record.extraString = extraP;
        record.schemaValue = getSchemaVersion();
        record.extraEvent = eventReport;
        record.flagC = flagA;
        record.extraValue = extraQ;

        dispatchRecord(record);
    }

    @Override
    public void flush() {
        MonitorLog.logDebugInfo("BaseMonitorService", "cat flush.");

        // Flushing is skipped entirely while the "base" switch is off.
        if (MonitorSwitch.isEnabled("base")) {
            sender.flush();
        }
    }

    /**
     * Returns the last path segment before any query string. Example: in "a/b.json?x=1" the '?' is
     * at 8 and the last '/' before it is at 1, giving "b.json". Without a '?' the end of the
     * string is used, without a '/' the segment starts at 0, and null or empty gives "".
     */
    @Override
    public String getRemoteConfig(String url) {

        if (url == null || url.length() == 0) {
            return "";
        }

        int questionMark = url.indexOf('?');
        if (questionMark < 0) {
            questionMark = url.length();
        }

        int slash = url.lastIndexOf('/', questionMark);
        if (slash < 0) {
            slash = -1;
        }

        return url.substring(slash + 1, questionMark);
    }

    public void setLogLevel(String name, int value) {
        MonitorState.setLevel(name, value);
    }

    /**
     * Resolves on every call, so the result follows changes to the cached union id or the subclass
     * source.
     */
    public String getUnionId() {
        return resolveUnionId();
    }

}
