/*
 * Stores each log record as a comma-terminated JSON line in timestamp-named .txt files under
 * codelog_dir, sends every record to Logan as well, and starts an immediate upload for error
 * records. Records go from i or e through UploadUtils formatting into write, which hands them to a
 * thread pool. There, the shared character counter mCount decides when reset rotates to a new
 * file, and deletePreLog keeps only the newest ConfigChecker file count. open must run before
 * writes, since it creates the writer. getCodeLog and tailNLinesLog read the files back, and
 * uploadLog sends the whole set and rotates to a new file on success.
 */
package com.dianping.codelog.Appender;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.codelog.NovaCodeLog;
import com.dianping.codelog.Utils.ConfigChecker;
import com.dianping.codelog.Utils.DebugLog;
import com.dianping.codelog.Utils.ReversedLinesLogFileReader;
import com.dianping.codelog.Utils.UploadListener;
import com.dianping.codelog.Utils.UploadUtils;
import com.dianping.networklog.Logan;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * 文件日志源
 */

public final class FileAppender implements Appender {
    /**
     * log dir path.
     */
    private final static File LOG_DIR_PATH = new File(NovaCodeLog.getApplicationContext() == null ? null : NovaCodeLog.getApplicationContext().getFilesDir(), "codelog_dir");

    /**
     * log file suffix
     */
    private final static String LOG_FILE = ".txt";
    /**
     * Milliseconds that reset waits, through deletePreLog, before listing files to prune.
     */
    private static final long DELAY_GET_SORTED_FILES_TIME = 800;

    /**
     * log name: codelog
     */
    private final static String LOG_NAME = "codelog";
    /**
     * Character budget per file, compared with mCount in write; it is read once, when the class
     * loads.
     */
    private static final long A_LOG_FILE_SIZE = ConfigChecker.getInstance().getSingleLogFileSize();
    /**
     * Highest index kept in the newest-first file list: with a configured file count of 3 this is
     * 2, so deletePreLog removes entries from index 3 onward.
     */
    private static final int INDEX_LOG_FILE = ConfigChecker.getInstance().getFileNum() - 1;
    private BufferedWriter mBufferedWriter = null;
    /**
     * Write tasks run on these five threads so callers never block on disk I/O; tasks on different
     * threads may finish in any order.
     */
    private ExecutorService mPool = Executors.newFixedThreadPool(5);
    private String TAG = FileAppender.class.getSimpleName();
    //IO buffer
    private static final int mBufferSize = 1024;
    private static FileAppender instance = null;
    /**
     * Characters queued for the current file since the last open or reset; both of those set it
     * back to 0.
     */
    private AtomicLong mCount;
    /**
     * Name of the file the writer appends to; open sets it, and only a successful reset changes
     * it.
     */
    private String mCurrentFileName;

    /**
     * Holder idiom: the JVM builds the singleton once, when getInstance first touches
     * InstanceHolder.
     */
    private final static class InstanceHolder {
        final static FileAppender singleton = new FileAppender();
    }


    public static FileAppender getInstance() {
        if (instance == null) {
            instance = InstanceHolder.singleton;
        }
        return instance;
    }

    /**
     * Creates codelog_dir when absent and deletes the older novalogbase directory. mCount is
     * created here, so open and write depend on the constructor reaching its end.
     */
    private FileAppender() {
        if (LOG_DIR_PATH == null) {
            Log.e(TAG, "LOG_DIR_PATH is not init.");
            return;
        }
        if (!LOG_DIR_PATH.exists()) {
            Log.e(TAG, LOG_DIR_PATH + (LOG_DIR_PATH.mkdirs() ? "create success." : "create fail."));
        }
        deleteOldLogDir();
        mCount = new AtomicLong();
    }

    /**
     * get all sorted log files
     *
     * @return
     */
    public List<File> getSortedFiles(boolean isDESC) {
        List<File> files = new ArrayList<File>();
        File[] tmp = LOG_DIR_PATH == null ? null : LOG_DIR_PATH.listFiles();
        if (tmp != null) {
            // Sorts oldest first by last-modified time. The descending branch walks backward so
            // that index 0 is the newest file, which getLatestFile, deletePreLog and tailNLinesLog
            // rely on. A directory that cannot be listed gives an empty list.
            Arrays.sort(tmp, new CompratorByLastModified());
            if (isDESC) {
                for (int i = tmp.length - 1; i >= 0; i--) {
                    if (isValidFile(tmp[i])) {
                        files.add(tmp[i]);
                    }
                }
            } else {
                for (File f : tmp) {
                    if (isValidFile(f)) {
                        files.add(f);
                    }
                }
            }
        }
        return files;
    }

    private boolean isValidFile(File f) {
        // True only for regular, non-hidden files.
        return !(f == null || !f.isFile() || f.isHidden() || f.isDirectory());
    }

    @Override
    public void open() {
        // The counter starts from 0 even when the latest existing file is reused, so that file's
        // size is measured only from this open.
        mCount.set(0L);
        File file = getLatestFile();
        // Appends to the newest existing file, or starts a new one named by the current millis
        // plus .txt.
        mCurrentFileName = file == null ? System.currentTimeMillis() + LOG_FILE : file.getName();
        DebugLog.logInfo(TAG, "currentFileName:" + mCurrentFileName);
        // Closes any writer left by an earlier open before replacing it.
        flushAndCloseWriter();
        mBufferedWriter = newBufferedWriter(mCurrentFileName);
        // With protection enabled, surplus files are pruned at once, with no delay.
        if (ConfigChecker.isEnableFileAppenderProtect()) {
            deletePreLog(0l);
        }
    }

    @Override
    public void i(String tag, String infoTag, String msg) {
        JSONObject loginfo = UploadUtils.formatMessage(tag, System.currentTimeMillis(), infoTag, UploadUtils.filterLog(msg));
        // The trailing comma makes each file a comma-separated run of JSON objects that getCodeLog
        // turns into an array. A null record yields an empty string, which write skips.
        String loginfoStr = loginfo == null ? "" : loginfo.toString() + ",";
        writeLoganLog(loginfo);
        write(loginfoStr);
    }

    /**
     * Same as i, but passes isException to formatMessage; NovaCodeLog uses this for Throwable
     * classes.
     */
    public void i(String tag, String infoTag, String msg, boolean isException) {
        JSONObject loginfo = UploadUtils.formatMessage(tag, System.currentTimeMillis(), infoTag, UploadUtils.filterLog(msg), isException);
        String loginfoStr = loginfo == null ? "" : loginfo.toString() + ",";
        writeLoganLog(loginfo);
        write(loginfoStr);
    }

    @Override
    public void e(String tag, String infoTag, String msg) {
        JSONObject loginfo = UploadUtils.formatMessage(tag, System.currentTimeMillis(), infoTag, UploadUtils.filterLog(msg));
        String loginfoStr = loginfo == null ? "" : loginfo.toString() + ",";
        writeLoganLog(loginfo);
        write(loginfoStr);

        // After the local write, the record is also posted at once. The first argument is true
        // only when tag equals the configured error tag, ignoring case. A failed post is only
        // logged.
        UploadUtils.postLogImmediately(ConfigChecker.getErrorTag().equalsIgnoreCase(tag), loginfo, new UploadListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail() {
                DebugLog.logError(TAG, "post log fail xxx.");
            }
        });
    }


    /**
     * Exception-flagged variant of e, with the same write-then-post sequence.
     */
    public void e(String tag, String infoTag, String msg, boolean isException) {
        JSONObject loginfo = UploadUtils.formatMessage(tag, System.currentTimeMillis(), infoTag, UploadUtils.filterLog(msg), isException);
        String loginfoStr = loginfo == null ? "" : loginfo.toString() + ",";
        writeLoganLog(loginfo);
        write(loginfoStr);

        UploadUtils.postLogImmediately(ConfigChecker.getErrorTag().equalsIgnoreCase(tag), loginfo, new UploadListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail() {
                DebugLog.logError(TAG, "post log fail xxx.");
            }
        });
    }

    /**
     * write loganlog
     *
     * @param loginfo
     */
    private void writeLoganLog(JSONObject loginfo) {
        // Logan gets a wrapper whose log field holds the full record as a string, with level,
        // timestamp and category copied from the record's level, time and category fields. If any
        // of those fields is missing, getString throws and the Logan entry is skipped, while the
        // file write still happens.
        if (loginfo != null) {
            String log = loginfo.toString();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("log", log);
                jsonObject.put("level", loginfo.getString("level"));
                jsonObject.put("timestamp", loginfo.getString("time"));
                jsonObject.put("category", loginfo.getString("category"));

                Logan.w(jsonObject.toString(), 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getCodeLog() {
        // Flushing first makes records still held in the buffer visible to read.
        if (mBufferedWriter != null) {
            try {
                mBufferedWriter.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        StringBuilder sb = new StringBuilder();
        // Files are read oldest first, and read drops line breaks, so records come out in file
        // order as one string.
        for (File f : getSortedFiles(false)) {
            String absolutePath = read(f);
            sb.append(absolutePath);
        }
        String s = sb.toString().trim();
        if (s.length() == 0) {
            s = "";
        } else {
            // Example: the contents {"a":1},{"b":2}, become [{"a":1},{"b":2}]. Text that does not
            // end in a comma is returned without brackets, and empty text gives "".
            if (",".equalsIgnoreCase(s.substring(s.length() - 1, s.length()))) {
                s = "[" + s.substring(0, s.length() - 1) + "]";
            }
        }
        return s;
    }

    public synchronized List<String> tailNLinesLog(int lines) {
        List<String> tailNLinesLog = new ArrayList<>();
        int index = 0;
        // Newest files come first and each is read from its end, so the list runs from the newest
        // line to the oldest.
        for (File f : getSortedFiles(true)) {
            if (isValidFile(f)) {
                ReversedLinesLogFileReader reversedLinesLogFileReader = null;
                try {
                    reversedLinesLogFileReader = new ReversedLinesLogFileReader(f, Charset.defaultCharset());
                    String line;
                    while ((line = reversedLinesLogFileReader.readLine()) != null) {
                        // index is shared across files, so lines caps the total rather than the
                        // count per file. Once the cap is reached, each later file is still opened
                        // but stops at its first line. lines of 0 or less gives an empty list.
                        if (index++ < lines) {
                            tailNLinesLog.add(line);
                        } else {
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (reversedLinesLogFileReader != null) {
                        try {
                            reversedLinesLogFileReader.close();
                            reversedLinesLogFileReader = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return tailNLinesLog;
    }

    public synchronized void uploadLog() {
        // Sends the combined array from getCodeLog; on success, reset starts a fresh file and
        // prunes files beyond the configured count.
        UploadUtils.postLog(getCodeLog(), new UploadListener() {
            @Override
            public void onSuccess() {
                DebugLog.logError(TAG, "post log success.");
                //upload log success, just create new log path
                reset();
            }

            @Override
            public void onFail() {
                DebugLog.logError(TAG, "post log fail.");
            }
        });
    }

    /**
     * Runs under the instance lock, including the sleep in deletePreLog, so the synchronized
     * blocks in write wait for the whole rotation. If the new writer cannot be opened,
     * mBufferedWriter is left null while the counter and file name stay unchanged, so later writes
     * fail with a logged NullPointerException until a reset succeeds.
     */
    private synchronized boolean reset() {
        String currentFileName = System.currentTimeMillis() + LOG_FILE;
        flushAndCloseWriter();
        mBufferedWriter = newBufferedWriter(currentFileName);
        if (mBufferedWriter != null) {
            // deletePreLog always returns true, so this call ends in success whenever the new
            // writer opened.
            if (deletePreLog(DELAY_GET_SORTED_FILES_TIME)) {
                mCount.set(0L);
                mCurrentFileName = currentFileName;
                return true;
            } else {
                DebugLog.logError(TAG, "delete log file: " + mCurrentFileName + " fail.");
            }
        } else {
            DebugLog.logError(TAG, "new log file fail.");
        }
        return false;
    }

    /**
     * write new line log.
     */
    private void write(final String msg) {
        // Empty strings, including the one produced for a null record, are dropped before they
        // reach the pool.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                // msg.length() counts chars, not encoded UTF-8 bytes.
                long count = mCount.addAndGet(msg.length());
                // The second test lets the first record after a reset through even when it alone
                // exceeds the budget, so an oversized record cannot cause endless rotation.
                // Example: with a budget of 1000 and the counter at 0, a 1500-char record gives
                // count 1500, which equals its length, so it is written.
                if (count < A_LOG_FILE_SIZE || count == msg.length()) {
                    // Under the lock, so reset() cannot close the writer between these calls.
                    try {
                        synchronized (FileAppender.this) {
                            mBufferedWriter.write(msg + "\n");
                            mBufferedWriter.flush();
                        }
                    } catch (IOException | NullPointerException e) {
                        DebugLog.logError(TAG, "write interupt " + e);
                        e.printStackTrace();
                    }
                } else {
                    // Example: with a budget of 1000 and the counter at 950, a 100-char record
                    // gives 1050, so the file rotates. Under the lock the counter is checked
                    // again: if another task already reset it below the budget, this task skips
                    // its own reset and only resubmits.
                    boolean resetOk;
                    synchronized (FileAppender.this) {
                        resetOk = mCount.get() < A_LOG_FILE_SIZE || reset();
                    }
                    // Resubmitting adds the length again to the fresh counter, for example 0 +
                    // 100, so the record lands in the new file.
                    if (resetOk) {
                        // write new msg
                        write(msg);
                    } else {
                        DebugLog.logError(TAG, "reset fail...");
                    }
                }
            }
        });
    }

    private void flushAndCloseWriter() {
        // Leaves the field pointing at the closed writer; callers assign a new writer right after.
        if (mBufferedWriter != null) {
            try {
                mBufferedWriter.flush();
                mBufferedWriter.close();
            } catch (IOException e) {
                DebugLog.logError(TAG, "write interupt " + e);
                e.printStackTrace();
            }
        }
    }

    public boolean deletePreLog(long delay) {
        // Waits the given milliseconds before listing; open passes 0 and reset passes
        // DELAY_GET_SORTED_FILES_TIME.
        SystemClock.sleep(delay);
        List<File> files = getSortedFiles(true);
        if (files != null && !files.isEmpty()) {
            for (int i = 0; i < files.size(); i++) {
                // Files are newest first, so every file past INDEX_LOG_FILE, that is beyond the
                // configured count, is deleted. A failed delete is only logged, and the method
                // still returns true.
                if (i > INDEX_LOG_FILE) {
                    File f = files.get(i);
                    if (f != null) {
                        DebugLog.logError(TAG, "delete " + f.getName() + " " + f.delete());
                    }
                }
            }
        }
        return true;
    }

    /**
     * get a new buffered writer
     *
     * @param currentFileName log file name
     * @return BufferedWriter
     */
    private BufferedWriter newBufferedWriter(String currentFileName) {
        BufferedWriter bw = null;
        try {
            // Opens the file in append mode with UTF-8 and a 1024-char buffer, creating it when
            // absent. Any failure yields null, which callers must handle.
            File file = new File(LOG_DIR_PATH, currentFileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            if (file.exists()) {
                FileOutputStream fo = new FileOutputStream(file, true);
                bw = new BufferedWriter(new OutputStreamWriter(fo, "UTF-8"), mBufferSize);
                DebugLog.logError(TAG, "create new file or get latest file: " + currentFileName);
            } else {
                DebugLog.logError(TAG, "file doesn't exists: " + currentFileName);
            }
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        return bw;
    }

    private String read(File file) {
        if (file == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        FileInputStream fi = null;
        BufferedReader br = null;
        try {
            // A missing path or a directory jumps to the catch, so "" is returned.
            if (!file.exists() || file.isDirectory()) {
                throw new FileNotFoundException();
            }
            fi = new FileInputStream(file);
            br = new BufferedReader(new InputStreamReader(fi, "UTF-8"));
            String line = br.readLine();
            while (line != null) {
                // Lines are joined with no separator, so the line breaks between records vanish.
                sb.append(line);
                line = br.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    private File getLatestFile() {
        // Newest file by last-modified time, or null when the directory holds no files.
        List<File> sortedFiles = getSortedFiles(true);
        return sortedFiles == null || sortedFiles.isEmpty() ? null : sortedFiles.get(0);
    }

    private boolean deleteOldLogDir() {
        boolean ret = true;
        Context context = NovaCodeLog.getApplicationContext();
        if (context == null) {
            return ret;
        }
        try {
            // Removes the plain files inside novalogbase and then the directory itself.
            // Subdirectories stay, and in that case the directory delete returns false. The method
            // returns true when there is no context or the directory cannot be listed.
            File novalogDir = new File(context.getFilesDir(), "novalogbase");
            File[] files = novalogDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) {
                        f.delete();
                    }
                }
                ret = novalogDir.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    static class CompratorByLastModified implements Comparator<File> {
        @Override
        public int compare(File o1, File o2) {
            // Returns the sign of the long difference instead of casting it to int, since the cast
            // could overflow and flip the order.
            long diff = o1.lastModified() - o2.lastModified();
            if (diff > 0) {
                return 1;
            } else if (diff == 0) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
