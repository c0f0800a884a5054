/*
 * Wraps a web view behind an interface so host code can drive it without depending on one engine.
 * It carries View and WebView style calls for input, focus, autofill, state saving, loading and
 * scripting, and adds hooks for a JS bridge, JS handlers, a time provider, an event listener and a
 * cookie adapter. The type parameter T is the ViewGroup that get() returns, so callers that need
 * the real view for a layout obtain it there. JsHost hands out an instance through
 * getCompatWebView, and UserAgentHelper reads its default user agent through getSettings.
 */
package com.sankuai.titans.protocol.webcompat;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStructure;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;

import com.sankuai.titans.protocol.utils.StateListener;
import com.sankuai.titans.protocol.utils.TypedItem;
import com.sankuai.titans.protocol.webadapter.WebCookieAdapter;

import java.util.List;
import java.util.Map;

public interface CompatWebView<T extends ViewGroup> {

    boolean onTouchEvent(MotionEvent event);

    WebBackForwardList saveState(Bundle outState);

    WebBackForwardList restoreState(Bundle savedInstanceState);

    void addJavascriptInterface(Object object, String handler);

    void setDownloadListener(DownloadListener l);

    void onPause();

    void onResume();

    void destroy();

    void setScrollEnabled(boolean enabled);

    void setJavaScriptEnabled(boolean enabled);

    WebSettings getSettings();

    ActionMode startActionMode(ActionMode.Callback callback);

    void setWebEventListener(WebEventListener eventListener);

    TypedItem getJsBridge();

    boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    Handler getHandler();

    /**
     * Takes a raw ValueCallback, unlike JsHost.evaluateJavascript, which takes ValueCallback<?>.
     */
    void evaluateJavascript(String script, ValueCallback resultCallback);

    /**
     * The two-argument form is annotated for API 23 (M), while the one-argument form carries no
     * level.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    ActionMode startActionMode(ActionMode.Callback callback, int type);

    View findFocus();

    void onProvideVirtualStructure(ViewStructure structure);

    /**
     * setTimeProvider and getTimeProvider form a pair around one TimeProvider, whose getTime
     * returns a long.
     */
    void setTimeProvider(TimeProvider timeProvider);

    void autofill(SparseArray values);

    boolean isVisibleToUserForAutofill(int virtualId);

    TimeProvider getTimeProvider();

    CharSequence getAccessibilityClassName();

    void onProvideAutofillVirtualStructure(ViewStructure structure, int flags);

    void setOnClickListener(@Nullable View.OnClickListener l);

    InputConnection onCreateInputConnection(EditorInfo outAttrs);

    boolean requestFocus(int direction, Rect previouslyFocusedRect);

    void setScrollBarStyle(int style);

    void removeAllViews();

    void reload();

    boolean dispatchKeyEvent(KeyEvent event);

    T get();

    void setLayerType(int layerType, Paint paint);

    boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate);

    void onFinishTemporaryDetach();

    boolean onHoverEvent(MotionEvent event);

    void onStartTemporaryDetach();

    String getUrl();

    float getScale();

    int getContentHeight();

    void loadUrl(String url, Map additionalHttpHeaders);

    boolean onTrackballEvent(MotionEvent event);

    boolean onGenericMotionEvent(MotionEvent event);

    void setOnLongClickListener(@Nullable View.OnLongClickListener l);

    /**
     * Pairs with addJsHandler; both use StateListener, the same type JsHost.addJsHandler accepts.
     */
    List<StateListener> getJsHandlers();

    boolean shouldDelayChildPressedState();

    String getTitle();

    boolean performLongClick();

    void addJsHandler(StateListener jsHandler);

    boolean onCheckIsTextEditor();

    void setBackgroundColor(int color);

    int getProgress();

    boolean onDragEvent(DragEvent event);

    /**
     * Cookie work goes through the returned WebCookieAdapter, whose removal calls are annotated
     * for API 21.
     */
    WebCookieAdapter getCookieAdapter();

    /**
     * Among the lifecycle calls only pauseTimers is annotated for API 21; onPause, onResume and
     * destroy carry no level.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void pauseTimers();
}
