package com.dianping.titans.js.jshandler;

import android.content.Intent;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;

/**
 * One bridge call from a page: parsed from its js://_ url, checked, run, and answered.
 */
public interface JsHandler {

    /** Which bridge the call came in by. */
    enum ActionCallback {
        TITANS, MTNB
    }

    JsBean jsBean();

    JsHost jsHost();

    void setJsHost(JsHost host);

    void parseJsScheme(String url);

    void setJsHandlerVerifyStrategy(JsHandlerVerifyStrategy strategy);

    void setJsHandlerReportStrategy(JsHandlerReportStrategy strategy);

    /** Checks the call, then runs exec() or answers with an error. */
    void doExec();

    void exec();

    /** Answers the page with the object; one without a status is a success. */
    void jsCallback(org.json.JSONObject object);

    int jsHandlerType();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onDestroy();
}
