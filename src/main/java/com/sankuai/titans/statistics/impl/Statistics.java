/*
 * Holds process-wide page context and lazily builds one ReportClient, plus three reporter
 * interfaces that the client creates from it. The client's only processor copies the current page,
 * scheme, query, frame flag and container name into each entity's value map before the entity goes
 * on. Reports therefore carry whatever the setters last stored, so setters should run before
 * reports are expected to show that context. Page and query are written together in setPageUrl and
 * read together in the processor, both under the class lock. Scheme, container name and frame flag
 * are read and written without that lock.
 */
package com.sankuai.titans.statistics.impl;

import com.sankuai.titans.protocol.bean.report.StatisticsEntity;
import com.sankuai.titans.protocol.utils.UrlUtils;
import com.sankuai.titans.statistics.base.ReportClient;
import com.sankuai.titans.statistics.base.ReportProcessor;
import com.sankuai.titans.statistics.impl.bridge.BridgeReporter;
import com.sankuai.titans.statistics.impl.container.WebStatisticsApi;
import com.sankuai.titans.statistics.impl.performance.PerformanceApi;

import java.util.HashMap;
import java.util.Map;

public class Statistics {
    private static String page = "";
    private static String query = "";
    private static String scheme = "";
    private static String containerName = "";
    /**
     * 1 means new frame and 0 means old frame; it starts at 1 until setNewFrame(false) is called.
     */
    private static int isNewFrame = 1;
    /**
     * The four lazy fields are volatile for double-checked locking: the outer null check skips the
     * lock once a value is set, and volatile makes the fully built object visible to other
     * threads.
     */
    private static volatile ReportClient client;
    private static volatile WebStatisticsApi containerApi;
    private static volatile BridgeReporter bridgeApi;
    private static volatile PerformanceApi performanceApi;

    public static BridgeReporter getBridgeApi() {
        if (bridgeApi == null) {
            synchronized (Statistics.class) {
                if (bridgeApi == null) {
                    // getClient() also locks Statistics.class; intrinsic locks are reentrant, so
                    // nesting it inside this lock does not deadlock.
                    bridgeApi = getClient().create(BridgeReporter.class);
                }
            }
        }
        return bridgeApi;
    }

    public static WebStatisticsApi getContainerApi() {
        if (containerApi == null) {
            synchronized (Statistics.class) {
                if (containerApi == null) {
                    containerApi = getClient().create(WebStatisticsApi.class);
                }
            }
        }
        return containerApi;
    }

    public static PerformanceApi getPerformanceApi() {
        if (performanceApi == null) {
            synchronized (Statistics.class) {
                if (performanceApi == null) {
                    performanceApi = getClient().create(PerformanceApi.class);
                }
            }
        }
        return performanceApi;
    }


    public static ReportClient getClient() {
        if (client == null) {
            synchronized (Statistics.class) {
                if (client == null) {
                    client = new ReportClient.Builder()
                            .addProcessor(new ReportProcessor() {
                                @Override
                                public StatisticsEntity process(StatisticsEntity statisticsEntity) {
                                    // An entity without a map gets a fresh one. The five keys
                                    // below replace any same-named keys already in the map.
                                    Map<String, Object> vm = statisticsEntity.getValueMap();
                                    if (vm == null) {
                                        vm = new HashMap<>();
                                    }
                                    String curPage;
                                    String curQuery;
                                    // Reading both fields under the lock that setPageUrl holds
                                    // means a report never pairs one URL's page with another URL's
                                    // query.
                                    synchronized (Statistics.class) {
                                        curPage = page;
                                        curQuery = query;
                                    }
                                    vm.put("page", curPage);
                                    vm.put("scheme", scheme);
                                    vm.put("query", curQuery);
                                    vm.put("isNewFrame", isNewFrame);
                                    vm.put("containerName", containerName);
                                    // The entity is rebuilt through its builder with the enriched
                                    // map rather than returned as is.
                                    return statisticsEntity.toBuilder()
                                            .setValueMap(vm)
                                            .build();
                                }
                            })
                            .build();
                }
            }
        }
        return client;
    }

    /**
     * 是否为新frame框架
     * 0:老框架
     * 1:新框架
     */
    public static void setNewFrame(boolean is_new_frame){
        // true is stored as 1 and false as 0; the processor sends this int as "isNewFrame".
        Statistics.isNewFrame = is_new_frame?1:0;
    }

    /**
     * 容器名称
     */
    public static void setContainerName(String name) {
        containerName = name;
    }

    /**
     * 设置scheme
     */
    public static void setScheme(String s) {
        scheme = s;
    }

    /**
     * 设置页面url。内部会分别设置page，query
     */
    public static synchronized void setPageUrl(String url) {
        // Page and query are both taken from the same url while the class lock is held, so the
        // processor sees them change together.
        page = UrlUtils.stripQuery(url);
        query = UrlUtils.getQueryString(url);
    }
}
