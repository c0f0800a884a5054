/*
 * WhiteDetector that checks the first CompatWebView found in an activity's view tree.
 * isScreenshotReady searches the decor view, stores the WebView in webViewRef and reports whether
 * its content fits within its height. getVisibleRect then reads that stored view to give the
 * window-relative area to capture, so it needs isScreenshotReady to run first. Failures end
 * detection through the callback rather than by throwing.
 */
package com.sankuai.titans.adapter.base.observers.white;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.sankuai.titans.adapter.base.white.WhiteScreenLogger;
import com.sankuai.titans.protocol.utils.DeviceInfo;
import com.sankuai.titans.protocol.webcompat.CompatWebView;

import java.lang.ref.WeakReference;

public class WebViewDetector extends WhiteDetector {
    /**
     * Weak so the detector does not keep the page's view alive; null until isScreenshotReady finds
     * a WebView.
     */
    WeakReference<View> webViewRef;

    public WebViewDetector(WhiteScreenConfig config, WhiteScreenLogger reporter, long startTime, WeakReference<Activity> activityRef) {
        super(config, reporter, startTime, activityRef);
    }

    /**
     * Depth-first search in child order: nested groups are searched before later siblings, and the
     * first CompatWebView reached is returned.
     */
    private static View findWebView(ViewGroup group) {
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = group.getChildAt(i);
            if (v instanceof CompatWebView) {
                return v;
            }
            if (v instanceof ViewGroup) {
                View webView = findWebView((ViewGroup) v);
                if (webView != null) {
                    return webView;
                }
            }
        }
        return null;
    }

    private static View findWebViewInActivity(Activity activity) {
        // Returns null for an activity that DeviceInfo reports as not alive, so its view tree is
        // never walked.
        return DeviceInfo.isActivityAlive(activity) ? findWebView((ViewGroup) activity.getWindow().getDecorView()) : null;
    }

    @Override
    public Rect getVisibleRect() {
        try {
            View webView = webViewRef == null ? null : webViewRef.get();
            if (webView == null) {
                // A missing view ends detection through the callback with a true result and this
                // reason.
                callback.onResult(true, "fail to find WebView in activity");
                return null;
            }
            int[] origin = new int[2];
            webView.getLocationInWindow(origin);
            final int left = origin[0];
            final int top = origin[1];  // include statusbar
            // The window position plus the measured size gives the rectangle; for example, origin
            // (0, 72) and 1080x1848 give right 1080 and bottom 1920.
            final int right = left + webView.getMeasuredWidth();
            final int bottom = top + webView.getMeasuredHeight();

            // visible region cut top 3dp
            final int topSlice = (int) (3 * activityRef.get().getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);

            // With density 2.75 the slice is (int)(8.25 + 0.5) = 8 pixels, so the top moves from
            // 72 to 80; the added 0.5 rounds to the nearest pixel.
            return new Rect(left, top + topSlice, right, bottom);
        } catch (Throwable throwable) {
            // Any error, including a cleared activity reference, ends detection with a null
            // result.
            callback.onResult(null, "checkRect error: " + throwable.getCause() + " " + Log.getStackTraceString(throwable));
            return null;
        }
    }

    @Override
    public boolean isScreenshotReady() {
        try {
            View webView = findWebViewInActivity(activityRef.get());
            if (webView == null) {
                callback.onResult(true, "fail to find WebView in activity");
                return false;
            }
            // Stored here for getVisibleRect, which does not search again.
            webViewRef = new WeakReference<>(webView);
            CompatWebView wv = (CompatWebView) webView;
            // Example: content height 1000 at scale 2.0 gives floor(990 * 2.0) = 1980. That is
            // taller than a view 1920 pixels high, so no screenshot is taken and the callback
            // reports false.
            int webViewContentHeight = (int) Math.floor((wv.getContentHeight() - 10) * wv.getScale());
            boolean shouldScreenshot = webViewContentHeight <= webView.getHeight();
            if (!shouldScreenshot) {
                callback.onResult(false, "WebView content height > WebView height");
            }
            return shouldScreenshot;
        } catch (Throwable throwable) {
            callback.onResult(true, "shouldScreenshot error: " + Log.getStackTraceString(throwable));
            return false;
        }
    }

}
