/*
 * Fetches web resources for a fixed list of static hosts through an OkHttp client whose DNS
 * lookups go through an HttpDns resolver, and wraps each successful response as a
 * MimeTypeInputStream carrying a WebResourceResponse. downloadResource first checks for API level
 * 21 or higher and a listed host, then getWebResourceResponse runs a blocking request and passes
 * successful responses to createHighLollipopResource. The client, its hostname verifier wrapper
 * and its DNS adopter are built on first use and then reused. SOURCE_HOSTS decides both which URLs
 * are fetched and which hosts the adopter is built with. I/O failures and non-success statuses
 * give null.
 */
package com.dianping.titans.httpdns;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.dianping.titans.cache.MimeTypeInputStream;
import com.meituan.android.base.abtestsupport.ABTestFactory;
import com.meituan.android.httpdns.DefaultDnsAdopter;
import com.meituan.android.httpdns.HttpDns;
import com.meituan.android.httpdns.Logger;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.tls.OkHostnameVerifier;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class HttpDnsResource {

    /**
     * Strategy key read in useHttpDns; HttpDns is used only when the strategy value is "b".
     */
    public static final String HTTP_DNS_AB_KEY = "ab_a_780_titansx_custom_dns";

    /**
     * Host list matched by isValidHostName, exactly or as a parent domain, and also given to the
     * DefaultDnsAdopter.
     */
    private final List<String> SOURCE_HOSTS = Arrays.asList(
            "static.cdn.example",
            "mstatic.cdn.example",
            "combo.cdn.example",
            "mcombo.cdn.example",
            "xstatic.cdn.example",
            "paystatic.cdn.example"
    );

    private Context mContext;
    /**
     * Built lazily by getOkHttpClient and reused for every later download.
     */
    private OkHttpClient okHttpClient;
    /**
     * The client's own verifier, captured before the client's verifier is replaced, so the wrapper
     * can delegate to it.
     */
    private HostnameVerifier mHostnameVerifier;

    public HttpDnsResource(Context context) {
        // Keeps the application context so the client and the A/B lookups do not hold the caller's
        // context.
        mContext = context.getApplicationContext();
    }

    public final MimeTypeInputStream downloadResource(final String url) {
        MimeTypeInputStream mis = null;
        // Below API 21 no request is made and null is returned, because the WebResourceResponse
        // form used later takes a status code and headers.
        if (Build.VERSION.SDK_INT >= 21) {
            if (isValidHostName(url)) {
                mis = getWebResourceResponse(url);
            }
        }
        return mis;
    }

    private MimeTypeInputStream getWebResourceResponse(String url) {
        MimeTypeInputStream mis = null;
        if (!TextUtils.isEmpty(url)) {
            OkHttpClient client = getOkHttpClient();
            final Request request;
            request = new Request.Builder().url(url).build();
            Response response = null;
            try {
                // Runs synchronously on the calling thread; an IOException leaves response null,
                // so null is returned.
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            if (response != null && response.body() != null) {
                if (response.isSuccessful()) {
                    mis = createHighLollipopResource(response);
                } else {
                    try {
                        // An unsuccessful response's body is closed to release its connection, and
                        // null is returned.
                        response.body().close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return mis;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private MimeTypeInputStream createHighLollipopResource(Response response) {
        if (response == null) {
            return null;
        }
        MimeTypeInputStream mis = null;
        String mimeType;
        if (response.headers() != null) {
            // The whole Content-Type value is used as the mime type, including any parameters;
            // when it is missing the fallback "javascript" applies.
            mimeType = response.headers().get("Content-Type");
        } else {
            mimeType = "";
        }
        try {
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "javascript";
            }
            int statusCode = response.code();
            String desc = response.message();
            // Gives the response a non-empty reason phrase, for example an empty message with
            // status 200 becomes "Succeed".
            if (TextUtils.isEmpty(desc)) {
                if (statusCode == 200) {
                    desc = "Succeed";
                } else {
                    desc = "Unknown reason";
                }
            }
            //生成WebResourceResponse对象，其中内含HttpDns返回的InputStream
            WebResourceResponse webResourceResponse = new WebResourceResponse(
                    mimeType,
                    "UTF-8",
                    statusCode,
                    desc,
                    headersToMap(response.headers()),
                    //获取HttpClient的流对象
                    response.body().byteStream()
            );
            // Bundles the mime type, the body stream, the HTTP_DNS tag and the prepared
            // WebResourceResponse for the caller.
            mis = new MimeTypeInputStream(mimeType, response.body().byteStream(),
                    MimeTypeInputStream.Type.HTTP_DNS, webResourceResponse);
        } catch (IOException e) {
        }
        return mis;
    }

    private Map<String, String> headersToMap(final Headers headers) {
        Map<String, String> res = new HashMap<String, String>();
        if (headers != null && headers.size() > 0) {
            Set<String> names = headers.names();
            if (names != null && names.size() > 0) {
                for (String name : names) {
                    // Headers.get returns the last value for a name, so a repeated header keeps
                    // only that value.
                    res.put(name, headers.get(name));
                }
            }
        }
        return res;
    }

    private OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
            mHostnameVerifier = okHttpClient.getHostnameVerifier();
            if(mHostnameVerifier == null) {
                // Falls back to OkHttp's standard verifier when the client reports none.
                mHostnameVerifier = OkHostnameVerifier.INSTANCE;
            }
            // The wrapper delegates to the captured verifier and rejects the host when none is
            // set.
            okHttpClient.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(final String hostname, final SSLSession session) {
                    boolean ok = false;
                    if (mHostnameVerifier == null) {
                        ok = false;
                    } else {
                        ok = mHostnameVerifier.verify(hostname, session);
                    }
                    return ok;
                }
            });
            //设置DNS
            DefaultDnsAdopter defaultDnsAdopter = new DefaultDnsAdopter(SOURCE_HOSTS) {
                @Override
                public synchronized boolean useHttpDns(String originalHost) {
                    //A/B测，增加是否使用httpDns的控制
                    String timHttpAbTest = ABTestFactory.get(mContext).getStrategy(HTTP_DNS_AB_KEY);
                    // Short-circuits: the superclass check runs only when the strategy equals "b",
                    // otherwise HttpDns is not used for that host.
                    return TextUtils.equals("b", timHttpAbTest) && super.useHttpDns(originalHost);
                }
            };
            final HttpDns.Builder httpDnsBuilder = new HttpDns.Builder();
            httpDnsBuilder.setLogger(Logger.DEFAULT).setDnsAdopter(defaultDnsAdopter);
            final HttpDns httpDns = httpDnsBuilder.build(mContext);
            // Installs the HttpDns instance as the client's DNS, so every request on this client
            // resolves through it.
            okHttpClient.setDns(httpDns);
        }
        return okHttpClient;
    }

    public final boolean isValidHostName(final String url) {
        boolean ok = false;
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host)) {
                    // cut the host at the first path separator, if any
                    int index = host.indexOf('/');
                    if (index < 0) {
                        index = host.indexOf('\\');
                    }
                    if (index > 0) {
                        host = host.substring(0, index);
                    }
                    host = host.toLowerCase(Locale.getDefault());
                    for (final String validHost : SOURCE_HOSTS) {
                        // For example "a.static.cdn.example" matches through the
                        // ".static.cdn.example" suffix, but "foostatic.cdn.example" does not,
                        // because the suffix must start with a dot.
                        if (host.equals(validHost) || host.endsWith("." + validHost)) {
                            ok = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return ok;
    }
}
