/*
 * Contract for getting the current city, a city by numeric id, and the current city id.
 */
package com.meituan.android.base;

import com.sankuai.meituan.model.dao.City;

public interface CityProvider {
    City getCurrentCity();
    City getCity(long cityId);
    long getCityId();
}
