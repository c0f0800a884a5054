// Stand-in for the web container's service protocol (its package did not come with the sources):
// the services the statistics client reports through, and the container's log.
package com.sankuai.titans.protocol.services;

public interface ServiceContext {
    AnalyticsService getAnalyticsService();

    ThreadService getThreadService();

    StatisticsService getStatisticsService();

    LogManager getLogManager();
}
