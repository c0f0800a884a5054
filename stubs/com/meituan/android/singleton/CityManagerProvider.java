// Stand-in for the SDK's city-manager singleton (not among the sources): the host registers its
// CityProvider with set(); until then no city is chosen (id -1) and none is known.
package com.meituan.android.singleton;

import com.meituan.android.base.CityProvider;
import com.sankuai.meituan.model.dao.City;

public final class CityManagerProvider {
    private static final CityProvider NONE = new CityProvider() {
        @Override
        public City getCurrentCity() {
            return null;
        }

        @Override
        public City getCity(long cityId) {
            return null;
        }

        @Override
        public long getCityId() {
            return -1;
        }
    };
    private static volatile CityProvider provider = NONE;

    private CityManagerProvider() {
    }

    public static CityProvider getInstance() {
        return provider;
    }

    public static void set(CityProvider cityProvider) {
        provider = cityProvider == null ? NONE : cityProvider;
    }
}
