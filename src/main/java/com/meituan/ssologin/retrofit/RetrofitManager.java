/*
 * Builds one OkHttpClient that the SDK's Retrofit services share. init stores a context and builds
 * the client into a static field once, and getService creates a new Retrofit for the given base
 * URL on each call, with Gson conversion, RxJava2 adaptation and that client. Requests pass
 * through the interceptors in the order they are added: date, authorization and client headers;
 * the cache and connectivity check; the header and cookie listeners; response reporting;
 * Ok3CandyInterceptor; and last, body logging with ssoid values blanked. The two listeners are set
 * through chainable setters.
 */
package com.meituan.ssologin.retrofit;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.Ok3CandyInterceptor;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.SsoSdk;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.RequestSigner;
import com.meituan.ssologin.utils.cat.CatResponseReporter;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求管理器 @file com.meituan.ssologin.retrofit
 */
public class RetrofitManager {
    private static final long TIMEOUT = 10;

    private static volatile RetrofitManager mInstance;

    private onCookieListener mCookieListener;

    private onHeadersListener mHeaderListener;

    /**
     * Static, so one client is shared by every service; once it is non-null, later init or
     * getService calls do not rebuild it.
     */
    private static OkHttpClient mHttpClient;

    private Context mContext;

    private RetrofitManager() {
    }

    /**
     * Returns null when anything here throws; getService then builds Retrofit without a custom
     * client, so none of these interceptors apply.
     */
    private OkHttpClient constructClient(Context context) {
        try {
            File cacheFile = new File(getExternalCacheDir(context));
            // Each timeout is 10 seconds, and the disk cache holds up to 100 * 1024 * 1024 =
            // 104,857,600 bytes in the directory that getExternalCacheDir picks. Interceptors run
            // in the order they are added, so this header step runs first and every later one sees
            // its headers.
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .cache(new Cache(cacheFile, 100 * 1024 * 1024))
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
                            Request request = chain.request();
                            // getPath leaves out the host and the query string, so the
                            // authorization is built only from the method, the path and the date.
                            String path = request.url().url().getPath();
                            String gmtDate = RequestSigner.currentGmtDate();
                            String authorization = RequestSigner.buildAuthorization(request.method(), path, gmtDate);
                            // addHeader appends rather than replaces, so a request that already
                            // carries one of these names ends up with two values for it.
                            Request req = request.newBuilder()
                                    .addHeader("Date", gmtDate)
                                    .addHeader("Authorization", authorization)
                                    .addHeader("version", AppInfo.getInstance().getVersion())
                                    .addHeader("client-type", "native")
                                    .addHeader("scene-type", "NativeScene")
                                    .addHeader("platform", "4")
                                    .addHeader("native-client-id", SsoSdk.getInstance().getConfig().getClientId())
                                    .build();
                            return chain.proceed(req);
                        }
                    })
                    .addInterceptor(getNetworkInterceptor(context))
                    .addInterceptor(getInterceptor())
                    .addInterceptor(responseInterceptor())
                    .addInterceptor(mtguardInterceptor())
                    .retryOnConnectionFailure(true);

            // Sends OkHttp's log lines to the SDK logger after blanking any ssoid value; at BODY
            // level every request and response body passes through here.
            HttpLoggingInterceptor.Logger loggerInterceptor = new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    CommonUtils.logWithClassTag("okhttpRequest", removeSsoidFromMessage(message));
                }
            };
            // Added last, so it logs the request as changed by all the interceptors before it.
            clientBuilder.addInterceptor(new HttpLoggingInterceptor(loggerInterceptor).setLevel(HttpLoggingInterceptor.Level.BODY));

            return clientBuilder.build();
        } catch (Throwable e) {
            CommonUtils.logException(e);
            return null;
        }
    }


    /**
     * 创建路径的父目录
     */
    public static void createFileFolder(String path) {

        // Only the parent is created: for a path ending in sso/cache this makes the sso directory,
        // not cache itself. A path with no parent throws inside the try and is only logged.
        try {
            File cacheFile = new File(path);
            File dir = cacheFile.getParentFile();
            dir.mkdirs();
        } catch (Throwable e) {
            CommonUtils.logException(e);
        }
    }

    private Context getContext(Context context) {
        if (context.getApplicationContext() != null) {
            return context.getApplicationContext();
        } else {
            return context;
        }
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two threads that both saw null from each creating one.
     */
    public static RetrofitManager getInstance() {
        if (mInstance == null) {
            synchronized (RetrofitManager.class) {
                if (mInstance == null) {
                    mInstance = new RetrofitManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Runs after the response comes back. It hands the full headers to the header listener and a
     * copy of every Set-Cookie value to the cookie listener; both fields are read for each
     * response, so a listener set later applies from the next response on.
     */
    private Interceptor getInterceptor() {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                if (mHeaderListener != null) {
                    mHeaderListener.obtainHeaders(response.headers());
                }
                if (mCookieListener != null) {
                    List<String> cookies = new ArrayList<>();
                    cookies.addAll(response.headers("Set-Cookie"));
                    mCookieListener.obtainCookies(cookies);
                }
                return response;
            }

        };
        return interceptor;
    }

    private Interceptor getNetworkInterceptor(final Context context) {
        Interceptor networkInterceptor = new Interceptor() {
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request request = chain.request();
                Response response;
                if (CommonUtils.isNetworkAvailable(context)) {
                    response = chain.proceed(request);
                    String cacheControl = "public, only-if-cached," + "max-stale=" + 2419200;
                    response = response.newBuilder()
                            .header("Cache-Control", cacheControl)
                            .removeHeader("Pragma")
                            .build();
                } else {
                    // Offline, the request is forced to the cache. OkHttp answers a forced-cache
                    // miss with a 504, which is not successful, so the caller gets a
                    // ConnectException.
                    request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                    response = chain.proceed(request);
                    if (response == null || !response.isSuccessful()) {
                        throw new ConnectException();
                    }
                }
                return response;
            }
        };
        return networkInterceptor;
    }

    /**
     * 交给mtguard的签名拦截器处理请求
     */
    private Interceptor mtguardInterceptor() {

        // Creates a new Ok3CandyInterceptor for each request and lets it continue the chain.
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return new Ok3CandyInterceptor().intercept(chain);
            }
        };
    }

    /**
     * Replaces each quoted ssoid value with an empty string, so {"ssoid" : "abc"} becomes
     * {"ssoid":""}; a value that is not a quoted string is left as it is. The contains check skips
     * the regex for lines without the key, and null or empty input comes back unchanged.
     */
    private String removeSsoidFromMessage(String requestBody) {
        if (requestBody != null && !requestBody.isEmpty() && requestBody.contains("ssoid")) {
            return requestBody.replaceAll("\"ssoid\"\\s*:\\s*\"[^\"]*\"", "\"ssoid\":" + "\"" + "\"");
        }
        return requestBody;
    }

    /**
     * Passes every response and its status code to the reporter, then returns the response
     * unchanged.
     */
    private Interceptor responseInterceptor() {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                CatResponseReporter.report(response, response.code());
                return response;
            }
        };
        return interceptor;
    }

    /**
     * Picks the cache directory in this order: the app's external cache directory; then a path
     * built as external storage, /Android/data/, the package name and /cache, used only while
     * storage is mounted; then the internal cache directory.
     */
    public String getExternalCacheDir(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            File externalCacheFile = context.getExternalCacheDir();
            if (externalCacheFile != null) {
                stringBuilder.append(externalCacheFile.getAbsolutePath());
            } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                stringBuilder.append(Environment.getExternalStorageDirectory().getPath());
                stringBuilder.append("/Android/data/");
                stringBuilder.append(context.getPackageName());
                stringBuilder.append("/cache");
            } else {
                stringBuilder.append(context.getCacheDir().getAbsolutePath());
            }
        } catch (Throwable e) {
            // If any lookup throws, falls back to the cache folder under the external files
            // directory "sso" and creates its parent. If that throws too, whatever was appended
            // before the first failure is returned.
            CommonUtils.logException(e);
            try {
                //防crash方案，使用getExternalFilesDir来获取路径,
                File externalFilesFile = context.getExternalFilesDir("sso");
                File cacheDir = new File(externalFilesFile, "cache");
                String path = cacheDir.toString();
                createFileFolder(path);
                return path;
            } catch (Throwable throwableTemp) {
                CommonUtils.logException(throwableTemp);
            }
        }
        return stringBuilder.toString();
    }


    /**
     * Builds a new Retrofit and service proxy on every call, and builds the client here from the
     * stored context if init has not already built it.
     */
    public NetService getService(String url) {
        if (mHttpClient == null) {
            mHttpClient = constructClient(mContext);
        }
        return (mHttpClient == null ? new Retrofit.Builder().addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                : new Retrofit.Builder().addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(mHttpClient))
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(url)
                .build().create(NetService.class);
    }


    /**
     * Stores the context used to build the client; a client built earlier is kept, so a later
     * context does not change it.
     */
    public void init(Context context) {
        mContext = context;
        if (mHttpClient == null) {
            mHttpClient = constructClient(mContext);
        }
    }

    /**
     * Returns this so both listener setters can be chained; passing null stops cookie delivery.
     */
    public RetrofitManager setOnCookieListener(onCookieListener mCookieListener) {
        this.mCookieListener = mCookieListener;
        return this;
    }

    public interface onCookieListener {
        void obtainCookies(List<String> cookies);
    }

    public RetrofitManager setOnHeaderListener(onHeadersListener mHeaderListener) {
        this.mHeaderListener = mHeaderListener;
        return this;
    }

    public interface onHeadersListener {
        void obtainHeaders(Headers headers);
    }
}
