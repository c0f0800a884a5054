package com.meituan.hotel.android.compat.geo;

import com.meituan.hotel.android.compat.bean.CityBean;

/**
 * Current city and its details, used as a report tag.
 */
public interface GeoProvider {
    /**
     * 获取当前城市 id。
     *
     * @return 当前城市 id
     */
    long getCityId();

    /**
     * 获取 id 为指定城市的详情。
     *
     * @param cityId 城市 id
     * @return 指定城市的详情
     */
    CityBean getCityInfo(long cityId);
}
