package com.meituan.android.common.statistics.Interface;

/** An AppInfoProvider that also gives the device and source fields. */
public interface ExtendedInfoProvider extends AppInfoProvider {
    String getLocateCityId();

    String getLocalSource();

    String getIccid();

    String getApn();

    String getSc();

    String getUuid();

    String getDpid();

    String getApp();

    String getCategory();

    String getAndroidId();
}
