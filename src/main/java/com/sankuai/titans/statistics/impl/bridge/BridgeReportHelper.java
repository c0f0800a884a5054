/*
 * Checks the format of bridge calls and, on failure, reports a BridgeParamsException through
 * Statistics' lazily built bridge reporter. reportUrlError parses a URL's query, and
 * reportParamError checks fields already split out. Both validators treat any exception as
 * invalid, so a parse failure also leads to a report. sendStatistic is a separate path that
 * forwards call details to the located service provider and swallows any failure.
 */
package com.sankuai.titans.statistics.impl.bridge;

import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.titans.protocol.services.statisticInfo.BridgeStatisticInfo;
import com.sankuai.titans.protocol.utils.ServiceLocator;
import com.sankuai.titans.statistics.impl.Statistics;

public class BridgeReportHelper {


    /**
     * 校验调用bridge的url格式的合法性
     */
    private static boolean isValidBridgeUrl(String url) {
        try {
            // The method, callbackId and args query parameters are pulled from the URL and checked
            // by the same rules as isValidParams. A missing parameter comes back null and fails
            // the check.
            Uri uri = Uri.parse(url);
            String method = uri.getQueryParameter("method");
            String callbackId = uri.getQueryParameter("callbackId");
            String args = uri.getQueryParameter("args");
            return isValidParams(method, args, callbackId);
        } catch (Exception e) {
        }

        return false;
    }

    private static boolean isValidParams(String method, String args, String callbackId) {
        try {
            // All three fields must be non-empty, and args must start with "{" and end with "}".
            // For example "{}" passes, while "[1]" or "{a" fail. Note the parameter order is
            // method, args, callbackId.
            if (TextUtils.isEmpty(method) ||
                    TextUtils.isEmpty(callbackId)||
                    TextUtils.isEmpty(args)||
                    !args.startsWith("{")||
                    !args.endsWith("}")){
                return false;
            }

            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static void sendStatistic(String method, String args, String callbackId) {
        try {
            // URL, business and status are sent as empty strings, and the source is fixed as
            // "TITANS".
            BridgeStatisticInfo statisticInfo = new BridgeStatisticInfo()
                    .setUrl("")
                    .setSource("TITANS")
                    .setMethod(method)
                    .setBusiness("")
                    .setStatus("")
                    .setArgs(args)
                    .setCallbackId(callbackId);
            ServiceLocator.getServiceProvider().reportStatisticInfo(statisticInfo);
        } catch (Exception e) {
        }
    }

    public static void reportUrlError(String url, String source) {
        //参数不对
        if (!isValidBridgeUrl(url)) {
            reportBridgeError(url, source);
        }
    }

    /**
     * 单纯校验字段格式
     */
    public static void reportParamError(String method, String args, String callbackId, String source) {
        if (!isValidParams(method, args, callbackId)){
            // Null fields are concatenated as "null"; method "a", callbackId null and args "{}"
            // give "method:a,callbackId:null,args:{}".
            String url = "method:" + method + ",callbackId:" + callbackId + ",args:" + args;
            reportBridgeError(url, source);
        }
    }

    private static void reportBridgeError(String url, String source) {
        BridgeErrorStatistic entity = BridgeErrorStatistic.ofParams(url, source);
        // The first error report triggers lazy creation of the ReportClient and the bridge
        // reporter.
        Statistics.getBridgeApi().reportException(entity);
    }

}
