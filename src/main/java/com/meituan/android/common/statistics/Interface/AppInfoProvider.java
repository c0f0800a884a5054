package com.meituan.android.common.statistics.Interface;

/**
 * What the app tells statistics about itself; each value is read when a report is built, and an
 * empty one is left out of the report.
 */
public interface AppInfoProvider {
    default String getAppName() { return null; }

    default String getChannel() { return null; }

    default String getLat() { return null; }

    default String getLng() { return null; }

    default String getSubcid() { return null; }

    default String getImsi() { return null; }

    default String getUid() { return null; }

    default String getLoginType() { return null; }

    default String getCityId() { return null; }

    default String getMno() { return null; }

    default String getPs() { return null; }

    default String getUUID() { return null; }
}
