package com.sankuai.meituan.android.knb;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.jshandler.InvalidJsHandler;
import com.dianping.titans.js.jshandler.JsHandler;
import com.dianping.titans.js.jshandler.NullJsHandler;
import com.meituan.android.interfaces.JsMessage;
import com.meituan.android.interfaces.JsNativeModuleManager;
import com.meituan.android.mtnb.JsAbstractNativeModuleManager;
import com.meituan.android.mtnb.checkauth.ValidDomainSet;

import org.json.JSONException;
import org.json.JSONObject;

public class KNBInterface {

    /**
     * Supplies the WebView, the handler registry and, for the V2 implementation, the native
     * bridge.
     */
    private KNBWebCompatDelegate knbWebCompatDelegate;

    public KNBInterface(KNBWebCompatDelegate knbWebCompatDelegate) {
        this.knbWebCompatDelegate = knbWebCompatDelegate;
    }

    /**
     * WebView calls JavascriptInterface methods off the UI thread, so all work is posted to the
     * main looper.
     */
    @JavascriptInterface
    public void sendMessage(final String message) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only messages with this prefix are handled; anything else is dropped
                    // silently.
                    if (!message.startsWith("js://_")) {
                        return;
                    }

                    JsHandler jsHandler = JsHandlerFactory.createJsHandler(knbWebCompatDelegate, message);
                    // The MTNB path runs only when the factory yields no usable handler.
                    // Afterwards that handler is still executed below.
                    if (jsHandler instanceof NullJsHandler || jsHandler instanceof InvalidJsHandler) {
                        Uri uri = null;
                        try {
                            uri = Uri.parse(message);
                        } catch (Exception ignored) {
                        }
                        if (null != uri) {
                            JSONObject jsonObject = null;
                            String method = uri.getQueryParameter("method");
                            if (!TextUtils.isEmpty(method)) {
                                // The method must split into exactly three dot-separated parts, as
                                // in "biz.mod.fn". "a.b" and "a.b.c.d" are skipped, and so is
                                // "a.b.", because split drops the trailing empty part.
                                String[] bmm = method.split("\\.");
                                if ((null != bmm) && (bmm.length == 3)) {
                                    jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("businessName", bmm[0]);
                                        jsonObject.put("moduleName", bmm[1]);
                                        jsonObject.put("methodName", bmm[2]);
                                        jsonObject.put("callbackId", uri.getQueryParameter("callbackId"));
                                        // "----" is a placeholder, so that the data value can be
                                        // swapped for the raw args text after serialisation.
                                        jsonObject.put("data", "----");
                                    } catch (JSONException ignored) {
                                        jsonObject = null;
                                    }
                                }
                            }

                            String originalMsg = null;
                            if (jsonObject != null) {
                                String msgString = jsonObject.toString();
                                if (!TextUtils.isEmpty(msgString)) {
                                    String args = uri.getQueryParameter("args");
                                    // Replaces the quoted placeholder with args verbatim, so args
                                    // is spliced in as raw JSON rather than as a string. For
                                    // example, args={"a":1} makes the data field the object
                                    // {"a":1}. If args is missing, data becomes null.
                                    originalMsg = msgString.replace("\"----\"", args != null ? args : "null");
                                    // The command only feeds the non-empty name checks in
                                    // isMtnbEnable; its data is the literal placeholder. The
                                    // bridge receives originalMsg.
                                    JsMessage command = new JsMessage();
                                    try {
                                        command.setBusinessName(jsonObject.optString("businessName"));
                                        command.setModuleName(jsonObject.optString("moduleName"));
                                        command.setMethodName(jsonObject.optString("methodName"));
                                        command.setData(jsonObject.optString("data"));
                                        command.setCallbackId(jsonObject.optString("callbackId"));
                                    } catch (Exception ignored) {
                                    }

                                    processMtnbMessage(originalMsg, command, 0);
                                }
                            }
                        }
                    }

                    // Runs after any MTNB handling. The handler is registered with the delegate
                    // only after doExec has been called.
                    if (jsHandler != null) {
                        jsHandler.doExec();
                        knbWebCompatDelegate.putJsHandler(jsHandler);
                    }
                } catch (Throwable e) {
                    if (KNBWebManager.isDebug()) {
                        Log.e("knb_", null, e);
                    }
                }
            }
        });
    }

    /**
     * The only caller passes 0, so in practice authentication depends on the page's host.
     */
    private void processMtnbMessage(String originalMsg, JsMessage command, int authentication) {
        if (isMtnbEnable(command)) {
            if (knbWebCompatDelegate instanceof KNBWebCompatDelegateV2Impl) {
                JsNativeModuleManager jsNativeModuleManager = ((KNBWebCompatDelegateV2Impl)knbWebCompatDelegate).getMTNativeBridge().getModuleManager();
                if (jsNativeModuleManager != null && jsNativeModuleManager instanceof JsAbstractNativeModuleManager) {
                    // Trusted when flagged by the caller or when the page's host is in the valid domain set
                    boolean isLegal = (1 == authentication);
                    if (!isLegal) {
                        // Uses the URL currently loaded in the WebView, not anything supplied in
                        // the message.
                        String void_url = knbWebCompatDelegate.getWebView().getUrl();
                        if (isValidDomain(void_url)) {
                            isLegal = true;
                        }
                    }
                    if (isLegal) {
                        ((JsAbstractNativeModuleManager) jsNativeModuleManager).setAuthentication(true);
                    }
                }
                ((KNBWebCompatDelegateV2Impl)knbWebCompatDelegate).getMTNativeBridge().handleMessageFromJs(originalMsg);
            }
        }
    }

    /**
     * Requires the V2 delegate with a non-null bridge and non-empty business, module and method
     * names.
     */
    private boolean isMtnbEnable(JsMessage command) {
        if (null == command) {
            return false;
        }
        if (!(knbWebCompatDelegate instanceof KNBWebCompatDelegateV2Impl)) {
            return false;
        }
        if (((KNBWebCompatDelegateV2Impl)knbWebCompatDelegate).getMTNativeBridge() == null) {
            return false;
        }
        if (TextUtils.isEmpty(command.getBusinessName())) {
            return false;
        }

        if (TextUtils.isEmpty(command.getMethodName())) {
            return false;
        }

        if (TextUtils.isEmpty(command.getModuleName())) {
            return false;
        }

        return true;
    }

    /**
     * Null, empty, unparsable or non-hierarchical URLs such as "mailto:x" give false. Otherwise
     * the host alone is checked against ValidDomainSet.
     */
    private boolean isValidDomain(String url){
        boolean isValidDomain = false;
        if(!TextUtils.isEmpty(url)) {
            Uri uri;
            try {
                uri = Uri.parse(url);
            } catch (Exception e) {
                uri = null;
            }
            if(uri != null && uri.isHierarchical()){
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host) && ValidDomainSet.isValidDomain(host)) {
                    isValidDomain = true;
                }
            }
        }
        return isValidDomain;
    }

}
