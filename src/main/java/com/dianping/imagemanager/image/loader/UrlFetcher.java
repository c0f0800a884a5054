/*
 * Tracks the URL a fetch currently uses and a stack of fallback URLs, leaving the actual request
 * to subclasses through startFetch and requestUrl. The constructor resolves the owner's request:
 * the completed URL becomes current, and if it differs from the original, the original is kept as
 * a backup. retry re-requests the same URL a bounded number of times. switchToBackupUrl pops a
 * backup, resets the retry count and requests that URL.
 */
package com.dianping.imagemanager.image.loader;

import android.text.TextUtils;

import com.dianping.imagemanager.utils.LogUtils;
import com.dianping.imagemanager.utils.UrlRequest;
import com.dianping.imagemanager.utils.downloadphoto.urlcompleter.UrlCompleter;

import java.util.EmptyStackException;
import java.util.Stack;

public abstract class UrlFetcher {
    protected FetchSession owner;
    protected UrlRequest request;
    private String currentUrl;
    private Stack<String> backupUrls;
    public boolean usingBackupUrl;
    public int retryCount = 0;

    protected UrlFetcher(FetchSession owner) {
        this.owner = owner;
        this.request = owner.getRequest();
        // resolveUrl must run after owner is assigned, because it reads the owner's view size.
        this.resolveUrl(this.request);
    }

    private String popBackupUrl() {
        String backupUrl = null;

        try {
            // The size check normally prevents the pop from failing; a pop failure is only logged
            // and yields null.
            if (this.backupUrls != null && this.backupUrls.size() > 0) {
                backupUrl = (String)this.backupUrls.pop();
            }
        } catch (EmptyStackException e) {
            LogUtils.error(UrlFetcher.class, "getNextUrl, fetcher=" + this.hashCode() + ", backupUrls = " + String.valueOf(this.backupUrls) + ", requireUrl = " + this.currentUrl);
        }

        return backupUrl;
    }

    public abstract void startFetch();

    public boolean switchToBackupUrl() {
        String backupUrl = this.popBackupUrl();
        if (!TextUtils.isEmpty(backupUrl)) {
            LogUtils.warn(UrlFetcher.class, "require failed, fetcher=" + this.hashCode() + ", url=" + this.currentUrl + ", try to require next url = " + backupUrl);
            // The count is reset so the backup URL gets its own full set of retries.
            this.retryCount = 0;
            this.setUrl(backupUrl);
            this.usingBackupUrl = true;
            this.requestUrl();
            return true;
        } else {
            return false;
        }
    }

    public abstract void requestUrl();

    public String getUrl() {
        return this.currentUrl;
    }

    public boolean retry() {
        // With retryCount at 0, 1 and 2, a retry is made; the fourth call returns false, giving
        // three retries after the first attempt.
        if (this.retryCount < 3) {
            ++this.retryCount;
            this.requestUrl();
            return true;
        } else {
            return false;
        }
    }

    public void resolveUrl(UrlRequest urlRequest) {
        String completedUrl = UrlCompleter.complete(urlRequest, this.owner.getViewWidth(), this.owner.getViewHeight());
        // The original is kept as a backup only when completion produced a different non-empty
        // URL; the completed value becomes current even when it is empty.
        if (!TextUtils.isEmpty(completedUrl) && !completedUrl.equals(urlRequest.getOriginalUrl())) {
            if (this.backupUrls == null) {
                this.backupUrls = new Stack<>();
            }

            this.backupUrls.push(urlRequest.getOriginalUrl());
        }

        this.setUrl(completedUrl);
    }

    public void setUrl(String url) {
        this.currentUrl = url;
    }
}
