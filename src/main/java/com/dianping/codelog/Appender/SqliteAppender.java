/*
 * Keeps log lines in a SQLite table through DBHelper and later sends them as one JSON array. Info
 * calls only store a row, while error calls also post the formatted message at once and then store
 * it too. uploadLog runs on a pool thread: it takes the current largest row id, posts every row up
 * to it, and on success deletes exactly those rows. One shared instance, built lazily through a
 * holder class, owns the thread pool and the database helper.
 */
package com.dianping.codelog.Appender;

import com.dianping.codelog.NovaCodeLog;
import com.dianping.codelog.Utils.ConfigChecker;
import com.dianping.codelog.Utils.DBHelper;
import com.dianping.codelog.Utils.DebugLog;
import com.dianping.codelog.Utils.UploadListener;
import com.dianping.codelog.Utils.UploadUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SqliteAppender implements Appender{

    /**
     * The holder class builds the object on first use; the static field only caches that
     * reference.
     */
    public static SqliteAppender getInstance() {
        if (instance == null) {
            instance = InstanceHolder.singleton;
        }
        return instance;
    }

    private SqliteAppender() {
    }

    private static SqliteAppender instance;

    /**
     * Up to three upload tasks can run at the same time, because the synchronized uploadLog only
     * covers handing a task to the pool.
     */
    private ExecutorService mPool = Executors.newFixedThreadPool(3);

    /**
     * The helper is built when the singleton is first created, so the application context from
     * NovaCodeLog must be available before the first getInstance call.
     */
    private DBHelper mDBHelper = new DBHelper(NovaCodeLog.getApplicationContext());

    @Override
    public void i(String tag, String subTag, String msg) {
        mDBHelper.insertLog(tag, System.currentTimeMillis(), subTag, UploadUtils.filterLog(msg));
    }

    @Override
    public void e(String tag, String subTag, String msg) {
        // The message is filtered once, so the posted JSON and the stored row carry the same text.
        msg = UploadUtils.filterLog(msg);
        long time = System.currentTimeMillis();
        JSONObject jsonObject = UploadUtils.formatMessage(tag, time, subTag, msg);
        // The first argument is true only when the tag equals the configured error tag, ignoring
        // case, and no listener is passed, so a failed immediate post goes unreported here.
        UploadUtils.postLogImmediately(ConfigChecker.getErrorTag().equalsIgnoreCase(tag), jsonObject, null);
        // The row is stored even after the immediate post, so it is sent again in the next
        // uploadLog batch.
        mDBHelper.insertLog(tag, time, subTag, msg);
    }

    /**
     * sqlite 不需要提前文件写入设置
     */
    @Override
    public void open() {

    }

    public synchronized void uploadLog() {
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                // Only the rows up to the last id stored now are posted and cleared, so a row
                // inserted while the post is in flight waits for the next upload.
                final long lastId = mDBHelper.queryLastId();
                UploadUtils.postLog(getLog(lastId), new UploadListener() {
                    @Override
                    public void onFail() {
                        // On failure nothing is deleted, so the same rows are sent again by the
                        // next upload.
                        DebugLog.logError(DBHelper.TAG, "upload log fail.");
                    }

                    @Override
                    public void onSuccess() {
                        mDBHelper.deleteAll(lastId);
                    }
                });
            }
        });
    }

    /**
     * Joins the stored rows up to lastId into one JSON array string. Zero rows give "[]" and two
     * rows give "[{...},{...}]".
     */
    private String getLog(long lastId) {
        ArrayList<JSONObject> jsonObjects = mDBHelper.getAllLogs(lastId);
        String msg = "";
        for (int i = 0; i < jsonObjects.size(); i++){
            JSONObject object = jsonObjects.get(i);
            // Only the last element gets no trailing comma.
            if (i == jsonObjects.size() - 1){
                msg = msg + (object == null ? "" : object.toString());
            } else {
                msg = msg + (object == null ? "" : object.toString() + ",");
            }
        }
        msg = "[" + msg + "]";
        return msg;
    }

    /**
     * The JVM initialises this nested class once, on first access, which makes the construction
     * lazy and single.
     */
    private static final class InstanceHolder {
        static final SqliteAppender singleton = new SqliteAppender();
    }
}
