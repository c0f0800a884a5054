/*
 * Callback that receives the server's test list after a successful, non-empty load.
 */
package com.meituan.android.base.abtestsupport;

import com.sankuai.meituan.model.datarequest.abtest.ABTest;

import java.util.List;

public interface ABTestListener {
    /**
     * ABTest网络请求成功的回调
     *
     * @param abTests Ab实验ID列表
     */
    void onGetServerValues(List<ABTest> abTests);
}
