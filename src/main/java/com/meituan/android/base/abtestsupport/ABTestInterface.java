package com.meituan.android.base.abtestsupport;

import android.app.Activity;

import com.sankuai.meituan.model.datarequest.abtest.ABTest;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.List;
import java.util.Map;

/**
 * Entry point for AB test strategies, server loading and listener registration.
 */
public interface ABTestInterface {

    /**
     * 同步获取AB Test的策略值
     */
    String getStrategy(String key);

    void putABTest(ABTest abTest);

    /**
     * ABTest服务初始化
     *
     * @param cityId
     * @param uuid   惟一用户id
     */
    void load(long cityId, String uuid);

    void registerABTestListener(ABTestListener abTestListener);

    void unregisterABTestListener(ABTestListener abTestListener);

    void startABTestConfigActivity(Activity activity,List<ABTestBean> clientABTestBeens);


    String getAnalyseString();

    public Map<String, ABTest> getABTestMap();

    /**
     *
     * Set RawCall Factory for ABTest module, You must call this method at first if you wanna use ABTest module
     * @return  ABTestInterface for chain call
     */
    ABTestInterface setRawCallFactory(RawCall.Factory factory);
}
