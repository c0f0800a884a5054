/*
 * Fetches the remote config by HTTP GET on a background thread and fans the result out to
 * registered callbacks. sendReportRequest lets one request start at a time through the
 * mIsOnSending flag. Callers arriving while the flag is set only add their callback to
 * mCfgCallBackMap, keyed by the callback's toString and held weakly. send builds the URL and
 * headers, reads and un-gzips the body, hands the text to MemoryUtils and passes the "hertz" array
 * as a string to exeCallBack, which drains the map. setIsBetaUrl picks the host that getUrl
 * returns when send builds the URL.
 */
package com.dianping.logreportswitcher.utils;

import android.text.TextUtils;
import android.util.Log;

import com.dianping.logreportswitcher.IHertzCfgGetCallBack;
import com.dianping.logreportswitcher.IInitParameter;
import com.dianping.logreportswitcher.LogReportSwitcher;
import com.dianping.logreportswitcher.XLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpsUtils {

    private static final String URL_PRODUCT = "https://config.product.example/broker-service/api/config?op=all&v=3&";
    private static final String URL_Beta = "https://config.beta.example/broker-service/api/config?op=all&v=3&";
    private static AtomicBoolean mIsOnSending;
    private static String TAG = HttpsUtils.class.getSimpleName();

    /**
     * Read in getUrl when send builds the URL, so a change applies to requests started after it.
     */
    private static boolean isBetaUrl = false;

    /**
     * Holds the pending callbacks. Weak references let a caller be collected without
     * unregistering, in which case its entry is dropped without a call. Two callbacks with equal
     * toString share one slot, and the later one wins.
     */
    private static ConcurrentHashMap<String, WeakReference<IHertzCfgGetCallBack>> mCfgCallBackMap = new ConcurrentHashMap<>();

    public static void setIsBetaUrl(boolean item) {
        isBetaUrl = item;
    }

    private static String getUrl() {
        return isBetaUrl ? URL_Beta : URL_PRODUCT;
    }

    /**
     * Exposes the live map, so entries added or removed through it change who is called back.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static ConcurrentMap<String, WeakReference<IHertzCfgGetCallBack>> getCfgCallBackList() {
        return mCfgCallBackMap;
    }

    public static synchronized void sendReportRequest(final IInitParameter parameter, final IHertzCfgGetCallBack cfgGetCallBack) {
        // A null parameter is answered immediately with a null result, and nothing is queued.
        if (parameter == null) {
            if (cfgGetCallBack != null) {
                cfgGetCallBack.onCallBack(null);
            }
            return;
        }

        // Created lazily; the method is synchronized, so only one instance is made.
        if (mIsOnSending == null) {
            mIsOnSending = new AtomicBoolean(false);
        }

        if (mIsOnSending.get()) {
            if (cfgGetCallBack != null) {
                mCfgCallBackMap.put(cfgGetCallBack.toString(), new WeakReference<>(cfgGetCallBack));
            }
        } else {
            // compareAndSet claims the flag. The worker thread clears it after send returns, and
            // the catches clear it if the thread cannot be started, so a new request can begin.
            if (mIsOnSending.compareAndSet(false, true)) {
                try {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The caller's callback is registered on the worker thread just before
                            // send, so it is in the map when exeCallBack runs.
                            if (cfgGetCallBack != null) {
                                mCfgCallBackMap.put(cfgGetCallBack.toString(), new WeakReference<>(cfgGetCallBack));
                            }
                            send(parameter);
                            mIsOnSending.set(false);
                        }
                    }).start();

                } catch (Exception e) {
                    mIsOnSending.set(false);
                    XLog.e(TAG, e);
                } catch (AssertionError | InternalError e) {
                    mIsOnSending.set(false);
                    XLog.e(TAG, e);
                }
            }
        }
    }

    private static void send(IInitParameter parameter) {

        Log.e(TAG, "start request config.");

        String urlPath = getUrl();
        Log.i(TAG, "URL Path : " + urlPath);

        URL url;
        HttpURLConnection connection = null;
        InputStream in = null;
        // Example: with appId "abc" and version code 12, the query after the op=all&v=3& prefix
        // reads appId=abc&appVersion=12&compress=false.
        String urls = urlPath + "appId=" + parameter.getAppId() + "&appVersion=" + Utils.getVersionCode(LogReportSwitcher.instance().getApplicationContext()) + "&compress=" + false;

        try {
            url = new URL(urls);
            connection = (HttpURLConnection) url.openConnection();

            Set<Map.Entry<String, String>> entry = AppUtils.getHeader(LogReportSwitcher.instance().getApplicationContext(), parameter).entrySet();
            XLog.e(TAG,"header:" + entry.toString());
            for (Map.Entry<String, String> value : entry) {
                if (value != null) {
                    connection.setRequestProperty(value.getKey(), value.getValue());
                }
            }

            // Waits up to 20 s to connect and 15 s between reads.
            connection.setReadTimeout(15 * 1000);
            connection.setConnectTimeout(20 * 1000);
            connection.setRequestMethod("GET");
            in = connection.getInputStream();
            int responseCode = connection.getResponseCode();
            // Called once the response code is known and again in both catch blocks, whatever the
            // status.
            MemoryUtils.newInstance().saveConfigModifyKey();
            // Integer division groups status codes by class: 200 and 204 give 2 and pass, 304
            // gives 3 and 404 gives 4.
            if (responseCode / 100 == 2) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) >= 0) {
                    bos.write(buffer, 0, len);
                }
                byte[] srcData = bos.toByteArray();
                if (!Utils.isEmptyArray(srcData)) {
                    // The body is passed through Utils.ungzip and then decoded with the platform
                    // default charset.
                    byte[] back = Utils.ungzip(srcData);
                    XLog.d("LogReportSwitcher", "1 > fetch config form net");
                    if (!Utils.isEmptyArray(back)) {
                        String responseString = new String(back);
                        responseCode = connection.getResponseCode();
                        XLog.e(TAG, responseString);
                        if (responseCode / 100 == 2) {
                            XLog.e(TAG, responseString);
                            if (!TextUtils.isEmpty(responseString)) {
                                JSONObject jsonObject = new JSONObject(responseString);
                                // The whole response text is stored through MemoryUtils once it
                                // parses as JSON, but the callbacks get only the "hertz" array, or
                                // null if it is absent.
                                MemoryUtils.newInstance().saveConfigInfoFromNet(responseString);
                                JSONArray jsonArray = jsonObject.optJSONArray("hertz");
                                exeCallBack(jsonArray != null ? jsonArray.toString() : null);
                            } else {
                                exeCallBack(null);
                            }
                        } else {
                            XLog.e(TAG, "responseCode:" + responseCode);
                            exeCallBack(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including malformed JSON, still notifies every pending callback with
            // null.
            MemoryUtils.newInstance().saveConfigModifyKey();
            exeCallBack(null);
            XLog.e(TAG, e);
        } catch (AssertionError | InternalError e) {
            MemoryUtils.newInstance().saveConfigModifyKey();
            exeCallBack(null);
            XLog.e(TAG, e);
        } finally {

            // The stream and connection are released on every path, and close errors are only
            // printed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (AssertionError e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the worker thread. Each delivered entry is removed from the map as its live callback
     * is called, so a registration fires at most once.
     */
    private static void exeCallBack(String jsonString) {

        if (mCfgCallBackMap != null) {
            Set<Map.Entry<String, WeakReference<IHertzCfgGetCallBack>>> items = mCfgCallBackMap.entrySet();
            for (Map.Entry<String, WeakReference<IHertzCfgGetCallBack>> item : items) {
                if (item != null) {
                    WeakReference<IHertzCfgGetCallBack> callBackWeakReference = item.getValue();
                    mCfgCallBackMap.remove(item.getKey(), callBackWeakReference);
                    if (callBackWeakReference != null && callBackWeakReference.get() != null) {
                        callBackWeakReference.get().onCallBack(jsonString);
                    }
                }
            }
        }

    }
}
