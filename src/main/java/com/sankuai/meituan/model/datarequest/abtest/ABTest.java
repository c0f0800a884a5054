package com.sankuai.meituan.model.datarequest.abtest;

import java.io.Serializable;

/**
 * One A/B test as the server sends it: its name, the strategy this user is in, the traffic flow
 * and whether the test has ended.
 */
public class ABTest implements Serializable {
    private String name;
    private String strategy;
    private String flow;
    private boolean finished;

    public ABTest(String name, String strategy, String flow, boolean finished) {
        this.name = name;
        this.strategy = strategy;
        this.flow = flow;
        this.finished = finished;
    }

    public String getName() {
        return name;
    }

    public String getStrategy() {
        return strategy;
    }

    public String getFlow() {
        return flow;
    }

    public boolean isFinished() {
        return finished;
    }
}
