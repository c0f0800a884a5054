/*
 * Network-only JSON handler. It reports no Uri, reads no local cache, and on a plain I/O failure
 * against an https URL reports the error once and clears httpsAllowed before rethrowing.
 */
package com.sankuai.model;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.client.HttpResponseException;

public abstract class FallbackResponseHandler<T> extends JsonResponseHandler<T> {

    /**
     * Shared by all instances. When it is null, failures are rethrown without being reported.
     */
    protected static ErrorReporter reporter;

    private boolean httpsAllowed = true;

    protected String url;

    @Override
    public Uri getUri() {
        return null;
    }

    @Override
    public boolean isLocalFirst() {
        return false;
    }

    @Override
    public T load(ResponseLoader.Source source) throws IOException {
        try {
            return super.load(source);
        } catch (SSLHandshakeException e) {
            throw e;
        } catch (HttpResponseException e) {
            throw e;
        } catch (IOException e) {
            // Only the first qualifying failure per instance is reported, because httpsAllowed is
            // cleared afterwards. Every branch still rethrows the exception.
            if (!httpsAllowed || TextUtils.isEmpty(url) || !url.contains("https://")) {
                throw e;
            }
            if (reporter != null) {
                reporter.report(e);
            }
            httpsAllowed = false;
            throw e;
        }
    }

    @Override
    protected T readLocal() throws IOException {
        return null;
    }
}
