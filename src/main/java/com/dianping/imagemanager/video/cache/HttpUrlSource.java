package com.dianping.imagemanager.video.cache;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The video on its server, read over HTTP from a given offset; its length and type are asked once.
 */
class HttpUrlSource {

    private static final int TIMEOUT = 10000;

    private final String url;
    private volatile boolean infoFetched;
    private volatile int length;
    private volatile String mime;
    private HttpURLConnection connection;
    private InputStream inputStream;

    HttpUrlSource(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public synchronized int length() throws ProxyCacheException {
        if (!infoFetched) {
            fetchContentInfo();
        }
        return length;
    }

    public synchronized String getMime() throws ProxyCacheException {
        if (!infoFetched) {
            fetchContentInfo();
        }
        return mime;
    }

    public void open(int offset) throws ProxyCacheException {
        try {
            connection = openConnection(offset);
            inputStream = new BufferedInputStream(connection.getInputStream(), 8192);
        } catch (IOException e) {
            throw new ProxyCacheException("Error opening connection for " + url + " with offset " + offset, e);
        }
    }

    public int read(byte[] buffer, int length) throws ProxyCacheException {
        if (inputStream == null) {
            throw new ProxyCacheException("Error reading data from " + url + ": connection is absent!");
        }
        try {
            return inputStream.read(buffer, 0, length);
        } catch (IOException e) {
            throw new ProxyCacheException("Error reading data from " + url, e);
        }
    }

    public void close() throws ProxyCacheException {
        if (connection != null) {
            connection.disconnect();
            connection = null;
            inputStream = null;
        }
    }

    private void fetchContentInfo() throws ProxyCacheException {
        HttpURLConnection info = null;
        try {
            info = openConnection(0);
            length = info.getContentLength();
            mime = info.getContentType();
            infoFetched = true;
        } catch (IOException e) {
            throw new ProxyCacheException("Error fetching info from " + url, e);
        } finally {
            if (info != null) {
                info.disconnect();
            }
        }
    }

    private HttpURLConnection openConnection(int offset) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        if (offset > 0) {
            connection.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        if (connection.getResponseCode() / 100 != 2) {
            int code = connection.getResponseCode();
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection;
    }

    @Override
    public String toString() {
        return "HttpUrlSource{" + url + "}";
    }
}
