/*
 * Runs handlers against a context instead of a page. CnbManager stores each request's
 * ResultCallback with putCallback. When a handler reports back through loadJs, the callback id and
 * JSON payload are parsed out of the script text and handed to that callback. Handlers registered
 * per action receive events through dispatchJsAction, while attached persistent handlers receive
 * activity results and destroy calls. setContext swaps the context, which governs activity starts,
 * capture and finishing.
 */
package com.dianping.bridge.jshost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.bridge.callback.ResultCallback;
import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.JsHost;
import com.dianping.titans.js.jshandler.JsHandler;
import com.dianping.titans.ui.ITitleBar;
import com.dianping.titans.ui.TitleBarView;
import com.dianping.titans.widget.NavBarListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host without a page. Most interface methods return fixed values or do nothing, and handler
 * results come back through loadJs(url).
 */
public class CnbHost implements JsHost {

    /**
     * Keyed by callbackId. Only put touches it here, so a later request with the same id replaces
     * the earlier callback.
     */
    private HashMap<String, ResultCallback> callbacks = new HashMap();
    protected Context context;
    /**
     * Action name to handler, filled by registerHandler and subscribe and read by
     * dispatchJsAction.
     */
    protected final HashMap<String, JsHandler> jsHandlers = new HashMap<>();
    /**
     * Keyed by the handler's jsBean().method. Entries under an empty key are skipped by
     * dispatchActivityResult and destroyPersistentHandlers.
     */
    protected final Map<String, JsHandler> persistentHandlers = new HashMap<>();
    WebView webView; // 用于runScript直接执行脚本

    /**
     * Runs the runnable on the calling thread instead of posting it; a null runnable is ignored.
     */
    @Override
    public void runOnUiThread(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public LinearLayout getHeaderLayout() {
        return null;
    }

    @Override
    public JSONObject getExtraData() {
        return null;
    }

    @Override
    public void dispatchJsAction(JSONObject jsonObject) {
        try {
            // The payload is marked "action" and goes to the handler registerHandler keeps under its
            // "action" value. With none registered it is dropped.
            jsonObject.put("status", "action");
        } catch (JSONException e) {
        }
        JsHandler jsHandler = this.jsHandlers.get(jsonObject.optString("action"));
        if (jsHandler != null) {
            jsHandler.jsCallback(jsonObject);
        }
    }

    @Override
    public JSONObject getRequestData() {
        return new JSONObject();
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void attachHandler(JsHandler jsHandler) {
        // A later handler with the same jsBean().method key replaces the earlier one.
        persistentHandlers.put(jsHandler.jsBean().method, jsHandler);
    }

    /**
     * When the context is an Activity, its window capture goes to callback.c with JPEG as the
     * format. An OutOfMemoryError raised there goes to callback.b instead, and a non-Activity
     * context gets no call at all.
     */
    public void L(String s, com.dianping.titans.js.jshandler.i.c callback) {
        try {
            if (this.context instanceof Activity) {
                Bitmap b = captureActivity((Activity) this.context);
                callback.c(b, Bitmap.CompressFormat.JPEG);
            }
        } catch (OutOfMemoryError e) {
            callback.b();
        }
    }

    /**
     * Draws the window's decor view into an RGB_565 bitmap of the view's current size; with no
     * Activity or window it returns a 1x1 ALPHA_8 bitmap.
     */
    private static Bitmap captureActivity(Activity activity) {
        if (activity == null || activity.getWindow() == null) { // 防空判断
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        }
        Bitmap dest;
        View view = activity.getWindow().getDecorView();
        int w = view.getWidth();
        int h = view.getHeight();
        dest = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(dest);
        view.draw(canvas);
        return dest;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void unregisterHandler(String s) {
        jsHandlers.remove(s);
    }

    @Override
    public void onStop() {

    }

    @Override
    public String getAppPackage() {
        return "";
    }

    @Override
    public void registerHandler(String action, JsHandler jsHandler) {
        jsHandlers.put(action, jsHandler);
    }


    /**
     * Calls onDestroy on each persistent handler with a non-empty key but leaves all of them in
     * the map.
     */
    public void destroyPersistentHandlers() {
        Iterator<Map.Entry<String, JsHandler>> iterator = persistentHandlers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, JsHandler> entry = iterator.next();
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            entry.getValue().onDestroy();
        }
    }

    public void putCallback(String id, ResultCallback callback) {
        callbacks.put(id, callback);
    }

    public void unregister() {
        JsHandlerFactory.unregister(this);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public String getPackageName() {
        return "";
    }

    public void register() {
        JsHandlerFactory.register(this);
    }

    /**
     * Every persistent handler with a non-empty key gets the result, whatever the request code.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        Iterator<Map.Entry<String, JsHandler>> iterator = persistentHandlers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, JsHandler> entry = iterator.next();
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            entry.getValue().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Used for subscriber hosts, which get a context only around each call.
     */
    public CnbHost() {
    }


    public CnbHost(Context context) {
        this.context = context;
    }

    @Override
    public Activity getActivity() {
        return context instanceof Activity ? (Activity) context : null;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public void setTitle(String s) {

    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public boolean isDebug() {
        return false;
    }


    /**
     * With no context the intent is dropped without error.
     */
    @Override
    public void startActivity(Intent intent) {
        if (context != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Works in two steps. If a WebView is set, the script runs there, through evaluateJavascript
     * without the javascript: prefix, or through loadUrl with the full url if that throws. Then
     * any url starting with javascript:window is also parsed as a callback.
     */
    @Override
    public void loadJs(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (webView != null) {
            String url2 = url;
            if (url.startsWith("javascript:")) {
                url2 = (String) url.subSequence("javascript:".length(), url.length());
            }
            try {
                webView.evaluateJavascript(url2, null);
            } catch (Throwable e) {
                webView.loadUrl(url);
            }
        }

        if (url.startsWith("javascript:window")) {
            String callBackId = "";
            // The callback id is the text between the first two single quotes:
            // javascript:window.cb('abc', {"status":"1"}) splits into three parts and gives abc.
            if (url.contains("'")) {
                String temp[] = url.split("'");
                if (temp.length > 1) {
                    callBackId = temp[1];
                }
            }

            String result = "";
            // The payload runs from the first { to the last }, so the example gives
            // {"status":"1"}, and nested objects stay whole.
            if (url.contains("{") && url.contains("}")) {
                result = url.substring(url.indexOf("{"), url.lastIndexOf("}") + 1);
            }

            if (!TextUtils.isEmpty(callBackId) && !TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject();
                // A payload that fails to parse is logged, and the callback still gets an empty
                // JSONObject.
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With no callback stored under that id the result is dropped.
                ResultCallback callback = callbacks.get(callBackId);
                if (callback != null) {
                    callback.onResult(jsonObject, callBackId);
                }
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Without an Activity context a plain startActivity is used, so the request code does not
        // come back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onReceivedTitle(String s) {
    }

    @Override
    public void setPopupListener(NavBarListener navBarListener) {

    }

    @Override
    public boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * Back means finishing the Activity context, if there is one; goBack takes the same path.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void setBackgroundColor(int i) {

    }

    @Override
    public void setUrl(String s) {

    }

    /**
     * isInWhiteList reuses this, so it also answers true for any url.
     */
    @Override
    public boolean shouldOverrideUrl(String s) {
        return true;
    }

    @Override
    public TextView getTitleView() {
        return null;
    }

    @Override
    public void setRightButtonText(String s) {

    }

    @Override
    public FrameLayout getContentContainer() {
        return null;
    }

    @Override
    public TitleBarView getNavBar() {
        return null;
    }

    @Override
    public void closePage() {

    }


    @Override
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    // The members below are the container's later host calls; a host without a page answers them
    // as the calls above do: no views, no pull to refresh, and closing means finishing.
    @Override
    public String getAppVersion() {
        return "";
    }

    @Override
    public String getPageTitle() {
        return "";
    }

    @Override
    public ITitleBar getTitleBarHost() {
        return null;
    }

    @Override
    public LinearLayout getToolbarLayout() {
        return null;
    }

    @Override
    public FrameLayout getRootLayout() {
        return null;
    }

    @Override
    public boolean isHostAlive() {
        return isActivityAlive();
    }

    @Override
    public boolean isInWhiteList(String url) {
        return shouldOverrideUrl(url);
    }

    @Override
    public boolean isPullRefreshEnabled() {
        return false;
    }

    @Override
    public void setPullToRefreshEnabled(boolean enabled) {
    }

    @Override
    public void goBack() {
        onBackPressed();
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
    public void onUrlLoaded(String url) {
    }

    /**
     * The type is ignored; data goes to the handler registered for its own "action" value.
     */
    @Override
    public void publish(String type, JSONObject data) {
        dispatchJsAction(data);
    }

    @Override
    public void subscribe(String action, JsHandler handler) {
        registerHandler(action, handler);
    }

    @Override
    public void unsubscribe(String action) {
        unregisterHandler(action);
    }
}
