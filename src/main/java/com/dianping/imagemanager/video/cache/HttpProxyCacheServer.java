package com.dianping.imagemanager.video.cache;

import android.content.Context;

import com.dianping.imagemanager.utils.Md5;
import com.dianping.imagemanager.video.cache.file.FileCache;
import com.dianping.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The loopback proxy a video view plays through: the player asks this machine for
 * getProxyUrl(url), and each video is fetched once into a file cache and served from it, ranges
 * included. One HttpProxyCache per video serves all of its requests.
 */
public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";
    private static final String PROXY_HOST = "127.0.0.1";

    private final File cacheRoot;
    private final ServerSocket serverSocket;
    private final int port;
    private final ExecutorService socketProcessor = Executors.newFixedThreadPool(8);
    private final Map<String, HttpProxyCache> caches = new ConcurrentHashMap<String, HttpProxyCache>();
    private final Map<String, Set<CacheListener>> listeners = new ConcurrentHashMap<String, Set<CacheListener>>();
    private final Thread waitConnectionThread;

    public HttpProxyCacheServer(Context context) throws IOException {
        cacheRoot = new File(context.getCacheDir(), "video-cache");
        serverSocket = new ServerSocket(0, 8, InetAddress.getByName(PROXY_HOST));
        port = serverSocket.getLocalPort();
        waitConnectionThread = new Thread(new Runnable() {
            @Override
            public void run() {
                waitForRequest();
            }
        }, "video-proxy");
        waitConnectionThread.setDaemon(true);
        waitConnectionThread.start();
    }

    public String getProxyUrl(String url) {
        try {
            return "http://" + PROXY_HOST + ":" + port + "/" + URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    public void registerCacheListener(CacheListener listener, String url) {
        Set<CacheListener> set = listeners.get(url);
        if (set == null) {
            set = new CopyOnWriteArraySet<CacheListener>();
            listeners.put(url, set);
        }
        set.add(listener);
    }

    public void unregisterCacheListener(CacheListener listener, String url) {
        Set<CacheListener> set = listeners.get(url);
        if (set != null) {
            set.remove(listener);
        }
    }

    public void unregisterCacheListener(CacheListener listener) {
        for (Set<CacheListener> set : listeners.values()) {
            set.remove(listener);
        }
    }

    /**
     * Stops fetching the video and closes its cache; a later request starts again from what the
     * cache holds.
     */
    public void forceTerminateCacheByUrl(String url) {
        HttpProxyCache cache = caches.remove(url);
        if (cache != null) {
            cache.shutdown();
        }
    }

    public void shutdown() {
        for (String url : caches.keySet()) {
            forceTerminateCacheByUrl(url);
        }
        waitConnectionThread.interrupt();
        try {
            serverSocket.close();
        } catch (IOException e) {
            Log.e(TAG, "Error closing the proxy socket", e);
        }
        socketProcessor.shutdown();
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, Md5.md5(url));
    }

    private void waitForRequest() {
        while (!Thread.currentThread().isInterrupted() && !serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                socketProcessor.submit(new Runnable() {
                    @Override
                    public void run() {
                        processSocket(socket);
                    }
                });
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    Log.e(TAG, "Error accepting a proxy request", e);
                }
            }
        }
    }

    private void processSocket(Socket socket) {
        try {
            GetRequest request = GetRequest.read(socket.getInputStream());
            String url = URLDecoder.decode(request.uri, "utf-8");
            getCache(url).processRequest(request, socket);
        } catch (Exception e) {
            Log.d(TAG, "Proxy request ended: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private synchronized HttpProxyCache getCache(final String url) throws ProxyCacheException {
        HttpProxyCache cache = caches.get(url);
        if (cache == null) {
            HttpUrlSource source = new HttpUrlSource(url);
            File file = cacheFile(url);
            cache = new HttpProxyCache(source, new FileCache(file, file.exists() ? (int) file.length() : source.length()));
            cache.registerCacheListener(new CacheListener() {
                @Override
                public void onCacheAvailable(File cacheFile, String videoUrl, int percentsAvailable) {
                    Set<CacheListener> set = listeners.get(videoUrl);
                    if (set != null) {
                        for (CacheListener listener : set) {
                            listener.onCacheAvailable(cacheFile, videoUrl, percentsAvailable);
                        }
                    }
                }
            });
            caches.put(url, cache);
        }
        return cache;
    }
}
