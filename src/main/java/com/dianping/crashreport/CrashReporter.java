/*
 * Records and uploads Java, JNI and ANR crashes, all through static shared state. init must run
 * first: it stores the application, config and policy and places the report files in the app's
 * files directory. report asks the policy whether to send, builds the JSON log and the text
 * report, writes the text to NetworkLog, saves both to the type's files, and uploads. A successful
 * upload of a Java or JNI crash deletes that type's report file. The backup file is kept.
 */
package com.dianping.crashreport;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import com.dianping.codelog.NovaCodeLog;
import com.dianping.codelog.Utils.DebugLog;
import com.dianping.crashreport.init.BaseCrashReportData;
import com.dianping.networklog.NetworkLog;
import com.dianping.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Utility used for reporting crashes.
 * crashType: 1 Java 崩溃, 2 JNI 崩溃, 3 ANR
 */
public class CrashReporter {
    public static final String TAG = "a";
    private static Application application;
    private static ReportPolicy reportPolicy;
    /**
     * These stay null until init runs.
     */
    public static File crashFile = null;
    public static File crashBackupFile = null;
    public static File jniCrashFile = null;
    public static File jniCrashBackupFile = null;
    /**
     * Modification time of an out_of_memory marker file read in init. It is reset to 0 right after
     * the check, so it has meaning only inside init.
     */
    public static long lastOomTime = 0;

    private static BaseCrashReportData config;

    /**
     * 将崩溃日志写入报告文件，报告内容写入备份文件
     */
    private static void saveReportFiles(int crashType, JSONObject log, String crashContent) {
        // Only types 1 and 2 are written. ANR and any other type return here without touching
        // disk, which is why report uploads the in-memory log for type 3.
        File file = null;
        File fileBak = null;

        if (crashType == 1) {
            file = crashFile;
            fileBak = crashBackupFile;
        } else if (crashType == 2) {
            file = jniCrashFile;
            fileBak = jniCrashBackupFile;
        } else {
            return;
        }
        FileUtils.writeString(file, log.toString());
        FileUtils.writeString(fileBak, crashContent);
    }

    /**
     * Only the primary report file is deleted, never a backup. Returns false for an unset file and
     * for types other than 1 and 2.
     */
    public static boolean deleteReportFile(int type) {
        if (type == 1) {
            if (crashFile == null) {
                return false;
            }
            return crashFile.delete();
        } else if (type == 2) {
            if (jniCrashFile == null) {
                return false;
            }
            return jniCrashFile.delete();
        } else {
            return false;
        }
    }

    /**
     * Text with a newline returns its whole first line, with no length cap. Only single-line text
     * is cut, to at most 100 characters. For example "NullPointerException: x\n\tat A" gives
     * "NullPointerException: x", and a 250-character single line gives its first 100. Null input
     * throws NullPointerException.
     */
    public static String truncateContent(String tobeTruncated) {
        String temp;
        int maxLength = 100;
        String simpleExceptionReason;

        if (tobeTruncated.indexOf('\n') != -1) {
            simpleExceptionReason = tobeTruncated.substring(0, tobeTruncated.indexOf('\n'));
        } else {
            simpleExceptionReason = tobeTruncated.substring(0, maxLength < tobeTruncated.length() ? maxLength
                    : tobeTruncated.length());
        }
        return simpleExceptionReason;
    }

    /**
     * 读取异常报告文件的内容，fileType 3、4 为对应的备份文件
     */
    public static String readReportFile(int fileType) {
        String result = null;
        File crashFileTemp = null;

        // The numbering here differs from crashType: 3 is the Java backup, not ANR.
        if (fileType == 1) {
            crashFileTemp = crashFile;
        } else if (fileType == 2) {
            crashFileTemp = jniCrashFile;
        } else if (fileType == 3) {
            crashFileTemp = crashBackupFile;
        } else if (fileType == 4) {
            crashFileTemp = jniCrashBackupFile;
        } else {
            return result;
        }

        // Returns null for other types, unset or missing files, files over 64000 bytes by
        // available(), and read errors. Bytes are decoded with the platform default charset.
        if (crashFileTemp == null || !crashFileTemp.exists()) {
            return result;
        }
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(crashFileTemp);
            // 超过64000字节则不读取
            int size = fin.available();
            if (size <= 64000) {
                byte[] buffer = new byte[fin.available()];
                fin.read(buffer);
                result = new String(buffer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * May be called again: application, config and policy are replaced each time, but the file
     * paths are set only on the first call.
     */
    public static void init(Application applicationContext, BaseCrashReportData crashConfig, ReportPolicy policy) {
        application = applicationContext;
        config = crashConfig;
        reportPolicy = policy;
        if (crashFile == null) {
            crashFile = new File(application.getFilesDir(), "crash_report");
            crashBackupFile = new File(application.getFilesDir(), "crash_report.bak");
            // An out_of_memory file next to crash_report is consumed: its time is read, then the
            // file is deleted. In debug mode a toast appears when it was modified less than 10 000
            // ms before now. For example, 1 000 ms earlier shows the toast, and 15 000 ms earlier
            // does not.
            File file = new File(crashFile.getParent(), "out_of_memory");
            if (file.exists()) {
                lastOomTime = file.lastModified();
                file.delete();
            }
            if (lastOomTime + 10000 > System.currentTimeMillis() && config.isDebug()) {
                Toast.makeText(application, "内存不足", Toast.LENGTH_LONG).show();
            }
            lastOomTime = 0;
        }
        if (jniCrashFile == null) {
            jniCrashFile = new File(application.getFilesDir(), "jni_crash_report");
            jniCrashBackupFile = new File(application.getFilesDir(), "jni_crash_report.bak");
        }
    }

    /**
     * ANR always counts as present, because its log is never written to a file. Types other than 1
     * to 3 give false.
     */
    public static boolean hasReportFile(int crashType) {
        if (crashType == 1) {
            return crashFile != null && crashFile.exists();
        } else if (crashType == 2) {
            return jniCrashFile != null && jniCrashFile.exists();
        } else if (crashType == 3) {
            return true;
        }
        return false;
    }

    public static void report(final int crashType, String crashContent, String threadName) {
        // reportPolicy must be set by init, or this throws NullPointerException. isReportEnabled
        // short-circuits, so allowReport, which counts the report against its limit, runs only for
        // enabled types.
        if (!reportPolicy.isReportEnabled(crashType) || !reportPolicy.allowReport(crashType, config.isDebug(), application)) {
            NovaCodeLog.e(CrashReporter.class, "report = false, crashType = " + crashType);
            return;
        }

        // The same uuid goes into the log, the text report and the system log line, which ties an
        // uploaded record to local logs.
        String uuid = UUID.randomUUID().toString();
        NovaCodeLog.e(CrashReporter.class, "report = true, uuid = " + uuid);

        // Runs outside the try block, so null crashContent escapes report as a
        // NullPointerException.
        String simpleExceptionReason = truncateContent(crashContent);

        try {
            final JSONObject log = CrashLogBuilder.buildLog(crashType, config, threadName, simpleExceptionReason);
            // Must precede buildReportContent for the uuid to appear in the text.
            CrashLogBuilder.putUuid(log, uuid);
            String crashReport = CrashLogBuilder.buildReportContent(config, log, crashContent);
            // The text is written to NetworkLog and flushed before any file is saved.
            NetworkLog.write(crashReport, 7);
            NetworkLog.flush();
            saveReportFiles(crashType, log, crashReport);
            Log.i(TAG, "CrashUUID=" + uuid);

            // For types 1 and 2 this confirms the file just written exists. Otherwise nothing is
            // uploaded.
            if (!hasReportFile(crashType)) {
                return;
            }

            // ANR uploads the JSON log directly, with no callback. Other types upload the saved
            // file's contents, which are null and therefore skipped by the uploader when the file
            // exceeds 64000 bytes.
            CrashUploader.upload(crashType, crashType == 3 ? log.toString() : readReportFile(crashType),
                    crashType == 3 ? null : new CrashUploader.UploadCallback() {
                @Override
                public void onUploadSuccess() {
                    if (deleteReportFile(crashType)) {
                        DebugLog.logInfo(TAG, "------->删除文件成功");
                    } else {
                        DebugLog.logInfo(TAG, "------->删除文件失败");
                        NovaCodeLog.e(CrashReporter.class, "上传文件成功以后删除备份文件失败");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
