package com.dianping.titans.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.sankuai.titans.protocol.utils.StateListener;
import com.sankuai.titans.protocol.utils.TypedItem;
import com.sankuai.titans.protocol.webadapter.WebCookieAdapter;
import com.sankuai.titans.protocol.webcompat.CompatWebView;
import com.sankuai.titans.protocol.webcompat.TimeProvider;
import com.sankuai.titans.protocol.webcompat.WebEventListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The WebView web pages are shown in, as the container's compat web view (what its plugins, such
 * as the white-screen check, look for in a window).
 */
public class TitansWebView extends WebView implements CompatWebView<WebView> {
    private final List<StateListener> jsHandlers = new CopyOnWriteArrayList<>();
    private boolean scrollEnabled = true;
    private WebEventListener webEventListener;
    private TimeProvider timeProvider;
    private TypedItem jsBridge;

    public TitansWebView(Context context) {
        super(context);
    }

    public TitansWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public WebView get() {
        return this;
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (scrollEnabled) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public void setJavaScriptEnabled(boolean enabled) {
        getSettings().setJavaScriptEnabled(enabled);
    }

    @Override
    public void setWebEventListener(WebEventListener eventListener) {
        webEventListener = eventListener;
    }

    /** The bridge object added with addJavascriptInterface, when it is a typed item. */
    @Override
    public TypedItem getJsBridge() {
        return jsBridge;
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        if (object instanceof TypedItem) {
            jsBridge = (TypedItem) object;
        }
    }

    @Override
    public void setTimeProvider(TimeProvider timeProvider) {
        this.timeProvider = timeProvider;
    }

    @Override
    public TimeProvider getTimeProvider() {
        return timeProvider;
    }

    @Override
    public List<StateListener> getJsHandlers() {
        return jsHandlers;
    }

    @Override
    public void addJsHandler(StateListener jsHandler) {
        jsHandlers.add(jsHandler);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void evaluateJavascript(String script, ValueCallback resultCallback) {
        super.evaluateJavascript(script, resultCallback);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void loadUrl(String url, Map additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void autofill(SparseArray values) {
        super.autofill(values);
    }

    /** The app's cookies, through the system CookieManager. */
    @Override
    public WebCookieAdapter getCookieAdapter() {
        return new WebCookieAdapter() {
            @Override
            public String getCookie(String url) {
                return CookieManager.getInstance().getCookie(url);
            }

            @Override
            public void setCookie(String url, String value) {
                CookieManager.getInstance().setCookie(url, value);
            }

            @Override
            public void removeSessionCookies(ValueCallback<Boolean> callback) {
                CookieManager.getInstance().removeSessionCookies(callback);
            }

            @Override
            public void removeAllCookies(ValueCallback<Boolean> callback) {
                CookieManager.getInstance().removeAllCookies(callback);
            }
        };
    }
}
