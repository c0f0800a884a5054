package com.sankuai.meituan.model.datarequest.abtest;

import java.util.List;

/**
 * The server's answer to an A/B test request.
 */
public class ABTestList {
    public List<ABTest> data;
}
