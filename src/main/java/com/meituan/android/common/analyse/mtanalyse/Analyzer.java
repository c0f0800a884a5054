/*
 * Records analytics events in a local SQLite table and uploads them in batches. logEvent
 * timestamps an event in seconds, serializes its values to JSON, stores it, notifies
 * EventListeners and asks the ReportStrategies in order. The first strategy that says yes triggers
 * report(), which uses mIsReporting to let only one EventReportTask run at a time. Each upload
 * posts a form holding the interceptor info plus up to 100 events and deletes those rows only
 * after the server answers status 200. onStart and onStop count live activities to emit start and
 * quit events, and reportInfo posts one-off info maps the same way.
 */
package com.meituan.android.common.analyse.mtanalyse;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.AnalyseModernAsyncTask;
import android.text.TextUtils;

import com.meituan.android.common.analyse.mtanalyse.bean.EventWrapper;
import com.meituan.android.common.analyse.mtanalyse.dao.Event;
import com.meituan.android.common.analyse.mtanalyse.interfaces.AnalyseInterceptor;
import com.meituan.android.common.analyse.mtanalyse.interfaces.JsonSerializer;
import com.meituan.android.common.analyse.mtanalyse.interfaces.ReportStrategy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Analyzer {
    public interface AnalyzerFactory {
        public Analyzer getAnalyzer(Context context);
    }

    private static final String DB_NAME = "meituan_analyse.db";

    private static final String URL = "http://report.example/data/collect.json";

    private static final String DEBUG_URL = "http://192.168.2.228/data/collect.json";

    /**
     * Batch size for each upload round, used as the EventReportTask query limit.
     */
    public static final int MAX_REPORT_EVENT_AMOUNT = 100;
    /**
     * Number of started activities not yet stopped; going from 0 to 1 logs start, and going from 1
     * to 0 logs quit.
     */
    private int mActivitysAlive;

    private DbController dbController;
    private final List<AnalyseInterceptor> mInterceptors;
    private final List<ReportStrategy> mReportStrategies;
    private final Set<EventListener> mEventListeners;
    private final Set<StartQuitEventListener> mStartQuitEventListeners;
    private final JsonSerializer mJsonSerializer;
    private final HttpClient mHttpClient;

    /**
     * True while an EventReportTask is running; set by report() and cleared in onPostExecute.
     */
    private AtomicBoolean mIsReporting;

    private boolean mIsDebug;

    /**
     * Ids of events the server accepted but the database failed to delete. The next upload round
     * tries to delete them first, and until that succeeds it queries only rows after the last of
     * them.
     */
    private List<Long> mFailedList;

    /**
     * Unix seconds of the last start event, sent as st in the following quit event.
     */
    private int mStartTime;

    public Analyzer(Context context, JsonSerializer jsonSerializer, HttpClient client) {
        dbController = new DbController(DbOpenHelper.getInstance(context, DB_NAME));

        mInterceptors = new ArrayList<>();
        mReportStrategies = new ArrayList<>();
        mEventListeners = new HashSet<>();
        mStartQuitEventListeners = new HashSet<>();

        mJsonSerializer = jsonSerializer;
        mHttpClient = client;
        mIsReporting = new AtomicBoolean(false);
        mFailedList = new ArrayList<>();

        // Defaults are added before any caller-supplied interceptors or strategies, so they run
        // first; the default strategies run in the order QuitEvent, Count, OrderEvent.
        addDefaultInterceptors(context);
        addDefaultReportStrategies(context);
    }

    public void setDebug(boolean debug) {
        mIsDebug = debug;
    }

    private void addDefaultInterceptors(Context context) {
        mInterceptors.add(new DeviceInfoInterceptor(context));
        mInterceptors.add(new AppInfoInterceptor(context));
    }

    protected void addDefaultReportStrategies(Context context) {
        mReportStrategies.add(new QuitEventReportStrategy());
        mReportStrategies.add(new CountReportStrategy(dbController));
        mReportStrategies.add(new OrderEventReportStrategy());
    }

    public void addInterceptors(List<AnalyseInterceptor> interceptors) {
        mInterceptors.addAll(interceptors);
    }

    public void addReportStrategies(List<ReportStrategy> strategies) {
        mReportStrategies.addAll(strategies);
    }

    public void addReportStrategie(ReportStrategy strategie) {
        mReportStrategies.add(strategie);
    }

    public void registerEventListener(EventListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException();
        }
        mEventListeners.add(listener);
    }

    public void unRegisterEventListener(EventListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException();
        }
        mEventListeners.remove(listener);
    }

    public void registerStartQuitEventListener(StartQuitEventListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException();
        }
        mStartQuitEventListeners.add(listener);
    }

    public void unregisterStartQuitEventListener(StartQuitEventListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException();
        }
        mStartQuitEventListeners.remove(listener);
    }

    public void onStart(Activity activity) {
        // Start is logged only when the count goes from 0 to 1, so a second visible activity only
        // raises the count. Example: A start, B start, A stop, B stop logs start on A and quit on
        // B.
        if (mActivitysAlive == 0) {
            Event startEvent = logEvent("start", null);
            mStartTime = startEvent.getTm();

            //It should not be null.
            for (StartQuitEventListener listener : mStartQuitEventListeners) {
                listener.onStart(startEvent, activity);
            }
        }
        mActivitysAlive++;
    }

    public void onStop(Activity activity) {
        mActivitysAlive--;
        if (mActivitysAlive == 0) {
            Map<String, Object> values = new HashMap<>();
            // st carries the session's start second inside the quit event.
            values.put("st", mStartTime);

            Event quitEvent = logEvent("quit", values);

            //It should not be null.
            for (StartQuitEventListener listener : mStartQuitEventListeners) {
                listener.onQuit(quitEvent, activity);
            }
        }
    }

    private void onEventLogged(Event event) {
        for (EventListener listener : mEventListeners) {
            listener.onEventLogged(event);
        }

        // stop asking further strategies once one wants a report
        boolean needReport = false;
        for (ReportStrategy reportStrategy : mReportStrategies) {
            if (needReport) {
                break;
            }
            needReport = needReport || reportStrategy.needReport(event);
        }
        // report() may be reached while an upload is running; the compare-and-set there ignores
        // the request, and the rows stay in the table for a later round.
        if (needReport) {
            report();
        }
    }

    public void reportInfo(Map<String, Object> info, String type) {
        // Runs in the background; the info entries are merged over the interceptor content and
        // posted with the given type.
        new InfoReportTask(info, type).exe();
    }

    public Event logEvent(String nm, Map<String, Object> values) {
        // MPT events are skipped here too, and the null return tells callers that nothing was
        // stored.
        if (!TextUtils.isEmpty(nm) && nm.equalsIgnoreCase("MPT")) {
            return null;
        }
        Event event = createEvent(nm, values);

        // The row is written before the strategies run, so any strategy that reads the table
        // already sees this event.
        dbController.insert(event);
        onEventLogged(event);

        return event;
    }

    private Event createEvent(String nm, Map<String, Object> values) {
        Event event = new Event();
        event.setNm(nm);
        // Seconds since the epoch, truncated to int; a null values map is stored as an empty
        // string rather than as JSON.
        event.setTm((int) (System.currentTimeMillis() / 1000));

        if (values == null) {
            event.setVal("");
        } else {
            event.setVal(mJsonSerializer.serialize(values));
        }

        return event;
    }

    private void report() {
        // Only the caller that flips the flag from false to true starts a task; calls made while a
        // task runs do nothing.
        if (mIsReporting.compareAndSet(false, true)) {
            new EventReportTask().exe();
        }
    }

    public Map<String, Object> getContent() {
        Map<String, Object> info = new HashMap<>();
        if (mInterceptors != null) {
            for (AnalyseInterceptor interceptor : mInterceptors) {
                interceptor.process(info);
            }
        }
        return info;
    }

    /**
     * Posts one form to the collect URL in the background and returns whether the server accepted
     * it; subclasses choose the content by overriding getContent.
     */
    private class ReportTask extends AnalyseModernAsyncTask<Void, Void, Boolean> {

        private final String type;

        private ReportTask(String type) {
            this.type = type;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return httpPost();
        }

        protected boolean httpPost() {
            boolean result = false;
            HttpEntity entity = null;
            HttpPost request = new HttpPost((mIsDebug) ? DEBUG_URL : URL);
            List<BasicNameValuePair> paramList = new ArrayList<>();

            paramList.add(new BasicNameValuePair("type", type));
            // content is the JSON of this task's getContent(), so a subclass override changes what
            // is uploaded.
            paramList.add(new BasicNameValuePair("content", mJsonSerializer.serialize(getContent())));
            try {
                UrlEncodedFormEntity form = new UrlEncodedFormEntity(paramList, "UTF-8");
                request.setEntity(new GzipCompressingEntity(form));

                HttpResponse response = mHttpClient.execute(request);

                if (response != null) {
                    entity = response.getEntity();
                    // Success means the response body parses as JSON with status 200. A missing
                    // status reads as 0 and fails, and any exception, including one from a null
                    // entity, also yields false.
                    JSONObject object = new JSONObject(EntityUtils.toString(entity));
                    int status = object.optInt("status");
                    result = (status == 200);
                }

            } catch (Exception e) {
                result = false;
            } catch (Throwable e) {
                result = false;
            } finally {
                if (entity != null) {
                    try {
                        // Releases whatever remains of the response entity, whether or not parsing
                        // succeeded.
                        entity.consumeContent();
                    } catch (IOException ignore) {

                    }
                }
            }
            return result;
        }

        /**
         * Subclasses can overwrite this method.
         */
        protected Map<String, Object> getContent() {
            Map<String, Object> info = new HashMap<>();
            for (AnalyseInterceptor interceptor : mInterceptors) {
                interceptor.process(info);
            }
            return info;
        }

        public void exe() {
            if (Build.VERSION.SDK_INT > 10) {
                executeOnExecutor(THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                execute(new Void[0]);
            }
        }
    }

    private class InfoReportTask extends ReportTask {

        private final Map<String, Object> info;

        private InfoReportTask(Map<String, Object> info, String type) {
            super(type);
            this.info = info;
        }

        @Override
        protected Map<String, Object> getContent() {
            // info is applied after the interceptor keys, so a caller's key replaces an
            // interceptor key of the same name.
            Map<String, Object> content = super.getContent();
            if (info != null) {
                content.putAll(info);
            }
            return content;
        }
    }

    private class EventReportTask extends ReportTask {

        /**
         * Batch being uploaded in the current round; getContent reads it while httpPost builds the
         * form.
         */
        private List<Event> events;

        public EventReportTask() {
            super("stat");
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Each round retries deleting ids that were accepted but not deleted, reads the oldest
            // 100 rows (only those after the last failed id if that retry fails), posts them and
            // deletes them on success. The loop runs again only after a successful post, a
            // successful delete and rows still left. Every other outcome ends the task and leaves
            // unsent rows for the next report(). Example: 250 rows go out as 100, 100 and 50, then
            // count() is 0 and the task stops.
            while (true) {
                String where = null;
                String[] whereArgs = null;
                if (mFailedList != null && mFailedList.size() > 0) {
                    boolean flag = dbController.deleteById(mFailedList);
                    if (!flag) {
                        where = DbController.WHERE;
                        // query orders by _id, so the last recorded id is the highest of its
                        // batch, and WHERE _id > ? skips the accepted rows that could not be
                        // deleted.
                        whereArgs = new String[] {String.valueOf(mFailedList.get(mFailedList.size() - 1))};
                    } else {
                        mFailedList.clear();
                    }
                }

                List<Event> eventList = dbController.query(where, whereArgs, MAX_REPORT_EVENT_AMOUNT);

                if (eventList == null || eventList.size() == 0) {
                    return true;
                }

                this.events = eventList;

                // A failed post leaves the rows in place and ends the task; the round that the
                // next report() starts sends them again.
                boolean result = httpPost();

                if (result) {
                    boolean flag = dbController.delete(eventList);
                    if (!flag) {
                        for (int i = 0; i < eventList.size(); i++) {
                            Long seq = eventList.get(i).getId();
                            if (!mFailedList.contains(seq)) {
                                mFailedList.add(seq);
                            }
                        }
                    } else {
                        // It means that the number of events is large.
                        if (dbController.count() > 0) {
                            continue;
                        }
                    }

                }
                return true;
            }

        }

        @Override
        protected Map<String, Object> getContent() {
            Map<String, Object> info = super.getContent();
            List<EventWrapper> evs = new ArrayList<>();

            if (this.events != null) {
                for (Event event : this.events) {
                    EventWrapper wrapper = new EventWrapper(event);
                    evs.add(wrapper);
                }
            }

            // Events are wrapped as EventWrapper objects under the key evs, next to the
            // interceptor keys.
            info.put("evs", evs);

            return info;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // Clearing the flag here lets the next report() start a new task, whatever
            // doInBackground returned.
            mIsReporting.set(false);
        }
    }

    /**
     * Gzips request bodies longer than 10 KB into memory at construction and serves those bytes
     * with a gzip Content-Encoding. Shorter bodies, and ones of unknown length (0 or negative),
     * pass through untouched. Example: a 20,000-byte form is sent as its compressed bytes, with
     * getContentLength returning their count, while a 5,000-byte form goes out as is.
     */
    static class GzipCompressingEntity extends HttpEntityWrapper {

        static final int COMPRESS_SIZE = 10 * 1024;
        private byte[] compressedBytes;

        public GzipCompressingEntity(final HttpEntity entity) throws IOException {
            super(entity);

            long len = wrappedEntity.getContentLength();
            if (len <= 0) {
                // do nothing, let the super class handle it.
            } else if (len <= COMPRESS_SIZE) {
                // do nothing, let the super class handle it.
            } else {
                InputStream wrappedin = wrappedEntity.getContent();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                byte[] buffer = new byte[4096];
                int n;
                while ((n = wrappedin.read(buffer)) != -1) {
                    gzipOutputStream.write(buffer, 0, n);
                }
                // close() writes the gzip trailer, so the bytes are complete only after this call.
                gzipOutputStream.close();

                compressedBytes = byteArrayOutputStream.toByteArray();
            }
        }

        @Override
        public Header getContentEncoding() {
            return compressedBytes == null ? super.getContentEncoding() : new BasicHeader("Content-Encoding", "gzip");
        }

        @Override
        public InputStream getContent() throws IOException, IllegalStateException {
            return compressedBytes == null ? super.getContent() : new ByteArrayInputStream(compressedBytes);
        }

        @Override
        public long getContentLength() {
            return compressedBytes == null ? super.getContentLength() : compressedBytes.length;
        }

        @Override
        public void writeTo(final OutputStream outstream) throws IOException {
            if (compressedBytes == null) {
                super.writeTo(outstream);
            } else {
                if (outstream == null) {
                    throw new IllegalArgumentException("Output stream may not be null");
                }
                outstream.write(compressedBytes);
                outstream.flush();
            }
        }
    }
}
