/*
 * Shares image downloads so that concurrent requests with the same session key ride on one
 * DownloadSession holding a DownloadTask per listener. download answers straight from the static
 * bitmap cache when it can; otherwise it registers the task and calls the subclass's startSession
 * if the session is not yet active. cancel removes one listener's task, and once the session is
 * empty it can stop the HTTP work and drop the session's queued runnable. Listener callbacks are
 * posted as event codes to a main-thread Handler, which applies the registered result processors
 * on success and failure. execute runs DownloadRunnables on a bounded pool, and resolveImage and
 * decodeScaled turn a downloaded file into a bitmap or raw-bytes result.
 */
package com.dianping.imagemanager.utils.downloadphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dianping.dataservice.http.BasicHttpRequest;
import com.dianping.dataservice.http.HttpRequest;
import com.dianping.imagemanager.utils.ProcessorRegistry;
import com.dianping.imagemanager.utils.ResultProcessor;
import com.dianping.imagemanager.utils.StatsReporter;
import com.dianping.imagemanager.utils.downloadphoto.url.UrlCompleter;
import com.dianping.util.FileUtils;
import com.dianping.util.LogUtils;
import com.dianping.util.image.ExifHelper;
import com.dianping.util.image.ImageTypeHelper;
import com.dianping.util.image.ImageTypeHelper.ImageType;

import java.io.File;
import java.util.Iterator;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Provide base class of download service.
 */
abstract class BaseImageDownloadService {

    /**
     * Shared by every service instance; download reads it before scheduling, and the handler
     * records result widths in it on success.
     */
    private static ImageMemoryCache bitmapCache;
    /**
     * Indexed by event code, so index 3 is FINISHED; index 0 is empty so the codes line up with
     * those passed to postMessage.
     */
    private static final String[] eventNames;

    static {
        bitmapCache = ImageMemoryCache.getInstance();
        eventNames = new String[]{"", "START", "PROGRESS", "FINISHED", "FAILED", "ABORT"};
    }

    /**
     * Keyed by session key. A session puts itself here on its first addTask and removes itself
     * when its last task is removed.
     */
    private final ConcurrentHashMap<String, DownloadSession> sessions = new ConcurrentHashMap<>();

    private final Executor executor;
    /**
     * Bounded to 128 entries and owned by the pool; cancel walks it to pull out a pending runnable
     * of a session that became idle.
     */
    private final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>(128);

    public BaseImageDownloadService(int core, int max) {
        // Threads above core exit after one idle second. When the queue is full and all max
        // threads are busy, DiscardOldestPolicy drops the oldest queued runnable, so that runnable
        // never runs.
        executor = new ThreadPoolExecutor(core, max, 1, TimeUnit.SECONDS, taskQueue, new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * Listener calls made here run synchronously on the caller's thread (unsupported request,
     * cache hit); all other callbacks come later through the main-thread handler.
     */
    public void download(DownloadRequest request, DownloadListener listener) {
        if (!canHandle(request)) {
            reportError(10005, request.getUrl());
            listener.onFailed(request, new DownloadResult(10005));
            return;
        }

        if (request.isCacheEnabled()) {
            // The lookup uses the request's cache key, while sessions are grouped by its session
            // key.
            Bitmap image = bitmapCache.get(request.getCacheKey());
            if (image != null) {
                // A hit becomes a type-0 bitmap result with rotation 0 and no path, and each
                // registered processor may replace it before onSuccess.
                DownloadResult result = new DownloadResult(true, 0).setBitmap(image).setRotation(0);
                if (ProcessorRegistry.getProcessors().size() > 0) {
                    for (ResultProcessor processor : ProcessorRegistry.getProcessors()) {
                        result = processor.process(true, result);
                    }
                }
                listener.onSuccess(request, result);
                return;
            }
        }

        DownloadTask task = new DownloadTask(request, listener);
        // The start event is posted, not called, so onStart runs later on the main thread, even
        // for a task that addTask then rejects as a duplicate listener.
        postMessage(1, task);

        DownloadSession session = getSession(request.getSessionKey());
        if (session == null) {
            session = new DownloadSession(task, sessions);
        } else {
            // addTask's return value is ignored; a task whose listener is already present is
            // simply not added.
            session.addTask(task);
        }

        // session isn't active maybe means that it's a new session.
        if (session != null && !session.isActive()) {
            // Only INIT or FINISHED sessions are started; an active session just gains the task.
            startSession(session);
        }
    }

    /**
     * Matches listeners by identity and removes only the first matching task, posting event 5 for
     * it.
     */
    public void cancel(DownloadRequest request, DownloadListener listener) {
        if (!canHandle(request)) {
            reportError(10005, request.getUrl());
            return;
        }

        DownloadSession session = getSession(request.getSessionKey());
        if (session != null) {
            // Captured before removal, because removeTask sets the state to FINISHED when the last
            // task leaves, which would hide that an HTTP request was in flight.
            boolean connectionActived = session.getState() == SessionState.HTTP_REQUIRING;

            Iterator<DownloadTask> iter = session.getTasks();
            while (iter.hasNext()) {
                DownloadTask task = iter.next();
                if (task.listener == listener) {
                    postMessage(5, task);
                    // Removing through the iterator lets the session mark itself FINISHED and
                    // leave the map when empty, so a later download with the same key builds a
                    // fresh session.
                    session.removeTask(iter);
                    break;
                }
            }

            // Same monitor as addTask and removeTask, so no task can join between the idle check
            // and the cleanup.
            synchronized (session) {
                if (session.isIdle()) {
                    if (connectionActived) {
                        // Only a session that was requiring over HTTP at cancel time is stopped;
                        // sessions in other states are left to run.
                        stopSession(session);
                    }

                    // Removes at most one queued runnable for this session; the cast holds as long
                    // as everything reaching the queue came through execute.
                    Iterator<Runnable> taskIter = taskQueue.iterator();
                    DownloadRunnable runnable;
                    while (taskIter.hasNext()) {
                        runnable = (DownloadRunnable) taskIter.next();
                        if (session == runnable.session) {
                            taskIter.remove();
                            break;
                        }
                    }
                }
            }
        }
    }

    public void execute(DownloadRunnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Called by download for a session that is not active; the subclass must begin its work here.
     */
    protected abstract void startSession(DownloadSession session);

    /**
     * Guards both download and cancel; false yields error 10005.
     */
    protected abstract boolean canHandle(DownloadRequest task);

    protected abstract DownloadResult buildResult(DownloadRequest task);

    /**
     * Called by cancel once the last task of a session in HTTP_REQUIRING is removed.
     */
    protected abstract void stopSession(DownloadSession session);

    /**
     * Loads the request on the caller's thread, with no callback.
     */
    protected abstract DownloadContent syncRequire(BaseImageRequest request);

    /**
     * Codes read by the handler: 1 start, 2 progress, 3 finished, 4 failed; cancel posts 5.
     */
    public void postMessage(int event, DownloadTask task) {
        sendMessage(event, null, task);
    }

    public void sendMessage(int event, Bundle data, DownloadTask task) {
        // Message.obtain reuses a pooled Message; the task rides in obj so the handler can reach
        // its listener and request.
        Message message = Message.obtain(handler, event, task);
        if (data != null) {
            message.setData(data);
        }
        // Delivery happens on the main looper whatever thread calls this.
        handler.sendMessage(message);

    }

    public DownloadSession getSession(String key) {
        return sessions.get(key);
    }

    /**
     * One listener's interest in a download; result must be set before a 3 or 4 event is sent,
     * since the handler reads it.
     */
    public static class DownloadTask {

        public DownloadRequest request;
        public DownloadResult result;
        public DownloadListener listener;

        public DownloadTask(DownloadRequest request, DownloadListener listener) {
            this.request = request;
            this.listener = listener;
        }

    }

    /**
     * Merges what its tasks need: largest requested width and height, and whether any task is
     * special, tagged or progressive.
     */
    public static class DownloadSession {

        /**
         * Stays null until resolveUrl or replaceRequest; getCurrentUrl then falls back to
         * originalUrl.
         */
        private String currentUrl;
        private String originalUrl;

        public DownloadRequest request;
        private String localPath;
        private HttpRequest httpRequest;
        public long startTime;

        /**
         * Grows to the largest maxWidth of any added task and never shrinks when tasks are
         * removed.
         */
        private int maxWidth = 0;
        private int maxHeight = 0;

        private boolean specialRequest = false;
        private boolean sized = true;
        private boolean progressive = false;

        /**
         * cacheable and contentLength come from the first request only.
         */
        private boolean cacheable = false;
        private long contentLength;

        /**
         * Holds the session key, not the request's cache key; it is the key used in the sessions
         * map.
         */
        private String cacheKey;
        private int priority;

        /**
         * A concurrent queue so tasks can be walked while others are added; removal goes through
         * removeTask with an iterator.
         */
        private ConcurrentLinkedQueue<DownloadTask> tasks;

        private SessionState state;

        public boolean completed;
        public Object tag;
        public ImageListener listener;

        private ConcurrentHashMap<String, DownloadSession> sessions;

        /**
         * URLs that UrlCompleter rewrote, most recent on top, handed back by popPreviousUrl.
         */
        private Stack<String> urlStack;

        /**
         * The first task's request fixes the session-wide fields; addTask runs last, so the
         * session enters the map only after they are set.
         */
        public DownloadSession(DownloadTask task, ConcurrentHashMap<String, DownloadSession> sessions) {
            request = task.request;

            originalUrl = request.getUrl();
            cacheable = request.isCacheable();
            contentLength = request.getContentLength();
            cacheKey = request.getSessionKey();

            priority = request.getPriority();
            tasks = new ConcurrentLinkedQueue<DownloadTask>();

            state = SessionState.INIT;
            this.sessions = sessions;

            // A length of 0 or -1 marks the size as unknown.
            sized = contentLength > 0;

            addTask(task);
        }

        public long getContentLength() {
            return contentLength;
        }

        public int getPriority() {
            return priority;
        }

        /**
         * Taken lazily from the first request and kept.
         */
        public String getLocalPath() {
            if (localPath == null) {
                localPath = request.getLocalPath();
            }
            return localPath;
        }

        public SessionState getState() {
            return state;
        }

        public void setState(SessionState state) {
            this.state = state;
        }

        public boolean isActive() {
            return state != SessionState.INIT && state != SessionState.FINISHED;
        }

        /**
         * Returns false and changes nothing for a listener already present. Tasks wanting widths
         * 300 and 800 leave maxWidth at 800.
         */
        public synchronized boolean addTask(DownloadTask task) {
            for (DownloadTask _task : tasks) {
                if (_task.listener == task.listener) {
                    return false;
                }
            }
            if (task.request.getMaxWidth() > maxWidth) {
                maxWidth = task.request.getMaxWidth();
            }
            if (task.request.getMaxHeight() > maxHeight) {
                maxHeight = task.request.getMaxHeight();
            }
            if (task.request.isSpecial() || task.request.getTag() != null) {
                specialRequest = true;
            }
            if (task.request.isProgressive()) {
                progressive = true;
            }

            tasks.add(task);

            // Puts only when the key is absent, so an existing entry under the same key is kept.
            if (sessions.get(cacheKey) == null) {
                sessions.put(cacheKey, this);
            }

            return true;
        }

        /**
         * The iterator must come from this session's getTasks; emptying the session finishes it
         * and unregisters it.
         */
        public synchronized void removeTask(Iterator<DownloadTask> it) {
            it.remove();
            if (isIdle()) {
                setState(SessionState.FINISHED);
                sessions.remove(cacheKey);
            }
        }

        public boolean isIdle() {
            return tasks.isEmpty();
        }

        public Iterator<DownloadTask> getTasks() {
            return tasks.iterator();
        }

        public int getMaxWidth() {
            return maxWidth;
        }

        public int getMaxHeight() {
            return maxHeight;
        }

        public boolean isSpecialRequest() {
            return specialRequest;
        }

        public boolean hasKnownSize() {
            return sized;
        }

        public boolean isProgressive() {
            return progressive;
        }

        /**
         * Built once from originalUrl with the max size known at that moment; tasks added later do
         * not change a request already built.
         */
        public HttpRequest getRequest() {
            if (httpRequest == null) {
                resolveUrl(originalUrl);
            }
            return httpRequest;
        }

        public void resolveUrl(String url) {
            // The completer sees the size merged over all tasks.
            String completedUrl = UrlCompleter.complete(url, maxWidth, maxHeight);
            // The input is pushed only when the completer returns a different non-empty URL;
            // currentUrl and the request take the completer's output in every case.
            if (!TextUtils.isEmpty(completedUrl) && !completedUrl.equals(url)) {
                if (urlStack == null) {
                    urlStack = new Stack<String>();
                }
                urlStack.push(url);
                LogUtils.info("BaseImageDownload", "completeUrl: before = " + url + " after=" + completedUrl);
            }
            currentUrl = completedUrl;
            httpRequest = new BasicHttpRequest(completedUrl, "GET", null, null, 10000);
        }

        /**
         * Leaves urlStack untouched.
         */
        public void replaceRequest(HttpRequest request) {
            // The new request's URL becomes the current one.
            currentUrl = request.url();
            this.httpRequest = request;
        }

        public String getOriginalUrl() {
            return originalUrl;
        }

        public String getCurrentUrl() {
            return currentUrl == null ? originalUrl : currentUrl;
        }

        /**
         * If resolveUrl turned a into b, this returns a once, then null.
         */
        public String popPreviousUrl() {
            if (urlStack != null && urlStack.size() > 0) {
                return urlStack.pop();
            } else {
                return null;
            }
        }

        public boolean isCacheable() {
            return cacheable;
        }

    }

    void reportStats(String url, int what, int status, int bytesRead, int totalCost) {
        StatsReporter.report(url, what, status, bytesRead, totalCost, 10);
    }

    /**
     * Reported under the "downloadphotoerror" key with the code and URL.
     */
    void reportError(int errorCode, String url) {
        StatsReporter.report("downloadphotoerror", errorCode, 0, 0, 0, url);
    }

    /**
     * Returns 10004 for an empty path and 10009 for a missing file; a type of -1 is detected from
     * the file contents.
     */
    DownloadResult resolveImage(String path, int type, String url, int width, int height, boolean argb) {
        DownloadResult result = null;

        if (TextUtils.isEmpty(path)) {
            result = new DownloadResult(10004);
        } else if (!new File(path).exists()) {
            result = new DownloadResult(10009);
        } else {
            // Stays true unless detection runs, so a caller-given type 0 always reads EXIF
            // rotation.
            boolean rotate = true;
            // -1: type unknown, detect it from the file
            if (type == -1) {

                ImageType it = ImageTypeHelper.getImageType(path);
                // Still formats map to 0, GIF to 1, animated WebP to 2; any unlisted type leaves
                // -1, which the next switch decodes like 0.
                switch (it) {
                    case JPEG:
                    case BMP:
                    case LOSSLESS_WEBP:
                    case SIMPLE_WEBP:
                    case PNG_A:
                    case PNG:
                    case EXTENDED_WEBP_WITH_ALPHA:
                        type = 0;
                        break;

                    case GIF:
                        type = 1;
                        break;

                    case ANIMATED_WEBP:
                        type = 2;
                        break;

                }

                // After detection, EXIF rotation is read for JPEG only.
                if (it == ImageType.JPEG) {
                    rotate = true;
                } else {
                    rotate = false;
                }
            }
            switch (type) {
                case -1:
                case 0:
                    result = decodeScaled(path, rotate, url, width, height, argb);
                    break;

                case 1:
                case 2:
                    // Animated data is passed on as bytes; loadBytes may return null if the read
                    // yields nothing.
                    byte[] datas = loadBytes(path);
                    result = new DownloadResult(true, type).setData(datas).setPath(path);
                    break;

                case 3:
                    // Type 3 and unknown types carry only the path.
                    result = new DownloadResult(true, 3).setPath(path);
                    break;

                default:
                    result = new DownloadResult(true, type).setPath(path);
                    break;
            }
        }

        return result;
    }

    public static interface ImageListener {

    }

    /**
     * Decodes in passes: bounds only, then a subsampled decode, then a matrix scale and rotate.
     * Errors: 10002 out of memory, 10001 undecodable, 10006 fallback failed.
     */
    DownloadResult decodeScaled(String path, boolean rotate, String url, int width, int height, boolean argb) {
        DownloadResult result = null;
        if (TextUtils.isEmpty(path)) {
            result = new DownloadResult(10004);
        } else if (!new File(path).exists()) {
            result = new DownloadResult(10009);
        } else {
            Bitmap image = null;
            int rotation = 0;
            float scaleFactor = 1;
            int w = 0, h = 0;
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                // Fills outWidth and outHeight without allocating pixels.
                BitmapFactory.decodeFile(path, opts);

                opts.inPreferredConfig = argb ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

                if (rotate) {
                    rotation = ExifHelper.getRotation(path);
                }
                // For 90 or 270 degrees the sides are swapped so w and h describe the upright
                // image.
                if (rotation == 0 || rotation == 180) {
                    w = opts.outWidth;
                    h = opts.outHeight;
                } else {
                    w = opts.outHeight;
                    h = opts.outWidth;
                }

                // The smaller ratio is chosen so the shorter side stays at or above its target.
                // For 4000x3000 into 800x800, 4000*800 > 3000*800, so scaleFactor = 3000/800 =
                // 3.75.
                if (width > 0 && height > 0) {
                    if ((w * height) > (h * width)) {
                        scaleFactor = (float) h / (float) height;
                    } else {
                        scaleFactor = (float) w / (float) width;
                    }
                } else if (width > 0) {
                    scaleFactor = (float) w / (float) width;
                } else if (height > 0) {
                    scaleFactor = (float) h / (float) height;
                } else {
                    scaleFactor = 1;
                }

                // Truncation means factors below 2 give no subsampling; 3.75 becomes 3, which the
                // decoder may round down to a power of two.
                opts.inSampleSize = (int) scaleFactor;
                opts.inJustDecodeBounds = false;

                // Returns null for a file the decoder cannot read.
                image = BitmapFactory.decodeFile(path, opts);
            } catch (OutOfMemoryError e) {
                reportError(10002, url);
                result = new DownloadResult(10002).setPath(path);
                result.width = w;
                result.height = h;
                return result;
            }
            if (image == null) {
                result = new DownloadResult(10001).setPath(path);
                result.width = w;
                result.height = h;
                return result;
            }

            int nw = image.getWidth();
            int nh = image.getHeight();
            float scale = -1;

            try {
                float w1, h1;
                if (rotation == 0 || rotation == 180) {
                    w1 = nw;
                    h1 = nh;
                } else {
                    w1 = nh;
                    h1 = nw;
                }

                float m;
                // Ratios of target to actual size, larger one kept so both sides still meet their
                // targets. For 2000x1500 into 800x800, m = 0.4 and scale = 0.533, giving about
                // 1066x800. A missing target gives 1, so no downscale happens.
                if (width <= 0) {
                    m = 1;
                } else {
                    m = width / w1;
                }

                if (height <= 0) {
                    scale = 1;
                } else {
                    scale = height / h1;
                }

                scale = Math.max(scale, m);

                Matrix matrix = new Matrix();
                if (scale < 1f) {
                    matrix.postScale(scale, scale);
                }
                if (rotation != 0) {
                    matrix.postRotate(rotation);
                }

                if (scale < 1f || rotation != 0) {
                    // Filtered copy; the source is recycled only when a new bitmap came back.
                    Bitmap img = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                    if (image != img) {
                        image.recycle();
                    }
                    image = img;
                }
            } catch (Throwable e) {
                try {
                    image = Bitmap.createScaledBitmap(image, 700, 700, true);
                } catch (Throwable t) {
                    result = new DownloadResult(10006).setPath(path);
                    result.width = w;
                    result.height = h;
                    return result;
                }
            }
            result = new DownloadResult(true, 0).setBitmap(image).setPath(path);
            // width and height are the upright source dimensions, not those of the returned
            // bitmap.
            result.width = w;
            result.height = h;
            // The cast applies to scaleFactor alone: 3.75 and 0.533 give 3 / 0.533, about 5.63.
            result.scale = (int) scaleFactor / scale;
        }

        return result;
    }

    /**
     * Byte arrays are cached by path; only non-null reads are stored.
     */
    protected byte[] loadBytes(String path) {
        byte[] datas = AnimatedImageDataCache.getInstance().get(path);
        if (datas == null) {
            datas = FileUtils.readBytes(new File(path));
            if (datas != null) {
                AnimatedImageDataCache.getInstance().put(path, datas);
            }
        }
        return datas;
    }

    /**
     * Events 1 to 4 map to listener calls; other codes reach no case and call nothing.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {
            if (msg.obj instanceof DownloadTask) {
                DownloadTask task = (DownloadTask) msg.obj;

                // 1: start, 2: progress, 3: finished, 4: failed
                switch (msg.what) {
                    case 1:
                        task.listener.onStart(task.request);
                        return;

                    case 4:
                        // Failure results go through each processor with false before onFailed.
                        if (ProcessorRegistry.getProcessors().size() > 0) {
                            for (ResultProcessor processor : ProcessorRegistry.getProcessors()) {
                                task.result = processor.process(false, task.result);
                            }
                        }
                        task.listener.onFailed(task.request, task.result);
                        return;

                    case 2:
                        // Reads the "count" and "total" ints attached by sendMessage; a missing
                        // bundle skips the callback.
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            task.listener.onProgress(task.request, bundle.getInt("count"), bundle.getInt("total"));
                        }
                        return;

                    case 3:

                        // Status 0 or -1 with caching enabled records the width under the
                        // request's cache key, before processors can replace the result.
                        if ((task.result.getStatus() == 0 || task.result.getStatus() == -1) && task.request.isCacheEnabled()) {
                            bitmapCache.recordWidth(task.request.getCacheKey(), task.result.getWidth());
                        }

                        if (ProcessorRegistry.getProcessors().size() > 0) {
                            for (ResultProcessor processor : ProcessorRegistry.getProcessors()) {
                                task.result = processor.process(true, task.result);
                            }
                        }
                        task.listener.onSuccess(task.request, task.result);
                        return;
                }
            }
        }

    };

    /**
     * startTime is taken at construction, so it includes time spent waiting in the queue.
     */
    public static abstract class DownloadRunnable implements Runnable {

        public final DownloadSession session;
        protected long startTime = SystemClock.elapsedRealtime();

        public DownloadRunnable(DownloadSession session) {
            this.session = session;
        }

        @Override
        public void run() {
            // Raises the pool thread's priority once; the setting stays for later runnables on
            // that thread.
            if (Thread.currentThread().getPriority() != Thread.MAX_PRIORITY) {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            }

            // A session whose tasks were all cancelled has nothing to serve.
            if (session != null && session.isIdle()) {
                return;
            }
        }

    }

    /**
     * cancel treats HTTP_REQUIRING as an open connection; isActive counts INIT and FINISHED as
     * inactive.
     */
    public enum SessionState {
        INIT, CACHE_CHECKING, HTTP_REQUIRING, DECODING, FINISHED
    }

}
