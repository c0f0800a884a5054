package com.dianping.titans.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.titans.js.jshandler.JsHandler;
import com.dianping.titans.ui.ITitleBar;
import com.dianping.titans.ui.TitleBarView;
import com.dianping.titans.widget.NavBarListener;

import org.json.JSONObject;

/**
 * The page a bridge call runs against: its activity, web view, title bar and the handlers it
 * keeps. Handlers reach it through jsHost().
 */
public interface JsHost {

    Activity getActivity();

    Context getContext();

    WebView getWebView();

    String getUrl();

    void setUrl(String url);

    String getPackageName();

    String getAppPackage();

    String getAppVersion();

    String getPageTitle();

    void setTitle(String title);

    TextView getTitleView();

    TitleBarView getNavBar();

    /** The page's title bar when it takes button settings from the page, else null. */
    ITitleBar getTitleBarHost();

    LinearLayout getHeaderLayout();

    LinearLayout getToolbarLayout();

    FrameLayout getRootLayout();

    FrameLayout getContentContainer();

    JSONObject getExtraData();

    JSONObject getRequestData();

    boolean isDebug();

    boolean isFullScreen();

    boolean isActivityAlive();

    boolean isHostAlive();

    boolean isInWhiteList(String url);

    boolean isPullRefreshEnabled();

    void setPullToRefreshEnabled(boolean enabled);

    void setBackgroundColor(int color);

    void setRightButtonText(String title);

    void setPopupListener(NavBarListener listener);

    void runOnUiThread(Runnable runnable);

    /** Runs a "javascript:" url in the page; bridge answers go back to the page through it. */
    void loadJs(String js);

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);

    void finish();

    void goBack();

    void onBackPressed();

    void closePage();

    void closeWindow();

    void closeCurrentView();

    boolean shouldOverrideUrl(String url);

    void onUrlLoaded(String url);

    void onReceivedTitle(String title);

    void dispatchJsAction(JSONObject jsonObject);

    void publish(String type, JSONObject data);

    void subscribe(String action, JsHandler handler);

    void unsubscribe(String action);

    void attachHandler(JsHandler jsHandler);

    void registerHandler(String action, JsHandler jsHandler);

    void unregisterHandler(String action);

    void onResume();

    void onPause();

    void onStop();
}
