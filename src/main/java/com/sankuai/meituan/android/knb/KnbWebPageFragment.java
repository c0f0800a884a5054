package com.sankuai.meituan.android.knb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dianping.titans.cache.InterceptorRegistry;
import com.dianping.titans.cache.MimeTypeInputStream;
import com.dianping.titans.js.jshandler.JsHandler;
import com.dianping.titans.service.OffResponse;
import com.dianping.titans.service.ServiceWorker;
import com.dianping.titans.service.ServiceWorkerManager;
import com.dianping.titans.ui.ITitleBar;
import com.dianping.titans.ui.TitleBarStyle;
import com.dianping.titans.ui.TitleBarView;
import com.dianping.titans.widget.BaseTitleBar;
import com.dianping.titans.widget.NavBarListener;
import com.dianping.titans.widget.TitansWebView;
import com.dianping.titansadapter.TitansWebManager;
import com.sankuai.meituan.android.knb.util.ForegroundChecker;
import com.sankuai.titans.adapter.base.observers.white.WhiteScreenPlugin;
import com.sankuai.titans.protocol.adaptor.AdaptorConfig;
import com.sankuai.titans.protocol.context.AppState;
import com.sankuai.titans.protocol.context.HostContext;
import com.sankuai.titans.protocol.context.PageContext;
import com.sankuai.titans.protocol.jsbridge.JsHostListener;
import com.sankuai.titans.protocol.lifecycle.LifecycleCallback;
import com.sankuai.titans.protocol.lifecycle.UrlHandler;
import com.sankuai.titans.protocol.lifecycle.UrlRequest;
import com.sankuai.titans.protocol.services.HostService;
import com.sankuai.titans.protocol.utils.ServiceLocator;
import com.sankuai.titans.protocol.utils.StateListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A web page in a fragment: the title bar the host styles, the WebView, and the error view. Pages
 * call the bridge with js://_ urls (or through the "KNBJsBridge" object); the answers come back
 * through loadJs. The page hosts the container's white-screen plugin, and its service worker
 * answers the page's requests for what a registered scope caches.
 */
class KnbWebPageFragment extends KNBWebCompatDelegateV2Impl {
    static final String JS_INTERFACE_NAME = "KNBJsBridge";
    /** The compat entry: bridge calls, and MTNB calls that no bridge handler answers. */
    static final String COMPAT_INTERFACE_NAME = "KNBInterface";

    protected TitleBarView titleBarView;
    protected JsBridge jsBridge;
    private final KnbWebViewClientDelegate clientDelegate = new KnbWebViewClientDelegate(this);
    private final Map<String, JsHandler> subscribers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LifecycleCallback whiteScreenPlugin = new WhiteScreenPlugin();
    private final PluginHost pluginHost = new PluginHost();

    KnbWebPageFragment(Context context, ActivityHost activityHolder) {
        this.context = context;
        this.activityHolder = activityHolder;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    protected void onRestoreContent(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        if (savedInstanceState != null) {
            url = savedInstanceState.getString(urlParamName);
        }
    }

    @Override
    protected void onInitViews() {
        jsBridge = new JsBridge(this);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    protected View inflateContent(LayoutInflater inflater, ViewGroup container) {
        Context c = inflater.getContext();
        rootFrame = new FrameLayout(c);
        LinearLayout column = new LinearLayout(c);
        column.setOrientation(LinearLayout.VERTICAL);
        rootFrame.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        containerFrame = new FrameLayout(c);
        ViewStub stub = new ViewStub(c);
        containerFrame.addView(stub, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        column.addView(containerFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        toolbarLayout = new LinearLayout(c);
        column.addView(toolbarLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        replaceWebViewStub(stub);
        webView = findWebView(containerFrame);
        configureWebSettings(webView.getSettings());
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " " + TitansWebManager.ua());
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new PageChromeClient());
        webView.addJavascriptInterface(jsBridge, JS_INTERFACE_NAME);
        webView.addJavascriptInterface(new KNBInterface(this), COMPAT_INTERFACE_NAME);
        if (titleBar != null) {
            applyTitleBarStyle(titleBar);
        }
        return rootFrame;
    }

    /** Puts a WebView with the page's web view id where the stub stands. */
    protected void replaceWebViewStub(ViewStub stub) {
        WebView view = new TitansWebView(stub.getContext());
        view.setId(KnbViewIds.webView);
        ViewGroup parent = (ViewGroup) stub.getParent();
        int index = parent.indexOfChild(stub);
        parent.removeViewInLayout(stub);
        parent.addView(view, index, stub.getLayoutParams());
    }

    /**
     * The style's title view goes above the content (none when the style's height is 0), with the
     * style's back and close icons; the back button goes back in the page, or runs the host's
     * click listener, or finishes the activity.
     */
    @Override
    public void applyTitleBarStyle(TitleBarStyle style) {
        titleBar = style;
        if (rootFrame == null) {
            return;
        }
        LinearLayout column = (LinearLayout) rootFrame.getChildAt(0);
        if (titleBarView instanceof View) {
            column.removeView((View) titleBarView);
        }
        NavBarListener view = style.getTitleView();
        titleBarView = view;
        if (!(view instanceof View)) {
            return;
        }
        column.addView((View) view, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                style.getTitleHeight() >= 0 ? style.getTitleHeight() : ViewGroup.LayoutParams.WRAP_CONTENT));
        if (style.getTitleHeight() == 0) {
            view.setTitleBarVisible(false);
        }
        if (view instanceof BaseTitleBar) {
            BaseTitleBar bar = (BaseTitleBar) view;
            if (style.getBackIconId() != 0) {
                bar.mButtonLL.iconView.setImageResource(style.getBackIconId());
            }
            bar.mButtonLL.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick(v);
                }
            });
            if (style.getCloseIconId() != 0) {
                bar.mButtonLR.iconView.setImageResource(style.getCloseIconId());
            }
            bar.mButtonLR.view.setVisibility(View.GONE);
            bar.mButtonLR.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            if (style.getProgressDrawableId() != 0) {
                bar.setProgressDrawable(style.getProgressDrawableId());
            }
            bar.setNamedIcon("back", style.getBackIconId());
            bar.setNamedIcon("close", style.getCloseIconId());
            bar.setNamedIcon("share", style.getShareIconId());
            bar.setNamedIcon("search", style.getSearchIconId());
        }
        view.setProgressVisible(false);
    }

    private void onBackClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public TitleBarView getTitleBar() {
        return titleBarView;
    }

    @Override
    public TitleBarView getNavBar() {
        return titleBarView;
    }

    @Override
    public ITitleBar getTitleBarHost() {
        return titleBarView instanceof ITitleBar ? (ITitleBar) titleBarView : null;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        if (webView == null) {
            return;
        }
        whiteScreenPlugin.getActivityListener().onActivityCreated(pluginHost);
        if (savedInstanceState != null && webView.restoreState(savedInstanceState) != null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (url == null) {
            return;
        }
        if (url.startsWith("javascript:")) {
            loadJs(url);
            return;
        }
        KNBWebManager.IEnvironment environment = KnbWebUtils.getEnvironment();
        loadUrlInternal(url, environment != null ? environment.getExtraHeaders() : null, false);
    }

    /** The host's JsListener may rewrite the url first. */
    @Override
    protected void loadUrlInternal(String url, Map<String, String> extraHeaders, boolean refreshCookies) {
        if (webView == null) {
            return;
        }
        String target = chromeListener != null ? chromeListener.processUrl(url) : url;
        if (pluginTakesUrl(target)) {
            return;
        }
        this.url = target;
        this.headers = extraHeaders;
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (extraHeaders != null) {
            webView.loadUrl(target, extraHeaders);
        } else {
            webView.loadUrl(target);
        }
    }

    /** The page's plugin sees each url the page goes to, and may take it over. */
    private boolean pluginTakesUrl(String url) {
        UrlHandler handler = whiteScreenPlugin.getUrlHandler();
        return handler != null && handler.handleUrl(pluginHost, new UrlRequest(url));
    }

    @Override
    public void loadUrlWithParams(String eventName, Map<String, String> params) {
        JSONObject detail = new JSONObject(params != null ? params : new HashMap<String, String>());
        loadJs("javascript:window.dispatchEvent(new CustomEvent('" + eventName + "', {detail:" + detail + "}))");
    }

    @Override
    public void loadJs(String js) {
        if (webView == null || TextUtils.isEmpty(js)) {
            return;
        }
        String script = js.startsWith("javascript:") ? js.substring("javascript:".length()) : js;
        webView.evaluateJavascript(script, null);
    }

    void startProgress() {
        if (titleBarView != null && showProgress && !loadingHidden) {
            titleBarView.setProgress(0);
            titleBarView.setProgressVisible(true);
        }
    }

    void endProgress() {
        if (titleBarView != null) {
            titleBarView.setProgressVisible(false);
        }
    }

    void onViewHidden() {
        if (rootFrame != null) {
            rootFrame.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onViewShown() {
        if (rootFrame != null) {
            rootFrame.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the style's error view over the page (once the host gave one). */
    @Override
    protected void onPageError(String failingUrl) {
        if (!showErrorView || titleBar == null || titleBar.getErrorLayoutId() == 0 || containerFrame == null) {
            return;
        }
        if (errorView == null) {
            errorView = LayoutInflater.from(containerFrame.getContext()).inflate(titleBar.getErrorLayoutId(), containerFrame, false);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadUrl(url);
                }
            });
            containerFrame.addView(errorView);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPageFinished(String url) {
        if (titleBarView instanceof BaseTitleBar && webView != null) {
            ((BaseTitleBar) titleBarView).mButtonLR.view.setVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onFileChosen(Uri result) {
        if (uploadCallbackArray != null) {
            uploadCallbackArray.onReceiveValue(result != null ? new Uri[]{result} : null);
            uploadCallbackArray = null;
        }
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(result);
            uploadCallback = null;
        }
    }

    /** Handed to the handlers that are still waiting for an activity result. */
    @Override
    protected void onActivityResultInternal(int requestCode, int resultCode, Intent data) {
        for (JsHandler handler : jsHandlerMap.values()) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPermissionResultInternal(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (JsHandler handler : jsHandlerMap.values()) {
            handler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStartContent() {
        isVisible = true;
    }

    @Override
    protected void onResumeContent() {
        onResume();
    }

    @Override
    protected void onPauseContent() {
        onPause();
    }

    @Override
    protected void onStopContent() {
        onStop();
    }

    @Override
    public void onSaveContent(Bundle outState) {
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    protected void onDestroyContent() {
        onDestroy();
    }

    @Override
    boolean onConsoleLog(ConsoleMessage consoleMessage) {
        return false;
    }

    @Override
    public String getPageName() {
        return appName;
    }

    // PageLifecycle and JsHost

    @Override
    public void onResume() {
        isResumed = true;
        whiteScreenPlugin.getActivityListener().onActivityResumed(pluginHost);
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        isResumed = false;
        if (getActivity() != null) {
            whiteScreenPlugin.getActivityListener().onActivityPaused(pluginHost);
        }
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onStop() {
        isVisible = false;
    }

    @Override
    public void onDestroy() {
        isDestroyed = true;
        whiteScreenPlugin.getActivityListener().onActivityDestroyed(pluginHost);
        for (JsHandler handler : jsHandlerMap.values()) {
            handler.onDestroy();
        }
        jsHandlerMap.clear();
        subscribers.clear();
        if (webView != null) {
            ServiceWorkerManager.destroyServiceWorker(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public String getAppPackage() {
        return getPackageName();
    }

    @Override
    public String getPageTitle() {
        return pageTitle;
    }

    @Override
    public void setTitle(String title) {
        pageTitle = title;
        if (titleBarView != null) {
            titleBarView.setWebTitle(title);
        }
    }

    @Override
    public LinearLayout getHeaderLayout() {
        return null;
    }

    @Override
    public FrameLayout getContentContainer() {
        return containerFrame;
    }

    @Override
    public JSONObject getExtraData() {
        return new JSONObject();
    }

    @Override
    public JSONObject getRequestData() {
        return new JSONObject();
    }

    @Override
    public boolean isDebug() {
        return KnbWebUtils.isDebug();
    }

    @Override
    public boolean isFullScreen() {
        return titleBarView == null;
    }

    @Override
    public boolean isHostAlive() {
        return !isDestroyed && isActivityAlive();
    }

    @Override
    public void setPullToRefreshEnabled(boolean enabled) {
        canPullRefresh = enabled;
    }

    @Override
    public void setBackgroundColor(int color) {
        if (webView != null) {
            webView.setBackgroundColor(color);
        }
    }

    @Override
    public void setRightButtonText(String title) {
        if (titleBarView != null) {
            titleBarView.setRightButton(title, null, false, null);
        }
    }

    @Override
    public void setPopupListener(NavBarListener listener) {
        loadingView = listener;
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        if (activityHolder != null) {
            activityHolder.startActivity(intent);
        } else if (context != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (activityHolder != null) {
            activityHolder.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void finish() {
        if (activityHolder != null) {
            activityHolder.finish();
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick(null);
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void closeWindow() {
        finish();
    }

    @Override
    public void closeCurrentView() {
        finish();
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        return clientDelegate.shouldOverrideUrl(url);
    }

    @Override
    public void onUrlLoaded(String url) {
        this.url = url;
        ServiceWorker worker = ServiceWorkerManager.getServiceWorker(webView);
        if (worker != null) {
            worker.setCurrentUrl(url);
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        setTitle(title);
        clientDelegate.onTitleReceived(title);
    }

    @Override
    public void dispatchJsAction(JSONObject jsonObject) {
        publish(jsonObject.optString("action"), jsonObject);
    }

    /** Native listeners of the type hear it first, then the page's own subscriber of it. */
    @Override
    public void publish(String type, JSONObject data) {
        super.publish(type, data);
        JsHandler subscriber = subscribers.get(type);
        if (subscriber instanceof com.dianping.titans.js.jshandler.BaseJsHandler) {
            ((com.dianping.titans.js.jshandler.BaseJsHandler) subscriber).jsCallback(data);
        }
    }

    @Override
    public void subscribe(String action, JsHandler handler) {
        subscribers.put(action, handler);
    }

    @Override
    public void unsubscribe(String action) {
        subscribers.remove(action);
    }

    @Override
    public void attachHandler(JsHandler jsHandler) {
        addJsHandler(jsHandler);
    }

    @Override
    public void registerHandler(String action, JsHandler jsHandler) {
        subscribe(action, jsHandler);
    }

    @Override
    public void unregisterHandler(String action) {
        unsubscribe(action);
    }

    /**
     * What the page's plugin sees of it: the activity, the container's services and the app's
     * state, the page's url, and script run in the page. This page has neither the plugin
     * container's bridge listener nor its adaptor settings.
     */
    private class PluginHost implements HostContext, com.sankuai.titans.protocol.context.ServiceContext,
            PageContext, AppState, HostService {
        private final String pageId = Integer.toHexString(System.identityHashCode(KnbWebPageFragment.this));
        private StateListener pluginListener;

        @Override
        public Activity getActivity() {
            return KnbWebPageFragment.this.getActivity();
        }

        @Override
        public com.sankuai.titans.protocol.context.ServiceContext getServiceContext() {
            return this;
        }

        @Override
        public void evaluateJavascript(String js, ValueCallback<String> valueCallback) {
            if (webView != null) {
                webView.evaluateJavascript(js, valueCallback);
            }
        }

        @Override
        public HostService getHostService() {
            return this;
        }

        @Override
        public void setPlugin(StateListener outLineListener) {
            pluginListener = outLineListener;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public com.sankuai.titans.protocol.services.ServiceContext getServiceProvider() {
            return ServiceLocator.getService();
        }

        @Override
        public JsHostListener getBridge() {
            return null;
        }

        @Override
        public AdaptorConfig getAdaptor() {
            return null;
        }

        @Override
        public AppState getAppState() {
            return this;
        }

        @Override
        public boolean isForeground() {
            return context != null && !ForegroundChecker.isAppInBackground(context);
        }

        @Override
        public String getPageId() {
            return pageId;
        }

        @Override
        public String getTabId() {
            return pageId;
        }

        @Override
        public HostContext getHostContext() {
            return this;
        }

        @Override
        public String getSessionId() {
            return pageId;
        }

        @Override
        public String getUrl() {
            return url;
        }
    }

    /**
     * js://_ urls go to the bridge; http(s) loads in the page; another scheme opens its screen
     * when it is on the white set, and nothing otherwise.
     */
    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("js://_")) {
                jsBridge.sendMessage(url);
                return true;
            }
            if (clientDelegate.shouldOverrideUrl(url)) {
                return true;
            }
            String scheme = Uri.parse(url).getScheme();
            if ("http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)) {
                return pluginTakesUrl(url);
            }
            if (clientDelegate.isSafeScheme(scheme)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (RuntimeException ignored) {
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            onUrlLoaded(url);
            KnbWebPageFragment.this.onPageStarted(url);
            clientDelegate.onPageStarted(url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            KnbWebPageFragment.this.onPageFinished(url);
            clientDelegate.onPageFinished(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            onPageError(failingUrl);
            clientDelegate.onReceivedError(errorCode, description, failingUrl);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            ServiceWorker worker = ServiceWorkerManager.getServiceWorker(view);
            OffResponse answer = worker != null ? worker.getOffResponse(request.getUrl().toString()) : null;
            if (answer == null || answer.getData() == null) {
                // then the registered resource handlers: local ids, offline packages
                MimeTypeInputStream local = InterceptorRegistry.match(view.getContext(), request.getUrl().getHost(),
                        request.getUrl().toString());
                if (local == null) {
                    return null;
                }
                return local.resourceResponse != null ? local.resourceResponse
                        : new WebResourceResponse(local.mimeType, "UTF-8", local.inputStream);
            }
            try {
                return new WebResourceResponse(answer.getMime(), answer.getEncoding(), answer.errCode(), answer.errMsg(),
                        answer.getHeaders(), answer.getData());
            } catch (IllegalArgumentException e) {
                // a status or reason the platform does not take: the page loads it from the network
                return null;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
            clientDelegate.onReceivedSslError(handler, error);
        }
    }

    private class PageChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (titleBarView != null) {
                titleBarView.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            KnbWebPageFragment.this.onReceivedTitle(title);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return onConsoleLog(consoleMessage);
        }
    }
}
