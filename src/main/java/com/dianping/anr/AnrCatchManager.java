/*
 * Detects application-not-responding events for this process and reports them. All work runs on a
 * dedicated HandlerThread; the public start, pause, resume and stop methods only post message
 * codes to THandler, so isWatching and mFileObserver are changed on that one thread. The
 * constructor queues path detection first, so the observed path is set before any start message is
 * handled. On MESSAGE_ANR_CATCHER, reaperAnrInfo polls ActivityManager for this process's
 * not-responding record, picks the newest recent trace file, parses it with ReadFileUtil and hands
 * the text to the Reporter. register must supply Context and Reporter before then, and after stop
 * the instance cannot start again because its thread and handler are discarded.
 */
package com.dianping.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dianping.codelog.NovaCodeLog;
import com.dianping.core.Reporter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnrCatchManager {

    /**
     * Distinct what codes handled by THandler; start, stop, resume and pause each match one public
     * method, and the fix-path code is posted only by the constructor.
     */
    private static final int MESSAGE_START_OBSERVER = 157;
    private static final int MESSAGE_STOP_OBSERVER = 158;
    private static final int MESSAGE_RESUME_OBSERVER = 159;
    private static final int MESSAGE_PAUSE_OBSERVER = 160;
    private static final int MESSAGE_FIX_PATH = 156;
    /**
     * Protected, so other classes in this package can post it; handleMessage acts on it only when
     * obj is null or a String.
     */
    protected static final int MESSAGE_ANR_CATCHER = 155;
    private static final String TAG = "AnrCatchManager";
    
    /**
     * Created on the first handled start with the path chosen by fetchObserverPath and nulled by
     * stopFileObserver; resume and pause call it directly, so before start or after stop they
     * throw and are only logged.
     */
    private TraceFileObserver mFileObserver = null;
    private HandlerThread mHThread = null;
    private Handler mTHandler = null;
    
    /** 观察的路径，默认是"/data/anr/" */
    private String mObserverPath = "/data/anr/";
    /**
     * Makes a repeated start a no-op and a stop without a prior start a no-op; pause and resume
     * leave it unchanged.
     */
    private boolean isWatching = false;
    private static final String TRACE_PATH = "/data/anr/";
    private static final String TRACE_FILE = "trace";
    private static final String TRACE_PATH_FILE = "/data/anr/traces.txt";
    private Context mContext;
    private Reporter reporter;
    protected String targetProcessName;

    /**
     * The thread must be started before getLooper, which waits for the looper and returns null on
     * a thread that is not alive.
     */
    public AnrCatchManager() {
        mHThread = new HandlerThread("anr_catcher");
        mHThread.start();
        mTHandler = new THandler(mHThread.getLooper());
        mTHandler.obtainMessage(MESSAGE_FIX_PATH).sendToTarget();
    }

    private class THandler extends Handler {
        public THandler(Looper loop) {
            super(loop);
        }
        
        /**
         * Messages run one at a time on the worker thread, so an ANR collection, which can poll
         * for about ten seconds, delays any start, stop, pause or resume queued behind it.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_START_OBSERVER:
                if (!isWatching) {
                    isWatching = true;
                    startFileObserver();
                }
                break;
            case (MESSAGE_STOP_OBSERVER):
                if (isWatching) {
                    isWatching = false;
                    stopFileObserver();
                }
                break;
            case MESSAGE_ANR_CATCHER:
                String path = null;
                if(msg.obj == null || msg.obj instanceof String) {
                    if(msg.obj instanceof String){
                     path = (String)msg.obj;
                    }
                    reaperAnrInfo(path, targetProcessName);
                }
                break;
            case MESSAGE_RESUME_OBSERVER:
                try {
                    mFileObserver.startWatching();
                } catch (Exception e) {
                    e.printStackTrace();
                    NovaCodeLog.e(AnrCatchManager.class, "处理anrcatcher重新开始监听失败");
                }
                break;
            case MESSAGE_PAUSE_OBSERVER:
                try {
                    mFileObserver.stopWatching();
                } catch (Exception e) {
                    e.printStackTrace();
                    NovaCodeLog.e(AnrCatchManager.class, "处理anrcatcher重新暂停监听失败");
                }
                break;
            case MESSAGE_FIX_PATH:
                fetchObserverPath();
                break;
            }
            super.handleMessage(msg);
        }
    }
    
    /**
     * 动态适配手机不同的anr trace路径 
     */
    private void fetchObserverPath() {
        // API 23 and above watch the single file traces.txt. API 21 and 22 watch the whole
        // directory only when /proc lists an entry starting with mtk_ in any case; if listFiles
        // returns null or nothing matches, they watch the file. Older versions watch the
        // directory.
        if(Build.VERSION.SDK_INT >= 23) {
            this.mObserverPath = TRACE_PATH_FILE;
        } else if(Build.VERSION.SDK_INT >= 21) {
            File po = new File("/proc/");
            File[] ffs = po.listFiles(new FilenameFilter() {
                
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.toLowerCase().startsWith("mtk_");
                }
            });
            
            if(ffs != null && ffs.length > 0) {
                this.mObserverPath = TRACE_PATH;
            } else {
                this.mObserverPath = TRACE_PATH_FILE;
            }
        } else {
            this.mObserverPath = TRACE_PATH;
        }
    }

    /**
     * Reuses an existing observer but always rebinds it to the current handler, watching for
     * CLOSE_WRITE, a writable file being closed. Returns true only when startWatching did not
     * throw.
     */
    private boolean startFileObserver() {
        if (mFileObserver == null) {
            mFileObserver = new TraceFileObserver(mObserverPath, FileObserver.CLOSE_WRITE);
        }
        mFileObserver.setHandler(mTHandler);

        boolean o_ok = false;
        try {
            mFileObserver.startWatching();
            o_ok = true;
        } catch (Exception e) {
        }

        return o_ok;
    }
    
    public boolean startAnrCatch(){
        if(mTHandler != null){
            mTHandler.obtainMessage(MESSAGE_START_OBSERVER).sendToTarget();
        }else{
            NovaCodeLog.e(AnrCatchManager.class, "开启anr监听失败");
        }
        return true;
    }

    public boolean resumeAnrCatch(){
        if(mTHandler != null){
            mTHandler.obtainMessage(MESSAGE_RESUME_OBSERVER).sendToTarget();
        }else{
            NovaCodeLog.e(AnrCatchManager.class, "重新开启anr监听失败");
        }
        return true;
    }
    
    public boolean pauseAnrCatch(){
        if(mTHandler != null){
            mTHandler.obtainMessage(MESSAGE_PAUSE_OBSERVER).sendToTarget();
        }else{
            NovaCodeLog.e(AnrCatchManager.class, "暂停anr监听失败");
        }
        return true;
    }
    
    /**
     * Tears down the whole worker, not just the observer. Quitting the HandlerThread discards
     * messages still queued behind this one, and with mTHandler null every later public call only
     * logs an error.
     */
    private void stopFileObserver() {
        try {
            mFileObserver.stopWatching();
        } catch (Exception e) {
        } finally {
            mFileObserver = null;
        }
        mHThread.quit();
        mHThread = null;
        mTHandler = null;
        mContext = null;
    }

    public void stopAnrCatch(){
        if(mTHandler != null){
            mTHandler.obtainMessage(MESSAGE_STOP_OBSERVER).sendToTarget();
        }else{
            NovaCodeLog.e(AnrCatchManager.class, "停止anr监听失败");
        }
    }

    /**
     * Passes two gates before reporting. First, the system must list this process as
     * NOT_RESPONDING within the polling window. Second, the newest trace under TRACE_PATH must
     * contain trace in its name, exist, be readable and be under five minutes old. The report is
     * reason, long message, a header and the parsed stack, joined by blank lines.
     */
    private void reaperAnrInfo(String path, String targetPackage) {
        long currentTime = System.currentTimeMillis();
        // 读一下进程是否无响应
        Map<String, String> messageStore = fetchAnrMessage();
        Log.i(TAG, "---------->fetchAnrMessage的耗时是: " + (System.currentTimeMillis() - currentTime));
        if (messageStore.isEmpty() == true) {
            NovaCodeLog.e(AnrCatchManager.class, "Can not get ProcessErrorInfo In 10s");
            return;
        } else {
            // ANR发生
            StringBuilder strCatched = new StringBuilder();
            // 取目录下最新修改的trace文件
            String newestTrace = ReadFileUtil.getLastModifiedFile(TRACE_PATH);
            Log.i(TAG, "------>获取到的最新修改的trace文件是: " + newestTrace);
            if (newestTrace != null && isTraceFileAvailable(newestTrace)) {
                currentTime = System.currentTimeMillis();
                // As a side effect this deletes the trace file once its section for targetPackage
                // is found.
                String errorMessage = ReadFileUtil.getANRExceptionFullMessage(TRACE_PATH + newestTrace,targetPackage);
                Log.i(TAG, "---------->解析anr文件的耗时是: " + (System.currentTimeMillis() - currentTime));
                if ("".equals(errorMessage)) {
                    NovaCodeLog.e(AnrCatchManager.class, "ANR caught, but trace file msg empty");
                    return;
                } else {
                    String reason = messageStore.get("reason");
                    String anrErrorInfo = messageStore.get("AnrMessage");
                    errorMessage = reason + "\n\n" + anrErrorInfo + "\n\n" + "Detail Process Stack: " + "\n\n" + errorMessage;
                    strCatched.append(errorMessage);
                }

                // 发送日志
                reporter.report(null, strCatched.toString());
            } else {
                NovaCodeLog.e(AnrCatchManager.class, "trace is not available!");
            }
        }
    }

    private boolean isTraceFileAvailable(String path) {
        String fileFath = TRACE_PATH + path;
        File traceFile = new File(fileFath);
        return (fileFath.contains(TRACE_FILE) && traceFile.exists() && traceFile.canRead());
    }

    /**
     * Checks every 100 ms while count rises by 100 up to 10000, giving 101 checks over roughly ten
     * seconds before returning the last, empty, result. Any exception, including a null mContext
     * when register was never called, yields an empty map.
     */
    private Map<String, String> fetchAnrMessage() {
        // 轮询进程错误栈信息
        int currentPid = android.os.Process.myPid();

        Map<String, String> anrMap;
        try {
            int count = 0;
            ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            while (true) {
                anrMap = getErrorInfo(currentPid, activityManager);
                if (anrMap.isEmpty() == true) {
                    // 最多等待10秒, 每100毫秒查询一次
                    if (count < 10000) {
                        count += 100;
                        Thread.sleep(100);
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 如果啥也没有, 那么就给个空的map好了
            anrMap = new HashMap<String, String>();
        }
        return anrMap;
    }

    /**
     * Keeps only entries for this pid whose condition is NOT_RESPONDING, storing longMsg under
     * AnrMessage and shortMsg under reason. Crash entries for the pid are ignored, and if several
     * entries match, the last one wins.
     */
    private Map<String, String> getErrorInfo(int pid, ActivityManager activityManager) {
        List<ActivityManager.ProcessErrorStateInfo> lists;
        Map<String, String> messageStore = new HashMap<String, String>();
        lists = activityManager.getProcessesInErrorState();
        if (null != lists) {
            for (ActivityManager.ProcessErrorStateInfo errorStateInfo : lists) {
                if (pid == errorStateInfo.pid) {
                    if (errorStateInfo.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        messageStore.put("AnrMessage", errorStateInfo.longMsg);
                        messageStore.put("reason", errorStateInfo.shortMsg);
                    }
                }
            }
        }
        return messageStore;
    }

    /**
     * Must run before an ANR message is handled, since fetchAnrMessage reads mContext and
     * reaperAnrInfo calls reporter.
     */
    public void register(Context context,String processName, Reporter reporter){
        this.mContext = context;
        this.targetProcessName = processName;
        this.reporter = reporter;
    }
}
