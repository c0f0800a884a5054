/*
 * Gives JavaScript bridge handlers a host backed by an Activity. Handlers are kept in a map keyed
 * by action name, added and removed with registerHandler and unregisterHandler. dispatchJsAction
 * tags a JSON message with status "action", looks up the handler by the message's "action" field
 * and passes the message to it, and sendAction builds such a message from a bare action name.
 * Starting activities, closing the page, package name and liveness all go to the wrapped Activity.
 * Most view, page and lifecycle methods return null or false or do nothing, so subclasses override
 * only what they need.
 */
package com.dianping.titans.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.titans.js.jshandler.JsHandler;
import com.dianping.titans.ui.TitleBarView;
import com.dianping.titans.widget.NavBarListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractJsHost implements JsHost {

    /**
     * Registering the same action twice replaces the earlier handler. HashMap has no locking of
     * its own, so registering, removing and dispatching are not guarded against use from several
     * threads.
     */
    protected final HashMap<String, JsHandler> handlers = new HashMap<>();

    protected Activity activity;

    /**
     * Several methods call the activity without a null check, so a non-null Activity is required
     * here.
     */
    public AbstractJsHost(@NonNull Activity activity) {
        this.activity = activity;
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        activity.runOnUiThread(runnable);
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
    public void onPause() {
    }

    @Override
    public void dispatchJsAction(JSONObject jsonObject) {
        // The status is set before the lookup so the handler always receives the tagged message. A
        // put failure is ignored and dispatch still goes ahead.
        try {
            jsonObject.put("status", "action");
        } catch (JSONException e) {
            // ignore
        }
        final String action = jsonObject.optString("action");
        // A message whose action has no registered handler is dropped without any error.
        final JsHandler handler = handlers.get(action);
        if (handler != null) {
            handler.jsCallback(jsonObject);
        }
    }

    @Override
    public JSONObject getRequestData() {
        return null;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void attachHandler(JsHandler jsHandler) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void unregisterHandler(String action) {
        handlers.remove(action);
    }

    @Override
    public void onStop() {
    }

    @Override
    public String getAppPackage() {
        return activity.getPackageName();
    }

    @Override
    public void registerHandler(String action, JsHandler jsHandler) {
        handlers.put(action, jsHandler);
    }

    @Override
    public String getPageTitle() {
        return null;
    }

    /**
     * For example, sendAction("close") dispatches {"action":"close","status":"action"} to whatever
     * handler is registered under "close".
     */
    public void sendAction(String action) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", action);
        } catch (JSONException e) {
            // ignore
        }
        dispatchJsAction(json);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public WebView getWebView() {
        return null;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public void onUrlLoaded(String url) {
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onReceivedTitle(String title) {
    }

    @Override
    public void setPopupListener(NavBarListener listener) {
    }

    @Override
    public boolean isActivityAlive() {
        // Lets callers skip UI work once the page is closing or gone. Activity.isDestroyed
        // requires API level 17 or later.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void setBackgroundColor(int color) {

    }

    @Override
    public void setUrl(String url) {

    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        return false;
    }

    @Override
    public TextView getTitleView() {
        return null;
    }

    @Override
    public void setRightButtonText(String title) {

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
        // After finish(), isFinishing() is true, so isActivityAlive then returns false.
        activity.finish();
    }
}
