/*
 * Container reporting interface that Statistics.getContainerApi builds from the shared
 * ReportClient. Each method's @NAME picks a report name: "titans-business" for Horn callback
 * counts and business logs, and "titans-exception" for errors. @Body marks the entity being sent.
 */
package com.sankuai.titans.statistics.impl.container;

import com.sankuai.titans.statistics.annotation.Body;
import com.sankuai.titans.statistics.annotation.NAME;

public interface WebStatisticsApi {

    /**
     * Horn回调信息
     */
    @NAME("titans-business")
    void reportBaseInfo(@Body HornCallbackStatistic m);

    /**
     * 全局错误方法
     */
    @NAME("titans-exception")
    void reportException(@Body WebBaseStatistic m);

    /**
     * 解析horn配置文件
     */
    @NAME("titans-exception")
    void reportHornParseError(@Body HornParseStatistic m);

    /**
     * 页面加载出错
     */
    @NAME("titans-exception")
    void reportWebError(@Body WebErrorStatistic m);

    /**
     * 业务信息
     */
    @NAME("titans-business")
    void reportBusiness(@Body WebBaseStatistic m);

    /**
     * 用于webview中的打点
     */
    @NAME("titans-business")
    void reportBusinessLog(@Body WebBaseStatistic m);

    @NAME("titans-exception")
    void reportPluginError(@Body WebPluginStatistic m);

    @NAME("titans-exception")
    void reportJumpError(@Body WebJumpStatistic m);

    @NAME("titans-exception")
    void reportSslError(@Body WebSslErrorStatistic m);


    /**
     * Pairs with WebBaseStatistic.ofInitialFailure entities, sent under the exception name.
     */
    @NAME("titans-exception")
    void reportInitialError(@Body WebBaseStatistic m);

}
