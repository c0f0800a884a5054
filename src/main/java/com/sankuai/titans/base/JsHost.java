/*
 * Gives the JS bridge access to the page's activity, context, web view provider, page state and
 * activity result. One helper object serves as extension, feature set and result listener.
 * Permission and activity results go first to listeners stored per request code and then always to
 * that helper. initialize clears those listeners, registers this host with the service context's
 * registry and attaches the first bridge delegate that ServiceLoader finds. Starting another
 * activity through this host marks it as waiting for a result.
 */
package com.sankuai.titans.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.sankuai.titans.base.utils.ProcessUtils;
import com.sankuai.titans.protocol.bean.PageState;
import com.sankuai.titans.protocol.context.PageContext;
import com.sankuai.titans.protocol.context.ServiceContext;
import com.sankuai.titans.protocol.webcompat.CompatWebView;
import com.sankuai.titans.protocol.webcompat.TimeProvider;
import com.sankuai.titans.protocol.webcompat.jshost.ActivityResultListener;
import com.sankuai.titans.protocol.webcompat.jshost.JsHostContext;
import com.sankuai.titans.protocol.webcompat.jshost.JsHostExtension;
import com.sankuai.titans.protocol.webcompat.jshost.JsHostFeature;
import com.sankuai.titans.protocol.webcompat.jshost.JsHostProvider;
import com.sankuai.titans.protocol.webcompat.jshost.PermissionCallback;
import com.sankuai.titans.protocol.webcompat.jshost.ResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsHost是JS桥使用的信息类
 */
class JsHost implements JsHostContext {

    private final HostStateCallback hostCallback;

    private final ServiceContext hostContext;

    private final JsHostExtension jsHostDelegate;

    private final JsHostFeature jsHostHelper;

    /**
     * Set after construction through setJsContext; getPageContext returns null until then.
     */
    private PageContext jsContext;

    /**
     * Keyed by request code. Each access is synchronized on the map itself, so dispatching and
     * clearing never interleave.
     */
    private final Map<Integer, List<PermissionCallback>> permissionListeners = new HashMap<>();

    private final Map<Integer, List<ActivityResultListener>> activityResultListeners = new HashMap<>();

    /**
     * The last activity result passed to setActivityResult; getJsonParams reads it.
     */
    private ActivityResult activityResult;

    private final Activity activity;

    private final ResultListener resultHandler;

    private PageState pageState;

    private final JsHostProvider jsHostProvider;

    public JsHost(Activity activity, @NonNull ServiceContext hostContext,
                  JsHostProvider jsHostProvider,
                  HostStateCallback hostCallback, JsHostHandler helper) {
        this.hostContext = hostContext;
        this.activity = activity;
        this.hostCallback = hostCallback;

        this.jsHostDelegate = helper;
        this.jsHostHelper = helper;
        this.resultHandler = helper;
        this.jsHostProvider = jsHostProvider;
    }

    @Override
    public PageContext getPageContext() {
        return jsContext;
    }

    @Override
    public JsHostProvider getJsHost() {
        return jsHostProvider;
    }

    @Override
    public PageState getPageBean() {
        // One PageState is reused across calls. appear and foreground are refreshed each time and
        // pageTtiDone is reset to false, while pageStartLoadTime keeps its earlier value when
        // there is no web view or time provider.
        if (pageState == null) {
            pageState = new PageState();
        }
        pageState.appear = hostCallback.isVisible();
        pageState.foreground = !ProcessUtils.isInBackground(getContext());
        pageState.pageTtiDone = false;

        CompatWebView nativeWebView = jsHostProvider.getCompatWebView();
        TimeProvider provider = nativeWebView == null ? null : nativeWebView.getTimeProvider();
        if (provider != null) {
            pageState.pageStartLoadTime = provider.getTime();
        }
        return pageState;
    }

    @NonNull
    @Override
    public ServiceContext getPageConfig() {
        return hostContext;
    }

    @Override
    public JSONObject getJsonParams() {
        // Returns null when no result has been set. Otherwise it returns an object with resultCode
        // and resultData, which may be incomplete if a put fails, because the error is only
        // logged.
        if (activityResult == null) {
            return null;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("resultCode", activityResult.resultCode);
            data.put("resultData", activityResult.resultData);
        } catch (JSONException e) {
            ServiceRegistry.getInstance().getLogger().logError("JsHost", "getActivityResult", e);
        }
        return data;
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Listeners for this request code run while the map lock is held. The result handler
        // always runs afterwards, outside the lock, even when no listener matched.
        synchronized (activityResultListeners) {
            List<ActivityResultListener> l = activityResultListeners.get(requestCode);
            if (l != null) {
                for (ActivityResultListener listener : l) {
                    listener.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        resultHandler.onActivityResult(requestCode, resultCode, data);
    }

    public void initialize() {
        synchronized (permissionListeners) {
            // Emptying both maps first means listeners stored before initialize are not called for
            // later results.
            permissionListeners.clear();
        }
        synchronized (activityResultListeners) {
            activityResultListeners.clear();
        }
        getPageConfig().getJsHostRegistry().register(this);
        List<com.sankuai.titans.protocol.jsbridge.IKnbWebBridgeDelegate> delegations =
                ServiceLoader.getServices(com.sankuai.titans.protocol.jsbridge.IKnbWebBridgeDelegate.class, null);
        // Only the first delegate returned by ServiceLoader is attached; any others are ignored.
        final com.sankuai.titans.protocol.jsbridge.IKnbWebBridgeDelegate delegate =
                delegations != null && delegations.size() > 0 ? delegations.get(0) : null;
        if (delegate != null) {
            delegate.attachTo(this);
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @NonNull
    @Override
    public Context getContext() {
        return hostContext.getContext();
    }

    public void dispatchPermissionsResult(int requestCode,
                                          @NonNull String[] permissions,
                                          @NonNull int[] grantResults) {
        // This follows the same scheme as activity results: matching callbacks run first under the
        // lock, then the result handler runs unconditionally.
        synchronized (permissionListeners) {
            List<PermissionCallback> callback = permissionListeners.get(requestCode);
            if (callback != null) {
                for (PermissionCallback c : callback) {
                    c.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
        resultHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setActivityResult(ActivityResult result) {
        this.activityResult = result;
    }

    public void setJsContext(PageContext jsContext) {
        this.jsContext = jsContext;
    }

    @Override
    public void startActivity(Intent intent) {
        Context context = getContext();
        if (intent == null) {
            return;
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        // setFlags replaces any flags the caller already put on the intent.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Tells the host a result is pending; this line is reached only if the start call did not
        // throw.
        hostCallback.setPendingResult(true);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        Activity activity = this.activity;
        // This needs the Activity itself, not just a context, because results come back through
        // that activity's onActivityResult. Without an activity the call silently does nothing.
        if (activity == null || intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
        hostCallback.setPendingResult(true);
    }
}
