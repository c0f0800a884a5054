/*
 * Supplies the client with Picasso JS bundles, answering from a local cache when it can and
 * otherwise querying a remote queryjs endpoint. A request is checked, resolved against the cache,
 * and either answered at once from cached content or sent through requestCdn, whose decoded reply
 * drives group storage, deletions and any CDN downloads. Cache hits are answered right away but
 * still queued in pendingRequests, which is flushed as one batched query once a count, an age or
 * the first-request flag says so. Each downloaded JS is kept only after its RSA signature checks
 * out. init must run before any request, since the cache, preferences and monitor it sets are used
 * unguarded.
 */
package com.dianping.picassoclient;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Base64;

import com.dianping.archive.ArchiveException2;
import com.dianping.archive.DPObject;
import com.dianping.codelog.NovaCodeLog;
import com.dianping.dataservice.mapi.MApiServiceConfig;
import com.dianping.dataservice.mapi.MApiServiceProvider;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.dataservice.mapi.impl.MapiProtocol;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.picassocache.CacheEntry;
import com.dianping.picassoclient.model.PicassoCdnDo;
import com.dianping.picassoclient.model.PicassoJS;
import com.dianping.picassoclient.model.PicassoJSGroup;
import com.dianping.picassoclient.model.PicassoPair;
import com.dianping.picassoclient.model.PicassoRequestParameter;
import com.dianping.picassoclient.model.PicassoResponse;
import com.dianping.picassoclient.network.DnsServerResolver;
import com.dianping.picassoclient.network.NetworkRequest;
import com.dianping.picassoclient.network.NetworkResponse;
import com.dianping.picassoclient.network.NetworkService;
import com.dianping.picassoclient.network.PicassoNetworkClient;
import com.meituan.android.cipstorage.CIPStorageCenter;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PicassoClient {
    /**
     * Preference key under which the delListKey of the last query reply is stored; buildRequest
     * sends it back as lastupdatetime.
     */
    private static final String PICASSOLIB_PREF = "com.dianping.picassoclient.PicassoClientLastQueryJsTimeKey";
    /**
     * Type passed to downloadResource for plain source-list files; any other value is treated as a
     * JS download and changes the monitor path.
     */
    private static final int CDN_RESOURCE = 1;
    private static final String LOADJS_PREFIX = "picasso://loadjs/";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built object.
     */
    private static volatile PicassoClient instance;
    /**
     * Flipped once by init through compareAndSet, so only the first successful init call
     * configures the client.
     */
    private static AtomicBoolean sSetupDone = new AtomicBoolean(false);
    private static AtomicBoolean sRequestRunning = new AtomicBoolean(false);

    private String queryUrl = null;
    private int queryCount = 0;

    com.dianping.picassoclient.config.PicassoConfig config = new com.dianping.picassoclient.config.DefaultPicassoConfig();
    Context context;
    com.dianping.picassoclient.monitor.MonitorReporter monitor;
    /**
     * Stays true until fetchPicassoCdn first runs; while true, shouldFlush sends any queued
     * request at once.
     */
    boolean firstRequest = true;
    NetworkService networkService;
    /**
     * Set by init; all cache reads and writes below go through this manager, so calls before init
     * fail on null.
     */
    com.dianping.picassocache.PicassoCacheManager cache;
    private CIPStorageCenter preferences;
    private OkHttpClient httpClient = new OkHttpClient();

    String userAgent;
    /**
     * Requests answered from cache but queued for a batched refresh; replaced with a new list, not
     * cleared, when flushed.
     */
    List<PendingRequest> pendingRequests = new ArrayList<>();

    private PicassoClient() {
    }

    /**
     * Gives the client its context, the JS cache, its stored last query time and a reporter that
     * logs each request's cost; the first call wins.
     */
    public void init(Context context) {
        // A null context returns before the flag is touched, so a later call with a real context
        // can still do the setup.
        if (context == null || !sSetupDone.compareAndSet(false, true)) {
            return;
        }
        // The application context is kept, not the caller's, so an Activity passed in is not held
        // by the singleton.
        this.context = context.getApplicationContext();
        com.dianping.picassocache.PicassoCacheManager.INSTANCE.init(this.context);
        this.cache = com.dianping.picassocache.PicassoCacheManager.INSTANCE;
        this.preferences = CIPStorageCenter.instance(this.context, "picassoclient");
        // Default reporter that only logs path, time, code and length; fetchPicassoCdn,
        // getPicassoJs and downloadResource report through it.
        this.monitor = new com.dianping.picassoclient.monitor.MonitorReporter() {
            @Override
            public void doMonitor(String path, int costTime, int responseCode, long contentLength) {
                NovaCodeLog.i(PicassoClient.class, path + " cost:" + costTime + " code:" + responseCode + " length:" + contentLength);
            }
        };
    }

    /**
     * 将cdn返回结果转换为PicassoResponse
     */
    final PicassoResponse buildResult(PicassoCdnDo cdnResult) {
        // Every JS from the reply goes into jsContents, even one with empty content, which is only
        // logged; resultCode 200 marks a network answer, against 201 or 202 for cache answers.
        PicassoResponse pr = new PicassoResponse();
        for (PicassoJS js : cdnResult.js) {
            if (TextUtils.isEmpty(js.content)) {
                NovaCodeLog.i(PicassoClient.class, js.name + " 获取到的jsContent为空");
            }
            pr.jsContents.put(js.name, js.content);
        }
        pr.resultCode = 200;
        return pr;
    }

    /**
     * 打印picassoJS信息
     */
    private String describeJs(PicassoJS js) {
        // Builds a log text for a failed signature check; content is cut to its first 1024
        // characters so a large bundle does not flood the log.
        if (js == null) {
            return "picassoJS 为空";
        }
        return "jsname:" + js.name + "\npicassourl:" + js.picassoUrl + "\n"
                + "hash:" + js.hashcode + "\n" + "jsContent:"
                + (js.content != null ? js.content.substring(0, Math.min(js.content.length(), 1024)) : "content 为空");
    }

    /**
     * Removes a single trailing ".js", so "home.js" gives "home" while "home.jsx" stays as it is.
     */
    private String stripJsSuffix(String jsname) {
        if (jsname.endsWith(".js")) {
            return jsname.substring(0, jsname.length() - ".js".length());
        }
        return jsname;
    }

    /**
     * 验签，true则通过
     */
    private boolean verifySignature(String sign, String content) {
        // Decodes the embedded X.509 public key, then checks a SHA1withRSA signature over the
        // content bytes in the platform default charset; any exception, such as a malformed Base64
        // signature, yields false.
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8B/ZTRm40G2puPnDwB6ktiVYdC220l2T3IweC" +
                            "Fi98+0tnMazp9HdeeOGIvqLi8uU+KA1QsEkjH0IvJdQiFGKvt5rY/VfBefg4XmoYkLCwkFjrYIGk" +
                            "hYT718K1ohRYYn6wN1gHgsjWwX11bo44zg4qtKmN/OOIbPCznsNdD779uwIDAQAB", Base64
                            .DEFAULT);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(pubKey);
            signature.update(content.getBytes());
            // The sign value arrives Base64-encoded from the JS header, so it is decoded before
            // verify.
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 检查是否在主线程
     */
    private void checkCalledOnMainThread(final Context context) {
        //noinspection ConstantConditions
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return;
        }
        // Off the main thread, only debuggable builds throw; release builds carry on without any
        // check.
        if (isDebuggable(context)) {
            throw new AndroidRuntimeException("必须在主线程调用");
        }
    }

    /**
     * 拼picass://getjs/单个/组合jsarray/和组jsGroup
     */
    private String buildJsUrl(PicassoRequestParameter requestParameter) {
        String pathPrefix = null, pathValue = null;
        if (!TextUtils.isEmpty(requestParameter.groupName)) {
            pathPrefix = "group/";
            pathValue = stripJsSuffix(requestParameter.groupName);
        } else if (!TextUtils.isEmpty(requestParameter.jsName)) {
            pathPrefix = "single/";
            pathValue = stripJsSuffix(requestParameter.jsName);
        } else {
            pathPrefix = "jsarray/";
            // For a list request only the number of names goes into the path, not the names
            // themselves.
            pathValue = String.valueOf(null == requestParameter.jsList ? 0 : requestParameter.jsList.size());
        }
        return "picasso://getjs/" + pathPrefix + pathValue;
    }

    /**
     * 获取单例的javaPicassoClient接口
     */
    public static PicassoClient getInstance() {
        // Double-checked locking: the unsynchronized read keeps later calls cheap, the second
        // check stops two threads from each creating an instance.
        if (instance == null) {
            synchronized (PicassoClient.class) {
                if (instance == null) {
                    instance = new PicassoClient();
                }
            }
        }
        return instance;
    }

    /**
     * 判断context是否是debug版
     */
    public static boolean isDebuggable(final Context context) {
        try {
            // A context that throws, for example a null one, is treated as not debuggable.
            return ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (final Exception e) {
            /* fall through */
        }
        return false;
    }

    /**
     * 验证PicassoRequestParameter的参数合法性
     */
    private boolean isValidRequest(PicassoRequestParameter requestParameter) {
        // Besides validating, this mutates the request: empty-string names are dropped from
        // jsList, so a list holding only "" then counts as empty and the request is rejected.
        if (requestParameter == null) {
            return false;
        }

        if (requestParameter.jsList != null) {
            // removeAll needs a mutable list; a fixed-size list holding "" would throw here.
            requestParameter.jsList.removeAll(Collections.singleton(""));
        }

        if (TextUtils.isEmpty(requestParameter.groupName) && TextUtils.isEmpty(requestParameter.jsName) &&
                (requestParameter.jsList == null || requestParameter.jsList.size() <= 0)) {
            return false;
        }
        return true;
    }

    /**
     * The JS hashcode becomes the cache version and jsUpdateVersion becomes source, which
     * getCachedJs later parses as a number to compare with request.id.
     */
    private CacheEntry toCacheEntry(PicassoJS js) {
        if (js == null) return null;
        CacheEntry entry = new CacheEntry();
        entry.name = js.name;
        entry.version = js.hashcode;
        entry.content = js.content;
        entry.source = js.jsUpdateVersion;
        return entry;
    }

    /**
     * Logs which flush conditions hold, checking the same three conditions as shouldFlush; more
     * than one line can print for one flush, and it must run before flushAggregation empties the
     * queue.
     */
    void logPendingTriggers() {
        // Expects a non-empty queue, since isIntervalExceeded reads the first entry.
        if (isCountExceeded(pendingRequests)) {
            int queueSize = pendingRequests.size();
            NovaCodeLog.i(PicassoClient.class, "请求缓存数达到上限，立即发送请求：" + queueSize);
        }

        if (isIntervalExceeded(pendingRequests)) {
            int queueSize = pendingRequests.size();
            NovaCodeLog.i(PicassoClient.class, "缓存时间超时，立即发送请求：" + queueSize);
        }

        if (firstRequest) {
            int queueSize = pendingRequests.size();
            NovaCodeLog.i(PicassoClient.class, "启动后第一次请求，立即发送请求：" + queueSize);
        }
    }

    /**
     * A download is needed only when the server asked for it, gave a URL, and sent no inline
     * content.
     */
    boolean needsCdnDownload(PicassoJS js) {
        return js.needLoadJs && !TextUtils.isEmpty(js.picassoUrl) && TextUtils.isEmpty(js.content);
    }

    /**
     * 发送缓存中的请求
     */
    void flushAggregation() {
        // Collects the queued parameters into one batch, swaps in a fresh empty queue, then sends
        // the batch on the io scheduler.
        if (pendingRequests.size() == 0) {
            NovaCodeLog.i(PicassoClient.class, "无缓存请求");
            return;
        }

        List<PicassoRequestParameter> batch = new ArrayList<>();
        for (PendingRequest pending : pendingRequests) {
            batch.add(pending.request);
        }
        // The queue is swapped before the network call, so requests enqueued while the batch is in
        // flight go into the new list and are not sent twice.
        setPendingRequests(new ArrayList<PendingRequest>());

        // legacyPicasso true limits the JS and resource downloads to one at a time; the emitted
        // result is ignored because the work that matters, saving groups and JS to the cache,
        // happens inside the pipeline.
        fetchPicassoCdn(batch, true)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<PicassoCdnDo>() {
                    @Override
                    public void call(PicassoCdnDo cdnResp) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        String message = error.getMessage();
                        NovaCodeLog.i(PicassoClient.class, "聚合请求失败：" + message);
                    }
                });
    }

    /**
     * 发送网络请求，拿到必要的js
     */
    public Observable<PicassoCdnDo> fetchPicassoCdn(List<PicassoRequestParameter> parameters, final boolean legacyPicasso) {
        // Clearing firstRequest here means only the first query after start-up skips the batching
        // limits.
        firstRequest = false;
        // Steps run in order: groups are saved, then listed resources are removed from cache, then
        // missing JS is downloaded, so a version saved by the download step for this reply comes
        // after that reply's deletions.
        return requestCdn(parameters).doOnNext(new Action1<PicassoCdnDo>() {
            @Override
            public void call(PicassoCdnDo picassoCdnDo) {
                storeJsGroups(picassoCdnDo);
            }
        }).doOnNext(new Action1<PicassoCdnDo>() {
            @Override
            public void call(PicassoCdnDo picassoCdnDo) {
                if (picassoCdnDo != null && picassoCdnDo.deleteList != null) {
                    // Each deletion is reported with a zero time and a 200 code so it shows up as
                    // its own monitor entry.
                    for (PicassoPair deleted : picassoCdnDo.deleteList) {
                        cache.removeResource(deleted.name, deleted.version);
                        monitor.doMonitor("deletejs_" + deleted.version, 0, 200, 0);
                    }
                }
            }
        }).flatMap(new Func1<PicassoCdnDo, Observable<PicassoCdnDo>>() {
            @Override
            public Observable<PicassoCdnDo> call(PicassoCdnDo picassoCdnDo) {
                return fetchMissingJs(picassoCdnDo, legacyPicasso);
            }
        });
    }

    /**
     * 请求queryjs接口获取js信息
     */
    Observable<PicassoCdnDo> requestCdn(final List<PicassoRequestParameter> parameters) {
        // Builds the POST, logs it, sends it, decodes the binary reply and stores its delListKey;
        // an error at any step ends the stream with onError.
        return Observable.just(parameters).map(new Func1<List<PicassoRequestParameter>, NetworkRequest>() {
            @Override
            public NetworkRequest call(List<PicassoRequestParameter> parameters) {
                return buildRequest(parameters);
            }
        }).doOnNext(new Action1<NetworkRequest>() {
            @Override
            public void call(NetworkRequest request) {
                NovaCodeLog.i(PicassoClient.class, request.toString());
            }
        }).flatMap(new Func1<NetworkRequest, Observable<NetworkResponse>>() {
            @Override
            public Observable<NetworkResponse> call(NetworkRequest request) {
                // The network service is built lazily on first use, so createNetworkService runs
                // only once a query is actually sent.
                if (null == networkService) {
                    networkService = createNetworkService();
                }
                return networkService.request(request);
            }
        }).map(new Func1<NetworkResponse, PicassoCdnDo>() {
            @Override
            public PicassoCdnDo call(NetworkResponse picassoResponse) {
                return decodeCdnResponse(picassoResponse);
            }
        }).doOnNext(new Action1<PicassoCdnDo>() {
            @Override
            public void call(PicassoCdnDo picassoCdnDo) {
                // The stored key is what buildRequest sends as lastupdatetime on the next query,
                // so the server can tell which deletions this client already had.
                preferences.setString(PICASSOLIB_PREF, picassoCdnDo.delListKey);
                NovaCodeLog.i(PicassoClient.class, picassoCdnDo.toString());
            }
        });
    }

    /**
     * 解码对应信息
     */
    PicassoCdnDo decodeCdnResponse(NetworkResponse picassoResponse) {
        // Exceptions.propagate rethrows as an unchecked exception inside the map, so a missing or
        // empty body reaches the subscriber as onError and the return after it is not reached.
        if (picassoResponse == null || picassoResponse.body == null || picassoResponse.body.length == 0) {
            NovaCodeLog.e(PicassoClient.class, "queryjs.bin请求失败, 参数错误");
            Exceptions.propagate(new Throwable("queryjs.bin请求失败"));
            return null;
        }

        // The body is first decrypted with the MApi protocol, then parsed into a DPObject and
        // decoded with the PicassoCdnDo decoder.
        PicassoCdnDo cdnDo = null;
        byte[] bytes;
        try {
            //解码
            bytes = MapiProtocol.decrypt(picassoResponse.body);
        } catch (Exception e) {
            e.printStackTrace();
            NovaCodeLog.e(PicassoClient.class, "queryjs.bin请求失败, decrypt 错误");
            Exceptions.propagate(e);
            return null;
        }
        DPObject dpObject = DPObject.fromBytes(bytes, 0, bytes.length);

        try {
            cdnDo = dpObject.decodeToObject(PicassoCdnDo.DECODER);
        } catch (com.dianping.archive.ArchiveException e) {
            NovaCodeLog.e(PicassoClient.class, "queryjs.bin请求失败,decode 错误");
            // A decode failure is rethrown the same way, so a partly decoded null result is not
            // passed on.
            Exceptions.propagate(e);
        }

        return cdnDo;
    }

    /**
     * 设置需要聚合发送的请求
     */
    public void setPendingRequests(List<PendingRequest> pendingRequests) {
        // Runs the main-thread check, because the queue is read and replaced without locking and
        // is expected to be touched only from the main thread.
        checkCalledOnMainThread(context);
        this.pendingRequests = pendingRequests;
    }

    /**
     * 判断缓存请求是否需要发送
     */
    boolean shouldFlush(List<PendingRequest> requests) {
        // Sends when the queue reaches the configured count, when its oldest entry is older than
        // the configured interval, or when nothing has been queried yet since start-up.
        if (isCountExceeded(requests)) {
            return true;
        }

        if (isIntervalExceeded(requests)) {
            return true;
        }

        if (firstRequest) {
            return true;
        }

        return false;
    }

    /**
     * 存储jsGroup
     */
    void storeJsGroups(PicassoCdnDo cdnDo) {
        // A reply without groups leaves stored groups as they are; each listed group overwrites
        // its stored file list.
        if (cdnDo.groups == null) {
            return;
        }
        for (PicassoJSGroup jsGroup : cdnDo.groups) {
            cache.saveGroup(jsGroup.groupName, jsGroup.jsList);
        }
    }

    /**
     * 填充cache中缓存的js
     */
    PicassoCdnDo fillCachedContent(PicassoCdnDo cdnDo) {
        // Fills in any JS left without content, such as one that failed its signature check and
        // was blanked, with the cached copy of the same name, which can be an older version; the
        // objects in the reply are changed in place.
        for (PicassoJS js : cdnDo.js) {
            if (TextUtils.isEmpty(js.content)) {
                CacheEntry entry = cache.getResourceInfo(js.name);
                if (entry != null) {
                    js.content = entry.content;
                }
            }
        }
        return cdnDo;
    }

    /**
     * 获取userAgent
     */
    public String getUserAgent() {
        // Built once and reused; it takes the form "MApi 1.1 (package versionName picasso model;
        // Android release)".
        if (userAgent == null) {
            StringBuilder builder = new StringBuilder("MApi 1.1 (");
            String appName = context != null ? context.getPackageName() : "com.example.v1";

            builder.append(appName).append(" ");
            try {
                // A missing context or unknown package throws here, and the catch then stores a
                // fixed fallback string instead.
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                builder.append(pi.versionName).append(" ");

                builder.append("picasso")
                        .append(" ").append(sanitizeTag(Build.MODEL)).append("; Android ").append(Build.VERSION
                        .RELEASE).append(")");
                userAgent = builder.toString();
            } catch (Exception ignore) {
                userAgent = "MApi 1.1 (com.example.v1 10.0.0 null null; Android " + Build.VERSION.RELEASE + ")";
            }
        }
        return userAgent;
    }

    /**
     * 校验jsContent,通过的resp里面会有相应的content,错误的resp，content会被置空
     */
    boolean verifyJsContent(PicassoJS pj, Headers header) {
        // On success the content is replaced by the header-stripped body, which is what gets
        // cached; on failure it is set to "", so the return value always matches whether content
        // is left.
        if (pj == null || TextUtils.isEmpty(pj.content)) {
            NovaCodeLog.i(PicassoClient.class, "verifyPicassoJs() content is null");
            return false;
        }

        HashMap<String, String> headerMap = new HashMap<>();
        // Header comments are taken out of the content into headerMap; the signature is computed
        // over the remaining body only, not the header lines.
        String jscontent = cache.stripHeaderComments(pj.content, headerMap);
        String sign = headerMap.get("SIGN");

        // 验签
        if (!TextUtils.isEmpty(sign) && verifySignature(sign, jscontent)) {
            String jsName = pj.name;
            String hashcode = pj.hashcode;
            String picassoUrl = pj.picassoUrl;
            NovaCodeLog.i(PicassoClient.class, "验签成功, name:" + jsName + ", hascode:" + hashcode + ", url:" +
                    picassoUrl);
            pj.content = jscontent;
        } else {
            // The failure log tells a missing sign apart from a wrong one and adds the response
            // headers and device DNS servers.
            NovaCodeLog.e(PicassoClient.class, (TextUtils.isEmpty(sign) ? "签名为空, " :
                    "签名错误, ") + describeJs(pj) + ", "
                    + "http response header: " + (header != null ? header.toString() : "") + ", "
                    + "DNS address:" + Arrays.toString(DnsServerResolver.getDnsServers(context)));
            pj.content = "";
        }

        return !TextUtils.isEmpty(pj.content);
    }

    /**
     * 缓存请求, 可能触发发送请求
     */
    void enqueueRequest(PicassoRequestParameter request) {
        // The request is stamped with the current time on entry; that stamp is what the interval
        // check measures on the oldest entry.
        pendingRequests.add(PendingRequest.create(request));

        if (pendingRequests.size() == 0) {
            NovaCodeLog.i(PicassoClient.class, "aggregationRequest  cachedRequests == 0");
            return;
        }

        if (!shouldFlush(pendingRequests)) {
            return;
        }

        // Logs the trigger before flushing, while the queue still holds the requests being sent.
        logPendingTriggers();
        flushAggregation();
    }

    /**
     * 构造网络请求request,参数主要为：picassolist, lastupdatetime, UA
     */
    NetworkRequest buildRequest(List<PicassoRequestParameter> parameters) {
        // The URL is read from the singleton, and lastupdatetime falls back to "" when no reply
        // has been stored yet, as on first start.
        NetworkRequest request = new NetworkRequest();
        request.method = "POST";
        request.url = getInstance().getQueryUrl();
        request.params.put("picassolist", buildPicassoListJson(parameters));
        request.params.put("lastupdatetime", preferences.getString(PICASSOLIB_PREF, ""));
        request.headers.put("User-Agent", getUserAgent());
        return request;
    }

    boolean isCountExceeded(List<PendingRequest> requests) {
        // Compares the queue size to the config's getRetryCount value; once it reaches that value
        // the batch is sent.
        return requests.size() >= config.getRetryCount();
    }

    boolean isIntervalExceeded(List<PendingRequest> requests) {
        // Age of the oldest queued entry; with an interval of 5000 ms, an entry queued 6000 ms ago
        // triggers a send.
        long age = System.currentTimeMillis() - requests.get(0).timestamp;
        return age >= config.interval();
    }

    /**
     * 下载url指定的资源
     */
    Observable<ResourceResponse> downloadResource(final String url, final String name, final int type) {
        // A cold observable: each subscription starts a new OkHttp call, and every path emits
        // exactly one item and then completes, never onError.
        return Observable.create(new Observable.OnSubscribe<ResourceResponse>() {
            @Override
            public void call(final Subscriber<? super ResourceResponse> subscriber) {
                final Long startDate = System.currentTimeMillis();
                Request request = new Request.Builder().url(url).build();
                final String monitorUrl = type == CDN_RESOURCE ? "loadresource_cdn" : LOADJS_PREFIX + stripJsSuffix
                        (name);

                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        NovaCodeLog.i(PicassoClient.class, "cdn下载失败，" + "url:" + url + ", exception:" + e
                                .getMessage());
                        int time = (int) (System.currentTimeMillis() - startDate);
                        monitor.doMonitor(monitorUrl, time, 0, 0);
                        // A network failure emits null rather than an error, so one failed
                        // download does not end the merged stream in fetchMissingJs.
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        int time = (int) (System.currentTimeMillis() - startDate);
                        byte[] body;
                        try {
                            body = response.body() != null ? response.body().bytes() : null;
                        } catch (IOException e) {
                            // A failure while reading the body is handled like a network failure,
                            // so it emits null and reports code 0.
                            onFailure(call, e);
                            return;
                        }
                        monitor.doMonitor(monitorUrl, time, response.code(), body == null ? 0 : body.length);
                        // A non-2xx reply keeps its headers but gets a null body, while the
                        // monitor above still records its real code and length.
                        ResourceResponse picassoResponse = new ResourceResponse(response.isSuccessful() ? body : null,
                                response.headers());
                        subscriber.onNext(picassoResponse);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * 判断是否需要下载js,下载后填充PicassoJS的content;并下载sourceList中未缓存的资源
     */
    Observable<PicassoCdnDo> fetchMissingJs(final PicassoCdnDo cdnDo, final boolean legacyPicasso) {
        // A reply with no JS is passed through as is; otherwise the JS loads and the source
        // downloads are merged, and the same reply object is emitted when they finish.
        if (cdnDo == null || cdnDo.js == null || cdnDo.js.length == 0) {
            return Observable.just(cdnDo);
        }

        Observable<Observable<PicassoJS>> jsCut = Observable.from(cdnDo.js).map(new Func1<PicassoJS, Observable<PicassoJS>>() {
            @Override
            public Observable<PicassoJS> call(PicassoJS picassoJS) {
                return loadJs(picassoJS);
            }
        });

        // Source URLs are gathered into a set so a resource named by several JS is downloaded at
        // most once per reply.
        HashSet<String> resets = new HashSet<>();
        for (PicassoJS js : cdnDo.js) {
            String[] sourceList = js.sourceList;
            if (sourceList != null) {
                for (String source : sourceList) {
                    resets.add(source);
                }
            }
        }

        Observable<Observable<PicassoJS>> resetCut = Observable.from(resets).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String key) {
                // Only sources not already stored under their URL key are downloaded.
                return !cache.hasCacheKey(key);
            }
        }).map(new Func1<String, Observable<PicassoJS>>() {
            @Override
            public Observable<PicassoJS> call(String s) {
                return downloadJs(s);
            }
        });

        // Caps how many inner downloads run at once: 1 for the batched legacy path, 6 for a direct
        // request.
        int maxConnections = legacyPicasso ? 1 : 6;
        // Each finished inner item is mapped back to the same cdnDo, and distinct lets only the
        // first through, so subscribers get the reply once, after the first load or download ends.
        return Observable.merge(Observable.merge(jsCut, resetCut), maxConnections).map(new Func1<PicassoJS, PicassoCdnDo>() {
            @Override
            public PicassoCdnDo call(PicassoJS picassoJS) {
                return cdnDo;
            }
        }).distinct();
    }

    /**
     * Keeps letters, digits and . _ - /, turns spaces into underscores and drops anything else;
     * "Model A1 (x)" becomes "Model_A1_x".
     */
    String sanitizeTag(String name) {
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '_' ||
                    c == '-' || c == '/') {
                sb.append(c);
            } else if (c == ' ') {
                sb.append('_');
            }
        }
        return sb.toString();
    }

    /**
     * 获取缓存中有效的js内容;如果checkSource不一致，需要执行 removeGroup、removeResource
     * allCachedrefin返回值表明:是否缓存所有命中
     */
    Map<String, String> getCachedJs(PicassoRequestParameter request, boolean[] allCachedref) {
        // Returns null for any miss, which makes the callers query the network: an unknown group,
        // an empty name list, a missing or empty entry, or an entry older than request.id.
        Long minTime = request.id;
        List<String> jsNames;
        if (!TextUtils.isEmpty(request.groupName)) {
            String[] groupjs = cache.resolveGroupFiles(request.groupName);
            // A group is resolved through its stored file list, so a group that has never been
            // saved is always a miss.
            if (null == groupjs) return null; // 缓存中没有该组jsgroup
            jsNames = Arrays.asList(groupjs);
        } else {
            // Callers have already turned jsName into a one-item jsList, so this covers both
            // single and list requests.
            jsNames = request.jsList;
        }

        if (jsNames.size() == 0) {
            return null;
        }

        boolean allcached = true;
        Map<String, String> jsContentPairs = new HashMap<String, String>();
        for (String jsName : jsNames) {
            CacheEntry entry = cache.getResourceInfo(jsName);
            if (entry != null && !TextUtils.isEmpty(entry.content)) {
                //检查js的最后更新时间，如果js的最后更新时间比request里面minTime时间还早,则清空缓存;entry.source 是js的最后更新时间
                Long src = 0L;
                try {
                    src = Long.parseLong(entry.source);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For example request.id 200 against source 150 means the cached copy is older
                // than the caller requires, so the group or single resource is evicted and null is
                // returned.
                if (minTime != null && minTime > src) {
                    if (!TextUtils.isEmpty(request.groupName)) {
                        cache.removeGroup(request.groupName);
                    } else if (!TextUtils.isEmpty(request.jsName)) {
                        cache.removeResource(request.jsName, entry.version);
                    }
                    return null;
                }

                // A request counts as fully cached only when every entry was preloaded; one entry
                // that was not turns the result code from 202 to 201.
                allcached = (allcached && entry.preload); //预加载的才是真正命中
                jsContentPairs.put(jsName, entry.content);
            } else {
                return null;
            }
        }
        // The flag is written only when every name hits, so on a null return the caller's array
        // keeps its old value.
        allCachedref[0] = allcached;
        return jsContentPairs;
    }


    /**
     * 构造picassn网络层服务
     */
    NetworkService createNetworkService() {
        // A global MApi provider and network context are installed only when none exist yet, so
        // settings made elsewhere in the app are kept.
        MApiServiceProvider provider = null;
        try {
            provider = MApiServiceConfig.getProvider();
        } catch (Exception ignored) {
        }

        if (provider == null) {
            // The installed provider adds this client's User-Agent to each request and has no
            // token.
            MApiServiceConfig.config(new MApiServiceProvider() {
                @Override
                public List<com.dianping.apache.http.NameValuePair> defaultHeaders() {
                    List<com.dianping.apache.http.NameValuePair> headers = new ArrayList<com.dianping.apache.http.NameValuePair>();
                    headers.add(new com.dianping.apache.http.message.BasicNameValuePair("User-Agent", getUserAgent()));
                    return headers;
                }

                @Override
                public String newToken() {
                    return null;
                }

                @Override
                public String token() {
                    return null;
                }
            });
        }

        if (NVGlobal.context() == null) {
            NVGlobal.init(context, 1, new NVGlobal.UnionidCallback() {
                @Override
                public String unionid() {
                    return "";
                }
            });
        }

        // The MApi service is wrapped in PicassoNetworkClient so requestCdn can use it as a
        // NetworkService.
        DefaultMApiService mApiService = new DefaultMApiService(context);
        return new PicassoNetworkClient(mApiService);
    }

    /**
     * 从url下载js
     */
    Observable<PicassoJS> downloadJs(final String url) {
        // The file is saved under its URL, which is the same key fetchMissingJs checks with
        // hasCacheKey; empty or failed downloads save nothing.
        return downloadResource(url, "", CDN_RESOURCE).map(new Func1<ResourceResponse, PicassoJS>() {
            @Override
            public PicassoJS call(ResourceResponse resp) {
                if (resp != null && resp.body != null && resp.body.length > 0) {
                    cache.saveFile(url, resp.body);
                }
                // The returned PicassoJS is empty; it only gives the merge in fetchMissingJs an
                // item to count.
                return new PicassoJS();
            }
        });
    }

    /**
     * 获取queryjs接口地址
     */
    public String getQueryUrl() {
        // Falls back to the built-in endpoint while queryUrl is null or empty.
        return TextUtils.isEmpty(queryUrl) ? "https://api.example/mapi/picasso/queryjs.bin" : queryUrl;
    }

    /**
     * 在调用线程读取缓存并返回js,无缓存时直接发起请求
     */
    public Observable<PicassoResponse> getPicassoJs(@NonNull PicassoRequestParameter request) {
        // The cache is read on the calling thread, so a hit returns at once; config.sync runs
        // first so the enabled check below uses fresh settings.
        checkCalledOnMainThread(context);
        final long startTime = System.currentTimeMillis();
        config.sync();
        String requestDesc = request.toString();
        NovaCodeLog.i(PicassoClient.class, "getPicassoJsWithParameters(), 请求参数为:" + requestDesc);
        if (!isValidRequest(request)) {
            return Observable.error(new Throwable("Invalid PicassoRequestParameter: " + request.toString()));
        }
        // A single jsName is turned into a one-item jsList, so getCachedJs only has to handle
        // groups and lists.
        request.jsList = TextUtils.isEmpty(request.jsName) ? request.jsList
                : Arrays.asList(new String[]{request.jsName});
        boolean[] allCached = {false};
        final boolean[] completed = {false};
        Map<String, String> cachedJs = getCachedJs(request, allCached);
        final String jsUrl = buildJsUrl(request);
        if (cachedJs == null) {
            NovaCodeLog.i(PicassoClient.class, "无缓存，直接发起请求");
            // On a miss the request goes straight to the network with legacyPicasso false, so up
            // to six downloads run at once.
            return fetchPicassoCdn(Arrays.asList(new PicassoRequestParameter[]{request}), false)
                    .map(new Func1<PicassoCdnDo, PicassoCdnDo>() {
                        @Override
                        public PicassoCdnDo call(PicassoCdnDo picassoCdnDo) {
                            return fillCachedContent(picassoCdnDo);
                        }
                    }).map(new Func1<PicassoCdnDo, PicassoResponse>() {
                        @Override
                        public PicassoResponse call(PicassoCdnDo picassoCdnDo) {
                            return buildResult(picassoCdnDo);
                        }
                    }).doOnNext(new Action1<PicassoResponse>() {
                        @Override
                        public void call(PicassoResponse response) {
                            // Monitor codes for this path: 200 on a result, -100 on error, -101
                            // when unsubscribed before completion.
                            monitor.doMonitor(jsUrl, (int) (System.currentTimeMillis() - startTime), 200, 0L);
                        }
                    }).doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable error) {
                            monitor.doMonitor(jsUrl, (int) (System.currentTimeMillis() - startTime), -100, 0L);
                        }
                    }).doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            completed[0] = true;
                        }
                    }).doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            // The completed flag keeps a normal completion followed by
                            // unsubscription from also being reported as -101.
                            if (!completed[0]) {
                                monitor.doMonitor(jsUrl, (int) (System.currentTimeMillis() - startTime), -101, 0L);
                            }
                        }
                    }).observeOn(AndroidSchedulers.mainThread());
        }
        int resultCode;
        if (allCached[0]) {
            resultCode = 202;
        } else {
            resultCode = 201;
        }
        PicassoResponse response = new PicassoResponse();
        response.resultCode = resultCode;
        response.jsContents = cachedJs;
        // When the config is disabled, cached content is returned with no background refresh
        // queued.
        if (!config.isEnabled()) {
            NovaCodeLog.i(PicassoClient.class, "启动降级,直接返回");
            monitor.doMonitor(jsUrl, (int) (System.currentTimeMillis() - startTime), resultCode, 0L);
            return Observable.just(response);
        }
        NovaCodeLog.i(PicassoClient.class, "请求进行聚合并返回Js");
        // On a hit the cached response is returned at once, and the request is queued so a later
        // batched query can refresh the cache.
        enqueueRequest(request);
        monitor.doMonitor(jsUrl, (int) (System.currentTimeMillis() - startTime), resultCode, 0L);
        return Observable.just(response);
    }

    /**
     * 在后台线程读取缓存并返回js,无缓存时直接发起请求
     */
    public Observable<PicassoResponse> getPicassoJsAsync(@NonNull final PicassoRequestParameter request) {
        // Same flow as getPicassoJs, but the cache read runs on the io scheduler and the result is
        // handled on the main thread, so the caller gets nothing synchronously.
        checkCalledOnMainThread(context);
        final long startTime = System.currentTimeMillis();
        config.sync();
        String requestDesc = request.toString();
        NovaCodeLog.i(PicassoClient.class, "getPicassoJsWithParameters(), 请求参数为:" + requestDesc);
        if (!isValidRequest(request)) {
            return Observable.error(new Throwable("Invalid PicassoRequestParameter: " + request.toString()));
        }
        request.jsList = TextUtils.isEmpty(request.jsName) ? request.jsList
                : Arrays.asList(new String[]{request.jsName});
        // The array is filled by getCachedJs on the io thread and read later on the main thread,
        // both inside one chain, so the read comes after the write.
        final boolean[] allCached = {false};
        final boolean[] completed = {false};
        final String jsUrl = buildJsUrl(request);
        return Observable.just(request).observeOn(Schedulers.io())
                .map(new Func1<PicassoRequestParameter, Map<String, String>>() {
                    @Override
                    public Map<String, String> call(PicassoRequestParameter parameter) {
                        return getCachedJs(parameter, allCached);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Map<String, String>, Observable<PicassoResponse>>() {
                    @Override
                    public Observable<PicassoResponse> call(Map<String, String> cachedJs) {
                        if (cachedJs != null) {
                            int resultCode;
                            if (allCached[0]) {
                                resultCode = 202;
                            } else {
                                resultCode = 201;
                            }
                            PicassoResponse response = new PicassoResponse();
                            response.jsContents = cachedJs;
                            response.resultCode = resultCode;
                            if (!config.isEnabled()) {
                                NovaCodeLog.i(PicassoClient.class, "启动降级,直接返回");
                                monitor.doMonitor(jsUrl, (int) (System.currentTimeMillis() - startTime), resultCode, 0L);
                                return Observable.just(response);
                            }
                            NovaCodeLog.i(PicassoClient.class, "请求进行聚合并返回Js");
                            // enqueueRequest is reached on the main thread because of the
                            // observeOn above, which the main-thread check on the queue expects.
                            enqueueRequest(request);
                            monitor.doMonitor(jsUrl, (int) (System.currentTimeMillis() - startTime), resultCode, 0L);
                            return Observable.just(response);
                        }
                        NovaCodeLog.i(PicassoClient.class, "无缓存，直接发起请求");
                        return fetchPicassoCdn(Arrays.asList(new PicassoRequestParameter[]{request}), false)
                                .map(new Func1<PicassoCdnDo, PicassoCdnDo>() {
                                    @Override
                                    public PicassoCdnDo call(PicassoCdnDo picassoCdnDo) {
                                        return fillCachedContent(picassoCdnDo);
                                    }
                                }).map(new Func1<PicassoCdnDo, PicassoResponse>() {
                                    @Override
                                    public PicassoResponse call(PicassoCdnDo picassoCdnDo) {
                                        return buildResult(picassoCdnDo);
                                    }
                                }).doOnNext(new Action1<PicassoResponse>() {
                                    @Override
                                    public void call(PicassoResponse response) {
                                        monitor.doMonitor(jsUrl, (int) (System.currentTimeMillis() - startTime), 200, 0L);
                                    }
                                }).doOnError(new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable error) {
                                        monitor.doMonitor(jsUrl, (int) (System.currentTimeMillis() - startTime), -100, 0L);
                                    }
                                }).doOnCompleted(new Action0() {
                                    @Override
                                    public void call() {
                                        completed[0] = true;
                                    }
                                }).doOnUnsubscribe(new Action0() {
                                    @Override
                                    public void call() {
                                        if (!completed[0]) {
                                            monitor.doMonitor(jsUrl, (int) (System.currentTimeMillis() - startTime), -101, 0L);
                                        }
                                    }
                                }).observeOn(AndroidSchedulers.mainThread());
                    }
                });
    }

    /**
     * 构造picassolist参数的json
     */
    public String buildPicassoListJson(List<PicassoRequestParameter> parameters) {
        // Produces one JSON object per parameter, for example
        // [{"group":"g","jslist":[{"name":"a","version":"v1","tag":""}]}]; a version is added only
        // for names cached with both version and content.
        JSONArray array = new JSONArray();
        try {
            for (PicassoRequestParameter parameter : parameters) {
                JSONObject item = new JSONObject();
                List<String> jsNames = new ArrayList<>();
                if (!TextUtils.isEmpty(parameter.groupName)) {
                    item.put("group", parameter.groupName);
                    // A group with no stored file list is sent with only its name and no jslist.
                    String[] groupJs = cache.resolveGroupFiles(parameter.groupName);
                    if (groupJs != null) {
                        jsNames.addAll(Arrays.asList(groupJs));
                    }
                } else if (!TextUtils.isEmpty(parameter.jsName)) {
                    jsNames.add(parameter.jsName);
                } else {
                    jsNames.addAll(parameter.jsList);
                }
                if (jsNames.size() > 0) {
                    JSONArray jsList = new JSONArray();
                    for (String jsName : jsNames) {
                        JSONObject jsItem = new JSONObject();
                        jsItem.put("name", jsName);
                        CacheEntry entry = cache.getResourceInfo(jsName);
                        if (entry != null && !TextUtils.isEmpty(entry.version) && !TextUtils.isEmpty(entry.content)) {
                            jsItem.put("version", entry.version);
                        }
                        // A missing tag is sent as "" so every item has the same keys.
                        jsItem.put("tag", TextUtils.isEmpty(parameter.tag) ? "" : parameter.tag);
                        jsList.put(jsItem);
                    }
                    item.put("jslist", jsList);
                }
                array.put(item);
            }
        } catch (JSONException ignored) {
        }
        return array.toString();
    }

    /**
     * 按需从cdn下载js,验签通过后存入缓存
     */
    Observable<PicassoJS> loadJs(final PicassoJS js) {
        // Either downloads the JS from its CDN URL or uses the inline content, then checks the
        // signature and caches the JS only when it passes.
        Observable<JsFetchResult> result;
        if (needsCdnDownload(js)) {
            NovaCodeLog.i(PicassoClient.class, "进行cdn下载");
            // The decoded body replaces the content; a failed download leaves content empty, so
            // the check below fails and nothing is cached.
            result = downloadResource(js.picassoUrl, js.name, 0).map(new Func1<ResourceResponse, JsFetchResult>() {
                @Override
                public JsFetchResult call(ResourceResponse resp) {
                    if (resp != null && resp.body != null) {
                        js.content = new String(resp.body, Charset.forName("UTF-8"));
                    }
                    return new JsFetchResult(js, resp != null ? resp.headers : null);
                }
            });
        } else {
            if (TextUtils.isEmpty(js.content)) {
                // With no content and no download needed, the JS is passed on unchecked and
                // uncached, and fillCachedContent may fill it later.
                return Observable.just(js);
            }
            NovaCodeLog.i(PicassoClient.class, "不需要下载, content:" + js.content + ", need:" + js.needLoadJs
                    + ", url:" + js.picassoUrl);
            result = Observable.just(new JsFetchResult(js, null));
        }
        return result.doOnNext(new Action1<JsFetchResult>() {
            @Override
            public void call(JsFetchResult fetchResult) {
                if (fetchResult != null && fetchResult.js != null
                        && verifyJsContent(fetchResult.js, fetchResult.headers)) {
                    // js and fetchResult.js are the same object, so the entry holds the content
                    // that verifyJsContent stripped of its header.
                    cache.saveResource(toCacheEntry(js));
                }
            }
        }).map(new Func1<JsFetchResult, PicassoJS>() {
            @Override
            public PicassoJS call(JsFetchResult fetchResult) {
                return fetchResult.js;
            }
        });
    }

    /**
     * Carries a JS together with the response headers of its download so that a failed signature
     * check can log them; headers are null for inline content.
     */
    class JsFetchResult {
        PicassoJS js;
        Headers headers;

        public JsFetchResult(PicassoJS js, Headers headers) {
            this.js = js;
            this.headers = headers;
        }
    }

    /**
     * A queued request with the time it was queued; the age check in isIntervalExceeded reads this
     * time on the oldest entry.
     */
    private static class PendingRequest {
        long timestamp;
        PicassoRequestParameter request;

        static PendingRequest create(PicassoRequestParameter request) {
            PendingRequest pending = new PendingRequest();
            pending.timestamp = System.currentTimeMillis();
            pending.request = request;
            return pending;
        }
    }

    /**
     * Result of one CDN download: body is null for failed or non-2xx replies, while the headers
     * are still kept.
     */
    class ResourceResponse {

        byte[] body;
        Headers headers;

        ResourceResponse(byte[] body, Headers headers) {
            this.body = body;
            this.headers = headers;
        }
    }
}
