/*
 * Factories for bridge error entities, each stamping a fixed type and code and the current time.
 * ofNoImplement (BridgeNoImplement, 12180) and ofWhiteListInvalid (BridgeWhiteListInvalid, 12155)
 * copy the full call details. ofParams and ofMissingJsPrefix both go through getEntity, giving
 * BridgeParamsException with code 12130. ofNoImplement uses a fixed message, while
 * ofWhiteListInvalid keeps the caller's message.
 */
package com.sankuai.titans.statistics.impl.bridge;

public class BridgeErrorStatistic extends BridgeStatistic {

    /**
     * 找不到bridg实现
     */
    public static BridgeErrorStatistic ofNoImplement(String method, String callbackId, String param, String source) {
        BridgeErrorStatistic errorEntity = new BridgeErrorStatistic();
        errorEntity.method = method;
        errorEntity.callbackId = callbackId;
        errorEntity.param = param;
        errorEntity.source = source;
        errorEntity.type = "BridgeNoImplement";
        errorEntity.code = "12180";
        errorEntity.recordTime = System.currentTimeMillis();
        errorEntity.message = "新桥和旧桥都找不到实现方法";
        return errorEntity;
    }

    /**
     * 调用bridge时传参格式不对
     */
    public static BridgeErrorStatistic ofParams(String v, String source) {
        // The v argument becomes the message, usually the raw URL or joined call description built
        // by BridgeReportHelper.
        return getEntity(v, source);
    }

    /**
     * 打开bridge没有以"js://_" 打开bridge
     */
    public static BridgeErrorStatistic ofMissingJsPrefix(String v) {
        return getEntity("without js://_ opening message is " + v, "TITANS");
    }

    /**
     * 调用bridge时返回白名单错误信息
     */
    public static BridgeErrorStatistic ofWhiteListInvalid(String method, String callbackId, String param, String source, String message) {
        BridgeErrorStatistic errorEntity = new BridgeErrorStatistic();
        errorEntity.method = method;
        errorEntity.callbackId = callbackId;
        errorEntity.param = param;
        errorEntity.source = source;
        errorEntity.type = "BridgeWhiteListInvalid";
        errorEntity.code = "12155";
        errorEntity.recordTime = System.currentTimeMillis();
        // Unlike ofNoImplement, the message here comes from the caller rather than a fixed text.
        errorEntity.message = message;
        return errorEntity;
    }


    /**
     * 参数异常的上报实体
     */
    private static BridgeErrorStatistic getEntity(String message, String source) {
        // Only type, code, time, message and source are set; method, callbackId and param stay
        // null.
        BridgeErrorStatistic b = new BridgeErrorStatistic();
        b.type = "BridgeParamsException";
        b.code = "12130";
        b.recordTime = System.currentTimeMillis();
        b.message = message;
        b.source = source;
        return b;
    }
}
