/*
 * Describes the payload for a location change: the location goes to the base response, and an
 * extra block carries origin, status, business and indoor details.
 */
package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class LocationChangeEvent extends BaseLocationResponse {

    public LocationChangeEvent(MsiLocation location) {
        super(location);
        throw null;
    }

    /**
     * The extra block is created when the field is initialised, so callers fill it in place rather
     * than assigning a new one.
     */
    public LocationChangeExtra _mt = new LocationChangeExtra();

    @MsiSupport
    public static class LocationChangeExtra {
        public String fromWhere;
        public int statusCode;
        public String businessId;
        public String indoorType;
    }

}
