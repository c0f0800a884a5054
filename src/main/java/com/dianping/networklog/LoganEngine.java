package com.dianping.networklog;

import android.content.Context;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes log lines to one file a day under the app's files folder ("logan/yyyy-MM-dd"), each line
 * a JSON object (content, type, mode, time, thread, extra), and uploads the files of given dates
 * to the log server through the NV network client. Limits come from Logan's config: a file stops
 * growing at maxLogFile, and files older than saveTime are deleted at start.
 */
class LoganEngine {
    static final String UPLOAD_URL = "https://logan.example/logan/upload";

    private static final LoganEngine INSTANCE = new LoganEngine();

    String logPath;
    private Writer writer;
    private String writerDate;
    private final ExecutorService uploader = Executors.newSingleThreadExecutor();

    static LoganEngine getInstance() {
        return INSTANCE;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    synchronized void init() {
        Context context = Logan.getContext();
        File dir = new File(context.getFilesDir(), "logan");
        dir.mkdirs();
        logPath = dir.getAbsolutePath();
        File[] files = dir.listFiles();
        if (files != null && Logan.saveTime > 0) {
            for (File f : files) {
                if (System.currentTimeMillis() - f.lastModified() > Logan.saveTime) {
                    f.delete();
                }
            }
        }
    }

    synchronized void writeLog(String log, int type, int logmode, String extra) {
        if (logPath == null) {
            return;
        }
        String date = today();
        File file = new File(logPath, date);
        if (Logan.maxLogFile > 0 && file.length() >= Logan.maxLogFile) {
            Logan.onListenerLogWriteStatus("file full", logmode);
            return;
        }
        try {
            if (writer == null || !date.equals(writerDate)) {
                closeWriter();
                writer = new FileWriter(file, true);
                writerDate = date;
            }
            JSONObject line = new JSONObject();
            line.put("c", log);
            line.put("f", type);
            line.put("m", logmode);
            line.put("l", System.currentTimeMillis());
            line.put("n", Thread.currentThread().getName());
            if (extra != null) {
                line.put("e", extra);
            }
            writer.write(line.toString());
            writer.write('\n');
            Logan.onListenerLogWriteStatus("ok", logmode);
        } catch (IOException | JSONException e) {
            Logan.onListenerLogWriteStatus("write error: " + e.getMessage(), logmode);
        }
    }

    synchronized void flush() {
        try {
            if (writer != null) {
                writer.flush();
            }
        } catch (IOException e) {
            Logan.onListenerLogWriteStatus("flush error: " + e.getMessage(), 0);
        }
    }

    private void closeWriter() throws IOException {
        if (writer != null) {
            writer.close();
            writer = null;
        }
    }

    void sendLogFiles(String[] dates, String unionid, int type) {
        sendLogFiles(dates, unionid, false, type, 0, false);
    }

    /**
     * Uploads each date's file in the background; the outcome of each goes to Logan's upload
     * listener.
     */
    void sendLogFiles(final String[] dates, final String unionid, boolean start, final int type, int num,
                      boolean hasFileSize) {
        flush();
        uploader.execute(new Runnable() {
            @Override
            public void run() {
                for (String date : dates) {
                    Logan.onListenerUploadLogStatus(upload(date, unionid, type), type);
                }
            }
        });
    }

    private String upload(String date, String unionid, int type) {
        File file = new File(logPath, date);
        if (!file.isFile()) {
            return date + ": no log";
        }
        try {
            byte[] bytes = new byte[(int) file.length()];
            InputStream in = new FileInputStream(file);
            try {
                int off = 0;
                int n;
                while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                    off += n;
                }
            } finally {
                in.close();
            }
            Request request = new Request.Builder().url(UPLOAD_URL + "?date=" + date + "&type=" + type)
                    .addHeaders("Content-Type", "text/plain").addHeaders("unionid", unionid)
                    .addHeaders("appid", String.valueOf(Logan.appid)).post(new ByteArrayInputStream(bytes));
            Response response = new NVDefaultNetworkService.Builder(Logan.getContext()).enableMock(true).build()
                    .execSync(request);
            return date + ": " + response.statusCode();
        } catch (IOException e) {
            return date + ": " + e.getMessage();
        }
    }

}
