package com.dianping.titans.js.jshandler;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;
import com.sankuai.meituan.android.knb.bean.ErrorBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the bridge handlers. A page calls js://_?method=M&args={...}&callbackId=N; the handler
 * reads the call into its JsBean, runs exec() once the verify strategy lets the page call M, and
 * answers through the page's callback: javascript:window.KNB&&window.KNB.callback('N',{...}).
 */
public abstract class BaseJsHandler implements JsHandler {
    /** Code answered when the page may not call the method. */
    public static final int ERROR_CODE_NO_PERMISSION = -401;

    /** When the bridge received the call. */
    public long timeRecordT2;

    private final JsBean jsBean = new JsBean();
    private JsHost jsHost;
    private JsHandlerVerifyStrategy verifyStrategy;
    protected JsHandlerReportStrategy jsHandlerReportStrategy;

    @Override
    public JsBean jsBean() {
        return jsBean;
    }

    @Override
    public JsHost jsHost() {
        return jsHost;
    }

    @Override
    public void setJsHost(JsHost host) {
        this.jsHost = host;
    }

    /**
     * Unparsable args leave argsJson empty rather than null.
     */
    @Override
    public void parseJsScheme(String url) {
        jsBean.url = url;
        Uri uri = Uri.parse(url);
        jsBean.method = uri.getQueryParameter("method");
        jsBean.args = uri.getQueryParameter("args");
        jsBean.callbackId = uri.getQueryParameter("callbackId");
        jsBean.callback = ActionCallback.TITANS;
        JSONObject args;
        try {
            args = TextUtils.isEmpty(jsBean.args) ? new JSONObject() : new JSONObject(jsBean.args);
        } catch (JSONException e) {
            args = new JSONObject();
        }
        jsBean.argsJson = args;
    }

    @Override
    public void setJsHandlerVerifyStrategy(JsHandlerVerifyStrategy strategy) {
        this.verifyStrategy = strategy;
    }

    @Override
    public void setJsHandlerReportStrategy(JsHandlerReportStrategy strategy) {
        this.jsHandlerReportStrategy = strategy;
    }

    @Override
    public void doExec() {
        String pageUrl = jsHost != null ? jsHost.getUrl() : null;
        if (verifyStrategy != null && !verifyStrategy.verify(jsBean.method, pageUrl)) {
            jsCallbackError(ERROR_CODE_NO_PERMISSION, "no permission to call " + jsBean.method);
            return;
        }
        exec();
    }

    @Override
    public int jsHandlerType() {
        return 0;
    }

    /** The signature that an SDK's handler carries; the container's own handlers carry none. */
    public String getSignature() {
        return null;
    }

    /** The scene token the page passes for privacy-guarded calls. */
    protected String getSceneToken() {
        return jsBean.argsJson != null ? jsBean.argsJson.optString("sceneToken") : "";
    }

    /** Answers success with no data. */
    public void jsCallback() {
        jsCallback(new JSONObject());
    }

    /** Answers with the object; one without a status is a success. */
    public void jsCallback(JSONObject object) {
        if (object == null) {
            object = new JSONObject();
        }
        try {
            if (!object.has("status")) {
                object.put("status", "success");
            }
        } catch (JSONException ignored) {
        }
        sendToPage(object);
    }

    /** Answers with the JSON text as the handler wrote it. */
    public void jsCallback(String json) {
        sendToPage(json);
    }

    public void jsCallbackError(int errorCode, String errorMsg) {
        JSONObject object = new JSONObject();
        try {
            object.put("status", "fail");
            object.put("errorCode", errorCode);
            object.put("errorMsg", errorMsg);
        } catch (JSONException ignored) {
        }
        sendToPage(object);
    }

    public void jsCallbackError(ErrorBean error) {
        jsCallbackError(error.code, error.msg);
    }

    public void jsCallbackErrorMsg(String errorMsg) {
        jsCallbackError(-1, errorMsg);
    }

    private void sendToPage(final Object object) {
        final JsHost host = jsHost;
        if (host == null) {
            return;
        }
        String callbackId = String.valueOf(jsBean.callbackId).replace("\\", "\\\\").replace("'", "\\'");
        final String script = "javascript:window.KNB&&window.KNB.callback('" + callbackId + "'," + object + ")";
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                host.loadJs(script);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onDestroy() {
    }
}
