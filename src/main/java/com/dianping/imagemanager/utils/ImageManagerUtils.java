/*
 * Static helpers for an image loading library: URL and Wi-Fi checks, a main-thread guard,
 * monitoring calls forwarded to ImageManagerEnvironment.monitorService, detection of oversized
 * photos, thumbnail URL rewriting and video pre-caching. isPhotoNonNormative builds a warning
 * bitmask and, for roughly one flagged photo in a hundred, queues a NonNormativePhotoMonitorTask
 * on a single-thread executor; that task builds a JSON report with page, view, size, stack and
 * schema history and logs it. preCacheVideo starts a new thread running PreCacheVideoRunnable,
 * which reads the video through the proxy URL so the proxy fills its cache, then tells an optional
 * callback the outcome. The Random and the executor are static and shared by all callers.
 */
package com.dianping.imagemanager.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.dianping.codelog.NovaCodeLog;
import com.dianping.imagemanager.utils.downloadphoto.DownloadContent;
import com.dianping.imagemanager.video.cache.CacheListener;
import com.dianping.imagemanager.video.cache.HttpProxyCacheServer;
import com.dianping.judas.interfaces.GAActivityInfo;
import com.dianping.util.Log;
import com.dianping.util.SchemaHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageManagerUtils {

    /**
     * One worker thread and a queue of 128 reports; when the queue is full the oldest pending
     * report is dropped, so callers of isPhotoNonNormative neither block nor get a rejection
     * exception.
     */
    private static Executor nonNormativePhotoMonitorExectuor = new ThreadPoolExecutor(1, 1,
            1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(128), new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * Shared source for the sampling decisions in monitorInCustomSampling and isPhotoNonNormative.
     */
    private static final Random RANDOM = new Random();

    /**
     * Bit flags OR-ed into the warning code, one bit per reason, so a code of 0x03 means both the
     * absolute size and the file size were exceeded.
     */
    private static final int NONNORMATIVE_PHOTO_TYPE_ABSOLUTE_SIZE_EXCEED = 0x01;
    private static final int NONNORMATIVE_PHOTO_TYPE_FILE_SIZE_EXCEED = 0x02;
    private static final int NONNORMATIVE_PHOTO_TYPE_RELATIVE_SIZE_TOO_LARGE = 0x04;
    private static final int NONNORMATIVE_PHOTO_TYPE_RELATIVE_SIZE_TOO_SMALL = 0x08;

    private static final int NORMATIVE_PHOTO_RELATIVE_SIZE_LOWER_THRESHOLD_DIVISOR = 3;
    /**
     * A photo is flagged as relatively too large when its original width or height is more than
     * three times the view's, e.g. a 200px wide view with a 601px wide photo.
     */
    private static final int NORMATIVE_PHOTO_RELATIVE_SIZE_UPPER_THRESHOLD_MULTIPLIER = 3;
    /**
     * A width or height above 1400 sets the absolute size flag.
     */
    private static final int NORMATIVE_PHOTO_ABSOLUTE_SIZE_THRESHOLD = 1400; // 1400px
    /**
     * A raw file larger than 307200 bytes sets the file size flag.
     */
    private static final int NORMATIVE_PHOTO_FILE_SIZE_THRESHOLD = 300 * 1024; // 300K

    /**
     * Each schema in the reported history is cut to at most 250 characters.
     */
    private static final int SCHEMA_MAX_LENGTH = 250;

    /**
     * get Snapshot of collection
     *
     * @num change the collection will cause ConcurrentModificationException
     */
    public static <T> List<T> getSnapshot(Collection<T> other) {
        // Copies element references only, so the returned list is unaffected by later changes to
        // the collection while the elements themselves stay shared.
        List<T> result = new ArrayList<T>(other.size());
        for (T object : other) {
            result.add(object);
        }
        return result;
    }

    public static boolean isNetworkUrl(String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            return true;
        }
        return false;
    }

    public static boolean isWIFIConnection(Context context) {
        boolean result = false;
        if (context != null) {
            // Only the active network counts; with no active network the result is false.
            ConnectivityManager connectivity = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                result = true;
            }
        }
        return result;
    }

    public static int getNetworkType() {
        // Falls back to 0 when no network helper has been set in the environment.
        return ImageManagerEnvironment.networkInfoHelper != null ? ImageManagerEnvironment.networkInfoHelper.getNetworkType() : 0;
    }

    public static void assertNotMainThread() {
        Thread thread = Thread.currentThread();
        // Compares the current thread with the thread that owns the main looper.
        if (Looper.getMainLooper().getThread() == thread) {
            throw new RuntimeException("you can't execute this method in UI Thread");
        }
    }

    public static void monitor(String monitorCommand, int isSuccess, int size, int second, int stateCode) {
        if (ImageManagerEnvironment.monitorService != null) {
            // Sends the current time and network type with a fixed 0 as the fourth argument; does
            // nothing when no monitor service is set.
            ImageManagerEnvironment.monitorService.reportBasic(System.currentTimeMillis(), monitorCommand, getNetworkType(), 0, isSuccess, size, second, stateCode);
        }
    }

    public static void monitorInCustomSampling(String monitorCommand, int isSuccess, int size, int second, int stateCode, int numerator, int denominator) {
        // Reports with probability numerator/denominator, e.g. 1 and 100: nextInt(100) yields 0 to
        // 99 and only 0 passes; denominator must be positive or nextInt throws
        // IllegalArgumentException.
        if (ImageManagerEnvironment.monitorService != null && RANDOM.nextInt(denominator) < numerator) {
            ImageManagerEnvironment.monitorService.reportBasic(System.currentTimeMillis(), monitorCommand, getNetworkType(), 0, isSuccess, size, second, stateCode);
        }
    }

    public static void monitorInSampling(String monitorCommand, int isSuccess, int size, int second, int stateCode, int sampleRate) {
        if (ImageManagerEnvironment.monitorService != null) {
            // Unlike monitorInCustomSampling there is no local random check here; sampleRate is
            // handed to the service.
            ImageManagerEnvironment.monitorService.reportWithResult(System.currentTimeMillis(), monitorCommand, getNetworkType(), 0, isSuccess, size, second, stateCode, null, sampleRate);
        }
    }

    public static void monitorWithExtra(String monitorCommand, int isSuccess, int size, int second, int stateCode, String extra) {
        if (ImageManagerEnvironment.monitorService != null) {
            ImageManagerEnvironment.monitorService.reportWithStrings(System.currentTimeMillis(), monitorCommand, getNetworkType(), 0, isSuccess, size, second, stateCode, null, extra);
        }
    }

    public static boolean isPhotoNonNormative(Context activityContext, int viewId, int viewWidth, int viewHeight, String url, DownloadContent downloadContent, StackTraceElement[] tses) {
        // Returns true when any warning bit is set; a missing DownloadContent or a zero original
        // dimension returns false without checking anything, and a view dimension of 0 or less
        // skips the relative check on that axis.
        boolean isPhotoNonNormative = false;
        int warning = 0x00;

        if (downloadContent == null) {
            return false;
        }

        // A zero dimension means the photo's size is unknown, so no rule can be applied.
        if (downloadContent.originalWidth == 0 || downloadContent.originalHeight == 0) {
            return false;
        }

        if (downloadContent.originalWidth > NORMATIVE_PHOTO_ABSOLUTE_SIZE_THRESHOLD || downloadContent.originalHeight > NORMATIVE_PHOTO_ABSOLUTE_SIZE_THRESHOLD) {
            warning |= NONNORMATIVE_PHOTO_TYPE_ABSOLUTE_SIZE_EXCEED;
        }

        if (downloadContent.getRawFileSize() > NORMATIVE_PHOTO_FILE_SIZE_THRESHOLD) {
            warning |= NONNORMATIVE_PHOTO_TYPE_FILE_SIZE_EXCEED;
        }

        // E.g. a 100x100 view showing a 350x200 photo: 350 > 100 * 3 sets the 0x04 bit.
        if (
                (viewWidth > 0 && downloadContent.originalWidth > viewWidth * NORMATIVE_PHOTO_RELATIVE_SIZE_UPPER_THRESHOLD_MULTIPLIER) ||
                (viewHeight > 0 && downloadContent.originalHeight > viewHeight * NORMATIVE_PHOTO_RELATIVE_SIZE_UPPER_THRESHOLD_MULTIPLIER)
                ) {
            warning |= NONNORMATIVE_PHOTO_TYPE_RELATIVE_SIZE_TOO_LARGE;
        }

        if (warning != 0) {
            isPhotoNonNormative = true;
        }
        if (isPhotoNonNormative) {

            // nextInt(1000) < 10 reports about 1% of flagged photos; the stack array is cloned so
            // the queued task keeps its own copy.
            if (RANDOM.nextInt(1000) < 10) {
                nonNormativePhotoMonitorExectuor.execute(
                        new NonNormativePhotoMonitorTask(
                            activityContext,
                            viewId,
                            viewWidth,
                            viewHeight,
                            url,
                            downloadContent,
                            tses == null ? null : tses.clone(),
                            warning
                        )
                );
            }
        }
        return isPhotoNonNormative;
    }

    /**
     * Carries a snapshot of one flagged load and, on the executor thread, turns it into a JSON log
     * entry.
     */
    private static class NonNormativePhotoMonitorTask implements Runnable {

        private Context activityContext;
        private int viewId;
        private int viewWidth;
        private int viewHeight;
        private String url;
        private DownloadContent downloadContent;
        private StackTraceElement[] tses;
        private int reasonFlag = 0x00;

        public NonNormativePhotoMonitorTask(Context activityContext, int viewId, int viewWidth, int viewHeight, String url, DownloadContent downloadContent, StackTraceElement[] tses, int reasonFlag) {
            this.activityContext = activityContext;
            this.viewId = viewId;
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
            this.url = url;
            this.downloadContent = downloadContent;
            this.tses = tses;
            this.reasonFlag = reasonFlag;
        }

        @Override
        public void run() {
            try {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("warningCode", reasonFlag);
                // The context must be non-null here, as its class name is always written.
                jsonObject.put("activity", activityContext.getClass().getSimpleName());

                // Stays 0 when no schema matches the page, so the history below starts at the head
                // of the list.
                int schemeIdx = 0;

                if (activityContext instanceof GAActivityInfo) {
                    String pageName = ((GAActivityInfo) activityContext).getPageName();
                    if (!TextUtils.isEmpty(pageName)) {
                        // Finds the first schema entry with four space-separated parts, a first
                        // part starting with "show" and a second part whose URI has the expected
                        // scheme and a host equal to the page name.
                        for (int i = 0; i < SchemaHelper.listSchemaAll.size(); i++) {
                            String fullSchema = SchemaHelper.listSchemaAll.get(i);
                            if (!TextUtils.isEmpty(fullSchema)) {
                                String[] schemaSplits = fullSchema.split(" ");
                                if (schemaSplits.length == 4 && schemaSplits[0].startsWith("show")) {
                                    Uri uri = Uri.parse(schemaSplits[1]);
                                    if ("dianping".equals(uri.getScheme())) {
                                        String host = uri.getHost();
                                        if (pageName.equals(host)) {
                                            schemeIdx = i;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The "scheme" field holds the page name, not the matched schema string.
                    jsonObject.put("scheme", pageName);
                }

                // -1 means no view id; an id that is not a resource id is left out.
                if (viewId != -1) {
                    try {
                        String idText = activityContext.getResources().getResourceEntryName(viewId);
                        jsonObject.put("viewId", idText);
                    } catch (Resources.NotFoundException e) {
                        // generated at runtime, no entry name
                    }
                }

                jsonObject.put("viewWidth", viewWidth);
                jsonObject.put("viewHeight", viewHeight);
                jsonObject.put("originalWidth", downloadContent.originalWidth);
                jsonObject.put("originalHeight", downloadContent.originalHeight);
                jsonObject.put("fileSize", downloadContent.getRawFileSize());
                jsonObject.put("url", url);

                // Only frames 4 and 5 of the captured trace are kept; a trace with fewer than five
                // frames leaves stackTrace out.
                if (tses != null) {
                    if (tses.length == 5) {
                        jsonObject.put("stackTrace", tses[4].toString());
                    } else if (tses.length > 5) {
                        jsonObject.put("stackTrace", tses[4].toString() + '\n' + tses[5].toString());
                    }
                }

                int count = 0;
                String lastSchema = null;
                StringBuilder schemeHistoryBuilder = new StringBuilder();

                // From the matched index onward collects up to four "show" schemas, skipping one
                // equal to the schema just before it, so A, A, B, A yields A, B, A; each is
                // newline-terminated.
                for (int i = schemeIdx; i < SchemaHelper.listSchemaAll.size(); i++) {

                    String fullSchema = SchemaHelper.listSchemaAll.get(i);

                    if (!TextUtils.isEmpty(fullSchema)) {
                        String[] schemaSplits = fullSchema.split(" ");
                        if (schemaSplits.length == 4 && schemaSplits[0].startsWith("show")) {

                            String schema = schemaSplits[1];

                            if (!TextUtils.isEmpty(schema) && !schema.equals(lastSchema)) {
                                // Remembered before truncation, so duplicates are compared on the
                                // full schema.
                                lastSchema = schema;
                                if (schema.length() > SCHEMA_MAX_LENGTH) {
                                    schema = schema.substring(0, SCHEMA_MAX_LENGTH);
                                }
                                schemeHistoryBuilder.append(schema).append("\n");
                                if (++count >= 4) {
                                    break;
                                }
                            }
                        }
                    }
                }
                jsonObject.put("schemeHistory", schemeHistoryBuilder.toString());
                // Written as an error-level log entry under the tag "PhotoDetetive".
                NovaCodeLog.e(activityContext.getClass(), "PhotoDetetive", jsonObject.toString());

            } catch (JSONException e) {
                // A JSON failure drops the whole report.
                e.printStackTrace();
            }
        }
    }


    /**
     * preCacheVideo
     */
    public static void preCacheVideo(String videoUrl) {
        preCacheVideo(videoUrl, null);
    }

    /**
     * preCacheVideo
     *
     * @param callback callback after done
     */
    public static void preCacheVideo(String videoUrl, PreCacheVideoCallback callback) {
        // Each call starts its own thread; there is no pooling or limit on concurrent pre-caches.
        new Thread(new PreCacheVideoRunnable(videoUrl, callback)).start();
    }

    /**
     * generate webp url for thumbnail image
     */
    public static String getWebpThumbnailUrl(String originUrl, int width, int height) {
        String newUrl = "";
        Uri originUri = null;
        String host = "";

        if (TextUtils.isEmpty(originUrl)) {
            return newUrl;
        } else {
            originUri = Uri.parse(originUrl);
            host = originUri.getHost();

            if (TextUtils.isEmpty(host) || !(host.contains("p0.cdn.example") || host.contains("p1.cdn.example"))) {
                //only imgs from p0/p1 support
                return originUrl;
            }

            newUrl = originUrl;
            // Detects a size spec already in the URL, with "@" raw or encoded as "%40"; if one is
            // found, or either dimension is -1, no suffix is added.
            Pattern pattern = Pattern.compile("(@|%40)\\w.*w_\\w.*h");
            Matcher matcher = pattern.matcher(originUrl);

            String suffixStr = "";
            if (!matcher.find() && width != -1 && height != -1) {
                suffixStr = String.format("@%dw_%dh_1e_1l", width, height);
            }

            newUrl += suffixStr;

            if (Build.VERSION.SDK_INT >= 17 && !"Nokia_X".equals(Build.MODEL)) {
                // The case-insensitive check keeps an existing ".webp" or ".WEBP" ending from
                // being doubled.
                if (!newUrl.toLowerCase(Locale.getDefault()).endsWith(".webp")) {
                    newUrl += ".webp";
                }
            }
        }
        return newUrl;
    }

    /**
     * Methods are called on the pre-cache thread, not the caller's thread.
     */
    public interface PreCacheVideoCallback {

        void onPreCacheDone(String videoUrl);

        void onPreCacheInterrupted(String videoUrl);
    }

    private static class PreCacheVideoRunnable implements Runnable, CacheListener {

        private String videoUrl;

        private PreCacheVideoCallback callback;

        private boolean fullyCached;

        public PreCacheVideoRunnable(String videoUrl, PreCacheVideoCallback callback) {
            this.videoUrl = videoUrl;
            this.callback = callback;
        }

        @Override
        public void onCacheAvailable(File file, String url, int percentsAvailable) {
            // Only logs progress; completion is signalled by the stream reaching its end in run.
            Log.d("preCacheVideo", "percentsAvailable=" + percentsAvailable + " cacheFile=" + file.getAbsolutePath() + " url=" + url);
        }

        @Override
        public void run() {
            // The environment's proxy must already exist, since it is used without a null check.
            HttpProxyCacheServer proxy = ImageManagerEnvironment.getVideoProxy();

            // An already cached video reports done at once without opening a stream or registering
            // the listener.
            fullyCached = proxy.isCached(videoUrl);
            if (fullyCached) {
                if (callback != null) {
                    callback.onPreCacheDone(videoUrl);
                }

                return;
            }

            // Registered before the stream opens so progress for this download is logged, and
            // removed in the finally block.
            proxy.registerCacheListener(this, videoUrl);

            InputStream in = null;

            try {
                // Reading from the proxy URL rather than the source makes the proxy fetch and
                // store the bytes.
                URL url = new URL(proxy.getProxyUrl(videoUrl));
                in = url.openStream();
                final byte[] data = new byte[1024 * 8]; // 8k
                // Drains the stream in 8K chunks until end of stream; the bytes are discarded
                // because only the proxy's cache matters.
                while (in.read(data, 0, data.length) != -1) {

                }
                if (callback != null) {
                    callback.onPreCacheDone(videoUrl);
                }
            } catch (Exception e) {
                Log.d("preCacheVideo", "Failed while reading bytes from " + videoUrl);
                if (callback != null) {
                    callback.onPreCacheInterrupted(videoUrl);
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        //do nothing
                    }
                }
                // Runs on success and failure alike, so the listener never outlives this run.
                proxy.unregisterCacheListener(this);
            }
        }
    }
}
