package com.meituan.android.common.sniffer;

import java.util.Map;

/**
 * These are the full-argument methods that every shorter overload ends in. A null customextra is
 * allowed; the reporter swaps in an empty map.
 */
public interface DetailedEventApi {

    /**
     * 上报错误
     *
     * @param weight   事件权重，默认是1
     * @param customextra 自定义列
     */
    void reportWrongEvent(String business, String module, String pageName, String type, String describe, String extra,
                              long weight, Map<String, String> customextra);

    /**
     * 记录事件
     *
     * @param weight   事件权重，默认是1
     * @param customextra 自定义列
     */
    void reportEvent(String business, String module, String pageName, String type, String extra,
                         long weight, Map<String, String> customextra);

}
