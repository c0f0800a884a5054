/*
 * Singleton front for the network layer that forwards query, Retrofit, Yoda, backup and
 * file-upload calls to a delegate from RetrofitHelper, each posted as a task on the shared
 * TaskExecutor. Before init runs, the executor is null and those calls are dropped without any
 * callback; a null delegate drops them the same way. sendRequest is the exception: it runs on the
 * caller's thread and issues a raw HttpURLConnection request over a given Android Network, passing
 * the body or an Error to the callback. init must run first, and it performs its setup on the
 * first call only.
 */
package com.meituan.android.yoda.network;

import android.content.Context;
import android.net.Network;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.YodaCallback;
import com.meituan.android.yoda.monitor.log.MonitorLog;
import com.meituan.android.yoda.network.retrofit.RetrofitHelper;
import com.meituan.android.yoda.plugins.PluginManager;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.TaskExecutor;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class NetworkManager extends NetworkService {

    private static final String TAG = "h";
    /**
     * Assigned once inside init; until then every delegate* method does nothing.
     */
    private NetworkService delegate;
    /**
     * Makes init's setup run a single time even if init is called repeatedly.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Stays null until init, so runOnExecutor silently drops work queued earlier.
     */
    private static TaskExecutor taskExecutor;

    /**
     * Class initialization creates the instance on the first getSharedInstance call and guarantees
     * a single instance even if the first calls are concurrent.
     */
    private static class SingletonHolder {
        static NetworkManager instance = new NetworkManager();
    }

    static NetworkManager getSharedInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Runs on the executor thread and reads delegate only when the task executes, not when it was
     * queued.
     */
    private void delegateQuery(String uuid, YodaCallback yodaCallback) {
        if (delegate != null) {
            delegate.queryResult(uuid, yodaCallback);
        }
    }

    @Override
    public void queryResult(String uuid, YodaCallback<YodaResult> yodaCallback) {
        // Returns at once; the callback fires from the delegate later, or never if init has not
        // run.
        runOnExecutor(() -> NetworkManager.this.delegateQuery(uuid, yodaCallback));
    }

    /**
     * Synchronized on the instance like init, so the null check sees the executor that init
     * assigned under the same lock.
     */
    private synchronized void runOnExecutor(Runnable runnable) {
        if (taskExecutor != null) {
            taskExecutor.execute(runnable);
        }
    }

    /**
     * Forwards to the delegate synchronously rather than through the executor, and returns this so
     * calls can be chained.
     */
    @Override
    protected synchronized NetworkService attachContext(Context applicationContext) {
        if (delegate != null) {
            delegate.attachContext(applicationContext);
        }
        return NetworkManager.this;
    }

    /**
     * Blocks the calling thread. Positionally type is the target URL and url is the HTTP method.
     * The method returns without any callback when type is empty, network is null or callback is
     * null. Only POST and GET read a response; any other method still connects but reaches
     * onSuccess with an empty body.
     */
    @Override
    public void sendRequest(Network network, String type, String url, String header, String param, YodaCallback<String> callback, boolean isNewType) {
        HttpURLConnection connection = null;
        try {
            MonitorLog.logWithUpload(TAG, "requestCommonRequest url = " + type + ", method = " + url, true);
            if (TextUtils.isEmpty(type) || network == null) {
                return;
            }
            if (callback == null) {
                return;
            }
            if (TextUtils.isEmpty(url)) {
                // A missing method means POST, so param is sent as the request body instead of as
                // a query string.
                url = "POST";
            }
            String urlStr = type;
            // For GET, a non-empty JSON param becomes the query string; keys and values are
            // URL-encoded and appended in the order keys() yields them.
            if ("GET".equals(url.toUpperCase()) && !TextUtils.isEmpty(param)) {
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    Uri uri = Uri.parse(urlStr);
                    StringBuilder stringBuilder = new StringBuilder(urlStr);
                    if (jsonObject.length() > 0) {
                        Iterator<String> iterator = jsonObject.keys();
                        //判断url中是否有参数，如果已经含有"?"，所有参数直接用&拼接在后面
                        if (!TextUtils.isEmpty(uri.getQuery())) {
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                stringBuilder.append("&");
                                stringBuilder.append(Uri.encode(key));
                                stringBuilder.append("=");
                                String value = jsonObject.optString(key);
                                stringBuilder.append(Uri.encode(value));
                            }
                        } else {
                            int i = 0;
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                stringBuilder.append(i == 0 ? "?" : "&");
                                stringBuilder.append(Uri.encode(key));
                                stringBuilder.append("=");
                                String value = jsonObject.optString(key);
                                stringBuilder.append(Uri.encode(value));
                                i++;
                            }
                        }
                    }
                    urlStr = stringBuilder.toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    MonitorLog.logWithUpload(TAG, "requestCommonRequest parse header error, = " + ex.getMessage(), true);
                }
            }
            // Opening through the given Network sends the request over that network instead of the
            // default route.
            connection = (HttpURLConnection) network.openConnection(new URL(urlStr));
            // setRequestMethod throws ProtocolException for an unknown method; the outer catch
            // turns it into error code 10000.
            connection.setRequestMethod(url.toUpperCase());
            connection.setInstanceFollowRedirects(true);
            connection.setUseCaches(false);
            // Set before the header loop, so a Content-Type key in header replaces this default.
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Each header value is read with optString; a parse failure is only logged and keeps
            // any headers already set.
            if (!TextUtils.isEmpty(header)) {
                try {
                    JSONObject jsonObject = new JSONObject(header);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        MonitorLog.logWithUpload(TAG, "header key, = " + key, true);
                        connection.setRequestProperty(key, jsonObject.optString(key));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    MonitorLog.logWithUpload(TAG, "requestCommonRequest parse header error, = " + ex.getMessage(), true);
                }
            }
            connection.connect();
            MonitorLog.logWithUpload(TAG, "network connect ", true);
            // readLine drops line terminators, so a multi-line body is returned joined with no
            // newlines.
            StringBuffer stringBuffer = new StringBuffer();
            if ("POST".equals(url.toUpperCase())) {
                // The body is written only when param is non-empty; getResponseCode then completes
                // the exchange and reads the status.
                if (!TextUtils.isEmpty(param)) {
                    OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                    writer.write(param);
                    writer.flush();
                    writer.close();
                }
                int responseCode = connection.getResponseCode();
                //这里进行http连接的状态判断，还是要根据实际业务需求来判断
                MonitorLog.logWithUpload(TAG, "network request success " + responseCode, true);
                // Only 2xx counts as success. Any other status goes to onError with the HTTP
                // status as the code and an empty first argument, and the method returns; finally
                // still disconnects.
                if (responseCode >= 200 && responseCode < 300) {
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuffer.append(line);
                    }
                    reader.close();
                    MonitorLog.logWithUpload(TAG, "requestCommonRequest useHttpConnection post, length = " + stringBuffer.length(), true);
                } else {
                    MonitorLog.logWithUpload(TAG, "network request fail " + connection.getResponseCode(), true);
                    Error error = new Error();
                    error.code = responseCode;
                    error.message = "network request fail";
                    callback.onError("", error);
                    return;
                }
            } else if ("GET".equals(url.toUpperCase())) {
                int responseCode = connection.getResponseCode();
                MonitorLog.logWithUpload(TAG, "network request success " + responseCode, true);
                // Reached when automatic redirect following has not handled the 302. Exactly one
                // hop is followed by hand, with a plain GET that carries none of the headers set
                // above. A missing Location header makes new URL throw, which ends in the 10000
                // error path.
                if (responseCode == 302) {
                    connection.disconnect();
                    String location = connection.getHeaderField("Location");
                    MonitorLog.logWithUpload(TAG, "requestCommonRequest location url, = " + location, true);
                    connection = (HttpURLConnection) network.openConnection(new URL(location));
                    connection.setRequestMethod("GET");
                    responseCode = connection.getResponseCode();
                }

                //这里进行http连接的状态判断，还是要根据实际业务需求来判断
                if (responseCode >= 200 && responseCode < 300) {
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuffer.append(line);
                    }
                    reader.close();
                    MonitorLog.logWithUpload(TAG, "requestCommonRequest useHttpConnection get, length = " + stringBuffer.length(), true);
                } else {
                    MonitorLog.logWithUpload(TAG, "network request fail " + connection.getResponseCode(), true);
                    Error error = new Error();
                    error.code = responseCode;
                    error.message = "network request fail";
                    callback.onError("", error);
                    return;
                }
            }
            // The connection is released before the success callback runs; finally disconnects it
            // once more.
            connection.disconnect();
            callback.onSuccess("", stringBuffer.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            Error error = new Error();
            error.code = 10000;
            error.message = ex.getMessage();
            callback.onError("", error);
            MonitorLog.logWithUpload(TAG, "requestCommonRequest useHttpConnection, = " + ex.getMessage(), true);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Like delegateQuery, runs on the executor and reads delegate at execution time.
     */
    private void delegateRetrofitRequest(String baseUrl, String url, YodaCallback yodaCallback) {
        if (delegate != null) {
            delegate.sendRetrofitRequest(baseUrl, url, yodaCallback);
        }
    }

    @Override
    public void sendRetrofitRequest(String baseUrl, String url, YodaCallback<ResponseBody> callback) {
        // The lambda captures the arguments by reference, so the delegate sees the values as they
        // are when the task runs.
        runOnExecutor(() -> NetworkManager.this.delegateRetrofitRequest(baseUrl, url, callback));
    }

    /**
     * The params map is passed as the same object the caller gave, so changes made to it before
     * the task runs reach the delegate.
     */
    private void delegateYodaRequest(String baseUrl, int riskLevel, String url, String uuid, String token, boolean isAccessibilityEnabled, HashMap params, YodaCallback yodaCallback) {
        if (delegate != null) {
            delegate.sendYodaRequest(baseUrl, riskLevel, url, uuid, token, isAccessibilityEnabled, params, yodaCallback);
        }
    }

    @Override
    public void sendYodaRequest(String baseUrl, int riskLevel, String url, String uuid, String token, boolean isAccessibilityEnabled, HashMap<String, String> params, YodaCallback<YodaResult> yodaCallback) {
        runOnExecutor(() -> NetworkManager.this.delegateYodaRequest(baseUrl, riskLevel, url, uuid, token, isAccessibilityEnabled, params, yodaCallback));
    }

    /**
     * Uses the same queued-forwarding pattern; the File is passed through unchanged to the
     * delegate's uploadYodaFile.
     */
    private void delegateFileUpload(String baseUrl, int riskLevel, String url, String uuid, String token, File file, String fileLabel, boolean isAccessibilityEnabled, HashMap params, YodaCallback yodaCallback) {
        if (delegate != null) {
            delegate.uploadYodaFile(baseUrl, riskLevel, url, uuid, token, file, fileLabel, isAccessibilityEnabled, params, yodaCallback);
        }
    }

    @Override
    public void uploadYodaFile(String baseUrl, int riskLevel, String url, String uuid, String token, File file, String fileLabel, boolean isAccessibilityEnabled, HashMap<String, String> params, YodaCallback<YodaResult> yodaCallback) {
        runOnExecutor(() -> NetworkManager.this.delegateFileUpload(baseUrl, riskLevel, url, uuid, token, file,
                fileLabel, isAccessibilityEnabled, params, yodaCallback));
    }

    private void delegateYodaRequestBackup(String baseUrl, int riskLevel, String url, String uuid, String token, boolean isAccessibilityEnabled, HashMap params, YodaCallback yodaCallback) {
        if (delegate != null) {
            delegate.sendYodaRequestBackup(baseUrl, riskLevel, url, uuid, token, isAccessibilityEnabled, params, yodaCallback);
        }
    }

    @Override
    public void sendYodaRequestBackup(String baseUrl, int riskLevel, String url, String uuid, String token, boolean isAccessibilityEnabled, HashMap<String, String> params, YodaCallback<YodaResult> yodaCallback) {
        // The backup path shares the executor with the main Yoda request, so tasks wait in the
        // same queue.
        runOnExecutor(() -> NetworkManager.this.delegateYodaRequestBackup(baseUrl, riskLevel, url, uuid, token, isAccessibilityEnabled, params, yodaCallback));
    }

    /**
     * Only the first call sets the delegate, queues context attachment through PluginManager.post
     * and assigns the executor. Later calls only log and return this. A null appContext throws
     * NullPointerException on the first call.
     */
    @Override
    public synchronized NetworkManager init(Context appContext) {
        // init once only
        if (initialized.compareAndSet(false, true)) {
            delegate = RetrofitHelper.getInstance().init(appContext.getApplicationContext());
            PluginManager.getInstance().post(() -> NetworkManager.this.attachApplicationContext(appContext));
            taskExecutor = TaskExecutor.getInstance();
        }
        // Logged locally only; needUpload is false here, unlike the other log calls in this class.
        MonitorLog.logWithUpload(TAG, "init, mNetworkHelper:" + delegate, false);
        return NetworkManager.this;
    }

    /**
     * Normalizes to the application context before attachContext forwards it to the delegate.
     */
    private void attachApplicationContext(Context context) {
        attachContext(context.getApplicationContext());
    }
}
