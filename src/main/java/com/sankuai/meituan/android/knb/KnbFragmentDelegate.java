/*
 * Hosts a KnbWebDelegate page for a fragment or activity. attach or attachContext builds the page
 * once: it runs any pending one-shot page initializer, records load timing and the container name
 * for statistics, and copies this object's settings onto the page. After that, the lifecycle,
 * state, permission and activity-result methods forward to the page and do nothing while it is
 * null. Navigator and UiController are inner helpers that act on the same page and exist only
 * after attach, so getNavigator and getUiController return null before then. Listener setters also
 * take effect only once the page exists.
 */
package com.sankuai.meituan.android.knb;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dianping.titans.ui.TitleBarStyle;
import com.dianping.titans.ui.TitleBarView;
import com.dianping.titans.utils.SessionManager;
import com.sankuai.meituan.android.knb.listener.FileChooserListener;
import com.sankuai.meituan.android.knb.listener.JsListener;
import com.sankuai.meituan.android.knb.listener.PageEventListener;
import com.sankuai.meituan.android.knb.listener.PageStateListener;
import com.sankuai.meituan.android.knb.listener.WebViewClientListener;
import com.sankuai.titans.statistics.impl.Statistics;
import com.sankuai.titans.statistics.impl.performance.PageLoadTracker;

import java.util.Map;

public final class KnbFragmentDelegate {
    /**
     * enableCache, pageName and urlParam are copied onto the page once, in initPage; the page
     * reads them from there afterwards.
     */
    private boolean enableCache=true;
    private boolean debugMode=false;

    private String pageName;

    private String urlParam="url";

    /**
     * Passed to KnbWebDelegate.create to choose which kind of page is built.
     */
    private int pageType;

    private KnbWebDelegate page;

    private PageEventListener pageEventListener;

    private UiController uiController;

    private Navigator navigator;

    /**
     * The shared session manager is told when this page is created and destroyed.
     */
    private SessionManager sessionManager = SessionManager.getInstance();


    KnbFragmentDelegate(int type) {
        this.pageType = type;
    }


    private void initPage(Context context, Bundle savedInstanceState) {
        // Makes attach idempotent: a second call keeps the existing page and its Navigator and
        // UiController.
        if (page != null) {
            return;
        }

        // Load start is recorded first, so the global init time below covers the initializer run
        // and name reporting.
        PageLoadTracker pageLoadTracker = new PageLoadTracker();
        pageLoadTracker.recordLoadStart();
        pageLoadTracker.setTitansVersion("13.0.1");
        Statistics.setNewFrame(false);
        Statistics.setScheme("");
        KnbPageInitializer knbPageInitializer = KnbWebUtils.getPageInitializer();
        if (knbPageInitializer != null) {
            knbPageInitializer.initialize(context);
            // The initializer is consumed: it is cleared after one run, so later pages skip it.
            KnbWebUtils.setPageInitializer(null);
        }
        reportPageName(context);
        pageLoadTracker.recordGlobalInitTime();
        // page is still null here, so obtainPage creates a new page for pageType.
        page = obtainPage(context);
        sessionManager.onPageCreated(page, pageLoadTracker);
        page.appName = this.pageName;
        page.urlParamName = this.urlParam;
        page.setPageListener(pageEventListener);
        page.onRestoreContent(savedInstanceState);
        page.onInitViews();
        page.enableCache = this.enableCache;

        // Created only after page is set, because their methods use page directly.
        navigator = new Navigator();
        uiController = new UiController();
    }

    @NonNull
    private KnbWebDelegate obtainPage(@NonNull Context context) {
        if (page == null) {
            page = KnbWebDelegate.create(context, pageType);
        }
        return page;
    }

    private void reportPageName(Context context) {
        String name = "";
        try {
            // Reports the context's own class name, unless the context is a ContextWrapper that is
            // not itself an Activity but wraps one; then the wrapped Activity's name is used.
            // Example: a wrapper around a MainActivity reports "MainActivity". Any exception
            // leaves the name empty.
            name = context instanceof Activity || !(context instanceof ContextWrapper)
                    || !(((ContextWrapper) context).getBaseContext() instanceof Activity)
                    ? context.getClass().getSimpleName()
                    : ((ContextWrapper) context).getBaseContext().getClass().getSimpleName();
        } catch (Throwable t) {
        }
        Statistics.setContainerName(name);
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public UiController getUiController() {
        return uiController;
    }

    public WebView getWebView() {
        return page != null ? page.getWebView() : null;
    }

    /**
     * Goes through Navigator.loadUrl, not executeJavascript, so no "javascript:" prefix check
     * applies; it does nothing before attach.
     */
    public void evalScript(String javascript) {
        Navigator navigator = getNavigator();
        if (navigator != null) {
            navigator.loadUrl(javascript);
        }
    }

    public void fireEvent(String eventName, Map<String, String> params) {
        Navigator navigator = getNavigator();
        if (getNavigator() != null) {
            navigator.loadUrlWithParams(eventName, params);
        }
    }

    /**
     * Hands saved state to onCreateContent, which is separate from the onRestoreContent call made
     * during attach.
     */
    public void restoreState(Bundle state) {
        if (page != null) {
            page.onCreateContent(state);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (page != null) {
            page.onActivityResultInternal(requestCode, resultCode, data);
        }
    }

    @Deprecated
    public void attach(@NonNull Activity activity, @NonNull Bundle data) {
        initPage(activity, data);
    }

    public void attachContext(@NonNull Context activity, @NonNull Bundle args) {
        initPage(activity, args);
    }

    /**
     * Returns null before attach; otherwise the page inflates its own content into the container.
     */
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container) {
        return page != null ? page.inflateContent(inflater, container) : null;
    }

    public void destroy() {
        // The session manager is notified even if attach never ran and page is null.
        sessionManager.onPageDestroyed(page);
        if (page != null) {
            page.onDestroyContent();
        }
    }

    public void pause() {
        if (page != null) {
            page.onPauseContent();
        }
    }

    public void  onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        if (page != null) {
            page.onPermissionResultInternal(requestCode,permissions,grantResults);
        }
    }

    public void resume() {
        if (page != null) {
            page.onResumeContent();
        }
    }

    public void saveState(Bundle out) {
        if (page != null) {
            page.onSaveContent(out);
        }
    }

    public void start() {
        if (page != null) {
            page.onStartContent();
        }
    }

    public void stop() {
        if (page != null) {
            page.onStopContent();
        }
    }

    /**
     * This setter and the listener setters below silently drop their listener if called before
     * attach.
     */
    @Deprecated
    public void setOnBackClickListener(View.OnClickListener listener) {
        if (page != null) {
            page.clickListener = listener;
        }
    }

    public void setJsListener(final JsListener jsListener) {
        if (page != null) {
            page.setChromeListener(jsListener);
        }
    }

    public void setPageListener(final PageStateListener pageStateListener) {
        if (page != null) {
            page.setTitleListener(pageStateListener);
        }
    }

    public void setChromeListener(final FileChooserListener resultListener) {
        if (page != null) {
            page.setErrorListener(resultListener);
        }
    }

    public void setClientListener(final WebViewClientListener navigationListener) {
        if (page != null) {
            page.setNavigationListener(navigationListener);
        }
    }

    /**
     * Created only in initPage after page is assigned, so page is non-null in these methods.
     */
    public class UiController {

        public void hideLoadingView() {
            // The flag is set first, then the title-bar progress is hidden, and the logo view is
            // hidden only if it is not already GONE.
            page.loadingHidden = true;
            TitleBarView title = page.getTitleBar();
            if (title != null) {
                title.setProgressVisible(false);
            }
            if (page.logoView != null && page.logoView.getVisibility() != View.GONE) {
                page.logoView.setVisibility(View.GONE);
            }
        }

        public void addView(TitleBarStyle style) {
            page.applyTitleBarStyle(style);
        }
    }

    public class Navigator {
        public boolean canGoBack() {
            // Returns false or an empty URL while the page has no WebView.
            return page.webView != null ? page.webView.canGoBack() : false;
        }

        public String getCurrentUrl() {
            return page.webView != null ? page.webView.getUrl() : "";
        }

        public void goBack() {
            if (page.webView != null) {
                page.webView.goBack();
            }
        }

        public void executeJavascript(String javascript) {
            if (page == null) {
                return;
            }
            // Only strings that start with "javascript:" are run. For example, "alert(1)" is
            // ignored, while "javascript:alert(1)" goes to page.loadJs.
            if (!TextUtils.isEmpty(javascript) && javascript.startsWith("javascript:")) {
                page.loadJs(javascript);
            }
        }

        public void loadUrl(String url) {
            if (page != null) {
                page.loadUrl(url);
            }
        }

        public void loadUrlWithParams(String eventName, Map<String, String> params) {
            if (page != null) {
                page.loadUrlWithParams(eventName, params);
            }
        }

        public void postData(String url, byte[] postData) {
            if (page.webView != null) {
                // Sends postData as the POST body for url through WebView.postUrl.
                page.webView.postUrl(url, postData);
            }
        }
    }
}
