/*
 * Records Horn file parse failures. ofParseFailure passes code 12331 to getEntity, which stamps
 * type HornParseException and the current time. It also copies the version, Horn key and error
 * message given by the caller.
 */
package com.sankuai.titans.statistics.impl.container;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sankuai.titans.statistics.impl.base.BaseStatistic;

public class HornParseStatistic extends BaseStatistic {

    /**
     * 解析Horn文件失败
     */
    private static HornParseStatistic getEntity(String code, String v, String hornKey, String message) {
        HornParseStatistic m = new HornParseStatistic();
        m.code = code;
        m.type = "HornParseException";
        m.recordTime = System.currentTimeMillis();
        m.version = v;
        m.hornKey = hornKey;
        m.message = message;
        return m;
    }

    /**
     * 解析Horn文件失败
     */
    public static HornParseStatistic ofParseFailure(String v, String hornKey, String message) {
        return getEntity("12331", v, hornKey, message);
    }

    @Expose
    @SerializedName("version")
    public String version;  //horn配置文件中version字段

    /**
     * Holds the caller's hornKey argument as given, serialized as "hornKey".
     */
    @Expose
    @SerializedName("hornKey")
    public String hornKey;
}
