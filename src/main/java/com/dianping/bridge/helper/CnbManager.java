package com.dianping.bridge.helper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dianping.bridge.activity.CNBActivity;
import com.dianping.bridge.callback.ResultCallback;
import com.dianping.bridge.jshost.CnbHost;
import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.util.PermissionCheckHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Cnb JsHandler调用转换类，把输入转换为标准的输入输出形式，直接调用hybrid jshandler，
 * 输出结果经host处理后通过回调返回
 */
public class CnbManager {

    static CnbManager instance;

    public static CnbManager getInstance() {
        if (instance == null) {
            instance = new CnbManager();
        }
        return instance;
    }

    /**
     * Last request saved by dispatch for a special method or capture; retryRequest replays these
     * fields, and getHost gives CNBActivity the same host.
     */
    CnbHost host;
    String method;
    JSONObject args;
    String callbackId;
    ResultCallback callback;
    /**
     * Matched in the permission callback so only this request's answer triggers the replay.
     */
    private final int requestCode = 328;

    List<String> specialMethods;

    Map<String, CnbHost> subscribers;

    public CnbManager() {
        specialMethods = Arrays.asList("chooseImage", "cropImage", "chooseMedia", "share", "shareImage", "shareMiniProgram", "scanQRCode", "pickContact", "pickCity");

        subscribers = new HashMap<>();
    }

    /**
     * Runs as non-transient, so the handler stays attached to the host and later activity results
     * from CNBActivity reach it.
     */
    public void retryRequest() {
        invokeHandler(host, method, args, callback, callbackId, false);
    }

    /**
     * Path for PicassoController hosts: the handler is attached to the host they supply rather
     * than run as transient.
     */
    public void execute(CnbHost host, String method, JSONObject args, ResultCallback callback, String callbackId) {
        invokeHandler(host, method, args, callback, callbackId, false);
    }

    //从subscribe和unsubscribe触发的
    protected void executeWithHost(CnbHost host, CnbHost host2, String method, JSONObject args, ResultCallback callback, String callbackId) {
        // The subscriber host borrows the caller's context only for this call and drops it
        // afterwards, so the cached host keeps no context between calls.
        host.setContext(host2.getContext());
        invokeHandler(host, method, args, callback, callbackId, true);
        host.setContext(null);
    }

    public void dispatch(final CnbHost host, final String method, final JSONObject args, final ResultCallback callback, final String callbackId, final String key) {

        if (specialMethods.contains(method)) {

            // 保存请求，由CNBActivity启动后重新执行并接收结果
            this.host = host;
            this.callback = callback;
            this.method = method;
            this.args = args;
            this.callbackId = callbackId;

            host.startActivity(new Intent(host.getContext(), CNBActivity.class));
        } else if ("subscribe".equals(method)) {
            //逐个添加到缓存中
            CnbHost subscriber = subscribers.get(key);
            // One subscriber host per key is reused across subscribe calls, and register runs
            // again on each of them.
            if (subscriber == null) {
                subscriber = new CnbHost();
            }
            subscriber.register();
            executeWithHost(subscriber, host, method, args, callback, callbackId);
            subscribers.put(key, subscriber);
        } else if ("unsubscribe".equals(method)) {
            CnbHost subscriber = subscribers.get(key);
            // Unsubscribing a key with no cached host changes nothing and reports "no subscribe".
            if (subscriber != null) {
                subscriber.unregister();
                executeWithHost(subscriber, host, method, args, callback, callbackId);
                subscribers.remove(key);
            } else {
                callback.onError("no subscribe");
            }

        } else if ("capture".equals(method)) {
            this.host = host;
            this.callback = callback;
            this.method = method;
            this.args = args;
            this.callbackId = callbackId;
            // With the permission already granted the saved request runs at once. Otherwise it
            // runs only if the first grant result is granted, and a denial produces no callback.
            if (PermissionCheckHelper.isPermissionGranted(host.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                retryRequest();
            } else {
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                final String[] deniedMessage = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermissionCheckHelper.instance().requestPermissions(this.host.getContext(), requestCode, permissions, deniedMessage, new PermissionCheckHelper.PermissionCallbackListener() {
                    @Override
                    public void onPermissionCheckCallback(int requestCode, String[] permissions, int[] grantResults) {
                        if (requestCode == CnbManager.this.requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            retryRequest();
                        }
                    }
                });
            }
        } else {
            // Transient: the handler is not kept in the host's persistent handlers.
            invokeHandler(host, method, args, callback, callbackId, true);
        }
    }

    public void invokeHandler(CnbHost host, String method, JSONObject args, ResultCallback callback, String callbackId, Boolean isTransient) {
        // When the factory yields no handler the callback gets "no jsHandler".
        BaseJsHandler jsHandler = (BaseJsHandler) JsHandlerFactory.createJsHandler(host, "js://_?method=" + Uri.encode(method)
                + "&args=" + Uri.encode(args.toString()) + "&callbackId=" + Uri.encode(callbackId));
        if (jsHandler != null) {
            try {
                // The bean also gets args directly, so the handler sees the JSONObject itself and
                // not only the encoded URL; any failure here is ignored.
                jsHandler.jsBean().args = args.toString();
                jsHandler.jsBean().argsJson = args;
            } catch (Exception e) {
            }
            // Registered before exec so CnbHost.loadJs can route the result. A repeated id replaces the
            // earlier callback.
            host.putCallback(callbackId, callback);
            if (!isTransient) {
                // Kept under jsBean().method so activity results and destroy reach it later.
                host.attachHandler(jsHandler);
            }
            jsHandler.exec();
        } else {
            callback.onError("no jsHandler");
        }
    }

    public CnbHost getHost() {
        return host;
    }
}
