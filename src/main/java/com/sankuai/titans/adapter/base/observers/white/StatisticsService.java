package com.sankuai.titans.adapter.base.observers.white;

import com.sankuai.titans.statistics.annotation.Body;
import com.sankuai.titans.statistics.annotation.NAME;

/**
 * The white-screen check's reports, built by the titans statistics client: a white page goes out
 * as an exception, the start and the other outcomes as business events.
 */
public interface StatisticsService {

    @NAME("titans-business")
    void reportEvent(@Body WhiteScreenEvent event);

    @NAME("titans-exception")
    void reportException(@Body WhiteScreenEvent event);
}
