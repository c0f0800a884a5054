package com.meituan.android.common.locate;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;

import com.meituan.android.common.locate.provider.AppContext;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Reverse geocoding through the platform Geocoder, with answers kept in LocationAddressCache. The
 * city falls back to the province when the locality is empty.
 */
public class DefaultGeoCoder implements GeoCoder {

    @Override
    public AddressResult getAddress(Location location) throws IOException {
        if (location == null) {
            return null;
        }
        AddressResult cached = LocationAddressCache.getInstance().getAddress(location);
        if (cached != null) {
            return cached;
        }
        AddressResult result = new AddressResult();
        Context context = AppContext.getContext();
        if (context == null) {
            result.setErrorCode(1);
            return result;
        }
        List<android.location.Address> found;
        try {
            found = new Geocoder(context, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            result.setErrorCode(2);
            return result;
        }
        if (found == null || found.isEmpty()) {
            result.setErrorCode(3);
            return result;
        }
        android.location.Address address = found.get(0);
        result.setCity(TextUtils.isEmpty(address.getLocality()) ? address.getAdminArea() : address.getLocality());
        result.setDistrict(address.getSubLocality());
        result.setDetail(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null);
        LocationAddressCache.getInstance().putAddress(location, result);
        return result;
    }
}
