/*
 * Hosts a WebView page started by the static launchers below, which pass a link_url extra and
 * optionally a title, account and avatar; the URL is loaded once the window is attached.
 * Navigation is filtered in shouldOverrideUrlLoading: mail and phone links go to system helpers,
 * one SSO account deep link closes the page, and every other URL is offered to JsBridge before the
 * WebView loads it. Pages that open new windows have those windows forwarded to a new instance of
 * this activity. When the activity is started from a URI whose type parameter is assist, a
 * CommonWebPresenter checks the account. The presenter answers through the PasswordLoginView
 * methods, which load a returned URL, open an SSO server page, start the login flow or show a
 * failure.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.ssologin.ColorRes2;
import com.meituan.ssologin.EnvManager;
import com.meituan.ssologin.IdRes2;
import com.meituan.ssologin.LayoutRes2;
import com.meituan.ssologin.StringIds;
import com.meituan.ssologin.StringRes2;
import com.meituan.ssologin.entity.response.AssociateAssistedRequestCodeResponseVO;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.presenter.CommonWebPresenter;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.DialogHelper;
import com.meituan.ssologin.utils.JsBridge;
import com.meituan.ssologin.utils.business.BusinessUtils;
import com.meituan.ssologin.view.api.PasswordLoginView;

/**
 * 网页容器页面，并做了一些URL拦截.
 */
public class CommonWebViewActivity extends SsoBaseActivity implements PasswordLoginView {

  private WebView webView;
  private TextView titleView;
  private ProgressBar progressBar;
  private SwipeRefreshLayout swipeRefresh;

  private View backButton;
  private View closeButton;
  private View errorView;

  private String linkUrl;
  private String pageTitle;
  private String account;
  private String avatar;

  /**
   * Shows and dismisses the loading dialog around presenter requests; onDestroy dismisses any
   * dialog still open.
   */
  private DialogHelper loadingDialog;
  private JsBridge urlHandler;
  /**
   * Set only when the activity was started through an assist URI; every other launch leaves it
   * null.
   */
  CommonWebPresenter assistPresenter;

  public AssociateAssistedRequestCodeResponseVO getAssistCodeResponse() {
      // Returns null for non-assist launches instead of touching the presenter.
      return assistPresenter == null? null : assistPresenter.getAssistedResponse();
  }

  @Override
  public void onLoginSuccess(LoginResponse response) {
    CommonUtils.hideSoftInput(this);
    try {
      // Builds the login JSON from the response payload and passes it to BusinessUtils. Any
      // exception thrown while building or starting is only logged, and the page stays open.
      BusinessUtils.startLoginFlow(this, BusinessUtils.buildLoginJson(response.getData()));
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  @Override
  public void showInfo(String info) {
    // The info string is a path that openPage appends to the current environment's SSO server URL;
    // this page closes after opening it.
    openPage(this, info);
    finish();
  }

  public void requestAssistCode() {
    // Without a presenter there is no assist flow to continue, so the page simply closes.
    if (assistPresenter == null) {
      finish();
      return;
    }
    assistPresenter.loginAssisted(account, CommonUtils.buildDefaultLoginContext(this));
  }

  @Override
  public void showWarning(String warning) {
    CommonUtils.logWithClassTag("CommonWebViewActivity", "getAssistCode=" + warning);
    // The presenter passes a URL here; an empty value leaves the current page unchanged.
    if (!TextUtils.isEmpty(warning)) {
      webView.loadUrl(warning);
    }
  }

  @Override
  public void onLoginFailed(int code, String message) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    finish();
  }

  @Override
  public void showProgress() {
    // The dialog is not shown while the activity is finishing, so it never appears on a closing
    // window.
    if (!isFinishing()) {
      loadingDialog.showProgress(getString(StringRes2.loadingText));
    }
  }

  @Override
  public void hideProgress() {
    loadingDialog.dismissLoading();
  }

  @Override
  public void needDegraded() {

  }

  @Override
  public void onError(int code, String message) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back steps through WebView history first and closes the page only when no history is left;
    // the key event is always consumed.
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
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Loading is deferred until the view is attached. An assist launch without link_url loads
    // nothing here, and its page comes later through showWarning.
    if (!TextUtils.isEmpty(linkUrl)) {
      webView.loadUrl(linkUrl);
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes2.activityCommonWebView);
    linkUrl = getIntent().getStringExtra("link_url");
    pageTitle = getIntent().getStringExtra("title");
    account = getIntent().getStringExtra("account");
    avatar = getIntent().getStringExtra("avatar");
    loadingDialog = new DialogHelper(this);
    swipeRefresh = (SwipeRefreshLayout) findViewById(IdRes2.swipeRefresh);
    webView = (WebView) findViewById(IdRes2.webView);
    backButton = findViewById(IdRes2.backButton);
    closeButton = findViewById(IdRes2.closeButton);
    titleView = (TextView) findViewById(IdRes2.titleText);
    if (!TextUtils.isEmpty(pageTitle)) {
      titleView.setText(pageTitle);
    }
    errorView = findViewById(IdRes2.errorView);
    progressBar = (ProgressBar) findViewById(IdRes2.progressBar);

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (webView.canGoBack()) {
          webView.goBack();
        } else {
          finish();
        }
      }
    });
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    // The spinner is shown and pull-to-refresh is disabled, so a user swipe cannot reach the
    // refresh listener set in setupWebView.
    swipeRefresh.setRefreshing(true);
    swipeRefresh.setEnabled(false);

    setupWebView();
    // The bridge wraps the configured WebView and is consulted for every URL that the scheme
    // checks in shouldOverrideUrlLoading do not handle.
    urlHandler = new JsBridge(this, webView);
    Uri uri;
    if (getIntent().getData() != null) {
      uri = getIntent().getData();
      // Only a data URI whose type parameter equals assist starts the check. Its account parameter
      // replaces any account extra read above.
      if (uri != null && "assist".equals(uri.getQueryParameter("type"))) {
        account = uri.getQueryParameter("account");
        assistPresenter = new CommonWebPresenter(this);
        assistPresenter.checkAssisted(account);
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dialogs are dismissed so none outlives the window; then the WebView is destroyed and the
    // bridge disposed.
    loadingDialog.dismissDialogs();
    webView.destroy();
    urlHandler.dispose();
  }

  private void setupWebView() {
    swipeRefresh.setColorSchemeResources(ColorRes2.refreshColor);
    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        webView.reload(); // 重新加载
      }
    });

    // From API 24, long presses are consumed, which suppresses the WebView's default long-press
    // handling.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      webView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          return true;
        }
      });
    }
    webView.getSettings().setJavaScriptEnabled(true); // 设置使用够执行JS脚本
    webView.getSettings().setBlockNetworkImage(false); // 允许加载网络图片
    // Passing true also removes disk-cached files, so pages do not open from old cached content.
    webView.clearCache(true);// 清除缓存
    webView.clearHistory();// 清除浏览记录
    // 不允许 http 和 https 的混合模式（https 页面中不加载 http 的内容）
    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

    WebSettings webSettings = webView.getSettings();
    // Together with setSupportMultipleWindows below, this lets script requests for new windows
    // reach onCreateWindow.
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setAppCacheEnabled(true);
    //设置支持缩放
    webSettings.setSupportZoom(true);
    webSettings.setSupportMultipleWindows(true);//多窗口
    webSettings.setUseWideViewPort(true);
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
    webSettings.setDisplayZoomControls(true);
    webSettings.setDomStorageEnabled(true); // 开启 DOM storage 功能
    webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小

    webView.requestFocus(View.FOCUS_DOWN); // 把焦点交给webview
    webView.requestFocusFromTouch();
    webView.setWebViewClient(new WebViewClient() { // 负责帮助webview执行一些事件

      @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
      @Override
      public void onReceivedError(WebView view, WebResourceRequest request,
          WebResourceError error) {
        super.onReceivedError(view, request, error);
        CommonUtils.logWithClassTag(this, "加载出错");
        // Only a failure of the main page URL swaps in the error view; failed sub-resources leave
        // the page visible.
        if (request != null && request.getUrl() != null
            && request.getUrl().toString().equals(webView.getUrl())) {
          showErrorView();
        }
        // getErrorCode is available from API 23, hence the version check. A timeout on any request
        // also shows the error view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && error != null && error.getErrorCode() == ERROR_TIMEOUT) {
          showErrorView();
        }
      }

      @Override
      public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // Both buttons cancel the handler, so a page with a certificate error never continues
        // loading. No dialog is shown while finishing.
        if (!CommonWebViewActivity.this.isFinishing()) {
          AlertDialog.Builder builder = new AlertDialog.Builder(CommonWebViewActivity.this, StringIds.stringIdFirst);
          builder.setMessage("安全警告");
          builder.setTitle("该网站的安全证书有问题。");
          builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              handler.cancel();
            }
          });
          builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              handler.cancel();
            }
          });
          builder.show();
        }
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        CommonUtils.logWithClassTag(this, "shouldOverrideUrlLoading url : " + url);
        // The checks run in order: mailto, then tel, then the exact SSO account deep link. A match
        // returns true so the WebView does not load that URL.
        if (url.startsWith("mailto:")) {
          CommonUtils.sendEmail(CommonWebViewActivity.this, url);
          return true;
        } else if (url.startsWith("tel:")) {
          CommonUtils.callCustomerService(CommonWebViewActivity.this, url);
          return true;
        } else if (url.startsWith("mtsso") && "mtsso://www.meituan.com/ssologin/account".equals(url)) {
          // If the page is already finishing, the account link falls through to JsBridge like any
          // other URL.
          if (!isFinishing()) {
            finish();
            return true;
          }
        }
        boolean ret = urlHandler.handleUrl(url);
        // If the bridge declines the URL, the default WebViewClient answer lets the WebView load
        // it itself.
        return ret ? ret : super.shouldOverrideUrlLoading(view, url);
      }

      @Override
      public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        if (webView != null) {
          // The close button appears only while there is history to go back through, because back
          // then steps back instead of closing the page.
          closeButton.setVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);
        }
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
      }
    });
    webView.setWebChromeClient(new WebChromeClient() {
      //是否要支持打开新的窗口，支持多窗口.
      @Override
      public boolean onCreateWindow(WebView view, boolean isDialog,
          boolean isUserGesture, Message resultMsg) {
        // The new WebView is never shown. Its first navigation is handed to a fresh instance of
        // this activity with request code 101, and the load is cancelled here.
        WebView newWebView = new WebView(CommonWebViewActivity.this);
        newWebView.setWebViewClient(new WebViewClient() {
          @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url) {
            openUrlForResult(CommonWebViewActivity.this, url);
            return true;
          }
        });

        // The new view goes back to WebView through the WebViewTransport in resultMsg, and sending
        // the message completes the window request.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
      }

      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is hidden; any lower value shows it again, so a reload brings it back.
        if (newProgress == 100) {
          progressBar.setVisibility(View.GONE);
        } else {
          if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
          }
          progressBar.setProgress(newProgress);
        }
      }

      @Override
      public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A non-empty document title replaces the title taken from the intent.
        if (!TextUtils.isEmpty(title)) {
          titleView.setText(title);
        }
      }
    });
    errorView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the error view brings the WebView back and reloads the current page.
        errorView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.reload();
      }
    });
  }

  private void showErrorView() {
    errorView.setVisibility(View.VISIBLE);
    webView.setVisibility(View.GONE);
  }

  /**
   * The caller receives the result in its onActivityResult under request code 101.
   */
  public static void openUrlForResult(Activity activity, String linkUrl) {
    Intent intent = new Intent(activity, CommonWebViewActivity.class);
    intent.putExtra("link_url", linkUrl);
    activity.startActivityForResult(intent, 101);
  }


  /**
   * Plain string concatenation with the current environment's SSO server URL: a path p becomes
   * server URL + p, so the caller supplies any separator.
   */
  public static void openPage(Activity activity, String url) {
    Intent intentCommon = new Intent(activity, CommonWebViewActivity.class);
    intentCommon.putExtra("link_url", EnvManager.getCurrent().getSsoServerUrl() + url);
    activity.startActivity(intentCommon);
  }

  /**
   * Same as openUrlForResult, but the result comes back under request code 102.
   */
  public static void openUrlForResult102(Activity activity, String linkUrl) {
    Intent intent = new Intent(activity, CommonWebViewActivity.class);
    intent.putExtra("link_url", linkUrl);
    activity.startActivityForResult(intent, 102);
  }

  public static void openUrl(Activity activity, String linkUrl) {
    Intent intent = new Intent(activity, CommonWebViewActivity.class);
    intent.putExtra("link_url", linkUrl);
    activity.startActivity(intent);
  }

  /**
   * The given title shows until the loaded page reports a non-empty title of its own.
   */
  public static void openUrlWithTitle(Activity activity, String url, String title) {
    Intent intent = new Intent(activity, CommonWebViewActivity.class);
    intent.putExtra("link_url", url);
    intent.putExtra("title", title);
    activity.startActivity(intent);
  }
}
