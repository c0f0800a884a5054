package com.dianping.imagemanager.utils.downloadphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.dataservice.http.BasicHttpRequest;
import com.dianping.dataservice.http.HttpRequest;
import com.dianping.imagemanager.base.GlobalConfig;
import com.dianping.imagemanager.utils.Md5;
import com.dianping.imagemanager.utils.downloadphoto.url.UrlCompleter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * The image download service: fetches http(s) images into a file cache under the app's cache
 * folder (a second load of a URL reads the file), or reads local files, and decodes each for its
 * request's size.
 */
public class DPImageDownloadService extends BaseImageDownloadService {

    private static final int ERROR_FETCH = 10003;

    private static final DPImageDownloadService instance = new DPImageDownloadService();

    public static DPImageDownloadService getInstance() {
        return instance;
    }

    private DPImageDownloadService() {
        super(2, 4);
    }

    @Override
    protected boolean canHandle(DownloadRequest request) {
        String url = request.getUrl();
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://")
                || request.getLocalPath() != null);
    }

    @Override
    protected void startSession(final DownloadSession session) {
        session.setState(SessionState.CACHE_CHECKING);
        execute(new DownloadRunnable(session) {
            @Override
            public void run() {
                super.run();
                if (!session.isIdle()) {
                    fetch(session);
                }
            }
        });
    }

    @Override
    protected void stopSession(DownloadSession session) {
        session.setState(SessionState.FINISHED);
    }

    /**
     * Decodes the file already fetched for the request, as the content type it asks for (a plain
     * DownloadRequest: found from the file).
     */
    @Override
    protected DownloadResult buildResult(DownloadRequest request) {
        String path = request.getLocalPath() != null ? request.getLocalPath() : cacheFile(request.getUrl()).getPath();
        int type = request instanceof BaseImageRequest ? ((BaseImageRequest) request).getContentType() : -1;
        return resolveImage(path, type, request.getUrl(), request.getMaxWidth(), request.getMaxHeight(), request.isDecodeArgb());
    }

    /**
     * Loads the request on the caller's thread: from memory, else from the file fetched before,
     * else, unless the request is cache-only, from the network.
     */
    @Override
    protected DownloadContent syncRequire(BaseImageRequest request) {
        Bitmap cached = request.isCacheEnabled() ? ImageMemoryCache.getInstance().get(request.getCacheKey()) : null;
        if (cached != null) {
            return new DownloadResult(true, 0).setBitmap(cached).setContentSource(DownloadContent.SOURCE_MEMORY_CACHE);
        }
        if (!canHandle(request)) {
            return new DownloadResult(10005);
        }
        if (request.getLocalPath() == null) {
            File file = cacheFile(request.getUrl());
            if (!file.exists() || !request.isCacheable()) {
                boolean network = !(request instanceof NetworkImageRequest) || ((NetworkImageRequest) request).isNetworkEnabled();
                String url = UrlCompleter.complete(request.getUrl(), request.getMaxWidth(), request.getMaxHeight());
                if (!network || !download(new BasicHttpRequest(url, "GET", null, null, 10000), null, file)) {
                    return new DownloadResult(ERROR_FETCH);
                }
            }
        }
        DownloadResult result = buildResult(request);
        if (result.isSucceeded() && result.getBitmap() != null && request.isCacheEnabled()) {
            ImageMemoryCache.getInstance().put(request.getCacheKey(), result.getBitmap());
        }
        return result;
    }

    static File cacheFile(String url) {
        Context context = GlobalConfig.getInstance().context;
        File folder = new File(context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir")), "dpimages");
        return new File(folder, Md5.md5(url));
    }

    private void fetch(DownloadSession session) {
        boolean fetched = true;
        if (session.getLocalPath() == null) {
            File file = cacheFile(session.getOriginalUrl());
            if (!file.exists() || !session.isCacheable()) {
                session.setState(SessionState.HTTP_REQUIRING);
                fetched = download(session.getRequest(), session, file);
            }
        }
        if (session.getState() == SessionState.FINISHED) {
            return;
        }
        session.setState(SessionState.DECODING);
        // A task that joins while the walk runs may be missed by its iterator: walk again until
        // none is left.
        while (!session.isIdle()) {
            Iterator<DownloadTask> tasks = session.getTasks();
            while (tasks.hasNext()) {
                DownloadTask task = tasks.next();
                task.result = fetched ? buildResult(task.request) : new DownloadResult(ERROR_FETCH);
                if (task.result.isSucceeded() && task.result.getBitmap() != null && task.request.isCacheEnabled()) {
                    ImageMemoryCache.getInstance().put(task.request.getCacheKey(), task.result.getBitmap());
                }
                postMessage(task.result.isSucceeded() ? 3 : 4, task);
                session.removeTask(tasks);
            }
        }
    }

    /**
     * Copies the URL's body into the file, telling each task of the session (if any) how far it
     * got; false on any failure, leaving no partial file.
     */
    private boolean download(HttpRequest request, DownloadSession session, File file) {
        File part = null;
        HttpURLConnection connection = null;
        try {
            file.getParentFile().mkdirs();
            part = File.createTempFile(file.getName(), ".part", file.getParentFile());
            connection = (HttpURLConnection) new URL(request.url()).openConnection();
            connection.setConnectTimeout((int) request.timeout());
            connection.setReadTimeout((int) request.timeout());
            if (connection.getResponseCode() / 100 != 2) {
                reportError(connection.getResponseCode(), request.url());
                return false;
            }
            int total = connection.getContentLength();
            int count = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (session != null && session.getState() == SessionState.FINISHED) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    count += n;
                    if (session != null) {
                        Bundle progress = new Bundle();
                        progress.putInt("count", count);
                        progress.putInt("total", total);
                        Iterator<DownloadTask> tasks = session.getTasks();
                        while (tasks.hasNext()) {
                            sendMessage(2, progress, tasks.next());
                        }
                    }
                }
            }
            return part.renameTo(file);
        } catch (IOException e) {
            reportError(ERROR_FETCH, request.url());
            return false;
        } finally {
            if (part != null) {
                part.delete();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
