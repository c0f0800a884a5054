package com.meituan.android.common.locate.loader;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.loader.strategy.Newest;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.PermissionConstants;

/**
 * Loads locations from the platform location service. On start, the newest last-known fix is
 * offered as a cached location; then every provider that is on, but passive, is listened to until
 * the loader stops. The strategy decides which fixes are delivered. Each delivered location
 * carries its coordinates in the "gpslat" and "gpslng" extras. Without location service or
 * permission, null is delivered.
 */
public class PlatformLocationLoader extends Loader<Location> implements LocationListener {

    private final BaseLocationStrategy strategy;
    private final LocationManager locationManager;
    private boolean listening;

    public PlatformLocationLoader(Context context, BaseLocationStrategy strategy) {
        super(context);
        this.strategy = strategy;
        this.locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected void onStartLoading() {
        if (strategy instanceof Newest) {
            ((Newest) strategy).updateLoadTime();
        }
        Context context = getContext();
        if (locationManager == null || !LocationUtils.isLocationServiceStart(context)
                || !LocationUtils.checkPermissions(context, PermissionConstants.LOCATION_PERMISSIONS)) {
            LogUtils.d("PlatformLocationLoader: location service off or no permission");
            deliverResult(null);
            return;
        }
        Location last = lastKnownLocation();
        if (last != null) {
            LocationInfo cached = new LocationInfo(last, true, last.getTime());
            if (strategy.adopt(cached)) {
                deliverLocation(last);
                if (strategy.goodEnough(cached)) {
                    return;
                }
            }
        }
        try {
            for (String provider : locationManager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue; // it replays the other providers' fixes: listening to it too delivers each fix twice
                }
                locationManager.requestLocationUpdates(provider, 0L, strategy.getGpsDistanceGap(), this, Looper.getMainLooper());
                listening = true;
            }
        } catch (SecurityException e) {
            LogUtils.log(e);
            deliverResult(null);
        }
    }

    @Override
    protected void onStopLoading() {
        if (listening && locationManager != null) {
            locationManager.removeUpdates(this);
            listening = false;
        }
    }

    @Override
    protected void onReset() {
        onStopLoading();
    }

    private Location lastKnownLocation() {
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (LocationUtils.isValidLatLon(location) && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            LogUtils.log(e);
        }
        return best;
    }

    private void deliverLocation(Location location) {
        Location result = new Location(location);
        Bundle extras = result.getExtras() != null ? new Bundle(result.getExtras()) : new Bundle();
        extras.putDouble("gpslat", location.getLatitude());
        extras.putDouble("gpslng", location.getLongitude());
        result.setExtras(extras);
        deliverResult(result);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!isStarted() || !LocationUtils.isValidLatLon(location)) {
            return;
        }
        LocationInfo info = new LocationInfo(location, false, System.currentTimeMillis());
        if (strategy.adopt(info)) {
            deliverLocation(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
