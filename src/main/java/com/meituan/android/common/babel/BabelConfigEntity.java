/*
 * Holds one parsed configuration per report type, with optional direct and pickup sections.
 * BabelDeploer fills the fields from JSON and reads them to decide its switches.
 */
package com.meituan.android.common.babel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

class BabelConfigEntity {
    /**
     * Direct模式配置信息
     */
    DirectConfig direct;
    /**
     * PickUp模式配置信息
     */
    PickupConfig pickup;

    /**
     * Filled from the JSON "direct" object. The blacklist starts empty, so a missing list excludes
     * no process.
     */
    static class DirectConfig {
        /**
         * 是否打开Direct模式
         */
        boolean toggle;
        /**
         * 采样类型，0-用户采样，1-随机采样
         */
        int samplerateType;
        /**
         * 用户采样参数
         */
        boolean user;
        /**
         * 随机采样参数
         */
        int count;
        /**
         * 进程黑名单
         */
        List<String> processBlacklist = new ArrayList<>();
    }

    static class PickupConfig {

        /**
         * 是否打开PickUp功能
         */
        boolean toggle;

        /**
         * Filled from the "pickup" key inside the "pick" object.
         */
        boolean pickup;
        /**
         * 日期配置
         */
        JSONArray dates = new JSONArray();
        /**
         * 可以进行网络服务的类型
         */
        int net;
    }
}
