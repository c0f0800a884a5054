/*
 * Declares the JSON shapes for offline bundle data: result objects holding one bundle or a list of
 * bundles, each with an optional diff, and the per-resource entries of a bundle's info.json. Each
 * type renders itself through Util.toJsonString, which is how CacheManager saves bundle
 * descriptions.
 */
package com.dianping.titans.service;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * net result format
 *
 */
final class NetResult {
    static class OffBundleDiff {
        @Expose
        String url;
        @Expose
        String hash;
        @Expose
        long size;
        @Override
        public String toString() {
            return Util.toJsonString(this);
        }
    }

    static class OffBundle {
        @Expose
        String project;
        @Expose
        String url;
        @Expose
        String hash;
        @Expose
        OffBundleDiff diff;
        @Expose
        long size;

        @Override
        public String toString() {
            return Util.toJsonString(this);
        }
    }

    static class OffBundleResult {
        @Expose
        int status;
        @Expose
        String message;
        @Expose
        OffBundle bundle;
        @Override
        public String toString() {
            return Util.toJsonString(this);
        }
    }

    static class OffBundleListResult {
        @Expose
        int status;
        @Expose
        List<OffBundle> bundles;
        @Override
        public String toString() {
            return Util.toJsonString(this);
        }
    }

    /**
     * One entry of a bundle's info.json as OffBundleParser reads it; the parser fills in stamp
     * when it is 0.
     */
    static class OffBundleResInfo {
        @Expose
        final Map<String, String> headers = new HashMap<>();
        @Expose
        String url;
        @Expose
        long stamp;
        @Expose
        String scope;

        /**
         * Converts the entry to a CacheInfo, so the cached hash comes from these headers.
         */
        public CacheInfo asCacheInfo() {
            return new CacheInfo(this.headers, this.stamp);
        }

        @Override
        public String toString() {
            return Util.toJsonString(this);
        }
    }
}
