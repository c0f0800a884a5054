/*
 * Abstract base for the page delegates that host a WebView, acting both as the JS host and as the
 * page lifecycle target. The static factories pick a concrete subclass from a page type, and
 * subclasses supply view inflation, content lifecycle, url loading and title bar work through the
 * abstract hooks. Shared state lives in fields: the url and headers, visibility flags, view
 * references, listeners set by the host, and two maps of JS handlers. Environment getters read
 * KnbWebUtils.getEnvironment() and fall back to an empty string, and configureWebSettings applies
 * one fixed set of WebView settings plus three per-page access switches.
 */
package com.sankuai.meituan.android.knb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.titans.js.jshandler.JsHandler;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

abstract class KnbWebDelegate implements com.dianping.titans.js.JsHost, com.dianping.titans.ui.PageLifecycle {

    public String appName;
    protected boolean isVisible;
    protected boolean isResumed;
    protected boolean isDestroyed;
    protected String pageTitle;
    protected Context context;
    protected TextView titleView;  // 标题 TextView
    protected ImageView logoView;  // 标题 LOGO

    /**
     * Reported through isPullRefreshEnabled; stays true unless a host turns it off.
     */
    public boolean canPullRefresh = true;
    protected boolean enableCache = true;
    /**
     * Each of these three switches works the same way in configureWebSettings: 0 keeps the
     * KNBConfig default, 1 turns the setting on, and any other value turns it off; textZoomMode
     * drives universal access from file urls.
     */
    short textZoomMode = 0;
    short fileUrlAccessMode = 0;
    short fileAccessMode = 0;
    protected String url;
    protected Map<String, String> headers;

    protected com.dianping.titans.ui.TitleBarStyle titleBar;

    /**
     * Default name of the query parameter that carries the page url, returned by getUrlParamName.
     */
    public String urlParamName = "url";

    protected ActivityHost activityHolder;
    protected PageHolder pageHolder;
    com.sankuai.meituan.android.knb.listener.PageEventListener pageListener;
    protected ValueCallback<Uri> uploadCallback;    // 文件上传回调
    protected ValueCallback<Uri[]> uploadCallbackArray;    // 多文件上传回调
    protected WebChromeClient.FileChooserParams fileChooserParams;    // 文件选择参数
    @Deprecated
    com.sankuai.meituan.android.knb.listener.JsListener chromeListener;
    protected JsHandlerHolder jsHandlerHolder;
    @Deprecated
    com.sankuai.meituan.android.knb.listener.PageStateCallback pageStateListener;
    protected com.sankuai.meituan.android.knb.listener.LoadListener loadListener;
    protected com.sankuai.meituan.android.knb.listener.ErrorListener errorListener;
    protected com.sankuai.meituan.android.knb.listener.TitleChangeListener titleListener;
    protected boolean showProgress = true;
    protected boolean showErrorView = true;
    /**
     * Receivers for publish; a listener gets every event whose type equals its own.
     */
    protected ArrayList<com.sankuai.meituan.android.knb.listener.JsEventListener> listeners = new ArrayList<>();
    /**
     * ConcurrentHashMap rejects null keys and values, which is why addJsHandler skips handlers
     * without a callback id.
     */
    protected final Map<String, JsHandler> cachedJsHandlers = new ConcurrentHashMap<>();
    protected final Map<String, JsHandler> jsHandlerMap = new ConcurrentHashMap<>();
    protected Bundle savedState;
    protected WebView webView;
    protected FrameLayout rootFrame;
    protected View errorView;
    protected com.dianping.titans.widget.NavBarListener loadingView;
    protected FrameLayout containerFrame;
    protected LinearLayout toolbarLayout;
    // 页面跳转事件监听
    com.sankuai.meituan.android.knb.listener.WebViewClientListener navigationListener;
    // 文件选择回调监听
    com.sankuai.meituan.android.knb.listener.FileChooserListener resultListener;
    // 上传文件监听
    com.sankuai.meituan.android.knb.listener.UploadListener uploadListener;
    // 下载文件监听
    com.sankuai.meituan.android.knb.listener.DownloadListener downloadListener;
    com.sankuai.meituan.android.knb.listener.PageStateListener permissionListener;
    // 点击返回键的监听
    com.sankuai.meituan.android.knb.listener.BackListener backListener;
    @Deprecated
    com.sankuai.meituan.android.knb.listener.TitleListener scrollListener;
    @Deprecated
    View.OnClickListener clickListener;
    protected boolean needRefresh = false;
    /** Set once the host has hidden the page's loading views. */
    protected boolean loadingHidden;
    protected com.dianping.titans.ui.TitleBarStyle error_page_title_style;

    /**
     * 根据宿主 context 和 activity 创建代理对象
     *
     * @param context context
     * @return 代理对象
     */
    public static KnbWebDelegate create(Context context, int pageType) {
        // The activity host is only built when the context is an Activity; for any other context
        // getActivity later returns null and isActivityAlive is asked about null.
        return createForActivity(context,
                context instanceof Activity ? new ActivityHostImpl((Activity) context) : null,
                pageType);
    }

    /**
     * 根据宿主 context 和 activity 创建代理对象
     *
     * @param context        context
     * @param activityHolder activity
     * @param frameOrFragment kWebPage 的类型
     * @return 代理对象
     */
    public static KnbWebDelegate createForActivity(
            Context context, ActivityHost activityHolder, int frameOrFragment) {
        // A null context yields a null delegate, so callers must check the result before use.
        if (context == null) {
            return null;
        }
        // Types 1 and 2 share KnbWebContainerDelegate, 3 gives TitansWebViewStubDelegate, and 0 or
        // any unknown value falls back to KnbWebPageFragment; for example type 7 gives a
        // KnbWebPageFragment.
        switch (frameOrFragment) {
            case 0:
                return new KnbWebPageFragment(context, activityHolder);
            case 1:
            case 2:
                return new KnbWebContainerDelegate(context, activityHolder);
            case 3:
                return new TitansWebViewStubDelegate(context, activityHolder);
            default:
                return new KnbWebPageFragment(context, activityHolder);
        }
    }

    public void setPageListener(com.sankuai.meituan.android.knb.listener.PageEventListener listener) {
        pageListener = listener;
    }

    void setUploadCallbackArray(ValueCallback<Uri[]> callbackArray) {
        this.uploadCallbackArray = callbackArray;
    }

    @Override
    public LinearLayout getToolbarLayout() {
        return toolbarLayout;
    }

    @Override
    public boolean isPullRefreshEnabled() {
        return canPullRefresh;
    }

    @Override
    public void goBack() {
        // With no back listener set, a back request from the page does nothing here.
        if (backListener != null) {
            backListener.onBack();
        }
    }

    @Override
    public String getPackageName() {
        // An empty string rather than null when no context is attached.
        return context == null ? "" : context.getPackageName();
    }

    String getAppKey() {
        String appkey = "";
        // Empty only when no environment is installed; otherwise whatever the environment returns,
        // which may itself be null. The channel, city, uuid, user id and token getters follow the
        // same pattern.
        if (KnbWebUtils.getEnvironment() != null) {
            appkey = KnbWebUtils.getEnvironment().getAppKey();
        }
        return appkey;
    }

    public String getUrlParamName() {
        return urlParamName;
    }

    String getChannel() {
        String channel = "";
        if (KnbWebUtils.getEnvironment() != null) {
            channel = KnbWebUtils.getEnvironment().getChannel();
        }
        return channel;
    }

    String getCityId() {
        String cityId = "";
        if (KnbWebUtils.getEnvironment() != null) {
            cityId = KnbWebUtils.getEnvironment().getCityId();
        }
        return cityId;
    }

    protected int getProgressHeight() {
        return KnbDimens.progressHeight;
    }

    String getDeviceUuid() {
        String deviceId = "";
        if (KnbWebUtils.getEnvironment() != null) {
            deviceId = KnbWebUtils.getEnvironment().getUUID();
        }
        return deviceId;
    }

    @Override
    public String getAppVersion() {
        // Any failure from the package manager, such as a missing package, is swallowed and yields
        // an empty string; a package without a versionName returns null.
        try {
            if (context == null) {
                return "";
            }
            PackageInfo packageInfo =
                    context.getPackageManager()
                            .getPackageInfo(this.context.getPackageName(), 0);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    String getUserIdText() {
        String userId = "";
        if (KnbWebUtils.getEnvironment() != null) {
            userId = KnbWebUtils.getEnvironment().getUserId();
        }
        return userId;
    }

    String getToken() {
        String token = "";
        if (KnbWebUtils.getEnvironment() != null) {
            token = KnbWebUtils.getEnvironment().getToken();
        }
        return token;
    }

    protected int getToolbarHeight() {
        return KnbDimens.toolbarHeight;
    }

    protected WebView findWebView(View view) {
        // Looks up KnbViewIds.webView inside the given view, the same id TitansWebViewStubDelegate
        // gives the WebView it creates, so the lookup only succeeds once a view with that id is in
        // the tree.
        return view.findViewById(KnbViewIds.webView);
    }

    @Override
    public void publish(String type, JSONObject data) {
        // Every matching listener is called, in list order; TextUtils.equals treats two nulls as
        // equal, so a null type reaches listeners whose type is null. The list is iterated
        // directly, so a listener must not add or remove listeners during dispatch.
        for (com.sankuai.meituan.android.knb.listener.JsEventListener listener : listeners) {
            if (TextUtils.equals(type, listener.getType())) {
                listener.onEvent(data);
            }
        }
    }

    public void setChromeListener(com.sankuai.meituan.android.knb.listener.JsListener listener) {
        chromeListener = listener;
    }

    protected abstract void onFileChosen(Uri result);

    protected abstract void onActivityResultInternal(int requestCode, int resultCode, Intent data);

    @SuppressLint("SetJavaScriptEnabled")
    protected void configureWebSettings(WebSettings settings) {
        // Fixes text zoom at 100 percent and the default font size at 16, with zoom controls off,
        // so page text keeps its designed size.
        settings.setTextZoom(100);
        settings.setDefaultFontSize(16);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setSaveFormData(false);
        // fileAccessMode 0 uses KNBConfig.allowFileAccess; 1 allows file access and any other
        // value denies it.
        if (fileAccessMode == 0) {
            settings.setAllowFileAccess(KNBConfig.allowFileAccess);
        } else {
            settings.setAllowFileAccess(fileAccessMode == 1);
        }
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        try {
            // Throwable is caught so a failure to resolve the storage directory, or app cache
            // calls the platform no longer provides, does not stop the settings that follow.
            settings.setAppCacheEnabled(true);
            settings.setAppCachePath(
                    com.meituan.android.cipstorage.CIPStorageCenter
                            .getStorageDir(getContext(), "mtplatform_titans", "webview",
                                    com.meituan.android.cipstorage.StorageType.NEITHER)
                            .getPath());
        } catch (Throwable ignored) {
        }
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Unlike the environment getters above, this dereferences the environment directly, so
        // configureWebSettings requires one to be installed.
        settings.setGeolocationEnabled(KnbWebUtils.getEnvironment().isGeolocationEnabled());

        // Same three-way switch as file access: for example fileUrlAccessMode 2 turns file-url
        // access off whatever KNBConfig says.
        if (fileUrlAccessMode == 0) {
            settings.setAllowFileAccessFromFileURLs(KNBConfig.allowFileAccessFromFileURLs);
        } else {
            settings.setAllowFileAccessFromFileURLs(fileUrlAccessMode == 1);
        }
        if (textZoomMode == 0) {
            settings.setAllowUniversalAccessFromFileURLs(KNBConfig.allowUniversalAccessFromFileURLs);
        } else {
            settings.setAllowUniversalAccessFromFileURLs(textZoomMode == 1);
        }
        // Compatibility mode lets an https page load some insecure subresources as the platform
        // decides.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        try {
            settings.setMediaPlaybackRequiresUserGesture(false);
        } catch (Exception e) {

        }
    }

    /**
     * 返回当前页面 url
     *
     * @return url
     */
    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Activity getActivity() {
        // Null when the delegate was created without an activity host.
        return activityHolder != null ? activityHolder.getActivity() : null;
    }

    protected abstract void onInitViews();

    /**
     * Called while the page view is built; TitansWebViewStubDelegate overrides it to hand back one
     * cached view.
     */
    protected abstract View inflateContent(LayoutInflater inflater, ViewGroup container);

    protected abstract void onRestoreContent(Bundle savedInstanceState);

    /**
     * TitansWebViewStubDelegate guards this so the base content creation runs once per delegate.
     */
    protected abstract void onCreateContent(Bundle savedInstanceState);

    protected abstract void onStartContent();

    protected abstract void onResumeContent();

    protected abstract void onPauseContent();

    protected abstract void onPermissionResultInternal
            (int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    protected abstract void onDestroyContent();

    public abstract void onSaveContent(Bundle outState);

    protected abstract void onStopContent();

    abstract boolean onConsoleLog(ConsoleMessage consoleMessage);

    public abstract com.dianping.titans.ui.TitleBarView getTitleBar();

    public abstract void applyTitleBarStyle(com.dianping.titans.ui.TitleBarStyle style);

    /** A "javascript:" url runs in the page; any other url is loaded. */
    public abstract void loadUrl(String url);

    /** Fires the named event in the page with the params as its detail. */
    public abstract void loadUrlWithParams(String eventName, Map<String, String> params);

    protected abstract void loadUrlInternal(String url, Map<String, String> extraHeaders, boolean refreshCookies);

    /** Keeps a handler that may still answer the page (activity results, events), by its callback id. */
    public void addJsHandler(JsHandler handler) {
        // jsBean() must be non-null here; a handler with an already stored callback id replaces
        // the earlier one, and one without an id is not kept.
        String callbackId = handler.jsBean().callbackId;
        if (callbackId != null) {
            jsHandlerMap.put(callbackId, handler);
        }
    }

    protected void onViewShown() {
    }

    protected void onPageStarted(String url) {
    }

    protected void onPageFinished(String url) {
    }

    public void setFileChooserParams(WebChromeClient.FileChooserParams params) {
        this.fileChooserParams = params;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 判断给定 url 是否在安全域名配置中
     *
     * @param nextUrl 下一个页面的 URL
     * @return 判断结果
     */
    @Override
    public boolean isInWhiteList(String nextUrl) {
        // The domain list comes from the access_white config entry, with
        // KNBConfig.defaultAccessWhiteList passed as its fallback.
        return com.sankuai.meituan.android.knb.util.UrlUtils.isInWhiteList(nextUrl,
                KNBConfig.getConfig("access_white", KNBConfig.defaultAccessWhiteList));
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    protected void onPageError(String url) {
    }

    @Override
    public FrameLayout getRootLayout() {
        return rootFrame;
    }

    @Override
    public boolean isActivityAlive() {
        return com.sankuai.meituan.android.knb.util.ActivityUtils.isActivityAlive(getActivity());
    }

    public abstract String getPageName();

    public void setTitleListener(com.sankuai.meituan.android.knb.listener.PageStateListener propertyListener) {
        this.permissionListener = propertyListener;
    }

    public void setErrorListener(com.sankuai.meituan.android.knb.listener.FileChooserListener errorListener) {
        this.resultListener = errorListener;
    }

    public void setNavigationListener(com.sankuai.meituan.android.knb.listener.WebViewClientListener navigationListener) {
        this.navigationListener = navigationListener;
    }
}
