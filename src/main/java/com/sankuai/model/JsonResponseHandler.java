/*
 * Base for loaders that fetch JSON over HTTP, parse it into T and cache it. load picks a path by
 * Source. loadNet runs the request with this object as the response handler, so handleResponse and
 * the subclass's parseJson build the result, which is then persisted and delivered. loadLocal
 * reads the cache through readLocal and delivers what it finds. All collaborators are taken from
 * the service registry once, in the constructor.
 */
package com.sankuai.model;

import android.database.ContentObserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.meituan.android.cipstorage.CIPStorageCenter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import com.sankuai.model.notify.UriObserverRegistry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;

public abstract class JsonResponseHandler<T> implements ResponseLoader<T> {
    protected static final JsonParser parser = new JsonParser();
    protected final UriObserverRegistry notifier;
    protected final HttpClient httpClient;
    protected final UserAccount userAccount;
    protected final de.greenrobot.dao.c daoSession;
    protected final CIPStorageCenter cipStorage;
    protected BaseConfig baseConfig;
    protected Gson gson;
    private ContentObserver observer;

    /**
     * getServices runs before subclass field initializers, so an override must not depend on
     * subclass fields.
     */
    protected JsonResponseHandler() {
        ServiceProvider services = getServices();
        daoSession = services.getDaoSession();
        notifier = services.getNotifier();
        httpClient = services.getHttpClient();
        cipStorage = services.getCipStorage();
        userAccount = services.getUserInfo();
        baseConfig = services.getBaseConfig();
        gson = services.getGsonProvider().get();
    }

    /**
     * 解析Reader，关闭Reader
     */
    private T parseReader(Reader reader) throws IOException {
        // Malformed JSON is rethrown as an IOException with the parse error as its cause, so
        // callers treat it like any I/O failure. The reader is closed on every path, and errors
        // from closing it are dropped.
        try {
            return parseJson(JsonResponseHandler.parser.parse(reader));
        } catch (final JsonParseException e) {
            final IOException parseErr = new IOException("Parse exception converting JSON to object");
            parseErr.initCause(e);
            throw parseErr;
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    private void observeUri() {
        if (getUri() != null)
            notifier.registerObserver(getUri(), this.observer);
    }

    @Override
    public T load(Source source) throws IOException {
        switch (source) {
            case LOCAL:
                return loadLocal();
            case NET:
                return loadNet();
            // Refreshes the cache from the network but serves the result from local storage. Any
            // failure while fetching or saving is swallowed, so the caller gets the last cached
            // value instead of an error.
            case NET_PREFERED:
                try {
                    final T data = execute();
                    saveLocal(data);
                } catch (Exception e) {
                    // ignore
                }
                return loadLocal();
            case UNSPECIFIED:
            default:
                // Subclasses choose local-first or network-first by overriding isLocalFirst.
                if (isLocalFirst()) {
                    return loadLocal();
                }
                return loadNet();
        }
    }

    @Override
    public T handleResponse(HttpResponse response) throws ClientProtocolException,
            IOException {
        // A response without a body counts as an I/O failure, not as an empty result.
        if (response.getEntity() == null)
            throw new IOException("Failed to get response's entity");

        // 解析Entity，产生domain对象
        Reader reader = new BufferedReader(new InputStreamReader(response
                .getEntity().getContent(), "UTF-8"));
        return parseReader(reader);
    }

    //默认覆盖此方法
    public abstract T parseJson(JsonElement json) throws IOException;

    //默认覆盖此方法
    public abstract void deliver(T data);

    /**
     * Any JSON object passed in makes this throw. The code comes from the code field or defaults
     * to 400, and the message comes from the message field or is empty; e.g. {"message":"x"}
     * yields status 400 with message x. Non-object elements return normally.
     */
    protected void checkError(JsonElement jsonElement) throws HttpResponseException {
        if (jsonElement.isJsonObject()) {
            final JsonObject jsonObj = jsonElement.getAsJsonObject();
            int code;
            if (jsonObj.has("code")) {
                code = jsonObj.get("code").getAsInt();
            } else {
                code = HttpStatus.SC_BAD_REQUEST;
            }

            String errMsg;
            if (jsonObj.has("message")) {
                errMsg = jsonObj.get("message").getAsString();
            } else {
                errMsg = "";
            }

            throw new HttpResponseException(code, errMsg);
        }
    }

    protected ServiceProvider getServices() {
        return ServiceLocator.getInstance();
    }

    protected String getDataKey() {
        return "data";
    }

    protected abstract void saveLocal(T result);

    protected abstract T readLocal() throws IOException;

    /**
     * 同步发送请求，要在非UI线程调用
     */
    protected T execute() throws IOException {
        // Passing this as the response handler makes the client call handleResponse, so the
        // returned value is what parseJson built.
        final HttpUriRequest req = createRequest();
        return httpClient.execute(req, this);
    }

    public void persist(T result) {
        // The result is cached before the Uri is registered. When getUri returns null, nothing is
        // registered.
        saveLocal(result);
        observeUri();
    }

    protected final T loadLocal() throws IOException {
        T result = readLocal();
        // deliver is called even when readLocal returns null.
        deliver(result);
        return result;
    }

    @SuppressWarnings("unchecked")
    protected T loadNet() throws IOException {
        T result;
        try {
            result = execute();
        } catch (SecurityException e) {
            throw new IOException(e.getMessage(), e);
        }
        persist(result);
        deliver(result);
        return result;
    }

}
