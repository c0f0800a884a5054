/*
 * Acts as the React Native networking bridge module. sendRequest turns a request from JS (method,
 * URL, header pairs and a body map) into an OkHttp Request. It then either runs the request on a
 * per-call OkHttp client or, when the header "shark" equals "true", converts it with
 * transferRequest and hands it to the service built in init. Both paths report back through
 * EventSender in the same order: response headers first, then data or progress, then completion,
 * or an error instead. mRequestIds is the shared set of in-flight ids: addRequest adds an id just
 * before dispatch, callbacks remove it, and abortRequest or teardown cancel by id. initialize must
 * run before any request so that the cookie jar container holds a jar backed by
 * ReactCookieHandler.
 */
package com.meituan.rn.common.network

import android.text.TextUtils
import android.util.Base64
import com.dianping.nvnetwork.NVDefaultNetworkService
import com.dianping.nvnetwork.cache.CacheType
import com.dianping.nvnetwork.g
import com.dianping.nvnetwork.i
import com.dianping.nvnetwork.l
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.GuardedAsyncTask
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.meituan.rn.common.env.AppInfoProvider
import okhttp3.Call
import okhttp3.Callback
import okhttp3.CookieJar
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.JavaNetCookieJar
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.Okio
import okio.Source
import okio.Timeout
import okio.ByteString
import rx.functions.Action1
import java.io.IOException
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.TimeUnit

/**
 * Primary constructor. mDefaultUserAgent is added only to header lists that have no user-agent of
 * their own. The client passed in must use a CookieJarContainer as its cookie jar, because init
 * casts the jar and the cast throws ClassCastException otherwise.
 */
class NetworkingModule(
    reactContext: ReactApplicationContext,
    private val mDefaultUserAgent: String?,
    client: OkHttpClient,
    networkInterceptorCreators: List<NetworkInterceptorCreator>?
) : ReactContextBaseJavaModule(reactContext) {

    /**
     * Base client for every request. sendRequest derives a per-call client from it with
     * newBuilder, so per-call cookie, interceptor and timeout changes never alter this instance.
     * This instance is also the one handed to the call in cancelRequest.
     */
    private val mClient: OkHttpClient
    private val mCookieHandler: ReactCookieHandler
    private val mCookieJarContainer: CookieJarContainer
    /**
     * Set to true only in onCatalystInstanceDestroy and never cleared. Every completion callback
     * checks it first and returns without removing the id or emitting any event.
     */
    private var mShuttingDown = false
    private val mRequestIds: MutableSet<Int> = HashSet()
    /**
     * Carries requests whose "shark" header is "true". It is built once in init and given a
     * CookieJarAdapter that wraps the same container mClient uses.
     */
    private val mNvNetworkService: g

    init {
        // With a non-null list, each creator's create() result is added as a network interceptor
        // on a copy of the client. An empty list still rebuilds the client, just with no
        // interceptor added. With null, the given client is used unchanged.
        var okHttpClient = client
        if (networkInterceptorCreators != null) {
            val clientBuilder = client.newBuilder()
            for (networkInterceptorCreator in networkInterceptorCreators) {
                clientBuilder.addNetworkInterceptor(networkInterceptorCreator.create())
            }
            okHttpClient = clientBuilder.build()
        }
        mClient = okHttpClient
        mCookieHandler = ReactCookieHandler(reactContext)
        // The container starts out here, and initialize later puts the ReactCookieHandler-backed
        // jar into it.
        mCookieJarContainer = mClient.cookieJar() as CookieJarContainer
        val serviceBuilder = NVDefaultNetworkService.Builder(reactContext)
        com.meituan.metrics.l.c.e.a(serviceBuilder)
        mNvNetworkService = serviceBuilder.a(true).a(CookieJarAdapter(mCookieJarContainer)).build()
    }

    /**
     * Every secondary constructor routes into the primary one. Constructors without a client get
     * one from ClientProvider.createClient(), and those without a user agent pass null, so no
     * default user-agent is added.
     */
    constructor(
        context: ReactApplicationContext,
        defaultUserAgent: String?,
        client: OkHttpClient
    ) : this(context, defaultUserAgent, client, null)

    constructor(context: ReactApplicationContext) : this(context, null, ClientProvider.createClient())
    constructor(
        context: ReactApplicationContext,
        networkInterceptorCreators: List<NetworkInterceptorCreator>
    ) : this(context, null, ClientProvider.createClient(), networkInterceptorCreators)

    constructor(context: ReactApplicationContext, defaultUserAgent: String) : this(
        context,
        defaultUserAgent,
        ClientProvider.createClient()
    )

    /**
     * Looked up from the React context on each access. sendRequest reads it once and hands that
     * same emitter to every callback of the request.
     */
    private val eventEmitter: DeviceEventManagerModule.RCTDeviceEventEmitter
        private get() = this.reactApplicationContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)

    /**
     * With withCredentials true, requests send and store cookies through this jar, because the
     * per-call client keeps the container inherited from mClient.
     */
    override fun initialize() {
        mCookieJarContainer.setCookieJar(JavaNetCookieJar(mCookieHandler))
    }

    override fun getName(): String {
        return NAME
    }

    /**
     * Order matters here. The flag is set first so that callbacks racing with teardown drop their
     * events. In-flight calls are cancelled next, and only after that are the cookie handler
     * destroyed and the jar removed.
     */
    override fun onCatalystInstanceDestroy() {
        mShuttingDown = true
        cancelAllRequests()
        mCookieHandler.destroy()
        mCookieJarContainer.removeCookieJar()
    }

    //Override default Networking module
    override fun canOverrideExistingModule(): Boolean {
        return true
    }

    /**
     * Called from JS. The request is built step by step: tag, per-call client, headers, body, and
     * then dispatch. Any validation failure emits onRequestError and returns before addRequest, so
     * a rejected request never enters mRequestIds. When headers are invalid, the error is reported
     * with the same requestId the JS side passed in.
     */
    @ReactMethod
    @Throws(IOException::class)
    fun sendRequest(
        method: String,
        url: String,
        requestId: Int,
        headers: ReadableArray,
        data: ReadableMap?,
        responseType: String,
        useIncrementalUpdates: Boolean,
        timeout: Int,
        withCredentials: Boolean
    ) {
        val requestBuilder = Request.Builder()
            .url(url)
        // 没有requestId不应该用request tag
        if (requestId != 0) {
            requestBuilder.tag(requestId)
        }
        val eventEmitter = this.eventEmitter
        val clientBuilder = mClient.newBuilder()
        if (!withCredentials) {
            // With withCredentials false, this call gets no cookies at all: none are sent and none
            // are saved.
            clientBuilder.cookieJar(CookieJar.NO_COOKIES)
        }
        if (useIncrementalUpdates) {
            // Added only for incremental updates. The interceptor wraps the response body so that
            // reading it reports download progress.
            clientBuilder.addNetworkInterceptor(
                ProgressInterceptor(
                    responseType,
                    eventEmitter,
                    requestId
                )
            )
        }
        // The timeout is compared with the base client's connect timeout, and when the two differ
        // it becomes this call's read timeout. Example: with a base connect timeout of 10000 ms
        // and timeout 0, the read timeout is set to 0, which OkHttp treats as no timeout.
        if (timeout != mClient.connectTimeoutMillis()) {
            clientBuilder.readTimeout(timeout.toLong(), TimeUnit.MILLISECONDS)
        }
        val client = clientBuilder.build()
        // Returns null for a malformed pair list. Content-encoding has already been stripped
        // inside extractHeaders unless the body is a string.
        val headersBuilder = extractHeaders(headers, data)
        if (headersBuilder == null) {
            EventSender.onRequestError(
                eventEmitter,
                requestId,
                "Unrecognized headers format",
                null
            )
            return
        }
        // Read from the JS headers before the language header is applied. A null contentType
        // rejects string, base64 and uri bodies, but formData falls back to multipart/form-data
        // instead.
        val contentType = headersBuilder[CONTENT_TYPE_HEADER_NAME]
        val contentEncoding = headersBuilder[CONTENT_ENCODING_HEADER_NAME]
        // 请求前设置语言
        val language = AppInfoProvider.getInstance().getLanguage()
        var headers: Headers = headersBuilder
        // set replaces every accept-language value sent from JS, so at most one value goes out
        // when the app language is non-empty. An empty language leaves the JS header untouched.
        if (!TextUtils.isEmpty(language)) {
            headers = headersBuilder.newBuilder().set("accept-language", language).build()
        }
        requestBuilder.headers(headers)
        // Body keys are checked in the order string, base64, uri, formData, and the first key
        // present wins. For example, a map with both string and uri sends the string. When data is
        // null or has none of these keys, the method gets BodyHelper.getEmptyBody.
        if (data == null) {
            requestBuilder.method(method, BodyHelper.getEmptyBody(method))
        } else if (data.hasKey(REQUEST_BODY_KEY_STRING)) {
            if (contentType == null) {
                EventSender.onRequestError(
                    eventEmitter,
                    requestId,
                    "Payload is set but no content-type header specified",
                    null
                )
                return
            }
            val body = data.getString(REQUEST_BODY_KEY_STRING)
            val mediaType = MediaType.parse(contentType)
            // Only string bodies can be gzipped, which matches extractHeaders keeping
            // content-encoding for string bodies alone. A null gzip result is reported and the
            // request is dropped.
            if (BodyHelper.isGzipEncoding(contentEncoding)) {
                val gzipRequestBody = BodyHelper.createGzip(mediaType, body)
                if (gzipRequestBody == null) {
                    EventSender.onRequestError(
                        eventEmitter,
                        requestId,
                        "Failed to gzip request body",
                        null
                    )
                    return
                }
                requestBuilder.method(method, gzipRequestBody)
            } else {
                requestBuilder.method(method, RequestBody.create(mediaType, body))
            }
        } else if (data.hasKey(REQUEST_BODY_KEY_BASE64)) {
            if (contentType == null) {
                EventSender.onRequestError(
                    eventEmitter,
                    requestId,
                    "Payload is set but no content-type header specified",
                    null
                )
                return
            }
            val body = data.getString(REQUEST_BODY_KEY_BASE64)
            val mediaType = MediaType.parse(contentType)
            // The Base64 text is decoded into raw bytes here, and the bytes are sent as the body.
            requestBuilder.method(method, RequestBody.create(mediaType, ByteString.decodeBase64(body)))
        } else if (data.hasKey(REQUEST_BODY_KEY_URI)) {
            if (contentType == null) {
                EventSender.onRequestError(
                    eventEmitter,
                    requestId,
                    "Payload is set but no content-type header specified",
                    null
                )
                return
            }
            val uri = data.getString(REQUEST_BODY_KEY_URI)
            // The file is opened now, before dispatch. A null stream is reported as an error and
            // the request is dropped.
            val inputStream = BodyHelper.getFileInputStream(
                reactApplicationContext,
                uri
            )
            if (inputStream == null) {
                EventSender.onRequestError(
                    eventEmitter,
                    requestId,
                    "Could not retrieve file for uri $uri",
                    null
                )
                return
            }
            val mediaType = MediaType.parse(contentType)
            requestBuilder.method(method, BodyHelper.create(mediaType, inputStream))
        } else if (data.hasKey(REQUEST_BODY_KEY_FORMDATA)) {
            // Unlike the other body kinds, a missing content-type is allowed here.
            // constructMultipartBody reports its own errors and returns null, which ends
            // sendRequest. The built body is wrapped so that ProgressCallback emits upload
            // progress.
            val multipartBuilderContentType =
                if (contentType == null) "multipart/form-data" else contentType
            val parts = data.getArray(REQUEST_BODY_KEY_FORMDATA)
            val multipartBuilder =
                constructMultipartBody(parts, multipartBuilderContentType, requestId) ?: return
            requestBuilder.method(
                method, BodyHelper.createProgressRequest(
                    multipartBuilder.build(),
                    ProgressCallback(eventEmitter, requestId)
                )
            )
        } else {
            requestBuilder.method(method, BodyHelper.getEmptyBody(method))
        }
        // Registered only after every check above has passed, so every early return leaves
        // mRequestIds untouched.
        addRequest(requestId)
        val request = requestBuilder.build()

        // The exact, case-sensitive value of the "shark" header picks the path. Only "true"
        // selects the service; anything else, including a missing header or "TRUE", goes through
        // OkHttp. The header itself is still sent on both paths.
        val value = headers[HEADER_SHARK]
        if ("true" != value) {
            // Runs on an OkHttp thread. It drops the id and reports the exception message, or the
            // exception class name when the message is null.
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    if (mShuttingDown) {
                        return
                    }
                    removeRequest(requestId)
                    val errorMessage =
                        if (e.message != null) e.message else "Error while executing request: " + e.javaClass.simpleName
                    EventSender.onRequestError(eventEmitter, requestId, errorMessage!!, e)
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    if (mShuttingDown) {
                        return
                    }
                    removeRequest(requestId)
                    // Before we touch the body send headers to JS
                    val responseCode = response.code()
                    // convertHeaders joins repeated header names into one comma-separated value,
                    // because the JS map holds one string per name.
                    val responseHeaders: WritableMap = convertHeaders(response.headers())
                    val responseURL = response.request().url().toString()
                    EventSender.onResponseReceived(
                        eventEmitter, requestId, responseCode, responseHeaders, responseURL
                    )
                    val responseBody = response.body()
                    try {
                        // Incremental text streams its chunks through readWithProgress. Other
                        // response types with incremental updates got their progress from the
                        // interceptor, and their body is handled below like a normal response.
                        if (useIncrementalUpdates && responseType == "text") {
                            readWithProgress(eventEmitter, requestId, responseBody)
                            EventSender.onRequestComplete(eventEmitter, requestId)
                        } else {
                            // Stays empty after a HEAD read failure and for response types other
                            // than text and base64, whose body is closed unread. onIncomingData
                            // still fires in those cases, with an empty string.
                            var responseString = ""
                            if (responseType == "text") {
                                try {
                                    // string() reads the whole body into memory and then closes
                                    // it.
                                    responseString = responseBody.string()
                                } catch (e: IOException) {
                                    // Ignore error for HEAD requests
                                    if (!response.request().method()
                                            .equals("HEAD", ignoreCase = true)
                                    ) {
                                        EventSender.onRequestError(
                                            eventEmitter,
                                            requestId,
                                            e.message ?: "Error while executing request: " + e.javaClass.simpleName,
                                            e
                                        )
                                        return
                                    }
                                }
                            } else if (responseType == "base64") {
                                // NO_WRAP keeps the Base64 output on one line, without the line
                                // breaks that Android's default flags insert.
                                responseString =
                                    Base64.encodeToString(responseBody.bytes(), Base64.NO_WRAP)
                            } else {
                                responseBody.close()
                            }
                            EventSender.onIncomingData(
                                eventEmitter, requestId, responseString
                            )
                            EventSender.onRequestComplete(eventEmitter, requestId)
                        }
                    } catch (e: IOException) {
                        EventSender.onRequestError(
                            eventEmitter,
                            requestId,
                            e.message ?: "Error while executing request: " + e.javaClass.simpleName,
                            e
                        )
                    }
                }
            })
        } else {
            // transferRequest writes the body chosen above fully into memory. The result is
            // subscribed with a success handler and an error handler, each of which first checks
            // mShuttingDown.
            val call = transferRequest(request, timeout)
            mNvNetworkService.c(call).subscribe(Action1<l> { response ->
                if (mShuttingDown) {
                    return@Action1
                }
                removeRequest(requestId)
                // Before we touch the body send headers to JS
                val responseCode = response.a()
                // Headers go through HeaderUtils.toHeaders and then convertHeaders, so both paths
                // emit the same header map shape.
                val responseHeaders: WritableMap = convertHeaders(HeaderUtils.toHeaders(response.headers()))
                val responseURL = call.d().toString()
                EventSender.onResponseReceived(
                    eventEmitter, requestId, responseCode, responseHeaders, responseURL
                )
                try {
                    var responseString = ""
                    // Only text and base64 fill responseString on this path; any other
                    // responseType emits an empty string.
                    if (responseType == "text") {
                        try {
                            responseString =
                                if (response.result() == null) "" else String(response.result())
                        } catch (e: IOException) {
                            // Ignore error for HEAD requests
                            if (!call.f().equals("HEAD", ignoreCase = true)) {
                                EventSender.onRequestError(
                                    eventEmitter,
                                    requestId,
                                    e.message ?: "Error while executing request: " + e.javaClass.simpleName,
                                    e
                                )
                                return@Action1
                            }
                        }
                    } else if (responseType == "base64") {
                        responseString =
                            Base64.encodeToString(response.result(), Base64.NO_WRAP)
                    }
                    EventSender.onIncomingData(
                        eventEmitter, requestId, responseString
                    )
                    EventSender.onRequestComplete(eventEmitter, requestId)
                } catch (e: IOException) {
                    EventSender.onRequestError(
                        eventEmitter,
                        requestId,
                        e.message ?: "Error while executing request: " + e.javaClass.simpleName,
                        e
                    )
                }
            }, Action1<Throwable> { throwable ->
                if (mShuttingDown) {
                    return@Action1
                }
                removeRequest(requestId)
                val errorMessage =
                    if (throwable.message != null) throwable.message else "Error while executing request: " + throwable.javaClass.simpleName
                EventSender.onRequestError(
                    eventEmitter,
                    requestId,
                    errorMessage!!,
                    throwable as IOException
                )
            })
        }
    }

    /**
     * Gathers the URL, method, cache choice, timeout, headers and body of the OkHttp request and
     * passes them to the builder. The body is written fully into memory, so a uri or multipart
     * body is read completely at this point.
     */
    @Throws(IOException::class)
    private fun transferRequest(origin: Request, timeout: Int): i {
        val headers: HashMap<String, String> = HashMap()
        if (origin.headers() != null) {
            // header(name) returns the last value for a name, so a header repeated in the request
            // keeps only its last value in the map.
            for (name in origin.headers().names()) {
                val value = origin.header(name)
                headers[name] = value
            }
        }
        headers["pragma-token"] = AppInfoProvider.getInstance().getToken()
        headers["pragma-unionid"] = AppInfoProvider.getInstance().getUnionId()
        // Both headers come from JS and have also been copied into the map above.
        val cache = origin.header(HEADER_SHARK_CACHE)
        val failover = origin.header(HEADER_SHARK_FAILOVER)
        val builder = i.Builder().b(origin.url().toString()).d(origin.method())
            .a(getCacheType(cache))
            .a(timeout) //设置请求超时时间
            .a(headers)
        //设置请求参数
        val requestBody = origin.body()
        if (requestBody != null) {
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            builder.a(buffer.g())
        }
        // Only "enabled" and "disabled" change the outcome. "default", any other value and a
        // missing header all make the same pair of calls.
        if (failover != null) {
            when (failover) {
                "enabled" -> {
                    builder.b(true)
                    builder.a(true)
                }
                "disabled" -> {
                    builder.b(false)
                    builder.a(false)
                }
                "default" -> {
                    builder.b(true)
                    builder.a(false)
                }
                else -> {
                    builder.b(true)
                    builder.a(false)
                }
            }
        } else {
            builder.b(true)
            builder.a(false)
        }
        return builder.build()
    }

    /**
     * Maps shark-cache case-sensitively. "normal" and "persistent" both give NORMAL, while a
     * missing value or an unknown one such as "Normal" falls back to DISABLED.
     */
    private fun getCacheType(cache: String?): CacheType {
        var cacheType: CacheType = CacheType.DISABLED
        if (cache != null) {
            when (cache) {
                "disabled" -> cacheType = CacheType.DISABLED
                "normal", "persistent" -> cacheType = CacheType.NORMAL
                "critical" -> cacheType = CacheType.CRITICAL
                "daily" -> cacheType = CacheType.DAILY
            }
        }
        return cacheType
    }

    private fun transferResponse(response: l, request: Request): Response {
        val builder = Response.Builder()
        val responseBody = NvResponseBody(response)
        return builder.code(response.a())
            .headers(HeaderUtils.toHeaders(response.headers()))
            .body(responseBody)
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .build()
    }

    /**
     * Emits the text body in chunks, each one sent as onIncomingProgress. The byte counters are
     * taken from the ProgressResponseBody before reading starts; for any other body type both stay
     * -1.
     */
    @Throws(IOException::class)
    private fun readWithProgress(
        eventEmitter: DeviceEventManagerModule.RCTDeviceEventEmitter,
        requestId: Int, responseBody: ResponseBody
    ) { // Progress values are only known when the body went through the progress interceptor
        var last: Long = -1
        var total: Long = -1
        try {
            val progressResponseBody = responseBody as ProgressResponseBody
            last = progressResponseBody.bytesRead()
            total = progressResponseBody.contentLength()
        } catch (e : ClassCastException) {
            // Not a progress body, the values stay unknown
        }
        // use closes the reader, and with it the body, even when a read throws; the IOException
        // still reaches the catch in onResponse. Example: a 20000-char body goes out as at least
        // three chunks, for instance 8192, 8192 and 3616, since a read may return fewer chars than
        // the buffer holds.
        responseBody.charStream().use { reader ->
            val buffer = CharArray(MAX_CHUNK_SIZE_BETWEEN_FLUSHES)
            var read: Int
            while (reader.read(buffer).also { read = it } != -1) {
                EventSender.onIncomingProgress(
                    eventEmitter,
                    requestId,
                    String(buffer, 0, read),
                    last,
                    total
                )
            }
        }
    }

    /**
     * addRequest, removeRequest and cancelAllRequests share the instance lock, so
     * cancelAllRequests can iterate without a callback removing ids while it runs.
     */
    @Synchronized
    private fun addRequest(requestId: Int) {
        mRequestIds.add(requestId)
    }

    @Synchronized
    private fun removeRequest(requestId: Int) {
        mRequestIds.remove(requestId)
    }

    @Synchronized
    private fun cancelAllRequests() {
        // cancelRequest only schedules a background task, so the loop does not wait on any
        // cancellation while it holds the lock.
        for (requestId in mRequestIds) {
            cancelRequest(requestId)
        }
        mRequestIds.clear()
    }

    /**
     * Cancellation runs later on a background task, but the id is removed at once. Removing an id
     * that is already gone does nothing, so an abort and a finishing callback can both run without
     * harm.
     */
    @ReactMethod
    fun abortRequest(requestId: Int) {
        cancelRequest(requestId)
        removeRequest(requestId)
    }

    /**
     * Cancels the calls tagged with the request id on a background task.
     */
    private fun cancelRequest(requestId: Int) {
        // GuardedAsyncTask runs the body off the calling thread and passes runtime exceptions to
        // the React context's exception handler.
        object : GuardedAsyncTask<Void, Void>(this.reactApplicationContext) {
            override fun doInBackgroundGuarded(vararg params: Void) {
                com.facebook.react.common.b.a_2.a(mClient, requestId)
            }
        }.execute()
    }

    // Clear all the cookies from the store
    @ReactMethod
    fun clearCookies(callback: com.facebook.react.bridge.Callback) {
        mCookieHandler.clearCookies(callback)
    }

    /**
     * Builds one part per array entry, in order. Each part needs a headers array and either a
     * string body or a uri body. The first bad part emits a single error and returns null, so no
     * partial body is sent. The builder is returned unbuilt so that sendRequest can wrap the built
     * body for upload progress.
     */
    private fun constructMultipartBody(parts: ReadableArray, contentType: String, requestId: Int): MultipartBody.Builder? {
        val eventEmitter = this.eventEmitter
        val multipartBuilder = MultipartBody.Builder()
        multipartBuilder.setType(MediaType.parse(contentType))
        val partsLength = parts.size()
        for (i in 0 until partsLength) {
            val part = parts.getMap(i)
            val headers = part.getArray("headers")
            // extractHeaders gets null data here. It therefore strips content-encoding from every
            // part and, when a default user agent is set, adds user-agent to each part that lacks
            // one.
            var headersBuilder =
                extractHeaders(headers, null)
            if (headersBuilder == null) {
                EventSender.onRequestError(
                    eventEmitter,
                    requestId,
                    "Missing or invalid header format for FormData part.",
                    null
                )
                return null
            }
            var partContentType: MediaType? = null
            // The part's content-type moves from its headers onto the part body's MediaType,
            // because OkHttp's addPart throws when the part headers contain Content-Type.
            val partContentTypeStr = headersBuilder[CONTENT_TYPE_HEADER_NAME]
            if (partContentTypeStr != null) {
                partContentType = MediaType.parse(partContentTypeStr)
                // the content type goes with the part body, not with the part headers
                headersBuilder = headersBuilder.newBuilder().removeAll(CONTENT_TYPE_HEADER_NAME).build()
            }
            if (part.hasKey(REQUEST_BODY_KEY_STRING)) {
                val body = part.getString(REQUEST_BODY_KEY_STRING)
                // A string part may have no content type. Given a null MediaType,
                // RequestBody.create sends the text with no content type of its own.
                multipartBuilder.addPart(headersBuilder, RequestBody.create(partContentType, body))
            } else if (part.hasKey(REQUEST_BODY_KEY_URI)) {
                // Uri parts, unlike string parts, must carry a content type.
                if (partContentType == null) {
                    EventSender.onRequestError(
                        eventEmitter,
                        requestId,
                        "Binary FormData part needs a content-type header.",
                        null
                    )
                    return null
                }
                val fileUri = part.getString(REQUEST_BODY_KEY_URI)
                val fileInputStream = BodyHelper.getFileInputStream(
                    reactApplicationContext, fileUri
                )
                if (fileInputStream == null) {
                    EventSender.onRequestError(
                        eventEmitter,
                        requestId,
                        "Could not retrieve file for uri $fileUri",
                        null
                    )
                    return null
                }
                multipartBuilder.addPart(
                    headersBuilder, BodyHelper.create(
                        partContentType, fileInputStream
                    )
                )
            } else {
                EventSender.onRequestError(
                    eventEmitter,
                    requestId,
                    "Unrecognized FormData part.",
                    null
                )
                return null
            }
        }
        return multipartBuilder
    }

    /**
     * Turns the JS list of [name, value] pairs into Headers. It returns null for a null list, for
     * an entry that is not a two-item array, and for a null name or value. Example:
     * [["Accept","x"],["Accept","y"]] keeps both values, since add appends rather than replaces.
     * add throws on illegal characters instead of returning null.
     */
    private fun extractHeaders(headersArray: ReadableArray?, requestData: ReadableMap?): Headers? {
        if (headersArray == null) {
            return null
        }
        val headersBuilder = Headers.Builder()
        val headersCount = headersArray.size()
        for (headersIdx in 0 until headersCount) {
            val headerArray = headersArray.getArray(headersIdx)
            if (headerArray == null || headerArray.size() != 2) {
                return null
            }
            val headerName = headerArray.getString(0)
            val headerValue = headerArray.getString(1)
            if (headerName == null || headerValue == null) {
                return null
            }
            headersBuilder.add(headerName, headerValue)
        }
        // The lookup ignores case, so "User-Agent" from JS counts as present and the default is
        // not added.
        val userAgent = headersBuilder[USER_AGENT_HEADER_NAME]
        if (userAgent == null && mDefaultUserAgent != null) {
            headersBuilder.add(USER_AGENT_HEADER_NAME, mDefaultUserAgent)
        }

        // strip the content encoding header unless the body is of type string
        if (requestData == null || !requestData.hasKey(REQUEST_BODY_KEY_STRING)) {
            // This keeps content-encoding only on string bodies, the one kind sendRequest can
            // gzip. Multipart parts pass null data, so their content-encoding is always removed.
            headersBuilder.removeAll(CONTENT_ENCODING_HEADER_NAME)
        }
        return headersBuilder.build()
    }

    /**
     * Replaces the response body with a ProgressResponseBody whose listener emits download
     * progress. No events are sent for text responses, whose chunks readWithProgress reports
     * instead. Other response types get events at most once per 100 ms, plus the final one.
     */
    private class ProgressInterceptor internal constructor(
        private val mResponseType: String,
        private val mEventEmitter: DeviceEventManagerModule.RCTDeviceEventEmitter,
        private val mRequestId: Int
    ) : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            val responseBuilder = response.newBuilder()
            val body = response.body()
            return responseBuilder.body(
                com.meituan.rn.common.network.ProgressResponseBody(
                    body,
                    object : ProgressListener {
                        // Starts when the body is wrapped, so no event fires in the first 100 ms
                        // of reading unless done is true.
                        var mLastProgressEvent = System.nanoTime()
                        override fun onProgress(bytesWritten: Long, contentLength: Long, done: Boolean) {
                            val now = System.nanoTime()
                            // Throttle events to 1 every 100ms
                            if ((done || intervalElapsed(
                                    now,
                                    mLastProgressEvent
                                )) && mResponseType != "text"
                            ) {
                                EventSender.onDownloadProgress(
                                    mEventEmitter,
                                    mRequestId,
                                    bytesWritten,
                                    contentLength
                                )
                                mLastProgressEvent = now
                            }
                        }
                    })
            ).build()
        }
    }

    /**
     * Upload counterpart, used only for formData bodies; unlike the download listener, it reports
     * for every response type. Example: with calls at 50, 120 and 180 ms after creation, only the
     * one at 120 passes, and a call with done true is always sent.
     */
    private class ProgressCallback(
        private val mEventEmitter: DeviceEventManagerModule.RCTDeviceEventEmitter,
        private val mRequestId: Int
    ) : ProgressListener {
        private var mLastProgressEvent = System.nanoTime()
        override fun onProgress(bytesWritten: Long, contentLength: Long, done: Boolean) {
            val now = System.nanoTime()
            // Throttle events to 1 every 100ms
            if (done || intervalElapsed(now, mLastProgressEvent)) {
                EventSender.onUploadProgress(
                    mEventEmitter,
                    mRequestId,
                    bytesWritten,
                    contentLength
                )
                mLastProgressEvent = now
            }
        }
    }

    // Exposes a shark response as an OkHttp response body; its source cannot be read.
    private class NvResponseBody(private val mResponse: l) : ResponseBody() {
        override fun contentLength(): Long {
            var length = HeaderUtils.getContentLength(mResponse.headers())
            if (length < 0) {
                // without a usable header length, fall back to the size of the result bytes
                if (mResponse.result() != null) {
                    length = mResponse.result().size.toLong()
                }
            }
            return length
        }

        override fun contentType(): MediaType {
            return MediaType.parse(HeaderUtils.getContentType(mResponse.headers()))
        }

        override fun source(): BufferedSource {
            return Okio.buffer(UnsupportedSource())
        }

        private class UnsupportedSource : Source {
            override fun read(sink: Buffer, byteCount: Long): Long {
                TODO("not implemented")
            }

            override fun timeout(): Timeout {
                TODO("not implemented")
            }

            override fun close() {
                TODO("not implemented")
            }
        }
    }

    companion object {
        /**
         * Name JS uses to find this module. Because canOverrideExistingModule returns true, it
         * replaces an existing module registered under the same name.
         */
        const val NAME = "Networking"
        /**
         * The names are lower-case, but OkHttp Headers lookups and removeAll ignore case, so JS
         * may send any casing.
         */
        private const val CONTENT_ENCODING_HEADER_NAME = "content-encoding"
        private const val CONTENT_TYPE_HEADER_NAME = "content-type"
        private const val USER_AGENT_HEADER_NAME = "user-agent"
        /**
         * "shark" is compared exactly with "true". The other two are read only in transferRequest.
         */
        private const val HEADER_SHARK = "shark"
        private const val HEADER_SHARK_CACHE = "shark-cache"
        private const val HEADER_SHARK_FAILOVER = "shark-failover"
        /**
         * Size of the char buffer in readWithProgress, and so the longest string carried by a
         * single onIncomingProgress event.
         */
        private const val MAX_CHUNK_SIZE_BETWEEN_FLUSHES = 8192
        /**
         * Keys of the JS body map. Form-data parts accept only the string and uri keys.
         */
        private const val REQUEST_BODY_KEY_BASE64 = "base64"
        private const val REQUEST_BODY_KEY_FORMDATA = "formData"
        private const val REQUEST_BODY_KEY_STRING = "string"
        private const val REQUEST_BODY_KEY_URI = "uri"
        /**
         * Example: Set-Cookie: a=1 and Set-Cookie: b=2 become the single entry "a=1, b=2". Names
         * that differ only in case stay separate entries, because the map's keys are
         * case-sensitive.
         */
        private fun convertHeaders(headers: Headers): WritableMap {
            val responseHeaders = Arguments.createMap()
            val headersCount = headers.size()
            for (headerIndex in 0 until headersCount) {
                val headerName = headers.name(headerIndex)
                if (responseHeaders.hasKey(headerName)) {
                    responseHeaders.putString(
                        headerName,
                        responseHeaders.getString(headerName) + ", " + headers.value(headerIndex)
                    )
                } else {
                    responseHeaders.putString(headerName, headers.value(headerIndex))
                }
            }
            return responseHeaders
        }

        // Minimum time between two progress events
        private const val CHUNK_TIMEOUT_NS = 100 * 1000000 // 100ms
        /**
         * The comparison is strict. With last at 1,000,000,000 ns, now must exceed 1,100,000,000
         * ns, so a call exactly 100 ms later still returns false.
         */
        private fun intervalElapsed(now: Long, laterThan: Long): Boolean {
            return laterThan + CHUNK_TIMEOUT_NS < now
        }
    }
}
