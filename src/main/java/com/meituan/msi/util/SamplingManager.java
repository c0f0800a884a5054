/*
 * Keeps one static SamplingConfig with both sampling flags on by default; Gson field names come
 * from @SerializedName, and isInSamplingWhiteList matches a container's id against an optional
 * list.
 */
package com.meituan.msi.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.meituan.msi.bean.ContainerInfo;

import java.util.List;

public class SamplingManager {


    /**
     * getConfig returns this shared instance itself, so every caller reads the same flags and
     * list.
     */
    private static SamplingConfig config = new SamplingConfig();

    private static final Gson gson = new GsonBuilder().setLenient().create();

    public static SamplingConfig getConfig() {
        return config;
    }

    public static class SamplingConfig {

        // 是否开启采样
        @SerializedName("enableSamplingAPI")
        public boolean enableSamplingApi = true;

        // 是否开启动态采样
        @SerializedName("enableDynamicSampling")
        public boolean enableDynamicSampling = true;

        // 命中采样的白名单
        @SerializedName("bizSamplingWhiteList")
        public List<String> bizSamplingWhiteList;

        public boolean isSamplingApiEnabled() {
            return enableSamplingApi;
        }

        public boolean isDynamicSamplingEnabled() {
            return enableDynamicSampling;
        }

        /**
         * A null container or null list gives false; otherwise each id is compared with equals, so
         * the match is exact and case-sensitive and a null containerId never matches.
         */
        public boolean isInSamplingWhiteList(ContainerInfo containerInfo) {
            if (containerInfo == null) return false;
            String containerId = containerInfo.containerId;
            if (bizSamplingWhiteList != null) {
                for (String id : bizSamplingWhiteList) {
                    if (id.equals(containerId)) return true;
                }
            }
            return false;
        }
    }
}
