package com.sankuai.meituan.android.knb;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titans.js.jshandler.DefaultJsHandlerReportStrategy;
import com.dianping.titans.js.jshandler.DefaultJsHandlerVerifyStrategy;
import com.dianping.titans.js.jshandler.JsHandler;
import com.dianping.titans.js.jshandler.JsHandlerReportStrategy;
import com.dianping.titans.js.jshandler.JsHandlerVerifyStrategy;
import com.dianping.titans.utils.ExceptionUtils;
import com.dianping.titans.utils.JsBridgeUtils;
import com.meituan.msi.metrics.MsiMetrics;
import com.sankuai.titans.statistics.impl.Statistics;
import com.sankuai.titans.statistics.impl.bridge.BridgeErrorStatistic;
import com.sankuai.titans.statistics.impl.bridge.BridgeReportHelper;

import java.util.Collections;

public class JsBridge {

    /**
     * The page this bridge serves; it supplies the current URL for reports and keeps each handler
     * that has run.
     */
    private KnbWebDelegate page;

    private JsHandlerReportStrategy reportStrategy;
    private JsHandlerVerifyStrategy verifyStrategy;

    public JsBridge(final KnbWebDelegate page) {
        this.page = page;
        // 注入js api的统计发送和权限验证策略
        reportStrategy = new DefaultJsHandlerReportStrategy(KNBConfig.getConfig("report_query", Collections.emptyList()));
        // Verification gets the green list, the access whitelist (falling back to
        // KNBConfig.defaultAccessWhiteList), and the access config and verifier from KnbWebUtils.
        verifyStrategy = new DefaultJsHandlerVerifyStrategy(KNBConfig.getConfig("bridge_green", Collections.emptyList()),
                KNBConfig.getConfig("access_white", KNBConfig.defaultAccessWhiteList),
                KnbWebUtils.getInstance().getAccessConfig(),
                KnbWebUtils.getAccessVerifier());
    }

    /**
     * Called by page JavaScript with a bridge URL; a null url makes startsWith throw, and that
     * exception ends in the catch block below.
     */
    @JavascriptInterface
    public void sendMessage(final String url) {
        // Timestamp taken on entry, before parsing, and later stored on BaseJsHandler instances as
        // timeRecordT2.
        final long t2 = System.currentTimeMillis();
        try {
            BridgeReportHelper.reportUrlError(url, JsHandler.ActionCallback.TITANS.name());
            if (url.startsWith("js://_")) {
                JsHandler.ActionCallback callback = JsHandler.ActionCallback.TITANS;
                if (reportStrategy != null) {
                    Uri uri = Uri.parse(url);
                    String method = "";
                    if (uri.isHierarchical()) {
                        method = uri.getQueryParameter("method");
                    }
                    // Calls without a method name skip both the strategy report and the MsiMetrics
                    // entry.
                    if (!TextUtils.isEmpty(method)) {
                        reportStrategy.report(method, callback, page.getUrl());
                        MsiMetrics.report(new MsiMetrics.Builder().setType(MsiMetrics.MetricsType.TITANS)
                                .setSource("titans").setName(method).setMsiCall(false));
                    }
                }
                // A null result means no handler matches the URL; that case is sent below as a
                // statistic.
                JsHandler handler = JsHandlerFactory.createJsHandler(page, url);
                if (null != handler) {
                    JsBridgeUtils.recordBridgeCall(handler.jsBean().method, page, page.getPageName(),
                            handler.jsBean().args, handler.jsBean().callbackId);
                    if (handler instanceof BaseJsHandler) {
                        ((BaseJsHandler)handler).timeRecordT2 = t2;
                    }
                    // Strategies are attached before doExec runs the handler; the page keeps the
                    // handler only after it has executed.
                    handler.setJsHandlerVerifyStrategy(verifyStrategy);
                    handler.setJsHandlerReportStrategy(reportStrategy);
                    handler.doExec();
                    page.addJsHandler(handler);
                } else {
                    // js api而未找到对应的handler
                    String pageUrl = "";
                    // Falls back to an empty page URL when there is no page.
                    if (null != page) {
                        pageUrl = page.getUrl();
                    }
                    BridgeReportHelper.sendStatistic(pageUrl, url, JsBridgeUtils.getPageSource(page));
                }
            } else {
                // 该url未添加前缀
                BridgeErrorStatistic error = BridgeErrorStatistic.ofMissingJsPrefix(url);
                // A missing prefix is reported as a bridge exception and also as the same
                // statistic used for unknown APIs.
                Statistics.getBridgeApi().reportException(error);
                String pageUrl = "";
                if (null != page) {
                    pageUrl = page.getUrl();
                }
                BridgeReportHelper.sendStatistic(pageUrl, url, JsBridgeUtils.getPageSource(page));
            }
        } catch (Throwable e) {
            // Stack traces are logged only in debug builds; the exception report is sent either
            // way.
            if (KnbWebUtils.isDebug()) {
                Log.e("knb_", null, e);
            }
            ExceptionUtils.report("titans-bridge-exception", "", e);
        }
    }

}
