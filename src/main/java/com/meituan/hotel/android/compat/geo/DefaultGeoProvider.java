/*
 * Adapts the app's city service to GeoProvider: the current city id comes straight from the
 * service, and city details are copied field by field into a CityBean.
 */
package com.meituan.hotel.android.compat.geo;

import android.content.Context;

import com.meituan.android.base.CityProvider;
import com.meituan.android.singleton.CityManagerProvider;
import com.meituan.hotel.android.compat.bean.CityBean;
import com.sankuai.meituan.model.dao.City;

final class DefaultGeoProvider implements GeoProvider {
    private CityProvider cityService;

    DefaultGeoProvider(Context context) {
        cityService = CityManagerProvider.getInstance();
    }

    @Override
    public long getCityId() {
        return cityService.getCityId();
    }

    @Override
    public CityBean getCityInfo(long cityId) {
        // A bean carrying the requested id is returned on every call; if the service has no such
        // city, the other fields keep their defaults, such as a null name.
        final CityBean cityInfo = new CityBean();

        cityInfo.id = cityId;

        final City city = cityService.getCity(cityId);

        if (city != null) {
            cityInfo.name = city.getName();
            cityInfo.acronym = city.getAcronym();
            cityInfo.pinyin = city.getPinyin();
            cityInfo.rank = city.getRank();
            cityInfo.lat = city.getLat();
            cityInfo.lng = city.getLng();
            cityInfo.divisionStr = city.getDivisionStr();
            // A null isForeign flag counts as false.
            cityInfo.isForeign = city.getIsForeign() == null ? false : city.getIsForeign().booleanValue();
            cityInfo.areaName = city.getAreaName();
        }

        return cityInfo;
    }
}
