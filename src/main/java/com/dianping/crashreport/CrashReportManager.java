/*
 * Records and uploads crashes using static state set up by initialize, which must run before
 * either sendCrash overload because both read the strategy. Crash types are codes: 1 Java, 2 JNI,
 * 3 ANR, with getReport also accepting 3 and 4 for the backup files. sendCrash asks the Strategy
 * whether to report, builds the header and readable text through ReportDataFactory, writes the
 * text to Logan, saves the JSON to the primary file and the text to the backup file, then uploads.
 * A successful upload deletes only the primary file; the no-argument sendCrash retries Java and
 * JNI primary files left from earlier runs.
 */
package com.dianping.crashreport;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import com.dianping.codelog.NovaCodeLog;
import com.dianping.codelog.Utils.DebugLog;
import com.dianping.crashreport.init.BaseCrashReportData;
import com.dianping.networklog.Logan;
import com.dianping.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 全局异常抓取后,进行上报的管理类 </br>
 * 获取crash文本
 * 上报刚获取的crash文本
 * 上报里面判断是否需要异常统计
 */
public class CrashReportManager {
    public static final String TAG = CrashReportManager.class.getSimpleName();

    private static Application application;
    private static Strategy strategy;
    public static File reportFile;
    public static File reportBakFile;
    public static File jniReportFile;
    public static File jniReportBakFile;  // backup file
    public static long lastOutOfMemoryMills;

    private static BaseCrashReportData baseCrashReportData;

    //use the default report strategy
    public static void initialize(Application application0, BaseCrashReportData baseCrashReportData) {
        initialize(application0, baseCrashReportData, new DefaultStrategy());
    }

    //customize the report strategy
    public static void initialize(Application application0, BaseCrashReportData baseCrashReportData0,
            Strategy strategy0) {
        // These are replaced on every call, but the file paths below are set up only on the first
        // call.
        application = application0;
        baseCrashReportData = baseCrashReportData0;
        strategy = strategy0;
        if (reportFile == null) {
            reportFile = new File(application.getFilesDir(), "crash_report");
            reportBakFile = new File(application.getFilesDir(), "crash_report.bak");

            // oom文件的修改时间即上次内存不足的时间
            File outOfMemoryFile = new File(reportFile.getParent(), "out_of_memory");
            if (outOfMemoryFile.exists()) {
                // The marker file's modification time is taken as the last low-memory moment;
                // deleting it stops the same event from being seen on the next start.
                lastOutOfMemoryMills = outOfMemoryFile.lastModified();

                outOfMemoryFile.delete();
            }

            // 线下环境弹吐丝
            if (lastOutOfMemoryMills + 10000 > System.currentTimeMillis() && baseCrashReportData.isDebug()) {
                Toast.makeText(application, "内存不足", Toast.LENGTH_LONG).show();
            }

            // Reset after the check, so the field no longer holds the marker time once this block
            // has run.
            lastOutOfMemoryMills = 0;
        }
        if (jniReportFile == null) {
            jniReportFile = new File(application.getFilesDir(), "jni_crash_report");
            jniReportBakFile = new File(application.getFilesDir(), "jni_crash_report.bak"); // backup file
        }
    }

    //检查上报文件
    public static boolean isReportFileAvailable(int crashType) {
        // Type 3 keeps true without any file, since ANR content is passed in memory; types 1 and 2
        // need their primary file to exist.
        boolean result = true;
        if (crashType == 1) {
            if (reportFile == null || !reportFile.exists())
                result = false;
        } else if (crashType == 2) {
            if (jniReportFile == null || !jniReportFile.exists()) {
                result = false;
            }
        } else if (crashType != 3) {
            //ANR doesn't need a file to start a report task
            result = false;
        }
        return result;
    }

    /**
     * Reads the whole file as a String with the platform default charset, returning null when the
     * type is unknown, the file is missing, or reading fails.
     */
    public static String getReport(int crashType) {
        File file = null;
        if (crashType == 1) {
            file = reportFile;
        } else if (crashType == 2) {
            file = jniReportFile;
        } else if (crashType == 3) {
            file = reportBakFile;
        } else if (crashType == 4) {
            file = jniReportBakFile;
        }
        if (file != null && file.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                // For example a 70000-byte file returns null, so it is never uploaded by this
                // path.
                if (in.available() > 64000) return null;// 过大文件不上传，大于64K
                byte[] bytes = new byte[in.available()];
                in.read(bytes);
                return new String(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    //删除上报的文件
    public static boolean deleteCrashReport(int crashType) {
        // Only primary files of types 1 and 2 are deleted; backup files and other types always
        // return false.
        boolean delete = false;
        if (crashType == 1) {
            if (reportFile != null)
                delete = reportFile.delete();
        } else if (crashType == 2) {
            if (jniReportFile != null)
                delete = jniReportFile.delete();
        }
        return delete;
    }

    /**
     * Returns the first line when the log contains a newline, however long that line is; otherwise
     * at most the first 100 characters. For example "abc\ndef" gives "abc", a 40-character log is
     * returned whole and a 250-character log without newlines gives its first 100 characters.
     */
    public static String getReasonByLog(String log) {
        int index = 100; //最大长度
        if (log.indexOf('\n') != -1) {
            index = log.indexOf('\n');
        } else if (index >= log.length()) {
            index = log.length();
        }
        return log.substring(0, index);

    }

    //上报崩溃信息
    public static void sendCrash(int crashType, String crashLog, String threadName) {

        boolean isSwitcherOn = strategy.isSwitcherOn(crashType);
        // needReport is evaluated only when the switch is on, so a switched-off type does not use
        // up the strategy's daily count.
        if (!isSwitcherOn || !strategy.needReport(crashType, baseCrashReportData.isDebug(), application)) {
            NovaCodeLog.e(CrashReportManager.class, "report = false, crashType = " + crashType);
            return;
        }
        final String uuid = UUID.randomUUID().toString();
        NovaCodeLog.e(CrashReportManager.class, "report = true, uuid = " + uuid);
        String crashReason = getReasonByLog(crashLog);
        try {
            /**
             * 上报文件格式：
             * 1,头部:uuid,crashTime,设备信息
             * 2,日志
             * 3,url schema历史
             */
            JSONObject jsonObject = ReportDataFactory
                    .buildCrashHeader(crashType, baseCrashReportData, threadName, crashReason);
            // The uuid is added before buildCrashContent so it appears in the readable text as
            // well as the JSON.
            ReportDataFactory.setUuid(jsonObject, uuid);
            // This call also stores the text under crashContent in jsonObject, so the JSON later
            // written and uploaded contains it.
            String body = ReportDataFactory.buildCrashContent(baseCrashReportData, jsonObject, crashLog);

            // 写入 Logan
            Logan.w(body, 7);
            Logan.appenderFlush();

            // 备份
            backupCrashLog(crashType, jsonObject, body);
            Log.i(TAG, "CrashUUID=" + uuid);
            //检查文件类型
            if (isReportFileAvailable(crashType)) {
                // For types 1 and 2 the content is read back from the primary file just written by
                // backupCrashLog, so it is null if that file exceeds 64000 bytes.
                String content = crashType == 3 ?
                        jsonObject.toString() :
                        getReport(crashType);

                // ANR has no file to delete, so it gets no callback.
                CrashUploader.UploadCallback reportInterface = crashType == 3 ? null :
                        new CrashUploader.UploadCallback() {
                            @Override
                            public void onUploadSuccess() {
                                boolean isDeleted = deleteCrashReport(crashType);
                                if (isDeleted) {
                                    DebugLog.logInfo(TAG, "------->删除文件成功");
                                } else {
                                    DebugLog.logInfo(TAG, "------->删除文件失败");
                                    NovaCodeLog.e(CrashReportManager.class, "上传文件成功以后删除备份文件失败");
                                }
                            }
                        };

                CrashUploader.upload(crashType, content, reportInterface);
            }
        } catch (Exception e) {
            // Any failure while building, writing or uploading is swallowed here, and the crash is
            // not reported.
            e.printStackTrace();
        }
    }

    /**
     * The primary file gets the JSON that will be uploaded, the backup file gets the readable
     * text; other types write nothing.
     */
    private static void backupCrashLog(int crashType, JSONObject jsonObject, String content) {
        File f = null;
        File bak = null;
        if (crashType == 1) {
            f = CrashReportManager.reportFile;
            bak = CrashReportManager.reportBakFile;
        } else if (crashType == 2) {
            f = CrashReportManager.jniReportFile;
            bak = CrashReportManager.jniReportBakFile;
        }

        if (crashType == 1 ||
                crashType == 2) {

            FileUtils.writeString(f, jsonObject.toString());
            FileUtils.writeString(bak, content);
        }
    }

    //上报已保存的java和jni崩溃文件
    public static void sendCrash() {

        // Unlike the argument-taking overload, this path skips needReport, so the daily limit does
        // not apply, and a missing or oversized file is passed to the uploader as null content.
        if (strategy.isSwitcherOn(1)) {
            CrashUploader.upload(1, getReport(1),
                    new CrashUploader.UploadCallback() {
                        @Override
                        public void onUploadSuccess() {
                            deleteCrashReport(1);
                        }
                    });
        }
        if (strategy.isSwitcherOn(2)) {
            CrashUploader.upload(2, getReport(2),
                    new CrashUploader.UploadCallback() {
                        @Override
                        public void onUploadSuccess() {
                            deleteCrashReport(2);

                        }
                    });
        }
    }

}
