/*
 * Interface for request metadata read by the network layer: strings for channel, device, page,
 * token and address, plus numeric timing, network and retry values. EMPTY is what NetConfigHolder
 * hands out before init, which is why NetAppInfo's user agent can hold empty segments.
 */
package com.sankuai.meituan.kernel.net.base;

public interface NetRequestContext {

    /**
     * Answers every string getter with "", getExtra with null and every numeric getter with -1.
     */
    NetRequestContext EMPTY = new NetRequestContext() {

        @Override
        public String channel() {
            return "";
        }

        @Override
        public String getVersion() {
            return "";
        }

        @Override
        public Object getExtra() {
            return null;
        }

        @Override
        public String getDeviceId() {
            return "";
        }

        @Override
        public String pageName() {
            return "";
        }

        @Override
        public String token() {
            return "";
        }

        @Override
        public String getHost() {
            return "";
        }

        @Override
        public String getPath() {
            return "";
        }

        @Override
        public String getUrl() {
            return "";
        }

        @Override
        public int getRetryCount() {
            return -1;
        }

        @Override
        public int getNetworkType() {
            return -1;
        }

        @Override
        public long getDuration() {
            return -1;
        }

        @Override
        public long getStartTime() {
            return -1;
        }
    };

    /**
     * @return channel 渠道号
     */
    String channel();

    String getVersion();

    /**
     * @return extra 扩展的信息，任意类型。
     */
    Object getExtra();

    String getDeviceId();

    String pageName();

    String token();

    String getHost();

    String getPath();

    String getUrl();

    long getDuration();

    int getNetworkType();

    long getStartTime();

    int getRetryCount();
}
