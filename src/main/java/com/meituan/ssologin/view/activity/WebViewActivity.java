/*
 * Shows a login page in a WebView and returns its result to the caller. start opens the screen for
 * a result with a link, account and avatar; onCreate reads them and wires the views, and loading
 * begins in onAttachedToWindow. At each page start the URL is recorded. If the page's host is the
 * SSO host or the link's host, two cookies holding the login context, account and avatar are set.
 * Page scripts call the JsToNative bridge to show or hide a progress dialog. From a trusted page
 * they can also report success, which stores a TGC cookie, sets a login_result extra and finishes.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.meituan.ssologin.EnvManager;
import com.meituan.ssologin.R;
import com.meituan.ssologin.SsoSdk;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.utils.DialogHelper;
import com.meituan.ssologin.utils.PreferenceHelper;
import com.meituan.ssologin.utils.CommonUtils;

import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sso登录webView
 */
public class WebViewActivity extends SsoBaseActivity {
    private SwipeRefreshLayout refreshLayout;
    private WebView webView;
    private View backButton;
    private View errorView;
    private DialogHelper loadingHelper;
    private String linkUrl;
    private String account;
    private String avatar;
    /**
     * Written on the UI thread in onPageStarted and read by bridge methods, which WebView calls on
     * a separate thread; volatile makes the latest value visible there.
     */
    private volatile String currentUrl;
    /**
     * 在界面创建后，就加载相应的链接
     */
    @Override
    public void onAttachedToWindow() {
        // Loading here rather than in onCreate means initWebView has already configured the
        // WebView.
        super.onAttachedToWindow();
        webView.loadUrl(linkUrl);
    }

    /**
     * On success the caller gets RESULT_OK with a login_result JSON extra set by
     * JsBridge.loginSuccess.
     */
    public static void start(Activity activity, String linkUrl, int requestCode, String account, String avatar) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("link_url", linkUrl);
        intent.putExtra("account", account);
        intent.putExtra("avatar", avatar);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_web_view);
        linkUrl = getIntent().getStringExtra("link_url");
        account = getIntent().getStringExtra("account");
        avatar = getIntent().getStringExtra("avatar");

        loadingHelper = new DialogHelper(this);
        refreshLayout = findViewById(R.id.webview_swiper);
        webView = findViewById(R.id.webview);
        backButton = findViewById(R.id.back);
        errorView = findViewById(R.id.load_error_view);
        // The header back button and the hardware back key behave alike: step back in page
        // history, and close the screen only when there is none.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        // The spinner shows during the first load and is cleared in onProgressChanged at 100.
        refreshLayout.setRefreshing(true);
        initWebView();
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        refreshLayout.setColorSchemeResources(R.color.sso_refresh_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        int sdkVersion = Build.VERSION.SDK_INT;
        //禁止长点击
        if (sdkVersion >= Build.VERSION_CODES.N) {
            // Returning true consumes long presses, so the WebView's own long-press handling, such
            // as text selection, never starts; this applies on API 24 and up only.
            webView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        // Cache, including disk files, and history are cleared so each opening starts without
        // earlier pages.
        webView.clearCache(true);
        webView.clearHistory();
        // 禁止Https页面加载Http的内容
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();

        // Page scripts reach JsBridge as window.JsToNative; loginSuccess checks that the current
        // page is trusted before acting.
        webView.addJavascriptInterface(new JsBridge(), "JsToNative");

        // API 24 and up get a client using the WebResourceRequest callbacks; older versions get
        // the same rules through the string-URL overloads.
        if (sdkVersion >= Build.VERSION_CODES.N) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // currentUrl is set before the cookies so the bridge's trust check refers to
                    // the page now loading.
                    currentUrl = url;
                    syncCookies(url);
                    String band = CommonUtils.getDeviceBrand();
                    // For one device brand, matched in three spellings, mailto and tel URLs are
                    // also handed off at page start, not only in shouldOverrideUrlLoading.
                    if ("Meizu".equals(band) || "meizu".equals(band) || "MeiZu".equals(band)) {
                        if (url.startsWith("mailto:")) {
                            CommonUtils.sendEmail(WebViewActivity.this, url);
                        } else if (url.startsWith("tel:")) {
                            CommonUtils.openUri(WebViewActivity.this, url);
                        }
                    }
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    CommonUtils.logWithClassTag(this, "加载出错");
                    // The error view replaces the page only when the failed request is the main
                    // page URL or the error is a timeout; failing images or scripts are ignored.
                    if (request != null && request.getUrl() != null && request.getUrl().toString().equals(webView.getUrl())) {
                        showError();
                    }
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (error != null && error.getErrorCode() == ERROR_TIMEOUT) {
                            showError();
                        }
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (request != null && request.getUrl() != null) {
                        String url = request.getUrl().toString();
                        // Each request with a URL is handled here and returns true: mailto goes to
                        // an email app, tel goes to openUri, and anything else loads in this same
                        // WebView, so such links stay inside it.
                        if (url.startsWith("mailto:")) {
                            CommonUtils.sendEmail(WebViewActivity.this, request.getUrl().toString());
                        } else if (url.startsWith("tel:")) {
                            CommonUtils.openUri(WebViewActivity.this, url);
                        } else {
                            view.loadUrl(url);
                        }
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, request);
                }
            });
        } else {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    currentUrl = url;
                    if (!TextUtils.isEmpty(url)) {
                        syncCookies(url);
                    }
                    String band = CommonUtils.getDeviceBrand();
                    if ("Meizu".equals(band) || "meizu".equals(band) || "MeiZu".equals(band)) {
                        if (url.startsWith("mailto:")) {
                            CommonUtils.sendEmail(WebViewActivity.this, url);
                        } else if (url.startsWith("tel:")) {
                            CommonUtils.openUri(WebViewActivity.this, url);
                        }
                    }
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    CommonUtils.logWithClassTag(this, "加载出错");
                    // Same rule as the newer client: a failure of the main URL or a timeout shows
                    // the error view.
                    if (TextUtils.equals(failingUrl, webView.getUrl()) || errorCode == ERROR_TIMEOUT) {
                        showError();
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.startsWith("mailto:")) {
                        CommonUtils.sendEmail(WebViewActivity.this, url);
                    } else if (url.startsWith("tel:")) {
                        CommonUtils.openUri(WebViewActivity.this, url);
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                }
            });
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                CommonUtils.logWithClassTag(this, "加载进度" + newProgress);
                // Progress 100 ends both the initial load and a swipe refresh.
                if (newProgress == 100) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the error view hides it and retries the page.
                errorView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });
    }

    /**
     * 展示错误页面
     */
    private void showError() {
        errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    private boolean isTrustedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        String ssoHost = Uri.parse("https://" + EnvManager.current.getSsoHost()).getHost();
        // With no linkUrl, linkHost is null and equalsIgnoreCase(null) is false, so only the SSO
        // host matches.
        String linkHost = TextUtils.isEmpty(linkUrl) ? null : Uri.parse(linkUrl).getHost();
        return host.equalsIgnoreCase(ssoHost) || host.equalsIgnoreCase(linkHost);
    }

    /**
     * 同步Cookies
     */
    private void syncCookies(String url) {
        try {
            CookieManager mgr = CookieManager.getInstance();
            mgr.setAcceptCookie(true);
            // Cookies are accepted globally, but the login cookies are written only for trusted
            // hosts.
            if (!isTrustedUrl(url)) {
                return;
            }
            JSONObject params = new JSONObject();
            if (!TextUtils.isEmpty(avatar)) {
                params.put("avatar", avatar);
            }
            if (!TextUtils.isEmpty(account)) {
                params.put("account", account);
            }
            // Example: account user1 and no avatar give native_sso_params={"account":"user1"}. The
            // context cookie wraps the Gson JSON of the default login context under a context key.
            String cookie1 = "native_sso_context={\"context\":" + new Gson().toJson(CommonUtils.buildDefaultLoginContext(this)) + "};";
            String cookie2 = "native_sso_params=" + params.toString() + ";";
            mgr.setCookie(url, cookie1);
            mgr.setCookie(url, cookie2);
            // flush persists the cookies to storage at once.
            mgr.flush();
        } catch (Throwable e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here: it steps back in the WebView or finishes, never reaching
        // the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs are dismissed so none outlives the window, and the bridge is detached before the
        // WebView is destroyed.
        loadingHelper.dismissDialogs();
        webView.removeJavascriptInterface("JsToNative");
        webView.destroy();
    }

    class JsBridge {
        @JavascriptInterface
        public void showProgress(String title) {
            // A null or empty title falls back to a default message.
            if (TextUtils.isEmpty(title)) {
                loadingHelper.showProgress("请稍候");
            } else {
                loadingHelper.showProgress(title);
            }
        }

        @JavascriptInterface
        public void hideProgress() {
            loadingHelper.dismissLoading();
        }

        @JavascriptInterface
        public void loginSuccess(String in) {
            // Success is accepted only while the current page is on a trusted host; otherwise the
            // call is ignored without notice.
            if (!isTrustedUrl(currentUrl)) {
                return;
            }
            CommonUtils.logWithClassTag(this, "登录成功");
            try {
                final Gson gson = new Gson();
                final LoginResponse response = gson.fromJson(in, LoginResponse.class);
                // The TGC cookie name is saved in preferences under key_tgc_cookie.
                PreferenceHelper.getInstance().putString("key_tgc_cookie", response.getData().getTgcCookieName());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                try {
                    // The expire time is read as seconds: 3600 gives an Expires one hour from now,
                    // formatted by Date.toString.
                    Date date = new Date(System.currentTimeMillis() + response.getData().getTgcCookieExpireTime() * 1000);
                    String expires = date.toString();
                    // The same cookie, its value URL-encoded as UTF-8, is set for both http and
                    // https of the SSO host. A failure here is logged, and the result is still
                    // returned.
                    cookieManager.setCookie("http://" + EnvManager.current.getSsoHost(),
                            response.getData().getTgcCookieName() + "=" + URLEncoder.encode(response.getData().getTgc(), "UTF-8") + ";" + "Expires=" + expires);
                    cookieManager.setCookie("https://" + EnvManager.current.getSsoHost(),
                            response.getData().getTgcCookieName() + "=" + URLEncoder.encode(response.getData().getTgc(), "UTF-8") + ";" + "Expires=" + expires);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                cookieManager.flush();
                SsoSdk.getInstance().logCookies("JsToNative-loginSuccess");

                // The result carries ssoid, the environment's client id and the account as a JSON
                // string under login_result; finish delivers it to the caller of start.
                Intent intent = new Intent();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ssoid", response.getData().getSsoid());
                jsonObject.put("ba_client_id", EnvManager.current.getClientId());
                jsonObject.put("account", response.getData().getAccount());
                intent.putExtra("login_result", jsonObject.toString());
                setResult(RESULT_OK, intent);
                finish();
            } catch (Throwable e) {
                // Any failure, including a response without data, leaves the screen open with a
                // toast. JSON and Gson parse errors get their own message; everything else gets a
                // generic one.
                if (e instanceof JSONException || e instanceof JsonIOException || e instanceof JsonParseException
                        || e instanceof JsonSyntaxException) {
                    Toast.makeText(WebViewActivity.this, "登录失败，数据解析异常", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(WebViewActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                }
                CommonUtils.logException(e);
            }

        }
    }

}
